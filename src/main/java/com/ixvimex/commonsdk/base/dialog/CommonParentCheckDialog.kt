/*
 * Modal parent check that asks a random sum and runs the given callback only after a correct
 * answer. Each wrong answer shows the expected value in a toast, clears the input and replaces the
 * question.
 */
package com.ixvimex.commonsdk.base.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.ixvimex.commonsdk.R
import com.ixvimex.commonsdk.base.utils.ToastUtils
import kotlin.random.Random

/**
 * 家长验证：题目为 2² + B × C，B、C 为 2 到 8 的随机数
 */
class CommonParentCheckDialog(context: Context, private val correctHandling: (() -> Unit)?): BaseDialog(context) {

    /**
     * Stays 0 until randomQuestion runs in onCreate, and is the value the confirm click compares
     * against.
     */
    private var correctAnswer = 0
    private var questionA = 0
    private var questionB = 0
    private var questionC = 0

    private lateinit var tvQuestion: AppCompatTextView
    private lateinit var etAnswer: AppCompatEditText
    private lateinit var bClose: View
    private lateinit var bConfirm: AppCompatButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_dialog_parent_check)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        tvQuestion = findViewById(R.id.tv_question_parent_check_common)
        etAnswer = findViewById(R.id.et_answer_parent_check_common)
        bConfirm = findViewById(R.id.b_confirm_parent_check_common)
        bConfirm.setOnClickListener {
            // Blank or non-numeric input gives null from toIntOrNull, which never matches, so it
            // counts as wrong.
            if(etAnswer.text.toString().trim().toIntOrNull() != correctAnswer){
                ToastUtils.show("答案错误(正确答案为$correctAnswer)，请重新计算")
                etAnswer.editableText.clear()

                //重置题目
                randomQuestion()
            } else {
                dismiss()
                correctHandling?.invoke()
            }
        }
        bClose = findViewById(R.id.iv_close_parent_check_common)
        bClose.setOnClickListener { dismiss() }

        randomQuestion()
        etAnswer.requestFocus()

    }

    private fun randomQuestion(){
        questionA = 2
        // The upper bound of nextInt is exclusive, so B and C fall in 2..8. With B=3 and C=7 the
        // answer is 4 + 21 = 25, and across all cases it ranges from 8 to 68.
        questionB = Random(System.currentTimeMillis().div(2)).nextInt(2,9)
        questionC = Random(System.currentTimeMillis().div(3)).nextInt(2,9)
        correctAnswer = questionA * questionA + questionB * questionC
        tvQuestion.text = "$questionA² + $questionB × $questionC = "
    }

}
