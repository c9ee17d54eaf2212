/*
 * Shows a web page in a positioned WebView whose size, zoom, cache mode and settings come from a
 * serialized web item scaled by an aspect transform. The constructor does all setup and starts
 * loading the URL, logging and swallowing any exception. play and stop register and unregister a
 * local broadcast receiver for BelsanoTouch, which forwards each broadcast to the listener as a
 * view click. releaseResources unregisters that receiver and destroys the WebView.
 */
package co.belsano.player.ui.legacy.controls;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.belsano.player.legacy.core.network.NetworkManager;
import co.belsano.player.model.legacy.content.AspectTransform;
import co.belsano.player.model.legacy.xml.SerializableWebView;

import org.apache.log4j.Logger;

public class AxWebView extends WebView implements IAxController {

    private static Logger logger = Logger.getLogger(AxWebView.class);

    private IAxControl iAxControl;
    private WebSettings webSettings;
    /**
     * Intent action that play() registers touchReceiver for.
     */
    public final static String BELSANO_TOUCH = "BelsanoTouch";

    /**
     * Registered in play() and unregistered in stop() and releaseResources(). The listener must be
     * set before an BelsanoTouch broadcast arrives.
     */
    public BroadcastReceiver touchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast is reported as a plain view click; nothing is read from the intent.
            iAxControl.onViewClick();
        }
    };

    public AxWebView(final Activity context, SerializableWebView serializableWebView, AspectTransform transform) {
        super(context);

        webSettings = getSettings();

        try {
            // Position and size are the serialized values times the transform ratios, truncated to
            // int, and the margins come from the transform pivot.
            this.setX((int) (serializableWebView.x * transform.ScaleWidthRatio));
            this.setY((int) (serializableWebView.y * transform.ScaleHeightRatio));

            int width = (int) (serializableWebView.Width * transform.ScaleWidthRatio);
            int height = (int) (serializableWebView.Height * transform.ScaleHeightRatio);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.leftMargin = transform.PivotX;
            layoutParams.topMargin = transform.PivotY;
            this.setLayoutParams(layoutParams);

            this.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    logger.error("webView> onReceivedError: " + errorCode + " " + description + " " + failingUrl);
                }

                // Loading the URL here and returning true keeps every navigation inside this view
                // instead of handing it to another app.
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    webView.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                logger.error("Webview > onReceivedSslError: " +error.toString());
                // The base implementation cancels the request, so a page with a certificate error
                // does not load; the error is only logged first.
                super.onReceivedSslError(view, handler, error);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    logger.error("Webview > onReceivedHttpError: " + request.toString() + " | response: " + errorResponse.toString());
                    super.onReceivedHttpError(view, request, errorResponse);
                }
            });

            // Cache mode is chosen once, at construction: when offline, cached content is used
            // where present, and a later change in connectivity does not update it.
            if (!NetworkManager.isNetworkAvailable(getContext())) {

                // Load cache if we don't have the network connection
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            }

            if (!serializableWebView.DesktopVersion) {
                // Scale 0 leaves the WebView on its default initial scale.
                setInitialScale(0);
            }
            else {
                // Zoom is a percentage: 0 means 100, and values are clamped to 25 through 500, so
                // 10 becomes 25 and 800 becomes 500.
                int zoom = (serializableWebView.Zoom == 0) ? 100 : serializableWebView.Zoom;

                if (zoom < 25) {
                    zoom = 25;
                }
                else if (zoom > 500) {
                    zoom = 500;
                }
                setInitialScale(zoom);
            }

            webSettings.setSupportZoom(true);
            // Built-in zoom stays on in all cases; ZoomControl only decides whether the on-screen
            // zoom buttons are shown.
            webSettings.setBuiltInZoomControls(true);

            //Control zoom bar
            if (!serializableWebView.ZoomControl) {
                webSettings.setDisplayZoomControls(false);
            }

            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setMediaPlaybackRequiresUserGesture(false);

            setWebChromeClient(new WebChromeClient());
            loadUrl(serializableWebView.Url);

            // Hardware layers are used from KitKat up and software layers below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            else {
                this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            // The view can take focus, and so bring up the keyboard, only when ShowKeyboard is
            // set.
            setFocusable(serializableWebView.ShowKeyboard);

        } catch (Exception e) {
            logger.info("Error creating webView" + e);
        }
    }

    /**
     * Child views are removed and the receiver unregistered before destroy(), so no broadcast
     * reaches a destroyed view.
     */
    @Override
    public void releaseResources() {
        try {
            removeAllViews();
            webSettings.setDisplayZoomControls(false);
            if (getContext() != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(touchReceiver);
            }
            destroy();

        } catch(Exception e) {
            logger.info("Error trying to release resources", e);
        }
    }

    @Override
    public void play() {
        try {
            if (getContext() != null) {
                LocalBroadcastManager.getInstance(getContext()).
                        registerReceiver(touchReceiver, new IntentFilter(BELSANO_TOUCH));
            }
        } catch (Exception e) {
            logger.info("Error trying to register receiver", e);
        }
    }

    @Override
    public void stop () {
        try {
            webSettings.setDisplayZoomControls(false);
            if (getContext() != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(touchReceiver);
            }
        } catch (Exception e) {
            logger.info("OnStop -> Error trying to unregister receiver", e);
        }
    }

    public void setListener(IAxControl listener) {
        this.iAxControl = listener;
    }
}
