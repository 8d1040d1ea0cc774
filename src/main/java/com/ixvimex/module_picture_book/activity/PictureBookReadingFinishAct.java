/*
 * Shows the end-of-reading screen with three actions: back closes it, "again" reopens
 * PictureBookReadingAct, and "watch" opens PictureBookPlayAct. Each of the last two passes on the
 * book id received under the same extra key.
 */
package com.ixvimex.module_picture_book.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.module_picture_book.R;

public class PictureBookReadingFinishAct extends BaseHorizontalActivity {

    ImageView ivWatch,ivAgain,ivBack;

    private String pictureBookId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_book_reading_finish);

        findView();

        // Listeners read the field when clicked, so setting it after findView still reaches them.
        // A missing extra makes it null instead of the "" default.
        pictureBookId = getIntent().getStringExtra("/picture_book/progress/id");
    }

    public void findView() {

        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivAgain = findViewById(R.id.iv_again);
        ivAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished here, so it stays beneath the new reading screen on
                // the back stack.
                startActivity(new Intent(mContext,PictureBookReadingAct.class)
                        .putExtra("/picture_book/progress/id", pictureBookId));
            }
        });
        ivWatch = findViewById(R.id.iv_watch);
        ivWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,PictureBookPlayAct.class)
                        .putExtra("/picture_book/progress/id", pictureBookId));
            }
        });
    }
}
