/*
 * WebView that shows a flash media file at a scaled position. The constructor scales the item's x,
 * y, width and height by the AspectTransform ratios and sets the layout params. It then enables
 * JavaScript, plugins and file access and loads the media path as a file URL. Any exception is
 * logged, and the view stays as far as it was set up.
 */
package co.belsano.player.ui.legacy.controls;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import co.belsano.player.legacy.core.media.MediaManager;
import co.belsano.player.model.legacy.content.AspectTransform;
import co.belsano.player.model.legacy.xml.SerializableFlash;

import org.apache.log4j.Logger;

public class AxFlashView extends WebView {

    private int width;
    private int height;
    private AspectTransform itemTransform;

    private static Logger logger = Logger.getLogger(AxFlashView.class);

    public AxFlashView(Context context, SerializableFlash serializableFlash, AspectTransform itemTransform) {
        super(context);
        try {
            this.itemTransform = itemTransform;
            // A null flash description leaves a blank, unpositioned WebView.
            if (serializableFlash == null) {
                return;
            }

            //Establecer la posición x del flash
            setX((int) (serializableFlash.x * itemTransform.ScaleWidthRatio));

            //Establecer la posición y del flash
            setY((int) (serializableFlash.y * itemTransform.ScaleHeightRatio));

            // Establecer el ancho del control
            width = (int) (serializableFlash.Width * itemTransform.ScaleWidthRatio);

            // Establecer el alto del control
            height = (int) (serializableFlash.Height * itemTransform.ScaleHeightRatio);

            // The layout params take the scaled size but the unscaled x and y, while setX and setY
            // use the scaled position.
            AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(width, height, serializableFlash.x, serializableFlash.y);
            setLayoutParams(layoutParams);

            // Cargar el archivo flash
            try {
                getSettings().setJavaScriptEnabled(true);
                getSettings().setPluginState(WebSettings.PluginState.ON);
                getSettings().setAllowFileAccess(true);
                String urlfile = "file://" + MediaManager.getInstance(getContext()).getPath(serializableFlash.MediaID);
                loadUrl(urlfile);
            } catch (Exception ex) {
                logger.error("Loading flash file", ex);
            }
        } catch (Exception e) {
            logger.error("", e);
        }
    }
}
