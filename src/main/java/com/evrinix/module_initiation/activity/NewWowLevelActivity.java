/*
 * Shows a course's units and their lessons in two horizontal lists and keeps the two in step.
 * onCreate reads the course id, name and lesson count from the intent and asks the presenter for
 * the unit list. The list comes back through getEnlightenEnlightenLessonList, which stores it and
 * builds both lists in initRv. The lesson list is flattened so that each unit adds a title item
 * followed by its lessons. Tapping a unit or scrolling the lessons changes the selected unit and
 * the header, and a shared click timestamp keeps the scroll handler from overriding a tap for two
 * seconds.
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
import com.evrinix.module_initiation.adapter.InitiationUnitAdapter;
import com.evrinix.module_initiation.adapter.NewWowLevelAdapter;
import com.evrinix.module_initiation.bean.InitiationEnlightenLessonDto;
import com.evrinix.module_initiation.bean.InitiationUnitBean;
import com.evrinix.module_initiation.bean.InitiationUnitLessonBean;
import com.evrinix.module_initiation.logics.QiMengKt;
import com.evrinix.module_initiation.presenter.InitiationLevelPresenter;
import com.evrinix.module_initiation.view.InitiationLevelView;
import com.evrinix.module_initiation.widget.InitiationLinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/new_wow/level")
public class NewWowLevelActivity extends BaseHorizontalActivity implements InitiationLevelView {


    ImageView ivBack;
    TextView tvName;
    TextView tvClassNum;
    TextView tvCheckIn;
    TextView tvUnit;
    RelativeLayout rlUnit;
    RecyclerView rvLesson;
    TextView tvClassIntroduction;
    RecyclerView rvUnit;


    private static final String TAG = "NewWowLevelActivity";

    /**
     * Lesson list adapter, created in initRv and fed the flattened title-and-lesson list.
     */
    private NewWowLevelAdapter mLevelAdapter;


    /**
     * Created in the constructor, so it already exists when getData calls getNewWowLessonList
     * during onCreate.
     */
    InitiationLevelPresenter presenter;

    String courseID;

    String courseName;

    String courseTotalClass;

    /**
     * Units with their lessons, null until the view callback arrives; units is filled in the same
     * order, so unit index i in one is index i in the other.
     */
    List<InitiationUnitLessonBean> data;
    /**
     * Set in initRv; the scroll listener reads the manager back from the RecyclerView instead of
     * this field.
     */
    InitiationLinearLayoutManagerWithSmoothScroller lessonLayoutManager;

    @Override
    protected boolean needRequestPermission() {
        return false;
    }

    public NewWowLevelActivity() {
        presenter = new InitiationLevelPresenter(mContext, this);
    }


    //单元内容数据
    List<InitiationUnitBean> units = new ArrayList<>();

    /**
     * Flattened lesson list: for each unit a TYPE_UNIT title, then that unit's lessons, e.g. units
     * of 3 and 4 lessons give a title at 0, lessons 1–3, a title at 4 and lessons 5–8.
     */
    List<InitiationEnlightenLessonDto> enlightenLessonDtos = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initiation_activity_initation_level_activity);
        findView();
        // getData must run before initData, because initData shows the name and lesson count that
        // getData reads from the intent.
        getData();
        initData();
    }


    private void initData(){
        // The count is wrapped, e.g. 12 gives 共12节; an empty or missing extra leaves the layout's
        // own text.
        if (!TextUtils.isEmpty(courseTotalClass)){
            tvClassNum.setText("共"+ courseTotalClass +"节");
        }
        if (!TextUtils.isEmpty(courseName)){
            tvName.setText(courseName);
        }
    }

    private void findView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvClassNum = (TextView) findViewById(R.id.tv_class_num);
        tvCheckIn = (TextView) findViewById(R.id.tv_check_in);
        tvUnit = (TextView) findViewById(R.id.tv_unit);
        rlUnit = (RelativeLayout) findViewById(R.id.rl_unit);
        rvLesson = (RecyclerView) findViewById(R.id.rv_lesson);
        tvClassIntroduction = (TextView) findViewById(R.id.tv_class_introduction);
        rvUnit = (RecyclerView) findViewById(R.id.rv_unit);
        //打卡记录
        tvCheckIn.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, InitiationClockInCalenderAct.class);
            startActivity(intent);
        });
        //课程介绍
        tvClassIntroduction.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, InitiationIntroductionAct.class);
            startActivity(intent);
        });
        ivBack.setOnClickListener(view -> {
            finish();
        });
    }


    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Each extra is looked up by its route-like key; any that is absent stays null.
            courseID = intent.getStringExtra("/initiation/level/id");
            courseName = intent.getStringExtra("/initiation/level/courseLessonName");
            courseTotalClass = intent.getStringExtra("/initiation/level/courseLessonTotalClass");
            Log.d(TAG, "getData: courseID=" + courseID
                    + ", courseName=" + courseName
                    + ", courseTotalClass=" + courseTotalClass);
            // The lessons arrive later through getEnlightenEnlightenLessonList, which builds the
            // lists.
            presenter.getNewWowLessonList(courseID+"");
        }

        // The check-in button is only ever made visible here, when user settings exist and enable
        // it; otherwise it keeps its layout visibility.
        if (CommonConstant.userSetting != null && CommonConstant.userSetting.showEnlightenPunchClock) {
            tvCheckIn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Time of the last unit tap or of list setup; onScrolled ignores scrolling for 2000 ms after
     * it, so a scroll started by a tap or by setup doesn't select another unit.
     */
    long clickTime = 0L;

    /**
     * Builds both lists from data; it only runs once data is non-null.
     */
    private void initRv() {
        mLevelAdapter = new NewWowLevelAdapter(mContext);
        InitiationUnitAdapter unitAdapter = new InitiationUnitAdapter(mContext);
        rvUnit.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rvUnit.setAdapter(unitAdapter);

        for (int i = 0; i < data.size(); i++) {
            InitiationUnitBean unit = data.get(i).getUnit();
            units.add(unit);

            InitiationEnlightenLessonDto itemTitle = new InitiationEnlightenLessonDto();
            itemTitle.setUnitName("Level " + unit.unitName);
            itemTitle.setTypeItem(InitiationEnlightenLessonDto.TYPE_UNIT);
            // Title ids are negative and differ per unit, e.g. unit 0 gets -10000 and unit 3 gets
            // -10003; handlers skip titles by their type.
            itemTitle.setId((i + 10000) * -1);
            enlightenLessonDtos.add(itemTitle);

            enlightenLessonDtos.addAll(data.get(i).getEnlightenLesson());
        }

        unitAdapter.setOnItemClickListener(new AbsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                clickTime = System.currentTimeMillis();

                // Only the tapped unit stays selected, and the whole list is handed back to the
                // adapter to redraw.
                for (InitiationUnitBean item : units) {
                    item.isSelect = false;
                }
                units.get(position).isSelect = true;
                unitAdapter.setNewData(units);

                Log.d(TAG, "cur pos: " + units.get(position).curPos);
                // The lesson list scrolls to the position smoothScrollToSelectUnit computes from
                // data.
                smoothScrollToSelectUnit();
                tvUnit.setText("Level " + units.get(position).unitName);
            }
        });

        lessonLayoutManager = new InitiationLinearLayoutManagerWithSmoothScroller(mContext, RecyclerView.HORIZONTAL, false);
        rvLesson.setLayoutManager(lessonLayoutManager);
        rvLesson.setAdapter(mLevelAdapter);
        // The adapter gets the field list itself, so the positions in the click and scroll
        // callbacks index enlightenLessonDtos directly.
        mLevelAdapter.setNewData(enlightenLessonDtos);

        mLevelAdapter.setItemClickListener((adapter, view, position) -> {
            // Tapping a title item does nothing.
            if (enlightenLessonDtos.get(position).getTypeItem() == InitiationEnlightenLessonDto.TYPE_UNIT) {
                return;
            }
            if (enlightenLessonDtos.get(position).isLocked()) {
                ToastUtils.show("这节课还未到解锁时间");
            } else {
                // The lesson id is passed on as a string extra.
                startActivity(new Intent(mContext, NewWowLessonActivity.class)
                        .putExtra(NewWowLessonActivity.COURSELESSONID, enlightenLessonDtos.get(position).getId() + ""));
            }
        });


        rvLesson.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (System.currentTimeMillis() - clickTime < 2000) return;//刚点击完单元别再自动切单元了

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                //如果当前滑到title显示了，则实时课改为下一个lesson，否则老是齐不到点
                if (firstVisibleItemPosition < enlightenLessonDtos.size() - 2) {
                    // Example with 10 items: a first visible position of 3 becomes 5, 8 becomes 9,
                    // and 9 stays 9 because no later item exists.
                    firstVisibleItemPosition += 2;
                } else if (firstVisibleItemPosition < enlightenLessonDtos.size() - 1) {
                    firstVisibleItemPosition += 1;
                }
                // If the adjusted item is a title, the current unit selection is left as it is.
                int lessId = enlightenLessonDtos.get(firstVisibleItemPosition).getId();
                if (enlightenLessonDtos.get(firstVisibleItemPosition).getTypeItem() == InitiationEnlightenLessonDto.TYPE_UNIT)
                    return;
                // Finds the unit in data whose lessons hold this id; if none matches, unit 0 is
                // selected.
                boolean find = false;
                int positionToSelectUnit = 0;
                for (int i = 0; i < data.size(); i++) {
                    for (InitiationEnlightenLessonDto enlightenLesson : data.get(i).getEnlightenLesson()) {
                        if (lessId == enlightenLesson.getId()) {
                            find = true;
                            positionToSelectUnit = i;
                            break;
                        }
                    }
                    if (find == true) break;
                }
                // Same single-selection update as a tap, plus scrolling the unit list so the
                // selected unit comes into view.
                for (InitiationUnitBean item : units) {
                    item.isSelect = false;
                }
                units.get(positionToSelectUnit).isSelect = true;
                unitAdapter.setNewData(units);
                rvUnit.smoothScrollToPosition(positionToSelectUnit);
                tvUnit.setText("Level " + units.get(positionToSelectUnit).unitName);
            }
        });

        // Initial scroll to the located unit; clickTime is set after it so that this scroll
        // doesn't reselect a unit in onScrolled for two seconds.
        smoothScrollToSelectUnit();
        unitAdapter.setNewData(units);
        clickTime = System.currentTimeMillis();
    }

    /**
     * 滚动课程
     */
    private void smoothScrollToSelectUnit() {
        // Index of the unit to show, as QiMengKt computes it from data.
        int locateIndexOfUnitLesson = QiMengKt.locateIndexOfUnitLesson(data);
        int selectLessonPos = 0;
        // A unit's title position is the sum of lessons plus one title over all earlier units,
        // e.g. units of 3 and 4 lessons and index 2 give 4 + 5 = 9, the third title.
        for (int i = 0; i < locateIndexOfUnitLesson; i++) {
            selectLessonPos += data.get(i).getEnlightenLesson().size() + 1;
        }
        QiMengKt.smoothScrollToPositionLeft(rvLesson, selectLessonPos);
    }


    @Override
    public void getEnlightenEnlightenLessonList(List<InitiationUnitLessonBean> data) {
        // View callback with the unit list; a null list is stored but builds nothing, so both
        // lists stay empty.
        this.data = data;
        Log.d(TAG, "getEnlightenEnlightenLessonList: " + data);
        if (data != null) {
            initRv();
        }
    }


}
