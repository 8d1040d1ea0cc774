// Stand-in for logutils (not served here), written from this project's callers.
// Appends log lines at or above a level to a file in a folder, on a background thread.
package com.levelupstudio.logutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FileLogger {
    private final File file;
    private final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "FileLogger");
            t.setDaemon(true);
            return t;
        }
    });
    private volatile FLogLevel level = FLogLevel.V;

    /** Logs into folder/flog.log; the folder is created if missing. */
    public FileLogger(File folder) throws IOException {
        if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("cannot create log folder " + folder);
        file = new File(folder, "flog.log");
        if (!file.exists() && !file.createNewFile()) throw new IOException("cannot create " + file);
        if (!file.canWrite()) throw new IOException("cannot write " + file);
    }

    /** Lowest level written to the file. */
    public void setLogLevel(FLogLevel level) {
        this.level = level;
    }

    void log(FLogLevel msgLevel, final String tag, final String msg) {
        if (msgLevel.ordinal() < level.ordinal()) return;
        final String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + msgLevel.name() + "/" + tag + ": " + msg + "\n";
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")) {
                    out.write(line);
                } catch (IOException ignored) {
                    // a log line that can't be written is dropped
                }
            }
        });
    }
}
