/*
 * Checks dashboard behaviour that depends on outside services: the Nepal time shown in the drawer
 * once TrueTime is ready, the web menu items, what happens to the stored location after a
 * permission grant or denial, and the analytics screen view logged under the GAv4 tag. start
 * builds a dashboard and idles 100 ms, and each test drives it through the shadow LocationManager,
 * the captured AsyncTask queue or the shadow application's started-activity list.
 */
package com.ixnobex.gurkha;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.instacart.library.truetime.TrueTime;
import com.ixnobex.gurkha.activities.dashboard.DashBoardActivity;
import com.ixnobex.gurkha.utils.RandomUtils;
import com.thefinestartist.finestwebview.FinestWebViewActivity;
import com.torrorex.gurkha.data.repository.TorrorexLocationAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class StandInsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * setup() takes the activity through create, start and resume; the 100 ms idle runs what those
     * callbacks post.
     */
    private static DashBoardActivity start() {
        DashBoardActivity activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        idle(100);
        return activity;
    }

    /**
     * Opens the drawer without animation, reads the time label while it is open and closes it
     * again, so each call starts from a closed drawer.
     */
    private static String openDrawer(DashBoardActivity activity) {
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        drawer.openDrawer(GravityCompat.START, false);
        String shown = ((TextView) activity.findViewById(R.id.timeInNepal)).getText().toString();
        drawer.closeDrawer(GravityCompat.START, false);
        return shown;
    }

    /**
     * Builds the text the drawer should show now: the current HH:mm in Asia/Kathmandu, passed
     * through fixNepaliTimeFormat and wrapped in the given prefix and suffix.
     */
    private static String nepalTime(String nepalMa, String bajyo) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kathmandu"));
        return nepalMa + " " + RandomUtils.fixNepaliTimeFormat(format.format(new Date())) + " " + bajyo;
    }

    @Test
    public void drawerShowsNepalTimeOnceTrueTimeIsReady() throws Exception {
        // Clears TrueTime's static initialized flag through reflection so the dashboard sees the
        // clock as not yet ready.
        Field initialized = TrueTime.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        List<Runnable> tasks = new ArrayList<>();
        // Queued AsyncTask runnables are collected instead of run, so the test decides when
        // TrueTime starts up.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        DashBoardActivity activity = start();
        // Counts the tasks queued while the dashboard starts, so the next assertion isolates what
        // opening the drawer adds.
        int queued = tasks.size();
        // While TrueTime is not ready the label stays empty and opening the drawer queues exactly
        // one more task.
        assertEquals("", openDrawer(activity));
        assertEquals(queued + 1, tasks.size());

        // Runs the collected tasks off the main thread and waits at most 5 s for them.
        Thread worker = new Thread(() -> tasks.forEach(Runnable::run));
        worker.start();
        worker.join(5000);
        assertTrue(TrueTime.isInitialized());
        // Runs the results that the finished tasks posted back to the main looper.
        idle(100);
        // The expected text is built just before and just after the drawer is read, so a minute
        // rolling over in between still passes.
        String before = nepalTime(activity.getString(R.string.nepal_ma_nepali_string), activity.getString(R.string.bajyo_nepali_string));
        String shown = openDrawer(activity);
        String after = nepalTime(activity.getString(R.string.nepal_ma_nepali_string), activity.getString(R.string.bajyo_nepali_string));
        assertTrue(shown, shown.equals(before) || shown.equals(after));
        assertTrue(shown, shown.startsWith("नेपालमा ") && shown.endsWith(" बज्यो"));
    }

    @Test
    public void drawerWebItemsOpenWebScreenOnTheirUrls() {
        DashBoardActivity activity = start();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_webview, R.id.nav_agreement};
        // URLs are matched to the menu items by index.
        String[] urls = {"https://developer.example", activity.getString(R.string.privacy_agreement_url)};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            idle(300);
            // Each call takes the next started intent off the queue, so every menu action must
            // start exactly one activity for the loop to line up.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(FinestWebViewActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(urls[i], started.getStringExtra("url"));
        }
    }

    @Test
    public void grantedPermissionStoresDeliveredLocation() {
        // Permissions are granted and GPS is enabled before start, so the dashboard can listen for
        // updates at once.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        DashBoardActivity activity = start();
        Location pokhara = new Location(LocationManager.GPS_PROVIDER);
        pokhara.setLatitude(28.2096);
        pokhara.setLongitude(83.9856);
        pokhara.setTime(System.currentTimeMillis());
        // The simulated fix goes to the registered listeners; the idle lets the listener store it.
        shadowOf(manager).simulateLocation(pokhara);
        idle(100);
        // Reading the location back through TorrorexLocationAPI proves the delivered fix was
        // saved, not just received.
        Location stored = new TorrorexLocationAPI(activity).getLocation();
        assertEquals(28.2096, stored.getLatitude(), 1e-9);
        assertEquals(83.9856, stored.getLongitude(), 1e-9);
    }

    @Test
    public void deniedPermissionKeepsStoredLocation() {
        DashBoardActivity activity = start();
        // Denies both entries of the permission request the dashboard made while starting.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        TorrorexLocationAPI api = new TorrorexLocationAPI(app);
        // After the denial, the dummy location holds its fixed fallback coordinates.
        assertEquals(27.95, api.getDummyLocation().getLatitude(), 1e-9);
        assertEquals(86.3333, api.getDummyLocation().getLongitude(), 1e-9);

        Location kathmandu = new Location("");
        kathmandu.setLatitude(27.7172);
        kathmandu.setLongitude(85.324);
        // Once a location has been saved, a second dashboard requests no permission and the saved
        // latitude is kept.
        api.saveLocation(kathmandu);
        assertNull(shadowOf(start()).getLastRequestedPermission());
        assertEquals(27.7172, api.getLocation().getLatitude(), 1e-9);
    }

    @Test
    public void screenViewIsSentWhenMantraScreenResumes() {
        DashBoardActivity activity = start();
        // The tap opens the mantra screen; the idle lets it resume and send its screen view.
        activity.findViewById(R.id.dash_board_mantra_tile).performClick();
        idle(100);
        List<String> hits = new ArrayList<>();
        ShadowLog.getLogsForTag("GAv4").forEach(item -> hits.add(item.msg));
        // The hit is logged as a map string, so the whole expected text has to match, including
        // the screen title.
        assertTrue(hits.toString(), hits.contains("{type=screenview, screen=" + activity.getString(R.string.mantra_title) + "}"));
    }
}
