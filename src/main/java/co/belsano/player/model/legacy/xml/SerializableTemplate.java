/*
 * Binds the root template element of a layout: its name and canvas size as attributes, one
 * background child, and one wrapper element per widget kind holding that kind's element objects.
 * Reading a layout through Simple XML yields this object, with each list filled from its wrapper.
 * Because strict is false, unknown wrappers or attributes are skipped. Each wrapper is optional,
 * so a list whose wrapper is missing stays null instead of empty.
 */
package co.belsano.player.model.legacy.xml;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "template", strict = false)
public class SerializableTemplate implements Serializable {
	
	public SerializableTemplate() {
		
	}
	
	@Attribute(name = "name", required = false)
	public String Name;
	
	@Attribute(name = "width", required = false)
	public int Width;
	
	@Attribute(name = "height", required = false)
	public int Height;
	
	/**
	 * Background is a single nested element, not a list, so only one background child is read.
	 */
	@Element(name = "background", required = false)
	public SerializableBackground Background;
	
	/**
	 * Field names do not always match wrapper names: Stream reads videostreams, Button reads
	 * buttons, WbView reads webviews and Youtube reads youtubevideos.
	 */
	@ElementList(name = "videostreams", required = false)
	public List<SerializableStream> Stream;
	
	@ElementList(name = "datasources", required = false)
	public List<SerializableDataSource> DataSources;
	
	@ElementList(name = "audiotracks", required = false)
	public List<SerializableAudio> AudioTracks;
	
	@ElementList(name = "images", required = false)
	public List<SerializableImage> Images;
	
	@ElementList(name = "channelcontainers", required = false)
	public List<SerializableChannelContainer> ChannelContainers;
	
	/**
	 * The media, image and video slider entries each carry a nested list of their own.
	 */
	@ElementList(name = "mediasliders", required = false)
	public List<SerializableMediaSlider> MediaSliders;
	
	@ElementList(name = "imagesliders", required = false)
	public List<SerializableImageSlider> ImageSliders;
	
	@ElementList(name = "videos", required = false)
	public List<SerializableVideo> Videos;
	
	@ElementList(name = "videosliders", required = false)
	public List<SerializableVideoSlider> VideoSliders;
	
	@ElementList(name = "twitters", required = false)
	public List<SerializableTwitter> Twitter;
	
	@ElementList(name = "labels", required = false)
	public List<SerializableLabel> Labels;
	
	@ElementList(name = "rsslist", required = false)
	public List<SerializableRss> Rss;
	
	@ElementList(name = "buttons", required = false)
	public List<SerializableButton> Button;
	
	@ElementList(name = "queueviewers", required = false)
	public List<SerializableQueueViewer> QueueViewers;
	
	@ElementList(name = "flashobjects", required = false)
	public List<SerializableFlash> FlashObjects;
	
	@ElementList(name = "webviews", required = false)
	public List<SerializableWebView> WbView;
	
	@ElementList(name = "youtubevideos", required = false)
	public List<SerializableYoutube> Youtube;

}
