/*
 * Describes one multimedia file: id, name and full name, extension, type, width, height, length,
 * MD5, a shared value and a properties string. Every field is a public String that also has a
 * getter and setter, so it can be read or changed either way.
 */
package co.belsano.player.legacy.core.network.ws;

public class MediaIdsFromItemResponse {
	
	public String Extension;
	/**
	 * Height, Width and Length are text, not numbers; callers must parse them and handle null or
	 * non-numeric values.
	 */
	public String Height;
	public String Length;
	public String MultimediaId;
	public String Name;
	/**
	 * One string with no format defined in this class.
	 */
	public String Properties;
	public String Type;
	public String FullName;
	public String Md5;
	
	/**
	 * Shared is text as well, so any true or false meaning depends on how callers compare the
	 * string.
	 */
	public String Shared;
	public String Width;
	
	public String getExtension() {
		return Extension;
	}
	public void setExtension(String extension) {
		Extension = extension;
	}
	public String getLength() {
		return Length;
	}
	public void setLength(String length) {
		Length = length;
	}
	public String getMultimediaId() {
		return MultimediaId;
	}
	public void setMultimediaId(String multimediaId) {
		MultimediaId = multimediaId;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getProperties() {
		return Properties;
	}
	public void setProperties(String properties) {
		Properties = properties;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getFullName() {
		return FullName;
	}
	public void setFullName(String fullName) {
		FullName = fullName;
	}
	public String getMd5() {
		return Md5;
	}
	public void setMd5(String md5) {
		Md5 = md5;
	}
	
	public String getShared() {
		return Shared;
	}
	public void setShared(String shared) {
		Shared = shared;
	}
	public String getWidth() {
		return Width;
	}
	public void setWidth(String width) {
		Width = width;
	}
	public String getHeight() {
		return Height;
	}
	public void setHeight(String height) {
		Height = height;
	}
	
}
