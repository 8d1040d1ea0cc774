/*
 * Shows a single CartoonListFragment declared in the layout. The cartoon id from the intent is
 * passed to that fragment, and the title extra becomes the toolbar title.
 */
package com.evrinix.mudule_cartoon.activity;

import com.ixvimex.commonsdk.base.BaseCompatActivity;
import com.ixvimex.commonsdk.base.view.ToolBar;
import com.evrinix.mudule_cartoon.R;
import com.evrinix.mudule_cartoon.fragment.CartoonListFragment;

public class CartoonListActivity  extends BaseCompatActivity {
    public static String CARTOONID = "cartoonId";
    public static String TITLE = "title";
    String cartoonId = "";
    String title = "";
    CartoonListFragment cartoonDetailFragment;

    @Override
    protected void initial() {
        super.initial();
        initFragment();
    }

    @Override
    public Integer setCustomerViewId() {
        return R.layout.cartoon_activity_list;
    }

    @Override
    public ToolBar setToolBar() {
        return new ToolBar(this, R.drawable.common_back,"","");
    }

    private void initFragment() {
        // Appending "" turns a missing extra into the text "null", not a null reference, so the
        // fragment always receives a String.
        cartoonId = getIntent().getStringExtra(CARTOONID)+"";
        title = getIntent().getStringExtra(TITLE);
        toolBar.setTitle(title);
        // The fragment comes from the layout, not from a transaction, so it can be looked up here
        // without adding it first.
        cartoonDetailFragment=  ((CartoonListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment));
        cartoonDetailFragment.setCartoonLevelId(cartoonId);
    }

}
