/*
 * Redeems a code for courses in two steps. doCommit sends the entered code to the presenter to
 * look up its meal packages, and showSelectMeals lists them so the user can pick one. Tapping the
 * select button then sends the code with the chosen meal id to be exchanged. Presenter results
 * arrive through exchangeClassSuccess, exchangeClassFail and onEnd, and each closes the waiting
 * dialog that doCommit opened. The exchangeCode and meal fields carry state between these steps.
 */
package com.evrinix.module_course.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvimex.commonsdk.base.BaseCompatActivity;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.view.ToolBar;
import com.evrinix.module_course.R;
import com.evrinix.module_course.adapter.RedeemMealAdapter;
import com.evrinix.module_course.bean.RedeemCodeMeal;
import com.evrinix.module_course.bean.User;
import com.evrinix.module_course.dialog.MealAddTeacherDialogNew;
import com.evrinix.module_course.net.CourseUserSettingUtil;
import com.evrinix.module_course.presenter.RedeemCodePresenter;
import com.evrinix.module_course.view.RedeemCodeView;

import java.util.List;

/**
 * 使用兑换码兑换课程
 * 1. 兑换成功 ，弹出添加老师对话框
 * 2. 兑换失败 ，显示失败原因
 */

@Route(path = "/course/redeem")
public class RedeemCodeActivity extends BaseCompatActivity implements RedeemCodeView {

    EditText etRedeemCode;
    Button tvRedeemCodeComfirm;
    TextView tvRedeemCodeStatus;
    ImageView tvAddTeacher;
    RedeemCodePresenter presenter = new RedeemCodePresenter(this);
    /**
     * Trimmed code saved by doCommit and reused when the chosen meal is exchanged.
     */
    String exchangeCode;
    RecyclerView rvMeal;
    TextView tvSelectMeal;
    View vMealBg;
    /**
     * Meal picked in the list; it stays null until a row is tapped.
     */
    RedeemCodeMeal meal;
    @Override
    public Integer setCustomerViewId() {
        return R.layout.course_activity_redeem_code_herizontal;
    }

    @Override
    public ToolBar setToolBar() {
        return new ToolBar(this, R.drawable.common_back, "课程兑换", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findView();
        // A view keeps only one focus listener, so this replaces the one set in findView. From
        // here on, gaining focus hides the status message instead of re-checking the confirm
        // button.
        etRedeemCode.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                tvRedeemCodeStatus.setVisibility(View.INVISIBLE);
            }
        });
        // The status text starts hidden and is shown only by exchangeClassFail.
        tvRedeemCodeStatus.setVisibility(View.GONE);
    }

    private void findView() {
        etRedeemCode = findViewById(R.id.et_redeem_code);
        tvRedeemCodeComfirm = findViewById(R.id.tv_redeem_code_comfirm);
        tvRedeemCodeStatus = findViewById(R.id.tv_redeem_code_status);
        tvAddTeacher = findViewById(R.id.tv_add_teacher);
        rvMeal=findViewById(R.id.rv_meal);
        tvSelectMeal=findViewById(R.id.tv_select_meal);
        vMealBg=findViewById(R.id.v_meal_bg);

        // Confirm goes through doCommit; the teacher icon reopens the add-teacher dialog at any
        // time.
        tvRedeemCodeComfirm.setOnClickListener(v -> doCommit());
        tvAddTeacher.setOnClickListener(v -> showMealAddTeacherDialog());


        etRedeemCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the confirm button enabled only while the field holds text.
                enableSubmitButton();
            }
        });
        etRedeemCode.setOnFocusChangeListener((v, hasFocus) -> {
            enableSubmitButton();
        });

        // A code passed in the launching intent is filled in and the button enabled at once;
        // setText also fires the watcher above.
        String code = getIntent().getStringExtra("code");
        if (!TextUtils.isEmpty(code)){
            etRedeemCode.setText(code);
            tvRedeemCodeComfirm.setEnabled(true);
        }
    }

    private void doCommit() {
        // The code is trimmed before the empty check, so input of only spaces gets a toast and
        // sends no request.
        exchangeCode=etRedeemCode.getText().toString().trim();
        if (TextUtils.isEmpty(exchangeCode)) {
            ToastUtils.show("请输入兑换码");
            return;
        }
        //获取套餐
        presenter.queryExchangeCodeCourseMeals(exchangeCode);

        // Dropping focus means a later tap on the field counts as gaining focus again, which hides
        // any failure message shown in the meantime.
        etRedeemCode.clearFocus();

        showWaittingDialog();
    }

    @Override
    public void exchangeClassSuccess(AbsData<User> userAbsData) {
        cancelWaittingDialog();
        // On success the meal picker and select button are hidden and the add-teacher icon shown.
        // The user setting is then refreshed and the dialog opened.
        rvMeal.setVisibility(View.GONE);
        vMealBg.setVisibility(View.GONE);
        tvSelectMeal.setVisibility(View.GONE);
        tvAddTeacher.setVisibility(View.VISIBLE);
        //兑换成功
        new CourseUserSettingUtil().refreshUserSetting();

        showMealAddTeacherDialog();
        tvRedeemCodeStatus.setVisibility(View.GONE);
    }

    @Override
    public void showSelectMeals(List<RedeemCodeMeal> meals) {
        cancelWaittingDialog();
        rvMeal.setVisibility(View.VISIBLE);
        vMealBg.setVisibility(View.VISIBLE);

        rvMeal.setLayoutManager(new LinearLayoutManager(mContext));
        RedeemMealAdapter adapter = new RedeemMealAdapter(mContext);
        rvMeal.setAdapter(adapter);
        adapter.setNewData(meals);
        // Selection is exclusive: every item is cleared, the tapped one is marked, and the data is
        // set again to redraw the rows.
        adapter.setOnItemClickListener(new AbsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<RedeemCodeMeal> items = ((RedeemMealAdapter) adapter).getData();
                for (RedeemCodeMeal item : items)
                    item.setSelect(false);
                items.get(position).setSelect(true);
                adapter.setNewData(items);

                // The select button gets its handler only here, after a row is tapped. The handler
                // reads meal when clicked, so the assignment below is already in place by then.
                tvSelectMeal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null!=meal)
                        presenter.exchangeClass(exchangeCode,meal.getId()+"",true);
                    }
                });
                meal = meals.get(position);
            }
        });

        tvSelectMeal.setVisibility(View.VISIBLE);
        // Clears any handler left from an earlier lookup, so the button does nothing until a row
        // is picked in this list.
        tvSelectMeal.setOnClickListener(null);
    }

    private void showMealAddTeacherDialog() {
        MealAddTeacherDialogNew teacherAddDialog = new MealAddTeacherDialogNew(mContext);
        teacherAddDialog.show();
    }

    @Override
    public void exchangeClassFail(String msg) {
        cancelWaittingDialog();
        // Shows the presenter's failure message and hides the meal picker.
        tvRedeemCodeStatus.setText(msg);
        tvRedeemCodeStatus.setVisibility(View.VISIBLE);
        rvMeal.setVisibility(View.GONE);
        vMealBg.setVisibility(View.GONE);
        tvSelectMeal.setVisibility(View.GONE);
    }


    @Override
    public void onEnd() {
        cancelWaittingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter's link to this view once the activity is gone.
        presenter.detachView();
    }

    private void enableSubmitButton() {
        // Checks the raw text, so spaces alone enable the button; doCommit then rejects them.
        tvRedeemCodeComfirm.setEnabled(!etRedeemCode.getText().toString().isEmpty());
    }

}
