/*
 * Stores string values as files in the app-private directory "disk_cache", one file per key, with
 * each file name derived from the key by hashKey. init has to run before put, get or getFile,
 * because getFile throws while the root directory is unset. Values are written and read with
 * StreamUtil's length-prefixed UTF-8 string format, and put and get are synchronized on the
 * singleton so only one of them touches files at a time.
 */
package com.taltadex.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 磁盘缓冲
 */
public class DiskCache {
	private static DiskCache instance;
	private File mRootDirectory;
	
	/**
	 * Creates the single instance lazily, checking again under the class lock so two racing
	 * threads don't each build one.
	 */
	public static DiskCache getInstance() {
		if (instance == null) {
			synchronized (DiskCache.class) {
				if (instance == null) {
					instance = new DiskCache();
				}
			}
		}
		return instance;
	}
	
	public void init(Context context) {
		// getDir creates the directory if it does not exist yet.
		mRootDirectory = context.getDir("disk_cache", Context.MODE_PRIVATE);
	}
	
	private DiskCache() {}
	
	/**
	 * 计算文件名
	 */
	private String hashKey(String key) {
		// Splits the key at its midpoint and joins the decimal hashCodes of both halves, e.g.
		// "abcd" gives 3105 for "ab" and 3169 for "cd", so the name is "31053169"; distinct keys
		// can end up with the same name.
		int length = key.length();
		int half = length / 2;
		String part = key.substring(0, half);
		int hashCode = part.hashCode();
		String partA = String.valueOf(hashCode);
		part = key.substring(half);
		hashCode = part.hashCode();
		String partB = String.valueOf(hashCode);
		return partA + partB;
	}
	
	public File getFile(String key) {
		if (mRootDirectory == null) {
			throw new NullPointerException("mRootDirectory is NULL");
		}
		File file = new File(mRootDirectory, hashKey(key));
		return file;
	}
	
	/**
	 * 写
	 */
	public synchronized boolean put(String key, String value) {
		boolean result = false;
		// An empty or null key or value writes nothing and returns false.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			try {
				File file = getFile(key);
				FileOutputStream out = new FileOutputStream(file);
				StreamUtil.writeString(out, value);
				out.flush();
				out.close();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 读
	 */
	public synchronized String get(String key) {
		String value = null;
		if (!TextUtils.isEmpty(key)) {
			FileInputStream in = null;
			try {
				File file = getFile(key);
				// A key with no file yields null, the same result as a read failure.
				if (!file.exists()) {
					return value;
				}
				in = new FileInputStream(file);
				value = StreamUtil.readString(in);
			} catch (Exception e) {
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
		}
		return value;
	}
}
