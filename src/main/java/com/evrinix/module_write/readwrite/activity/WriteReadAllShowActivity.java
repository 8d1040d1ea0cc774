/*
 * Lets the learner open finished works from a three-day lesson. The WriteProgressBean passed in
 * the intent supplies the id that the presenter uses to load an AllShowInfo, and a non-null result
 * is kept in the data field. Each of the five day buttons reads its own batch number from that
 * field and opens WriteReadShowAct with it. If the data has not arrived or that batch number is
 * empty, the button shows a toast instead.
 */
package com.evrinix.module_write.readwrite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.bean.AllShowInfo;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.presenter.WriteAllShowPresenter;
import com.evrinix.module_write.readwrite.view.WriteAllShowView;

public class WriteReadAllShowActivity extends BaseHorizontalActivity implements WriteAllShowView {
    /**
     * Extra key under which the caller puts a serializable WriteProgressBean;
     * WriteReadGameActivity reads its bean under the same key string.
     */
    public static String READ_WRITE_ID = "WRITE_DATA";

    ImageView ivShowDay1;
    ImageView ivShowDay2Chant;
    ImageView ivShowDay2Follow;

    ImageView ivShowDay3Follow;
    ImageView ivSHowDay3Chant;

    ImageView ivBack;

    WriteAllShowPresenter presenter = new WriteAllShowPresenter(this, this);
    private WriteProgressBean mProgressBean;
    /**
     * Null until onSuccessGetData delivers a result, and every show button checks it first, so
     * taps made before the response only show the toast.
     */
    AllShowInfo data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_activity_read_all_show);
        findView();
        Intent intent = getIntent();
        if (intent != null) {
            // The bean's id selects the lesson record the presenter loads works for.
            mProgressBean = (WriteProgressBean) intent.getSerializableExtra(READ_WRITE_ID);
            presenter.getShowAllWorks(mProgressBean.getId());
        }
        setClick();
    }

    private void findView() {
        ivShowDay2Follow = findViewById(R.id.iv_show_day2_follow);
        ivShowDay2Chant = findViewById(R.id.iv_show_day2_chant);
        ivShowDay1 = findViewById(R.id.iv_show_day1_chant);

        ivShowDay3Follow = findViewById(R.id.iv_show_day3_follow);
        ivSHowDay3Chant = findViewById(R.id.iv_show_day3_chant);

        ivBack = findViewById(R.id.iv_back);

    }

    public void setClick() {
        ivShowDay1.setOnClickListener(v -> {
            // A null or empty batch number means that part of the day has nothing to show, so
            // nothing is opened; each button repeats this check with its own getter.
            if (data == null || TextUtils.isEmpty(data.getDayOneNum())) {
                ToastUtils.show("请完成第一天的律动时光");
                return;
            }
            // Every button on this screen passes SHOWRETRY as true along with its batch number.
            startActivity(new Intent(mContext, WriteReadShowAct.class).putExtra(WriteReadShowAct.BATCH_NUM, data.getDayOneNum()).putExtra(WriteReadShowAct.SHOWRETRY, true));
        });

        ivShowDay2Follow.setOnClickListener(v -> {
            if (data == null || TextUtils.isEmpty(data.getDayTwoNum())) {
                ToastUtils.show("请完成第二天的自由跟读");
                return;
            }
            startActivity(new Intent(mContext, WriteReadShowAct.class).putExtra(WriteReadShowAct.BATCH_NUM, data.getDayTwoNum()).putExtra(WriteReadShowAct.SHOWRETRY, true));
        });
        // Day two and day three each have two works, follow-up and rhythm, and each has its own
        // batch number getter.
        ivShowDay2Chant.setOnClickListener(v -> {
            if (data == null || TextUtils.isEmpty(data.getDayTwoRhythmNum())) {
                ToastUtils.show("请完成第二天的律动时光");
                return;
            }
            startActivity(new Intent(mContext, WriteReadShowAct.class).putExtra(WriteReadShowAct.BATCH_NUM, data.getDayTwoRhythmNum()).putExtra(WriteReadShowAct.SHOWRETRY, true));
        });

        ivShowDay3Follow.setOnClickListener(v -> {
            if (data == null || TextUtils.isEmpty(data.getDayThreeNum())) {
                ToastUtils.show("请完成第三天的自由跟读");
                return;
            }
            startActivity(new Intent(mContext, WriteReadShowAct.class).putExtra(WriteReadShowAct.BATCH_NUM, data.getDayThreeNum()).putExtra(WriteReadShowAct.SHOWRETRY, true));
        });
        ivSHowDay3Chant.setOnClickListener(v -> {
            if (data == null || TextUtils.isEmpty(data.getDayThreeRhythmNum())) {
                ToastUtils.show("请完成第三天的律动时光");
                return;
            }
            startActivity(new Intent(mContext, WriteReadShowAct.class).putExtra(WriteReadShowAct.BATCH_NUM, data.getDayThreeRhythmNum()).putExtra(WriteReadShowAct.SHOWRETRY, true));
        });

        ivBack.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public void onSuccessGetData(AllShowInfo data) {
        // A null response keeps any earlier data rather than clearing it, so the buttons keep
        // using the last good result.
        if (data == null) {
            return;
        }
        this.data = data;
    }

}
