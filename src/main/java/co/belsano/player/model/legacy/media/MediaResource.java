/*
 * Holds one media file's descriptive fields for Java serialization. Shared is a boxed Boolean, so
 * it stays null until assigned, unlike the int fields that start at 0.
 */
package co.belsano.player.model.legacy.media;

import java.io.Serializable;

public class MediaResource implements Serializable{
	
	public String MultimediaId;
	public String Name;
	public String Properties;
	public String Type;
	public String FullName;
	public String Md5;
	public String Extension;
	public int Width;
	public int Height;
	public Boolean Shared;
	public int Length;

}
