/*
 * Shows a month grid of daily clock-in records for one module, lets the user clock in today, make
 * up a missed day or jump to study, and shares a rendered summary card as an image to WeChat.
 * initial reads the module id and code from the intent, fixes today's date in GMT+8, picks a theme
 * and asks the presenter for the month's records and the share data. The presenter answers through
 * the AllClockInView callbacks: onSuccessClockInfo stores the record bean in data and rebuilds the
 * grid, and onSuccessShareInfo fills and captures the share card. Arrow clicks and horizontal
 * flings both step year and month and call setDate, which requests that month again. Clock-in and
 * make-up successes request the month again so the grid is redrawn from fresh data.
 */
package com.ixvimex.modulel_mine.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvimex.commonsdk.base.BaseCompatActivity;
import com.ixvimex.commonsdk.base.dialog.CommonDialog;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.TimeUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.view.ToolBar;
import com.ixvimex.module_login.bean.UserInfo;
import com.ixvimex.module_login.util.UserPrefs;
import com.ixvimex.modulel_mine.R;
import com.ixvimex.modulel_mine.adapter.CalenderAdapter;
import com.ixvimex.modulel_mine.bean.AllClockInRecordBean;
import com.ixvimex.modulel_mine.bean.AllClockInShareInfo;
import com.ixvimex.modulel_mine.bean.ClientPunchClockDateInfoDto;
import com.ixvimex.modulel_mine.bean.ModulePackageBean;
import com.ixvimex.modulel_mine.dialog.AllClockInSucceessDialog;
import com.ixvimex.modulel_mine.dialog.ShareBottomDialog;
import com.ixvimex.modulel_mine.presenter.AllClockInPresenter;
import com.ixvimex.modulel_mine.view.AllClockInView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * 打卡日历
 */
public class AllClockInForCalenderAct extends BaseCompatActivity implements AllClockInView {

    ImageView ivCalenderNext;
    ImageView ivCalenderPre;
    TextView tvDate;

    RelativeLayout rlShareContent;
    TextView tvNum;
    TextView tvFix;
    TextView tvSelectName;
    TextView tvSelectTime;
    TextView tvAction;
    LinearLayout llStatus;
    View vLeft;
    View vRight;

    ImageView ivHeadBg;

    ImageView ivHead;
    TextView tvName;
    TextView tvDayHint;
    TextView tvDay;
    TextView tvReadHint;
    TextView tvRead;
    TextView tvPracticeHint;
    TextView tvPractice;
    TextView tvCurCannotClock;

    private GestureDetector gestureDetector;
    /**
     * Direction codes for doResult: RIGHT (finger moved right) steps back one month, LEFT steps
     * forward one month.
     */
    final int RIGHT = 0;
    final int LEFT = 1;

    /**
     * Built at field initialisation with this activity as its first two arguments; results come
     * back through the AllClockInView methods below.
     */
    AllClockInPresenter presenter = new AllClockInPresenter(this, this);

    /**
     * Latest record bean from onSuccessClockInfo, null until the first response; setStatus and the
     * make-up dialog read it, so it is set before the grid exists and before any cell can be
     * tapped.
     */
    AllClockInRecordBean data;
    /**
     * Month currently shown, with month 1-based (1 to 12); these start values are replaced in
     * initial through setDate.
     */
    int year = 2020;
    int month = 1;

    /**
     * Negative theme codes compared only inside setCalTheme.
     */
    public static int THEME_PEPPA = -1;
    public static int THEME_ZOO = -2;
    public static int THEME_STEVE = -3;

    public static String MODEIE_CODE = "MODEIE_CODE";
    public static String MODULE_ID = "MODULE_ID";

    /**
     * Drawable ids handed to CalenderAdapter for today's cell, plain and selected; setCalTheme
     * overwrites them for some themes, and the third is not read in this class.
     */
    int todayCalResourseId = R.drawable.circle_pink;
    int todayCalResourseSelectedId = R.drawable.circle_pink_dark_stoke;
    int rvCalBgResourseId = R.drawable.round_pink_bg;

    /**
     * Today's date in GMT+8 with a 1-based month; initRv compares them with year and month to
     * decide whether the shown month contains today.
     */
    int todayMonth = 4;
    int todayYear = 2020;
    int todayCur = 1;

    private RecyclerView rvCalender;

    private String moduleId = "";
    private String moduleCode = "";

    @Override
    protected void initial() {
        super.initial();
        // Either extra may be absent and come back null; setCalThemeCode treats null as empty,
        // while moduleId is passed to the presenter as it is.
        moduleId = getIntent().getStringExtra(MODULE_ID);
        moduleCode = getIntent().getStringExtra(MODEIE_CODE);
        // Views must be bound first, because setDate writes tvDate and setCalThemeCode styles
        // rlShareContent, ivHead and the counters.
        findView();

        Calendar cal = Calendar.getInstance();
        // Pinning the zone to GMT+8 makes "today" follow that zone whatever the device zone is;
        // Calendar.MONTH is 0-based, hence the +1 below.
        TimeZone t = TimeZone.getTimeZone("GMT+8:00");
        cal.setTimeZone(t);

        todayMonth = cal.get(Calendar.MONTH) + 1;
        todayYear = cal.get(Calendar.YEAR);
        todayCur = cal.get(Calendar.DAY_OF_MONTH);

        // Starts the first load for today's month; the grid appears only when onSuccessClockInfo
        // arrives.
        setDate(todayYear, todayMonth);
        setCalThemeCode(moduleCode);
        initUserView();
        presenter.getShareData();
        // The WeChat API object is created and registered here because sharePicture uses it to
        // check the app and send requests.
        wxapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        wxapi.registerApp("WX_APP_ID_PLACEHOLDER");

        // Fed from onTouchEvent; flings on the activity change the month.
        gestureDetector = new GestureDetector(this, onGestureListener);
    }

    private void findView() {
        rvCalender = findViewById(R.id.rv_calender);
        tvDate = findViewById(R.id.tv_date);
        vLeft = findViewById(R.id.v_left);
        vRight = findViewById(R.id.v_right);
        tvNum = findViewById(R.id.tv_num);
        tvFix = findViewById(R.id.tv_fix);
        tvSelectName = findViewById(R.id.tv_select_name);
        llStatus = findViewById(R.id.ll_status);
        tvSelectTime = findViewById(R.id.tv_select_time);
        tvAction = findViewById(R.id.tv_action);
        tvCurCannotClock = findViewById(R.id.tv_cur_cannot_clock);

        ivCalenderNext = findViewById(R.id.iv_calender_next);
        ivCalenderNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps forward across the year end, e.g. 2020/12 becomes 2021/1.
                if (month == 12) {
                    month = 1;
                    year++;
                } else {
                    month++;
                }
                setDate(year, month);

            }
        });

        ivCalenderPre = findViewById(R.id.iv_calender_pre);
        ivCalenderPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps back across the year start, e.g. 2021/1 becomes 2020/12.
                if (month == 1) {
                    month = 12;
                    year--;
                } else {
                    month--;
                }
                setDate(year, month);

            }
        });

        ivHeadBg = findViewById(R.id.iv_head_bg);
        ivHead = findViewById(R.id.iv_head);
        tvName = findViewById(R.id.tv_name);
        tvDayHint = findViewById(R.id.tv_day_hint);
        tvDay = findViewById(R.id.tv_day);
        tvReadHint = findViewById(R.id.tv_read_hint);
        tvRead = findViewById(R.id.tv_read);
        tvPracticeHint = findViewById(R.id.tv_practice_hint);
        tvPractice = findViewById(R.id.tv_practice);


        rlShareContent = findViewById(R.id.rl_share_content);
    }

    private void initUserView() {
        UserInfo userInfo = UserPrefs.getInstance().getUserInfo();
        if (userInfo != null) {
            // Shows the English name when it is set, otherwise the plain name.
            tvName.setText(StringUtils.isEmpty(userInfo.getEnglishName()) ? userInfo.getName() : userInfo.getEnglishName());
            String url = userInfo.getImageUrl();
            if (!StringUtils.isEmpty(url)) {
                // Image paths without "upyun" are treated as relative and get the fixed host
                // prefix; those containing it are loaded as they are.
                if (!url.contains("upyun")) {
                    url = "http://img.example/" + url;
                }
                ImageLoaderWrapper.loadCircleCornerPic(mContext, url, ivHead);
            }
        }
    }

    @Override
    public Integer setCustomerViewId() {
        return R.layout.mine_activity_clock_in;
    }

    @Override
    public ToolBar setToolBar() {
        return new ToolBar(this, R.drawable.common_back, "打卡日历", "");
    }


    /**
     * Only USE picks the Peppa theme and only ERUPT the zoo theme; a null or empty code and every
     * other code, known or unknown, pick the Steve theme.
     */
    private void setCalThemeCode(String moduleCode) {
        if (TextUtils.isEmpty(moduleCode)) {
            setCalTheme(THEME_STEVE);
        } else if (moduleCode.equals(ModulePackageBean.ACCUMULATED)) {
            setCalTheme(THEME_STEVE);
        } else if (moduleCode.equals(ModulePackageBean.USE)) {
            setCalTheme(THEME_PEPPA);
        } else if (moduleCode.equals(ModulePackageBean.ERUPT)) {
            setCalTheme(THEME_ZOO);
        } else if (moduleCode.equals(ModulePackageBean.EXPERIENCE)) {
            setCalTheme(THEME_STEVE);
        } else if (moduleCode.equals(ModulePackageBean.ACTIVITY)) {
            setCalTheme(THEME_STEVE);
        } else {
            setCalTheme(THEME_STEVE);
        }
    }


    /**
     * The zoo branch sets green today circles, the share card background, avatar and name
     * backgrounds and gold counter colours; the Steve branch only sets the today circles, so
     * todayCalResourseId ends as the yellow circle; any other code takes the Peppa branch, which
     * styles the share card but keeps the pink today circles from the field defaults.
     */
    private void setCalTheme(int theme) {
        if (theme == THEME_ZOO) {
            todayCalResourseId = R.drawable.circle_cur_green;
            todayCalResourseSelectedId = R.drawable.circle_cur_green_dark_stoke;

            rlShareContent.setBackgroundResource(R.mipmap.all_clockin_zoolne_background);
            ivHead.setBackgroundResource(R.drawable.circle_theme_zoo_share);
            tvName.setBackgroundResource(R.drawable.round_share_text_zoo_bg);

            tvDay.setTextColor(Color.parseColor("#FFCA68"));
            tvRead.setTextColor(Color.parseColor("#FFCA68"));
            tvPractice.setTextColor(Color.parseColor("#FFCA68"));


        } else if (theme == THEME_STEVE) {
            todayCalResourseId = R.mipmap.today_state_steve;
            todayCalResourseId = R.drawable.circle_cur_yellow;
            todayCalResourseSelectedId = R.drawable.circle_cur_yellow_dark_stoke;
        } else {

            rlShareContent.setBackgroundResource(R.mipmap.all_clockin_peppa_background);
            ivHead.setBackgroundResource(R.drawable.circle_theme_peppa_share);
            tvName.setBackgroundResource(R.drawable.round_share_text_peppa_bg);

            tvDay.setTextColor(Color.parseColor("#FBBDD8"));
            tvRead.setTextColor(Color.parseColor("#FBBDD8"));
            tvPractice.setTextColor(Color.parseColor("#FBBDD8"));
        }


        // Fake bold is applied to the name and the three counters in every theme.
        setFakeBold(tvName, tvDay, tvRead, tvPractice);

    }

    /**
     * The fields are set before the request so that initRv and setStatus, run later from the
     * response, use the month being shown; year and month go out as decimal strings, e.g. "2020"
     * and "4".
     */
    private void setDate(int year, int month) {
        this.month = month;
        this.year = year;
        tvDate.setText(year + "年" + month + "月");
        presenter.getAllPunchClockInfo(this.year + "", this.month + "", moduleId);

    }

    private void setFakeBold(TextView... t) {
        for (TextView tv : t)
            tv.getPaint().setFakeBoldText(true);
    }


    @Override
    public void onSuccessClockInfo(AllClockInRecordBean data) {
        // data is replaced even with null, but a null response leaves the counters and the grid as
        // they were.
        this.data = data;
        if (data != null) {
            tvNum.setText("" + this.data.getCardTotal());
            // With no make-up chances the count label is hidden and the vLeft spacer shown;
            // otherwise the label shows the count and the spacer is hidden.
            if (this.data.getFixupTotal() <= 0) {
                this.tvFix.setVisibility(View.GONE);
                vLeft.setVisibility(View.VISIBLE);
            } else {
                this.tvFix.setVisibility(View.VISIBLE);
                vLeft.setVisibility(View.GONE);
                tvFix.setText("补卡次数：" + this.data.getFixupTotal() + "次");
            }
            initRv(data);
        }
    }

    /**
     * Builds the 7-column grid in a fixed order: pad the front up to the first record's day, pad
     * the end to the month length, mark today, number every entry by position, then prepend blank
     * cells for the weekday offset. The numbering must run before the weekday blanks are added, or
     * day numbers would be shifted. A new adapter is made on each response.
     */
    private void initRv(AllClockInRecordBean data) {
        Log.d("tagdd", "data: " + data.toString());
        rvCalender.setLayoutManager(new GridLayoutManager(mContext, 7));
        CalenderAdapter adapter = new CalenderAdapter(mContext);

        // The placeholders below are inserted into the list returned here, and the click listener
        // keeps working on it.
        List<ClientPunchClockDateInfoDto> punchClockDateInfos = data.getPunchClockDateInfos();

        for (int i = 0; i < punchClockDateInfos.size(); i++) {
            Log.d("tagdd", "punchClockDateInfos: " + i + "  " + punchClockDateInfos.get(i).toString());
        }
        //填补日 左边距

        if (punchClockDateInfos.size() > 0 && punchClockDateInfos.get(0).getId() != 1) {
            // Inserts one -99 placeholder at the front for each day before the first entry's id
            // (its day of the month). This only happens when the first entry is not id 1.
            int space = punchClockDateInfos.get(0).getId() - 1;
            // Example: a first record with id 4 gets three -99 entries in front, so afterwards
            // index i stands for day i + 1.
            for (int i = 0; i < space; i++) {
                ClientPunchClockDateInfoDto dto = new ClientPunchClockDateInfoDto();
                dto.setId(-99);
                punchClockDateInfos.add(0, dto);
            }

        }

        //填补日 右边距
        int days = getMonthDay(year + "", month + "");
        // Example: April has 30 days; with 28 entries after the front padding, two -99 entries are
        // appended; a list already at or above the month length is left as it is.
        if (punchClockDateInfos.size() < days) {
            int right = days - punchClockDateInfos.size();
            for (int i = 0; i < right; i++) {
                ClientPunchClockDateInfoDto dto = new ClientPunchClockDateInfoDto();
                dto.setId(-99);
                punchClockDateInfos.add(dto);
            }
        }
        // Today sits at index todayCur - 1 because index equals day minus one at this point;
        // setStatus with true fills the bottom panel for today as soon as the grid loads.
        if (this.month == todayMonth && this.year == todayYear) {
            adapter.setCurrent(true);
            for (int i = 0; i < punchClockDateInfos.size(); i++) {
                if (i == todayCur - 1) {
                    punchClockDateInfos.get(i).setSelect(true);
                    // A placeholder (-99) on today becomes id -5 with status UN_PUNCH_CLOCK if it
                    // has none, so the click handler and setStatus treat today as a day that can
                    // still be clocked in.
                    if (punchClockDateInfos.get(i).getId() < -1) {
                        punchClockDateInfos.get(i).setId(-5);
                        if (punchClockDateInfos.get(i).getStatus() == null) {
                            punchClockDateInfos.get(i).setStatus(ClientPunchClockDateInfoDto.UN_PUNCH_CLOCK);
                        }
                    }
                    setStatus(punchClockDateInfos.get(i), true);
                }

            }
            // Only the month containing today gets the theme's today drawables; other months pass
            // 0 for both.
            adapter.setCurResourseId(todayCalResourseId);
            adapter.setCurSelectedResourseId(todayCalResourseSelectedId);
        } else {
            adapter.setCurrent(false);
            adapter.setCurResourseId(0);
            adapter.setCurSelectedResourseId(0);
        }

        // Numbers every entry, placeholders included, by position, e.g. index 0 gets monthDay 1
        // and index 29 gets 30.
        for (int i = 0; i < punchClockDateInfos.size(); i++) {
            punchClockDateInfos.get(i).setMonthDay(i + 1);
        }


        //星期填充
        int deltaWeekDayForTop = getWeekDayFromYM(year, month);
        if (deltaWeekDayForTop > 0) {
            for (int i = 0; i < deltaWeekDayForTop; i++) {
                ClientPunchClockDateInfoDto dto = new ClientPunchClockDateInfoDto();
                dto.setId(-101);
                dto.setMonthDay(-99);
                punchClockDateInfos.add(0, dto);
            }
        }
        // Final copy captured by the click listener so it keeps the answer for the month this
        // adapter was built for.
        final boolean isCurrentMonth = this.month == todayMonth && this.year == todayYear;
        adapter.setOnItemClickListener(new AbsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adp, View view, int pos) {
                // Clears every selection, then selects the tapped entry; records with a positive
                // id update the panel and count as today only when they are today's cell in the
                // current month, id -5 is always today, and the -99 and -101 placeholders change
                // only the highlight.
                for (ClientPunchClockDateInfoDto dateInfo : punchClockDateInfos) {
                    dateInfo.setSelect(false);
                }
                ClientPunchClockDateInfoDto select = ((CalenderAdapter) adp).getData().get(pos);
                select.setSelect(true);
                if (select.getId() > 0) {
                    setStatus(select, isCurrentMonth && select.getMonthDay() == todayCur);

                } else if (select.getId() == -5) {
                    setStatus(select, true);

                }
                // Passing the same list again redraws the grid so the new selection shows.
                adp.setNewData(punchClockDateInfos);

            }
        });
        rvCalender.setAdapter(adapter);
        adapter.setNewData(punchClockDateInfos);
    }

    /**
     * Fills the bottom panel for one day by its status; isC says the day is today. A finished day
     * shows the lesson and time with a grey inert button, today unpunched offers clock-in or study
     * depending on the server's flag, a past unpunched day offers make-up only while chances
     * remain, and a made-up day hides the button; any other status leaves the panel as it was.
     */
    private void setStatus(ClientPunchClockDateInfoDto item, boolean isC) {

        Log.d("tagdd", " status: " + item.toString());
        if (item.getStatus() == ClientPunchClockDateInfoDto.FINISH) {
            llStatus.setVisibility(View.VISIBLE);
            tvCurCannotClock.setVisibility(View.GONE);

            tvSelectName.setText(item.getCourseLessonName());
            tvSelectTime.setText(TimeUtils.getYYYMMDD(item.getPunchClockTime()));
            tvAction.setVisibility(View.VISIBLE);
            tvAction.setText("已完成");
            tvAction.setBackgroundResource(R.drawable.mine_round_home_gray_20);
            tvAction.setTextColor(Color.parseColor("#B0B0B0"));
            // An empty listener replaces a handler left from an earlier selection, so tapping a
            // finished day's button does nothing.
            tvAction.setOnClickListener(v -> {

            });

        } else if (item.getStatus() == ClientPunchClockDateInfoDto.UN_PUNCH_CLOCK) {

            if (isC) {
                tvAction.setBackgroundResource(R.drawable.mine_round_home_yellow_20);
                tvAction.setTextColor(Color.parseColor("#fffffefe"));
                tvAction.setVisibility(View.VISIBLE);
                // data is read here without a null check; setStatus is only reached from initRv
                // and its click listener, which run after a non-null response.
                Log.d("tagdd", "now clock: " + data.isNowDayCanPunchClock());
                if (data.isNowDayCanPunchClock()) {
                    llStatus.setVisibility(View.VISIBLE);
                    // Clock-in is offered only when the server reports that today can still be
                    // clocked in; success arrives in onSuccessClockIn.
                    tvAction.setText("点击打卡");
                    tvCurCannotClock.setVisibility(View.VISIBLE);
                    tvAction.setOnClickListener(v -> {
                        presenter.requestClockIn(moduleId);
                    });
                } else {
                    // When today cannot be clocked in the status row is hidden and the button
                    // sends the user back to study instead.
                    llStatus.setVisibility(View.GONE);
                    tvAction.setText("去学习");
                    tvSelectName.setText(item.getCourseLevelName() + " " + item.getCourseLessonName());
                    tvSelectTime.setText(TimeUtils.getYYYMMDD(item.getPunchClockTime()));
                    tvCurCannotClock.setVisibility(View.VISIBLE);
                    tvAction.setOnClickListener(v -> {
                        gotoStudy();
                    });
                }
            } else {
                Log.d("tagdd", "noisC w clock: " + data.isNowDayCanPunchClock());

                llStatus.setVisibility(View.VISIBLE);
                tvCurCannotClock.setVisibility(View.GONE);

                // A make-up button is shown only while chances remain; it opens a confirmation
                // dialog before any request is made.
                if (data.getFixupTotal() > 0) {
                    tvAction.setOnClickListener(v -> {
                        showFixClonDialog(item);
                    });
                    tvAction.setVisibility(View.VISIBLE);
                    tvAction.setText("点击补卡");
                    tvAction.setBackgroundResource(R.drawable.mine_round_home_yellow_20);
                    tvAction.setTextColor(Color.parseColor("#fffffefe"));
                    // The date shown is built from the shown year and month and the entry id,
                    // without zero padding, e.g. 2020-4-7 for id 7.
                    tvSelectTime.setText(year + "-" + month + "-" + item.getId());
                    tvSelectName.setText("未完成");

                } else {
                    // With no chances left the handler is cleared and the button hidden, so an
                    // earlier make-up handler cannot fire.
                    tvAction.setOnClickListener(v -> {
                    });
                    tvAction.setVisibility(View.GONE);
                    tvAction.setText("点击补卡");
                    tvAction.setBackgroundResource(R.drawable.mine_round_home_yellow_20);
                    tvAction.setTextColor(Color.parseColor("#fffffefe"));
                    tvSelectTime.setText(year + "-" + month + "-" + item.getId());
                    tvSelectName.setText("未完成");
                }
            }

        } else if (item.getStatus() == ClientPunchClockDateInfoDto.FIXUPED_PUNCH_CLOCK) {
            llStatus.setVisibility(View.VISIBLE);
            tvCurCannotClock.setVisibility(View.GONE);
            tvSelectName.setText("已补卡");
            tvSelectTime.setText(TimeUtils.getYYYMMDD(item.getPunchClockTime()));
            tvAction.setText("已补卡");
            tvAction.setBackgroundResource(R.drawable.mine_round_home_gray_20);
            tvAction.setTextColor(Color.parseColor("#B0B0B0"));
            tvAction.setVisibility(View.GONE);
        }

    }

    /**
     * Confirmation for a make-up; the message shows the remaining count when data has one. On
     * confirm the day's punchClockTime, in epoch milliseconds, is split with getTime into year,
     * month and day strings in the device's zone, e.g. "2020", "04", "07"; the first button gets
     * no callback.
     */
    private void showFixClonDialog(ClientPunchClockDateInfoDto dto) {
        String temp = "是否去补卡";
        if (data != null && data.getFixupTotal() != null) {
            temp = "您还有" + data.getFixupTotal() + "次补卡机会，是否进行补卡？";
        }
        CommonDialog dialog = new CommonDialog(this, CommonDialog.DialogType.TWO);
        dialog.setCanceledOnTouchOutside(false);
        String finalTemp = temp;
        dialog.isTitleShow(true)
                .isCloseShow(true)
                .title("补卡")
                .content(finalTemp)
                .btnText("取消", "是")
                .btnTextColor(0xFFffcc00, 0xFFffffff)
                .btnBgResources(R.drawable.common_pop_btn_yes, R.drawable.common_pop_btn_cancel)
                .setOnBtnClickL(null,
                        () -> {
                            presenter.requestFixClockIn(getTime(dto.getPunchClockTime(), "yyyy"),
                                    getTime(dto.getPunchClockTime(), "MM"),
                                    getTime(dto.getPunchClockTime(), "dd"),
                                    moduleId);
                        }).show();
    }

    /**
     * Posts two events on the default EventBus, first selecting main page 1 and then asking other
     * screens to close, then finishes this one.
     */
    private void gotoStudy() {
        EventBusCarrier carrier = new EventBusCarrier();
        carrier.setEventType(EventCode.SELECTMAINPAGE);
        carrier.setObject(1);
        EventBus.getDefault().post(carrier);

        EventBusCarrier carrier2 = new EventBusCarrier();
        carrier2.setEventType(EventCode.CLOSEEXCEPTMAIN);
        carrier2.setObject("我是TwoActivity发布的事件");
        EventBus.getDefault().post(carrier2);
        finish();
    }

    @Override
    public void onSuccessClockIn() {
        // Requests the month and the share data again so both the grid and the share card pick up
        // the new clock-in, then offers sharing through the success dialog.
        ToastUtils.show("打卡成功");
        presenter.getAllPunchClockInfo(year + "", month + "", moduleId);
        presenter.getShareData();
        new AllClockInSucceessDialog(mContext, new AllClockInSucceessDialog.Listen() {
            @Override
            public void clickShare() {
                share();
            }
        }).show();
    }

    @Override
    public void onSuccessFixClockIn() {
        // The remaining count is worked out from data before the refreshed bean arrives, e.g. 3
        // chances gives "2 left" and 1 chance gives the used-up message.
        int fix = data.getFixupTotal() - 1;
        if (fix > 0) {
            ToastUtils.show("打卡成功，您还剩余" + fix + "次补卡机会");
        } else {
            ToastUtils.show("您已用完补卡机会，无法再进行补卡");
        }

        presenter.getAllPunchClockInfo(year + "", month + "", moduleId);
    }


    @Override
    public void onSuccessShareInfo(AllClockInShareInfo info) {
        initShare(info);
    }

    /**
     * Opens the share sheet: friend sends to a WeChat chat and circle to the Moments timeline,
     * both with the bitmap captured in initShare.
     */
    private void share() {

        ShareBottomDialog dialog = new ShareBottomDialog(mContext, new ShareBottomDialog.Listen() {
            @Override
            public void shareFriend() {
                sharePicture(shareBitmap, SendMessageToWX.Req.WXSceneSession);
            }

            @Override
            public void shareCircle() {
                sharePicture(shareBitmap, SendMessageToWX.Req.WXSceneTimeline);
            }
        });
        dialog.show();
    }

    /**
     * Drawing cache of the share card, set in initShare; stays null until share data has arrived.
     */
    Bitmap shareBitmap;

    private void initShare(AllClockInShareInfo info) {
        tvDay.setText("" + info.getCardTotal());
        tvPractice.setText("" + info.getPracticeTotal());
        tvRead.setText("" + info.getOpenMonthTotal());
        // The card is captured right after its counters are set, so a later share uses the numbers
        // from the latest share response.
        rlShareContent.buildDrawingCache();
        shareBitmap = rlShareContent.getDrawingCache();

    }

    private void sharePicture(Bitmap sharePicture, int flag) {
        // Nothing is sent without a captured card, and a toast is shown when WeChat is not
        // installed.
        if (sharePicture == null) return;

        if (!wxapi.isWXAppInstalled()) {
            Toast.makeText(mContext, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        WXImageObject imgObj = new WXImageObject(sharePicture);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // WeChat gets a 150 by 150 thumbnail scaled from the card and encoded as PNG, beside the
        // full image.
        Bitmap thumb = Bitmap.createScaledBitmap(sharePicture, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = AllClockInForCalenderAct.bmpToByteArray(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is the type followed by the current time in milliseconds, so each
        // request gets a distinct tag.
        req.transaction = buildTransaction("imgshareappdata");
        req.message = msg;
        req.scene = flag;
        wxapi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A null type gives only the time string.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    IWXAPI wxapi;
    private static final int THUMB_SIZE = 150;


    /**
     * Encodes the bitmap as PNG into a new byte array.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }


    /**
     * Formats epoch milliseconds with the given pattern in the device's default zone and locale,
     * using a new formatter on each call.
     */
    public static String getTime(long time, String partern) {
        SimpleDateFormat sdf = new SimpleDateFormat(partern);
        String format = sdf.format(new Date(time));
        return format;
    }

    /**
     * @param year  2018
     * @param month 10
     * @return 天数
     */
    private int getMonthDay(String year, String month) {
        // Parses "year/month" as the first day of that month and returns its length, e.g. 2020/2
        // gives 29; on a parse failure the calendar keeps the current date and the current month's
        // length is returned.
        String yearAndMonth = year + "/" + month;
        SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sf.parse(yearAndMonth));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int monthDay = cal.getActualMaximum(Calendar.DATE);
        return monthDay;
    }


    /**
     * @param year  2018
     * @param month 2
     * @return 空位
     */
    private int getWeekDayFromYM(int year, int month) {
        // Parses the first day of the month and returns its weekday with Sunday as 0, so the
        // result is 0 to 6, e.g. 2020-04-01 is a Wednesday and gives 3.
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String datestr = year + "-" + month + "-" + "1";
        try {
            date = format.parse(datestr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        if (day < 0) {
            return 0;
        } else {
            return day;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on the activity goes to the gesture detector, and its result is returned.
        return gestureDetector.onTouchEvent(event);
    }

    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Only horizontal travel matters: more than 20 pixels right goes back a month, more
            // than 20 left goes forward, and velocity is ignored.
            float distanceX = e2.getX() - e1.getX();
            if (distanceX > 20) {
                doResult(RIGHT);
            } else if (distanceX < -20) {
                doResult(LEFT);
            }
            return true;
        }
    };

    /**
     * Applies the same year wrap as the arrow buttons and reloads through setDate; any other
     * action code does nothing.
     */
    public void doResult(int action) {

        switch (action) {

            case RIGHT:
                if (month == 1) {
                    month = 12;
                    year--;
                } else {
                    month--;
                }
                setDate(year, month);
                break;

            case LEFT:
                if (month == 12) {
                    month = 1;
                    year++;
                } else {
                    month++;
                }
                setDate(year, month);
                break;
        }

    }


}
