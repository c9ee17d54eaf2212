/*
 * Full-screen layout that shows a background image when there is no content to play. At
 * construction it reads the real display size, takes the portrait or landscape background media id
 * from preferences, and resolves that id to a file through MediaManager. An existing file is
 * loaded asynchronously with Glide; otherwise a bundled drawable is chosen by aspect ratio. Any
 * exception is logged and the view keeps its current background.
 */
package co.belsano.player.ui.legacy.utils.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import co.belsano.R;
import co.belsano.player.legacy.core.media.MediaManager;
import co.belsano.player.legacy.core.utilities.BelsanoPreferences;
import co.belsano.player.legacy.core.utilities.PlatformUtilities;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import org.apache.log4j.Logger;

public class WithoutContentView extends RelativeLayout {
    private static Logger logger = Logger.getLogger(WithoutContentView.class);
    private BelsanoPreferences belsanoPreferences;

    public WithoutContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Preferences must exist before init runs, because init reads the background media ids
        // from them.
        if (belsanoPreferences == null) {
            belsanoPreferences = new BelsanoPreferences(context);
        }
        init(context);
    }

    private synchronized void init(Context context) {
        try {
            Point size = PlatformUtilities.getDisplayRealSize(context);
            String mediaId;
            // Width below height counts as portrait; a square display takes the landscape media.
            if (size.x < size.y) {
                mediaId = belsanoPreferences.getPortraitBackgroundMedia();
            } else {
                mediaId = belsanoPreferences.getLandscapeBackgroundMedia();
            }
            String completePath = MediaManager.getInstance(context).getCompletePath(mediaId);
            File backGroundImageCustom = new File(completePath);

            // Clears any child views so that only the background shows.
            removeAllViews();

            int sx = size.x;
            int sy = size.y;

            // Uses the bundled drawable when the resolved file is missing or no media id is set.
            if (!backGroundImageCustom.exists() || mediaId.equals("")) {
                setBackground(ContextCompat.getDrawable(context, getBackGroundDrawable(sx, sy)));
            } else {
                // Decodes the image at the display size; the callback fires later, after the
                // constructor has returned.
                Glide.with(context).asBitmap().load(backGroundImageCustom).apply(new RequestOptions()).into(new CustomTarget<Bitmap>(sx, sy) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // A recycled bitmap cannot be drawn, so it is skipped and the previous
                        // background stays.
                        if (!resource.isRecycled()) {
                            setBackground(new BitmapDrawable(getResources(), resource));
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        setBackground(placeholder);
                    }
                });
            }
        } catch (Exception e) {
            logger.error("Error trying to inflate custom background", e);
            e.printStackTrace();
        }
    }

    private int getBackGroundDrawable(int sx, int sy) {
        // Displays more than five times wider than tall get the large drawable: 1920x300 gives
        // 1920 > 1500, so large; 1920x1080 gives the standard one.
        if (sx > sy * 5) {
            return R.drawable.belsano_temporal_large;
        } else {
            return R.drawable.belsano_temporal;
        }
    }
}
