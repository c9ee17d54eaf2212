/*
 * Scrolling label that shows text built from a SerializableLabel template, possibly filled from a
 * data source. It wraps one TextView in a MarqueeLayout, sizes and positions it from the label's
 * unscaled values and sets its background color. updateData re-evaluates the template with
 * DataEngine and restarts the animation. The constructor calls it once with no data source.
 */
package co.belsano.player.ui.legacy.controls;

import android.app.ActionBar;
import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import co.belsano.player.legacy.core.utilities.data.DataEngine;
import co.belsano.player.model.legacy.xml.SerializableDataSource;
import co.belsano.player.model.legacy.xml.SerializableLabel;
import co.belsano.player.ui.util.ColorUtilities;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class AxFrameMarquee extends MarqueeLayout implements IAxController, IAxDataSourceListener {
    private static Logger logger = Logger.getLogger(AxFrameMarquee.class);
    private TextView txt;
    private TextSwitcher txtSwitcher;
    private Animation myAnimation;
    private SerializableLabel lbl;

    public AxFrameMarquee(Context context, SerializableLabel lbl, int speed) {
        super(context);
        this.lbl = lbl;
        txt = new TextView(context);
        setDuration(1000);
        setX(lbl.x);
        setY(lbl.y);
        setLayoutParams(new ActionBar.LayoutParams(lbl.Width, lbl.Height));
        txt.setLayoutParams(new ViewGroup.LayoutParams(lbl.Width, lbl.Height));
        addView(txt);
        // Focusable, enabled and selected states are set only for rolling labels.
        if (lbl.isRoll) {
            setFocusable(true);
            setEnabled(true);
            setSelected(true);
        }

        try {
            // A background that fails to parse is logged, and the layout keeps its default
            // background.
            if (lbl.Background != null)
                setBackgroundColor(ColorUtilities.parseColor(lbl.Background.trim()));
        } catch (Exception ex) {
            logger.error("Error estableciendo el background del labelr", ex);
        }

        updateData(null, null);
    }

    @Override
    public void updateData(SerializableDataSource sds, Document document) {
        // The escaped CR/LF sequence in the stored value becomes a newline before evaluation;
        // lbl.Value must not be null.
        final String TEMPLATE = lbl.Value.replace("&#xD;&#xA;", "\n");
        try {
            final String TXT = txt.getText().toString();
            // The text currently shown is passed to DataEngine along with the template. If
            // evaluation throws, the old text stays.
            String text = DataEngine.evalText(getContext(), TXT, TEMPLATE, sds, document);
            txt.setText(text);
        } catch (Exception ex) {
            logger.error("", ex);
        }
        // The animation restarts after every update, even when evaluation failed.
        startAnimation();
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
