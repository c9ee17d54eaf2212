/*
 * Binds tweets to rows showing username, message and avatar, reusing a recycled row when one is
 * given and inflating the list layout otherwise. The avatar is loaded through Glide from the
 * tweet's image address. getBitmap is a separate blocking download that getView does not use.
 */
package co.belsano.player.ui.legacy.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.belsano.R;
import co.belsano.player.model.legacy.xml.Tweet;

import com.bumptech.glide.Glide;

import java.net.URL;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class TwitterItemAdapter extends ArrayAdapter<Tweet>{
	private final ArrayList<Tweet> tweets;
	private final Context cContext;
	private static Logger logger = Logger.getLogger(TwitterItemAdapter.class);

	public TwitterItemAdapter(Context context, int layoutResourceId, ArrayList<Tweet> tweets){
		super(context, layoutResourceId, tweets);
		this.tweets  =  tweets;
		this.cContext =  context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		View row = convertView;

		if(row == null){
			LayoutInflater inflater = (LayoutInflater) cContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.list_twitter, null);
		}

		Tweet t = tweets.get(position);

		// A null tweet leaves the row as it was inflated or recycled, and each view is filled only
		// if the layout contains it.
		if (t!=null){

			TextView username = row.findViewById(R.id.username);
			TextView message = row.findViewById(R.id.message);
			ImageView image = row.findViewById(R.id.avatar);

			if (username!=null)
				username.setText(t.username);

			if (message!=null)
				message.setText(t.message);

			if (image!=null)
				Glide.with(cContext).load(t.image_url).into(image);
		}

		return row;
	}

	/**
	 * Downloads and decodes the image on every call. Any failure, including a null or malformed
	 * address, returns null.
	 */
	public Bitmap getBitmap(String address){

		Bitmap bitmap = null;

		try {

			// The connection is opened and read on the calling thread, so the call blocks until
			// the whole image has arrived.
			bitmap = BitmapFactory.decodeStream(new URL(address).openConnection().getInputStream());

		} catch (Exception exc) {
			bitmap = null;
			logger.error("", exc);
		}

		return bitmap;
	}
}
