/*
 * Renders a list of RSS items as rows, each showing the item's title and its summary reduced to
 * plain text. When no recycled view is given, getView inflates a row and builds a PlaceHolder. The
 * PlaceHolder looks up the two text views once, styles them from the shared SerializableRss
 * settings and travels with the row in its tag. Rows are then filled from the list passed to the
 * constructor, which also gives the row count.
 */
package co.belsano.player.ui.legacy.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.belsano.R;
import co.belsano.player.legacy.core.media.MediaManager;
import co.belsano.player.legacy.core.utilities.RssNew;
import co.belsano.player.model.legacy.xml.SerializableRss;
import co.belsano.player.ui.util.ColorUtilities;
import co.belsano.player.ui.util.TypefaceStyle;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.jsoup.Jsoup;

public class NewsAdapter extends ArrayAdapter<Object> {
	private ArrayList<RssNew> newsList;
	private SerializableRss rss;
	private static Logger logger = Logger.getLogger(NewsAdapter.class);

	/**
	 * The superclass gets only the layout and no items, so rows are counted and read from newsList
	 * instead.
	 */
	public NewsAdapter(Context context, ArrayList<RssNew> rssNews, SerializableRss rss) {
		super(context, R.layout.list_rss);

		this.newsList = rssNews;
		this.rss = rss;
	}

	@Override
	public int getCount() {
		return this.newsList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlaceHolder mPlaceHolder;

		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_news, null);

			// Styling runs here, once per inflated view, because every row uses the same rss
			// settings; a recycled view keeps the fonts and colors it already has.
			mPlaceHolder = PlaceHolder.generate(this.getContext(), convertView, rss);
			convertView.setTag(mPlaceHolder);
		} else {
			mPlaceHolder = (PlaceHolder) convertView.getTag();
		}

		if (newsList.get(position).getTitle() != null)
			mPlaceHolder.title.setText(newsList.get(position).getTitle());

		if (newsList.get(position).getSummary() != null) {
			// Jsoup parses the summary as HTML and text() keeps only its text content, so "<p>Fish
			// &amp; chips</p>" is shown as "Fish & chips".
			String summary = Jsoup.parse(newsList.get(position).getSummary()).text();
			mPlaceHolder.content.setText(summary);
		}

		return convertView;
	}

	private static class PlaceHolder {
		TextView title;
		TextView content;

		static PlaceHolder generate(Context context, View convertView, SerializableRss rss) {
			PlaceHolder placeHolder = new PlaceHolder();

			placeHolder.title = convertView.findViewById(R.id.news_textview_title);
			// A typeface failure is logged and swallowed here, so the size and color below are
			// still applied.
			try {
				placeHolder.title.setTypeface(MediaManager.getInstance(context).getTypeface(rss.TitleFontFamily, TypefaceStyle.get(rss.TitleBold, rss.TitleItalic)), TypefaceStyle.get(rss.TitleBold, rss.TitleItalic));
			} catch (Exception e) {
				logger.error("Creating twitter source");
			}

			try {
				// The size is in raw pixels, so a TitleFontSize of 24 draws at 24 px whatever the
				// screen density.
				placeHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) rss.TitleFontSize);

				if (rss.TitleForeground != null && !rss.TitleForeground.equals(""))
					placeHolder.title.setTextColor(ColorUtilities.parseColor(rss.TitleForeground.trim()));

				placeHolder.content = convertView.findViewById(R.id.news_textview_content);

				try {
					placeHolder.content.setTypeface(MediaManager.getInstance(context).getTypeface(rss.ContentFontFamily, TypefaceStyle.get(rss.ContentBold, rss.ContentItalic)), TypefaceStyle.get(rss.ContentBold, rss.ContentItalic));
				} catch (Exception e) {
					logger.error("Creating twitter source");
				}

				placeHolder.content.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) rss.ContentFontSize);

				if (rss.ContentForeground != null && !rss.ContentForeground.equals(""))
					placeHolder.content.setTextColor(Color.parseColor(rss.ContentForeground.trim()));
			} catch (Exception ex) {
				logger.error("", ex);
			}

			return placeHolder;
		}
	}
}
