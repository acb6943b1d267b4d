/*
 * Holds one uploaded file's name and content, filled through setters; the array is stored and
 * returned as is.
 */
package cn.garnotec.framework;

/**
 * 上传的文件,由FileParam参数接收
 */
public class UploadedFile {

	private String fileName;

	private byte[] bytes;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}
}
