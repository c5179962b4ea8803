/*
 * Checks that starting MainActivity stores one app-details record on the stub server. The test
 * counts the stored records first, starts the app, and waits until the count grows. It then
 * compares the newest record's fields with values read from the device and the package.
 */
package com.belvaren.xmwb.start;

import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.util.AppUtils;
import com.belvaren.xmwb.util.UiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.belvaren.xmwb.start.StartScreens.*;
import static org.junit.Assert.assertEquals;

/** J37: MainActivity reports the device and app details (addAppDetails) to the server stand-in at start. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

    @Test
    public void theStartReportsTheAppDetails() {
        StubServer server = TestBackend.start();
        // Counting first lets the wait spot the record this start adds, even when earlier tests in
        // the same JVM already stored some.
        int before = server.appDetails().size();
        MainActivity main = startApp().get();
        waitFor("app details stored", () -> server.appDetails().size() > before);
        List<Map<String, Object>> stored = server.appDetails();
        // The last entry is the one this start added.
        Map<String, Object> details = stored.get(stored.size() - 1);
        assertEquals(AppUtils.deviceUuid(main), details.get("appDeviceId"));
        assertEquals(UiUtils.getVersionName(main), details.get("appVer"));
        // The platform value is cast to Number and compared by intValue, so any boxed numeric type
        // the server hands back passes.
        assertEquals(1, ((Number) details.get("appPlatForm")).intValue());
        assertEquals(android.os.Build.VERSION.RELEASE, details.get("osVer"));
    }
}
