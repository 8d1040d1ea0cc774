/*
 * Binds each LessonRecord to a study-record row. The row shows the cover image, the formatted
 * start time, the teacher and the lesson name. It also shows a status badge picked from the status
 * code, and a re-look label whose visibility depends on reminisce and on the shared
 * CommonConstant.userSetting.isNewUser flag.
 */
package com.ixvimex.modulel_mine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.TimeUtils;
import com.ixvimex.modulel_mine.R;
import com.ixvimex.modulel_mine.bean.LessonRecord;

public class StudyrecordAdapter extends AbsAdapter<LessonRecord> {

    private Context mContext;

    public StudyrecordAdapter(Context context) {
        super(context, R.layout.mine_item_study_record_new, null);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LessonRecord item) {
        ImageView imageView = helper.getView(R.id.iv_lesson);
        // The thumbnail comes from coverImageUrl, not from courseLessonCoverUrl.
        ImageLoaderWrapper.loadRoundCornerPicWithNoDefault(mContext, item.coverImageUrl, imageView);

        helper.setText(R.id.tv_time, "上课时间： " + TimeUtils.getYYYMMDDHHMM(item.startTime));
        helper.setText(R.id.tv_teacher, "上课老师： " + item.teacherName);
        helper.setText(R.id.tv_name, item.courseLessonName);

        // status is a string code from LessonRecordStatus and must not be null, because switching
        // on a null String throws. Only "5", "4", "2" and "1" set the badge; other codes clear its
        // text and background.
        switch (item.status){
            case "5":
                helper.setText(R.id.tv_status, "已完成");
                helper.setBackgroundRes(R.id.tv_status, R.drawable.mine_bg_status_finish);
                break;

            case "4":
                helper.setText(R.id.tv_status, "待复习");
                helper.setBackgroundRes(R.id.tv_status, R.drawable.mine_bg_status_review);
                break;

            case "2":
                helper.setText(R.id.tv_status, "待练习");
                helper.setBackgroundRes(R.id.tv_status, R.drawable.mine_bg_status_to_practice);
                break;

            case "1":
                helper.setText(R.id.tv_status, "待上课");
                helper.setBackgroundRes(R.id.tv_status, R.drawable.mine_bg_status_wait_clazz);
                break;

            // Rows are recycled, so the badge has to be reset here. Otherwise a reused row would
            // keep the text and colour of its previous lesson. Codes "3" and "0" from
            // LessonRecordStatus land in this branch.
            default:
                helper.setText(R.id.tv_status, "");
                helper.setBackgroundRes(R.id.tv_status, 0);
                break;
        }


        // When reminisce is 0, returning users see the label and new users lose it with GONE,
        // which keeps no space. Any other value hides the label with INVISIBLE, which keeps its
        // space. For example, reminisce 1 with isNewUser true gives INVISIBLE, because the outer
        // check decides first.
        TextView reLook = helper.getView(R.id.tv_re_look);
        if (item.reminisce == 0) {
            if (CommonConstant.userSetting.isNewUser) {
                reLook.setVisibility(View.GONE);
            } else {
                reLook.setVisibility(View.VISIBLE);
            }
        } else {
            reLook.setVisibility(View.INVISIBLE);
        }
    }
}
