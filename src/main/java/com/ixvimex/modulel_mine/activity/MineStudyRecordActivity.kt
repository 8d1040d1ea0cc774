/*
 * Study-record screen with two tabs, each a fragment in one container, switched by hide/show so
 * that both fragments stay alive. A popup with two wheel pickers writes the chosen year and month
 * into fields as the wheels scroll. When the popup is dismissed, the label is refreshed and both
 * fragments get the selection through setTime. initial runs initFragment, initListener and initPop
 * in that order; popTime is only set by initPop, and the selector's click can only fire after
 * initial returns.
 */
package com.ixvimex.modulel_mine.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.modulel_mine.R
import com.ixvimex.modulel_mine.fragment.MineHourRecordListFragment
import com.ixvimex.modulel_mine.fragment.StudyRecordFragment
import com.ixvimex.modulel_mine.widget.loopview.LoopView
import com.ixvimex.modulel_mine.widget.loopview.OnItemSelectedListener
import kotlinx.android.synthetic.main.mine_activity_study_record.*

/**
 * @desc:学习记录
 */
@Route(path = "/mine/studyrecord")
class MineStudyRecordActivity :
    BaseCompatActivity() {

    override fun setCustomerViewId(): Int = R.layout.mine_activity_study_record


    override fun setToolBar(): ToolBar = ToolBar(this, R.drawable.common_back, "学习记录", "")

    // initFragment may replace this with the fragment restored under tag "study_record", so after
    // recreation it refers to the attached instance and not a new detached one.
    var studyRecordFragment = StudyRecordFragment()
    var hourRecordListFragment = MineHourRecordListFragment()

    override fun initial() {
        super.initial()
        initFragment()
        initListener()
        initPop()
    }

    private fun initListener() {
        // Starting styles match initFragment: the study tab looks selected while its fragment is
        // shown, and the hour tab looks unselected while its fragment is hidden.
        tv_study_record.setTextColor(Color.parseColor("#ff343434"))
        v_study_record_line.visibility = View.VISIBLE
        tv_study_record.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        tv_hour_record.setTextColor(Color.parseColor("#ff959595"))
        tv_hour_record.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        v_hour_record_line.visibility = View.INVISIBLE

        ll_study_record.setOnClickListener {
            tv_study_record.setTextColor(Color.parseColor("#ff343434"))
            v_study_record_line.visibility = View.VISIBLE
            tv_study_record.typeface = Typeface.defaultFromStyle(Typeface.BOLD)


            tv_hour_record.setTextColor(Color.parseColor("#ff959595"))
            tv_hour_record.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            v_hour_record_line.visibility = View.INVISIBLE

            // Hiding instead of replacing keeps the other fragment's view and state, so switching
            // back does not rebuild it.
            val transaction = supportFragmentManager.beginTransaction()
            transaction.hide(hourRecordListFragment)
            transaction.show(studyRecordFragment)
            transaction.commit()
        }

        ll_hour_record.setOnClickListener {
            tv_hour_record.setTextColor(Color.parseColor("#ff343434"))
            v_hour_record_line.visibility = View.VISIBLE
            tv_hour_record.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

            tv_study_record.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            tv_study_record.setTextColor(Color.parseColor("#ff959595"))
            v_study_record_line.visibility = View.INVISIBLE

            val transaction = supportFragmentManager.beginTransaction()
            transaction.hide(studyRecordFragment)
            transaction.show(hourRecordListFragment)
            transaction.commit()
        }
        ll_sel_time.setOnClickListener {
            showTimePop()
        }
    }

    private fun showTimePop() {
        // A second tap closes the popup, which also fires the dismiss listener and applies the
        // current selection; otherwise the window is dimmed to 0.7 and the popup drops below the
        // selector.
        if (popTime.isShowing) {
            popTime.dismiss()
        } else {
            darkenBackground(0.7f)
            popTime.showAsDropDown(ll_sel_time)
        }
    }

    /**
     * 选择时间弹窗
     */
    internal lateinit var popTime: PopupWindow

    internal fun initPop() {
        val rootView = LayoutInflater.from(this).inflate(R.layout.mine_pop_time_y_m, null)
        // ColorDrawable(0) is a fully transparent background; with focusable and outside-touchable
        // set, a touch outside dismisses the popup.
        popTime = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popTime.contentView = rootView
        popTime.setBackgroundDrawable(ColorDrawable(0))
        popTime.isOutsideTouchable = true
        popTime.isClippingEnabled = true
        popTime.isFocusable = true
        // Runs on every dismissal, even if nothing changed, so both fragments are reloaded and
        // window alpha goes back to 1.
        popTime.setOnDismissListener {
            // No zero padding is added; for example, year 2021 and month 3 show as "2021-3".
            tv_sel_time.text = "${year}-$month"
            setTime()
            darkenBackground(1f)
        }

        lpMonth = rootView.findViewById(R.id.loopView_month)
        lpYear = rootView.findViewById(R.id.loopView_year)
        initLoopView()
    }

    /**
     * 设置背景颜色渐变
     * @param bgcolor float 透明度
     */
    private fun darkenBackground(bgcolor: Float) {
        // The attributes are reassigned after changing alpha, because editing the copy alone does
        // not update the window.
        val lp: WindowManager.LayoutParams = window.attributes;
        lp.alpha = bgcolor;//0.0-1.0
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes = lp;
    }

    lateinit var lpMonth: LoopView
    lateinit var lpYear: LoopView

    // The defaults match the wheels' starting positions, year index 1 and month index 5, so the
    // fields agree with the wheels before any scroll.
    var year = 2020
    var month = 6

    /**
     * 初始化LoopView
     */
    private fun initLoopView() {
        // This local list shadows the field year, so the listener must qualify the field with
        // this@MineStudyRecordActivity.
        val year = ArrayList<String>()
        year.add("2019")
        year.add("2020")
        year.add("2021")
        lpYear.setListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                // Indices 0 to 2 map to 2019 to 2021; this depends on the list starting at 2019
                // and holding consecutive years.
                this@MineStudyRecordActivity.year = index + 2019
            }
        })
        lpYear.setItems(year)
        lpYear.setInitPosition(1)

        val month = ArrayList<String>()
        for (i in 1..12) {
            month.add(i.toString())
        }

        lpMonth.setListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                // Indices 0 to 11 map to months 1 to 12, matching the labels added in the loop.
                this@MineStudyRecordActivity.month = index + 1
            }
        })
        lpMonth.setItems(month)
        lpMonth.setInitPosition(5)
    }

    private fun setTime() {
        // The fragments receive the chosen month. For example, selecting 2020-6 calls
        // setTime(2020, 6).
        studyRecordFragment.setTime(year, month)
        hourRecordListFragment.setTime(year, month)
    }

    // Fragments already restored under their tags are reused so that a recreated activity does not
    // add duplicates; the study fragment ends up shown and the hour fragment hidden.
    private fun initFragment() {
        (supportFragmentManager.findFragmentByTag("study_record") as? StudyRecordFragment)?.let { studyRecordFragment = it }
        (supportFragmentManager.findFragmentByTag("hour_record") as? MineHourRecordListFragment)?.let { hourRecordListFragment = it }
        val transaction = supportFragmentManager.beginTransaction()
        if (studyRecordFragment.isAdded) transaction.show(studyRecordFragment)
        else transaction.add(R.id.fr_fragment_container, studyRecordFragment, "study_record")
        if (hourRecordListFragment.isAdded) transaction.hide(hourRecordListFragment)
        else transaction.add(R.id.fr_fragment_container, hourRecordListFragment, "hour_record").hide(hourRecordListFragment)
        transaction.commit()
    }
}
