/*
 * Rotates two day-stamped log locations under paths from FilePathHelper, with the last rotation
 * time kept in Prefs. checkAgaroLog keeps one yyyy-MM-dd.log file in the Agora log folder.
 * checkFileLog picks a yyyy-MM-dd folder and installs an FLog FileLogger writing into it at debug
 * level. Both start a new day only when no time is stored or more than 24 hours have passed since
 * the stored one, so the switch follows elapsed time rather than the calendar date.
 */
package com.evrinix.spokenstar.ququ.log;

import com.base.util.FileUtils;
import com.levelupstudio.logutils.FLog;
import com.levelupstudio.logutils.FLogLevel;
import com.levelupstudio.logutils.FileLogger;
import com.evrinix.spokenstar.Prefs;
import com.evrinix.spokenstar.modules.util.FilePathHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * 把日志写入本地和声网日志
 */
public class LogManager {

    public static void checkAgaroLog(long time){

        long logCreateTime = Prefs.getInstance().getNewLogCreateTime();

        File againLogFile = new File(FilePathHelper.getAgoraLogPath());
        if (!againLogFile.exists()) {
            againLogFile.mkdirs();
        }

        // The stored time picks which dated file name is passed along with the folder; with
        // nothing stored it is 0 and formats as the epoch date.
        FileUtils.delete(FilePathHelper.getAgoraLogPath(), FilePathHelper.getAgoraLogPath() + "/" + new SimpleDateFormat("yyyy-MM-dd").format(logCreateTime) + ".log");

        // 24*60*60*1000 is 86,400,000 ms, so a file stamped at 10:00 and checked at 09:00 the next
        // day is 23 hours old and no new file is made; the new stamp is read from the clock, not
        // taken from time.
        if (logCreateTime == 0 || time - logCreateTime > 24 * 60 * 60 * 1000) {
            long logCreateTs = System.currentTimeMillis();
            String str = new SimpleDateFormat("yyyy-MM-dd").format(logCreateTs);
            File logFile = new File(FilePathHelper.getAgoraLogPath() + "/" + str + ".log");
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Prefs.getInstance().setLogCreateTime(logCreateTs);
        }

    }

    public static void checkFileLog(long time){

        //清除原有打开方式的log文件
        FileUtils.delete(FilePathHelper.getLogPath(), FilePathHelper.getAgoraLogPath(), FilePathHelper.getFileLogPath());

        long logCreateTime = Prefs.getInstance().getNewFileLogCreateTime();

        File logRootFolder = new File(FilePathHelper.getFileLogPath());
        if (!logRootFolder.exists()) {
            logRootFolder.mkdirs();
        }

        FileUtils.delete(FilePathHelper.getFileLogPath(), FilePathHelper.getFileLogPath() + "/" + new SimpleDateFormat("yyyy-MM-dd").format(logCreateTime));

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String lastTime = format.format(logCreateTime);
        File logFolder = new File(FilePathHelper.getFileLogPath() + "/" + lastTime);

        if (logCreateTime == 0 || time - logCreateTime > 24 * 60 * 60 * 1000) {
            long exemptionTs = System.currentTimeMillis();
            String exemptionFolderName = format.format(exemptionTs);
            logFolder = new File(
                    FilePathHelper.getFileLogPath() + "/" + exemptionFolderName);
            if (!logFolder.exists()) {
                boolean res = logFolder.mkdirs();
                // If the new folder can't be made, no FileLogger is installed and Prefs keeps the
                // old time.
                if (!res) return;
            } else if (!logFolder.isDirectory()) {
                logFolder.delete();
                logFolder.mkdirs();
            }
            Prefs.getInstance().setFileLogCreateTime(exemptionTs);
        }

        FileLogger fileLogger = null;
        try {
            // 创建FLog实例并配置
            fileLogger = new FileLogger(logFolder);
            fileLogger.setLogLevel(FLogLevel.D);//记录日志level

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fileLogger != null) {
            FLog.setFileLogger(fileLogger);
            FLog.enableAndroidLogging(true);//记录日志
        }
    }

}
