/*
 * Shows one picture book's cover, name, author and record status, along with three entries that
 * open the video, reading and follow-up screens. onCreate finds the views, wires the clicks and
 * asks the presenter for the book using the id from the intent. onResume asks again, so each
 * return to this screen refreshes it. successGetData caches the result in data, which the click
 * handlers read to decide whether each entry may open.
 */
package com.ixvimex.module_picture_book.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.module_picture_book.R;
import com.ixvimex.module_picture_book.bean.PictureBookBean;
import com.ixvimex.module_picture_book.presenter.PictureBookProgressPresenter;
import com.ixvimex.module_picture_book.view.PictureBooProgressView;

public class PictureBookProgressAct extends BaseHorizontalActivity implements PictureBooProgressView {

    /**
     * Intent extra key for the book id. It is passed to every screen this one opens and is read
     * back by PictureBookPlayAct.
     */
    public static final String PICTUREBOOKID = "/picture_book/progress/id";
    PictureBookBean data;
    PictureBookProgressPresenter presenter = new PictureBookProgressPresenter(this, this);
    ImageView ivBack;
    ImageView ivBook;
    RelativeLayout rlBook;
    TextView tvAuther, tvDescName, tvName, tvStatus, tvListenBook, tvReadBook, tvWatchBook;
    /**
     * Replaced by the intent extra in onCreate, which yields null when the extra is absent.
     */
    private String pictureBookId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_book_activity_progress);
        findView();
        setClick();

        Intent intent = getIntent();
        pictureBookId = intent.getStringExtra(PICTUREBOOKID);
        presenter.getPictureList(pictureBookId);
    }

    private void findView() {
        ivBack = findViewById(R.id.iv_back);
        ivBook = findViewById(R.id.iv_book);
        tvName = findViewById(R.id.tv_name);
        tvWatchBook = findViewById(R.id.tv_watch_book);
        tvListenBook = findViewById(R.id.tv_listen_book);
        tvReadBook = findViewById(R.id.tv_read_book);
        tvStatus = findViewById(R.id.tv_status);
        rlBook = findViewById(R.id.rl_book);
        tvDescName = findViewById(R.id.tv_desc_name);
        tvAuther = findViewById(R.id.tv_auther);
    }

    public void setClick() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvWatchBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before the data arrives do nothing. The entry opens only when its
                // matching flag is 1.
                if (data != null && data.getIsWatch() == 1)
                    startActivity(new Intent(mContext, PictureBookPlayAct.class).putExtra(PICTUREBOOKID, pictureBookId));
            }
        });
        tvListenBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other two entries, this one's icon is not swapped by successGetData;
                // only its flag gates it.
                if (data != null && data.getIsListen() == 1)
                    startActivity(new Intent(mContext, PictureBookReadingAct.class).putExtra(PICTUREBOOKID, pictureBookId));
            }
        });
        tvReadBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data != null && data.getIsFollowRead() == 1)
                    startActivity(new Intent(mContext, PictureBookFollowUpAct.class).putExtra(PICTUREBOOKID, pictureBookId));
            }
        });
    }

    @Override
    public void successGetData(final PictureBookBean data) {
        this.data = data;
        if (data.getImageFile() != null) {
            // The cover loads only when an image file is present; otherwise ivBook keeps whatever
            // it showed before.
            ImageLoaderWrapper.loadPic(mContext, this.data.getImageFile().getAssembledUrl(), ivBook);
        }
        tvName.setText(this.data.getName());
        tvAuther.setText("作者：" + this.data.getAuthorName());
        tvDescName.setText("书籍名称：" + this.data.getName());
        // Each icon marks whether its entry is enabled, using the same == 1 test as the click
        // handlers.
        if (data.getIsFollowRead() == 1) {
            tvReadBook.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.endcate_read), null, null);
        } else {
            tvReadBook.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.endcate_reading_unable), null, null);
        }
        if (data.getIsWatch() == 1) {
            tvWatchBook.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.endcate_watch), null, null);
        } else {
            tvWatchBook.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.endcate_watching_unable), null, null);
        }
        // A status of 0 or 1 hides the text while keeping its space. Any status above 1 shows
        // statusDesc.
        if (this.data.getRecordStatus() <= 1) {
            tvStatus.setVisibility(View.INVISIBLE);
        } else {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(this.data.getStatusDesc());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first launch this runs right after onCreate's request, so the book is requested
        // twice.
        presenter.getPictureList(pictureBookId);
    }
}
