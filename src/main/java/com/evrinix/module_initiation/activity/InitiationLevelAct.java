/*
 * Shows one course's lessons grouped by unit in two horizontal lists: a strip of units and a flat
 * strip of lessons with a label item before each unit. getData reads the course extras and asks
 * the presenter for the unit lesson list; its answer arrives in getEnlightenEnlightenLessonList,
 * which stores data and builds both lists in initRv. Clicking a unit marks it selected, scrolls
 * the lesson strip and sets clickTime. Scrolling the lesson strip selects the unit that holds the
 * visible lesson, except within 2 seconds of clickTime. The fields units, enlightenLessonDtos and
 * data are shared by these handlers.
 */
package com.evrinix.module_initiation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_initiation.R;
import com.evrinix.module_initiation.adapter.InitiationLessonAdapter;
import com.evrinix.module_initiation.adapter.InitiationUnitAdapter;
import com.evrinix.module_initiation.bean.InitiationEnlightenLessonDto;
import com.evrinix.module_initiation.bean.InitiationUnitBean;
import com.evrinix.module_initiation.bean.InitiationUnitLessonBean;
import com.evrinix.module_initiation.logics.QiMengKt;
import com.evrinix.module_initiation.presenter.InitiationLevelPresenter;
import com.evrinix.module_initiation.view.InitiationLevelView;
import com.evrinix.module_initiation.widget.InitiationLinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 课节页
 */
@Route(path = "/initiation/level")
public class InitiationLevelAct extends BaseHorizontalActivity implements InitiationLevelView {

    InitiationLevelPresenter presenter = new InitiationLevelPresenter(mContext, this);

    TextView tvName;
    TextView tvClassNum;
    TextView tvCheckIn;
    TextView tvUnit, tvClassIntroduction;
    RelativeLayout rlUnit;
    RecyclerView rvLesson, rvUnit;
    ImageView ivBack;
    InitiationLessonAdapter lessonAdapter;
    InitiationLinearLayoutManagerWithSmoothScroller lessonLayoutManager;
    /**
     * Filled by initRv: one entry per unit, in the same order as data, so a unit strip position
     * indexes both.
     */
    List<InitiationUnitBean> units = new ArrayList<>();
    /**
     * Flattened lesson strip built by initRv: each unit's label item followed by that unit's
     * lessons.
     */
    List<InitiationEnlightenLessonDto> enlightenLessonDtos = new ArrayList<>();
    /**
     * Null until the presenter answers; every list handler reads it.
     */
    List<InitiationUnitLessonBean> data;

    String courseID, courseName, courseTotalClass;

    /**
     * 最近一次选择单元的时间，此后2秒内课节列表的滑动不联动单元列表
     */
    long clickTime = 0L;

    @Override
    protected boolean needRequestPermission() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initiation_activity_initation_level_activity);

        // findView must run first because getData sets tvCheckIn's visibility, and initData needs
        // the strings getData reads.
        findView();
        getData();
        initData();
    }

    private void initData() {
        // A count of "12" is shown as "共12节"; a missing or empty count leaves the layout's text.
        if (!TextUtils.isEmpty(courseTotalClass)) {
            tvClassNum.setText("共" + courseTotalClass + "节");
        }
        if (!TextUtils.isEmpty(courseName)) {
            tvName.setText(courseName);
        }
    }

    private void findView() {
        tvName = findViewById(R.id.tv_name);
        tvClassNum = findViewById(R.id.tv_class_num);
        tvCheckIn = findViewById(R.id.tv_check_in);
        tvUnit = findViewById(R.id.tv_unit);
        rlUnit = findViewById(R.id.rl_unit);
        rvLesson = findViewById(R.id.rv_lesson);
        tvClassIntroduction = findViewById(R.id.tv_class_introduction);
        rvUnit = findViewById(R.id.rv_unit);
        ivBack = findViewById(R.id.iv_back);

        tvCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, InitiationClockInCalenderAct.class));
            }
        });
        tvClassIntroduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, InitiationIntroductionAct.class));
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            courseID = intent.getStringExtra("/initiation/level/id");
            courseName = intent.getStringExtra("/initiation/level/courseLessonName");
            courseTotalClass = intent.getStringExtra("/initiation/level/courseLessonTotalClass");

            System.out.println("getData: courseID="+courseID+", courseName="+courseName+", courseTotalClass="+courseTotalClass);
            // The lesson list is requested only when an intent is present, so data and both lists
            // depend on this call.
            presenter.getEnlightenEnlightenLessonList("" + courseID);
        }

        // The check-in entry is shown only when user settings exist and enable punch clock;
        // otherwise it keeps the layout's visibility.
        if (CommonConstant.userSetting != null && CommonConstant.userSetting.showEnlightenPunchClock) {
            tvCheckIn.setVisibility(View.VISIBLE);
        }

    }

    private void initRv() {

        lessonAdapter = new InitiationLessonAdapter(mContext);
        InitiationUnitAdapter unitAdapter = new InitiationUnitAdapter(mContext);

        rvUnit.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvUnit.setAdapter(unitAdapter);

        // 按单元展开成课节列表，每个单元前插入一个单元标签项
        for (int i = 0; i < data.size(); i++) {
            InitiationUnitBean unit = data.get(i).getUnit();
            units.add(unit);

            // 单元标签项
            InitiationEnlightenLessonDto lesson = new InitiationEnlightenLessonDto();
            lesson.setUnitName("unit " + unit.unitName);
            lesson.setTypeItem(InitiationEnlightenLessonDto.TYPE_UNIT);
            // id要为负数！！！
            // 滑动时取的id，如果用id正序，会与真实id冲突
            lesson.setId(-1 * (i + 10000));
            enlightenLessonDtos.add(lesson);

            enlightenLessonDtos.addAll(data.get(i).getEnlightenLesson());
        }


        unitAdapter.setOnItemClickListener(new AbsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Stamping the time makes the scroll listener ignore the smooth scroll this click
                // starts, so the selection is not overwritten mid-scroll.
                clickTime = System.currentTimeMillis();

                // Exactly one unit stays selected: all are cleared, the clicked one is set, and
                // setNewData redraws the strip.
                for (InitiationUnitBean unit : units) {
                    unit.isSelect = false;
                }
                units.get(position).isSelect = true;
                unitAdapter.setNewData(units);
                Log.d("tagdd", "cur pos: " + units.get(position).curPos);

                smoothScrollToSelectUnit();
                tvUnit.setText("Unit " + units.get(position).unitName);
            }
        });

        lessonLayoutManager = new InitiationLinearLayoutManagerWithSmoothScroller(mContext, LinearLayoutManager.HORIZONTAL, false);
        rvLesson.setLayoutManager(lessonLayoutManager);
        rvLesson.setAdapter(lessonAdapter);

        lessonAdapter.setNewData(enlightenLessonDtos);
        lessonAdapter.setItemClickListener(new AbsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Label items are not lessons and ignore clicks.
                if (enlightenLessonDtos.get(position).getTypeItem() == InitiationEnlightenLessonDto.TYPE_UNIT) {
                    return;
                }
                if (enlightenLessonDtos.get(position).isLocked()){
                    ToastUtils.show("这节课还未到解锁时间");
                    return;
                }
                // The lesson id is passed as a string extra.
                startActivity(
                        new Intent(mContext, InitiationProgressAct.class)
                            .putExtra(InitiationProgressAct.COURSELESSONID, "" + enlightenLessonDtos.get(position).getId())
                );
            }
        });


        rvLesson.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 刚选择完单元的2秒内不联动
                if (System.currentTimeMillis() - clickTime < 2000) {
                    return;
                }

                // 第一个可见item的index
                int itemIndex = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // The probe moves up to two items right of the first visible one, without passing
                // the last index. With 10 items, first visible 5 probes 7, 8 probes 9, and 9 stays
                // 9.
                if (itemIndex < enlightenLessonDtos.size() - 2) {
                    itemIndex += 2;
                }else if (itemIndex < enlightenLessonDtos.size() - 1){
                    itemIndex += 1;
                }



                // 可见数据的ID
                int itemID = enlightenLessonDtos.get(itemIndex).getId();

                // If the probed item is a unit label, the current selection is kept.
                if (enlightenLessonDtos.get(itemIndex).getTypeItem() == InitiationEnlightenLessonDto.TYPE_UNIT){
                    return;
                }

                // 处理数据，得到单元列表index
                int unitIndex = 0;
                boolean isFound = false;
                for (int i = 0; i < data.size(); i++) {
                    for (InitiationEnlightenLessonDto lesson : data.get(i).getEnlightenLesson()) {
                        if ( itemID == lesson.getId()) {
                            unitIndex = i;
                            isFound = true;
                            break;
                        }
                    }
                    if (isFound) {
                        break;
                    }
                }

                for (InitiationUnitBean unit : units) {
                    unit.isSelect = false;
                }
                units.get(unitIndex).isSelect = true;
                unitAdapter.setNewData(units);

                // Keeps the selected unit in view in the unit strip.
                rvUnit.smoothScrollToPosition(unitIndex);

                tvUnit.setText("Unit " + units.get(unitIndex).unitName);

            }
        });


        // 默认选中并滑到当前的单元
        smoothScrollToSelectUnit();
        unitAdapter.setNewData(units);

        // Set after the initial scroll starts, so that scroll does not trigger selection for 2
        // seconds.
        clickTime = System.currentTimeMillis();
    }

    /**
     * 把课节列表滑到定位到的单元开头
     */
    private void smoothScrollToSelectUnit() {
        // With pos 2 and earlier units holding 3 and 2 lessons, positon is (3+1)+(2+1)=7, the
        // index of the third unit's label.
        int pos = QiMengKt.locateIndexOfUnitLesson(data);
        int positon = 0;
        for (int i = 0; i < pos; i++) {
            positon += data.get(i).getEnlightenLesson().size() + 1;
        }
        QiMengKt.smoothScrollToPositionLeft(rvLesson, positon);
    }

    @Override
    public void getEnlightenEnlightenLessonList(List<InitiationUnitLessonBean> data) {

        // data is stored even when null, but the lists are built only for a non-null answer.
        this.data = data;

        if (data != null) {
            initRv();
        }

    }
}
