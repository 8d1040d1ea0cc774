/*
 * Shows purchase records in two switchable lists. On create it looks up the views, wires the tab
 * clicks and asks the presenter for both record sets. onGetData fills rvRecord through
 * BuyRecordAdapter and onGetData2 fills rv_extend through ExtendAdapter. Tapping curriculum_Linear
 * or extend_Linear swaps which list and which underline is visible.
 */
package com.ixvimex.modulel_mine.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvimex.commonsdk.base.BaseCompatActivity;
import com.ixvimex.commonsdk.base.view.ToolBar;
import com.ixvimex.modulel_mine.R;
import com.ixvimex.modulel_mine.adapter.BuyRecordAdapter;
import com.ixvimex.modulel_mine.adapter.ExtendAdapter;
import com.ixvimex.modulel_mine.bean.BuyRecordBean;
import com.ixvimex.modulel_mine.presenter.BuyRecordPresenter;
import com.ixvimex.modulel_mine.view.BuyRecordView;

import java.util.List;

@Route(path = "/mine/buyrecord")
public class MineBuyRecordActivity extends BaseCompatActivity implements BuyRecordView {
    RecyclerView rvRecord;
    RecyclerView rv_extend;
    LinearLayout extend_Linear;
    LinearLayout curriculum_Linear;
    View v_line;
    View v_line_curriculum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up before initView because its click handlers use them.
        rvRecord = findViewById(R.id.rv_record);
        rv_extend = findViewById(R.id.rv_extend);
        curriculum_Linear = findViewById(R.id.curriculum_Linear);
        extend_Linear = findViewById(R.id.extend_Linear);
        v_line_curriculum = findViewById(R.id.v_line_curriculum);
        v_line = findViewById(R.id.v_line);
        initView();
        // Both requests go out at once, and each list is filled by its own callback whenever its
        // data arrives.
        presenter.getRecord(1);
        presenter.getRecord2(2);
    }

    private void initView() {
        curriculum_Linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hidden list is GONE so it takes no space, while the unused underline is only
                // INVISIBLE so the tab row keeps its size.
                v_line_curriculum.setVisibility(View.VISIBLE);
                v_line.setVisibility(View.INVISIBLE);
                rvRecord.setVisibility(View.VISIBLE);
                rv_extend.setVisibility(View.GONE);
            }
        });
        extend_Linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v_line_curriculum.setVisibility(View.INVISIBLE);
                v_line.setVisibility(View.VISIBLE);
                rvRecord.setVisibility(View.GONE);
                rv_extend.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public Integer setCustomerViewId() {
        return R.layout.mine_buy_record;
    }

    @Override
    public ToolBar setToolBar() {
        return new ToolBar(this, R.drawable.common_back, "购买记录", "");
    }

    /**
     * Field initializer, so it exists before onCreate sends the requests.
     */
    BuyRecordPresenter presenter = new BuyRecordPresenter(this, this);

    @Override
    public void onGetData(List<BuyRecordBean> info) {
        // Each call builds a new adapter and layout manager, so a repeated response replaces the
        // list instead of adding to it.
        BuyRecordAdapter adapter = new BuyRecordAdapter(mContext);
        rvRecord.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvRecord.setAdapter(adapter);
        adapter.setNewData(info);

    }

    @Override
    public void onGetData2(List<BuyRecordBean> info) {
        ExtendAdapter adapter = new ExtendAdapter(mContext);
        rv_extend.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_extend.setAdapter(adapter);
        adapter.setNewData(info);
    }
}
