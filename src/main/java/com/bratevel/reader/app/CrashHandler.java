/*
 * Records uncaught exceptions before the process ends. init makes the single instance the default
 * handler. On a crash, dump gathers package version data and every static field of Build into
 * crashInfo. saveCrashLog then writes the stack traces to a timestamped file under the cache log
 * directory. Next, files accepted by LogFileFilter are deleted from the app files directory.
 * Finally the process sleeps and exits.
 */
package com.bratevel.reader.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bratevel.choiceness.parser.AppPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	/** 系统默认的UncaughtException处理类 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	/** CrashHandler实例 */
	private static CrashHandler instance;
	/** 程序的Context对象 */
	private Context context;
	/** 使用Properties来保存设备的信息 */
	private Properties crashInfo = new Properties();

	public static final String VERSION_NAME = "versionName";

	public static final String VERSION_CODE = "versionCode";

	public static final String STACK_TRACE = "STACK_TRACE";

	private CrashHandler() {

	}

	/** 单例模式 */
	public static CrashHandler getInstance() {
		// The instance is created lazily on the first call; later calls return the same object.
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 保存错误信息到文件中
	 *
	 * @return 返回文件名称,便于将文件传送到服务器
	 */
	private String saveCrashLog(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		// Prints the trace of ex and then of each cause in turn, stopping when getCause returns
		// null.
		do {
			ex.printStackTrace(pw);
			ex = ex.getCause();
		} while (ex != null);

		String result = writer.toString();
		pw.close();
		crashInfo.put(STACK_TRACE, result);
		String fileName = null;
		try {
			long timestamp = System.currentTimeMillis();
			String dir = AppPaths.getCachePath() + "/log/";
			// The name is "crash-" plus the current milliseconds plus ".cr", so files from
			// separate crashes differ unless they occur in the same millisecond.
			fileName = "crash-" + timestamp + ".cr";
			File path = new File(dir);
			if (!path.exists()) {
				path.mkdirs();
			}
			File finalFile = new File(dir, fileName);
			FileOutputStream fos = new FileOutputStream(finalFile);
			fos.write(result.getBytes());
			fos.flush();
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while creating the directory or writing the file yields null instead of
			// a file name.
			fileName = null;
		}
		return fileName;
	}

	/**
	 * 初始化
	 */
	public void init(Context context) {
		this.context = context;
		// The previous default handler is stored before this instance replaces it.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (ex != null) {
			dump(ex);
		}
		// 程序退出
		try {
			// Waits 3000 ms after logging, then ends the process with exit status 10 (0x0a).
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.exit(0x0a);
	}

	private void dump(Throwable ex) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				crashInfo
						.put(VERSION_NAME, pi.versionName == null ? "not set"
								: pi.versionName);
				// A NameNotFoundException skips both version entries, and collection of device
				// fields continues.
				crashInfo.put(VERSION_CODE, pi.versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 使用反射来收集设备信息.在Build类中包含各种设备信息,
		// 例如: 系统版本号,设备生产商 等帮助调试程序的有用信息

		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				// Build's fields are static, so get(null) reads them. A field whose value is null
				// makes Properties.put throw, and the per-field catch skips just that field.
				crashInfo.put(field.getName(), field.get(null));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		saveCrashLog(ex);

		// Deletes every file in the files directory that LogFileFilter accepts. The TreeSet makes
		// the deletion order follow the names' lexical order.
		String[] fs = context.getFilesDir().list(new LogFileFilter(this));
		// 为空/长度不>0,忽略
		if (fs != null && fs.length > 0) {
			TreeSet<String> sortedFiles = new TreeSet<String>();
			sortedFiles.addAll(Arrays.asList(fs));
			for (String name : sortedFiles) {
				new File(context.getFilesDir(), name).delete();
			}
		}
	}
}
