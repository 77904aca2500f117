/*
 * Formats log lines and hands them to its own LogUtil, which queues them and writes them into
 * rotated files. Each instance owns a separate queue, and the file count and size limits set here
 * are passed along on every call.
 */
package com.cyrivel.muniu.util.log;

public class BaseLogger {
	public static String I_FileName = "info";
	public static String W_FileName = "warn";
	public static String E_FileName = "error";

	public static final int DEFAULE_MAX_NUM = 3;
	public static final long DEFAULE_MAX_LENGTH = 100000000L;

	private String fileName;

	private int logFileMaxNum = DEFAULE_MAX_NUM;
	private long logFileMaxLength = DEFAULE_MAX_LENGTH;
	private LogUtil logUtil;

	public BaseLogger(String name) {
		logUtil = new LogUtil();
		if (name != null)
			fileName = name;
	}

	public void log(String fileName, String projectName, String method, String msg) {
		logUtil.writeToFile(fileName, logFileMaxNum, logFileMaxLength,
				getLogMessage(projectName, method, msg));
	}

	public void log(String projectName, String method, String msg) {
		logUtil.writeToFile(fileName, logFileMaxNum, logFileMaxLength,
				getLogMessage(projectName, method, msg));
	}

	/**
	 * With a method, the arguments A, run and failed give A--->Method: run() -> failed. With a
	 * null method only the message is kept, and a null message becomes the text null.
	 */
	public static String getLogMessage(String projectName, String method, String msg) {
		String message = "";
		if (method != null) {
			message = projectName +  "--->Method: " + method + "()" +" -> "+msg;
		} else {
			message = "" + msg;
		}
		return message;
	}

	public int getLogFileMaxNum() {
		return logFileMaxNum;
	}

	public void setLogFileMaxNum(int logFileMaxNum) {
		this.logFileMaxNum = logFileMaxNum;
	}

	public long getLogFileMaxLength() {
		return logFileMaxLength;
	}

	public void setLogFileMaxLength(long logFileMaxLength) {
		this.logFileMaxLength = logFileMaxLength;
	}

	public void config(int logFileMaxNum, long logFileMaxLength) {
		setLogFileMaxNum(logFileMaxNum);
		setLogFileMaxLength(logFileMaxLength);
	}
}
