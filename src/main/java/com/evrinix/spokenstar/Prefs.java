/*
 * Wraps the spoken_star_config SharedPreferences file as a lazily created singleton that also owns
 * a UserPrefs sharing that file and an AddressPrefs. Flags, timestamps and the JPush alias are
 * read with built-in defaults and written with commit(). Lists and objects are stored as Gson JSON
 * strings through getList, putList, getString and putString. Two string lists track course files:
 * one of URLs, and one of file names that isCourseFileExits checks against the disk, pruning names
 * whose files are gone.
 */
package com.evrinix.spokenstar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.base.util.AppLog;
import com.ixvimex.commonsdk.base.utils.AppUtils;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.fenvilin.common.utils.file.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.levelupstudio.logutils.FLog;
import com.evrinix.spokenstar.modules.buy.CourseMeal;
import com.evrinix.spokenstar.modules.login.net.SysConfig;
import com.evrinix.spokenstar.modules.util.FilePathHelper;

import java.util.ArrayList;
import java.util.List;

public class Prefs {

	private static final String TAG = Prefs.class.getSimpleName();

	public static final int LOGOUT = 1;
	public static final int LOGIN = 2;

	public static final String PREFERENCE_FILE_STRING = "spoken_star_config";
	public static final String NEW_LOG_TIME = "newLogTime";
	public static final String NEW_FILE_LOG_TIME = "newFileLogTime";
	public static final String LOG_DELETE_TIME = "logDeleteTime";
	public static final String FILE_LOG_DELETE_TIME = "fileLogDeleteTime";

	public static final String IS_PAD = "isPad";
	public static final String IS_RELEASE = "isRelease";
	public static final String JPUSH_ALIAS = "jpushAlias";
	public static final String JPUSH_ALIAS_PRE = "pt_";

	public static final String IS_TIME_OK = "isTimeOK";
	public static final String SCREEN_INCHES = "screenInches";

	public static final String COURSE_FILE_LIST = "course_file_list";

	public static final String COURSE_FILE_URL_LIST= "course_file_url_list";

	public static final String IS_LOGINED = "is_logined";

	public static final String WE_CHAT_USER_INFO_ID= "we_chat_user_info_id";

	public static final String SYS_CONFIG= "sys_config";

	/**
	 * Created on the first getInstance call and reused afterwards; because the constructor is
	 * public, other code can still build separate instances over the same file.
	 */
	private static Prefs singleton;

	private Context mContext;
	private SharedPreferences preference;
	public UserPrefs userPrefs;
	public AddressPrefs addressPrefs;

	public static Prefs getInstance() {
		if (singleton == null) {
			singleton = new Prefs();
		}
		return singleton;
	}

	public Prefs() {
		mContext = SpokenStarApplication.getInstance();
		// UserPrefs receives this same SharedPreferences object, so its keys share the file with
		// the keys here and must not collide with them.
		this.preference = mContext.getSharedPreferences(PREFERENCE_FILE_STRING, Context.MODE_PRIVATE);
		this.userPrefs = new UserPrefs(preference);
		this.addressPrefs = new AddressPrefs();
	}

	public boolean isRelease() {
		// Defaults to true when the key was never written.
		return preference.getBoolean(IS_RELEASE,true);
	}
	public void setRelease(boolean value) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(IS_RELEASE,value);
		// commit() writes synchronously on the calling thread, so this and the other setters block
		// until the file is saved.
		editor.commit();
	}

	public String getJpushAlias(){
		// Null until an alias has been saved.
		return preference.getString(JPUSH_ALIAS,null);
	}

	public void saveJPushAlias(String alias){
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(JPUSH_ALIAS,alias);
		editor.commit();
	}

	/**
	 * Computed on every call, not read from IS_PAD. A version name starting with "HD" counts as a
	 * pad; otherwise a smallest width of at least 600 dp does. A 360 dp phone returns false and a
	 * 600 dp tablet returns true.
	 */
	public boolean isPad(){
		if(AppUtils.getVersionName(SpokenStarApplication.getInstance()) != null
			&& AppUtils.getVersionName(SpokenStarApplication.getInstance()).startsWith("HD")){
			return true;
		}else{
			return SpokenStarApplication.getInstance().getResources().getConfiguration().smallestScreenWidthDp >= 600;
		}
	}

	public void setIsPad(boolean isPad){
		FLog.d(TAG,"setIsPad,isPad:" + isPad);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(IS_PAD,isPad);
		editor.commit();
	}

	public float getScreenInches(){
		// 0f when no value is stored.
		float screenInchw = preference.getFloat(SCREEN_INCHES,0f);
		FLog.d(TAG,"screenInches:" + screenInchw);
		return screenInchw;
	}

	/**
	 * 根据像素和densityDpi计算屏幕尺寸
	 */
	private  double getScreenSizeOfDevice2(Activity context) {
		// Takes the diagonal length in pixels and divides it by densityDpi.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		double x = Math.pow(dm.widthPixels, 2);
		double y = Math.pow(dm.heightPixels, 2);
		// Example: 1080 x 1920 at 480 dpi gives sqrt(1166400 + 3686400) ≈ 2202.9 px, and 2202.9 /
		// 480 ≈ 4.59 inches.
		double screenInches = Math.sqrt(x + y) / dm.densityDpi;// 屏幕尺寸
		Log.d(TAG, "getScreenSizeOfDevice 2 The screenInches " +  screenInches );
		return screenInches;
	}

	public static boolean isTablet(Context context) {
		// Masks out the size bits and compares them with LARGE, so both large and xlarge layouts
		// count as tablets.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 根据真实分辨率和xdpi/ydpi计算屏幕尺寸，api 17以上才行，否则用getScreenSizeOfDevice2
	 */
	private double getScreenSizeOfDevice(Activity activity) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Point point = new Point();
			// getRealSize includes areas such as the system bars, and each axis is then divided by
			// its own dpi.
			activity.getWindowManager().getDefaultDisplay().getRealSize(point);
			Log.i(TAG, "getScreenSizeOfDevice point: " + point);
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			Log.i(TAG, "getScreenSizeOfDevice dm.xdpi: " + dm.xdpi);
			Log.i(TAG, "getScreenSizeOfDevice dm.ydpi: " + dm.ydpi);
			// Example: 1080 x 2340 with xdpi and ydpi of 400 gives 2.7 and 5.85 inches, and a
			// diagonal of sqrt(7.29 + 34.2225) ≈ 6.44 inches.
			double x = Math.pow(point.x / dm.xdpi, 2);
			double y = Math.pow(point.y / dm.ydpi, 2);
			double screenInches = Math.sqrt(x + y);// 屏幕尺寸
			Log.i(TAG, "getScreenSizeOfDevice Screen inches : " + screenInches);
			return screenInches;
		} else {
			return getScreenSizeOfDevice2(activity);
		}
	}

	public void setTimeOk(boolean isTimeOK){
		FLog.d(TAG,"setTimeOk,isTimeOK:" + isTimeOK);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(IS_TIME_OK,isTimeOK);
		editor.commit();
	}

	public void setLogCreateTime(long time){
		FLog.d(TAG,"setLogCreateTime,time:" + time);
		SharedPreferences.Editor editor = preference.edit();
		editor.putLong(NEW_LOG_TIME,time);
		editor.commit();
	}

	/**
	 * This and the other time getters return 0 when the key was never written, so 0 means no time
	 * was recorded.
	 */
	public long getNewLogCreateTime(){
		return preference.getLong(NEW_LOG_TIME,0);
	}

	public void setFileLogCreateTime(long time){
		FLog.d(TAG,"setLogCreateTime,time:" + time);
		SharedPreferences.Editor editor = preference.edit();
		editor.putLong(NEW_FILE_LOG_TIME,time);
		editor.commit();
	}
	
	public long getNewFileLogCreateTime(){
		return preference.getLong(NEW_FILE_LOG_TIME,0);
	}

	public void setLogDeleteTime(long time){
		FLog.d(TAG,"setLogCreateTime,time:" + time);
		SharedPreferences.Editor editor = preference.edit();
		editor.putLong(LOG_DELETE_TIME,time);
		editor.commit();
	}
	
	public void setFileLogDeleteTime(long time){
		FLog.d(TAG,"setLogCreateTime,time:" + time);
		SharedPreferences.Editor editor = preference.edit();
		editor.putLong(FILE_LOG_DELETE_TIME,time);
		editor.commit();
	}

	public long getLogDeleteTime(){
		return preference.getLong(LOG_DELETE_TIME,0);
	}
	
	public long getFileLogDeleteTime(){
		return preference.getLong(FILE_LOG_DELETE_TIME,0);
	}
	

	public boolean isTimeOk(){
		// Defaults to true until false has been stored.
		return preference.getBoolean(IS_TIME_OK,true);
	}


	public static final long UID_DEFAULT = 0;

	/**
	 * 添加文件url，(已经下载好了或者正在下载中的)
	 */
	public void addCourseFileUrl(String fileUrl){
		// If no URL list has been stored yet, or it cannot be parsed, getList returns null and
		// a new list is started. A URL already present is not added again.
		List<String> urlList = this.getCourseFileUrlList();
		if(urlList == null){
			urlList = new ArrayList<String>();
		}
		for(String tUrl:urlList){
			if(tUrl.equals(fileUrl)){
				return;
			}
		}
		urlList.add(fileUrl);
		this.saveCourseFileUrlList(urlList);
	}

	public void removeCourseFileUrl(String courseFileUrl){
		List<String> urlList = this.getCourseFileUrlList();
		// Storage is left untouched when no list is stored or the URL is empty.
		if(urlList == null || StringUtils.isEmpty(courseFileUrl)){
			return ;
		}
		int len = urlList.size();
		for(int i=0; i < len; i++){
			if(courseFileUrl.equals(urlList.get(i))){
				urlList.remove(i);
				// Only the first match is removed. Breaking right after the removal also stops the
				// loop from reading past the shortened list with the stale len.
				break;
			}
		}
		// The list is rewritten even when nothing matched.
		this.saveCourseFileUrlList(urlList);
	}

	/**
	 * 文件url列表，(已经下载好了或者正在下载中的)
	 */
	public List<String> getCourseFileUrlList(){
		// Returns null when nothing is stored or the JSON cannot be parsed, so callers must check
		// for null.
		return getList(COURSE_FILE_URL_LIST);
	}

	public void saveCourseFileUrlList(List<String> urlList){
		AppLog.d(TAG,"saveCourseFileUrlList,fileUrlList:" + new Gson().toJson(urlList));
		// A null list is skipped so it cannot erase the stored one, while an empty list is
		// serialized as "[]".
		if(urlList == null){
			return ;
		}
		this.putList(COURSE_FILE_URL_LIST,urlList);
	}


	/**
	 * Returns true only when the name is in the stored list and a file exists at
	 * FilePathHelper.PATH_CHALLENGE_VIDEO + fileName. A listed name whose file is gone is removed
	 * and the list saved, so the next call answers false from the list alone.
	 */
	public boolean isCourseFileExits(String fileName){
		AppLog.d(TAG,"isCourseFileExits fileName:" + fileName);
		List<String> fileList = this.getCourseFileList();
		if(fileList == null || fileList.isEmpty()){
			AppLog.d(TAG,"isCourseFileExits fileName isEmpty");
			return false;
		}
		boolean isExists = false;
		for(String fName:fileList){
			AppLog.d(TAG,"isCourseFileExits fileName Exits");
			if(fName.equals(fileName)) {
				AppLog.d(TAG,"isCourseFileExits fileName Exits");
				isExists = true;
				break;
			}
		}
		if(isExists){
			if(!FileUtils.isFileExists(FilePathHelper.PATH_CHALLENGE_VIDEO + fileName)){
				// remove(Object) drops only the first entry equal to fileName.
				fileList.remove(fileName);
				this.saveCourseFileList(fileList);
				isExists = false;
			}
		}
		return isExists;
	}

	public void addCourseFile(String fileName){
		if(StringUtils.isEmpty(fileName)){
			return ;
		}
		List<String> fileList = this.getCourseFileList();
		// As with the URL list, a missing list is started fresh here. Names are appended without a
		// duplicate check.
		if(fileList == null){
			fileList = new ArrayList<String>();
		}
		fileList.add(fileName);
		this.saveCourseFileList(fileList);
	}


	public List<String> getCourseFileList(){
		return getList(COURSE_FILE_LIST);
	}

	public void saveCourseFileList(List<String> fileNameList){
		AppLog.d(TAG,"saveCourseFileList, fileNameList:" + new Gson().toJson(fileNameList));
		if(fileNameList == null){
			return ;
		}
		this.putList(COURSE_FILE_LIST,fileNameList);
	}

	public List<String> getList(String key){
		// With no stored value json is null, and Gson returns null for null input, the same result
		// callers get when parsing fails.
		String json = this.getString(key, null);
		List<String> fileNameList = null;
		try {
			fileNameList = new Gson().fromJson(json, new TypeToken<List<String>>() {
			}.getType());
		}catch (Exception e){
			e.printStackTrace();
		}
		return fileNameList;
	}

	public void putList(String key,List<String> list){
		try{
			// Failures while serializing or saving are printed and not passed on.
			String json = new Gson().toJson(list);
			this.putString(key,json);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public String getString(String key, String defaultValue) {
		return preference.getString(key, defaultValue);
	}

	private void putString(String key, String value) {
		// Values that StringUtils.isEmpty rejects are not written, so the previous entry stays in
		// place instead of being cleared.
		if(!StringUtils.isEmpty(value)){
			SharedPreferences.Editor editor = preference.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}

	public void setLogined(boolean flag){
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(IS_LOGINED, flag);
		editor.commit();
	}

	public boolean isLogined() {
		// Defaults to false.
		return preference.getBoolean(IS_LOGINED, false);
	}

	public void setWechatUserInfoId(String id) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(WE_CHAT_USER_INFO_ID, id);
		editor.commit();
	}

	public String getWechatUserInfoId() {
		// Null until an id has been saved.
		return preference.getString(WE_CHAT_USER_INFO_ID, null);
	}

	public static final String COURSE_MEAL = "course_meal";

	public void saveCourseMeal(CourseMeal courseMeal){
		try {
			// Stored as Gson JSON under COURSE_MEAL; getCourseMeal returns null when nothing is
			// stored or parsing fails.
			String json = new Gson().toJson(courseMeal);
			this.putString(COURSE_MEAL, json);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public CourseMeal getCourseMeal(){
		String json = this.getString(COURSE_MEAL, null);

		CourseMeal courseMeal = null;
		try {
			// The anonymous TypeToken subclass supplies the target type for Gson.
			courseMeal = new Gson().fromJson(json, new TypeToken<CourseMeal>(){}.getType());
		}catch (Exception e){
			e.printStackTrace();
		}
		return courseMeal;
	}

	public static final String BUY_CHANCEL = "buy_chancel";

	public void saveBuyChancel(int status){
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt(BUY_CHANCEL,status);
		editor.commit();
	}

	public int getBuyChancel(){
		// 0 when never saved.
		return preference.getInt(BUY_CHANCEL,0);
	}

	public void setSysConfig(SysConfig sysConfig){
		try{
			// SysConfig round-trips through Gson's field mapping. Renaming its fields changes the
			// JSON keys, so older stored JSON no longer fills them unless the fields carry
			// explicit names.
			String json = new Gson().toJson(sysConfig);
			this.putString(SYS_CONFIG, json);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public SysConfig getSysConfig(){
		String json = this.getString(SYS_CONFIG, null);
		SysConfig sysConfig = null;
		try {
			// Returns null when no config is stored or the stored JSON cannot be parsed.
			sysConfig = new Gson().fromJson(json, new TypeToken<SysConfig>(){}.getType());
		}catch (Exception e){
			e.printStackTrace();
		}
		return sysConfig;
	}


}
