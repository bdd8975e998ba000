/*
 * Value holder for one upload file; all three fields are set once in the constructor and never
 * changed.
 */
package com.android.net;

import java.io.File;

/**
 * 上传文件的描述：表单字段名、文件类型和本地路径
 */
public class FileEntity {
	private String fileKey;
	private String fileType;
	private String filePath;

	public FileEntity(String fileKey, String fileType, String filePath) {
		this.fileKey = fileKey;
		this.fileType = fileType;
		this.filePath = filePath;
	}

	public String getFileKey() {
		return fileKey;
	}

	/**
	 * Takes the path's last segment, e.g. /sdcard/a/b.jpg gives b.jpg.
	 */
	public String getFileName() {
		return new File(filePath).getName();
	}

	public String getFileType() {
		return fileType;
	}

	public String getFilePath() {
		return filePath;
	}
}
