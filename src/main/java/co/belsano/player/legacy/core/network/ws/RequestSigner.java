package co.belsano.player.legacy.core.network.ws;

import android.content.Context;

import co.belsano.R;
import co.belsano.player.legacy.core.utilities.Crypto;
import co.belsano.player.legacy.core.utilities.json.Json;
import co.belsano.player.legacy.core.utilities.json.ObjectMap;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * This class takes care getting the Authorization header value
 *
 */
public class RequestSigner {
    private String accessKey;
    private String secretKey;
    private Context context;

    public RequestSigner(Context context, String accessKey, String secretKey){
        this.context=context;
        this.accessKey=accessKey;
        this.secretKey=secretKey;
    }

    /**
     * Header is "Belsano accessKey,date,signature". The date comes from the device clock in its
     * default time zone and is formatted with Locale.US so it does not vary by locale.
     */
    public String getAuthorizationHeader(String path, ObjectMap<String, String> params)
    {
        String formatString =context.getString(R.string.pref_default_date_format);
        DateFormat dateFormat = new SimpleDateFormat(formatString, Locale.US);
        Calendar calendar = new GregorianCalendar();
        Date serverTime = calendar.getTime();
        String date = dateFormat.format(serverTime);


        String stringParams;
        // Null params and empty params both hash the empty string, so they sign identically.
        if (params != null && params.size > 0)
            stringParams = new Json().toJson(params);
        else
            stringParams = "";
        stringParams = Crypto.sha256(stringParams);
        String canonicalRequest = accessKey + "\n" + date + "\n" + path + "\n"+ stringParams;
        // The signing key is an HMAC of the date with the secret, so a signature only fits the
        // date it carries.
        String signature = Crypto.hmacSha256(canonicalRequest, Crypto.hmacSha256(date, secretKey));
        return String.format("Belsano %s,%s,%s", accessKey, date, signature);
    }


}
