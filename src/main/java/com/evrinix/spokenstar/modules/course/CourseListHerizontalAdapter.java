/*
 * Shows a flat list of Course records as rows of up to three lesson cards in an Android list view.
 * setData empties the shared CoursePart list and regroups the courses into consecutive triples
 * through convertLessonPartList. getView then binds each slot of a row with one of three
 * near-identical setupViewPart methods and hides slots that have no course. On each card, the lock
 * flag decides whether its buttons get click handlers, which pass the course to the navigation
 * methods of the AdapterView contract, and the class status decides which buttons and which label
 * show. Row views are recycled through a ViewHolder kept in the view tag.
 */
package com.evrinix.spokenstar.modules.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.util.AppLog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrinix.spokenstar.R;
import com.evrinix.spokenstar.SpokenStarApplication;
import com.evrinix.spokenstar.modules.course.view.CoursePart;
import com.ixvimex.commonsdk.base.utils.TimeUtils;

import java.util.List;

public class CourseListHerizontalAdapter extends BaseAdapter {
    private static final String TAG = "CourseListHerizontalAdapter";
    /**
     * The context is used only to get a LayoutInflater for new rows.
     */
    private Context mContext;
    /**
     * Receives every navigation request from the card buttons; the adapter itself starts no
     * screens.
     */
    private CourseListContract.AdapterView mView;
    /**
     * Holds one CoursePart per row, each carrying up to three courses. This is the same list
     * object passed to the constructor, so clear and setData empty and refill the caller's own
     * list.
     */
    private List<CoursePart> mCoursePartList;

    public CourseListHerizontalAdapter(Context mContext, CourseListContract.AdapterView adapterView, List<CoursePart> coursePartList) {
        this.mContext = mContext;
        this.mView = adapterView;
        this.mCoursePartList = coursePartList;
    }

    /**
     * Empties the rows but does not notify the list view, so the caller must refresh it; a null
     * list is tolerated here.
     */
    public void clear() {
        if (mCoursePartList != null) {
            mCoursePartList.clear();
        }
    }

    public List<CoursePart> getData() {
        return mCoursePartList;
    }

    /**
     * Replaces all rows with the courses regrouped three per row; for example, seven courses
     * become three rows, and the last row holds one course. A null argument leaves the list empty.
     * Nothing is redrawn until the caller notifies the list view.
     */
    public void setData(List<Course> lessins) {
        mCoursePartList.clear();
        convertLessonPartList(mCoursePartList, lessins);
    }

    @Override
    public int getCount() {
        // Counts rows, not courses: seven courses give a count of three.
        return mCoursePartList == null ? 0 : mCoursePartList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mCoursePartList == null) {
            return null;
        }
        // Out-of-range positions, negatives included, return null instead of throwing.
        return (position < 0 || position >= mCoursePartList.size()) ? null : mCoursePartList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids follow positions and change meaning after
        // setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLog.d(TAG, "getView");
        ViewHolder viewHolder = null;

        // A new row is inflated and its children are looked up only once; storing the ViewHolder
        // in the tag lets recycled rows skip those lookups.
        if (convertView == null) {
            AppLog.d(TAG, "getView convertView == null");
            // Passing the parent with attachToRoot false applies the layout params from the XML
            // while leaving it to the list view to add the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course_part_list, parent, false);
            viewHolder = findViewById(convertView);
            convertView.setTag(viewHolder);
        } else {
            AppLog.d(TAG, "getView convertView != null");
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 设置item数据
        AppLog.d(TAG, "getView mCoursePartList.size:" + mCoursePartList.size());
        // 每一个part里面含有3个课程数据
        final CoursePart coursePart = mCoursePartList.get(position);

        // 设置第一个课程视图
        if (coursePart.course1 != null) {
            // Each slot's visibility is set again on every bind, because a recycled row may still
            // show the state of an earlier row.
            viewHolder.ll_part1.setVisibility(View.VISIBLE);
            setupViewPart1(viewHolder, coursePart.course1);
            AppLog.d(TAG, "coursePart.course1 != null");
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so a last row with one or
            // two courses keeps its cards in the same columns as full rows.
            viewHolder.ll_part1.setVisibility(View.INVISIBLE);
            AppLog.d(TAG, "coursePart.course1 == null");
        }

        // 设置第二个课程视图
        if (coursePart.course2 != null) {
            viewHolder.ll_part2.setVisibility(View.VISIBLE);
            setupViewPart2(viewHolder, coursePart.course2);
            AppLog.d(TAG, "coursePart.course2 != null");
        } else {
            viewHolder.ll_part2.setVisibility(View.INVISIBLE);
            AppLog.d(TAG, "coursePart.course2 == null");
        }

        // 设置第三个课程视图
        if (coursePart.course3 != null) {
            viewHolder.ll_part3.setVisibility(View.VISIBLE);
            AppLog.d(TAG, "coursePart.course3 != null");
            setupViewPart3(viewHolder, coursePart.course3);
        } else {
            AppLog.d(TAG, "coursePart.course3 == null");
            viewHolder.ll_part3.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Binds the third card of a row. setupViewPart1 and setupViewPart2 apply the same rules to
     * their own slots and differ only in which holder fields they touch.
     */
    private void setupViewPart3(ViewHolder viewHolder, final Course course) {
        // The whole course is serialized to JSON only to be written to the debug log.
        Gson gson = new Gson();
        String json = gson.toJson(course);
        AppLog.d(TAG, "setupViewPart3 course:" + json);
        // This "lesson N" text stays only when the status matches none of the branches below. Wait
        // and absent hide the label, and finish and appointment overwrite it.
        viewHolder.tv_yue_ke_flag3.setText("lesson " + course.sortOrder);
        viewHolder.tv_lesson_name3.setText(course.courseLessonName);
        // Only the exact string "false" unlocks the card; null or any other value, "FALSE"
        // included, takes the locked branch.
        if ("false".equals(course.locked)) {
            viewHolder.iv_lock_cover3.setVisibility(View.GONE);
            viewHolder.iv_lock_icon3.setVisibility(View.GONE);
            viewHolder.btn_yueke3.setBackgroundResource(R.drawable.btn_yue_ke_back);
            // Listeners are set again on each bind, and each lambda captures this course, so a
            // recycled row always sends the course it now shows.
            viewHolder.btn_yueke3.setOnClickListener(v -> {
                AppLog.d(TAG, "btn_yueke3");
                mView.gotoSelectLessonHerizontalActivity(course);
            });
            viewHolder.btn_shangke3.setOnClickListener(v -> {
                AppLog.d(TAG, "btn_shangke3");
                mView.gotoClassRoomHerizontalActivity(course);
            });
            viewHolder.btn_yuxi3.setOnClickListener(v -> {
                AppLog.d(TAG, "btn_yuxi3");
                mView.gotoPreviewHerizontalActivity(course);
            });
            viewHolder.btn_fuxi3.setOnClickListener(v -> {
                AppLog.d(TAG, "btn_fuxi3");
                mView.gotoReviewHerizontalActivity(course);
            });
            // The small booking button, shown only for finished lessons, opens the same lesson
            // selection as the large one.
            viewHolder.btn_small_yueke3.setOnClickListener(v -> {
                AppLog.d(TAG, "btn_small_yueke3");
                mView.gotoSelectLessonHerizontalActivity(course);
            });
        } else {
            viewHolder.iv_lock_cover3.setVisibility(View.VISIBLE);
            viewHolder.iv_lock_icon3.setVisibility(View.VISIBLE);
            // A locked card gets the gray background while its buttons stay visible according to
            // status below, but they do nothing when tapped.
            viewHolder.btn_yueke3.setBackgroundResource(R.drawable.btn_gray_big);
            // Clearing every listener stops a locked card from keeping handlers left by an
            // unlocked course that used the same recycled row.
            viewHolder.btn_yueke3.setOnClickListener(null);
            viewHolder.btn_shangke3.setOnClickListener(null);
            viewHolder.btn_yuxi3.setOnClickListener(null);
            viewHolder.btn_fuxi3.setOnClickListener(null);
            viewHolder.btn_small_yueke3.setOnClickListener(null);
        }

        // Status chooses which buttons show. Wait or absent shows only the large booking button.
        // Finish shows review and the small booking button with a gray label. Appointment shows
        // preview and class entry with a blue label holding the start time. Any other value
        // changes none of these visibilities.
        if ("wait".equals(course.courseLessonClassStatus) || "absent".equals(course.courseLessonClassStatus)) {
            // 没有预约
            viewHolder.btn_yueke3.setVisibility(View.VISIBLE);
            viewHolder.btn_shangke3.setVisibility(View.GONE);
            viewHolder.btn_fuxi3.setVisibility(View.GONE);
            viewHolder.btn_yuxi3.setVisibility(View.GONE);
            viewHolder.btn_small_yueke3.setVisibility(View.GONE);
            viewHolder.tv_yue_ke_flag3.setVisibility(View.GONE);
        } else if ("finish".equals(course.courseLessonClassStatus)) {
            viewHolder.btn_yueke3.setVisibility(View.GONE);
            viewHolder.btn_yuxi3.setVisibility(View.GONE);
            viewHolder.btn_fuxi3.setVisibility(View.VISIBLE);
            viewHolder.btn_shangke3.setVisibility(View.GONE);
            viewHolder.btn_small_yueke3.setVisibility(View.VISIBLE);
            viewHolder.tv_yue_ke_flag3.setVisibility(View.VISIBLE);
            viewHolder.tv_yue_ke_flag3.setBackgroundResource(R.mipmap.lable_course_gray);
            viewHolder.tv_yue_ke_flag3.setText("课程结束");
        } else if ("appointment".equals(course.courseLessonClassStatus)) {
            // 已经预约
            viewHolder.btn_yueke3.setVisibility(View.GONE);
            viewHolder.btn_yuxi3.setVisibility(View.VISIBLE);
            viewHolder.btn_fuxi3.setVisibility(View.GONE);
            viewHolder.btn_shangke3.setVisibility(View.VISIBLE);
            viewHolder.btn_small_yueke3.setVisibility(View.GONE);
            viewHolder.tv_yue_ke_flag3.setVisibility(View.VISIBLE);
            viewHolder.tv_yue_ke_flag3.setBackgroundResource(R.mipmap.lable_course_blue);
            // The label shows the lesson start time as TimeUtils.getMMDDhhmm formats it.
            String mmddhhmm = TimeUtils.getMMDDhhmm(course.lessonStartTime);
            viewHolder.tv_yue_ke_flag3.setText(mmddhhmm);
        }
        // The cover image loads through Universal Image Loader with the display options held by
        // the application instance; this runs for every status and lock state.
        ImageLoader.getInstance().displayImage(course.courseLessonCoverUrl, viewHolder.iv_cover3, SpokenStarApplication.getInstance().mDisplayImageSettings.getOptions_point_pic());
    }

    /**
     * Same binding as setupViewPart3, applied to the views of the second slot.
     */
    private void setupViewPart2(ViewHolder viewHolder, final Course course) {
        Gson gson = new Gson();
        String json = gson.toJson(course);
        AppLog.d(TAG, "setupViewPart2 course:" + json);
        viewHolder.tv_yue_ke_flag2.setText("lesson " + course.sortOrder);
        viewHolder.tv_lesson_name2.setText(course.courseLessonName);
        if ("false".equals(course.locked)) {
            viewHolder.iv_lock_cover2.setVisibility(View.GONE);
            viewHolder.iv_lock_icon2.setVisibility(View.GONE);
            viewHolder.btn_yueke2.setBackgroundResource(R.drawable.btn_yue_ke_back);
            viewHolder.btn_yueke2.setOnClickListener(v -> {
                AppLog.d(TAG, "btn_yueke2");
                mView.gotoSelectLessonHerizontalActivity(course);
            });
            viewHolder.btn_shangke2.setOnClickListener(v -> {
                AppLog.d(TAG, "btn_shangke2");
                mView.gotoClassRoomHerizontalActivity(course);
            });
            viewHolder.btn_yuxi2.setOnClickListener(v -> {
                AppLog.d(TAG, "btn_yuxi2");
                mView.gotoPreviewHerizontalActivity(course);
            });
            viewHolder.btn_fuxi2.setOnClickListener(v -> {
                AppLog.d(TAG, "btn_fuxi2");
                mView.gotoReviewHerizontalActivity(course);
            });
            viewHolder.btn_small_yueke2.setOnClickListener(v -> {
                AppLog.d(TAG, "btn_small_yueke2");
                mView.gotoSelectLessonHerizontalActivity(course);
            });
        } else {
            viewHolder.iv_lock_cover2.setVisibility(View.VISIBLE);
            viewHolder.iv_lock_icon2.setVisibility(View.VISIBLE);
            viewHolder.btn_yueke2.setBackgroundResource(R.drawable.btn_gray_big);
            viewHolder.btn_yueke2.setOnClickListener(null);
            viewHolder.btn_shangke2.setOnClickListener(null);
            viewHolder.btn_yuxi2.setOnClickListener(null);
            viewHolder.btn_fuxi2.setOnClickListener(null);
            viewHolder.btn_small_yueke2.setOnClickListener(null);
        }

        if ("wait".equals(course.courseLessonClassStatus) || "absent".equals(course.courseLessonClassStatus)) {
            // 没有预约
            viewHolder.btn_yueke2.setVisibility(View.VISIBLE);
            viewHolder.btn_shangke2.setVisibility(View.GONE);
            viewHolder.btn_fuxi2.setVisibility(View.GONE);
            viewHolder.btn_yuxi2.setVisibility(View.GONE);
            viewHolder.btn_small_yueke2.setVisibility(View.GONE);
            viewHolder.tv_yue_ke_flag2.setVisibility(View.GONE);
        } else if ("finish".equals(course.courseLessonClassStatus)) {
            viewHolder.btn_yueke2.setVisibility(View.GONE);
            viewHolder.btn_yuxi2.setVisibility(View.GONE);
            viewHolder.btn_fuxi2.setVisibility(View.VISIBLE);
            viewHolder.btn_shangke2.setVisibility(View.GONE);
            viewHolder.btn_small_yueke2.setVisibility(View.VISIBLE);
            viewHolder.tv_yue_ke_flag2.setVisibility(View.VISIBLE);
            viewHolder.tv_yue_ke_flag2.setBackgroundResource(R.mipmap.lable_course_gray);
            viewHolder.tv_yue_ke_flag2.setText("课程结束");
        } else if ("appointment".equals(course.courseLessonClassStatus)) {
            // 已经预约
            viewHolder.btn_yueke2.setVisibility(View.GONE);
            viewHolder.btn_yuxi2.setVisibility(View.VISIBLE);
            viewHolder.btn_fuxi2.setVisibility(View.GONE);
            viewHolder.btn_shangke2.setVisibility(View.VISIBLE);
            viewHolder.btn_small_yueke2.setVisibility(View.GONE);
            viewHolder.tv_yue_ke_flag2.setVisibility(View.VISIBLE);
            viewHolder.tv_yue_ke_flag2.setBackgroundResource(R.mipmap.lable_course_blue);
            String mmddhhmm = TimeUtils.getMMDDhhmm(course.lessonStartTime);
            viewHolder.tv_yue_ke_flag2.setText(mmddhhmm);
        }
        ImageLoader.getInstance().displayImage(course.courseLessonCoverUrl, viewHolder.iv_cover2, SpokenStarApplication.getInstance().mDisplayImageSettings.getOptions_point_pic());
    }

    /**
     * Same binding for the first slot; its listeners are set in a different order from the other
     * slots, which does not change the result.
     */
    private void setupViewPart1(ViewHolder viewHolder, final Course course) {
        Gson gson = new Gson();
        String json = gson.toJson(course);
        AppLog.d(TAG, "setupViewPart1 course:" + json);
        viewHolder.tv_yue_ke_flag1.setText("lesson " + course.sortOrder);
        viewHolder.tv_lesson_name1.setText(course.courseLessonName);
        if ("false".equals(course.locked)) {
            viewHolder.iv_lock_cover1.setVisibility(View.GONE);
            viewHolder.iv_lock_icon1.setVisibility(View.GONE);
            viewHolder.btn_yueke1.setBackgroundResource(R.drawable.btn_yue_ke_back);
            // 第一个课程
            viewHolder.btn_yueke1.setOnClickListener(v -> {
                AppLog.d(TAG, "btn_yueke1");
                mView.gotoSelectLessonHerizontalActivity(course);
            });

            viewHolder.btn_small_yueke1.setOnClickListener(v -> {
                AppLog.d(TAG, "btn_small_yueke1");
                mView.gotoSelectLessonHerizontalActivity(course);
            });

            viewHolder.btn_shangke1.setOnClickListener(v -> {
                AppLog.d(TAG, "btn_shangke1");
                mView.gotoClassRoomHerizontalActivity(course);
            });

            viewHolder.btn_fuxi1.setOnClickListener(v -> {
                AppLog.d(TAG, "btn_fuxi1");
                mView.gotoReviewHerizontalActivity(course);
            });

            viewHolder.btn_yuxi1.setOnClickListener(v -> {
                AppLog.d(TAG, "btn_yuxi1");
                mView.gotoPreviewHerizontalActivity(course);
            });
        } else {
            viewHolder.iv_lock_cover1.setVisibility(View.VISIBLE);
            viewHolder.iv_lock_icon1.setVisibility(View.VISIBLE);
            viewHolder.btn_yueke1.setBackgroundResource(R.drawable.btn_gray_big);
            viewHolder.btn_yueke1.setOnClickListener(null);
            viewHolder.btn_small_yueke1.setOnClickListener(null);
            viewHolder.btn_shangke1.setOnClickListener(null);
            viewHolder.btn_fuxi1.setOnClickListener(null);
            viewHolder.btn_yuxi1.setOnClickListener(null);
        }

        if ("wait".equals(course.courseLessonClassStatus) || "absent".equals(course.courseLessonClassStatus)) {
            // 没有预约
            viewHolder.btn_yueke1.setVisibility(View.VISIBLE);
            viewHolder.btn_shangke1.setVisibility(View.GONE);
            viewHolder.btn_fuxi1.setVisibility(View.GONE);
            viewHolder.btn_yuxi1.setVisibility(View.GONE);
            viewHolder.btn_small_yueke1.setVisibility(View.GONE);
            viewHolder.tv_yue_ke_flag1.setVisibility(View.GONE);
        } else if ("finish".equals(course.courseLessonClassStatus)) {
            viewHolder.btn_yueke1.setVisibility(View.GONE);
            viewHolder.btn_yuxi1.setVisibility(View.GONE);
            viewHolder.btn_fuxi1.setVisibility(View.VISIBLE);
            viewHolder.btn_shangke1.setVisibility(View.GONE);
            viewHolder.btn_small_yueke1.setVisibility(View.VISIBLE);
            viewHolder.tv_yue_ke_flag1.setVisibility(View.VISIBLE);
            viewHolder.tv_yue_ke_flag1.setBackgroundResource(R.mipmap.lable_course_gray);
            viewHolder.tv_yue_ke_flag1.setText("课程结束");
        } else if ("appointment".equals(course.courseLessonClassStatus)) {
            // 已经预约
            viewHolder.btn_yueke1.setVisibility(View.GONE);
            viewHolder.btn_yuxi1.setVisibility(View.VISIBLE);
            viewHolder.btn_fuxi1.setVisibility(View.GONE);
            viewHolder.btn_shangke1.setVisibility(View.VISIBLE);
            viewHolder.btn_small_yueke1.setVisibility(View.GONE);
            viewHolder.tv_yue_ke_flag1.setVisibility(View.VISIBLE);
            viewHolder.tv_yue_ke_flag1.setBackgroundResource(R.mipmap.lable_course_blue);
            String mmddhhmm = TimeUtils.getMMDDhhmm(course.lessonStartTime);
            viewHolder.tv_yue_ke_flag1.setText(mmddhhmm);
        }
        ImageLoader.getInstance().displayImage(course.courseLessonCoverUrl, viewHolder.iv_cover1, SpokenStarApplication.getInstance().mDisplayImageSettings.getOptions_point_pic());
    }

    /**
     * Looks up every child view of one inflated row. Each ID must exist in item_course_part_list,
     * because a missing one leaves its field null and binding would then fail.
     */
    private ViewHolder findViewById(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.ll_part2 = (RelativeLayout) convertView.findViewById(R.id.ll_part2);
        viewHolder.iv_cover2 = (ImageView) convertView.findViewById(R.id.iv_cover2);
        viewHolder.btn_shangke2 = (Button) convertView.findViewById(R.id.btn_shangke2);
        viewHolder.btn_fuxi2 = (Button) convertView.findViewById(R.id.btn_fuxi2);
        viewHolder.btn_yuxi2 = (Button) convertView.findViewById(R.id.btn_yuxi2);
        viewHolder.btn_yueke2 = (Button) convertView.findViewById(R.id.btn_yueke2);
        viewHolder.btn_small_yueke2 = (Button) convertView.findViewById(R.id.btn_small_yueke2);
        viewHolder.tv_yue_ke_flag2 = (TextView) convertView.findViewById(R.id.tv_yue_ke_flag2);
        viewHolder.tv_lesson_name2 = (TextView) convertView.findViewById(R.id.tv_lesson_name2);
        viewHolder.iv_lock_cover2 = (ImageView) convertView.findViewById(R.id.iv_lock_cover2);
        viewHolder.iv_lock_icon2 = (ImageView) convertView.findViewById(R.id.iv_lock_icon2);
        viewHolder.ll_part3 = (RelativeLayout) convertView.findViewById(R.id.ll_part3);
        viewHolder.iv_cover3 = (ImageView) convertView.findViewById(R.id.iv_cover3);
        viewHolder.btn_shangke3 = (Button) convertView.findViewById(R.id.btn_shangke3);
        viewHolder.btn_fuxi3 = (Button) convertView.findViewById(R.id.btn_fuxi3);
        viewHolder.btn_yuxi3 = (Button) convertView.findViewById(R.id.btn_yuxi3);
        viewHolder.btn_yueke3 = (Button) convertView.findViewById(R.id.btn_yueke3);
        viewHolder.btn_small_yueke3 = (Button) convertView.findViewById(R.id.btn_small_yueke3);
        viewHolder.tv_yue_ke_flag3 = (TextView) convertView.findViewById(R.id.tv_yue_ke_flag3);
        viewHolder.tv_lesson_name3 = (TextView) convertView.findViewById(R.id.tv_lesson_name3);
        viewHolder.iv_lock_cover3 = (ImageView) convertView.findViewById(R.id.iv_lock_cover3);
        viewHolder.iv_lock_icon3 = (ImageView) convertView.findViewById(R.id.iv_lock_icon3);
        viewHolder.ll_part1 = (RelativeLayout) convertView.findViewById(R.id.ll_part1);
        viewHolder.iv_cover1 = (ImageView) convertView.findViewById(R.id.iv_cover1);
        viewHolder.btn_shangke1 = (Button) convertView.findViewById(R.id.btn_shangke1);
        viewHolder.btn_fuxi1 = (Button) convertView.findViewById(R.id.btn_fuxi1);
        viewHolder.btn_yuxi1 = (Button) convertView.findViewById(R.id.btn_yuxi1);
        viewHolder.btn_yueke1 = (Button) convertView.findViewById(R.id.btn_yueke1);
        viewHolder.tv_lesson_name1 = (TextView) convertView.findViewById(R.id.tv_lesson_name1);
        viewHolder.btn_small_yueke1 = (Button) convertView.findViewById(R.id.btn_small_yueke1);
        viewHolder.tv_yue_ke_flag1 = (TextView) convertView.findViewById(R.id.tv_yue_ke_flag1);
        viewHolder.iv_lock_cover1 = (ImageView) convertView.findViewById(R.id.iv_lock_cover1);
        viewHolder.iv_lock_icon1 = (ImageView) convertView.findViewById(R.id.iv_lock_icon1);
        return viewHolder;
    }

    /**
     * Caches the child views of one row: the same set of container, cover, lock overlay, lock
     * icon, name, label and five buttons, repeated for slots 1, 2 and 3.
     */
    private class ViewHolder {
        Button btn_yueke1;
        Button btn_fuxi1;
        Button btn_yuxi1;
        Button btn_shangke1;
        ImageView iv_cover1;
        ImageView iv_lock_cover1;
        ImageView iv_lock_icon1;
        RelativeLayout ll_part1;
        TextView tv_lesson_name1, tv_yue_ke_flag1;
        Button btn_small_yueke1;

        Button btn_yueke2;
        Button btn_fuxi2;
        Button btn_yuxi2;
        Button btn_shangke2;
        ImageView iv_cover2;
        ImageView iv_lock_cover2;
        ImageView iv_lock_icon2;
        RelativeLayout ll_part2;
        TextView tv_lesson_name2, tv_yue_ke_flag2;
        Button btn_small_yueke2;

        Button btn_yueke3;
        Button btn_fuxi3;
        Button btn_yuxi3;
        Button btn_shangke3;
        ImageView iv_cover3;
        ImageView iv_lock_cover3;
        ImageView iv_lock_icon3;
        RelativeLayout ll_part3;
        TextView tv_lesson_name3, tv_yue_ke_flag3;
        Button btn_small_yueke3;
    }

    /**
     * Appends rows without clearing coursePartList first; setData does the clearing. The loop acts
     * only at indices 0, 3, 6 and so on, and each row takes index i, plus i+1 and i+2 when they
     * exist. For five courses, i=0 gives courses 0, 1 and 2, and i=3 gives courses 3 and 4 with
     * course3 left null, so there are two rows.
     */
    private void convertLessonPartList(List<CoursePart> coursePartList, List<Course> lessinsList) {
        // A null source adds nothing, so after setData the list stays empty.
        if (lessinsList == null) {
            AppLog.d(TAG, "getLessonPartList lessinsList == null");
            return;
        }
        for (int i = 0; i < lessinsList.size(); i++) {
            // 每行3个数据
            if (i % 3 == 0) {
                CoursePart coursePart = new CoursePart();

                coursePart.course1 = lessinsList.get(i);
                String json = new Gson().toJson(coursePart.course1);
                AppLog.d(TAG, "getLessonPartList course1:" + json);
                if (i + 1 < lessinsList.size()) {
                    coursePart.course2 = lessinsList.get(i + 1);
                    String json2 = new Gson().toJson(coursePart.course2);
                    AppLog.d(TAG, "getLessonPartList course2:" + json2);
                }
                if (i + 2 < lessinsList.size()) {
                    coursePart.course3 = lessinsList.get(i + 2);
                    String json3 = new Gson().toJson(coursePart.course3);
                    AppLog.d(TAG, "getLessonPartList course3:" + json3);
                }
                // A row is added even when only course1 is set; getView then hides the empty
                // slots.
                coursePartList.add(coursePart);
            }
        }
        AppLog.d(TAG, "getLessonPartList coursePartList size:" + coursePartList.size());
    }
}
