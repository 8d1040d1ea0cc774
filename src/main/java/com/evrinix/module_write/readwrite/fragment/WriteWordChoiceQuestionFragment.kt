/*
 * Shows one word-choice question, optionally with audio, and up to four options labelled A to D,
 * then checks each tapped option against the expected answer. newInstance puts the position and
 * exam into arguments, onCreate reads them back, and initial binds the views and click handlers
 * from them. checkAnswer records the result of the first tap in an AnsBean and posts it through
 * EventBus once the right option is tapped. handleEventBus turns EXAMPLAYMUSIC events that carry
 * an Int into playAudio calls.
 */
package com.evrinix.module_write.readwrite.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.legacy.widget.Space
import com.ixvimex.commonsdk.base.bean.AnsBean
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier
import com.ixvimex.commonsdk.base.eventbus.EventCode
import com.ixvimex.commonsdk.base.utils.AnimationUtil
import com.ixvimex.commonsdk.base.utils.SingleInsMpAudioUtil
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.evrinix.module_write.R
import com.evrinix.module_write.readwrite.bean.ExamBean
import java.io.Serializable
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 选词/听音选词
 */
class WriteWordChoiceQuestionFragment : WriteBaseFragment(R.layout.write_fragment_word_choice_question) {

    /**
     * Question index used as the answer's qusId and to filter audio requests; -1 means unset, and
     * initial refuses to bind while it is negative.
     */
    private var mPosition = -1
    private var mExamData: ExamBean? = null
    /**
     * Created on the first tap only, so it keeps whether the first attempt was right; later taps
     * do not overwrite it.
     */
    private var mAnswerBean: AnsBean? = null

    /**
     * Set once the right option is tapped; after that checkAnswer ignores every tap, so the
     * advance event is posted at most once.
     */
    private var isToEnd = false

    companion object {
        private const val EXAM_DATA = "EXAM_DATA"
        private const val POSITION = "position"
        @JvmStatic
        fun newInstance(position: Int, examData: ExamBean): WriteWordChoiceQuestionFragment {
            return WriteWordChoiceQuestionFragment().apply {
                val args = Bundle().apply {
                    putInt(POSITION, position)
                    putSerializable(EXAM_DATA, examData as Serializable)
                }
                arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The safe cast gives null when the value is missing or of another type, which initial
            // then reports. getInt returns 0 when the key is absent, so mPosition becomes 0 rather
            // than -1 in that case.
            mExamData = it.getSerializable(EXAM_DATA) as?ExamBean
            mPosition=it.getInt(POSITION)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initial(view: View) {
        super.initial(view)
        if(mExamData==null||mPosition<0){
            ToastUtils.show("这道题数据异常")
            return
        }
        mExamData?.let {
            // Only this type shows the audio icon, and for it a tap anywhere on the question row
            // plays the audio.
            val isListenType=it.type.equals("listen_choose_word")
            requireView().findViewById<AppCompatImageView>(R.id.iv_question_audio_word_choice_question_fragment).visibility=
                if(isListenType)View.VISIBLE else View.GONE
            if(isListenType){
                requireView().findViewById<LinearLayoutCompat>(R.id.layout_question_word_choice_question_fragment).setOnClickListener {
                    playAudio(mPosition)
                }

            }

            // Holds true when the description has visible text; the text view is shown and filled
            // only then.
            val isTextNullOrEmpty=!it.description.isNullOrBlank()
            requireView().findViewById<AppCompatTextView>(R.id.tv_question_text_word_choice_question_fragment).visibility=if(isTextNullOrEmpty)View.VISIBLE else View.GONE
            if(isTextNullOrEmpty){
                requireView().findViewById<AppCompatTextView>(R.id.tv_question_text_word_choice_question_fragment).text=it.description
            }
            // Blank options are skipped. Each later option also reveals the Space before it, so
            // with only A and B present just space_1_2 is made visible and the other spaces keep
            // their layout state.
            val subjectOne=it.subjectOne.takeIf{t->!t.isNullOrBlank()}
            if(subjectOne!=null){
                requireView().findViewById<AppCompatTextView>(R.id.tv_subject1_word_choice_question_fragment).apply {
                    visibility=View.VISIBLE
                    text="A.  $subjectOne"
                    setOnClickListener {
                        // The raw option text is passed, not the displayed "A.  " label, so the
                        // comparison sees only the option itself.
                        checkAnswer(it,subjectOne)
                    }
                }

            }
            val subjectTwo=it.subjectTwo.takeIf{t->!t.isNullOrBlank()}
            if(subjectTwo!=null){
                requireView().findViewById<Space>(R.id.space_1_2_word_choice_question_fragment).visibility=View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_subject2_word_choice_question_fragment).apply {
                    visibility=View.VISIBLE
                    text="B.  $subjectTwo"
                    setOnClickListener {
                        checkAnswer(it,subjectTwo)
                    }
                }

            }
            val subjectThree=it.subjectThree.takeIf{t->!t.isNullOrBlank()}
            if(subjectThree!=null){
                requireView().findViewById<Space>(R.id.space_2_3_word_choice_question_fragment).visibility=View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_subject3_word_choice_question_fragment).apply {
                    visibility=View.VISIBLE
                    text="C.  $subjectThree"
                    setOnClickListener {
                        checkAnswer(it,subjectThree)
                    }
                }

            }
            val subjectFour=it.subjectFour.takeIf{t->!t.isNullOrBlank()}
            if(subjectFour!=null){
                requireView().findViewById<Space>(R.id.space_3_4_word_choice_question_fragment).visibility=View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_subject4_word_choice_question_fragment).apply {
                    visibility=View.VISIBLE
                    text="D.  $subjectFour"
                    setOnClickListener {
                        checkAnswer(it,subjectFour)
                    }
                }

            }
        }
    }

    private fun playAudio(position:Int){
        // Events may carry any position, so only a request for this question's position plays
        // audio.
        if(position!= mPosition){return}
        // A hidden icon marks a question that is not of the listening type, so no audio is played
        // for it.
        if(requireView().findViewById<AppCompatImageView>(R.id.iv_question_audio_word_choice_question_fragment).visibility == View.GONE){
            return
        }
        val audioUrl=mExamData?.titleContent?.url
        if(audioUrl.isNullOrBlank()) {
            ToastUtils.show("音频地址不正确")
            return
        }
        SingleInsMpAudioUtil.playAudio(audioUrl)
    }

    private fun checkAnswer(view: View,answer:String){
        if(isToEnd)return
        mExamData.let{
            // Both sides are trimmed, so an option " cat " matches an answerOne of "cat". A null
            // answerOne becomes "", which no shown option can match because blank options are
            // never bound.
            val correctAnswer=it?.answerOne?.trim()?:""
            val userAnswer=answer.trim()
            val isRight=userAnswer==correctAnswer
            if(mAnswerBean==null){
                mAnswerBean=AnsBean().apply {
                    qusId=mPosition
                    right=isRight
                }
            }
            // A wrong tap only shakes the view, and the user may try again.
            if(!isRight){
                AnimationUtil.shakeAndVibrate(view)
            }else{
                isToEnd=true
                view.setBackgroundResource(R.drawable.write_bg_word_option_select)
                mAnswerBean?.animationRight=true
                val tempEventBus= EventBusCarrier().apply{
                    // The listener receives the bean with qusId, the first-try result and
                    // animationRight set to true.
                    eventType=EventCode.EXAMTONEXTPAGR
                    `object`=mAnswerBean
                }
                EventBus.getDefault().post(tempEventBus)
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEventBus(carrier: EventBusCarrier){
        // Any other event type, or a payload that is not an Int, is ignored.
        if(carrier.eventType==EventCode.EXAMPLAYMUSIC){
            (carrier.`object`as? Int)?.also(::playAudio)
        }
    }

}
