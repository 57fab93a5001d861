/*
 * Checks under Robolectric that AdvertisingIdHelper passes on the ID and the limit choice from the
 * advertising-ID client. It also checks that when the client fails, the helper returns a null ID
 * with tracking limited and logs a warning. Both tests act through the client's static skip flag
 * and its advertising_id preferences file.
 */
package ads;

import static org.junit.Assert.*;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdHelperTest {

    @Test
    public void readsTheIdAndTheLimitChoice() {
        final Context context = RuntimeEnvironment.getApplication();
        final AdvertisingIdHelper.AdvertisingIdInfo info = new AdvertisingIdHelper(context).getAdvertisingIdInfo();
        assertFalse(info.getId().isEmpty());
        assertFalse(info.isLimitAdTrackingEnabled());
        // A second helper sees the same ID because the client stores the first random ID under the
        // key id and reuses it.
        assertEquals(info.getId(), new AdvertisingIdHelper(context).getAdvertisingIdInfo().getId());

        // This writes the file and key the client reads for the limit choice, and commit finishes
        // the write before the next helper reads it.
        context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE).edit()
                .putBoolean("limit_ad_tracking", true).commit();
        assertTrue(new AdvertisingIdHelper(context).getAdvertisingIdInfo().isLimitAdTrackingEnabled());
    }

    @Test
    public void fallsBackAndLogsWhenTheClientFails() {
        final AdvertisingIdHelper helper = new AdvertisingIdHelper(RuntimeEnvironment.getApplication());
        // With the static skip flag off, the client throws IOException on every call, which drives
        // the helper's failure path.
        AdvertisingIdClient.setShouldSkipGmsCoreVersionCheck(false);
        final AdvertisingIdHelper.AdvertisingIdInfo info = helper.getAdvertisingIdInfo();
        assertNull(info.getId());
        assertTrue(info.isLimitAdTrackingEnabled());

        final ShadowLog.LogItem warning = ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1);
        assertEquals("Could not getAdvertisingIdInfo", warning.msg);
        // The logged throwable is not the client's IOException itself but holds it as its cause.
        assertTrue(warning.throwable.getCause() instanceof IOException);
    }
}
