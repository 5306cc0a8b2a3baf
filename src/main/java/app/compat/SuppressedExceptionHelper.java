package app.compat;

import java.lang.reflect.Field;

/**
 * Attaches a suppressed exception to its cause. Throwable.addSuppressed is used only from API 19,
 * and older or unusual runtimes fall back to the Kotlin stdlib's addSuppressed.
 */
public class SuppressedExceptionHelper {

    public void addSuppressed(Throwable cause, Throwable exception) {
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception);
        } else {
            kotlin.ExceptionsKt.addSuppressed(cause, exception);
        }
    }

    // An unknown SDK version (not running on Android) counts as supported.
    private final boolean isSdkAtLeast(int version) {
        // Null means the SDK level could not be read.
        Integer sdkInt = SdkVersionHolder.sdkInt;
        return sdkInt == null || sdkInt.intValue() >= version;
    }

    private static final class SdkVersionHolder {
        public static final SdkVersionHolder INSTANCE = new SdkVersionHolder();
        public static final Integer sdkInt;

        static {
            Integer version;
            Object obj;
            Integer positiveVersion = null;
            try {
                // Read by reflection so this class also loads where the Android Build class is
                // absent. Any failure leaves the version unknown.
                Class<?> cls = Class.forName("android.os.Build$VERSION");
                Field field = cls.getField("SDK_INT");
                obj = field.get((Object) null);
                version = obj instanceof Integer ? (Integer) obj : null;
            } catch (Throwable unused) {
                version = null;
            }
            // A non-positive or non-Integer value is treated as unknown, and an unknown version
            // counts as supported.
            if (version != null && version.intValue() > 0) {
                positiveVersion = version;
            }
            sdkInt = positiveVersion;
        }
    }
}
