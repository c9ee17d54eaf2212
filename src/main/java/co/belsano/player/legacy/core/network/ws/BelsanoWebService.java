/*
 * Sends the player's calls to its server and CDN as Volley requests and turns each reply into a
 * listener callback. The calls cover registration, authentication, heartbeats, settings, task and
 * notification updates, firmware lookups, server time, statistics uploads, media lookups and CDN
 * checks. Each request method first checks connectivity through NetworkManager. Except for
 * dataSourceRequest, which uses the data source's own URL, it then needs a non-empty base or CDN
 * URL, builds a path under it with Uri.Builder, serializes the payload with Gson, and queues the
 * request with a fixed timeout and one retry. Most replies go through handleEmptyObjectResponse or
 * handleEmptyArrayResponse, so an empty body arrives as null. State shared across calls is the two
 * URLs, two request queues, the isAuthenticating and isBeating flags that drop overlapping calls,
 * and the status code of the last CDN check.
 */
package co.belsano.player.legacy.core.network.ws;

import android.content.Context;
import android.net.Uri;

import androidx.collection.ArrayMap;

import co.belsano.player.legacy.core.content.DataSourceWebListener;
import co.belsano.player.legacy.core.network.CdnResponseListener;
import co.belsano.player.legacy.core.network.NetworkManager;
import co.belsano.player.legacy.core.network.OnNotificationCompleted;
import co.belsano.player.legacy.core.network.OnUpdateTaskCompleted;
import co.belsano.player.legacy.core.network.UpdateSettingsResponse;
import co.belsano.player.legacy.core.utilities.stats.ContentStat;
import co.belsano.player.legacy.core.utilities.stats.SessionStat;
import co.belsano.player.model.legacy.xml.SerializableDataSource;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BelsanoWebService {

    /**
     * Initial per-attempt timeout in milliseconds for server calls. With
     * DefaultRetryPolicy(VOLLEY_TIME_OUT, 1, 1), Volley adds the current timeout times the
     * multiplier of 1 before its single retry. The first attempt therefore waits 15000 ms and the
     * retry waits 30000 ms, so a silent server takes up to about 45 seconds to reach the error
     * listener.
     */
    private static final int VOLLEY_TIME_OUT = 15000;
    /**
     * Longer initial timeout for the two CDN calls. Under the same policy shape the retry waits
     * 50000 ms, so an unreachable CDN takes up to about 75 seconds before onCdnAvailable(false) or
     * onCdnServerNotFound fires.
     */
    private static final int VOLLEY_CDN_TIME_OUT = 25000;

    /**
     * Used to check connectivity, to create both request queues, and to build RegistrationRequest
     * and RequestSigner values.
     */
    private Context context;
    private static Logger logger = Logger.getLogger(BelsanoWebService.class);

    /**
     * Empty by default. Every base-URL method compares it with "" and does nothing, firing no
     * callback at all, until setUrl stores a non-empty value.
     */
    private String baseUrl = "";
    /**
     * Has no default. Until setCdnUrl runs, getCdnUrl returns null and the equals call throws
     * inside the surrounding try. GetCdnStatus then reports the CDN as unavailable, while
     * MediaRequest only logs.
     */
    private String cdnUrl;
    /**
     * Only one of the three listener fields is set, by whichever constructor was used; the other
     * two stay null. The callbacks of server requests call webServiceListener without a null
     * check, so those methods need an instance built with the WebServiceListener constructor.
     */
    private WebServiceListener webServiceListener;
    private WebServiceStatsListener webServiceStatsListener;
    private CdnResponseListener cdnResponseListener;
    /**
     * Status code of the most recent CDN status reply. It is written in parseNetworkResponse on a
     * Volley network thread and read afterwards in onResponse. Each GetCdnStatus call overwrites
     * it.
     */
    private int responseCode;
    /**
     * Most interactive requests (authentication, beats, settings, firmware, time, CDN and media)
     * go here.
     */
    private RequestQueue mainQueue;
    /**
     * A separate Volley queue with its own dispatcher threads, so registration, task updates,
     * notifications and statistics uploads don't wait in line behind mainQueue.
     */
    private RequestQueue backgroundQueue;

    /**
     * True from the moment an Authenticate request is built until its response, its error or an
     * exception clears it. While it is true, further Authenticate calls return without sending
     * anything and without a callback.
     */
    private boolean isAuthenticating = false;

    /**
     * Builds an instance for the CDN calls only. Both queues are created and started here, so
     * every instance holds two queues for its whole life.
     */
    public BelsanoWebService(Context context, CdnResponseListener cdnResponseListener) {
        this.context = context;
        this.cdnResponseListener = cdnResponseListener;
        mainQueue = Volley.newRequestQueue(context);
        backgroundQueue = Volley.newRequestQueue(context);
    }

    /**
     * Builds an instance for the server calls, whose callbacks go to webServiceListener.
     */
    public BelsanoWebService(Context context, WebServiceListener webServiceListener) {
        this.context = context;
        this.webServiceListener = webServiceListener;
        mainQueue = Volley.newRequestQueue(context);
        backgroundQueue = Volley.newRequestQueue(context);
    }

    /**
     * Builds an instance for PostSessionStats and PostContentStats, which report only to
     * webServiceStatsListener.
     */
    public BelsanoWebService(Context context, WebServiceStatsListener webServiceStatsListener) {
        this.context = context;
        this.webServiceStatsListener = webServiceStatsListener;
        mainQueue = Volley.newRequestQueue(context);
        backgroundQueue = Volley.newRequestQueue(context);
    }

    /**
     * Stored as given; request paths are added later as separate segments by
     * Uri.Builder.appendPath. For example, a base URL whose path ends in /api yields
     * /api/Devices/Beat for a heartbeat.
     */
    public void setUrl(String url) {
        this.baseUrl = url;
    }

    private String getRestUrl() {
        return baseUrl;
    }

    private String getCdnUrl() {
        return this.cdnUrl;
    }

    public void setCdnUrl(String cdnUrl){
        this.cdnUrl = cdnUrl;
    }

    /**
     * Swaps https for http so the server time request goes out over plain HTTP. String.replace
     * changes every occurrence of "https" in the URL, not only the scheme, and a base URL that
     * already starts with http comes back unchanged.
     */
    private String getUnsecuredRestUrl() {
        return baseUrl.replace("https", "http");
    }

    /**
     * Registers this device with the server by POSTing a RegistrationRequest to
     * Devices/AutoRegistration on the background queue. The result goes to onAutoRegistration, or
     * to onAutoRegistrationFailed with a status code.
     */
    public void AutoRegistration(String deviceId) {
        try {
            // When offline, only onInternetFailed fires, and only if a WebServiceListener was
            // supplied; nothing is queued.
            if (!NetworkManager.isNetworkAvailable(context)) {
                if (webServiceListener != null)
                    webServiceListener.onInternetFailed();
            } else {
                if (!getRestUrl().equals("")) {

                    Gson gson = new GsonBuilder().create();
                    // The request object is turned into a Gson JSON string and then parsed back
                    // into a JSONObject, because JsonObjectRequest takes its body as a JSONObject.
                    JSONObject jsonObject = new JSONObject(gson.toJson(new RegistrationRequest(context, deviceId)));
                    Uri.Builder builder = Uri.parse(getRestUrl()).buildUpon()
                            .appendPath("Devices")
                            .appendPath("AutoRegistration");

                    JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, builder.toString(), jsonObject,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Gson gson = new GsonBuilder().create();
                                    try {
                                        // An empty reply body reaches here as null from
                                        // handleEmptyObjectResponse. response.toString() then
                                        // throws, and the catch reports
                                        // onAutoRegistrationFailed(400), as it does for any body
                                        // Gson can't map.
                                        AutoRegistrationResponse autoRegistrationResponse = gson.fromJson(response.toString(), AutoRegistrationResponse.class);
                                        webServiceListener.onAutoRegistration(autoRegistrationResponse);
                                    } catch (Exception e) {
                                        webServiceListener.onAutoRegistrationFailed(400);
                                    }
                                }
                            }, error -> {
                        // A missing networkResponse means a timeout, no connection, or a body that
                        // failed to parse as JSON (a ParseError carries no response). All three
                        // are reported as 503.
                        if (error.networkResponse == null) {
                            webServiceListener.onAutoRegistrationFailed(503);
                        } else {
                            webServiceListener.onAutoRegistrationFailed(error.networkResponse.statusCode);
                        }
                    }) {

                        @Override
                        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                            // Lets an empty body count as success with a null object, instead of a
                            // JSON parse error.
                            return handleEmptyObjectResponse(response);
                        }
                    };
                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIME_OUT, 1, 1));
                    // Caching is turned off so each registration attempt reaches the server rather
                    // than being answered from Volley's cache.
                    jsObjRequest.setShouldCache(false);
                    backgroundQueue.add(jsObjRequest);
                }
            }
        } catch (Exception e) {
            // Catches failures that happen before queueing, such as a JSONException while building
            // the body. These are only logged, and the caller gets no callback.
            logger.error("", e);
        }
    }

    /**
     * Guard for Beat, in the same pattern as isAuthenticating. It is set when a beat is queued,
     * and cleared by its response, its error or an exception.
     */
    private boolean isBeating = false;

    public boolean isAuthenticating() {
        return isAuthenticating;
    }

    /**
     * Sends the device key and password as a GET to Devices/Authenticate. The result goes to
     * onAuthenticated, onLogout, onInvalidCredentials, onAuthenticationProblem or onHttpError. The
     * method is synchronized, so two threads can't both pass the isAuthenticating check and queue
     * two requests.
     */
    public synchronized void Authenticate(String deviceKey, String devicePassword) {
        // A call made while a previous authentication is still pending is dropped silently. The
        // caller learns the outcome only through the first request's callbacks.
        if (!isAuthenticating) {
            try {
                if (!NetworkManager.isNetworkAvailable(context)) {
                    if (webServiceListener != null)
                        webServiceListener.onInternetFailed();
                } else {
                    if (!getRestUrl().equals("")) {
                        // Set before the request is built, so a concurrent call that enters after
                        // this method returns sees the flag even though the reply has not arrived
                        // yet.
                        isAuthenticating = true;
                        Uri.Builder builder = Uri.parse(getRestUrl()).buildUpon()
                                .appendPath("Devices")
                                .appendPath("Authenticate")
                                .appendQueryParameter("deviceKey", deviceKey)
                                .appendQueryParameter("devicePass", devicePassword);

                        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // Cleared before the listener runs, so the listener can
                                        // call Authenticate again from inside its own callback.
                                        isAuthenticating = false;
                                        Gson gson = new GsonBuilder().create();
                                        try {
                                            AuthenticateResponse authenticateResponse = gson.fromJson(response.toString(), AuthenticateResponse.class);
                                            webServiceListener.onAuthenticated(authenticateResponse);
                                        } catch (Exception e) {
                                            // An empty or unmappable success body is treated as a
                                            // logout, not as an HTTP error.
                                            webServiceListener.onLogout();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                isAuthenticating = false;
                                if (error.networkResponse == null) {
                                    webServiceListener.onHttpError(503, "Authenticate");
                                } else {
                                    // Only 401 counts as bad credentials. Any other status, for
                                    // example 500, goes to onAuthenticationProblem(500), and a
                                    // request with no response at all goes to onHttpError(503,
                                    // "Authenticate").
                                    if (error.networkResponse.statusCode == 401) {
                                        webServiceListener.onInvalidCredentials();
                                    } else {
                                        webServiceListener.onAuthenticationProblem(error.networkResponse.statusCode);
                                    }
                                }
                            }

                        }) {
                            @Override
                            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                                return handleEmptyObjectResponse(response);
                            }

                        };
                        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIME_OUT, 1, 1));
                        jsObjRequest.setShouldCache(false);
                        mainQueue.add(jsObjRequest);

                    }
                }
            } catch (Exception e) {
                // Clearing the flag here matters: if building the request threw and the flag
                // stayed true, every later Authenticate call would be dropped.
                isAuthenticating = false;
                logger.error("", e);
            }
        }
    }

    public boolean isBeating() {
        return isBeating;
    }

    /**
     * POSTs a Beat, serialized with Gson, to Devices/Beat with a bearer token, and passes the
     * parsed BeatResponse to onBeat. Like Authenticate, it drops calls while a previous beat is
     * pending, but it is not synchronized.
     */
    public void Beat(String token, Beat beat) {
        if (!isBeating) {
            try {
                if (!NetworkManager.isNetworkAvailable(context)) {
                    if (webServiceListener != null)
                        webServiceListener.onInternetFailed();
                } else {
                    if (!getRestUrl().equals("")) {
                        // Set only when the request is actually being built, so an offline call or
                        // an empty base URL leaves later beats free to run.
                        isBeating = true;
                        Gson gson = new GsonBuilder().create();
                        JSONObject jsonObject = new JSONObject(gson.toJson(beat));
                        Uri.Builder builder = Uri.parse(getRestUrl()).buildUpon()
                                .appendPath("Devices")
                                .appendPath("Beat");

                        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, builder.toString(), jsonObject,
                                new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {
                                        isBeating = false;
                                        Gson gson = new GsonBuilder().create();
                                        try {
                                            BeatResponse beatResponse = gson.fromJson(response.toString(), BeatResponse.class);
                                            webServiceListener.onBeat(beatResponse);
                                        } catch (Exception e) {
                                            // A success with an empty or unmappable body is
                                            // reported as onHttpError(400, "Beat").
                                            webServiceListener.onHttpError(400, "Beat");
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                isBeating = false;
                                if (error.networkResponse == null) {
                                    webServiceListener.onHttpError(503, "Beat");
                                } else {
                                    // Mapping of HTTP failures: 401 goes to onUnauthorized, 404 to
                                    // onServerNotFound, and anything else, for example 500, to
                                    // onHttpError(500, "Beat"). The same mapping is repeated in
                                    // the settings, task, notification and firmware calls.
                                    switch (error.networkResponse.statusCode){
                                        case 401:
                                            webServiceListener.onUnauthorized();
                                            break;
                                        case 404:
                                            webServiceListener.onServerNotFound();
                                            break;
                                        default:
                                            webServiceListener.onHttpError(error.networkResponse.statusCode, "Beat");
                                            break;
                                    }
                                }
                            }
                        }) {

                            @Override
                            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                                return handleEmptyObjectResponse(response);
                            }

                            @Override
                            public Map<String, String> getHeaders() {
                                Map<String, String> headers = new ArrayMap<>();
                                // The token is sent as given after "Bearer ". Beat itself does not
                                // check whether it is empty or null.
                                headers.put("Authorization", "Bearer " + token);
                                return headers;
                            }
                        };
                        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIME_OUT, 1, 1));
                        jsObjRequest.setShouldCache(false);
                        mainQueue.add(jsObjRequest);

                    }
                }
            } catch (Exception e) {
                // Clears the guard when building or queueing fails, so the next heartbeat can
                // still be sent.
                isBeating = false;
                logger.error("", e);
            }
        }

    }

    /**
     * Fetches the raw text of an external data source from its own Url, not the base URL, so it
     * runs even when setUrl was never called. The text is handed to dataSourceWebListener together
     * with the SerializableDataSource it came from.
     */
    public void dataSourceRequest(final SerializableDataSource dataSourceRequest, final DataSourceWebListener dataSourceWebListener) {
        try {
            if (!NetworkManager.isNetworkAvailable(context)) {
                if (webServiceListener != null)
                    webServiceListener.onInternetFailed();
            } else {

                StringRequest jsObjRequest = new StringRequest(Request.Method.GET, dataSourceRequest.Url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(final String response) {
                        try {
                            DataSourceResponse dataSourceResponse = new DataSourceResponse();
                            dataSourceResponse.dataSource = dataSourceRequest;
                            dataSourceResponse.data = response;
                            // Exceptions thrown by the listener are printed and swallowed here, so
                            // they don't reach Volley's delivery thread.
                            dataSourceWebListener.onDataSourceResponse(dataSourceResponse);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    // Failures are ignored: on timeout or an HTTP error, dataSourceWebListener
                    // receives no call at all.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                }) {
                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        try {
                            // Decode the body with the data source's own encoding
                            final String parsed = new String(response.data, dataSourceRequest.Encoding);
                            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException e) {
                            // An encoding name that the platform does not know turns into a
                            // ParseError, which goes to the empty error listener above, so the
                            // data source is silently skipped.
                            return Response.error(new ParseError(e));
                        }
                    }
                };
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIME_OUT, 1, 1));
                jsObjRequest.setShouldCache(false);
                mainQueue.add(jsObjRequest);
            }
        } catch (Exception e) {
            logger.error("", e);
        }

    }

    /**
     * POSTs the device's Settings to Devices/UpdateSettings with a bearer token. The parsed
     * UpdateSettingsResponse goes to onSettingsUpdated, and failures are mapped the same way as in
     * Beat under the tag "updateSettings".
     */
    public void UpdateSettings(String token, final Settings settings) {
        try {
            if (!NetworkManager.isNetworkAvailable(context)) {
                if (webServiceListener != null)
                    webServiceListener.onInternetFailed();
            } else {
                if (!getRestUrl().equals("")) {
                    Gson gson = new GsonBuilder().create();
                    // Settings is serialized through Gson, so its field names become the JSON keys
                    // sent to the server.
                    JSONObject jsonObject = new JSONObject(gson.toJson(settings));
                    Uri.Builder builder = Uri.parse(getRestUrl()).buildUpon()
                            .appendPath("Devices")
                            .appendPath("UpdateSettings");

                    JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, builder.toString(), jsonObject,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Gson gson = new GsonBuilder().create();
                                    try {
                                        UpdateSettingsResponse updateSettingsResponse = gson.fromJson(response.toString(), UpdateSettingsResponse.class);
                                        webServiceListener.onSettingsUpdated(updateSettingsResponse);
                                    } catch (Exception e) {
                                        // An empty body becomes null, so toString throws and this
                                        // catch reports a 400, as it does for a body Gson can't
                                        // map.
                                        webServiceListener.onHttpError(400, "updateSettings");
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (error.networkResponse == null) {
                                webServiceListener.onHttpError(503, "updateSettings");
                            } else {
                                switch (error.networkResponse.statusCode){
                                    case 401:
                                        webServiceListener.onUnauthorized();
                                        break;
                                    case 404:
                                        webServiceListener.onServerNotFound();
                                        break;
                                    default:
                                        webServiceListener.onHttpError(error.networkResponse.statusCode, "updateSettings");
                                        break;
                                }
                            }
                        }
                    }) {
                        @Override
                        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                            return handleEmptyObjectResponse(response);
                        }

                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headers = new ArrayMap<>();
                            headers.put("Authorization", "Bearer " + token);
                            return headers;
                        }
                    };

                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIME_OUT, 1, 1));
                    jsObjRequest.setShouldCache(false);
                    mainQueue.add(jsObjRequest);

                }
            }
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    /**
     * POSTs an UpdateTaskRequest to Devices/UpdateTask on the background queue. It reports to two
     * places: onUpdateTaskCompleted gets a failure flag, and webServiceListener gets the parsed
     * response or the mapped error.
     */
    public void UpdateTask(String token, final UpdateTaskRequest updateTaskRequest, OnUpdateTaskCompleted onUpdateTaskCompleted) {
        try {
            if (!NetworkManager.isNetworkAvailable(context)) {
                if (webServiceListener != null)
                    webServiceListener.onInternetFailed();
            } else {
                if (!getRestUrl().equals("")) {
                    Gson gson = new GsonBuilder().create();
                    JSONObject jsonObject = new JSONObject(gson.toJson(updateTaskRequest));
                    Uri.Builder builder = Uri.parse(getRestUrl()).buildUpon()
                            .appendPath("Devices")
                            .appendPath("UpdateTask");

                    JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, builder.toString(), jsonObject,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // The flag is false for success and true for failure. It is
                                    // sent before parsing, so a success whose body later fails to
                                    // parse still reports false here while webServiceListener
                                    // receives onHttpError(400, "UpdateTask").
                                    if (onUpdateTaskCompleted != null)
                                        onUpdateTaskCompleted.onUpdateTaskCompleted(false);

                                    Gson gson = new GsonBuilder().create();
                                    try {
                                        UpdateTaskResponse updateTaskResponse = gson.fromJson(response.toString(), UpdateTaskResponse.class);
                                        webServiceListener.onUpdateTaskResponse(updateTaskResponse);
                                    } catch (Exception e) {
                                        webServiceListener.onHttpError(400, "UpdateTask");
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Called with true for any failure, before the status-specific
                            // listener call below.
                            if (onUpdateTaskCompleted != null)
                                onUpdateTaskCompleted.onUpdateTaskCompleted(true);

                            if (error.networkResponse == null) {
                                webServiceListener.onHttpError(503, "UpdateTask");
                            } else {
                                switch (error.networkResponse.statusCode){
                                    case 401:
                                        webServiceListener.onUnauthorized();
                                        break;
                                    case 404:
                                        webServiceListener.onServerNotFound();
                                        break;
                                    default:
                                        webServiceListener.onHttpError(error.networkResponse.statusCode, "updateTask");
                                        break;
                                }
                            }
                        }
                    }) {
                        @Override
                        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                            return handleEmptyObjectResponse(response);
                        }

                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headers = new ArrayMap<>();
                            headers.put("Authorization", "Bearer " + token);
                            return headers;
                        }
                    };

                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIME_OUT, 1, 1));
                    jsObjRequest.setShouldCache(false);
                    backgroundQueue.add(jsObjRequest);

                }
            }
        } catch (Exception e) {
            // Exceptions raised before queueing are logged with the task id. This needs
            // updateTaskRequest to be non-null, or the log line itself throws.
            logger.error("TaskId " + updateTaskRequest.getTaskId(), e);
        }
    }


    /**
     * POSTs one PostNotificationRequest to Devices/PostNotification on the background queue.
     * onNotificationCompleted is told false on success or true on failure, and the parsed response
     * or mapped error goes to webServiceListener.
     */
    public void postNotification(String token, final PostNotificationRequest postNotificationRequest, OnNotificationCompleted onNotificationCompleted) {
        try {
            if (!NetworkManager.isNetworkAvailable(context)) {
                if (webServiceListener != null)
                    webServiceListener.onInternetFailed();
            } else {
                if (!getRestUrl().equals("")) {
                    Gson gson = new GsonBuilder().create();
                    JSONObject jsonObject = new JSONObject(gson.toJson(postNotificationRequest));
                    Uri.Builder builder = Uri.parse(getRestUrl()).buildUpon()
                            .appendPath("Devices")
                            .appendPath("PostNotification");

                    JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, builder.toString(), jsonObject,
                            response -> {
                                // onNotificationCompleted is called without a null check, unlike
                                // onUpdateTaskCompleted in UpdateTask. Callers must pass a
                                // non-null callback.
                                onNotificationCompleted.onNotificationCompleted(false);
                                try {
                                    PostNotificationResponse postNotificationResponse = gson.fromJson(response.toString(), PostNotificationResponse.class);
                                    webServiceListener.onPostNotificationResponse(postNotificationResponse);
                                } catch (Exception e) {
                                    webServiceListener.onHttpError(400, "postnotification");
                                }
                            }, error -> {
                        onNotificationCompleted.onNotificationCompleted(true);
                        if (error.networkResponse == null) {
                            webServiceListener.onHttpError(503, "postnotification");
                        } else {
                            switch (error.networkResponse.statusCode) {
                                case 401:
                                    webServiceListener.onUnauthorized();
                                    break;
                                case 404:
                                    webServiceListener.onServerNotFound();
                                    break;
                                default:
                                    webServiceListener.onHttpError(error.networkResponse.statusCode, "postnotification");
                                    break;
                            }
                        }
                    }) {
                        @Override
                        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                            return handleEmptyObjectResponse(response);
                        }

                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headers = new ArrayMap<>();
                            headers.put("Authorization", "Bearer " + token);
                            return headers;
                        }
                    };

                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIME_OUT, 1, 1));
                    jsObjRequest.setShouldCache(false);
                    backgroundQueue.add(jsObjRequest);

                }
            }
        } catch (Exception e) {
            // Pre-queue failures are logged with the event id of the notification.
            logger.error("EventId " + postNotificationRequest.getEventId(), e);
        }
    }

    /**
     * POSTs an array of PostNotificationRequest as one JSON array to Devices/PostNotifications,
     * then reports which notification ids the server returned. The array body rules out
     * JsonObjectRequest, so the request subclasses JsonRequest directly: it sends the Gson string
     * as the body and still parses the reply as a JSONObject.
     */
    public void postNotifications(String token, final PostNotificationRequest[] requests, OnNotificationCompleted onNotificationCompleted) {
        try {
            if (!NetworkManager.isNetworkAvailable(context)) {
                if (webServiceListener != null)
                    webServiceListener.onInternetFailed();
            } else {
                if (!getRestUrl().equals("")) {
                    Gson gson = new GsonBuilder().create();
                    Uri.Builder builder = Uri.parse(getRestUrl()).buildUpon()
                            .appendPath("Devices")
                            .appendPath("PostNotifications");

                    // gson.toJson(requests) serializes the whole array. An empty array sends "[]",
                    // and the server's reply decides the outcome.
                    JsonRequest<JSONObject> jsObjRequest = new JsonRequest<JSONObject>(Request.Method.POST, builder.toString(), gson.toJson(requests),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // An empty reply body arrives as null. It is treated as
                                    // success with no id list, and webServiceListener is not
                                    // called.
                                    if (response == null) {
                                        onNotificationCompleted.onNotificationCompleted(false);
                                        return;
                                    }
                                    Gson gson = new GsonBuilder().create();
                                    try {
                                        NotificationsIdsResponse notificationsIdsResponse = gson.fromJson(response.toString(), NotificationsIdsResponse.class);
                                        // onNotificationsCompleted runs before
                                        // onPostNotificationsResponse. If parsing or
                                        // getNotificationsIds throws, neither runs and only
                                        // onHttpError(400, "postNotifications") is sent.
                                        onNotificationCompleted.onNotificationsCompleted(false, notificationsIdsResponse.getNotificationsIds());
                                        webServiceListener.onPostNotificationsResponse(notificationsIdsResponse);
                                    } catch (Exception e) {
                                        webServiceListener.onHttpError(400, "postNotifications");
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Every failure first reports true to onNotificationCompleted, then
                            // follows the usual 401, 404 or other-status mapping.
                            onNotificationCompleted.onNotificationCompleted(true);
                            if (error.networkResponse == null) {
                                webServiceListener.onHttpError(503, "postNotifications");
                            } else {
                                switch (error.networkResponse.statusCode) {
                                    case 401:
                                        webServiceListener.onUnauthorized();
                                        break;
                                    case 404:
                                        webServiceListener.onServerNotFound();
                                        break;
                                    default:
                                        webServiceListener.onHttpError(error.networkResponse.statusCode, "postNotifications");
                                        break;
                                }
                            }
                        }
                    }) {
                        @Override
                        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                            return handleEmptyObjectResponse(response);
                        }

                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headers = new ArrayMap<>();
                            headers.put("Authorization", "Bearer " + token);
                            return headers;
                        }
                    };

                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIME_OUT, 1, 1));
                    jsObjRequest.setShouldCache(false);
                    backgroundQueue.add(jsObjRequest);

                }
            }
        } catch (Exception e) {
            // Pre-queue failures here are printed to standard error rather than sent to the log4j
            // logger.
            e.printStackTrace();
        }
    }


    /**
     * Requests the newest firmware by passing code "0" with platform "android". GetFirmware treats
     * that code as a request for the latest version.
     */
    public void GetLatestFirmware(String token) {
        GetFirmware(token, new GetFirmwareRequest("android", "0"));
    }

    /**
     * POSTs a GetFirmwareRequest to Devices/GetFirmwareUrl with a bearer token. The reply is sent
     * to one of two callbacks depending on the requested code.
     */
    public void GetFirmware(String token, final GetFirmwareRequest getFirmwareRequest) {
        try {
            if (!NetworkManager.isNetworkAvailable(context)) {
                if (webServiceListener != null)
                    webServiceListener.onInternetFailed();
            } else {
                if (!getRestUrl().equals("")) {
                    // Captured once before sending, so the callback choice follows the request and
                    // not the reply. Code "0" marks a latest-firmware query; any other code, for
                    // example "12", marks a query for that specific build.
                    final boolean latest = getFirmwareRequest.getCode().equals("0");
                    Gson gson = new GsonBuilder().create();
                    JSONObject jsonObject = new JSONObject(gson.toJson(getFirmwareRequest));
                    Uri.Builder builder = Uri.parse(getRestUrl()).buildUpon()
                            .appendPath("Devices")
                            .appendPath("GetFirmwareUrl");

                    JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, builder.toString(), jsonObject,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Gson gson = new GsonBuilder().create();
                                    try {
                                        GetFirmwareResponse getFirmwareResponse = gson.fromJson(response.toString(), GetFirmwareResponse.class);
                                        // A specific code goes to onGetFirmwareResponse, and code
                                        // "0" goes to onGetLatestFirmwareResponse. Both receive
                                        // the same GetFirmwareResponse type.
                                        if (!latest)
                                            webServiceListener.onGetFirmwareResponse(getFirmwareResponse);
                                        else

                                            webServiceListener.onGetLatestFirmwareResponse(getFirmwareResponse);
                                    } catch (Exception e) {
                                        webServiceListener.onHttpError(400, "GetFirmware");
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (error.networkResponse == null) {
                                webServiceListener.onHttpError(503, "GetFirmware");
                            } else {
                                switch (error.networkResponse.statusCode){
                                    case 401:
                                        webServiceListener.onUnauthorized();
                                        break;
                                    case 404:
                                        webServiceListener.onServerNotFound();
                                        break;
                                    default:
                                        webServiceListener.onHttpError(error.networkResponse.statusCode, "GetFirmware");
                                        break;
                                }
                            }
                        }
                    }) {
                        @Override
                        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                            return handleEmptyObjectResponse(response);
                        }

                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headers = new ArrayMap<>();
                            headers.put("Authorization", "Bearer " + token);
                            return headers;
                        }
                    };

                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIME_OUT, 1, 1));
                    jsObjRequest.setShouldCache(false);
                    mainQueue.add(jsObjRequest);

                }
            }
        } catch (Exception e) {
            // The log line reads getFirmwareRequest.getCode(), so a null request or a null code
            // makes the log call itself throw.
            logger.error("Code " + getFirmwareRequest.getCode(), e);
        }
    }

    /**
     * Asks the server for its current time with a GET to Utilities/Time and passes the parsed
     * AxDateTime to onServerTimeUpdated. No token is sent.
     */
    public void RequestServerTime() {
        try {
            if (!NetworkManager.isNetworkAvailable(context)) {
                if (webServiceListener != null)
                    webServiceListener.onInternetFailed();
            } else {
                if (!getRestUrl().equals("")) {
                    // Built from getUnsecuredRestUrl, so this call goes over http even when the
                    // other calls use https.
                    Uri.Builder builder = Uri.parse(getUnsecuredRestUrl()).buildUpon()
                            .appendPath("Utilities")
                            .appendPath("Time");

                    JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Gson gson = new GsonBuilder().create();
                                    try {
                                        AxDateTime axDateTimeResponse = gson.fromJson(response.toString(), AxDateTime.class);
                                        webServiceListener.onServerTimeUpdated(axDateTimeResponse);
                                    } catch (Exception e) {
                                        // A body that can't be mapped to AxDateTime is only
                                        // logged; the listener gets no error callback.
                                        logger.error("Querying server time", e);
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Only failures without a network response, such as a timeout, no
                            // connection or a JSON parse error, are reported, as a 503. An HTTP
                            // error status like 500 produces no callback.
                            if (error.networkResponse == null) {
                                webServiceListener.onHttpError(503, "RequestServerTime");
                            }
                        }
                    }) {
                        @Override
                        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                            return handleEmptyObjectResponse(response);
                        }

                    };

                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIME_OUT, 1, 1));
                    jsObjRequest.setShouldCache(false);
                    mainQueue.add(jsObjRequest);

                }
            }
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    /**
     * Uploads a list of SessionStat records as a JSON array to Devices/Stats/Sessions on the
     * background queue. The list of strings the server returns is passed to onPostSessionStats.
     */
    public void PostSessionStats(final String deviceKey, final String devicePassword, final List<SessionStat> sessionStats) {
        try {
            if (!NetworkManager.isNetworkAvailable(context)) {
                // There is no null check here, so this method needs an instance built with the
                // WebServiceStatsListener constructor.
                webServiceStatsListener.onInternetFailed();
            } else {
                if (!getRestUrl().equals("")) {
                    Gson gson = new GsonBuilder().create();
                    // Gson writes the list as a JSON array string, which is parsed back into a
                    // JSONArray for JsonArrayRequest. An empty list sends "[]".
                    JSONArray jsonArray = new JSONArray(gson.toJson(sessionStats));

                    Uri.Builder builder = Uri.parse(getRestUrl()).buildUpon()
                            .appendPath("Devices")
                            .appendPath("Stats")
                            .appendPath("Sessions");

                    JsonArrayRequest jsObjRequest = new JsonArrayRequest(Request.Method.POST, builder.toString(), jsonArray,
                            response -> {
                                // An empty body or a literal "[null]" reply arrives as null. It is
                                // reported as onPostSessionStats(null), the same value the
                                // JSONException path reports.
                                if(response == null) {
                                    webServiceStatsListener.onPostSessionStats(null);
                                    return;
                                }
                                Gson gson1 = new GsonBuilder().create();
                                // The reply is read as a list of strings; the TypeToken keeps the
                                // generic type that Gson would otherwise lose.
                                Type listType = new TypeToken<ArrayList<String>>() {}.getType();
                                List<String> responseList = gson1.fromJson(response.toString(), listType);
                                webServiceStatsListener.onPostSessionStats(responseList);
                            }, (VolleyError error) -> {
                                // Any failure, whatever its status, is reported only as
                                // onPostStatsFailed, without a code.
                                webServiceStatsListener.onPostStatsFailed();
                    }) {

                        @Override
                        protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                            return handleEmptyArrayResponse(response);
                        }

                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headers = new ArrayMap<>();
                            // The signer is built inside getHeaders, so the Authorization value is
                            // computed when Volley sends the request rather than when it is
                            // queued. It is labelled with the operation name "PostSessionStats".
                            RequestSigner rs = new RequestSigner(context, deviceKey, devicePassword);
                            headers.put("Authorization", rs.getAuthorizationHeader("PostSessionStats", null));
                            return headers;
                        }
                    };

                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIME_OUT, 1, 1));
                    backgroundQueue.add(jsObjRequest);

                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here. Any other exception thrown before queueing goes
            // back to the caller, and a JSON failure is reported as a null result.
            logger.error("", e);
            webServiceStatsListener.onPostSessionStats(null);
        }
    }

    /**
     * Same flow as PostSessionStats for ContentStat records. It posts to Devices/Stats/Content,
     * signs with the operation name "PostContentStats", and reports through onPostContentStats.
     */
    public void PostContentStats(final String deviceKey, final String devicePassword, final List<ContentStat> contentStats) {
        try {
            if (!NetworkManager.isNetworkAvailable(context)) {
                webServiceStatsListener.onInternetFailed();
            } else {
                if (!getRestUrl().equals("")) {
                    Gson gson = new GsonBuilder().create();
                    JSONArray jsonArray = new JSONArray(gson.toJson(contentStats));
                    Uri.Builder builder = Uri.parse(getRestUrl()).buildUpon()
                            .appendPath("Devices")
                            .appendPath("Stats")
                            .appendPath("Content");

                    JsonArrayRequest jsObjRequest = new JsonArrayRequest(Request.Method.POST, builder.toString(), jsonArray,
                            response -> {
                               // An empty or "[null]" reply arrives as null and is passed on as a
                               // null list.
                               if(response == null) {
                                    webServiceStatsListener.onPostContentStats(null);
                                    return;
                                }
                                Gson gson1 = new GsonBuilder().create();
                                Type listType = new TypeToken<ArrayList<String>>() {}.getType();
                                List<String> responseList = gson1.fromJson(response.toString(), listType);
                                webServiceStatsListener.onPostContentStats(responseList);
                            }, (VolleyError error) -> {
                                webServiceStatsListener.onPostStatsFailed();
                            }) {

                        @Override
                        protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                            return handleEmptyArrayResponse(response);
                        }

                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headers = new ArrayMap<>();
                            RequestSigner rs = new RequestSigner(context, deviceKey, devicePassword);
                            // The operation name passed to the signer differs from the session
                            // upload, so the two uploads carry different Authorization values for
                            // the same credentials.
                            headers.put("Authorization", rs.getAuthorizationHeader("PostContentStats", null));
                            return headers;
                        }
                    };

                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIME_OUT, 1, 1));
                    backgroundQueue.add(jsObjRequest);
                }
            }
        } catch (JSONException e) {
            logger.error("", e);
            // A serialization failure reports a null content result, mirroring the session upload.
            webServiceStatsListener.onPostContentStats(null);
        }
    }

    /**
     * Checks whether the CDN answers a GET at cdn/status. It always ends in onCdnAvailable(true or
     * false), except when the listener itself throws.
     */
    public void GetCdnStatus(){
        try {
            if (!NetworkManager.isNetworkAvailable(context)) {
                if (webServiceListener != null) {
                    webServiceListener.onInternetFailed();
                }
                // When offline, the CDN listener is told false as well as webServiceListener being
                // told the network is down, so callers waiting on the CDN result are never left
                // without an answer.
                cdnResponseListener.onCdnAvailable(false);
            } else {
                if (!getCdnUrl().equals("")) {
                    Uri.Builder builder = Uri.parse(getCdnUrl()).buildUpon()
                            .appendPath("cdn")
                            .appendPath("status");
                    String url = builder.toString();

                    StringRequest jsonObjRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                // Volley delivers only 2xx replies to onResponse, and any other
                                // status goes to the error listener. Availability therefore needs
                                // exactly 200: a 200 reply gives true, while a 204 reply reaches
                                // this branch and gives false.
                                if(responseCode == 200){
                                    cdnResponseListener.onCdnAvailable(true);
                                }else{
                                    cdnResponseListener.onCdnAvailable(false);
                                }
                            } catch (Exception e) {
                                cdnResponseListener.onCdnAvailable(false);
                                logger.error("", e);
                            }
                        }
                    },new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The error goes to standard output rather than the logger, and the
                            // CDN is reported unavailable.
                            System.out.println(error.toString());
                            cdnResponseListener.onCdnAvailable(false);
                        }
                    }){
                        @Override
                        protected Response<String> parseNetworkResponse(NetworkResponse response) {
                            // Runs on a network thread before onResponse, so onResponse can read
                            // the status code that a StringRequest does not otherwise expose. The
                            // body is then decoded by the normal StringRequest parsing.
                            responseCode =  response.statusCode;
                            return super.parseNetworkResponse(response);
                        }

                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headers = new ArrayMap<>();
                            // The CDN calls send no token. The headers ask intermediaries not to
                            // cache, and ask for the connection to close after the reply, so each
                            // check opens a fresh connection.
                            headers.put("cache-control", "no-cache");
                            headers.put("Content-Type", "application/json");
                            headers.put("Connection", "close");
                            return headers;
                        }

                    };
                    jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_CDN_TIME_OUT, 1, 1));
                    jsonObjRequest.setShouldCache(false);
                    mainQueue.add(jsonObjRequest);
                }else{
                    // An empty CDN URL counts as unavailable rather than being skipped silently,
                    // unlike the base-URL methods.
                    cdnResponseListener.onCdnAvailable(false);
                }
            }
        } catch (Exception e) {
            // This also covers a CDN URL that was never set: getCdnUrl returns null, equals
            // throws, and the CDN is reported unavailable.
            cdnResponseListener.onCdnAvailable(false);
            logger.error("", e);
        }
    }

    /**
     * Requests the media info for mediaId from the CDN web service.
     */
    public void MediaRequest(String mediaId){
        // When offline, only webServiceListener is told. cdnResponseListener receives nothing in
        // that case, and nothing either when the CDN URL is empty.
        try {
            if (!NetworkManager.isNetworkAvailable(context)) {
                if (webServiceListener != null)
                    webServiceListener.onInternetFailed();
            } else {
                if (!getCdnUrl().equals("")) {
                    Uri.Builder builder = Uri.parse(getCdnUrl()).buildUpon()
                            .appendPath("cdn")
                            .appendPath("media")
                            .appendQueryParameter("mediaId", mediaId);
                    String url = builder.toString();

                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // A plain Gson instance maps the reply onto CdnServerResponse;
                                    // it behaves the same as the default builder output used
                                    // elsewhere.
                                    Gson gson = new Gson();
                                    try {
                                        CdnServerResponse cdnServerResponse = gson.fromJson(response.toString(), CdnServerResponse.class);
                                        cdnResponseListener.onCdnServerResponse(cdnServerResponse);
                                    } catch (Exception e) {
                                        // An empty body, which arrives as null, or an unmappable
                                        // body is reported as onCdnServerNotFound, the same
                                        // callback used for network and HTTP failures.
                                        cdnResponseListener.onCdnServerNotFound();
                                        logger.error("", e);
                                    }
                                }
                            },new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            System.out.println(error.toString());
                            cdnResponseListener.onCdnServerNotFound();
                        }
                    }){

                        @Override
                        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                            return handleEmptyObjectResponse(response);
                        }

                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headers = new ArrayMap<>();
                            headers.put("cache-control", "no-cache");
                            headers.put("Content-Type", "application/json");
                            headers.put("Connection", "close");
                            return headers;
                        }

                    };
                    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_CDN_TIME_OUT, 1, 1));
                    jsonObjectRequest.setShouldCache(false);
                    mainQueue.add(jsonObjectRequest);
                }
            }
        } catch (Exception e) {
            // Exceptions before queueing are only logged; the CDN listener is not told.
            logger.error("", e);
        }
    }

    /**
     * Fetches the multimedia ids attached to one item of one channel with a GET to
     * Devices/Channels/{channelId}/Items/{itemId}/Media, signed with the operation name
     * "GetMediaByItem". It passes the ids to onMediaIdsResponse as a list.
     */
    public void getMediaList(String deviceKey, String devicePassword, String channelId, String itemId) {
        try {
            if (!NetworkManager.isNetworkAvailable(context)) {
                if (webServiceListener != null)
                    webServiceListener.onInternetFailed();
            } else {
                if (!getRestUrl().equals("")) {
                    // appendPath percent-encodes channelId and itemId, so an id containing a slash
                    // stays a single path segment.
                    Uri.Builder builder = Uri.parse(getRestUrl()).buildUpon()
                            .appendPath("Devices")
                            .appendPath("Channels")
                            .appendPath(channelId)
                            .appendPath("Items")
                            .appendPath(itemId)
                            .appendPath("Media");


                    JsonArrayRequest jsObjRequest = new JsonArrayRequest(Request.Method.GET, builder.toString(), null,
                            new Response.Listener<JSONArray>() {
                                @Override
                                public void onResponse(JSONArray response) {
                                    Gson gson = new GsonBuilder().create();
                                    try {
                                        // Each array element is read as a
                                        // MediaIdsFromItemResponse, and only its multimedia id is
                                        // kept, in reply order. A reply of [a, b] yields a two-id
                                        // list, and "[]" yields an empty list.
                                        MediaIdsFromItemResponse[] mediaIdsFromItemResponses = gson.fromJson(response.toString(), MediaIdsFromItemResponse[].class);
                                        ArrayList<String> tmpMediaIds = new ArrayList<>();
                                        for (MediaIdsFromItemResponse mediaIdsFromItemResponse : mediaIdsFromItemResponses) {
                                            tmpMediaIds.add(mediaIdsFromItemResponse.getMultimediaId());
                                        }
                                        webServiceListener.onMediaIdsResponse(tmpMediaIds);
                                    } catch (Exception e) {
                                        // An empty or "[null]" reply arrives as null and lands
                                        // here through the thrown exception, as does an unmappable
                                        // element. All of these report a 400.
                                        webServiceListener.onHttpError(400, "UpdateTask");
                                        logger.error("", e);
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (error.networkResponse == null) {
                                webServiceListener.onHttpError(503, "getMediaList");
                            } else {
                                // The error mapping follows Authenticate: 401 goes to
                                // onInvalidCredentials, any other status to
                                // onAuthenticationProblem, and no response to a 503.
                                if (error.networkResponse.statusCode == 401) {
                                    webServiceListener.onInvalidCredentials();
                                } else {
                                    webServiceListener.onAuthenticationProblem(error.networkResponse.statusCode);
                                }
                            }
                        }
                    }) {
                        @Override
                        protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                            return handleEmptyArrayResponse(response);
                        }

                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headers = new ArrayMap<>();
                            RequestSigner rs = new RequestSigner(context, deviceKey, devicePassword);
                            headers.put("Authorization", rs.getAuthorizationHeader("GetMediaByItem", null));
                            return headers;
                        }
                    };

                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIME_OUT, 1, 1));
                    jsObjRequest.setShouldCache(false);
                    mainQueue.add(jsObjRequest);

                }
            }
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    /**
     * Parses a reply body into a JSONObject while allowing an empty body. The charset comes from
     * the Content-Type header and falls back to utf-8. Callers receive the result through Volley
     * as a success, possibly holding null, or as a ParseError.
     */
    private Response<JSONObject> handleEmptyObjectResponse(NetworkResponse response) {
        try {
            JSONObject jsonObject = null;
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // Only a zero-length string counts as empty. A body of a single space is non-empty and
            // goes to the JSON parser, which rejects it.
            if (jsonString.length()>0)
                jsonObject = new JSONObject(new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, "utf-8")));
            // For example, an empty body gives success(null), "{}" gives an empty JSONObject, and
            // a body of "ok" gives a JSONException, handled below.
            return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            return Response.error(new ParseError(je));
        } catch (JSONException e) {
            // A ParseError carries no networkResponse. The error listeners therefore see
            // error.networkResponse as null and report malformed JSON as a 503, the same as a
            // timeout.
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Array version of handleEmptyObjectResponse, used by the statistics uploads and getMediaList.
     */
    private Response<JSONArray> handleEmptyArrayResponse(NetworkResponse response) {
        try {
            JSONArray jsonArray = null;
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // Besides an empty body, the exact text "[null]" is also turned into null. "[ null ]"
            // with spaces does not match and parses as a one-element array holding JSON null.
            if (jsonString.length()>0 && !jsonString.equals("[null]"))
                jsonArray = new JSONArray(new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, "utf-8")));
            return Response.success(jsonArray, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            return Response.error(new ParseError(je));
        } catch (JSONException je) {
            // As with objects, a malformed array body becomes a ParseError without a network
            // response. PostSessionStats and PostContentStats then report onPostStatsFailed, and
            // getMediaList reports a 503.
            return Response.error(new ParseError(je));
        }
    }

}
