/*
 * Shows the operation manual entries as a list: onCreate requests them from the presenter, and
 * onGetOptions binds them to rvList. Tapping an entry routes to /main/pic through ARouter, passing
 * that entry's actionValue under the key /main/pic/url.
 */
package com.ixvimex.modulel_mine.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvimex.commonsdk.base.BaseCompatActivity;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.view.ToolBar;
import com.ixvimex.modulel_mine.R;
import com.ixvimex.modulel_mine.adapter.MineOptionAdapter;
import com.ixvimex.modulel_mine.bean.MineOptionBean;
import com.ixvimex.modulel_mine.presenter.MineOptionPresenter;
import com.ixvimex.modulel_mine.view.MineOptionView;

import java.util.List;

@Route(path = "/mine/optionlist")
public class MineOptionListActivity extends BaseCompatActivity implements MineOptionView {
    RecyclerView rvList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rvList = findViewById(R.id.rv_list);
        presenter.getOptions();
    }

    @Override
    public Integer setCustomerViewId() {
        return R.layout.mine_activity_list;
    }

    @Override
    public ToolBar setToolBar() {
        return new ToolBar(this, R.drawable.common_back, "操作手册","");
    }
    /**
     * Field initializer, so it exists before onCreate calls getOptions.
     */
    MineOptionPresenter presenter = new MineOptionPresenter(this, this);


    @Override
    public void onGetOptions(final List<MineOptionBean> options) {
        // A new adapter and layout manager are set on each response, replacing any earlier list.
        MineOptionAdapter adapter = new MineOptionAdapter(mContext);
        rvList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvList.setAdapter(adapter);
        adapter.setNewData(options);
        adapter.setOnItemClickListener(new AbsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // options is the list bound to the adapter, so position selects the tapped entry's
                // actionValue.
                ARouter.getInstance().build("/main/pic").withString("/main/pic/url",options.get(position).getActionValue()).navigation();
            }
        });
    }
}
