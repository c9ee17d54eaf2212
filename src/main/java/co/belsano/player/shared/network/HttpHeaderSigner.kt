/*
 * Builds Authorization header values: a plain bearer string, and a BELSANO signature over the
 * access key, the current day, the action and the SHA-256 of an empty string.
 */
package co.belsano.player.shared.network

import co.belsano.player.shared.util.sha256
import co.belsano.player.shared.util.hmacSha256

import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import java.util.Locale

object HttpHeaderSigner {

    fun bearer(token: String): String {
        // For example, token "abc" gives "Bearer abc".
        return "Bearer $token"
    }

    /**
     * The result is "Belsano <accessKey>,<date>,<signature>", with the date at day precision.
     */
    fun belsano(accessKey: String, secretKey: String, action: String): String {
        // The date comes from the device clock in the default time zone, so the same inputs give a
        // different header on a different day.
        val simpleDateFormat = SimpleDateFormat("dd/MM/yyy", Locale.US)
        val todayDate = simpleDateFormat.format(
            GregorianCalendar.getInstance().time
        )

        val stringToSign = "$accessKey\n$todayDate\n$action\n${"".sha256}"

        // The secret key is first combined with the date through hmacSha256, and that result feeds
        // a second hmacSha256 over the string to sign.
        return "Belsano $accessKey,$todayDate," +
                stringToSign.hmacSha256(todayDate.hmacSha256(secretKey))
    }
}
