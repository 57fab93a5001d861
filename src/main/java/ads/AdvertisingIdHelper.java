/*
 * Reads the device advertising ID and its limit-ad-tracking flag through reflection, so the code
 * runs whether or not the Google Play services ads identifier class is on the classpath. The
 * helper looks up the client class once at construction and asks it to skip its version check.
 * Each getAdvertisingIdInfo call then fetches a fresh result object and wraps it. Reflective
 * failures are swallowed or logged, yielding a null ID and tracking reported as limited.
 */
package ads;

import android.content.Context;

import com.adgem.android.internal.Logger;

import java.lang.reflect.Method;

final class AdvertisingIdHelper {

    static final class AdvertisingIdInfo {
        private final Method idMethod;
        private final Method limitAdTrackingMethod;
        private final Object infoObject;

        private AdvertisingIdInfo(final Object obj) {
            infoObject = obj;
            Method limitMethod = null;
            Method getIdMethod = null;
            if (obj != null) {
                final Class<?> cls = obj.getClass();
                try {
                    // If isLimitAdTrackingEnabled is missing, getId is never looked up and both
                    // stay null; a missing getId alone leaves only the ID unreadable.
                    limitMethod = cls.getMethod("isLimitAdTrackingEnabled");
                    getIdMethod = cls.getMethod("getId");
                } catch (final NoSuchMethodException nsme) {
                    //ignore
                }
            }
            limitAdTrackingMethod = limitMethod;
            idMethod = getIdMethod;
        }

        String getId() {
            if (infoObject != null && idMethod != null) {
                try {
                    return (String) idMethod.invoke(infoObject);
                } catch (final Exception e) {
                    // ignore
                }
            }
            return null;
        }

        boolean isLimitAdTrackingEnabled() {
            // If the value can't be read, tracking is reported as limited
            if (infoObject != null && limitAdTrackingMethod != null) {
                try {
                    // A null result fails unboxing and is caught, so it also reports true.
                    return (Boolean) limitAdTrackingMethod.invoke(infoObject);
                } catch (final Exception e) {
                    // ignore
                }
            }
            return true;
        }
    }

    private final Context appContext;
    private final Class advertisingClientClass;

    AdvertisingIdHelper(final Context appContext) {
        // Keeps the application context rather than the caller's, so the helper holds no
        // shorter-lived context.
        this.appContext = appContext.getApplicationContext();

        Class cls = null;
        try {
            cls = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        } catch (final ClassNotFoundException e) {
            // ignore
        }
        advertisingClientClass = cls;
        skipGmsCoreVersionCheck(true);
    }

    private void skipGmsCoreVersionCheck(final boolean skip) {
        try {
            if (advertisingClientClass != null) {
                final Method m = advertisingClientClass.getMethod("setShouldSkipGmsCoreVersionCheck", boolean.class);
                m.invoke(null, skip);
            }
        } catch (final Exception e) {
            Logger.warn("Could not setShouldSkipGmsCoreVersionCheck", e);
        }
    }

    AdvertisingIdInfo getAdvertisingIdInfo() {
        Object infoObject = null;
        try {
            if (advertisingClientClass != null) {
                final Method infoMethod = advertisingClientClass.getMethod("getAdvertisingIdInfo", Context.class);
                // An exception thrown by the client arrives wrapped and is logged, leaving
                // infoObject null so the wrapper answers with defaults.
                infoObject = infoMethod.invoke(null, appContext);
            }
        } catch (final Exception e) {
            Logger.warn("Could not getAdvertisingIdInfo", e);
        }

        return new AdvertisingIdInfo(infoObject);
    }
}
