package co.belsano.player.legacy.core.utilities;

import co.belsano.player.shared.util.CryptoKt;

import org.apache.log4j.Logger;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Static hashing helpers of the legacy core. sha256 and hmacSha256 are the shared ones
 * (co.belsano.player.shared.util.Crypto.kt), so both request signers hash alike.
 */
public class Crypto {

    private static Logger logger = Logger.getLogger(Crypto.class);

    /**
     * A random UUID in its standard text form, used for notification ids and registration codes.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * SHA-256 of the UTF-8 bytes of text, as 64 lowercase hex digits.
     */
    public static String sha256(String text) {
        return CryptoKt.getSha256(text);
    }

    /**
     * HMAC-SHA256 of data with key (both UTF-8), Base64 encoded without line breaks.
     */
    public static String hmacSha256(String data, String key) {
        return CryptoKt.hmacSha256(data, key);
    }

    /**
     * MD5 of everything left in the stream, as 32 lowercase hex digits. The stream is read to its
     * end but not closed. A read or digest failure gives an empty string.
     */
    public static String md5(InputStream inputStream) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            logger.error("Calculating MD5", e);
            return "";
        }
    }
}
