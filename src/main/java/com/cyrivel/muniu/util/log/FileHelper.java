/*
 * Keeps log files in one folder on external storage, named as name-day-version. Lists the files
 * that belong to one log name, ordered from oldest to newest, and appends text to or deletes
 * single files. LogUtil uses this listing to choose which file to write next.
 */
package com.cyrivel.muniu.util.log;

import com.cyrivel.muniu.util.image.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class FileHelper {
	private static final String dirName = "youranlog";

	public static String ROOT_PATH = StorageUtils.SD_PATH + File.separator
			+ dirName + "/";

	//传入要存储的文件名和要存储的文件内容
	public static void saveToSDCard(String fileName, String content)
			throws Exception {
		createDir(ROOT_PATH);
		File file = createFile(ROOT_PATH + fileName);
		// Opened in append mode, so each call adds the content plus a CRLF line end at the end of
		// the file.
		FileOutputStream fos = new FileOutputStream(file, true);
		try {
			fos.write(content.getBytes());
			//写入新行
			fos.write("\r\n".getBytes());
		} finally {
			fos.close();
		}
	}

	//判断日志文件是否存在
	public static boolean fileIsExist(String fileName) {
		File myFilePath = new File(fileName);
		if (myFilePath.exists())
			return true;
		else
			return false;
	}

	//创建日志文件夹
	public static File createDir(String dir) {
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		return dirFile;
	}

	//创建日志文件
	public static File createFile(String file) throws IOException {
		File myFile = new File(file);
		if (!myFile.exists()) {
			myFile.createNewFile();
		}
		return myFile;
	}

	/**
	 * Files whose names do not split into three parts are skipped, and only those whose first part
	 * equals name are kept. After the sort the oldest file is at the head and the newest at the
	 * tail.
	 */
	public static LinkedList<FileAttr> getDirFile(String name) {
		File fs = createDir(ROOT_PATH);
		File[] files = fs.listFiles();
		LinkedList<FileAttr> logFiles = new LinkedList<FileAttr>();

		if (files != null && files.length >= 0) {

			for (int i = 0; i < files.length; i++) {
				String[] ret = cutFileName(files[i].getName());
				if (ret == null) {
					continue;
				}
				if (name.equals(ret[0])) {
					logFiles.add(new FileAttr(ret[0], ret[1], ret[2], files[i]
							.length()));
				}
			}
			ListSort(logFiles);
		}

		return logFiles;
	}

	//删除日志文件
	public static void deleteFile(String name) {
		File file = new File(ROOT_PATH + name);
		if (file != null && file.exists()) {
			file.delete();
		}

	}

	//日志文件命名、分割
	public static String[] cutFileName(String name) {
		// A name such as warn-D-002.log splits into warn, D and 002, because the last part is cut
		// at its first dot.
		String[] ret = name.split("-");
		if (ret.length != 3)
			return null;

		String[] v = ret[2].split("\\.");
		ret[2] = v[0];
		return ret;
	}

	/*
	 * 该函数通过Collections工具类提供的sort方法以list先按时间分类、在按版本号排序
	 * 由自定义的比较方法Compare提供给排序方法作为参数，经过比较之后进行排序
	 */
	public static void ListSort(LinkedList<FileAttr> list) {
		Collections.sort(list, new Comparator<FileAttr>() {
			public int compare(FileAttr lhs, FileAttr rhs) {

				// The day and version parts are parsed as integers, so a non-numeric part throws
				// NumberFormatException during the sort.
				if (Integer.valueOf(lhs.getFileTime()).equals(Integer
						.valueOf(rhs.getFileTime()))) {
					return Integer.valueOf(lhs.getFileVersion())
							- Integer.valueOf(rhs.getFileVersion());
				} else {
					return Integer.valueOf(lhs.getFileTime())
							- Integer.valueOf(rhs.getFileTime());
				}
			}

		});
	}

}
