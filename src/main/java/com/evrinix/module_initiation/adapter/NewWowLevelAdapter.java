/*
 * Binds the same lesson layout as InitiationLessonAdapter, switching each row between a lesson
 * card and a unit header by typeItem. Only visibility changes between the two, so the lesson name,
 * cover and lock are bound for every row, headers included.
 */
package com.evrinix.module_initiation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.evrinix.module_initiation.R;
import com.evrinix.module_initiation.bean.InitiationEnlightenLessonDto;

public class NewWowLevelAdapter extends AbsAdapter<InitiationEnlightenLessonDto> {
    private Context mContext;

    public NewWowLevelAdapter(Context mContext) {
        super(mContext, R.layout.initiation_item_initation_lesson, null);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, final InitiationEnlightenLessonDto item) {
        RelativeLayout rlUnit = helper.getView(R.id.rl_unit);
        RelativeLayout rlLesson = helper.getView(R.id.rl_lesson);

        if(item.getTypeItem() == InitiationEnlightenLessonDto.TYPE_LESSON){
            rlLesson.setVisibility(View.VISIBLE);
            rlUnit.setVisibility(View.GONE);
        }else{
            // A unit name that is null or empty is not written, leaving the header with a recycled
            // view's earlier text.
            if(!TextUtils.isEmpty(item.getUnitName())){
                helper.setText(R.id.tv_unit,item.getUnitName());
            }
            rlLesson.setVisibility(View.GONE);
            rlUnit.setVisibility(View.VISIBLE);
        }

        helper.setText(R.id.tv_lesson, item.getName());
        ImageView ivLesson = helper.getView(R.id.iv_lesson);
        // No cover file means no load, so the image view keeps whatever it held.
        if (item.getCoverFile() != null) {
            ImageLoaderWrapper.loadRoundCornerPicWithNoDefault(mContext, item.getCoverFile().getAssembledUrl(), ivLesson,30);
        }

        ImageView ivLock = helper.getView(R.id.iv_lock);
        // Both branches set lock visibility, keeping locked and unlocked rows correct after
        // recycling.
        if (item.isLocked()){
            ivLock.setVisibility(View.VISIBLE);
        }else{
            ivLock.setVisibility(View.GONE);
        }
    }
}
