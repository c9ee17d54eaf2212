/*
 * Image view that sizes and places a content item's frame and paints the item's background media
 * into it. The constructor reads the media size and scales it with a stretch-aware
 * AspectTransform, falling back to the template's size and transform when the media reports no
 * size. It then sets the supplied FrameLayout's layout. On the UI thread it loads the media file
 * with Glide and sets the bitmap as the frame's background, not as this view's image. The
 * IAxController play, stop and release hooks do nothing.
 */
package co.belsano.player.ui.legacy.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import co.belsano.player.legacy.core.media.MediaManager;
import co.belsano.player.model.legacy.content.AspectTransform;
import co.belsano.player.model.legacy.content.Item;
import co.belsano.player.model.legacy.media.MediaResource;
import co.belsano.player.model.legacy.xml.SerializableBackground;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import org.apache.log4j.Logger;

public class AxBackgroundImageView extends AppCompatImageView implements IAxController {
    private static Logger logger = Logger.getLogger(AxBackgroundImageView.class);
    private int height;
    private int width;

    public AxBackgroundImageView(@NonNull final Activity activity, final SerializableBackground serializableBackground, Item item, final AspectTransform templateTransform, FrameLayout frameLayout, boolean fixed) {
        super(activity);
        // Without a background or an item, the view stays empty and the frame's layout is left
        // untouched.
        if (serializableBackground == null || item == null)
            return;

        // Obtener la información sobre el media
        MediaResource mediaResource = MediaManager.getInstance(getContext()).getMediaResource(serializableBackground.MediaId);

        int mediaWidth = mediaResource.Width;
        int mediaHeight = mediaResource.Height;

        AspectTransform transform = AspectTransform.getTransform(templateTransform.Width, templateTransform.Height, mediaWidth, mediaHeight, item.Stretch);

        // Each axis is chosen separately. A nonzero media size is multiplied by the computed
        // transform's ratio, while a zero size falls back to the template size times the
        // template's ratio. For example, media 800 wide with ScaleWidthRatio 0.5 gives 400, and
        // width 0 with template Width 1920 and template ratio 0.5 gives 960. The cast truncates
        // toward zero.
        width = (int) ((mediaResource.Width != 0 ? mediaResource.Width : item.Template.Width) * (mediaResource.Width != 0 ? transform.ScaleWidthRatio : templateTransform.ScaleWidthRatio));
        height = (int) ((mediaResource.Height != 0 ? mediaResource.Height : item.Template.Height) * (mediaResource.Height != 0 ? transform.ScaleHeightRatio : templateTransform.ScaleHeightRatio));


        // Only "uniform", "fill" and "none" set a scale type; a null stretch or any other string
        // keeps the default.
        if (item.Stretch != null) {
            switch (item.Stretch) {
                case "uniform":
                    setScaleType(ScaleType.FIT_CENTER);
                    break;
                case "fill":
                    setScaleType(ScaleType.CENTER_CROP);
                    break;
                case "none":
                    setScaleType(ScaleType.CENTER);
                    break;
            }
        }

        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);


        // A non-fixed background is offset by the media transform's pivot, with the same per-axis
        // fallback to the template pivot when the media has no size. A fixed one always uses the
        // template pivot.
        if (!fixed) {

            // Obtener el centro en base al stretch
            layoutParams.leftMargin = mediaResource.Width != 0 ? transform.PivotX : templateTransform.PivotX;
            layoutParams.topMargin = mediaResource.Height != 0 ? transform.PivotY : templateTransform.PivotY;

        } else {
            // Es una imagen de background, se usa tal como viene
            layoutParams.leftMargin = templateTransform.PivotX;
            layoutParams.topMargin = templateTransform.PivotY;

        }

        // define el layoutparams del frame
        frameLayout.setLayoutParams(layoutParams);

        // The file lookup and Glide request run on the UI thread. Any exception is only logged.
        activity.runOnUiThread(() -> {
            try {
                final Context context = getContext();
                File file = new File(MediaManager.getInstance(context).getPath(serializableBackground.MediaId));
                // If the file is missing, the frame gets no background and nothing is logged.
                if (file.exists()) {
                    // The CustomTarget carries the computed width and height, so Glide delivers a
                    // bitmap sized for the frame.
                    Glide.with(context).
                            asBitmap().
                            load(file).
                            into(new CustomTarget<Bitmap>(width, height) {
                                @Override
                                public void onResourceReady(final @NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                                    // A bitmap that is already recycled is skipped rather than
                                    // wrapped in a drawable.
                                    if (resource.isRecycled())
                                        return;
                                    frameLayout.setBackground(new BitmapDrawable(getResources(), resource));
                                }

                                // When Glide clears the load, the frame drops the bitmap
                                // background.
                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                    frameLayout.setBackground(placeholder);
                                }
                            });
                }
            } catch (Exception ex) {
                logger.error("", ex);
            }
        });
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void play() {
    }
}
