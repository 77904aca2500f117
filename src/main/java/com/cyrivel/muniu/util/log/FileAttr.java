/*
 * Holds the parts of a log file name plus its size, and joins the parts back into the full name.
 */
package com.cyrivel.muniu.util.log;

/**
 * 日志文件属性，文件名格式：name-time-ver.log（如 info-20160421-000.log）
 */
public class FileAttr {
	private String fileName;
	private String fileTime;
	private String fileVersion;
	private long fileSize;

	public FileAttr(String fileName, String fileTime, String fileVersion, long fileSize) {
		this.fileName = fileName;
		this.fileTime = fileTime;
		this.fileVersion = fileVersion;
		this.fileSize = fileSize;
	}

	/**
	 * 完整文件名，FileHelper.cutFileName 可以拆回 name、time、ver
	 */
	public String getFileName() {
		// For name info, time T and version 000, this gives info-T-000.log; the size is not part
		// of the name.
		return fileName + "-" + fileTime + "-" + fileVersion + ".log";
	}

	public String getFileTime() {
		return fileTime;
	}

	public String getFileVersion() {
		return fileVersion;
	}

	public long getFileSize() {
		return fileSize;
	}
}
