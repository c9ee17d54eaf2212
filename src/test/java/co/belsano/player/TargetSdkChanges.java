package co.belsano.player;

import android.compat.Compatibility;
import android.os.Build;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCompatibility;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part in behaviour changes: Android turns off, for an app, the changes that came after its manifest's
 * target SDK; Robolectric turns them all on. The changes the app meets are listed with the SDK that brought each and
 * follow the app's target; the rest stay as Robolectric has them. Registered in robolectric.properties.
 */
@Implements(value = Compatibility.class, isInAndroidSdk = false)
public class TargetSdkChanges extends ShadowCompatibility {
    /** SharedPreferences tell their listeners of clear(), with a null key, only from target SDK 30 (R). */
    private static final Map<Long, Integer> SINCE_SDK = Map.of(
            ReflectionHelpers.<Long>getStaticField(ReflectionHelpers.loadClass(TargetSdkChanges.class.getClassLoader(),
                    "android.app.SharedPreferencesImpl"), "CALLBACK_ON_CLEAR_CHANGE"), Build.VERSION_CODES.R);

    @Implementation
    protected static boolean isChangeEnabled(long changeId) {
        Integer since = SINCE_SDK.get(changeId);
        return since == null ? ShadowCompatibility.isChangeEnabled(changeId)
                : RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= since;
    }
}
