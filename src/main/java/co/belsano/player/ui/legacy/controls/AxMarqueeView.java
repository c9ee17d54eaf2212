/*
 * Builds a single-line scrolling text label whose position, width and font size come from a
 * serialized label scaled by an AspectTransform, plus a separate plain view that paints the
 * label's background colour. The constructor does all the work. play, stop and releaseResources do
 * nothing. A click passes the label's Id, the item id and the action to the listener given to
 * setListener, and only when the action is neither "none" nor empty.
 */
package co.belsano.player.ui.legacy.controls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import co.belsano.player.model.legacy.content.AspectTransform;
import co.belsano.player.model.legacy.xml.SerializableLabel;
import co.belsano.player.ui.util.ColorUtilities;

import org.apache.log4j.Logger;

public class AxMarqueeView extends AppCompatTextView implements IAxController, View.OnClickListener {
	private static Logger logger = Logger.getLogger(AxMarqueeView.class);
	private IAxControl iAxControl;
	private String action;
	private int itemId;
	private SerializableLabel serializableLabel;

	public AxMarqueeView(Context context, SerializableLabel serializableLabel, AspectTransform transform, FrameLayout layoutBody, int itemId) {
		super(context);
		this.itemId = itemId;
		this.serializableLabel = serializableLabel;
		// Each coordinate is scaled and then truncated by the int cast, for example x 101 with
		// ScaleWidthRatio 0.5 gives 50.
		int x = (int) (serializableLabel.x * transform.ScaleWidthRatio);
		int y = (int) (serializableLabel.y * transform.ScaleHeightRatio);
		int width = (int) (serializableLabel.Width * transform.ScaleWidthRatio);
		int height = (int) (serializableLabel.Height * transform.ScaleHeightRatio);
		// A null action becomes empty, so the equals checks here and in onClick never run on null.
		action = serializableLabel.Action == null ? "" : serializableLabel.Action;

		if (!action.equals("none") && !action.equals("")) {
			setOnClickListener(this);
		}

		// The text view wraps its content in height; the scaled label height is only used for the
		// background view below.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = transform.PivotX;
		layoutParams.topMargin = transform.PivotY;
		setLayoutParams(layoutParams);
		setX(x);
		setY(y);
		setSingleLine(true);
		setTextColor(ColorUtilities.parseColor(serializableLabel.FontColor));
		// The font size is scaled by the width ratio and truncated, so 25 at ratio 0.5 becomes 12.
		setTextSize((int) (serializableLabel.FontSize * transform.ScaleWidthRatio));
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// Loops 0 maps to -1, which TextView treats as repeating the marquee forever.
		setMarqueeRepeatLimit(serializableLabel.Loops == 0 ? -1 : serializableLabel.Loops);
		// A TextView only scrolls its marquee while it is selected.
		setSelected(true);
		setText(serializableLabel.Value);

		View viewBackground = new View(context);
		FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(width, height);
		backgroundParams.leftMargin = transform.PivotX;
		backgroundParams.topMargin = transform.PivotY;
		viewBackground.setLayoutParams(backgroundParams);
		viewBackground.setBackgroundColor(ColorUtilities.parseColor(serializableLabel.Background));
		viewBackground.setX(x);
		viewBackground.setY(y);

		// Only the background view is added to layoutBody here; it shares this view's margins and
		// position so the two line up.
		layoutBody.addView(viewBackground);
	}

	@Override
	public void play() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void releaseResources() {

	}

	@Override
	public void onClick(View v) {
		try {
			String singleToken = serializableLabel.Id;

			if (!action.equals("none") && !action.equals("")) {
				iAxControl.onControlActionClick(singleToken, itemId, action);
			}

		} catch (Exception ex) {
			logger.error("", ex);
		}
	}

	/**
	 * Until a listener is set, a click with a real action fails inside onClick and is only logged.
	 */
	public void setListener(IAxControl listener) {
		iAxControl = listener;
	}
}
