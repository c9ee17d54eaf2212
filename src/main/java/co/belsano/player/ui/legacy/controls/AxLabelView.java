/*
 * Renders a design-time text label whose value may contain data expressions that DataEngine
 * re-evaluates. The constructor scales position, size and font, and applies typeface, alignment,
 * colour, marquee scrolling and background. It then evaluates the text once. Text containing time
 * expressions is refreshed by a periodic AxTimer, and a data source update refreshes it on demand.
 * Each refresh may hide the label for Delay seconds and then fade it in. releaseResources stops
 * the timer, and clicks forward the label's action to the registered IAxControl.
 */
package co.belsano.player.ui.legacy.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import co.belsano.player.legacy.core.media.MediaManager;
import co.belsano.player.legacy.core.utilities.AxTimer;
import co.belsano.player.legacy.core.utilities.data.DataEngine;
import co.belsano.player.model.legacy.content.AspectTransform;
import co.belsano.player.model.legacy.xml.SerializableDataSource;
import co.belsano.player.model.legacy.xml.SerializableLabel;
import co.belsano.player.ui.util.ColorUtilities;
import co.belsano.player.ui.util.TypefaceStyle;

import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Represents the Label control,this object is related to the borders and location of the texts,
 * and admits the command iaxcontroller
 */

public class AxLabelView extends AppCompatTextView implements IAxController,
        IAxDataSourceListener, View.OnClickListener {
    private static Logger logger = Logger.getLogger(AxLabelView.class);
    private IAxControl iAxControl = null;
    private String action;
    private SerializableLabel serializableLabel;
    private int width;
    private int height;
    private int itemId;
    /**
     * Set when the first delayed reveal starts, so later timer-driven refreshes without a data
     * source do not hide the label again.
     */
    private boolean delayStarted = false;
    /**
     * Created only for values containing time expressions; releaseResources disposes it.
     */
    private AxTimer timer;

    public AxLabelView(Context context, SerializableLabel label, AspectTransform trf,
                int itemId) {
        super(context);

        this.serializableLabel = label;
        this.itemId = itemId;

        action = label.Action == null ? "" : label.Action;

        // A null Action was turned into empty above, so only real actions register the click
        // listener.
        if (!action.equals("none") && !action.equals("")) {
            setOnClickListener(this);
        }

        /**
         * position and size
         */

        setX((int) (label.x * trf.ScaleWidthRatio));
        setY((int) (label.y * trf.ScaleHeightRatio));

        width = (int) (label.Width * trf.ScaleWidthRatio);
        height = (int) (label.Height * trf.ScaleHeightRatio);

        /*
         * position
         */

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.leftMargin = trf.PivotX;
        lp.topMargin = trf.PivotY;

        setLayoutParams(lp);

         /*
         * font size
          */

        setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (label.FontSize * trf.ScaleWidthRatio));

        /*
         * font type
         */

        try {
            // The same style flags select the font and are passed to setTypeface; any failure
            // keeps the default typeface and logs the family name.
            Typeface typeface = MediaManager.getInstance(getContext())
                    .getTypeface(label.FontFamily, TypefaceStyle.get(label.Bold, label.Italic));
            setTypeface(typeface, TypefaceStyle.get(label.Bold, label.Italic));
        } catch (Exception ex) {
            logger.error(label.FontFamily, ex);
        }

        // A null TextAlign keeps the TextView's default gravity; unknown values fall back to
        // start.
        if (label.TextAlign != null) {
            switch (label.TextAlign) {
                case "left":
                    setGravity(Gravity.START);
                    break;
                case "center":
                    setGravity(Gravity.CENTER);
                    break;
                case "right":
                    setGravity(Gravity.END);
                    break;
                default:
                    setGravity(Gravity.START);
                    break;
            }
        }

        setSingleLine(!label.MultiLine);

        try {
            // Any parse failure, including a null FontColor, falls back to black text.
            setTextColor(ColorUtilities.parseColor(label.FontColor.trim()));
        } catch (Exception ignored) {
                setTextColor(Color.BLACK);
        }

        // A TextView marquee only scrolls while it is single-line and selected, hence the focus,
        // selection and single-line calls; this overrides the MultiLine setting above.
        if (label.isRoll) {
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
            setFocusable(true);
            setEnabled(true);
            setMarqueeRepeatLimit(185);
            setSelected(true);
            setSingleLine();
        }

        try {
            if (label.Background != null)
                setBackgroundColor(ColorUtilities.parseColor(label.Background.trim()));
        } catch (Exception ex) {
            logger.error("Error estableciendo el background del label", ex);
        }

        // Labels whose value contains time expressions are re-evaluated on each tick of a
        // 500-interval AxTimer so the shown time keeps changing.
        if (DataEngine.hasTime(label.Value)) {
            timer = new AxTimer(500);
            timer.addObserver(new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    try {
                        updateData(null, null);
                    } catch (Exception e) {
                        logger.error("", e);
                    }
                }
            });

            timer.start();
        }

        // First evaluation without a data source, so the label shows text straight away and any
        // Delay starts now.
        updateData(null, null);
    }

    /**
     * update data and refresh ui
     */

    @Override
    public void updateData(SerializableDataSource dataSource, Document response) {

        String value = serializableLabel.Value;

        // Delay is in seconds. Example: Delay 3 keeps the label invisible for 3000 ms, then it
        // fades in. The timer's refreshes (no data source) apply it only once.
        if (serializableLabel.Delay != 0 && (dataSource != null || !delayStarted)) {
            delayStarted = true;
            setVisibility(View.INVISIBLE);
            new CountDownTimer(serializableLabel.Delay * 1000, 1000) {
                @Override
                public void onTick(long mil) {
                }

                @Override
                public void onFinish() {
                    try {
                        setVisibility(View.VISIBLE);
                        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
                    } catch (Exception ex) {
                        logger.error("", ex);
                    }
                }
            }.start();
        }

        // "&#xD;&#xA;" is the XML character reference pair for carriage return and line feed, and
        // it becomes a single newline.
        String evalString = value.replace("&#xD;&#xA;", "\n");

        try {
            // The current text is passed to evalText as the previous value; if evaluation throws,
            // the exception is logged and the old text stays.
            String eval = DataEngine.evalText(getContext(), getText().toString(), evalString, dataSource, response);
            setText(eval);
        } catch (Exception ex) {
            logger.error("", ex);
        }
    }

    public void setListener(IAxControl iAxControl) {
        this.iAxControl = iAxControl;
    }

    @Override
    public void onClick(View view) {
        try {
            String controlId = serializableLabel.Id;
            if (!action.equals("none") && !action.equals(""))
                iAxControl.onControlActionClick(controlId, itemId, action);
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    @Override
    public void play() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void releaseResources() {
        // Stops the periodic refresh; play and stop do nothing for a label.
        if (timer != null) {
            timer.dispose();
        }
    }
}
