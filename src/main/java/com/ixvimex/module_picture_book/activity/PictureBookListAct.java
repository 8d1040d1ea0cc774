/*
 * Shows the picture books from the presenter in a three-column grid and opens
 * PictureBookProgressAct for the tapped book. Every result passed to successGetData builds a new
 * layout manager and adapter. The list is requested again in each onResume, so it is reloaded when
 * the user comes back to this screen.
 */
package com.ixvimex.module_picture_book.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvimex.commonsdk.base.BaseCompatActivity;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.view.ToolBar;
import com.ixvimex.module_picture_book.R;
import com.ixvimex.module_picture_book.adapter.PictureBookBeanAdapter;
import com.ixvimex.module_picture_book.bean.PictureBookBean;
import com.ixvimex.module_picture_book.presenter.PictureBookListPresenter;
import com.ixvimex.module_picture_book.view.PictureBookListView;

import java.util.List;

public class PictureBookListAct extends BaseCompatActivity implements PictureBookListView {
    RecyclerView rvBook;
    PictureBookListPresenter presenter;
    @Override
    public Integer setCustomerViewId() {
        // Layout that the base activity inflates; rv_book is looked up in onCreate after
        // super.onCreate.
        return R.layout.picture_book_activity_list;
    }

    @Override
    public ToolBar setToolBar() {
        // Back icon, title text for picture books, and an empty right-hand label.
        return new ToolBar(this, R.drawable.common_back, "绘本", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rvBook = findViewById(R.id.rv_book);
        presenter = new PictureBookListPresenter(this, this);
        presenter.getPictureList();
    }

    private void initRv(List<PictureBookBean> books) {
        rvBook.setLayoutManager(new GridLayoutManager(mContext, 3));
        PictureBookBeanAdapter adapter = new PictureBookBeanAdapter(mContext);
        adapter.setOnItemClickListener(new AbsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items with a negative id ignore taps.
                if (books.get(position).getId() < 0) {
                    return;
                }
                Intent intent = new Intent(mContext, PictureBookProgressAct.class);
                // The id is sent as a String, under the key that the picture book screens read.
                intent.putExtra("/picture_book/progress/id", books.get(position).getId() + "");
                startActivity(intent);
            }
        });
        rvBook.setAdapter(adapter);
        adapter.setNewData(books);
    }

    @Override
    public void successGetData(List<PictureBookBean> books) {
        initRv(books);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs after onCreate on first start, so the list is requested from both places.
        presenter.getPictureList();
    }
}
