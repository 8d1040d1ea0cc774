/*
 * Binds lessons into item_main_lesson_write_blue rows and routes cover taps to writing lesson
 * pages. convert splits each row into helper steps: cover image, click listener, lock versus
 * status row, how many of six step icons are visible, which of them are filled, the lock mask, and
 * the in-class highlight. Tapping a locked lesson shows only a toast. An unlocked lesson opens the
 * dynamic assembly lesson activity when it has no read-write transition type; otherwise it opens
 * the ARouter path that getRoute picks, or shows an upgrade toast for a type getRoute does not
 * know.
 */
package com.evrinix.module_course.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.arouter.CommonRouterHelper;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_course.R;
import com.evrinix.module_course.bean.ClientFixedCourseLessonDto;

public class MainLessonWriteBlueAdapter extends AbsAdapter<ClientFixedCourseLessonDto> {

    /**
     * Used only for loading covers in loadImage.
     */
    private final Context mContext;

    public MainLessonWriteBlueAdapter(Context context) {
        super(context, R.layout.item_main_lesson_write_blue, null);
        mContext = context;
        Log.d(TAG, "MainLessonWriteBlueAdapter() called with: context = [" + context + "]");
    }

    @Override
    protected void convert(BaseViewHolder helper, ClientFixedCourseLessonDto item) {

        TextView tvName = helper.getView(R.id.tv_name);
        helper.setText(R.id.tv_name, item.getCourseLessonName());
        ImageView ivLesson = helper.getView(R.id.iv_lesson);

        loadImage(item, ivLesson);
        setOnClick(ivLesson, item);
        setLockVisibility(helper, item);
        setWriteLongVisibility(helper, item);
        setStatus(helper, item);
        setLockBackground(helper, item);
        setInClassBackground(tvName, ivLesson, item);
    }

    private void loadImage(ClientFixedCourseLessonDto item, ImageView iv) {
        String url = item.getCourseLessonCoverUrl();
        if (url != null) {
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            ImageLoaderWrapper.loadCirclePic(mContext, url, iv);
        } else {
            iv.setImageDrawable(null);
        }
    }

    private void setOnClick(ImageView iv, ClientFixedCourseLessonDto item) {
        // The lambda captures this bind's item, replacing the listener from any earlier bind of
        // the row.
        iv.setOnClickListener(v -> gotoClassProgress(item));
    }

    private void setLockVisibility(BaseViewHolder helper, ClientFixedCourseLessonDto item) {
        // The status row's visibility is computed from View.VISIBLE being 0 and View.GONE being 8.
        // When locked it is 8 - 0 = 8, which is GONE; when unlocked it is 8 - 8 = 0, which is
        // VISIBLE.
        int lockVisibility = item.isLocked() ? View.VISIBLE : View.GONE;
        helper.getView(R.id.iv_lock).setVisibility(lockVisibility);
        // status row is shown exactly when the lock is hidden
        helper.getView(R.id.ll_status).setVisibility(View.GONE - lockVisibility);
    }

    /**
     * With a positive stepNum, the 1-based icon i is shown when stepNum ≥ i. So stepNum 3 shows
     * iv_1 to iv_3 and hides iv_4 to iv_6, and stepNum 9 shows all six. With stepNum 0 or less,
     * the first four icons always show, and writeLong decides the rest: writeLong 5 shows iv_5 but
     * not iv_6.
     */
    private void setWriteLongVisibility(BaseViewHolder helper, ClientFixedCourseLessonDto item) {
        if (item.getStepNum() > 0) {
            int[] views = new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5, R.id.iv_6};
            for (int i = 1; i <= views.length; i++) {
                helper.getView(views[i - 1]).setVisibility(item.getStepNum() >= i ? View.VISIBLE : View.GONE);
            }
        } else {
            for (int id : new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4}) {
                helper.getView(id).setVisibility(View.VISIBLE);
            }
            int writeLong = item.getWriteLong();
            helper.getView(R.id.iv_5).setVisibility(writeLong > 4 ? View.VISIBLE : View.GONE);
            helper.getView(R.id.iv_6).setVisibility(writeLong > 5 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Icon index i is yellow when status > i. Status 3 fills iv_1 to iv_3 and grays iv_4 to iv_6.
     * Icons hidden by setWriteLongVisibility still get an image here.
     */
    private void setStatus(BaseViewHolder helper, ClientFixedCourseLessonDto item) {
        int status = item.getStatus();
        int[] views = new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5, R.id.iv_6};
        int[] res = new int[]{R.mipmap.achieve_yellow, R.mipmap.undone_gray};
        for (int i = 0; i < views.length; i++) {
            helper.setImageResource(views[i], res[status > i ? 0 : 1]);
        }
    }

    /**
     * The mask is set only for new users; for other users this step leaves the lock background
     * unchanged.
     */
    private void setLockBackground(BaseViewHolder helper, ClientFixedCourseLessonDto item) {
        if (CommonConstant.userSetting.isNewUser) {
            helper.setBackgroundRes(R.id.iv_lock, R.mipmap.lock_mask_main);
        }
    }

    /**
     * An in-class lesson gets white backgrounds. Otherwise the name background is cleared with 0
     * and the cover gets the write_blue ring.
     */
    private void setInClassBackground(TextView tvName, ImageView iv, ClientFixedCourseLessonDto item) {
        if (item.isInClass()) {
            tvName.setBackgroundResource(R.drawable.round_white_bg);
            iv.setBackgroundResource(R.drawable.circle_main_white);
        } else {
            tvName.setBackgroundResource(0);
            iv.setBackgroundResource(R.drawable.circle_main_write_blue);
        }
    }

    /**
     * A locked lesson only gets a toast: "unlocks next week, please wait" when isNextWeek is true,
     * otherwise "finish the previous course first". It never navigates.
     */
    private void gotoClassProgress(ClientFixedCourseLessonDto item) {
        if (item.isLocked()) {
            ToastUtils.show(item.isNextWeek() ? "课程下周解锁，请耐心等待。" : "请先学完前一个课程");
            return;
        }
        Integer classId = item.getCourseLessonId();
        String type = item.getReadWriteTransitionType();
        // A lesson without a read-write transition type opens the dynamic assembly lesson activity
        // with its id.
        if (type == null) {
            CommonRouterHelper.startWriteDynamicAssemblyLessonActivity(classId);
        } else {
            String path = getRoute(type);
            // getRoute returns null for a type it does not know, so the toast shows that type and
            // asks for an app upgrade instead of navigating.
            if (path == null) {
                ToastUtils.show("发现新课程【" + type + "】，请升级版本");
            } else {
                // The lesson id goes out as a string under the "/write/day/data" key; for example,
                // id 57 is sent as "57".
                ARouter.getInstance().build(path).withString("/write/day/data", String.valueOf(classId)).navigation();
            }
        }
    }

    /**
     * Maps the four known read-write types to their write routes and returns null for any other
     * type. The caller has already excluded null, so the switch never receives one.
     */
    private String getRoute(String type) {
        String path = null;
        switch (type) {
            case "spelling":
                path = "/write/day1";
                break;
            case "user_picture_book":
                path = "/write/day23";
                break;
            case "course_ext":
                path = "/write/day4";
                break;
            case "comprehensive_review":
                path = "/write/day5";
                break;
        }
        return path;
    }
}
