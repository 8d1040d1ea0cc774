/*
 * Test screen that reads a maximum count from a text field, launches the picker for a result and
 * shows the returned image paths as a numbered list.
 */
package com.obnolia.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

public class TestActivity extends Activity {

    EditText et;
    Button btn;
    TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        et = (EditText) findViewById(R.id.max_count);
        btn = (Button) findViewById(R.id.start_image_picker);
        tv = (TextView) findViewById(R.id.pick_result);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int maxCount;
                try {
                    // Empty or non-numeric input makes the click do nothing.
                    maxCount = Integer.parseInt(et.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                Intent intent = ImagePickerActivity.createIntent(TestActivity.this, maxCount);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelling or going back from the picker gives null data, which leaves the text view
        // unchanged.
        if (data == null) {
            return;
        }
        ArrayList<String> pickedImageList = data.getStringArrayListExtra(ImagePickerActivity.PICKED_IMAGE_LIST);
        if (pickedImageList == null || pickedImageList.size() <= 0) {
            tv.setText(R.string.TestActivity_have_not_select_pic);
            return;
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < pickedImageList.size(); i++) {
            // Example: two paths print as "1、" plus the first path and "2、" plus the second, each
            // followed by a blank line.
            sb.append((i + 1) + "、" + pickedImageList.get(i) + "\n\n");
        }
        tv.setText(sb.toString());
    }
}
