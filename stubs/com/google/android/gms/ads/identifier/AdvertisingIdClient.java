// Stand-in for Play services' advertising-ID client, whose real library needs Play services signed by
// Google on the device. It keeps a random ID and the limit choice in the context's SharedPreferences.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public final class AdvertisingIdClient {

    private static boolean skipVersionCheck;

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        private Info(final String id, final boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }

    public static void setShouldSkipGmsCoreVersionCheck(final boolean skip) {
        skipVersionCheck = skip;
    }

    /**
     * Unlike the Play services client, which asks Play services on the device, this stub throws
     * IOException unless skipping is set and keeps a random ID in app preferences.
     */
    public static Info getAdvertisingIdInfo(final Context context) throws IOException {
        if (!skipVersionCheck) {
            throw new IOException("Play services version check failed");
        }
        final SharedPreferences prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return new Info(id, prefs.getBoolean("limit_ad_tracking", false));
    }
}
