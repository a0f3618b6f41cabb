/*
 * Drives LocationHelper through AppActivity under Robolectric, using ShadowLocationManager to
 * switch the GPS and network providers, seed last-known locations and deliver new ones, and the
 * application shadow to grant permissions. Each test resets the singleton, starts the activity in
 * a chosen provider and permission state, then follows one path: the permission request, the
 * warning dialog and its settings round trip, update registration, the longitude/latitude string
 * from getJNILocation, or removal on destroy. Registration is judged by whether the helper itself
 * is among the listeners the shadow keeps for each provider. Main-looper tasks are run by hand, so
 * provider-change callbacks, location callbacks and dialog clicks finish before each check.
 */
package org.cocos2dx.javascript;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    /**
     * assertArrayEquals compares in order, so the helper must request fine location before coarse.
     */
    private static final String[] PERMISSIONS =
            {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private ShadowLocationManager locations;

    /** The helper is a static singleton: every test starts with a new one. */
    static void forgetHelper() throws Exception {
        // Reflection sets the private static mInstance to null so the next getInstance builds a
        // new helper; a renamed field makes this throw NoSuchFieldException and fail every test in
        // both classes.
        Field instance = LocationHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        forgetHelper();
        // The tests rely on this shadow being the location manager the helper registers with and
        // reads from.
        locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Providers are set before the activity is built because init, run during setup, reads them;
     * permissions are only ever granted here, so granted=false depends on a fresh test application
     * holding none.
     */
    private ActivityController<AppActivity> start(boolean gps, boolean network, boolean granted) {
        locations.setProviderEnabled(GPS_PROVIDER, gps);
        locations.setProviderEnabled(NETWORK_PROVIDER, network);
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    private boolean updating(String provider) {
        // The helper is itself the LocationListener, so finding it in a provider's listener list
        // means updates were requested on that provider.
        return locations.getLocationUpdateListeners(provider).contains(LocationHelper.getInstance());
    }

    private static Location fix(String provider, double longitude, double latitude) {
        Location location = new Location(provider);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        return location;
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as provider-change callbacks, location
        // deliveries and dialog click handling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the given button of the most recent AlertDialog, lets its handling run, and returns
     * the dialog so the caller can check that it closed.
     */
    private static AlertDialog tapWarning(int button) {
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        warning.getButton(button).performClick();
        idle();
        return warning;
    }

    @Test
    public void launcherStartsAppActivityWhichStartsTheHelper() {
        Context app = RuntimeEnvironment.getApplication();
        // The manifest's launcher entry must resolve to AppActivity for this to pass.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());

        locations.setProviderEnabled(NETWORK_PROVIDER, true);
        Activity activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();

        // Permissions are not granted here, so the request made during setup carries LOCATION_CODE
        // and both permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(LocationHelper.LOCATION_CODE, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
    }

    @Test
    public void providerOffShowsWarningAndRequestsNothing() {
        // GPS on, network off, permissions granted: a warning appears that does not close on an
        // outside touch, and no provider is registered.
        start(true, false, true);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals("WARN", shadowOf(warning).getTitle());
        assertEquals("SURE", warning.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("CANCEL", warning.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        assertFalse(shadowOf(warning).isCancelableOnTouchOutside());
        assertFalse(updating(GPS_PROVIDER) || updating(NETWORK_PROVIDER));

        // The second start reuses the same helper, initialised again with a new activity; having
        // either provider off is enough for another warning.
        start(false, true, true);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(updating(GPS_PROVIDER) || updating(NETWORK_PROVIDER));
    }

    @Test
    public void sureOpensSettingsAndTheReturnTriesAgain() {
        Activity activity = start(true, false, true).get();
        // The positive button closes the warning and opens the location source settings for a
        // result with LOCATION_CODE2.
        assertFalse(tapWarning(DialogInterface.BUTTON_POSITIVE).isShowing());
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(LocationHelper.LOCATION_CODE2, settings.requestCode);

        locations.setProviderEnabled(NETWORK_PROVIDER, true);
        // Returning from settings with both providers now on makes the helper check again and
        // register with both.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(updating(GPS_PROVIDER) && updating(NETWORK_PROVIDER));
    }

    @Test
    public void cancelOnlyClosesTheWarning() {
        Activity activity = start(true, false, true).get();
        // The negative button only dismisses; no activity is started for a result.
        assertFalse(tapWarning(DialogInterface.BUTTON_NEGATIVE).isShowing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void permissionsAreRequestedAndAGrantTriesAgain() {
        Activity activity = start(true, true, false).get();
        assertEquals(LocationHelper.LOCATION_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(updating(GPS_PROVIDER));

        int denied = PackageManager.PERMISSION_DENIED;
        // A denied result with LOCATION_CODE leaves the helper unregistered.
        activity.onRequestPermissionsResult(LocationHelper.LOCATION_CODE, PERMISSIONS, new int[]{denied, denied});
        assertFalse(updating(GPS_PROVIDER));

        // The grant is made in the shadow before the callback, so this passes whether the helper
        // reads grantResults or checks the permission again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        int granted = PackageManager.PERMISSION_GRANTED;
        activity.onRequestPermissionsResult(LocationHelper.LOCATION_CODE, PERMISSIONS, new int[]{granted, granted});
        assertTrue(updating(GPS_PROVIDER) && updating(NETWORK_PROVIDER));
    }

    @Test
    public void grantedRequestsUpdatesAndTakesLastKnownFix() {
        // The last-known GPS location is seeded before start; once registered, the helper reads it
        // and formats it as longitude, a slash, then latitude.
        locations.setLastKnownLocation(GPS_PROVIDER, fix(GPS_PROVIDER, 116.4, 39.9));
        start(true, true, true);
        assertTrue(updating(GPS_PROVIDER) && updating(NETWORK_PROVIDER));
        assertEquals("116.4/39.9", LocationHelper.getInstance().getJNILocation());
    }

    @Test
    public void newestFixIsGivenAndANullFixIgnored() {
        start(true, true, true);
        LocationHelper helper = LocationHelper.getInstance();
        // Before any location arrives the string is empty.
        assertEquals("", helper.getJNILocation());

        // simulateLocation delivers to registered listeners, and idle lets the callback run; the
        // newest location wins whatever its provider.
        locations.simulateLocation(fix(GPS_PROVIDER, 1.5, 2.5));
        idle();
        assertEquals("1.5/2.5", helper.getJNILocation());
        locations.simulateLocation(fix(NETWORK_PROVIDER, 3.0, 4.0));
        idle();
        assertEquals("3.0/4.0", helper.getJNILocation());
        // A null location is ignored, so the previous string stays.
        helper.onLocationChanged((Location) null);
        assertEquals("3.0/4.0", helper.getJNILocation());
    }

    /** Starts with updates running, then switches the network provider off. */
    private AlertDialog warningAfterNetworkOff() {
        // Switching network off while updates run makes the provider-disabled callback show the
        // warning.
        start(true, true, true);
        locations.setProviderEnabled(NETWORK_PROVIDER, false);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void providerSwitchesShowAndCloseTheWarning() {
        AlertDialog warning = warningAfterNetworkOff();
        assertTrue(warning.isShowing());

        // The last-known GPS location is set before network comes back, so re-enabling both closes
        // the warning and the helper picks up that location, giving "5.0/6.0".
        locations.setLastKnownLocation(GPS_PROVIDER, fix(GPS_PROVIDER, 5.0, 6.0));
        locations.setProviderEnabled(NETWORK_PROVIDER, true);
        idle();
        assertFalse(warning.isShowing());
        assertEquals("5.0/6.0", LocationHelper.getInstance().getJNILocation());
    }

    @Test
    public void fixClosesPendingWarning() {
        AlertDialog warning = warningAfterNetworkOff();
        // A new location arriving while the warning is open also closes it.
        locations.simulateLocation(fix(GPS_PROVIDER, 7.0, 8.0));
        idle();
        assertFalse(warning.isShowing());
    }

    @Test
    public void destroyRemovesUpdates() {
        ActivityController<AppActivity> app = start(true, true, true);
        // destroy reaches AppActivity.onDestroy, which passes the call to the helper; the helper
        // must then be gone from both providers' listeners.
        app.destroy();
        assertFalse(updating(GPS_PROVIDER) || updating(NETWORK_PROVIDER));
    }
}
