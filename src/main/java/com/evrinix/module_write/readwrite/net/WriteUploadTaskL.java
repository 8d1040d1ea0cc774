/*
 * Uploads one local file to UpYun storage with a form upload and reports the resulting URL path
 * through IFinishListener. request first posts {"type":"avatar"} to the upyun sign endpoint and
 * starts the upload only when the reply status equals HttpStatus.RESULT_OK, while requestK starts
 * the upload directly. The upload signs its policy locally. When it completes, the url field of
 * the JSON result goes to onSuccess. A failed upload, an empty or unparsable result, a bad status
 * and a network error each end in onFail.
 */
package com.evrinix.module_write.readwrite.net;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.HttpStatus;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.upyun.UpyunInfo;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.SignatureListener;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

//练习上传
public class WriteUploadTaskL extends AbsPresenter {

    private static final String TAG = "UploadTask";
    private static final String APPKEY = "YOUR_UPYUN_APPKEY";

    /**
     * Set only by the constructor and read when the upload starts; its existence, readability and
     * length are logged before formUpload.
     */
    private String localFilePath;


    public interface IFinishListener {
        void onSuccess(String pathUrl);

        void onFail();
    }

    private IFinishListener finishListener;

    public void setFinishListener(IFinishListener finishListener) {
        this.finishListener = finishListener;
    }


    // 构造函数
    public WriteUploadTaskL(String filePath, IFinishListener finishListener) {
        localFilePath = filePath;
        setFinishListener(finishListener);
    }


    /**
     * Gson serializes this as {"type":"..."}, and request always sends the value "avatar".
     */
    public class InfoU {
        public InfoU(String type) {
            this.type = type;
        }

        String type;
    }

    /**
     * Asks the server for upload info, then uploads. Only a reply with status 1 starts the upload.
     * Any other status or a network error ends in onFail.
     */
    public void request() {
        InfoU info = new InfoU("avatar");
        String json = new Gson().toJson(info);
        RequestBody back = RequestBody
                .create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(WriteService.getService().getUpyunInfo(back),
                new NetSubscriber<AbsData<UpyunInfo>>() {
                    @Override
                    public void onMyNext(AbsData<UpyunInfo> data) {
                        if (data.getStatus() == HttpStatus.RESULT_OK) {
                            UpYunUplaod(data.getData());
                        } else if (finishListener != null) {
                            finishListener.onFail();
                        }
                    }

                    @Override
                    public void onEnd() {

                    }

                    @Override
                    public void onMyError(Throwable e) {
                        if (finishListener != null)
                            finishListener.onFail();
                    }
                });
    }

    /**
     * Starts the form upload at once, without the sign request that request performs first.
     */
    public void requestK() {
        UpYunUplaod(null);
    }


    private void UpYunUplaod(UpyunInfo upyunInfo) {
        Map<String, Object> params = new HashMap<String, Object>();
        // 又拍云空间创建的表单域
        params.put("bucket", "YOUR_UPYUN_BUCKET");
        // The brace placeholders are left in the key for the storage service to fill in, so the
        // final path is known only from the url in the upload result.
        params.put("save-key", "/bops/{year}/{mon}/{day}/upload_{filename}_{random32}{.suffix}");
        params.put("return-url", "httpbin.org/post");
        Log.d(TAG, "UpYunUplaod, localFilePath:" + localFilePath);
        File file = new File(localFilePath);
        Log.d(TAG, "getUpYunSignTask, file.exists:" + file.exists() + " file.canRead:" + file.canRead() + " file.length:" + file.length());
        // formUpload takes three callbacks: signature, completion and progress. Only the
        // completion callback reaches finishListener.
        UploadManager.getInstance().formUpload(file, params, new SignatureListener() {
            // 根据policy参数生成签名
            @Override
            public String getSignature(String policy) {
                Log.d(TAG, "getInstanceetSignature,policy:" + policy);
                // The policy is Base64-decoded only to log it in readable form; the signature is
                // computed over the encoded policy as received.
                byte[] decodeData = Base64.decode(policy, Base64.DEFAULT);
                String policyStr = new String(decodeData);
                Log.d(TAG, "getSignature,decode policyStr:" + policyStr);
                // The signature is the MD5 of the encoded policy string followed by APPKEY.
                return UpYunUtils.md5(policy + APPKEY);
            }


        }, new UpCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess, String result) {
                Log.d(TAG, "onComplete,result:" + result);
                if (!isSuccess) {
                    Log.d(TAG, "onComplete,onFail..");
                    if (finishListener != null)
                        finishListener.onFail();
                } else {
                    Log.d(TAG, "onComplete,onSuccess..");
                    String avatar = getAvatarFromResult(result);
                    // A successful upload whose result has no usable url still counts as a
                    // failure, because getAvatarFromResult returns null or "" and both are empty
                    // here.
                    if (TextUtils.isEmpty(avatar)) {
                        if (finishListener != null)
                            finishListener.onFail();
                    } else if (finishListener != null) {
                        finishListener.onSuccess(avatar);
                    }
                }
            }
        }, new UpProgressListener() {
            @Override
            public void onRequestProgress(long bytesWrite, long contentLength) {
                // Progress is only logged and never passed to the listener.
                Log.d(TAG, "onRequestProgress,bytesWrite:" + bytesWrite + ",contentLength:" + contentLength);
            }
        });
    }


    // 从上传结果中解析url
    public String getAvatarFromResult(String result) {
        // Returns null for a null or empty result. It returns "" when the text is not JSON or has
        // no url key, because getString throws JSONException for a missing key. For example,
        // {"code":200,"url":"/bops/a.jpg"} returns "/bops/a.jpg".
        if (TextUtils.isEmpty(result)) return null;
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            url = jsonObject.getString("url");
            Log.d(TAG, "getAvatarFromResult,url:" + url);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return url;
    }
}
