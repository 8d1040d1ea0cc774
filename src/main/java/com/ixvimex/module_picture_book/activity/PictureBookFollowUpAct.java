/*
 * Runs a follow-along reading session for one picture book: the presenter fetches the pages, one
 * ViewPager item shows each page, each page's sample audio plays, and then the learner is recorded
 * for five seconds into a file kept for that page. Control moves from page selection to playQus,
 * then to toRecord, then to the timed stop, which calls toNext to go to the next page or, in auto
 * mode on the last page, to open the finish screen. curIndex indexes data, recordFiles and the
 * pager together, so initRecord must build recordFiles before initRv starts playback. The single
 * MediaPlayer and any active MediaRecorder are released in onDestroy.
 */
package com.ixvimex.module_picture_book.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.camera.CheckPermissionsUtil;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.MediaPlayerUtil;
import com.ixvimex.commonsdk.base.weight.HcPageAdapter;
import com.ixvimex.commonsdk.base.weight.ReadViewPager;
import com.ixvimex.module_picture_book.R;
import com.ixvimex.module_picture_book.bean.ExamInfo;
import com.ixvimex.module_picture_book.presenter.PictureBookReadPresenter;
import com.ixvimex.module_picture_book.view.PictureBookReadView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PictureBookFollowUpAct extends BaseHorizontalActivity implements PictureBookReadView {
    ReadViewPager mPager;
    TextView tvCurrent, tvSentence, tvMode;
    List<ExamInfo> data;
    ImageView ivStart, ivRecord, ivReplay, ivBack, ivMic;
    HcPageAdapter hcPageAdapter;
    private ArrayList<View> vList;
    /**
     * Current pager page; it is also the index into data and recordFiles, and it is updated only
     * in onPageSelected.
     */
    int curIndex = 0;
    /**
     * False while the user drags, and true once the pager settles or goes idle;
     * onPageScrollStateChanged uses it to spot a drag past the last page.
     */
    boolean isScrolled = false;
    RelativeLayout rlContent;
    String MODE_AUTO = "MODEAUTO", MODE_MANUAL = "MODEMANUAL";
    PictureBookReadPresenter presenter = new PictureBookReadPresenter(mContext, this);
    /**
     * Counts recordings that started without an exception; onDestroy reports it with status "3".
     */
    int recordNum = 0;
    boolean isToEnd = false;
    /**
     * Non-null only between startRecording and stopRecording; a new recorder is created for each
     * take.
     */
    private MediaRecorder mediaRecorder;
    /**
     * One thread runs the 5-second recording timers; each timer posts the recorder stop and its
     * UI changes to the main thread.
     */
    ScheduledExecutorService mScheduledExecutorService = Executors.newScheduledThreadPool(1);
    /**
     * The pending 5-second stop timer from the latest toRecord; playQusByPause cancels it to
     * abandon a take.
     */
    Future mFuture;
    /**
     * One output file per page, in the same order as data, filled by initRecord.
     */
    private List<File> recordFiles;
    private String pictureBookId;
    private String playMode = MODE_AUTO;
    /**
     * Created with the activity and set to null by release, which is why the start button checks
     * for null.
     */
    private MediaPlayer player = new MediaPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_book_activity_picture_book_follow_up);
        // Views must be looked up first, because setViewHW sizes rlContent.
        initViewId();
        requestPermission();
        setViewHW();
        setFullScene();
        // Loading is asynchronous; the pages arrive later in successGetData.
        getData();
    }

    private void initViewId() {
        mPager = findViewById(R.id.vp1);
        ivStart = findViewById(R.id.iv_start);
        ivStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After release the player is null, so taps on the start button are ignored.
                if (player == null) {
                    return;
                } else if (player.isPlaying()) {
                    pauseQus();
                } else {
                    playQusByPause();
                }
            }
        });

        tvSentence = findViewById(R.id.tv_sentence);
        ivRecord = findViewById(R.id.iv_record);
        ivRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRecord();
            }
        });
        ivReplay = findViewById(R.id.iv_replay);
        ivReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playRecording();
            }
        });
        rlContent = findViewById(R.id.rl_content);
        tvCurrent = findViewById(R.id.tv_current);
        tvMode = findViewById(R.id.tv_mode);
        tvMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode();

            }
        });
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivMic = findViewById(R.id.iv_mic);
    }

    private void requestPermission() {
        CheckPermissionsUtil checkPermissionsUtil = new CheckPermissionsUtil(this);
        checkPermissionsUtil.requestAllPermission(this);
    }

    private void getData() {
        // The book id comes as a String under the same key that PictureBookListAct uses.
        pictureBookId = getIntent().getStringExtra("/picture_book/progress/id");
        presenter.getExamData(pictureBookId, "followRead");
    }

    private void initRecord() {   // 保存录音文件
        if (data == null) {
            return;
        }
        File dir = new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC), "PictureBookFollow");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Clears takes from a previous session; only files are deleted, and subdirectories stay in
        // place.
        deleteFile(dir);
        recordFiles = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // With 3 pages this gives record0kk.amr, record1kk.amr and record2kk.amr, matched to
            // pages 0 to 2.
            File stopWordsFile = new File(dir, "record" + i + "kk.amr");
            recordFiles.add(stopWordsFile);
        }
    }

    private void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // Recurses into subdirectories, so files at any depth are removed.
            for (int i = 0; i < files.length; i++) {
                this.deleteFile(files[i]);
            }
        } else if (file.exists()) {
            file.delete();
        }
    }

    private void setViewHW() {
        setWidthHeightWithRatio(rlContent);
    }

    public void setWidthHeightWithRatio(View v) {
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Fits a 1334:750 box to the screen height, and the result is used as the width. For a
        // height of 1080: 1080*1334 = 1440720, and 1440720/750 = 1920 with integer division. On a
        // 2340-wide screen the view becomes 1920x1080; if the screen were narrower than 1920, the
        // layout would stay unchanged.
        int viewHeight = height * 1334 / 750;
        if (viewHeight > width) {
            return;
        }
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (params != null) {
            params.height = height;
            params.width = viewHeight;
            v.setLayoutParams(params);
        }
    }

    protected void setFullScene() {
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Hides the navigation bar, and the immersive flag keeps it hidden until the user swipes
        // it back.
        windowParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(windowParams);
    }

    void initRv() {
        if (data.size() < 1) {
            return;
        }
        tvCurrent.setText((curIndex + 1) + "/" + data.size());
        vList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // One page view is inflated for each ExamInfo, showing its title image.
            View v = getLayoutInflater().inflate(R.layout.v_picture_book_reading, null);
            ImageView imageView = v.findViewById(R.id.iv_picture_book);
            ImageLoaderWrapper.loadPic(mContext, data.get(i).getTitleContent().getUrl(), imageView);

            vList.add(v);
        }
        hcPageAdapter = new HcPageAdapter(vList);
        mPager.setAdapter(hcPageAdapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Playback for the new page starts at once; any pending record timer keeps running
                // until it ends.
                curIndex = position;
                tvCurrent.setText((curIndex + 1) + "/" + data.size());
                if (curIndex == data.size() - 1) {
                    // This flag is never reset; once it is true, playQus plays only the last page.
                    isToEnd = true;
                }
                tvSentence.setText(data.get(curIndex).getDescription());
                playQus();

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        isScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Going idle on the last page without settling means the user dragged
                        // against the end. In auto mode toNext then opens the finish screen. A
                        // programmatic move to the last page passes through SETTLING first, so it
                        // does not trigger this.
                        if (mPager.getCurrentItem() == mPager.getAdapter().getCount() - 1 && !isScrolled) {
                            toNext();

                        }
                        isScrolled = true;
                        break;
                }
            }

        });
        // Starts the first page's audio, because onPageSelected does not fire for the initial
        // item.
        playQus();
        tvSentence.setText(data.get(curIndex).getDescription());
    }

    private void startRecording() {
        mediaRecorder = new MediaRecorder();
        // An earlier take for this page is replaced.
        if (recordFiles.get(curIndex).exists()) {
            recordFiles.get(curIndex).delete();
        }
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        mediaRecorder.setOutputFile(recordFiles.get(curIndex).getAbsolutePath());
        Log.d("tagdd", "add:  " + recordFiles.get(curIndex).getAbsolutePath());
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            // Counted only after start succeeds; if prepare or start throws, only the stack trace
            // is logged and no recording happens.
            recordNum++;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void stopRecording() {
        // If start failed earlier, stop throws IllegalStateException, which is caught here, and
        // the recorder is still released.
        if (recordFiles.get(curIndex) != null && mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private void playRecording() {
        if (recordFiles.get(curIndex).exists()) {
            // Plays only the current page's take, and only if one has been saved.
            MediaPlayerUtil.getInstance().playFromNet(mContext, recordFiles.get(curIndex).getPath());
        }
    }

    private void playQus() {
        if (isToEnd && curIndex != data.size() - 1) {
            return;
        }
        try {
            // Reset lets the single player be reused for each page's first answer URL; prepare is
            // synchronous.
            player.reset();
            player.setLooping(false);
            ivStart.setImageResource(R.mipmap.cate_listening_read);
            player.setDataSource(data.get(curIndex).getAnswerList().get(0).getUrl());//设置要播放的文件
            player.prepare();
            player.start();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d("tagdd", "player stop");
                    toRecord();

                }
            });
        } catch (Exception e) {
            // If there is no audio URL or playback fails, the code goes straight to recording, so
            // the session keeps moving.
            toRecord();
        }
    }

    private void toRecord() {
        // Stops the sample audio so it does not play into the microphone.
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        startRecording();
        ivStart.setImageResource(R.mipmap.cateread_open);
        // After 5 seconds this shows the record and replay buttons again, hides the mic, advances
        // with toNext and stops the recorder. The stop and the UI work are posted to the main
        // thread.
        mFuture = mScheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopRecording();
                        ivRecord.setVisibility(View.VISIBLE);
                        ivReplay.setVisibility(View.VISIBLE);
                        ivMic.setVisibility(View.GONE);
                        toNext();
                    }
                });
            }
        }, 5, TimeUnit.SECONDS);
        // The record and replay buttons stay hidden while the mic icon shows, until the timer or
        // playQusByPause restores them.
        ivRecord.setVisibility(View.GONE);
        ivReplay.setVisibility(View.GONE);
        ivMic.setVisibility(View.VISIBLE);
        ImageLoaderWrapper.loadPic(mContext, R.mipmap.picture_mic, ivMic);
    }

    private void playQusByPause() {
        try {
            // After a stop, start is not a valid MediaPlayer call and throws, so the catch starts
            // a new recording instead.
            player.start();
            ivStart.setImageResource(R.mipmap.cate_listening_read);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    toRecord();

                }
            });
            // Resuming during a take cancels the timer, so no auto advance happens, and the
            // partial recording is stopped.
            if (mFuture != null && !mFuture.isDone()) {
                mFuture.cancel(true);
                ivRecord.setVisibility(View.VISIBLE);
                ivReplay.setVisibility(View.VISIBLE);
                ivMic.setVisibility(View.GONE);
                stopRecording();
            }
        } catch (Exception e) {
            toRecord();

        }
    }

    private void pauseQus() {
        if (player.isPlaying()) {
            player.pause();
            ivStart.setImageResource(R.mipmap.cateread_open);
        }
    }

    private void toNext() {
        // In manual mode, neither the timer nor a drag past the end changes the page; the user
        // swipes by hand.
        if (playMode.equals(MODE_MANUAL)) {
            return;
        }
        if (mPager.getCurrentItem() < vList.size() - 1) {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        } else {
            // Prevents the finish screen from opening again when the activity is already closing.
            if (!isFinishing()) {
                startActivity(new Intent(mContext, PictureBookFinishAct.class).putExtra("/picture_book/progress/id", pictureBookId));
            }
            finish();
        }

    }

    /**
     * Switches between the two modes and sets the matching manual or auto label.
     */
    private void setMode() {
        if (playMode.equals(MODE_AUTO)) {
            playMode = MODE_MANUAL;
            tvMode.setText("手动");
        } else {
            playMode = MODE_AUTO;
            tvMode.setText("自动");
        }
    }


    @Override
    public void successGetData(List<ExamInfo> data) {
        this.data = data;
        // Sends status with empty values when the data arrives; the end status is sent in
        // onDestroy.
        presenter.sendStatus(pictureBookId, "", "");
        // Must come before initRv, because initRv's playback can reach startRecording, which
        // indexes recordFiles.
        initRecord();
        initRv();
    }


    @Override
    protected void onDestroy() {
        presenter.sendStatus(pictureBookId, "3", recordNum + "");
        super.onDestroy();
        release();
        // shutdownNow drops a pending timer, so its UI work does not run after destruction.
        mScheduledExecutorService.shutdownNow();
        if (mediaRecorder != null) {
            stopRecording();
        }
    }

    public void release() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }
}
