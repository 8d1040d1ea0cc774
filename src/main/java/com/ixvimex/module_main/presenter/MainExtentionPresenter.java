/*
 * Presenter for the extension screen: it loads banners, an access permission state, a home popup,
 * picture books and three kinds of video lists, each request feeding one MainExtentionView
 * callback. The constructor attaches the view, and every call goes through the inherited
 * addSubscription with a NetSubscriber whose error path only logs. Apart from the banner request,
 * calls send no JSON body and take their parameters as service method arguments. The four list
 * methods unwrap getRecords() and skip the view when the response or its data is null; the banner,
 * permission and popup methods pass getData() on unchecked.
 */
package com.ixvimex.module_main.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.module_main.bean.BannerBean;
import com.ixvimex.module_main.bean.ExtentionIndexBookListBean;
import com.ixvimex.module_main.bean.ExtentionIndexVideoListBean;
import com.ixvimex.module_main.bean.ExtentionPermissionBean;
import com.ixvimex.module_main.bean.MainAlertBean;
import com.ixvimex.module_main.net.MainService;
import com.ixvimex.module_main.view.MainExtentionView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MainExtentionPresenter extends AbsPresenter<MainExtentionView> {

    private Context context;

    public MainExtentionPresenter(Context context, MainExtentionView mvpView) {
        this.context = context;
        attachView(mvpView);
    }

    /**
     * Banner列表
     *
     * @param positionType
     */
    public void getBannars(int positionType) {
        // Same body shape as the other banner requests: positionType 5 would be sent as
        // {"positionType":5}.
        BannarInfo info = new BannarInfo(positionType);
        String infoJson = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), infoJson);
        addSubscription(MainService.getService().getBannerList(body), new NetSubscriber<AbsData<List<BannerBean>>>() {
            @Override
            public void onMyNext(AbsData<List<BannerBean>> absData) {
                // The view receives getData() with no null check, so a null data list reaches it
                // as null.
                mvpView.onGetBannerList(absData.getData());
            }

            @Override
            public void onMyError(Throwable throwable) {
                Log.d("tagdd", "onMyError");
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * 访问状态
     */
    public void get_permission() {
        // Takes no request body; the permission bean is forwarded to the view whole.
        addSubscription(MainService.getService().permission(), new NetSubscriber<AbsData<ExtentionPermissionBean>>() {
            @Override
            public void onMyNext(AbsData<ExtentionPermissionBean> absData) {
                mvpView.onGetpermission(absData.getData());
            }

            @Override
            public void onMyError(Throwable throwable) {
                Log.d("tagdd", "onMyError");
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * 主页弹框
     */
    public void getALert() {
        // The single int argument is passed as given to getMainAlert_v2, and the resulting bean
        // goes to onGetMainALert unchecked, even when null.
        addSubscription(MainService.getService().getMainAlert_v2(3), new NetSubscriber<AbsData<MainAlertBean>>() {
            @Override
            public void onMyNext(AbsData<MainAlertBean> absData) {
                mvpView.onGetMainALert(absData.getData());
            }

            @Override
            public void onMyError(Throwable throwable) {
                Log.d("tagdd", "onMyError");
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Gson writes the one field under the key positionType, matching the banner bodies built
     * elsewhere.
     */
    public class BannarInfo {
        private Integer positionType;

        public BannarInfo(Integer positionType) {
            this.positionType = positionType;
        }
    }

    /**
     * 绘本列表
     */
    public void getExtentionPicBooks() {
        addSubscription(MainService.getService().getExtentionIndexPicBooks(), new NetSubscriber<AbsData<ExtentionIndexBookListBean>>() {
            @Override
            public void onMyNext(AbsData<ExtentionIndexBookListBean> absData) {
                // With a null absData or null data the view gets no call at all, not an empty
                // list.
                if (absData != null && absData.getData() != null) {
                    mvpView.onGetBooks(absData.getData().getRecords());
                }
            }

            @Override
            public void onMyError(Throwable throwable) {
                Log.d("tagdd", "onMyError");
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * 听儿歌
     */
    public void getExtentionSongs() {
        // Songs, cartoons and listening items all come from getExtentionIndexVideos with the same
        // two int arguments; only the type string differs, and each result goes to its own view
        // callback.
        addSubscription(MainService.getService().getExtentionIndexVideos(1, 4, "SONG"), new NetSubscriber<AbsData<ExtentionIndexVideoListBean>>() {
            @Override
            public void onMyNext(AbsData<ExtentionIndexVideoListBean> absData) {
                if (absData != null && absData.getData() != null) {
                    mvpView.onGetSongs(absData.getData().getRecords());
                }
            }

            @Override
            public void onMyError(Throwable throwable) {
                Log.d("tagdd", "onMyError");
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * 动画列表
     */
    public void getExtentionCartoons() {
        // Same call as getExtentionSongs with type "CARTOON"; the records go to onGetCartoons
        // after the same null checks.
        addSubscription(MainService.getService().getExtentionIndexVideos(1, 4, "CARTOON"), new NetSubscriber<AbsData<ExtentionIndexVideoListBean>>() {
            @Override
            public void onMyNext(AbsData<ExtentionIndexVideoListBean> absData) {
                if (absData != null && absData.getData() != null) {
                    mvpView.onGetCartoons(absData.getData().getRecords());
                }
            }

            @Override
            public void onMyError(Throwable throwable) {
                Log.d("tagdd", "onMyError");
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * 听故事
     */
    public void getExtentionListens() {
        // Type "LISTEN_AUDIO" selects the listening items, which reach onGetListens after the same
        // null checks.
        addSubscription(MainService.getService().getExtentionIndexVideos(1, 4, "LISTEN_AUDIO"), new NetSubscriber<AbsData<ExtentionIndexVideoListBean>>() {
            @Override
            public void onMyNext(AbsData<ExtentionIndexVideoListBean> absData) {
                if (absData != null && absData.getData() != null) {
                    mvpView.onGetListens(absData.getData().getRecords());
                }
            }

            @Override
            public void onMyError(Throwable throwable) {
                Log.d("tagdd", "onMyError");
            }

            @Override
            public void onEnd() {

            }
        });
    }
}
