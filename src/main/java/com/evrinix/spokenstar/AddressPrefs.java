/*
 * Persists a JSON string of city information in a private file in the app's internal storage and
 * reads such files back as UTF-8 text. saveCityInfo always writes to the fixed name in FILE, while
 * writeFile and readFile accept any file name in the same directory. Both use the context taken at
 * construction, and errors are printed rather than passed to the caller.
 */
package com.evrinix.spokenstar;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;


public class AddressPrefs {
    private static final String TAG = AddressPrefs.class.getSimpleName();
    private Context mContext;

    /**
     * 文件名
     */
    private static final String FILE = "cityInfo";


    public AddressPrefs() {
        // The application instance is used, so the object can live longer than any screen without
        // holding one.
        this.mContext = SpokenStarApplication.getInstance();
    }

    /**
     * 保存city信息
     */
    public void saveCityInfo(String json) {
        try{
            writeFile(FILE, json);
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void writeFile(String fileName, String content) throws IOException {
        try {
            // MODE_PRIVATE replaces existing content instead of appending, so each save overwrites
            // the previous city data.
            FileOutputStream fout = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                byte[] bytes = content.getBytes();
                fout.write(bytes);
            } finally {
                fout.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String readFile(String fileName) throws IOException {
        String res = "";
        // The empty string, not null, comes back for an empty name, a missing file or a read that
        // throws, so callers cannot tell these cases from an empty file.
        if (TextUtils.isEmpty(fileName)) {
            return res;
        }
        File file = new File(mContext.getFilesDir(), fileName);
        if (!file.exists()) {
            return res;
        }
        try {
            FileInputStream fin = mContext.openFileInput(fileName);
            try {
                int length = fin.available();
                byte[] buffer = new byte[length];
                fin.read(buffer);
                res = new String(buffer, "UTF-8");
            } finally {
                fin.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
