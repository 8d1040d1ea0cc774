/*
 * Parent lock that shows three random numbers as Chinese capital numerals, and the user re-enters
 * them as digits on a nine-key pad. Each key press fills the first empty answer slot. Once the
 * third slot is filled, judge either resets every slot with new numbers or waits 200 ms, reports
 * success to the listener and closes.
 */
package com.ixvimex.commonsdk.base.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixvimex.commonsdk.R
import com.ixvimex.commonsdk.base.utils.RandomUtils

//安全锁
class ParentLockDialog (private val  mContext: Context,private val  listener:ParentCheckInterface): Dialog(mContext) {

    private var qus1 = 1
    private var qus2 = 2
    private var qus3 = 3
    /**
     * Negative values mark an empty slot, and inputAns tests only the sign.
     */
    private var ans1 = -1
    private var ans2 = -2
    private var ans3 = -3

    init{
        // This runs in init, before onCreate, on the window that the Dialog constructor creates.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_diaog_check_parent_lock)
        // Tapping outside does not close the lock; the close icon dismisses it without calling the
        // listener.
        setCanceledOnTouchOutside(false)

        // Both calls look up views, so they must come after setContentView.
        initQues()
        initListener()
    }


    private fun initListener() {

        findViewById<TextView>(R.id.tv_input_1).setOnClickListener {
            inputAns(1)
        }
        findViewById<TextView>(R.id.tv_input_2).setOnClickListener {
            inputAns(2)
        }
        findViewById<TextView>(R.id.tv_input_3).setOnClickListener {
            inputAns(3)
        }
        findViewById<TextView>(R.id.tv_input_4).setOnClickListener {
            inputAns(4)
        }
        findViewById<TextView>(R.id.tv_input_5).setOnClickListener {
            inputAns(5)
        }
        findViewById<TextView>(R.id.tv_input_6).setOnClickListener {
            inputAns(6)
        }
        findViewById<TextView>(R.id.tv_input_7).setOnClickListener {
            inputAns(7)
        }
        findViewById<TextView>(R.id.tv_input_8).setOnClickListener {
            inputAns(8)
        }
        findViewById<TextView>(R.id.tv_input_9).setOnClickListener {
            inputAns(9)
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }


    private fun initQues(){
        // Each number comes from nested RandomUtils.getRodom calls seeded from the current time
        // with different offsets and bounds; the outer call is given 1 and 9.
        qus1 = RandomUtils.getRodom(RandomUtils.getRodom(System.currentTimeMillis() + 1,2600,19644),1,9)

        qus2 = RandomUtils.getRodom(RandomUtils.getRodom(System.currentTimeMillis() + 2,1892,89733),1,9)

        qus3 = RandomUtils.getRodom(RandomUtils.getRodom(System.currentTimeMillis() + 3,988,877933),1,9)

        findViewById<TextView>(R.id.tv_que1).text = simpleToTraditionalNum(qus1)

        findViewById<TextView>(R.id.tv_qus2).text = simpleToTraditionalNum(qus2)

        findViewById<TextView>(R.id.tv_qus3).text = simpleToTraditionalNum(qus3)
    }

    private fun simpleToTraditionalNum(num:Int):String{
        // Maps 1..9 to Chinese capital numerals; any other value is shown as plain digits.
        return when(num){
            1 -> "壹"
            2 -> "贰"
            3 -> "叁"
            4 -> "肆"
            5 -> "伍"
            6 -> "陆"
            7 -> "柒"
            8 -> "捌"
            9 -> "玖"
            else -> num.toString()
        }
    }

    private fun inputAns(ans:Int){
        // Slots fill strictly in order, and each digit replaces its slot's placeholder view. Once
        // all three slots are full, key presses do nothing until refresh empties them.
        if(ans1 < 0){
            this.ans1 = ans
            findViewById<TextView>(R.id.tv_ans1).text = "$ans"
            findViewById<TextView>(R.id.tv_ans1).visibility = View.VISIBLE
            findViewById<View>(R.id.v_ans1).visibility = View.GONE
        } else if(ans2 < 0){
            this.ans2 = ans
            findViewById<TextView>(R.id.tv_ans2).text = ans.toString()
            findViewById<TextView>(R.id.tv_ans2).visibility = View.VISIBLE
            findViewById<View>(R.id.v_ans2).visibility = View.GONE
        } else if(ans3 < 0){
            this.ans3 = ans
            findViewById<TextView>(R.id.tv_ans3).text = ans.toString()
            findViewById<TextView>(R.id.tv_ans3).visibility = View.VISIBLE
            findViewById<View>(R.id.v_ans3).visibility = View.GONE
            judge()
        }
    }

    private fun judge(){
        // A wrong digit in any slot resets the whole entry, and the user is not told which slot
        // was wrong.
        if(ans1 != qus1){
            refresh()
        } else if(ans2 != qus2){
            refresh()
        } else if(ans3 != qus3){
            refresh()
        } else {
            // The 200 ms delay keeps the third digit visible before the dialog closes; during it
            // every slot is full, so key presses are ignored.
            findViewById<TextView>(R.id.tv_ans3).postDelayed({
                listener.onCheck(true)
                dismiss()
            },200)
        }
    }

    private fun refresh(){
        // Restores the empty-slot markers and placeholders, then draws new numbers, so a failed
        // attempt starts over on a different question.
        this.ans1 = -1
        findViewById<TextView>(R.id.tv_ans1).visibility = View.GONE
        findViewById<View>(R.id.v_ans1).visibility = View.VISIBLE
        this.ans2 = -2
        findViewById<TextView>(R.id.tv_ans2).visibility = View.GONE
        findViewById<View>(R.id.v_ans2).visibility = View.VISIBLE
        this.ans3 = -3
        findViewById<TextView>(R.id.tv_ans3).visibility = View.GONE
        findViewById<View>(R.id.v_ans3).visibility = View.VISIBLE
        initQues()
    }
}
