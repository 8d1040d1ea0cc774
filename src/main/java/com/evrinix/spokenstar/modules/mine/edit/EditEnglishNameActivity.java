/*
 * Lets the user pick or type an English name and returns it to the caller. The names come from a
 * fixed comma-separated string shown in a GridView. Tapping a name highlights its cell and copies
 * it into the edit box. The confirm button sends the trimmed edit-box text back under ENGLISH_NAME
 * with EditEnglishNameActivity_resultCode, and the back label finishes without setting a result.
 */
package com.evrinix.spokenstar.modules.mine.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.base.util.AppLog;
import com.evrinix.spokenstar.modules.ActivityResult;
import com.evrinix.spokenstar.R;
import com.evrinix.spokenstar.modules.base.BaseHorizontalActivity;

import java.util.Arrays;
import java.util.List;

public class EditEnglishNameActivity extends BaseHorizontalActivity implements View.OnClickListener {

    private static final String TAG = "EditEnglishNameActivity";
    /**
     * Intent extra key for the chosen name; EditUserInfoHorizontalActivity reads it back in
     * onActivityResult.
     */
    public static final String ENGLISH_NAME = "english_name";
    private TextView tv_back;
    private View btn_confirm;
    private GridView gv_english_name;
    private EditText et_search;

    private String mEnglishNameStr = "Alice, Allen, Anna, Becky, Bruce, Coco, Charlie, David, Daniel, Daisy, Emma, Eddy, Frank, Flora" +
            ", Grace, Gary, Julia, Jack, Helen, Henry, Ivy, John, Jack, Joy, Kelly, Kevin, Lucy, Lisa, Linda, Lucas, Mary, Mark, Nancy, Nick" +
            ", Olivia, Owen, Penny, Paul, Rose, Robert, Susan, Steve, Tracy, Tom, Vicky, Victor, Will, Yoyo";
    /**
     * Splitting on "," alone keeps the space after each comma, so every entry but "Alice" starts
     * with a space, e.g. " Allen", and "Jack" appears twice. Arrays.asList gives a fixed-size
     * list, so the adapter built on it cannot add or remove items.
     */
    private List<String> mEnglishNameList = Arrays.asList(mEnglishNameStr.split(","));

    private ArrayAdapter<String> mEnglishNameAdapter;

    /**
     * Cell highlighted by the last tap, kept so the next tap can restore its normal background;
     * null until the first tap.
     */
    private View mPreItemClickView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_english_name);
        init();
        setupView();
    }

    private void init() {
    }

    private void setupView() {
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        et_search = findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                AppLog.d(TAG, "beforeTextChanged s:" + charSequence);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                AppLog.d(TAG, "onTextChanged s:" + charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = et_search.getText().toString().trim();
                AppLog.d(TAG, "afterTextChanged str:" + str);
                for (String name : mEnglishNameList) {
                    if (name.equalsIgnoreCase(str)) {//字符不区分大小写的相等比较

                    }
                }
            }
        });

        gv_english_name = findViewById(R.id.gv_english_name);
        mEnglishNameAdapter = new ArrayAdapter<>(this, R.layout.item_english_name_list, mEnglishNameList);
        gv_english_name.setAdapter(mEnglishNameAdapter);
        gv_english_name.setOnItemClickListener((parent, view, position, id) -> {
            AppLog.d(TAG, "onItemClick");
            if (mPreItemClickView != null) {
                mPreItemClickView.setBackgroundResource(R.drawable.english_name_back);
            }
            // Copies the raw entry, leading space included, into the edit box, which also fires
            // the TextWatcher above.
            et_search.setText(mEnglishNameList.get(position));
            view.setBackgroundResource(R.drawable.english_name_select_back);
            mPreItemClickView = view;
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                // No setResult here, so the caller receives RESULT_CANCELED and its English-name
                // branch does not run.
                finish();
                break;
            case R.id.btn_confirm:
                confirm();
                break;
            default:
                break;
        }
    }

    private void confirm() {
        // Trimming drops the leading space that tapped entries carry; an empty box yields "",
        // which the caller ignores.
        String englishName = et_search.getText().toString().trim();
        Intent intent = new Intent();
        intent.putExtra(ENGLISH_NAME, englishName);
        setResult(ActivityResult.EditEnglishNameActivity_resultCode, intent);
        finish();
    }
}
