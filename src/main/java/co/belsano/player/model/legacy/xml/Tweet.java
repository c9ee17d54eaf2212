/*
 * Serializable holder of a username, a message and an image given as a URL or as raw bytes; each
 * three-argument constructor fills one image field and leaves the other null.
 */
package co.belsano.player.model.legacy.xml;

import java.io.Serializable;

public class Tweet implements Serializable {

    public String username;
    public String message;
    public String image_url;
    public byte[] bitmap;

    public Tweet() {
    }

    public Tweet(String username, String message, String image_url) {
        this.username = username;
        this.message = message;
        this.image_url = image_url;
    }

    public Tweet(String username, String message, byte[] bitmap) {
        this.username = username;
        this.bitmap = bitmap;
        this.message = message;
    }
}
