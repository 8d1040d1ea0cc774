/*
 * Uploads one file to Alibaba Cloud OSS as a chain of two Observable steps. First, a backend call
 * returns temporary credentials, a bucket, an object key and callback parameters for the file
 * name. Then an OSSClient built from those values puts the file, and the server callback body is
 * parsed into the result. Cancellation uses shared object state: isCancel is checked between the
 * steps, and mTask holds the running put so that cancelUploading can stop it. Because the object
 * is a singleton, a new upload or a cancel affects whichever upload is current.
 */
package com.ixvimex.commonsdk.base.oss

import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Log
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvimex.commonsdk.base.coroutine_net.common.ApiException
import com.ixvimex.commonsdk.base.retrofit.AbsData
import com.ixvimex.commonsdk.base.retrofit.AbsService
import com.ixvimex.commonsdk.base.transformer.RxSchedulerHelper
import io.reactivex.Observable

object OssHelper {

    const val TAG = "OssHelper"

    /**
     * Set by cancelUploading and reset by each upload call. It is read before the client is built
     * and again before the put starts.
     */
    private var isCancel = false
    /**
     * Holds the latest put started by any upload call. It is set when the put begins and cleared
     * on success.
     */
    var mTask: OSSAsyncTask<PutObjectResult>? = null

    init {
        // Runs once, on first use of the object, so SDK logging is on for every upload.
        OSSLog.enableLog()
    }

    /**
     * @param context 建议使用application
     * @param filePath String? 当上传文件为:
     * 设备根目录下的文件(app私有目录等)可以优先使用滤镜文件路径（String）；
     * 相册文件仅获取到Uri（content://media/external/images/media/209920），此时filePath为空，需要额外传递fileUri
     * @param fileUri String? 文件路径Uri
     * @param fileName String 文件名称
     * @param progress Function1<Double, Unit>? 进度监听
     */
    fun upload(
        context: Context,
        fileName: String,
        filePath: String? = null,
        fileUri: String? = null,
        progress: ((Double) -> Unit)? = null
    ): Observable<AbsData<OssReturnBodyBean>> {
        // Clears a cancel left over from an earlier upload, so the checks below do not reject a
        // new call.
        isCancel = false

        Log.i(TAG, "upload filePath=$filePath, fileUri=$fileUri, fileName=$fileName")
        return AbsService.getService().getOssToken(fileName)
            .compose(RxSchedulerHelper.io_main())
            .flatMap { token ->
                if (isCancel) {
                    // A cancel that arrived while the token request was pending ends the stream
                    // here, before any client is created.
                    Observable.error<AbsData<OssReturnBodyBean>>(Exception("已取消上传"))
                } else {
                    if (token.isSuccessful) {
                        //允许 App 访问您阿里云资源的账户，工具类中的临时账号、密码及Token，就通过此变量获取
                        val credentialProvider: OSSCredentialProvider =
                            object : OSSFederationCredentialProvider() {
                                // The SDK asks this provider for credentials. Each call rebuilds
                                // them from the token response captured by this closure and
                                // returns null when its data is null; it never requests a new
                                // token.
                                override fun getFederationToken(): OSSFederationToken? {
                                    return try {
                                        if (token.data != null) {
                                            OSSFederationToken(
                                                token.data!!.accessKeyId,
                                                token.data!!.accessKeySecret,
                                                token.data!!.securityToken,
                                                token.data!!.expiration
                                            )
                                        } else {
                                            null
                                        }
                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                        null
                                    }
                                }
                            }

                        val applicationContext = context.applicationContext
                        // A successful response with null data throws here, and flatMap turns that
                        // exception into an error for the subscriber.
                        val endPoint = token.data!!.endpoint
                        val oss = OSSClient(applicationContext, endPoint, credentialProvider)

                        //构造上传请求
                        val put = when {
                            // When no Uri is given, the request is built from filePath alone.
                            fileUri == null -> {
                                Log.d("WQF", "filePath = $filePath")
                                PutObjectRequest(token.data!!.bucket, token.data!!.fileKey, filePath)
                            }
                            //其他: fileUri可以获取到文件；不满足以上任一情况使用尝试使用Uri
                            else -> {
                                // When a Uri is given, the choice depends on the platform level.
                                // Below Android 10 (Q), a non-blank filePath is used, otherwise
                                // the Uri. For example, SDK 28 with both values uses the path,
                                // while SDK 30 with both values uses the Uri.
                                when {
                                    //安卓10以下版本使用文件路径上传图片
                                    Build.VERSION_CODES.Q > Build.VERSION.SDK_INT -> {
                                        when {
                                            filePath.isNullOrBlank() -> {//Uri存在，但filePath为空：应使用Uri上传
                                                PutObjectRequest(
                                                    token.data!!.bucket, token.data!!.fileKey,
                                                    Uri.parse(fileUri)
                                                )
                                            }
                                            else -> {//Uri和filePath都存在：文件在设备自定目录
                                                PutObjectRequest(
                                                    token.data!!.bucket,
                                                    token.data!!.fileKey, filePath
                                                )
                                            }
                                        }
                                    }
                                    //安卓10以上版本使用图片的Uri上传
                                    Build.VERSION_CODES.Q == Build.VERSION.SDK_INT -> {
                                        PutObjectRequest(
                                            token.data!!.bucket, token.data!!.fileKey,
                                            Uri.parse(fileUri)
                                        )
                                    }
                                    else -> {
                                        // Above Android 10, the request is built from the Uri, the
                                        // same way as at Q.
                                        PutObjectRequest(
                                            token.data!!.bucket, token.data!!.fileKey,
                                            Uri.parse(fileUri)
                                        )
                                    }
                                }
                            }
                        }
                        // Second cancel check, after the request is built and before the upload
                        // starts. Cancels after this point depend on mTask.
                        if (isCancel) {
                            Observable.error<AbsData<OssReturnBodyBean>>(Exception("已取消上传"))
                        } else {
                            // The put starts only when flatMap subscribes to this Observable, and
                            // the SDK callbacks drive the emitter. Progress is reported as
                            // currentSize / totalSize computed in Double, so 512 of 2048 bytes
                            // gives 0.25.
                            Observable.create<AbsData<OssReturnBodyBean>> { emitter ->
                                //设置上传回调参数
                                put.callbackParam = token.data!!.callbackParam

                                //异步上传时可以设置进度回调
                                put.progressCallback =
                                    OSSProgressCallback { request, currentSize, totalSize ->
                                        progress?.invoke(currentSize.toDouble() / totalSize)
                                    }

                                //开始异步上传
                                mTask = oss.asyncPutObject(
                                    put,
                                    object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                                        override fun onSuccess(
                                            request: PutObjectRequest?,
                                            result: PutObjectResult
                                        ) {
                                            Log.d(TAG, "asyncPutObject onSuccess")
                                            Log.d(TAG, "result=$result")

                                            val callback =
                                                result.serverCallbackReturnBody//上传回调
                                            Log.d(TAG, "callback=$callback")
                                            // The body returned by the server callback, which was
                                            // configured through callbackParam, is parsed as JSON
                                            // into AbsData<OssReturnBodyBean>. That value becomes
                                            // the single item of the stream.
                                            val data = Gson().fromJson<AbsData<OssReturnBodyBean>>(
                                                callback,
                                                object : TypeToken<AbsData<OssReturnBodyBean>>() {}.type
                                            )

                                            emitter.onNext(data)
                                            emitter.onComplete()

                                            // Clearing mTask after completion means a later
                                            // cancelUploading finds no task to cancel.
                                            mTask = null
                                        }

                                        override fun onFailure(
                                            request: PutObjectRequest?,
                                            clientExcepion: ClientException?,
                                            serviceException: ServiceException?
                                        ) {
                                            clientExcepion?.printStackTrace()
                                            // Without a service exception, the failure came from
                                            // the client side. It is forwarded as it is, or as a
                                            // generic exception when both exceptions are null.
                                            if (serviceException == null) {
                                                emitter.onError(clientExcepion ?: Exception("上传失败"))
                                                return
                                            }

                                            Log.e(
                                                "ErrorCode",
                                                serviceException.errorCode
                                            )
                                            Log.e(
                                                "RequestId",
                                                serviceException.requestId
                                            )
                                            Log.e("HostId", serviceException.hostId)
                                            Log.e(
                                                "RawMessage",
                                                serviceException.rawMessage
                                            )

                                            // The service error code becomes the ApiException code
                                            // when it parses as an Int. A non-numeric code falls
                                            // back to the HTTP status, so a 403 response with a
                                            // text code yields 403.
                                            emitter.onError(
                                                ApiException(
                                                    serviceException.errorCode?.toIntOrNull() ?: serviceException.statusCode,
                                                    serviceException.rawMessage
                                                )
                                            )
                                        }
                                    }
                                )
                            }
                        }
                    } else {
                        // An unsuccessful token response ends the stream with the backend status
                        // and message, and no upload is attempted.
                        Observable.error<AbsData<OssReturnBodyBean>>(ApiException(token.status, token.msg))
                    }
                }
            }
    }

    fun cancelUploading() {
        // The flag stops an upload that is still waiting for its token or building its request.
        // mTask cancels a put that is already running.
        isCancel = true
        mTask?.cancel()
    }
}
