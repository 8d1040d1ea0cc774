/*
 * Startup screen that classifies the device and then routes onward. onCreate sets the static
 * CommonConstant flags isPad and isLowPerforms from screen size and hardware. After the base class
 * reports granted permissions, doLoadingTask runs 1 second later, loads the saved user setting and
 * asks AppLoadingPresenter for the system setting. A success stores that setting, then either
 * starts a download when a newer client is flagged or opens SMS login. A failure goes straight to
 * login.
 */
package com.evrinix.spokenstar;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonbridge.bean.SysSetting;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.utils.Prefs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;

public class LoadingActivity extends BaseHorizontalActivity implements AppLoadingView {
    private static final String TAG = "LoadingActivity";
    private TextView tv_logo_slogan;
    /**
     * Built with this activity as both context and view, so results come back through the
     * AppLoadingView callbacks below.
     */
    AppLoadingPresenter presenter = new AppLoadingPresenter(this, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        init();
        setupView();
    }

    private void setupView(){
        tv_logo_slogan = findViewById(R.id.tv_logo_slogan);
    }

    @Override
    protected void hasPermissions() {
        super.hasPermissions();
        // Posting on the slogan view delays the loading work by 1000 ms on the UI thread.
        tv_logo_slogan.postDelayed(this::doLoadingTask, 1000);
    }

    @Override
    public void handleEvent(EventBusCarrier carrier) {

    }

    private void init(){
        judgeFunction();
    }

    /**
     * A diagonal of 6.7 inches or more counts as a pad. A device is high-performance only if a CPU
     * name is readable, the hardware string contains qcom, more than 6 cores are found, memory in
     * whole gigabytes exceeds 6 and the SDK is P or later. Any screen of 5.0 inches or less is
     * then forced to low-performance.
     */
    private void judgeFunction(){
         double inches = getScreenInches();
        if (inches >= 6.7) {
            CommonConstant.isPad= true;
        }else{
            CommonConstant.isPad= false;
        }
        String cpuName = getCpuName();
        if (!TextUtils.isEmpty(cpuName)) {
            boolean isQualcomm = Build.HARDWARE.contains("qcom");
            int cpuNum = getNumberOfCPUCores();

            // Integer division truncates to whole gigabytes: 7,805,000 kB is 7,992,320,000 bytes,
            // which becomes 7 and passes the > 6 test.
            long memory = getTotalMemory(this)/1024/1024/1024;

            if (isQualcomm && cpuNum > 6 && memory > 6 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                CommonConstant.isLowPerforms= false;
            }else {
                CommonConstant.isLowPerforms= true;
            }

        }else {
            CommonConstant.isLowPerforms= true;
        }
        if (inches <= 5.0){
            CommonConstant.isLowPerforms= true;
        }
    }

    /**
     * Returns the second whitespace-separated field of the first line, a kilobyte count, in bytes.
     * An IOException leaves the result at 0.
     */
    public long getTotalMemory(Context context) {
        long total = 0;
        try {
            //系统内存信息文件
            String path = "/proc/meminfo";
            String firstLine;
            FileReader fileReader = new FileReader(path);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            //读取meminfo第一行，系统总内存信息
            firstLine = bufferedReader.readLine();
            String[] memSpilt = firstLine.split("\\s+");
            for (String s : memSpilt)
                Log.i(firstLine, s + "\t");
            total = Integer.valueOf(memSpilt[1]).intValue() * 1024L;
            bufferedReader.close();
        } catch (IOException e) {

        }
        return total;
    }

    /**
     * Counts entries in the CPU sysfs directory that the filter accepts. Very old SDKs report 1,
     * and a denied or unlistable directory gives 0.
     */
    public static int getNumberOfCPUCores() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }
        int cores;
        try {
            cores = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
        } catch (SecurityException e) {
            cores = 0;
        } catch (NullPointerException e) {
            cores = 0;
        }
        return cores;
    }

    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            // matches "cpu" followed only by digits
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Returns the text after the first colon and its following whitespace on the first line, so
     * Processor : X gives X. Read failures return null, which judgeFunction treats as
     * low-performance.
     */
    public static String getCpuName() {
        try (FileReader fr = new FileReader("/proc/cpuinfo");
             BufferedReader br = new BufferedReader(fr)) {
            String text = br.readLine();
            String[] array = text.split(":\\s+", 2);
            for (int i = 0; i < array.length; i++) {
            }
            return array[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Divides each pixel count by that axis's dpi. For example, 1080 px and 2400 px at 400 dpi
     * give 2.7 and 6 inches, so sqrt(7.29 + 36) is about 6.58, below the pad threshold.
     */
    private double getScreenInches() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth(); // 屏幕宽（像素，如：480px）
        int screenHeight = display.getHeight(); // 屏幕高（像素，如：800px）
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        return Math.sqrt(x + y);// 屏幕尺寸
    }

    private void doLoadingTask() {
        //读取用户信息
        CommonConstant.userSetting = Prefs.getInstance().getUserSetting();
        requestSysSetting();
    }

    /**
     * Opens the SMS login route and finishes this activity, so the loading screen leaves the back
     * stack.
     */
    private void requestSysConfig() {
        //引导到登陆界面，输入手机号和验证码
        ARouter.getInstance().build("/login/sms").navigation();
        finish();
    }

    /**
     * Reports whether the previous recorded run fell on today's calendar day in the default time
     * zone. The current time is saved before comparing, so each call sets the baseline for the
     * next. With nothing stored, the default 0 maps to 1970 and the result is false.
     */
    private boolean isTodayRun() {
        SharedPreferences setting = getSharedPreferences("LastRunTime", Context.MODE_PRIVATE);
        long lastRunTime = setting.getLong("LastRun", 0);

        boolean isTodayRun = false;
        SharedPreferences.Editor editor = setting.edit();
        editor.putLong("LastRun", System.currentTimeMillis());
        editor.commit();

        Date LastD = new Date(lastRunTime);
        Date ThisD = new Date(System.currentTimeMillis());
        LastD.getDay();

        if (LastD.getYear() == ThisD.getYear() && LastD.getMonth() == ThisD.getMonth()
                && LastD.getDate() == ThisD.getDate()) {
            isTodayRun = true;
        }
        return isTodayRun;
    }

    private void requestSysSetting() {
        presenter.getSysSetting();
    }

    private void Upstate(SysSetting sysSetting) {
        Prefs.getInstance().setSysSetting(sysSetting);
        //更新最新下载界面
        if (PUTILS.getAppVersionCode(this) < sysSetting.clientVersion && sysSetting.androidIsNeedUpdate) {
            PUTILS.downFile(this, sysSetting.androidPackageUrl, sysSetting.androidUpdateFileName, sysSetting.androidUpdateFileSize);
        } else {
            requestSysConfig();
        }

    }

    private void gotoGuideActivity() {
    }


    /**
     * Returns true only on the first call for the app's stored data, because the flag defaults to
     * true and is then committed as false.
     */
    private boolean firstRun() {
        SharedPreferences setting = getSharedPreferences("FirstRun", Context.MODE_PRIVATE);
        Boolean user_first = setting.getBoolean("First", true);
        if (user_first) { // 第一次
            setting.edit().putBoolean("First", false).commit();
            gotoGuideActivity();
            return true;
        } else {
            return false;
        }
    }

    private void easyRun() {
        SharedPreferences setting = getSharedPreferences("easyRun", Context.MODE_PRIVATE);
        Boolean user_first = setting.getBoolean("easyRun", false);
        CommonConstant.isEasy = user_first;
    }


    @Override
    protected boolean needRequestPermission() {
        return true;
    }

    @Override
    public void failGetSysSetting(Throwable error) {
        requestSysConfig();
    }

    @Override
    public void successGetSysSetting(SysSetting sysSetting) {
        CommonConstant.sysSetting = sysSetting;
        Upstate(sysSetting);
        // Runs after Upstate, so the run timestamp is still recorded when Upstate has already
        // called finish.
        CommonConstant.isTodayRun = isTodayRun();
    }
}
