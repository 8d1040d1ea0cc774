/*
 * Binds lesson records to grid rows of item_lesson_record_list, showing the level name, lesson
 * name, start date and cover image. The list given to the constructor is kept by reference and
 * changed in place by setNewData and addData. Neither of those notifies, so callers must call
 * notifyDataSetChanged afterwards. Tapping a row's review text starts ReviewHerizontalActivity
 * with that row's record.
 */
package com.evrinix.spokenstar.modules.lesson;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrinix.spokenstar.modules.ActivityResult;
import com.evrinix.spokenstar.R;
import com.evrinix.spokenstar.SpokenStarApplication;
import com.evrinix.spokenstar.modules.course.review.ReviewHerizontalActivity;
import com.ixvimex.commonsdk.base.utils.TimeUtils;

import java.util.List;

public class LessonRecordAdapter extends BaseAdapter {

    /**
     * This is the same list object the caller passed in, not a copy, so changes here are seen by
     * that caller and the other way round.
     */
    private final List<LessonRecord> mLessonRecordList;
    private Context mContext;

    public LessonRecordAdapter(Context context,List<LessonRecord> lessonRecordList){
        mContext = context;
        mLessonRecordList = lessonRecordList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no rows instead of failing.
        return mLessonRecordList == null ? 0 : mLessonRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        if(mLessonRecordList == null){
            return null;
        }
        // Positions out of range, including negative ones, return null instead of throwing.
        if(position >= 0 && position < mLessonRecordList.size()){
            return mLessonRecordList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not stay with a record across setNewData or
        // addData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating with attachToRoot false lets the GridView attach the row itself. The holder is
        // cached in the row's tag, so recycled rows skip the child lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lesson_record_list, parent, false);
            holder = findViewById(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For an empty list or a null record, the row is returned without rebinding its views.
        if (mLessonRecordList == null || mLessonRecordList.isEmpty()) {
            return convertView;
        }

        final LessonRecord lessonRecord = mLessonRecordList.get(position);
        if (lessonRecord == null) {
            return convertView;
        }

        holder.tv_lesson_category.setText(lessonRecord.courseLevelName);
        holder.tv_lesson_record_name.setText(lessonRecord.courseLessonName);
        holder.tv_lesson_record_time.setText(TimeUtils.getYYYMMDD(lessonRecord.lessonStartTime));
        // The listener is replaced on every bind, so a recycled row opens the record now at its
        // position, not the one it showed before.
        holder.tv_qu_fu_xi.setOnClickListener(v -> {

            Intent intent = new Intent(mContext, ReviewHerizontalActivity.class);
            intent.putExtra(ActivityResult.RequestCode, ActivityResult.RequestCode_LessonRecordHerizontalActivity);
            // Because LessonRecord is Serializable, the whole record can travel as an extra under
            // the key lesson_record.
            intent.putExtra("lesson_record", lessonRecord);
            mContext.startActivity(intent);

        });
        // The cover loads through the shared ImageLoader with the application's home picture
        // display options.
        ImageLoader.getInstance().displayImage(lessonRecord.courseLessonCoverUrl,
                holder.iv_lesson_record_cover, SpokenStarApplication.getInstance().mDisplayImageSettings.getOptions_home_pic());
        return convertView;
    }

    private ViewHolder findViewById(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.iv_lesson_record_cover = (ImageView) convertView.findViewById(R.id.iv_lesson_record_cover);
        holder.tv_lesson_category = (TextView) convertView.findViewById(R.id.tv_lesson_category);
        holder.tv_lesson_record_name = (TextView) convertView.findViewById(R.id.tv_lesson_record_name);
        holder.tv_lesson_record_time = (TextView) convertView.findViewById(R.id.tv_lesson_record_time);
        holder.tv_qu_fu_xi = (TextView) convertView.findViewById(R.id.tv_qu_fu_xi);

        return holder;
    }

    /**
     * Replaces the contents of the shared list in place. A null argument leaves it unchanged,
     * while an empty argument empties it.
     */
    public void setNewData(List<LessonRecord> lessonRecordList) {
        if (lessonRecordList == null) {
            return;
        }

        mLessonRecordList.clear();
        for (LessonRecord lessonRecord : lessonRecordList) {
            mLessonRecordList.add(lessonRecord);
        }
    }

    /**
     * Appends after the existing rows; for example, 20 rows plus a page of 5 gives 25. Nothing
     * happens if either list is null.
     */
    public void addData(List<LessonRecord> lessonRecordList) {
        if (lessonRecordList == null || mLessonRecordList == null) {
            return;
        }

        for (LessonRecord lessonRecord : lessonRecordList) {
            mLessonRecordList.add(lessonRecord);
        }
    }

    /**
     * Holds a row's child views, built once per inflated row by findViewById and kept in that
     * row's tag.
     */
    class ViewHolder{
        ImageView iv_lesson_record_cover;
        TextView tv_lesson_category;
        TextView tv_lesson_record_name;
        TextView tv_lesson_record_time;
        TextView tv_qu_fu_xi;

    }
}
