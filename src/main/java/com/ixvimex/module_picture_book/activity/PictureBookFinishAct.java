/*
 * Shows the screen reached after finishing a picture book: it fetches the book list and share
 * statistics for one book id, fills a header, a horizontal list of further books and a hidden
 * share card, and shares that card as an image through the WeChat SDK. onCreate binds views in
 * findView, then getData reads the id from the intent and fires both presenter requests, whose
 * results come back through successGetData and successShare. initShare renders the share card into
 * the bitmap field; the share dialog later hands that bitmap to sharePicture, which does nothing
 * until it exists.
 */
package com.ixvimex.module_picture_book.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvimex.commonbridge.components.ComponentServiceFactory;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.dialog.CommonDialog;
import com.ixvimex.commonsdk.base.dialog.OnBtnClickL;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.module_picture_book.R;
import com.ixvimex.module_picture_book.adapter.CommandBookAdapter;
import com.ixvimex.module_picture_book.bean.PictureBookBean;
import com.ixvimex.module_picture_book.bean.PictureShareBean;
import com.ixvimex.module_picture_book.presenter.PictureBookCommandListPresenter;
import com.ixvimex.module_picture_book.view.PictureBookCommandListView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * @Description: 绘本完成页面
 */
public class PictureBookFinishAct extends BaseHorizontalActivity implements PictureBookCommandListView {

    ImageView ivBack;
    ImageView ivBook;
    TextView tvName;
    RecyclerView rvCommand;
    ImageView ivAgain;
    ImageView ivShare;
    ImageView ivShareHead;
    TextView tvShareName;
    TextView tvSharePictureName;
    TextView tvSpkoenTime;
    TextView tvStudyTime;
    RelativeLayout rlShareContent;
    ScrollView scroll;
    IWXAPI api;
    /**
     * Stays null until successShare captures the share card, so sharing before that point silently
     * does nothing.
     */
    Bitmap bitmap;
    PictureShareBean shareBean;

    /**
     * Read from the intent in getData and sent with both presenter requests and with the replay
     * intent.
     */
    private String pictureBookId;
    /**
     * Side length in pixels; the thumbnail is forced to a 150 by 150 square whatever the source's
     * aspect ratio.
     */
    private static final int THUMB_SIZE = 150;      //缩略图大小
    PictureBookCommandListPresenter presenter = new PictureBookCommandListPresenter(this, this);

    //Bitmap转换成byte数组
    public static byte[] bmpToByteArray(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        //bmp精度100%
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_book_finish);

        // findView must run first because getData calls initUserView, which writes tvShareName and
        // ivShareHead.
        findView();
        getData();
        api = WXAPIFactory.createWXAPI(PictureBookFinishAct.this, "WX_APP_ID_PLACEHOLDER", true);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    private void findView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivBook = findViewById(R.id.iv_book);
        tvName = findViewById(R.id.tv_name);
        rvCommand = findViewById(R.id.rv_command);
        ivAgain = findViewById(R.id.iv_again);
        ivAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, PictureBookProgressAct.class);
                // With REORDER_TO_FRONT an existing progress screen in the task is brought forward
                // instead of a second one being stacked; finish then removes this screen.
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The extra key matches the one getData reads, so the progress screen receives the
                // id under the same key.
                i.putExtra("/picture_book/progress/id", "" + pictureBookId);
                startActivity(i);
                finish();
            }
        });
        ivShare = findViewById(R.id.iv_share);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

        ivShareHead = findViewById(R.id.iv_share_head);
        tvShareName = findViewById(R.id.tv_share_name);
        tvSharePictureName = findViewById(R.id.tv_share_picture_name);
        tvSpkoenTime = findViewById(R.id.tv_spkoen_time);
        tvStudyTime = findViewById(R.id.tv_study_time);
        rlShareContent = findViewById(R.id.rl_share_content);
        scroll = findViewById(R.id.scroll);
    }

    private void getData() {
        pictureBookId = getIntent().getStringExtra("/picture_book/progress/id");
        // The two requests are independent, and each callback touches only its own views, so their
        // results may arrive in either order.
        presenter.getPictureList(pictureBookId);
        presenter.getShareData(pictureBookId);
        initUserView();
    }



    private void initUserView(){
        // Shows the English name when it is non-empty, otherwise the plain user name; for example,
        // an empty English name with user name Lily shows Lily.
        tvShareName.setText(StringUtils.isEmpty(ComponentServiceFactory.getInstanceNul().getUserInfoService().getUserEnglishName())?ComponentServiceFactory.getInstanceNul().getUserInfoService().getUserName():ComponentServiceFactory.getInstanceNul().getUserInfoService().getUserEnglishName());
        String headUrl = ComponentServiceFactory.getInstanceNul().getUserInfoService().getUserHead();
        // The avatar loads only when a head path exists; the stored value is relative and gets a
        // fixed CDN host prefix.
        if (!StringUtils.isEmpty(headUrl)){
            String finalUrl = "http://cdn.example/" + headUrl;
            ImageLoaderWrapper.loadHeadCircleCornerPic(mContext, finalUrl, ivShareHead);
        }
    }

    @Override
    public void successGetData(final List<PictureBookBean> pictureBookBeans) {
        // Element 0 supplies the header name and cover; initRv then drops it, so only the
        // remaining books appear in the list.
        tvName.setText(pictureBookBeans.get(0).getName());
        ImageLoaderWrapper.loadPic(mContext, pictureBookBeans.get(0).getImageFile().getAssembledUrl(), ivBook);
        initRv(pictureBookBeans);
    }

    @Override
    public void successShare(PictureShareBean shareBean) {
        this.shareBean = shareBean;
        initShare();

    }

    private void initShare(){
        // Concatenating with an empty string always yields a String, so setText never takes a
        // number it would read as a resource id.
        tvSpkoenTime.setText((shareBean.getOpeningsNum() + "").trim());
        tvStudyTime.setText((shareBean.getStudyBooksNum() + "").trim());
        tvSharePictureName.setText(shareBean.getPictureBookName());
        // The card sits inside the normally hidden scroll; it is made visible only while the
        // drawing cache is read, then hidden again so it never stays on screen.
        rlShareContent.buildDrawingCache();
        scroll.setVisibility(View.VISIBLE);
        bitmap = rlShareContent.getDrawingCache();
        scroll.setVisibility(View.GONE);
    }

    private void initRv(final List<PictureBookBean> pictureBooks) {
        rvCommand.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        CommandBookAdapter commandBookAdapter = new CommandBookAdapter(mContext);
        rvCommand.setAdapter(commandBookAdapter);
        // Removes from the same list object the header was filled from, so adapter positions match
        // pictureBooks indices: with four books, tapping position 0 opens the original item 1.
        pictureBooks.remove(0);
        commandBookAdapter.setNewData(pictureBooks);
        commandBookAdapter.setOnItemClickListener(new AbsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent i = new Intent(mContext, PictureBookProgressAct.class);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.putExtra("/picture_book/progress/id", "" + pictureBooks.get(position).getId());
                startActivity(i);
                finish();
            }
        });
    }

    private void share() {
        CommonDialog shareDialog = new CommonDialog(this, CommonDialog.DialogType.TWO);
        // The first button shares to a chat session and the second to the timeline, as wired in
        // setOnBtnClickL below.
        shareDialog.isTitleShow(true).isCloseShow(true).title("分享").content("快讲宝贝的超能优异表现告诉给全世界吧").btnText("分享给好友", "分享到朋友圈").show();
        // The dialog cannot be dismissed by tapping outside; the close control is shown instead.
        shareDialog.setCanceledOnTouchOutside(false);
        shareDialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // The bitmap field is read at click time, so a capture that finished after the
                // dialog opened is still used.
                sharePicture(bitmap, SendMessageToWX.Req.WXSceneSession);
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                sharePicture(bitmap, SendMessageToWX.Req.WXSceneTimeline);
            }
        });
    }
    //分享图片
    private void sharePicture(Bitmap bmp, int flag) {
        if (bmp == null) {
            return;
        }
        // Without WeChat installed the user only sees a toast and nothing is sent.
        boolean isInstallWX = api.isWXAppInstalled();
        if(!isInstallWX){
            Toast.makeText(mContext, "未安装微信", Toast.LENGTH_SHORT).show();
        }else {
            //初始化 WXImage 对象
            WXImageObject imageObject = new WXImageObject(bmp);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            // The full bitmap travels in imageObject; only the preview is scaled, with filtering
            // on for smoother downsampling.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            msg.thumbData = bmpToByteArray(thumbBmp);
            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Appending the current time makes each request's transaction tag distinct.
            req.transaction = buildTransaction("imgshareappdata");
            req.message = msg;
            // flag is WXSceneSession or WXSceneTimeline, chosen by the dialog button in share.
            req.scene = flag;
            //调用api接口，发送数据到微信
            api.sendReq(req);
        }
    }

    private String buildTransaction(final String type) {
        // For example, type imgshareappdata at time 1700 gives imgshareappdata1700; a null type
        // gives just 1700.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
