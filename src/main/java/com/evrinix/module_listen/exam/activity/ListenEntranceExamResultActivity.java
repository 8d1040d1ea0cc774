/*
 * Shows the result of an entrance exam. It reads the correct and wrong question IDs and the step
 * index from the launching intent, asks the presenter for the result, and fills the screen when
 * successGetData is called back. The main text button and the back icon close the screen only once
 * data has arrived, and the star image reflects the returned score.
 */
package com.evrinix.module_listen.exam.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.exam.bean.ListenEntranceExamResultInfo;
import com.evrinix.module_listen.exam.presenter.ListenEntranceExamResultPresenter;
import com.evrinix.module_listen.exam.view.ListenEntranceExamResultView;

public class ListenEntranceExamResultActivity extends BaseHorizontalActivity implements ListenEntranceExamResultView {


    public static String TRUE_ACCESS = "trueAssess";//题目答对的题目ID，以逗号分割
    /**
     * Intent key for the wrong question IDs, built like TRUE_ACCESS with a trailing comma, e.g.
     * "4,9,".
     */
    public static String FALSE_ACCESS = "falseAssess";
    /**
     * Intent key for the current page index, passed as a string.
     */
    public static String NOW_STEPS = "nowSteps";
    TextView tvScore;
    TextView tvSuggestionLevel;
    TextView tvDescription;
    TextView tvMain;
    ImageView ivBack;
    ListenEntranceExamResultPresenter presenter;
    private String trueAssess;
    private String falseAssess;
    private String nowSteps;
    ListenEntranceExamResultInfo data;
    String fromact = "from_main";
    ImageView ivStar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_activity_entrance_exam_result);
        findView();
        // The extras must be read before the request, because getResult receives the three fields
        // that initData fills. A missing extra leaves its field null.
        initData();
        presenter = new ListenEntranceExamResultPresenter(this, this);
        presenter.getResult(nowSteps, trueAssess, falseAssess);
        // fromact is read after the request has started, and it is only logged by the temporary
        // click handler below.
        fromact = getIntent().getStringExtra(ListenExamActivity.FROM_ACT);
        // successGetData replaces this handler with one that finishes the activity.
        tvMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("tagdd", "FROM:" + fromact);
                fromact.equals(ListenExamActivity.FROM_MAIN);
            }
        });
    }

    private void findView() {
        tvDescription = (TextView) findViewById(R.id.tv_description);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvSuggestionLevel = (TextView) findViewById(R.id.tv_suggestionLevel);
        tvMain = (TextView) findViewById(R.id.tv_main);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivStar = (ImageView) findViewById(R.id.iv_star);
    }

    private void initData() {
        trueAssess = getIntent().getStringExtra(TRUE_ACCESS);
        falseAssess = getIntent().getStringExtra(FALSE_ACCESS);
        nowSteps = getIntent().getStringExtra(NOW_STEPS);

    }

    @Override
    public void successGetData(ListenEntranceExamResultInfo data) {
        this.data = data;
        tvDescription.setText(data.getDescription());
        tvSuggestionLevel.setText(data.getSuggestionLevel());
        // The main button is revealed only here, once result data is present.
        tvMain.setVisibility(View.VISIBLE);
        tvMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initStar();
    }

    /**
     * Maps the score string to a star image: "1" through "5" pick the matching picture. Null or
     * any other value, such as "0" or "6", falls back to five stars.
     */
    private void initStar() {
        if (data.getScore() != null) {
            if (data.getScore().equals("1")) {
                ivStar.setImageResource(R.mipmap.xingxing_1);
            } else if (data.getScore().equals("2")) {
                ivStar.setImageResource(R.mipmap.xingxing_2);
            } else if (data.getScore().equals("3")) {
                ivStar.setImageResource(R.mipmap.xingxing_3);
            } else if (data.getScore().equals("4")) {
                ivStar.setImageResource(R.mipmap.xingxing_4);
            } else if (data.getScore().equals("5")) {
                ivStar.setImageResource(R.mipmap.xingxing_5);
            } else {
                ivStar.setImageResource(R.mipmap.xingxing_5);
            }
        } else {
            ivStar.setImageResource(R.mipmap.xingxing_5);
        }
    }
}
