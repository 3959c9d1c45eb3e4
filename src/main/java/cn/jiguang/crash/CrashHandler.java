/*
 * Records uncaught exceptions as JSON entries in an app-private cache file and later sends the
 * accumulated list as one report. uncaughtException reads the cached array, merges the new crash
 * in through buildCrashRecord, rewrites the file and starts an UploadThread. handleEvent, for one
 * accepted event name, builds a report from the same file, sends it and deletes the file. Sending
 * is guarded by tryLock2, which pairs an in-process lock with a lock on a second private file, and
 * every successful tryLock2 must be followed by releaseLock. Keys, file names and log texts all
 * come from the strings table built once at class load.
 */
package cn.jiguang.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jiguang.core.report.ReportSender;
import cn.jiguang.core.config.SdkConfig;
import cn.jiguang.log.Logger;
import cn.jiguang.util.DeviceInfoUtils;
import cn.jiguang.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.channels.FileLock;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	/**
	 * In-process half of the send guard; only tryLock2 acquires it and only releaseLock or a
	 * failed tryLock2 releases it.
	 */
	private Lock lock = new ReentrantLock();
	/**
	 * File lock from the latest successful tryLock2, released again in releaseLock.
	 */
	private FileLock fileLock;
	/**
	 * Handler that was installed before register first ran; uncaughtException passes each crash on
	 * to it.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler = null;
	Context context;

	/**
	 * When false, uncaughtException skips recording and uploading but still forwards the crash.
	 */
	public boolean enabled = true;

	private static final String[] strings;
	static {
		String[] encoded = new String[]{
				"!(v%(g;#`)\"2q=:8?,.g$8)m",
				"-%q3r.m\"vr*%!+=>vw\"`;q6g-<",
				"@?7=[-$87%=$-b6<<5[\"#<m1v#>v.<,-)o\"::!p",
				"mij(%-vqv;p.4=%k",
				"\\b{$ 8;|?7x\u007Ff#$3?!<5~(k",
				"@e{zU}||;~g{5\"#\\(\"??#!+7g"+
						"?/",
				"Xcq8Z==?1r$?\"k",
				"_,6};!2*b}\u007F$kp.)2$,?/3!#({m *;0b)&:=<k",
				"E!}v[wu}sw\"s{z;9<!{~|1\u007Fz6v~("+
						".\"x0}4vz!#)\";\"x{w9!r$v;!~|{(;b",
				"Q%~$%&?.\"}s",
				"E9(q:Ye==8!-t}(=)<xxu/",
				"Qw('z\"'rgv.(3;~ &5}|v|-<$'y)",
				"Ow$?~zp;\"#\"x,u;u{~z8<{,q62~{m$\u007Fw|0\"??#!+<7}&$}p ;\"w(*los5",
				"I?%\"zy~++\"}4zv~56;,w+{z2=2-\"63",
				"ywx|7~6x\"r5;}r.8r.|,vwq",
				"O|1}u#$z%t6>%vv4$v=t1}{r0",
				"H |>r9tk0zzp*p $ky/*8?##!:(&!#j=",
				"D (u1ym~{\";3y6!p!1+5$72;&=</&=",
				"Xcs09?2; .4859hp59L816th$+:}j",
				"J *x,p9;*&8\";\";!vz~z~|y~w{4#wu$5)6}820;3b/gyts|(8 (frqs~w|'~?645;(w)-x>z"+
						";*>v",
				"@e{zU}||;~g{5\"#\\(\"??#!+7g"+
						"?<",
				"R& 5t$,zw#(7|w*!0)(\"!b$)|m!-=k",
				"K<9:U{sykn+~x+||8w$ ~/&87=co#l|",
				"V1.9us6,\"\"!&p)/b}x7|vzz\"2z6u{$\"('.6>3t?4!#6kt~7st",
				"I5s}z,7!&   n!{,\"0*hu%;=3<3.*0k",
				"I(3~%&|>}p+o6/ii%32=8k",
				"K+7v0t&%|\u007Fzr(\u007F\"vx%k",
				"",
				"",
				};
		// Each entry is restored character by character with XOR against a key that repeats every
		// five positions, so the table is ready before any method runs.
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			/*按位置循环异或还原字符串*/
			for (int j = 0; j < chars.length; j++) {
				int key;
				// The key depends only on the character's position, for example position 7 gives 7
				// % 5 = 2 and takes the third key.
				switch (j % 5) {
					case 0:
						key = 98;
						break;
					case 1:
						key = 104;
						break;
					case 2:
						key = 13;
						break;
					case 3:
						key = 48;
						break;
					default:
						key = 37;
						break;
				}
				chars[j] = (char) (key ^ chars[j]);
			}
			strings[i] = new String(chars).intern();
		}
		// Single shared instance created at class load; getInstance always returns this object.
		instance = new CrashHandler();
	}

	private CrashHandler(){}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * Merges one throwable into the crash list, keyed by its full printed stack trace, and returns
	 * the updated array, creating one when jsArray is null.
	 */
	private JSONArray buildCrashRecord(Context context, JSONArray jsArray, Throwable throwable,
			String ex) {

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		/*打印异常信息*/
		throwable.printStackTrace(pw);
		String exceptionMessage = sw.toString();
		if (null == jsArray) {
			jsArray = new JSONArray();
		}
		int index = 0;
		JSONObject crashRecord = null;
		String allMessage = ex+throwable.toString();
		try {
			String[] elements = allMessage.split("");
			if (elements.length > 1) {
				for (int j = (elements.length - 1); j >= 0; j--) {
					if ((elements[j].endsWith(strings[10]) ||
							elements[j].endsWith(strings[6]))) {
						allMessage = elements[j];
						break;
					}
				}
			}
		} catch (NullPointerException e) {
		} catch (PatternSyntaxException e) {
		}
		try {
			// Looks for an earlier record with the same stack trace; on a match its count goes up
			// by one and its time is refreshed.
			for (index = 0; index < jsArray.length(); index++) {
				crashRecord = jsArray.optJSONObject(index);

				if (crashRecord != null &&
						exceptionMessage.equals(crashRecord.getString(strings[12]))) {

					int crash_count = crashRecord.getInt(strings[4]) + 1;
					crashRecord.put(strings[4],
							crash_count);
					crashRecord.put(strings[5], SdkConfig.getCurrentTime());
					break;
				}
			}
			// Finishing the loop without a break means no record matched.
			if (index >= jsArray.length()) {
				crashRecord = null;
			}
			// A matched record is moved to the end: [A, B, C] with B matching becomes [A, C, B]
			// with B's count raised.
			if (crashRecord != null) {
				jsArray = removeRecord(jsArray, index);
				jsArray.put(crashRecord);
				return jsArray;
			}

			// A new crash starts with a count of 1 and is appended after all existing records.
			crashRecord = new JSONObject();
			crashRecord.put(strings[5], System.currentTimeMillis());
			crashRecord.put(strings[12], exceptionMessage);
			crashRecord.put(strings[7], allMessage);
			crashRecord.put(strings[4], 1);

			if ((this.context != null) || (context != null)) {
				crashRecord.put(strings[11],
						DeviceInfoUtils.getNetworkType(context));
			}
			// Version name and code are added only when register, enable or disable has stored a
			// context; a null versionName is replaced by a fixed table entry.
			if (this.context != null) {
				PackageInfo packageInfo =
						this.context.getPackageManager().getPackageInfo(this.context.getPackageName(),
								PackageManager.GET_ACTIVITIES);

				if (packageInfo != null) {
					String versionName = packageInfo.versionName == null ? strings[8]
							: packageInfo.versionName;
					String versionCode = packageInfo.versionCode + "";
					crashRecord.put(strings[3], versionName);
					crashRecord.put(strings[9], versionCode);
				}
			}
			jsArray.put(crashRecord);
		} catch (JSONException e) {
		} catch (PackageManager.NameNotFoundException e) {
		}
		return jsArray;
	}

	/**
	 * Returns a copy of jsArray without the element at index, or null for a null array; an index
	 * outside the array yields a full copy.
	 */
	private static JSONArray removeRecord(JSONArray jsArray, int index) {
		JSONArray newArray;
		if (jsArray == null)
			return null;
		else {
			newArray = new JSONArray();
		}
		for (int i = 0; i < jsArray.length(); i++) {
			if (i != index) {
				try {
					newArray.put(jsArray.get(i));
				} catch (JSONException e) {
				}
			}
		}
		return newArray;
	}

	/**
	 * Only one event name triggers a send; it needs a non-null context, SdkConfig.canReport() and
	 * both locks from tryLock2.
	 */
	public static void handleEvent(Context context, String eventName, String eventMsg) {
		Logger.debug(strings[0],
				new StringBuilder(strings[16]).append(eventName).append(strings[19]).append(
						eventMsg).toString());
		if (StringUtils.isEmpty(eventName)) {
			Logger.debug(strings[0], strings[15]);
		} else if (eventName.equals(strings[18])) {

			CrashHandler crashHandler = CrashHandler.getInstance();

			if (context == null) {
				Logger.warn(strings[0], strings[13]);
			} else if (SdkConfig.canReport()) {

				// If another sender already holds either lock, this call only logs and sends
				// nothing.
				if (crashHandler.tryLock2(context)) {
					JSONObject report = buildReport(context);
					if (report != null) {
						ReportSender.send(context, report);
						// The cache is cleared only after a report was built and handed to
						// ReportSender, so an empty or missing cache is left untouched.
						deleteCache(context);
					}
					crashHandler.releaseLock();
				} else {
					Logger.debug(strings[0], strings[17]);
				}
			}
		} else {
			Logger.warn(strings[0], strings[14]);
		}
	}

	/**
	 * Replaces the cache file with the JSON text of result; write errors are ignored and the
	 * previous content is lost.
	 */
	private static void writeCache(Context context, JSONArray result) {
		String newCache = result.toString();
		if (newCache != null && newCache.length() > 0 && context != null) {
			try {

				FileOutputStream fos =
						context.openFileOutput(strings[21],
								Context.MODE_PRIVATE);
				fos.write(newCache.getBytes());
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {

			} catch (IOException e) {

			}
		}
	}

	/**
	 * Must only follow a successful tryLock2, because unlocking a ReentrantLock the thread does
	 * not hold throws IllegalMonitorStateException.
	 */
	final void releaseLock() {
		if (fileLock != null) {
			try {
				fileLock.release();
			} catch (IOException e) {
			}
		}
		lock.unlock();
	}

	public static void deleteCache(Context context) {
		if (context == null) {
			Logger.warn(strings[0],
					strings[20]);
			return;
		}
		File file = new File(context.getFilesDir(), strings[21]);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Returns null when the cache is missing, empty or unreadable; otherwise it wraps the crash
	 * list with report info, the accepted event name, network type and any extras.
	 */
	public static JSONObject buildReport(Context context) {
		JSONObject report = null;
		JSONArray crashList = readCache(context);
		if (crashList == null) {
			return null;
		}
		report = new JSONObject();

		try {
			report.put(strings[26], crashList);

			report.put(strings[24], SdkConfig.getReportInfo());

			report.put(strings[27], strings[18]);

			report.put(strings[28], DeviceInfoUtils.getNetworkType(context));

			Map<String, String> extraInfo = ExtraInfoCollector.collect(context);
			JSONObject extra = new JSONObject(extraInfo);
			// The extras entry is left out entirely when the collector returns nothing.
			if (extra.length() > 0) {
				report.put(strings[25], extra);
			}
		} catch (JSONException e) {
		} catch (Exception e) {
		}
		return report;
	}

	/**
	 * Reads the whole cache file in 1024-byte chunks and parses it as a JSON array; read or parse
	 * errors yield null.
	 */
	private static JSONArray readCache(Context context) {
		JSONArray crashList = null;
		File file = new File(context.getFilesDir(), strings[21]);
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = context.openFileInput(strings[21]);
				byte[] buffer = new byte[1024];
				int len = 0;
				StringBuffer stringBuffer = new StringBuffer();
				while ((len = fis.read(buffer)) != -1) {
					stringBuffer.append(new String(buffer, 0, len));
				}
				if (stringBuffer.toString().length() > 0) {
					crashList = new JSONArray(stringBuffer.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return crashList;
	}

	/**
	 * Returns true only when both the ReentrantLock and an exclusive lock on a private lock file
	 * are held.
	 */
	final boolean tryLock2(final Context context) {
		boolean locked = false;
		if (context == null) {
			Logger.warn(strings[0],
					strings[1]);
		} else if (lock.tryLock()) {
			try {
				FileOutputStream fos =
						context.openFileOutput(strings[2],
								Context.MODE_PRIVATE);
				// FileChannel.tryLock returns null without waiting when another program holds the
				// file.
				fileLock = fos.getChannel().tryLock();
				if (fileLock != null) {
					locked = true;
				}
			} catch (IOException e) {

			}
			// On a failed file lock the in-process lock is given back so later calls can try
			// again.
			if (!locked) {
				lock.unlock();
			}
		}
		return locked;
	}

	/**
	 * Captures the previous default handler only on the first call, so registering again does not
	 * store this instance as its own successor.
	 */
	public final void register(Context context) {
		this.context = context;
		if (defaultHandler == null) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		/*将本类定义为默认异常处理类*/
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Updates the stored context as well as turning recording on.
	 */
	public final void enable(Context context) {
		this.context = context;
		enabled = true;
	}

	public final void disable(Context context) {
		this.context = context;
		enabled = false;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable throwable) {
		// When enabled, the crash is saved to the cache before any upload is tried.
		if (enabled) {

			Logger.debug(strings[0],
					strings[22]);
			/*生成新的异常记录*/
			JSONArray array = readCache(context);

			JSONArray crashArray = buildCrashRecord(context, array, throwable, "");

			// The file is deleted before writing so the cache holds exactly the merged array.
			deleteCache(context);

			writeCache(context, crashArray);

			// Upload runs on its own thread while this one waits up to 2000 ms for it, then
			// continues whether or not the upload finished.
			UploadThread uploadThread = new UploadThread(CrashHandler.this);
			uploadThread.start();

			try {
				uploadThread.join(2000);
			} catch (InterruptedException e) {
			}
		} else {
			Logger.debug(strings[0],
					strings[23]);
		}
		// The previous handler is called unless it is this object, which avoids calling itself
		// again.
		if (defaultHandler != this) {
			defaultHandler.uncaughtException(thread, throwable);

		}
		throw new RuntimeException(throwable);
	}
}
