/*
 * Downloads one URL into a file named by the resource id under a media directory on a background
 * thread, and reports progress, completion or error to a listener. onPreExecute first creates the
 * directory on the UI thread when external storage is mounted. doInBackground then streams the
 * body in 4 KB chunks and returns null on success or an error text. onPostExecute or onCancelled
 * passes the outcome to the listener, which is called on the UI thread.
 */
package co.belsano.player.legacy.core.network;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadResourceTool extends AsyncTask<String, Integer, String> {
    private DownloadResourceToolListener downloadResourceToolListener;
    private double fileLength;
    private String mediaResourcePath;
    private String resourceId;

    /**
     * fileLength is the expected byte count supplied by the caller and is used only to scale
     * progress; zero or less turns progress reports off.
     */
    DownloadResourceTool(DownloadResourceToolListener downloadResourceToolListener, String resourceId, String mediaResourcePath, double fileLength) {
        this.downloadResourceToolListener = downloadResourceToolListener;
        this.resourceId = resourceId;
        this.mediaResourcePath = mediaResourcePath;
        this.fileLength = fileLength;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;

        try {
            // Only the first argument given to execute is used, as the download URL.
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            // Connecting may take up to 15 s, and each read may wait up to 30 s before it times
            // out.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // download the file
            input = connection.getInputStream();
            // The target file is mediaResourcePath/resourceId, and FileOutputStream truncates any
            // file already there.
            File mediaStorageDir = new File(mediaResourcePath, resourceId);
            output = new FileOutputStream(mediaStorageDir);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // stop if the task was cancelled
                if (isCancelled()) {
                    // Returning null here ends the task; because it was cancelled, AsyncTask calls
                    // onCancelled instead of onPostExecute, and the finally block still closes the
                    // output and disconnects.
                    input.close();
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) {
                    // Progress is computed before the chunk is written; for example, 2048 bytes
                    // read of fileLength 8192 gives 2048*100/8192 = 25.
                    publishProgress((int) (total * 100 / fileLength));
                }

                output.write(data, 0, count);
            }

        } catch (Exception e) {
            // Any failure, such as a malformed URL, a timeout or a write error, becomes the result
            // text, and onPostExecute treats that as an error.
            return e.toString();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
            }

            // Disconnecting happens after the streams close, whether the download succeeded,
            // failed or was cancelled.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (isExternalStorageReadable() && isExternalStorageWritable()) {
            getMediaStorageDir(mediaResourcePath);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // The Integer percent is unboxed and widened to the listener's long parameter.
        downloadResourceToolListener.downLoadManagerProgress(resourceId, progress[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        // Any non-null result, whether an HTTP status line or exception text, is reported with the
        // same fixed message, so the detail stays inside the task.
        if (result != null) {
            downloadResourceToolListener.downLoadManagerError(resourceId, "CDN result empty");
        }
        else {
            downloadResourceToolListener.downLoadManagerComplete(resourceId);
        }
    }

    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    private boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
    }

    private File getMediaStorageDir(String mediaResourcePath) {
        File mediaStorageDir;
        mediaStorageDir = new File(mediaResourcePath, "");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.mkdirs()) {
            Log.e("Directory not created", "Directory not created");
        }

        return mediaStorageDir;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        downloadResourceToolListener.downLoadManagerError(resourceId, "CDN Download Cancelled");
    }

    /**
     * Implemented by the caller that owns the task; every method receives the resourceId given to
     * the constructor.
     */
    public interface DownloadResourceToolListener {
        void downLoadManagerProgress(String resourceId, long currentProgress);

        void downLoadManagerComplete(String resourceId);

        void downLoadManagerError(String resourceId, String error);
    }
}
