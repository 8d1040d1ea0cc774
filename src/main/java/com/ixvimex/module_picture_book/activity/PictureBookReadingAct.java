/*
 * Plays a picture book as a landscape pager of page images, each narrated by an audio clip, and
 * opens the finish screen after the last page. When the presenter delivers the pages through
 * successGetData, initList builds one image view per entry and starts narration for the current
 * index. In auto mode, each clip's completion calls toNext, which advances the pager, and the
 * page-change listener then plays the new page's clip. The play button pauses or resumes the one
 * shared MediaPlayer, and a one-second timer hides the controls about 51 seconds after they were
 * last shown.
 */
package com.ixvimex.module_picture_book.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.weight.HcPageAdapter;
import com.ixvimex.commonsdk.base.weight.ReadViewPager;
import com.ixvimex.module_picture_book.R;
import com.ixvimex.module_picture_book.bean.ExamInfo;
import com.ixvimex.module_picture_book.presenter.PictureBookReadPresenter;
import com.ixvimex.module_picture_book.view.PictureBookReadView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class PictureBookReadingAct extends BaseHorizontalActivity implements PictureBookReadView {

    ImageView ivStart, ivBack;

    ReadViewPager mPager;
    TextView tvCurrent, tvMode;
    RelativeLayout rlControlArea;

    HcPageAdapter hcPageAdapter;

    private ArrayList<View> vList;
    List<ExamInfo> datas;

    String pictureBookId;
    int curIndex = 0;
    boolean isScrolled = false;

    /**
     * Receives this activity as its view; successGetData is the callback through which the page
     * list arrives.
     */
    PictureBookReadPresenter presenter = new PictureBookReadPresenter(mContext, this);

    /**
     * toNext advances pages on its own only in MODE_AUTO; setMode flips playMode between these two
     * values.
     */
    String MODE_AUTO = "MODEAUTO";
    String MODE_MANUAL = "MODEMANUAL";
    private String playMode = MODE_AUTO;

    /**
     * One player is reused for every page: playQus resets it before each new clip, and release
     * sets it to null.
     */
    private MediaPlayer player = new MediaPlayer();
    RelativeLayout rlContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_book_activity_picture_book_reading);
        mPager = (ReadViewPager) findViewById(R.id.vp1);

        ivStart = findViewById(R.id.iv_start);

        ivStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After release in onDestroy the player is null, so clicks are ignored.
                if (player == null) return;
                if (player.isPlaying()){
                    pauseQus();
                }else {
                    playQusByPause();
                }
            }
        });
        rlContent = findViewById(R.id.rl_content);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvCurrent = findViewById(R.id.tv_current);
        tvMode = findViewById(R.id.tv_mode);
        tvMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode();
            }
        });
        rlControlArea = findViewById(R.id.rl_control_area);
        setViewHW();
        setFullScene();
        // The book id arrives under this extra key, and the same key passes it on to the finish
        // screen.
        pictureBookId = getIntent().getStringExtra("/picture_book/progress/id");
        getData();
        // The control auto-hide timer starts before the page data arrives and runs on its own.
        startTimer();
    }


    private void getData() {
        presenter.getExamData(
                pictureBookId,
                "listenPictureBook");
    }


    /**
     * 设置视图的长宽
     **/
    private void setViewHW() {
        setWidthHeightWithRatio(rlContent);
    }

    /**
     * 按比例设置长宽
     **/
    public void setWidthHeightWithRatio(View view) {
        //获取屏幕尺寸
        WindowManager manager = getWindowManager();
        int windowWidth = manager.getDefaultDisplay().getWidth();
        int windowHeight = manager.getDefaultDisplay().getHeight();

        // Width that keeps a 1334:750 ratio at full window height, e.g. a 1920x1080 window gives
        // 1080*1334/750 = 1920 (integer division).
        int rHeight = (windowHeight * 1334 / 750);
        // If that width does not fit the window, e.g. a 1800-wide window, the layout is left
        // unchanged; otherwise the view becomes 1920x1080.
        if (rHeight > windowWidth) {
            return;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {

            params.height = windowHeight;
            params.width = rHeight;

            view.setLayoutParams(params);
        }
    }

    protected void setFullScene() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Hides the navigation bar in immersive mode, applied through the window attributes.
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        layoutParams.systemUiVisibility = flags;
        window.setAttributes(layoutParams);
    }

    void initList(final List<ExamInfo> examInfos) {
        // An empty list returns before any adapter is set, so the pager stays empty and no
        // narration starts.
        if (examInfos.size() < 1) return;

        // Integer addition runs first, so index 0 of 5 pages shows "1/5".
        tvCurrent.setText(curIndex + 1 + "/" + examInfos.size());
        vList = new ArrayList<>();
        for (int i = 0; i < examInfos.size(); i++) {
            // All page views are inflated up front, one per entry, each loading its image from the
            // title content URL.
            View view = getLayoutInflater().inflate(R.layout.v_picture_book_reading, null);
            ImageView picture = view.findViewById(R.id.iv_picture_book);

            ImageLoaderWrapper.loadPic(mContext, examInfos.get(i).getTitleContent().getUrl(), picture);

            vList.add(view);
        }

        hcPageAdapter = new HcPageAdapter(vList);
        mPager.setAdapter(hcPageAdapter);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                curIndex = position;
                tvCurrent.setText(curIndex + 1 + "/" + examInfos.size());
                // Reaching the last page reports status "1" to the presenter.
                if (position == examInfos.size() - 1) {
                    presenter.sendStatus(pictureBookId, "1", "");
                }
                // Any page selection restarts narration for that page, whether it came from a
                // swipe or from toNext.
                playQus();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // isScrolled is cleared when dragging starts and set when the pager settles. On
                // the last page, a drag with nowhere to go passes from DRAGGING straight to IDLE
                // with isScrolled still false, so swiping past the end opens the finish screen.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (mPager.getCurrentItem() == mPager.getAdapter().getCount() - 1 && !isScrolled) {
                            startActivity(new Intent(PictureBookReadingAct.this, PictureBookReadingFinishAct.class)
                                    .putExtra("/picture_book/progress/id", pictureBookId));
                            finish();
                        }
                        isScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        isScrolled = true;
                        break;
                }
            }
        });
        // Starts narration for the first page, since curIndex is still 0.
        playQus();
    }

    private void playQus() {
        try {
            // Reset returns the player to its idle state, which setDataSource requires.
            player.reset();
            player.setLooping(false);
            // The first answer's URL is the page audio. This reads datas, which successGetData
            // assigns before calling initList.
            player.setDataSource(datas.get(curIndex).getAnswerList().get(0).getUrl());
            player.setOnPreparedListener(mp -> {
                mp.start();
            });
            ivStart.setImageResource(R.mipmap.cate_listening_read);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    toNext();
                }
            });
            // Prepares asynchronously, and the prepared listener starts playback. Any exception
            // while setting up, such as an empty answer list, is treated like a finished clip and
            // goes to toNext.
            player.prepareAsync();
        } catch (Exception e) {
            toNext();
        }
    }

    private void playQusByPause() {
        try {
            // Resumes a paused clip without preparing it again; an exception here is handled like
            // a finished clip.
            player.start();
            ivStart.setImageResource(R.mipmap.cate_listening_read);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    toNext();
                }
            });
        } catch (Exception e) {
            toNext();
        }
    }

    private void pauseQus() {
        if (player.isPlaying()){
            player.pause();
            ivStart.setImageResource(R.mipmap.cateread_open);
        }
    }

    private void toNext(){
        ivStart.setImageResource(R.mipmap.cateread_open);
        // In manual mode only the icon resets, and the pager stays on the current page.
        if (playMode == MODE_MANUAL) return;
        if (vList == null) return;
        if (mPager.getCurrentItem() < vList.size() - 1) {
            // onPageSelected then plays the next page's clip, which keeps the auto chain going.
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        } else {
            // Skips starting the finish screen if the activity is already finishing.
            if (!isFinishing())
                startActivity(new Intent(mContext, PictureBookReadingFinishAct.class)
                        .putExtra("/picture_book/progress/id", pictureBookId));
            finish();
        }
    }

    private void setMode(){
        if (playMode.equals(MODE_AUTO)){
            playMode = MODE_MANUAL;
            tvMode.setText("手动");
        }else {
            playMode = MODE_AUTO;
            tvMode.setText("自动");

        }
    }

    @Override
    public void successGetData(List<ExamInfo> datas) {
        this.datas = datas;
        // An empty status is reported once data arrives; the last page later reports "1".
        if (datas != null)
            presenter.sendStatus(pictureBookId, "", "");
        initList(this.datas);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            // Stops the timer thread so it no longer schedules hide runnables after destruction.
            mTimer.cancel();
        }
        release();
    }

    /**
     * 销毁播放器
     */
    public void release() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    private Timer mTimer;
    /**
     * Counts seconds since the controls were last shown or hidden. It is atomic because the timer
     * thread increments it while the UI thread resets it.
     */
    private final AtomicInteger mHideControlViewTime = new AtomicInteger();

    private void startTimer() {
        if (mTimer != null) return;
        // Each touch toggles the controls, and returning false lets the touch keep propagating.
        rlControlArea.setOnTouchListener((v, event) -> {
            if (ivStart.getVisibility() == View.VISIBLE) {
                hideControlView();
            } else {
                showControlView();
            }
            return false;
        });
        mTimer = new Timer();
        // Timer tasks run on a background thread, so hiding goes through runOnUiThread. The first
        // run is after 1 ms, then every 1000 ms.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Counting happens only while the controls are visible; hiding resets the counter
                // to 0 and stops the count.
                if (tvMode.getVisibility() != View.VISIBLE) {
                    return;
                }

                // After showControlView sets 0, the 51st tick gives 51 > 50 and hides the
                // controls.
                if (mHideControlViewTime.incrementAndGet() > 50) {
                    hideControlView();
                }
            }
        }, 1, 1000);
    }

    private void hideControlView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHideControlViewTime.set(0);
                ivStart.setVisibility(View.GONE);
                ivBack.setVisibility(View.GONE);
                tvMode.setVisibility(View.GONE);
                tvCurrent.setVisibility(View.GONE);
            }
        });
    }

    private void showControlView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHideControlViewTime.set(0);
                ivStart.setVisibility(View.VISIBLE);
                ivBack.setVisibility(View.VISIBLE);
                tvMode.setVisibility(View.VISIBLE);
                tvCurrent.setVisibility(View.VISIBLE);

            }
        });
    }
}
