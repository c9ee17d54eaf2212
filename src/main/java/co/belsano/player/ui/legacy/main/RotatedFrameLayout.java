/*
 * Applies a software rotation of 0, 90, 180 or 270 degrees, read from preferences, to its content
 * each time it is measured. The pivot is fixed at the top-left corner, so each rotation is paired
 * with a translation that moves the turned content back into view. A plain instance is offset by
 * its own measured size. A channel container, built with an AspectTransform and x/y offsets, is
 * placed using the screen width and the transform's size. When rotation is off or the angle is 0,
 * turnBack restores the unrotated position.
 */
package co.belsano.player.ui.legacy.main;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import co.belsano.player.legacy.core.utilities.BelsanoPreferences;
import co.belsano.player.legacy.core.utilities.PlatformUtilities;
import co.belsano.player.model.legacy.content.AspectTransform;

import org.apache.log4j.Logger;

/**
 * This class is used to apply a 90/180/270 rotation of the content.
 */
public class RotatedFrameLayout extends FrameLayout {

    private static Logger logger = Logger.getLogger(RotatedFrameLayout.class);
    private BelsanoPreferences belsanoPreferences;
    private int xChannelContainer;
    private int yChannelContainer;
    private AspectTransform aspectTransform;
    /**
     * True only for the channel container constructor; turnBack and the rotated cases use it to
     * choose container offsets over plain measured offsets.
     */
    private boolean isChildTemplate = false;

    public RotatedFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotatedFrameLayout(Context context) {
        super(context);
        isChildTemplate = false;
        init();
    }

    public RotatedFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RotatedFrameLayout(Context context, AspectTransform aspectTransform, int xChannelContainer, int yChannelContainer) {
        super(context);
        isChildTemplate = true;
        this.aspectTransform = aspectTransform;
        this.xChannelContainer = xChannelContainer;
        this.yChannelContainer = yChannelContainer;
        init();
    }

    private void init() {
        belsanoPreferences = new BelsanoPreferences(getContext());
        // Rotation is applied around the top-left corner, which is why every rotated case in
        // onMeasure needs a translation to bring the content back on screen.
        setPivotX(0);
        setPivotY(0);
    }

    /**
     * A layout rotated before is turned back; a channel container returns to its offsets.
     */
    private void turnBack() {
        if (getRotation() != 0) {
            setRotation(0);
            // A channel container goes back to its x/y offsets, and any other instance goes back
            // to the origin.
            setTranslationX(isChildTemplate ? xChannelContainer : 0);
            setTranslationY(isChildTemplate ? yChannelContainer : 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {

            boolean rotated = belsanoPreferences.getSoftwareRotation();
            int angle = belsanoPreferences.getSoftwareAngleRotation();

            Point realSize = PlatformUtilities.getDisplayRealSize(getContext());
            int screenWidth = realSize.x;

            if (rotated) {

                switch (angle) {
                    case 0:
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                        turnBack();
                        requestLayout();
                        break;
                    case 90:
                        // The width and height specs are swapped so that, once turned 90 degrees,
                        // the child's measured box fills the original area.
                        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
                        setRotation(90);
                        if (isChildTemplate) {
                            // Example: screenWidth 1920, transform Height 1080 and
                            // yChannelContainer 100 give (1920+1080)/2-100 = 1400; the old x
                            // offset becomes the y offset.
                            int x = (screenWidth + aspectTransform.Height) / 2 - yChannelContainer;
                            int y = xChannelContainer;
                            setTranslationX(x);
                            setTranslationY(y);
                        } else {
                            // A clockwise turn of 90 degrees about the top-left corner moves the
                            // content left by its width, so shifting right by the measured height
                            // restores it.
                            setTranslationX(getMeasuredHeight());
                        }
                        requestLayout();
                        break;
                    case 180:
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                        setRotation(180);
                        if (isChildTemplate) {
                            setTranslationX(aspectTransform.Width - xChannelContainer);
                            setTranslationY(aspectTransform.Height - yChannelContainer);
                        } else {
                            // A turn of 180 degrees flips the content up and left about the
                            // corner, so it is shifted by the full measured width and height.
                            setTranslationX(getMeasuredWidth());
                            setTranslationY(getMeasuredHeight());
                        }
                        requestLayout();
                        break;
                    case 270:
                    default:
                        // Any other angle is handled as 270
                        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
                        setRotation(270);
                        if (isChildTemplate) {
                            // Mirrors the 90 degree case: for example, 1920 and 1080 with
                            // yChannelContainer 100 give (1920-1080)/2+100 = 520.
                            setTranslationX((screenWidth - aspectTransform.Height) / 2 + yChannelContainer);
                            setTranslationY(aspectTransform.Width - xChannelContainer);
                        } else {
                            // A turn of 270 degrees lifts the content above the origin by its
                            // width, so only the y translation is needed.
                            setTranslationY(getMeasuredWidth());
                        }
                        requestLayout();
                        break;
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // Unlike the angle 0 case, this path does not call requestLayout.
                turnBack();
            }
        } catch (Exception e) {
            // Any error from preferences, display size or transform access is logged, and the view
            // keeps the rotation and translation it had before.
            logger.error("", e);
        }
    }
}
