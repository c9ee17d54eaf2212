/*
 * Clickable button for a content item, placed and sized from a SerializableButton scaled by the
 * item's AspectTransform. Its background is an image loaded with Glide: the normal media while
 * idle and the pressed media while a touch is down, swapped by a touch listener. When the button
 * has a real action, a click is forwarded to the IAxControl given to setListener, together with
 * the button id and the item id. The IAxController play, stop and release hooks are empty.
 */
package co.belsano.player.ui.legacy.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import co.belsano.player.legacy.core.media.MediaManager;
import co.belsano.player.model.legacy.content.AspectTransform;
import co.belsano.player.model.legacy.xml.SerializableButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import org.apache.log4j.Logger;

public class AxButton extends AppCompatButton implements IAxController, View.OnClickListener {

    private static Logger logger = Logger.getLogger(AxImageView.class);
    private String action = "";
    private IAxControl iAxControl;
    private int itemId;
    private AspectTransform itemTransform;
    private SerializableButton serializableButton;
    private int width;
    private int height;
    private FrameLayout frameLayout;

    public AxButton(@NonNull Activity activity, SerializableButton serializableButton, AspectTransform itemTransform, int itemId) {
        super(activity);
        this.serializableButton = serializableButton;
        this.itemId = itemId;
        this.itemTransform = itemTransform;

        // With a null SerializableButton, nothing is positioned, no listeners are attached and the
        // background is never loaded.
        if (serializableButton != null) {

            // Establecer la posición x del button
            setX((int) (serializableButton.x * itemTransform.ScaleWidthRatio));

            // Establecer la posición y del botton
            setY((int) (serializableButton.y * itemTransform.ScaleHeightRatio));

            // Position and size are the design values times the item's scale ratios, truncated.
            // For example, Width 75 with ScaleWidthRatio 1.5 gives 112, and x 100 with the same
            // ratio gives 150.
            width = (int) (serializableButton.Width * itemTransform.ScaleWidthRatio);
            height = (int) (serializableButton.Height * itemTransform.ScaleHeightRatio);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.leftMargin = itemTransform.PivotX;
            params.topMargin = itemTransform.PivotY;
            setLayoutParams(params);

            // Establecer la acción del botón
            action = serializableButton.Action == null ? "" : serializableButton.Action;

            // A null action has become empty here, and both an empty action and "none" mean no
            // click listener is attached.
            if (!action.equals("none") && !action.equals(""))
                setOnClickListener(this);

            // Loads the idle image at once so the button has a background before any touch.
            setButtonBackground(false);

            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            setButtonBackground(true);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            setButtonBackground(false);
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the button's own click
                    // handling still runs after the background swap.
                    return false;
                }
            });
        }
    }

    private void setButtonBackground(boolean showPressedImage) {
        try {
            final Context context = getContext();
            File file;
            // The pressed image is used only while a press is shown and PressedMediaId is not
            // empty; otherwise MediaId is loaded.
            if (showPressedImage && !serializableButton.PressedMediaId.equals("")) {
                file = new File(MediaManager.getInstance(context).getPath(serializableButton.PressedMediaId));
            } else {
                file = new File(MediaManager.getInstance(context).getPath(serializableButton.MediaId));
            }

            // If the chosen file is missing, the current background stays as it was. Each call
            // starts a new Glide load sized to the button's width and height.
            if (file.exists()) {
                Glide.with(context).
                        asBitmap().
                        load(file).
                        into(new CustomTarget<Bitmap>(width, height) {
                            @Override
                            public void onResourceReady(@NonNull final Bitmap resource, Transition<? super Bitmap> transition) {
                                if (resource.isRecycled())
                                    return;
                                Drawable drawable = new BitmapDrawable(getResources(), resource);
                                setBackground(drawable);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                setBackground(placeholder);
                            }
                        });
            }
        } catch (Exception ex) {
            logger.error("", ex);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            String buttonId = serializableButton.Id;
            // The action is checked again, so an empty action or "none" never reaches the
            // listener. setListener must be called before a click, or the call fails and the
            // exception is only logged.
            if (!action.equals("none") && !action.equals(""))
                iAxControl.onControlActionClick(buttonId, itemId, action);
        } catch (Exception ex) {
            logger.error("", ex);
        }
    }

    /**
     * Stores the single receiver of click actions; a later call replaces the earlier one.
     */
    public void setListener(IAxControl listener) {
        iAxControl = listener;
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
