/*
 * Loads the list of parent-guide titles. getParentGuideData posts an empty JSON object through
 * MineAbsService. When the response status equals HttpStatus.RESULT_OK, the decoded list goes to
 * the attached MineParentTitleView, and nothing is delivered otherwise.
 */
package com.ixvimex.modulel_mine.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.HttpStatus;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.modulel_mine.bean.ParentTitleBean;
import com.ixvimex.modulel_mine.net.MineAbsService;
import com.ixvimex.modulel_mine.view.MineParentTitleView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MineParentTitlePresenter extends AbsPresenter<MineParentTitleView> {
    private Context mContext;
    public MineParentTitlePresenter(Context context, MineParentTitleView view){
        this.mContext=context;
        attachView(view);
    }

    /**
     * Has no fields, so the request body is always {}.
     */
    public class Info{

    }
    public void getParentGuideData(){
        Info info=new Info();
        String content=new Gson().toJson(info);
        RequestBody body= RequestBody.create(MediaType.parse("application/json; charset=utf-8;"),content);
        addSubscription(MineAbsService.getService().getParentGuideData(body), new NetSubscriber<AbsData<List<ParentTitleBean>>>() {
            @Override
            public void onMyNext(AbsData<List<ParentTitleBean>> parentDetailBeanAbsData) {
                // Other statuses are ignored, and onMyError is empty, so a failed request leaves
                // the view without any callback.
                if (parentDetailBeanAbsData.getStatus() == HttpStatus.RESULT_OK) {
                    mvpView.onGetData(parentDetailBeanAbsData.getData());
                }
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onMyError(Throwable e) {

            }
        });
    }
}
