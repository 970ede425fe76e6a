/*
 * Opens the log in append mode, writes one yyyy-MM-dd HH:mm:ss line followed by the stack trace,
 * and closes it, so each call adds one entry after the earlier ones.
 */
package com.welrobex.renrenpark.tool;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把崩溃信息追加写入 <外部存储>/rrpark/crash.log（与下载目录相同），本身不抛异常
 */
public class SaveFileTools {
	public static void saveCrashInfo2File(Throwable ex) {
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "rrpark");
			// The mkdirs result is not checked; if the folder cannot be made, the FileWriter fails
			// and the catch prints that error instead.
			dir.mkdirs();
			// The true argument makes FileWriter append, so earlier crash entries stay in the
			// file.
			PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash.log"), true));
			pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
