/*
 * Shows a slider's images as an endlessly scrolling HTML marquee inside a WebView. The constructor
 * positions and sizes the view and sets its background. It decodes every image into a base64 PNG
 * data URI and assembles the page from a header, opening tags with the images, and closing tags.
 * The page is loaded once, and the controller methods do nothing.
 */
package co.belsano.player.ui.legacy.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.FrameLayout;

import co.belsano.player.legacy.core.media.MediaDecoder;
import co.belsano.player.model.legacy.content.AspectTransform;
import co.belsano.player.model.legacy.xml.SerializableImageSlider;
import co.belsano.player.ui.util.ColorUtilities;

import java.io.ByteArrayOutputStream;

import org.apache.log4j.Logger;

/**
 * Shows the slider images as a scrolling HTML marquee inside a WebView.
 */

public class AxMarqueeSliderView extends WebView implements IAxController {

    private static Logger logger = Logger.getLogger(AxMarqueeSliderView.class);

    private final String header;
    private final String htmlclose;
    private String htmlopen;

    /* constructor */
    public AxMarqueeSliderView(Context context, SerializableImageSlider marquees, AspectTransform trf) {
        super(context);
        getSettings().setDefaultTextEncodingName("utf-8");
        //tamaño y posicion
        setX((int) (marquees.x * trf.ScaleWidthRatio));
        setY((int) (marquees.y * trf.ScaleHeightRatio));

        // The layout uses scaled dimensions, while the bitmaps below are decoded at the unscaled
        // design size.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) ((marquees.Width) * trf.ScaleWidthRatio),
                (int) ((marquees.Height) * trf.ScaleHeightRatio));

       /*
      position
        */

        lp.leftMargin = trf.PivotX;
        lp.topMargin = trf.PivotY;

        setLayoutParams(lp);

        if (marquees.Background != null) {
            String opc = marquees.Background.length() >= 3
                    ? marquees.Background.substring(3, marquees.Background.length()) : "";
            String color = "";
            for (int i = 0; i <= 0; i++) {
                color += marquees.Background.substring(i, i);
            }
            color += opc;

            // A null or empty Background leaves the WebView transparent; otherwise the parsed
            // colour is used.
            if (marquees.Background.equals(""))
                this.setBackgroundColor(0x00000000);
            else
                this.setBackgroundColor(ColorUtilities.parseColor(marquees.Background));
        } else
            this.setBackgroundColor(0x00000000);

        String marquee = "";

        for (int i = 0; i < marquees.Images.size(); i++) {

            // Each image is PNG-encoded and embedded as a base64 data URI, so the page needs no
            // file access.
            Bitmap bitmap = MediaDecoder.getBitmap(getContext(), marquees.Images.get(i).MediaId,
                    new Point(marquees.Width, marquees.Height));


            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();

            String encoded = "data:image/png;base64," + Base64.encodeToString(byteArray, Base64.DEFAULT);

            marquee += "<img src='" + encoded + "'/>";
        }

        header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";

        // The body background is almost fully transparent, and the marquee loops forever with
        // scrollamount 25.
        htmlopen = ("<html><head><style>body {background:" + "rgba(255,255,255,0.004)" + ";}" +

                "</style>" + "</" + "head><"
                + "body>"
                + "<marquee loop=" + "\"infinite\" scrollamount=\"25\" "
                + " opacity=\"0%\">");

        htmlopen += marquee;
        htmlclose = "</marquee></Font>"
                + "</body></html>";

        try {
            // Header, opening tags with images, and closing tags are joined and loaded as UTF-8
            // HTML.
            loadDataWithBaseURL("fake://not/needed", (header + htmlopen + htmlclose).toString(), "text/html", "utf-8", "");
        } catch (Exception ex) {
            logger.error("", ex);
        }
    }

    /**
     * Scrolling is driven by the page itself, so play, stop and releaseResources do nothing.
     */
    @Override
    public void play() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void releaseResources() {

    }
}
