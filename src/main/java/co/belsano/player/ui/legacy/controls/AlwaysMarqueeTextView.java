/*
 * Text view that can keep a marquee scroll running without holding focus. setAlwaysMarquee turns
 * on single-line mode, selected state and marquee ellipsizing, and it sets a flag that makes
 * isFocused report true. The focus-change overrides pass only gains to TextView, so losing view or
 * window focus is never forwarded.
 */
package co.belsano.player.ui.legacy.controls;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView {
    protected boolean alwaysMarquee = false;

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        return this.alwaysMarquee || super.isFocused();
    }

    public void setAlwaysMarquee(boolean alwaysMarquee) {
        setSelected(alwaysMarquee);
        setSingleLine(alwaysMarquee);
        // Turning the flag off resets single-line mode and selection but leaves the ellipsize mode
        // as it was.
        if (alwaysMarquee)
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.alwaysMarquee = alwaysMarquee;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        if (focused)
            super.onWindowFocusChanged(focused);
    }
}
