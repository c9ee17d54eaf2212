/*
 * Shows a Twitter account's recent tweets as a scrolling list, placed and sized through an aspect
 * transform, with each row showing the author name, text and avatar. On construction it shows a
 * cached list from the data directory if one loads, then starts a background fetch with
 * ReadTwitter. Each notification from axTimer calls update, which counts ticks to scroll the list
 * one row (RotateTwitter) and to fetch again. Fetched tweets replace the adapter and are
 * serialized to a cache file keyed by the widget Id, so the last list comes back when offline or
 * when a fetch returns nothing. The view and its AsyncTask inner classes share the client, the
 * resolved user, tweetsCount, tweetsIndex and the tick counters, so ReadTwitter must finish before
 * UpdateTwitterThread has a user to refetch.
 */
package co.belsano.player.ui.legacy.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.belsano.R;
import co.belsano.player.legacy.core.media.MediaManager;
import co.belsano.player.legacy.core.network.NetworkManager;
import co.belsano.player.legacy.core.utilities.AxTimer;
import co.belsano.player.legacy.core.utilities.FileManager;
import co.belsano.player.model.legacy.content.AspectTransform;
import co.belsano.player.model.legacy.xml.SerializableTwitter;
import co.belsano.player.model.legacy.xml.Tweet;
import co.belsano.player.ui.util.ColorUtilities;
import co.belsano.player.ui.util.TypefaceStyle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

import twitter4j.Paging;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * A custom component to load Twitter feeds
 *
 */
public class AxTwitterView extends ListView implements Observer, IAxController {

    private static Logger logger = Logger.getLogger(AxTwitterView.class);
    public SerializableTwitter serializableTwitter;
    /**
     * True until the first ReadTwitter run sets the starting tweetsIndex from Direction; cleared
     * then, so later fetches keep the current scroll position.
     */
    public boolean firstScant = true;
    public boolean isRotate = false;
    /**
     * Set by update when a fetch is started; ReadTwitter.onPostExecute calls VerifyUpdate only
     * while it is true, and UpdateTwitterThread clears it.
     */
    public boolean isUpdate = false;
    public UserItemAdapter userItemAdapter;
    /**
     * Built anew by every ReadTwitter run on a background thread; RotateTwitter does nothing while
     * it is null, and UpdateTwitterThread reuses it.
     */
    private Twitter twitter;
    /**
     * The last looked-up user that had a current status; UpdateTwitterThread refetches this user's
     * timeline by id without a new lookup.
     */
    private User actualTwitterUser;
    private String twitterKey = "";
    private String twitterSecret = "";
    private String twitterToken = "";
    private String twitterTokenSecret = "";
    public ArrayList<Tweet> tweets;
    /**
     * Last list read back from the cache file, used as adapter data when a fetch returns an empty
     * list.
     */
    public ArrayList<Tweet> tweetsOffline;
    /**
     * Ticks since the last rotation; RotateTwitter sets it back to 0.
     */
    public int rotateTime;
    /**
     * Ticks since the last completed fetch; reset in both onPostExecute methods and in
     * VerifyUpdate.
     */
    public int updateTwitter;
    private int width;
    private int height;
    private final AxTimer axTimer;
    /**
     * Requested tweet count kept as a string from ReadTwitter's arguments; parsed both for paging
     * and as the upper scroll bound in RotateTwitter.
     */
    private String tweetsCount;
    /**
     * List position of the next smooth scroll, moved one step per rotation.
     */
    private int tweetsIndex = 0;

    public AxTwitterView(Context context, SerializableTwitter serializableTwitter, AspectTransform aspectTransform) {
        super(context);

        /**
         * Get the value of Twitter keys.
         */
        this.twitterKey = serializableTwitter.Apikey;
        this.twitterSecret = serializableTwitter.ApiSecretKey;
        this.twitterToken = serializableTwitter.AccessToken;
        this.twitterTokenSecret = serializableTwitter.AccessTokenSecret;

        this.setVerticalFadingEdgeEnabled(true);
        this.setScrollContainer(false);
        this.setVerticalScrollBarEnabled(false);
        this.serializableTwitter = serializableTwitter;
        this.rotateTime = 0;
        this.updateTwitter = 0;

        // Design coordinates are multiplied by the scale ratios and truncated, e.g. x 100 with
        // ScaleWidthRatio 1.5 gives 150.
        setX((int) (serializableTwitter.x * aspectTransform.ScaleWidthRatio));
        setY((int) (serializableTwitter.y * aspectTransform.ScaleHeightRatio));

        width = (int) (serializableTwitter.Width * aspectTransform.ScaleWidthRatio);
        height = (int) (serializableTwitter.Height * aspectTransform.ScaleHeightRatio);

        axTimer = new AxTimer();

        // The pivot margins apply on top of the translation set by setX and setY.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.leftMargin = aspectTransform.PivotX;
        layoutParams.topMargin = aspectTransform.PivotY;

        this.setLayoutParams(layoutParams);

        // Background is optional; without it the list keeps the default background.
        if (serializableTwitter.Background != null) {
            setBackgroundColor(ColorUtilities.parseColor(serializableTwitter.Background.trim()));
        }

        try {

            // A cached list is shown at once and read still runs to refresh it; without a cache,
            // read starts only when the network is available, so an offline start leaves the list
            // empty.
            tweetsOffline = loadTwitter(serializableTwitter.Id);
            if (tweetsOffline != null) {
                this.initializeListView(tweetsOffline);
                this.read();
            }else{
                if(NetworkManager.isNetworkAvailable(context)){
                    this.read();
                }
            }

        } catch (IOException | ClassNotFoundException e) {
            logger.error("Error buscando twitter offline", e);
        }

        // Registered after the first fetch is queued; rotation and refresh counting depend only on
        // axTimer notifications, started by play.
        axTimer.addObserver(this);
    }

    /**
     * Serializes the list to Tww_<Id>.tww in the data directory, deleting any older file first;
     * returns true only when writing and closing succeed, and logs and returns false otherwise,
     * e.g. when Tweet holds a non-serializable field.
     */
    public static boolean saveTwitter(ArrayList<Tweet> tweets, String Id) {
        boolean isOk = false;
        try {
            File file = new File(FileManager.getDataDirectory(), "Tww_"
                    + Id + ".tww");
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // Closing out also closes fos; the finally block closes fos when writeObject fails
                // before that.
                ObjectOutputStream out = new ObjectOutputStream(fos);
                out.writeObject(tweets);
                out.close();
            } finally {
                fos.close();
            }
            isOk = true;
        } catch (Exception ex) {
            logger.error("", ex);
            isOk = false;
        }
        return isOk;
    }

    /**
     * Reads back the list written by saveTwitter for the same Id. A missing file makes
     * FileInputStream throw, which the catch logs before returning null; only closing the object
     * stream in finally can throw the declared IOException.
     */
    public static ArrayList<Tweet> loadTwitter(String Id) throws IOException, ClassNotFoundException {
        ArrayList<Tweet> tweets = null;
        ObjectInputStream in = null;
        try {
            File file = new File(FileManager.getDataDirectory(), "Tww_"
                    + Id + ".tww");
            if(!file.exists())
            {
                file = new File(FileManager.getDataDirectory(), "Tww_"
                        + Id + ".tww");
            }
            FileInputStream fis = new FileInputStream(file);
            try {
                in = new ObjectInputStream(fis);
            } catch (IOException e) {
                // Closes the file stream when the stream header cannot be read, then rethrows to
                // the catch below, which returns null.
                fis.close();
                throw e;
            }
            if (!file.exists()) {
                return null;
            }
            // Unchecked cast; the file is expected to hold an ArrayList of Tweet written by
            // saveTwitter.
            tweets = (ArrayList<Tweet>) in.readObject();
        } catch (Exception ex) {
            logger.error("", ex);
            if (tweets == null) {
                return null;
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return tweets;
    }

    private void initializeListView(ArrayList<Tweet> list) {
        // Stored in userItemAdapter; later fetches set new adapters without updating this field.
        userItemAdapter = new UserItemAdapter(getContext(), R.layout.list_twitter, list);
        this.setAdapter(userItemAdapter);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Both counters advance once per timer notification.
        rotateTime++;
        updateTwitter++;
        // RotationPeriod 0 turns rotation off; with 5, rotation runs on the 5th tick,
        // RotateTwitter resets the counter, and the next runs on the 10th.
        if(serializableTwitter.RotationPeriod != 0) {
            if (rotateTime == serializableTwitter.RotationPeriod) {
                RotateTwitter();
                isRotate = true;
            }
        }
        // UpdatePeriod 0 falls back to 60 ticks; the counter is reset only when a fetch finishes,
        // so the period counts from its completion, not its start.
        if(serializableTwitter.UpdatePeriod != 0) {
            if (updateTwitter == serializableTwitter.UpdatePeriod) {
                read();
                isUpdate = true;
            }
        }else{
            if (updateTwitter == 60) {
                read();
                isUpdate = true;
            }
        }
    }

    /**
     * This method scrolls the tweet list to the next position
     */
    private void RotateTwitter() {
        // With "desc" the index walks forward over 0..tweetsCount and wraps to 0; any other
        // Direction, null included, walks backward and wraps to tweetsCount. Example with
        // tweetsCount "5": desc at 5 becomes 6, exceeds 5 and wraps to 0; otherwise 0 becomes -1,
        // is reset to 5, scrolls to 5, and the post-decrement leaves 4.
        try {
            if (twitter != null) {
                if (serializableTwitter.Direction != null && serializableTwitter.Direction.equals("desc")) {
                    this.tweetsIndex = this.tweetsIndex + 1;
                    if (this.tweetsIndex <= Integer.parseInt(tweetsCount)) {
                        smoothScrollToPosition(this.tweetsIndex);
                    } else {
                        this.tweetsIndex = 0;
                        smoothScrollToPosition(this.tweetsIndex);
                    }
                } else {
                    this.tweetsIndex = this.tweetsIndex - 1;
                    if (this.tweetsIndex >= 0) {
                        smoothScrollToPosition(this.tweetsIndex);
                    } else {
                        this.tweetsIndex = Integer.parseInt(tweetsCount);
                        smoothScrollToPosition(this.tweetsIndex--);
                    }
                }
            }
        } catch (Exception ex) {
            logger.error("Error when rotate twitter list");
        }
        // Reset even when the client is null or scrolling fails, so tick counting restarts in
        // every case.
        this.rotateTime = 0;
    }

    /**
     * Downloads and decodes one image; returns null on any network failure or when the data cannot
     * be decoded.
     */
    private Bitmap getBitmap(String url) {
        try {
            InputStream is = new URL(url).openConnection().getInputStream();
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (Exception ex) {
            logger.error("Error getting images of twitter count", ex);
        }
        return null;
    }

    /**
     * Read the tweets and build the adapter list
     */
    public void read() {
        // Each call starts a new task on the shared pool, so runs can overlap if a fetch outlasts
        // the update period; the account name and count reach doInBackground as strings[0] and
        // strings[1].
        ReadTwitter readTwitter = new ReadTwitter();
        String usertimeline = serializableTwitter.AcountName;
        int tweetsNumber = serializableTwitter.TweetsNumber;
        readTwitter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, usertimeline, "" + tweetsNumber);
    }

    /**
     * Builds the client, resolves the configured account and loads its first page of tweets off
     * the UI thread, then shows and caches them on the UI thread.
     */
    public class ReadTwitter extends AsyncTask<String, Integer, ArrayList<Tweet>> {

        @Override
        protected ArrayList<Tweet> doInBackground(String... strings) {
            ArrayList<Tweet> tweets = new ArrayList<>();
            ConfigurationBuilder cb = new ConfigurationBuilder();
            cb.setOAuthConsumerKey(twitterKey)
                    .setOAuthConsumerSecret(twitterSecret)
                    .setOAuthAccessToken(twitterToken)
                    .setOAuthAccessTokenSecret(twitterTokenSecret);
            Configuration configuration = cb.build();
            TwitterFactory tf = new TwitterFactory(configuration);
            twitter = tf.getInstance();
            String userName = strings[0];
            tweetsCount = strings[1];
            // On the first run only, "asc" starts at the bottom position tweetsCount and "desc" at
            // the top position 0; other values leave the index at 0.
            if (firstScant) {
                if (serializableTwitter.Direction != null) {
                    if (serializableTwitter.Direction.equals("asc")) {
                        tweetsIndex = Integer.parseInt(tweetsCount);
                    } else if (serializableTwitter.Direction.equals("desc")) {
                        tweetsIndex = 0;
                    }
                }
                firstScant = false;
            }
            try {
                // A leading or embedded "@" is removed, so "@name" is looked up as "name".
                String[] users = {userName.replace("@", "")};
                List<User> usersByName = twitter.lookupUsers(users);
                for (User user : usersByName) {
                    // Users without a current status are skipped; if several match, each one's
                    // tweets are appended and the last becomes actualTwitterUser.
                    if (user.getStatus() != null) {
                        actualTwitterUser = user;
                        // Paging(1, n) asks for the first page of n tweets, n being the configured
                        // TweetsNumber.
                        List<twitter4j.Status> timeline = twitter.getUserTimeline(user.getId(), new Paging(1, Integer.parseInt(strings[1])));
                        for (twitter4j.Status status : timeline) {
                            // The avatar is downloaded once per tweet, even when the same author
                            // repeats.
                            Bitmap bMap = getBitmap(status.getUser().getProfileImageURL());
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // Avatars are stored as PNG bytes so the tweet list can be serialized
                            // to the cache. PNG ignores the quality argument. If getBitmap returns
                            // null, the tweet is kept with empty avatar bytes.
                            byte[] byteArray = new byte[0];
                            if (bMap != null) {
                                bMap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                                byteArray = stream.toByteArray();
                                bMap.recycle();
                            }
                            tweets.add(new Tweet(status
                                    .getUser()
                                    .getName(), status.getText(), byteArray));
                        }
                    }
                }
            } catch (Exception ex) {
                // Any failure is logged and the tweets collected so far are returned, possibly
                // none.
                logger.error("Twitter user not found " + strings[0], ex);
            }
            return tweets;
        }

        /**
         * This method checks whether the Twitter client is built and the update period is reached, and then updates it
         */
        public void VerifyUpdate() {
            // Runs only once the client exists and UpdatePeriod is non-zero; it starts
            // UpdateTwitterThread when the tick counter equals UpdatePeriod or when UpdatePeriod
            // is exactly 10, then resets the counter and isUpdate.
            try {
                if (twitter != null) {
                    if(serializableTwitter.UpdatePeriod != 0) {
                        if (updateTwitter == serializableTwitter.UpdatePeriod) {
                            updateTwitter();
                            updateTwitter = 0;
                            isUpdate = false;
                        } else if (serializableTwitter.UpdatePeriod == 10) {
                            updateTwitter();
                            updateTwitter = 0;
                            isUpdate = false;
                        }
                    }
                }
            } catch (Exception ex) {
                logger.error("", ex);
            }
        }

        /**
         * This method allows to update the screen with the new tweets
         */
        private void updateTwitter() {
            // Skipped while offline, leaving the current list in place.
            if(NetworkManager.isNetworkAvailable(getContext())) {
                UpdateTwitterThread updateTwitterThread = new UpdateTwitterThread();
                updateTwitterThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "", tweetsCount);
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Tweet> result) {
            try {
                updateTwitter = 0;
                // The cache is read before checking the result so an empty fetch can fall back to
                // the last saved list.
                tweetsOffline = loadTwitter(serializableTwitter.Id);
                // A non-empty result replaces the adapter, overwrites the cache and rereads it so
                // tweetsOffline matches what is shown.
                if (!result.isEmpty()) {
                    setAdapter(new UserItemAdapter(getContext(), R.layout.list_twitter, result));
                    saveTwitter(result, serializableTwitter.Id);
                    tweetsOffline = loadTwitter(serializableTwitter.Id);
                } else {
                    if(tweetsOffline != null) {
                        setAdapter(new UserItemAdapter(getContext(), R.layout.list_twitter, tweetsOffline));
                    }
                }
                if (isUpdate) {
                    VerifyUpdate();
                }
            } catch (Exception ex) {
                logger.error("Setting the adapter", ex);
                rotateTime = 0;
            }
            this.cancel(true);
        }
    }

    /**
     * Refetches the timeline of the user already resolved by ReadTwitter, reusing its client, and
     * then shows and caches the result like ReadTwitter does.
     */
    public class UpdateTwitterThread extends AsyncTask<String, Integer, ArrayList<Tweet>> {

        @Override
        protected ArrayList<Tweet> doInBackground(String... strings) {
            // This list is local to the task, so releaseResources does not touch it. If no user was
            // resolved by ReadTwitter, actualTwitterUser is null, the catch logs it, and an empty
            // list is returned.
            ArrayList<Tweet> tweets = new ArrayList<>();
            try {
                // Uses the shared twitter client and tweetsCount from the last ReadTwitter run.
                List<twitter4j.Status> timeline = twitter.getUserTimeline(actualTwitterUser.getId(), new Paging(1, Integer.parseInt(tweetsCount)));
                for (twitter4j.Status status : timeline) {
                    Bitmap bMap = getBitmap(status.getUser().getProfileImageURL());
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    byte[] byteArray = new byte[0];
                    if (bMap != null) {
                        bMap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                        byteArray = stream.toByteArray();
                        bMap.recycle();
                    }
                    Tweet tweet = new Tweet(status.getUser().getName(), status.getText(), byteArray);
                    tweets.add(tweet);
                }
            } catch (Exception ex) {
                // updateTwitter passes an empty first argument, so this message names no account.
                logger.error("Twitter user not found " + strings[0], ex);
            }
            return tweets;
        }

        @Override
        protected void onPostExecute(ArrayList<Tweet> result) {
            try {
                // Same rule as ReadTwitter: an empty result keeps the cached list, a non-empty one
                // replaces and re-caches it.
                if (!result.isEmpty()) {
                    setAdapter(new UserItemAdapter(getContext(), R.layout.list_twitter, result));
                    AxTwitterView.saveTwitter(result, serializableTwitter.Id);
                    tweetsOffline = loadTwitter(serializableTwitter.Id);
                } else {
                    if(tweetsOffline != null) {
                        setAdapter(new UserItemAdapter(getContext(), R.layout.list_twitter, tweetsOffline));
                    }
                }
            } catch (Exception ex) {
                logger.error("Setting the adapter", ex);
            }
            // The counter and flag are reset whether or not the fetch succeeded.
            updateTwitter = 0;
            isUpdate = false;
            this.cancel(true);
        }
    }

    @Override
    public void releaseResources() {
        // Disposes the timer so update is no longer driven, and empties the tweets field if set;
        // errors are logged, not thrown.
        try {
            axTimer.dispose();
            if (tweets != null) {
                tweets.clear();
                tweets = null;
            }
        } catch (Exception ex) {
            logger.error("", ex);
        }
    }

    @Override
    public void play() {
        // Starts the timer whose notifications drive rotation and refresh through update.
        axTimer.start();
    }

    @Override
    public void stop() {
        axTimer.stop();
    }

    /**
     * Binds each Tweet to a list_twitter row, keeping its own reference to the list for getView.
     */
    public class UserItemAdapter extends ArrayAdapter<Tweet> {

        private final ArrayList<Tweet> tweets;
        public UserItemAdapter(Context context, int layoutResourceId, ArrayList<Tweet> messages) {
            super(context, layoutResourceId, messages);
            tweets = messages;
        }

        /**
         * Applies the configured font family, bold and italic style, pixel size and colour to one
         * text view. A typeface lookup failure is logged and the view keeps its current typeface;
         * a Foreground parse failure falls back to black, and no Foreground leaves the layout's
         * colour. FontSize is used as given in pixels and is not scaled by the aspect transform.
         */
        public void setTextStyle(TextView TextView) {
            try {
                TextView.setTypeface((MediaManager.getInstance(getContext()).getTypeface(
                                serializableTwitter.FontFamily,
                                TypefaceStyle.get(
                                        serializableTwitter.Bold,
                                        serializableTwitter.Italic
                                ))
                        ),
                        TypefaceStyle.get(
                                serializableTwitter.Bold,
                                serializableTwitter.Italic
                        )
                );
            } catch (Exception ex) {
                logger.error("Creating twitter source", ex);
            }
            /**
             * Disable Text edition
             */
            TextView.setInputType(InputType.TYPE_NULL);
            /**
             * Set Text Size
             */
            TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) serializableTwitter.FontSize);
            try {
                /**
                 * Change font Color
                 */
                if (serializableTwitter.Foreground != null) {
                    TextView.setTextColor(ColorUtilities.parseColor(serializableTwitter.Foreground.trim()));
                }
            } catch (Exception ex) {
                logger.error("Changing font color", ex);
                TextView.setTextColor(Color.BLACK);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row is reused as is, and every field below is overwritten, so old content
            // does not remain.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE
                );
                // Inflated without a parent, so the root layout parameters in list_twitter are not
                // applied.
                v = vi.inflate(R.layout.list_twitter, null);
            }

            Tweet tweet = tweets.get(position);

            if (tweet != null) {

                TextView username = v.findViewById(R.id.username);
                TextView message = v.findViewById(R.id.message);

                setTextStyle(username);
                setTextStyle(message);
                ImageView avatar = v.findViewById(R.id.avatar);

                if (username != null) {
                    username.setText(tweet.username);
                    username.setSingleLine(false);
                }

                if (message != null) {
                    message.setText(tweet.message);
                    message.setSingleLine(false);
                }
                if (avatar != null) {
                    // An empty avatar array decodes to null, which clears the image, so a reused
                    // row never shows the previous tweet's avatar.
                    avatar.setImageBitmap(BitmapFactory.decodeByteArray(tweet.bitmap, 0, tweet.bitmap.length));
                }
            }

            return v;
        }
    }

}
