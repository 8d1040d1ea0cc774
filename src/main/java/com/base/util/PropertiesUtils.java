/*
 * Stores string key-value settings in a properties file on external storage, set up once in a
 * static block only when storage is mounted; otherwise the path stays null and every method
 * returns null or does nothing. Each read loads the whole file afresh, and each write reloads it,
 * applies the changes, then rewrites the entire file, so no values are cached between calls.
 */
package com.base.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PropertiesUtils {

	private static String propFile;

	public static String rootPath;

	static {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			rootPath = Environment.getExternalStorageDirectory().getPath()
					+ "/.nicetalk";
			propFile = rootPath + "/nicetalk.properties";
			File file = new File(rootPath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}

	public static String get(String key) {
		if (propFile == null || TextUtils.isEmpty(key))
			return null;
		Properties p = getProperties();
		return p.getProperty(key);
	}

	public static Properties getProperties() {
		if (propFile == null) {
			return null;
		}

		Properties p = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream(propFile);
			p.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return p;
	}

	public static void save(final String key, final String newValue) {
		if (propFile == null || key == null) {
			return;
		}
		Properties p = getProperties();
		// A null value deletes the key instead of storing it.
		if (newValue == null) {
			p.remove(key);
		} else {
			p.setProperty(key, newValue);
		}
		saveProperties(p);
	}

	public static void saveMutil(final HashMap<String, String> kvs) {
		if (propFile == null || kvs == null || kvs.size() <= 0) {
			return;
		}
		Properties p = getProperties();
		for (Map.Entry<String, String> kv : kvs.entrySet()) {
			String key = kv.getKey();
			String newValue = kv.getValue();
			// Null keys are skipped; null values remove their key, as in save.
			if (key == null) {
				continue;
			}
			if (newValue == null) {
				p.remove(key);
			} else {
				p.setProperty(key, newValue);
			}
		}
		saveProperties(p);
	}

	private static void saveProperties(final Properties p) {
		if (propFile == null || p == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(propFile);
			p.store(out, null);
		} catch (Exception e) {
			// Write failures reach the caller as unchecked exceptions, unlike read failures, which
			// are only logged.
			throw new RuntimeException(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
