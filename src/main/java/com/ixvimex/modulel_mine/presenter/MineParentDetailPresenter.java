/*
 * Loads the detail items for one course intro. getParentGuideData wraps the id in Info, posts it
 * as a JSON body, and delivers the returned list to the attached MineParentDetailView only when
 * the status equals HttpStatus.RESULT_OK. Any other status and any network error leave the view
 * without a callback.
 */
package com.ixvimex.modulel_mine.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.HttpStatus;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.modulel_mine.bean.ParentDetailBean;
import com.ixvimex.modulel_mine.net.MineAbsService;
import com.ixvimex.modulel_mine.view.MineParentDetailView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MineParentDetailPresenter extends AbsPresenter<MineParentDetailView> {
    private Context mContext;
    public MineParentDetailPresenter(Context context, MineParentDetailView view){
        this.mContext=context;
        attachView(view);
    }

    /**
     * Gson serializes the private field by reflection, so an id of 7 becomes {"courseIntroId":7}.
     * Gson omits nulls by default, so a null id sends {}.
     */
    public class Info{
        private Integer courseIntroId;
        public Info(Integer courseIntroId){
            this.courseIntroId=courseIntroId;
        }
    }
    public void getParentGuideData(Integer courseIntroId){
        Info info=new Info(courseIntroId);
        String content=new Gson().toJson(info);
        RequestBody body= RequestBody.create(MediaType.parse("application/json; charset=utf-8;"),content);
        addSubscription(MineAbsService.getService().getParentDetailData(body), new NetSubscriber<AbsData<List<ParentDetailBean>>>() {
            @Override
            public void onMyNext(AbsData<List<ParentDetailBean>> parentDetailBeanAbsData) {
                // A response with any status other than RESULT_OK is dropped silently.
                if (parentDetailBeanAbsData.getStatus() == HttpStatus.RESULT_OK) {
                    mvpView.onGetData(parentDetailBeanAbsData.getData());
                }
            }

            @Override
            public void onMyError(Throwable e) {
                // The stack trace is printed, but the view is not told about the failure.
                e.printStackTrace();
            }

            @Override
            public void onEnd() {

            }
        });
    }
}
