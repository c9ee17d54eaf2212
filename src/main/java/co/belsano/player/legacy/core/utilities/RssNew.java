package co.belsano.player.legacy.core.utilities;

import java.io.Serializable;

/**
 * One news item of an RSS feed: the item's title and its summary text. Lists of these are cached
 * on disk with Java serialization.
 */
public class RssNew implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String summary;

    public RssNew() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
