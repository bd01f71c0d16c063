package com.calneza.common.handle.fileupload;

import java.io.Serializable;

/**
 * 文件附件对象
 */
public class FileAttachment implements Serializable {

	private static final long serialVersionUID = 6299564839111090485L;
	/**
	 * 文件名称
	 */
	protected String fileName;
	/**
	 * 文件存储的绝对路径
	 */
	protected String filePath;

	/**
	 * 文件在数据库表对应字段名
	 */
	protected String columnName;

	/**
	 * 文件附件
	 * 
	 * @param fileName
	 *            文件名称
	 * @param filePath
	 *            文件存储地址
	 * @param columnName
	 *            文件在数据库/WebService上传表对应字段名
	 */
	public FileAttachment(String fileName, String filePath, String columnName) {
		super();
		this.fileName = fileName;
		this.filePath = filePath;
		this.columnName = columnName;
	}

	/**
	 * 将文件字段数据（字段名、路径、文件名），转换成FileAttachment实例
	 */
	public static FileAttachment createFileAttachment(String... params) {
		if (params == null || params.length < 3)
			return null;
		return new FileAttachment(params[2], params[1], params[0]);
	}

	/**
	 * 设置文件上传接口字段名称
	 * 
	 * @param columnName
	 */
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	/**
	 * 获取文件上传接口字段名称
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * 获取文件名称
	 * 
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * 设置文件名称
	 * 
	 * @param fileName
	 *            the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * 获取文件路径
	 * 
	 * @return the filePath
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * 设置文件路径
	 * 
	 * @param filePath
	 *            the filePath to set
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

}
