/*
 * Hosts a CartoonListFragment declared in the layout and passes it the cartoon id taken from the
 * launching intent. initial runs initFragment, which reads the two extras, puts the title on the
 * toolbar, finds the fragment by its layout id and hands it the id.
 */
package com.evrinix.module_cartoon.activity;

import com.ixvimex.commonsdk.base.BaseCompatActivity;
import com.ixvimex.commonsdk.base.view.ToolBar;
import com.evrinix.module_cartoon.R;
import com.evrinix.module_cartoon.fragment.CartoonListFragment;

public class CartoonListActivity extends BaseCompatActivity {

    /**
     * Intent extra keys that callers use for the id and the toolbar title when starting this
     * activity.
     */
    public static String CARTOONID = "cartoonId";
    public static String TITLE = "title";

    CartoonListFragment cartoonDetailFragment;
    String cartoonId = "";
    String title = "";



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


    private void initFragment(){

            // Prefixing the empty string turns a missing extra into the text "null" instead of a
            // null reference, so cartoonId is never null.
            cartoonId = ""+getIntent().getStringExtra(CARTOONID);
            title = getIntent().getStringExtra(TITLE);

            toolBar.setTitle(title);

        // The fragment must be declared in R.layout.cartoon_activity_list under R.id.fragment,
        // because the result is cast and used without a check.
        cartoonDetailFragment = (CartoonListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);


            cartoonDetailFragment.setCartoonLevelId(cartoonId);

    }
}
