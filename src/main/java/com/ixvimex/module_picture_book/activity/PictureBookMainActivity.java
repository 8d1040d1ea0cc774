/*
 * Shows the picture_book_activity_main layout and does nothing else: no state, no data loading and
 * no navigation.
 */
package com.ixvimex.module_picture_book.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvimex.module_picture_book.R;

public class PictureBookMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_book_activity_main);
    }
}
