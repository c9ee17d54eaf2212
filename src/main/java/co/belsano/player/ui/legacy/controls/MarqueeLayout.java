/*
 * Frame layout that scrolls its content sideways without end, moving from one own width to the
 * right of its place to one own width to the left, then restarting from the right. Set the
 * duration before startAnimation, or the animation runs with its default duration.
 */
package co.belsano.player.ui.legacy.controls;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class MarqueeLayout extends FrameLayout {

    private Animation animation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1f, // fromXType,Value
            Animation.RELATIVE_TO_SELF, -1f,  // toXType,Value
            Animation.RELATIVE_TO_SELF, 0f, // fromYType,Value
            Animation.RELATIVE_TO_SELF, 0f);// toYType,Value

    public MarqueeLayout(@NonNull Context context) {
        super(context);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
    }

    /**
     * Time in milliseconds for one pass; it applies to every repeat.
     */
    public void setDuration(int duration) {
        animation.setDuration(duration);
    }

    public void startAnimation() {
        this.startAnimation(animation);
    }
}
