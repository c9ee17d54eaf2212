/*
 * Describes one firmware build: platform, code, name, description, MD5 text, length, release date
 * and download URL.
 */
package co.belsano.player.legacy.core.network.ws;

public class GetFirmwareResponse {
	
	private String Platform;
	/**
	 * Code is an int here but a String in GetFirmwareRequest, so comparing the two needs a
	 * conversion.
	 */
	private int Code;
	private String Name;
	private String Description;
	/**
	 * Md5 and ReleaseDate are plain strings; nothing in this class checks their format or hashes
	 * any file.
	 */
	private String Md5;
	/**
	 * An int, so the largest length it can hold is 2,147,483,647.
	 */
	private int Length;
	private String ReleaseDate;
	private String DownloadUrl;
	
	public String getPlatform() {
		return Platform;
	}
	public void setPlatform(String platform) {
		Platform = platform;
	}
	public int getCode() {
		return Code;
	}
	public void setCode(int code) {
		Code = code;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getMd5() {
		return Md5;
	}
	public void setMd5(String md5) {
		Md5 = md5;
	}
	public int getLength() {
		return Length;
	}
	public void setLength(int length) {
		Length = length;
	}
	public String getReleaseDate() {
		return ReleaseDate;
	}
	public void setReleaseDate(String releaseDate) {
		ReleaseDate = releaseDate;
	}
	public String getDownloadUrl() {
		return DownloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		DownloadUrl = downloadUrl;
	}


}
