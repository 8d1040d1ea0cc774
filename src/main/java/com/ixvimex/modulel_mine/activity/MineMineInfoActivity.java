/*
 * Shows and edits the child's profile. initial() wires the avatar row, the sex and birthday fields
 * and the toolbar's right button, then asks MinePresenter for the user info. Results come back
 * through the MineView callbacks: successUserInfo keeps the UserInfo that every later edit changes
 * in place, and showUserInfo redraws the avatar, sex and birthday from it. The name fields are
 * copied into that object only when the user saves. A picked picture goes through
 * onActivityResult, cropping and upload. Once the server confirms an update, the info is also
 * written to UserRepository.
 */
package com.ixvimex.modulel_mine.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixvimex.commonsdk.base.BaseCompatActivity;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.TimeUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.view.ToolBar;
import com.ixvimex.commonsdk.image_select.ImagePickerActivity;
import com.ixvimex.module_login.bean.UserInfo;
import com.ixvimex.module_login.util.UserRepository;
import com.ixvimex.modulel_mine.R;
import com.ixvimex.modulel_mine.dialog.GenderDialog;
import com.ixvimex.modulel_mine.presenter.MinePresenter;
import com.ixvimex.modulel_mine.view.MineView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 个人信息: the child's avatar (camera or album, cropped, uploaded), name, English name, sex and
 * birthday, read from the server and saved back to it with the toolbar's "保存".
 */
@Route(path = "/mine/info")
public class MineMineInfoActivity extends BaseCompatActivity implements MineView {
    private MinePresenter presenter;
    /**
     * Stays null until successUserInfo arrives, and each edit handler returns early while it is
     * null.
     */
    private UserInfo userInfo;

    @Override
    public Integer setCustomerViewId() {
        return R.layout.mine_activity_mine_info;
    }

    @Override
    public ToolBar setToolBar() {
        return new ToolBar(this, R.drawable.common_back, "个人信息", "保存");
    }

    @Override
    protected void initial() {
        super.initial();
        presenter = new MinePresenter(this, this);
        findViewById(R.id.rl_head).setOnClickListener(v -> presenter.showSelectImgDialog());
        findViewById(R.id.tv_sex).setOnClickListener(v -> showGenderDialog());
        findViewById(R.id.tv_birthday).setOnClickListener(v -> showBirthdayPicker());
        toolBar.setRightClickListener(v -> save());
        presenter.getUserInfo();
    }

    private void showGenderDialog() {
        if (userInfo == null) return;
        // The listener is created before the dialog exists, so a one-element array lets it dismiss
        // the dialog it is handed to.
        GenderDialog[] dialog = new GenderDialog[1];
        dialog[0] = new GenderDialog(this, new GenderDialog.SelectGenderListener() {
            @Override
            public void onMale() {
                userInfo.setSex(MinePresenter.GENDER_MALE);
                showUserInfo();
                dialog[0].dismiss();
            }

            @Override
            public void onFemale() {
                userInfo.setSex(MinePresenter.GENDER_FEMALE);
                showUserInfo();
                dialog[0].dismiss();
            }
        });
        dialog[0].show();
    }

    private void showBirthdayPicker() {
        if (userInfo == null) return;
        Calendar calendar = Calendar.getInstance();
        // A birthday of 0 or less counts as unset, so the picker opens on today; otherwise it
        // opens on the stored date.
        if (userInfo.getBirthday() > 0) calendar.setTimeInMillis(userInfo.getBirthday());
        new DatePickerDialog(this, (view, year, month, day) -> {
            Calendar chosen = Calendar.getInstance();
            // clear() zeroes the hour, minute, second and millisecond, so the stored value is
            // local midnight of the chosen day; the picker's zero-based month goes straight into
            // set().
            chosen.clear();
            chosen.set(year, month, day);
            userInfo.setBirthday(chosen.getTimeInMillis());
            showUserInfo();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void save() {
        if (userInfo == null) return;
        // Typing in the name fields never changes userInfo; the trimmed text is copied only here.
        userInfo.setName(((EditText) findViewById(R.id.et_name)).getText().toString().trim());
        userInfo.setEnglishName(((EditText) findViewById(R.id.et_english_name)).getText().toString().trim());
        // The local copy is not written here; that waits for onSuccessUpdateUserInfo.
        presenter.updateUserInfo(userInfo);
    }

    private void showUserInfo() {
        // An empty image URL leaves whatever the avatar view already shows.
        if (!TextUtils.isEmpty(userInfo.getImageUrl())) {
            ImageLoaderWrapper.loadCirclePic(this, userInfo.getImageUrl(), (ImageView) findViewById(R.id.iv_head));
        }
        // Sex codes other than the presenter's two constants are shown as their raw text.
        String sex = userInfo.getSex();
        ((TextView) findViewById(R.id.tv_sex)).setText(MinePresenter.GENDER_MALE.equals(sex) ? "男"
                : MinePresenter.GENDER_FEMALE.equals(sex) ? "女" : sex);
        ((TextView) findViewById(R.id.tv_birthday)).setText(userInfo.getBirthday() > 0 ? TimeUtils.getYYYMMDD(userInfo.getBirthday()) : "");
    }

    @Override
    public void successUserInfo(UserInfo mUserInfo) {
        userInfo = mUserInfo;
        ((EditText) findViewById(R.id.et_name)).setText(userInfo.getName());
        ((EditText) findViewById(R.id.et_english_name)).setText(userInfo.getEnglishName());
        showUserInfo();
    }

    @Override
    public void successUploadPic(String pic) {
        // An empty URL from the upload keeps the previous avatar and only shows a toast.
        if (TextUtils.isEmpty(pic)) {
            ToastUtils.show("头像上传失败");
            return;
        }
        userInfo.setImageUrl(pic);
        showUserInfo();
    }

    @Override
    public void onSuccessUpdateUserInfo() {
        // Stores the same object that was sent, since the update call's reply carries no user
        // data.
        UserRepository.INSTANCE.saveUserInfo(userInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker, is ignored.
        if (resultCode != RESULT_OK) return;
        // Request 2 starts the presenter's crop with no path, request 1 crops the first path the
        // image picker returned, and request 4 uploads the presenter's crop URI.
        if (requestCode == 2) {
            presenter.cropPic();
        } else if (requestCode == 1 && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra(ImagePickerActivity.PICKED_IMAGE_LIST);
            if (paths != null && !paths.isEmpty()) presenter.cropPic(paths.get(0));
        } else if (requestCode == 4 && userInfo != null) {
            // Skipped while userInfo is null, because successUploadPic writes the new URL into it.
            presenter.handleUpload(presenter.getmImageCropUri().getPath());
        }
    }
}
