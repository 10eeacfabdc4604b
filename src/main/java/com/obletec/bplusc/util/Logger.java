package com.obletec.bplusc.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;

public class Logger {

	/**
	 * Both flags start false and this class never changes them. Every method therefore returns 0
	 * and writes nothing.
	 */
	private static boolean debugEnabled = false;

	private static boolean fileLogEnabled = false;

	/*
	 * Send a {@link #INFO} log message.
	 * 
	 * @param msg The message you would like logged.
	 */
	public static int info(String tag, String msg) {
		// Returns Log's byte count when enabled, 0 otherwise; the file copy is written first.
		if (debugEnabled) {
			Logger.writeToFile(tag, msg);
			return android.util.Log.i(tag, msg);
		} else {
			return 0;
		}
	}

	public static int debug(String tag, String msg) {
		if (debugEnabled) {
			Logger.writeToFile(tag, msg);
			return Log.d(tag, msg);
		}
		return 0;
	}

	/**
	 * Send a {@link #WARN} log message.
	 * 
	 * @param msg The message you would like logged.
	 */
	public static int warn(String tag, String msg) {
		if (debugEnabled) {
			Logger.writeToFile(tag, msg);
			return Log.w(tag, msg);
		}
		else
			return 0;
	}

	/**
	 * Send a {@link #WARN} log message and log the exception.
	 * 
	 * @param msg The message you would like logged.
	 * @param tr An exception to log
	 */
	public static int warnWithThrowable(final String tag, final String msg,
			final Throwable tr) {
		if (debugEnabled) {
			// A null exception message is written as "null"; tr itself must be non-null.
			Logger.writeToFile(tag, msg+" "+tr.getMessage());
			return Log.w(tag, msg, tr);
		}
		else
			return 0;
	}

	/**
	 * Send an {@link #ERROR} log message and log the exception.
	 * 
	 * @param msg The message you would like logged.
	 * @param tr An exception to log
	 */
	public static int errorWithThrowable(final String tag, final String msg,
			final Throwable tr) {
		if (debugEnabled) {
			Logger.writeToFile(tag, msg + " " + tr.getMessage());
			return Log.e(tag, msg, tr);
		} else
			return 0;
	}

	/**
	 * Write a log line to file.
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void writeToFile(String tag, String msg) {
		// File output needs both fileLogEnabled and mounted external storage; otherwise this
		// returns quietly.
		if (!fileLogEnabled
				|| !Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
			return;
		}
		java.util.Date now = new java.util.Date();
		// Medium date-time in the default locale, so line format varies by device language.
		String dateFormatted = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(now);
		String logLine = dateFormatted+" "+tag+": "+msg+"\n";
		
		String path = StorageUtils.getMountedSdcardPath();
		// Appends to obletec_Log.log at the root of the mounted card path.
		File logFile = new File(path+"/obletec_Log.log");
		if (!logFile.exists()) {
			try {
				// A failure here is only printed; the append-mode FileWriter below still tries to
				// create the file.
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		try {
			// Opens, appends one line and closes on every call; no handle is kept between calls.
			BufferedWriter buf = new BufferedWriter(new FileWriter(logFile,true), 512);
			buf.write(logLine);
			buf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Send a {@link #VERBOSE} log message.
	 * 
	 * @param msg The message you would like logged.
	 */
	public static int verbose(String tag, String msg) {
		if (debugEnabled) {
			Logger.writeToFile(tag, msg);
			return Log.v(tag, msg);
		}
		else
			return 0;
	}

	/**
	 * Send a {@link #ERROR} log message.
	 * 
	 * @param msg The message you would like logged.
	 */
	public static int error(String tag, String msg) {
		if (debugEnabled) {
			Logger.writeToFile(tag, msg);
			return Log.e(tag, msg);
		}
		else
			return 0;
	}
}
