/*
 * Places a design-time image on screen as a Glide-loaded picture, forwarding its click action to a
 * container. The constructor scales the XML position and size by the AspectTransform and maps
 * Stretch to a scale type. A GIF is played as an animation from its media path. Other images load
 * once from a literal Url or a local media file. Urls containing template markers wait for
 * updateData, which evaluates them against a data source response and reloads on each call.
 * setListener must be called before clicks can reach the container.
 */
package co.belsano.player.ui.legacy.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import co.belsano.player.legacy.core.media.MediaDecoder;
import co.belsano.player.legacy.core.media.MediaManager;
import co.belsano.player.legacy.core.utilities.data.DataEngine;
import co.belsano.player.model.legacy.content.AspectTransform;
import co.belsano.player.model.legacy.xml.SerializableDataSource;
import co.belsano.player.model.legacy.xml.SerializableImage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Represents an image control; GIF media is played as an animated GIF.
 */

public class AxImageView extends AppCompatImageView implements IAxDataSourceListener, View.OnClickListener {
    private static Logger logger = Logger.getLogger(AxImageView.class);
    /**
     * Parsed image definition; its Url, MediaId, Action and Id are read again after construction
     * by the Glide callbacks, updateData and onClick.
     */
    private final SerializableImage img;
    /**
     * Scaled pixel size, computed once in the constructor, then reused as the Glide target size
     * and by onSizeChanged when it rebuilds the layout params.
     */
    private int width;
    private int height;
    /**
     * When false, onSizeChanged centres the view in its parent FrameLayout.
     */
    private boolean isCustom;
    private int itemId;
    private IAxControl iAxControl;
    private String action;
    /**
     * Last URL produced by updateData, passed back to DataEngine.evalText on the next refresh; it
     * stays empty until data first arrives.
     */
    private String previousUrl = "";

    public AxImageView(Activity context, SerializableImage image, boolean isThisCustom,
                       AspectTransform trf, int itemId) {
        super(context);

        this.isCustom = isThisCustom;
        this.img = image;
        this.itemId = itemId;

        // A null Action becomes empty so the string comparisons here and in onClick cannot throw;
        // only actions other than "none" and empty make the view clickable.
        action = image.Action == null ? "" : image.Action;

        if (!action.equals("none") && !action.equals(""))
            setOnClickListener(this);

        // Design coordinates are scaled per axis and truncated to int, e.g. x 100 with
        // ScaleWidthRatio 1.5 gives 150.
        setX((int) (image.x * trf.ScaleWidthRatio));
        setY((int) (image.y * trf.ScaleHeightRatio));

        width = (int) (image.Width * trf.ScaleWidthRatio);
        height = (int) (image.Height * trf.ScaleHeightRatio);

        /**
         * position...
         */
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.leftMargin = trf.PivotX;
        lp.topMargin = trf.PivotY;

         /* Stretch */
        if (image.Stretch != null) {
            // Only the three known Stretch values change the scale type; null or any other value
            // keeps the ImageView default.
            switch (image.Stretch) {
                case "none":
                    setScaleType(ScaleType.CENTER);
                    break;
                case "fill":
                    setScaleType(ScaleType.CENTER_CROP);
                    break;
                case "uniform":
                   setScaleType(ScaleType.FIT_CENTER);
                    break;
            }
        }

        setLayoutParams(lp);

        // GIFs are played from the decoded media path, and every other extension goes through the
        // static-bitmap branch.
        String ext = MediaManager.getInstance(getContext()).getMediaExtension(image.MediaId);

        if (ext.equals(".gif")) {
            playGif();
        } else {
            try {
                // Glide's into() must be called on the main thread, so the load is posted there.
                context.runOnUiThread(() -> {
                    Context context1 = getContext();

                    // Urls with template markers are skipped here and loaded by updateData once a
                    // data source fills them in; with no Url the image comes from the local file
                    // for MediaId and is skipped if that file does not exist.
                    if (img.Url != null && !img.Url.equals("")) {
                        if (!img.Url.contains("{{") && !img.Url.contains("}}")) {
                            // A CustomTarget sized to the scaled width and height makes Glide
                            // decode the bitmap at that size instead of the source size.
                            Glide.with(context1)
                                    .asBitmap()
                                    .load(img.Url)
                                    .into(new CustomTarget<Bitmap>(width, height) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            // A recycled bitmap can no longer be drawn, so it is
                                            // ignored and the previous image stays.
                                            if (!resource.isRecycled()) {
                                                setImageBitmap(resource);
                                            }
                                        }

                                        @Override
                                        public void onLoadCleared(Drawable placeholder) {
                                            //this is called when imageView is cleared on lifecycle call or for some other reason.
                                            //if you are referencing the bitmap somewhere else too other than this imageView clear it here as you can no longer have the bitmap
                                            setImageDrawable(placeholder);
                                        }
                                    });
                        }
                    } else {
                        File file = new File(MediaManager.getInstance(context1).getPath(img.MediaId));
                        if (file.exists()) {
                            Glide.with(context1)
                                    .asBitmap()
                                    .load(file)
                                    .into(new CustomTarget<Bitmap>(width, height) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            if (!resource.isRecycled()) {
                                                setImageBitmap(resource);
                                            }
                                        }

                                        @Override
                                        public void onLoadCleared(Drawable placeholder) {
                                            //this is called when imageView is cleared on lifecycle call or for some other reason.
                                            //if you are referencing the bitmap somewhere else too other than this imageView clear it here as you can no longer have the bitmap
                                            setImageDrawable(placeholder);
                                        }
                                    });
                        }
                    }
                });
            } catch (Exception ex) {
                logger.error("error loading the image with glide", ex);
            }
        }
    }

    private void playGif() {
        // Glide draws the GIF straight into this view and drives the animation frames itself.
        String path = MediaDecoder.getAbsolutePath(getContext(), img.MediaId);

        try {
            Glide.with(getContext()).asGif().load(path).into(this);
        } catch (Exception ex) {
            logger.error("GIF", ex);
        }

    }

    /**
     * position...
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // New params replace the ones set in the constructor: the scaled size is kept but the
        // margins are not, and non-custom controls are centred instead.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);

        if (!isCustom)
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        setLayoutParams(lp);
    }

    /**
     * update data and refresh ui
     */
    @Override
    public void updateData(SerializableDataSource dataSource, Document response) {
        // Only Urls containing both template markers are re-evaluated; each call loads the
        // resulting URL again, even when it matches previousUrl.
        if (img.Url != null && !img.Url.equals("") && img.Url.contains("{{") && img.Url.contains("}}")) {
            Context context = getContext();
            String url = DataEngine.evalText(context, previousUrl, img.Url, dataSource, response);

            previousUrl = url;


            try {
                Glide.with(getContext())
                    .asBitmap()
                    .load(url)
                    .into(new CustomTarget<Bitmap>(width, height) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (!resource.isRecycled()) {
                                setImageBitmap(resource);
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            //this is called when imageView is cleared on lifecycle call or for some other reason.
                            //if you are referencing the bitmap somewhere else too other than this imageView clear it here as you can no longer have the bitmap
                            setImageDrawable(placeholder);
                        }
                    });
            } catch (Exception ex) {
                logger.error("updateData error:", ex);
            }
        }
    }

    /**
     * Must be set before a click for the action to reach the container; otherwise the call in
     * onClick fails and the failure is only logged.
     */
    public void setListener(IAxControl iAxControl) {
        this.iAxControl = iAxControl;
    }

    @Override
    public void onClick(View view) {
        try {
            // The action is checked again here even though the listener is registered only for
            // real actions.
            String controlId = img.Id;
            if (action != null && !action.equals("none") && !action.equals(""))
                iAxControl.onControlActionClick(controlId, itemId, action);
        } catch (Exception e) {
            logger.error("AxImageView onClick error:", e);
        }
    }
}
