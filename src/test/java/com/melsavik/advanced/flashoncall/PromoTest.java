/*
 * Robolectric tests of the promotions: the single promo shown at start-up, the exit grid opened by
 * back, the More Apps tab, and the loaders' handling of bad or absent answers. Tests that need
 * fresh promos start the local promo server through AppHarness, which points the JVM's HTTP proxy
 * at it, so the app's real promo URLs reach it. The preferences firstTime and firstTimeGrid are
 * written before launch because they decide whether server data or the bundled apps are shown. The
 * @After step stops any server, clears the proxy properties and destroys the image loader, so each
 * test starts cold.
 */
package com.melsavik.advanced.flashoncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.melsavik.advanced.flash.on.call.sms.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /**
     * Left null by tests that use no server; stopPromoServer accepts null.
     */
    private PromoServer server;

    @After
    public void stopServer() {
        AppHarness.stopPromoServer(server);
    }

    /**
     * commit writes synchronously, so the value is in place before the activity reads it at
     * launch.
     */
    private static void setPreference(String key, boolean value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("FlashOnCall", Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).commit();
    }

    /** Images from the stand-in are 64 pixels wide, the bundled ones 48. */
    private static boolean fromServer(Drawable drawable) {
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 64;
    }

    private static String openedPage(MainFragmentActivity activity) {
        // Each call consumes one started intent, so two taps in a test need two calls.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void startUpPromotionShowsTheListedAppAndOpensItsStorePage() throws Exception {
        // With firstTime false the start-up promo waits for the server's entry; contrast
        // firstRunPromotionShowsNothingOnceTheScreenIsLeft.
        setPreference("firstTime", false);
        server = AppHarness.startPromoServer();
        MainFragmentActivity activity = AppHarness.launch();
        // The promo drawable starts as the bundled image and is replaced when the download ends,
        // so the test waits for a 64-pixel bitmap.
        AppHarness.waitFor(() -> fromServer(activity.gpsPromoDrawable));
        assertEquals("com.example.route.planner", activity.gpsPromoPackage);

        // The dialog is posted with a delay, so three seconds of main-looper time are run to show
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = dialog.findViewById(R.id.singleImgAd);
        assertSame(activity.gpsPromoDrawable, image.getDrawable());
        image.performClick();
        assertEquals("market://details?id=com.example.route.planner", openedPage(activity));
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void firstRunPromotionShowsNothingOnceTheScreenIsLeft() throws Exception {
        MainFragmentActivity activity = AppHarness.launch();
        // Finishing before the delayed post runs means no dialog is ever created.
        activity.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(activity.singleAdDialog);
    }

    @Test
    public void offlineTheBundledPromotionShowsAtOnce() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainFragmentActivity activity = AppHarness.launch();
        // Offline, the dialog is showing straight after launch, with no idling.
        assertTrue(activity.singleAdDialog.isShowing());
        assertEquals("com.melsavik.gps.route.finder", activity.gpsPromoPackage);
    }

    @Test
    public void exitGridShowsTheListedAppsAndItsButtonsWork() throws Exception {
        // Without this the first grid keeps the bundled apps, as
        // firstGridOfAnInstallKeepsTheBundledApps shows.
        setPreference("firstTimeGrid", false);
        server = AppHarness.startPromoServer();
        MainFragmentActivity activity = AppHarness.launch();
        AppHarness.waitFor(() -> fromServer(activity.bgChangerDrawable) && fromServer(activity.virtualLighterDrawable));
        assertEquals("com.example.blur.photo", activity.bgChangerPackage);
        assertEquals("com.example.water.reflect", activity.lighterPackage);

        // Back opens the exit grid rather than finishing.
        activity.onBackPressed();
        Dialog grid = ShadowDialog.getLatestDialog();
        assertTrue(grid.isShowing());
        ImageView first = grid.findViewById(R.id.adView_g1);
        assertSame(activity.bgChangerDrawable, first.getDrawable());
        first.performClick();
        assertEquals("market://details?id=com.example.blur.photo", openedPage(activity));

        // Cancel only hides the grid. Calling AdClosedListener.onAdClosed directly, as when an ad
        // is closed, shows the same dialog object again.
        grid.findViewById(R.id.cancel_dialog).performClick();
        assertFalse(grid.isShowing());
        new AdClosedListener(activity).onAdClosed();
        assertTrue(grid.isShowing());
        // Only the exit button finishes the activity.
        grid.findViewById(R.id.exit_app).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstGridOfAnInstallKeepsTheBundledApps() throws Exception {
        // No firstTimeGrid is written, so this launch counts as the install's first grid.
        server = AppHarness.startPromoServer();
        MainFragmentActivity activity = AppHarness.launch();
        AppHarness.waitFor(() -> fromServer(activity.bgChangerDrawable));
        activity.onBackPressed();
        ImageView first = ShadowDialog.getLatestDialog().findViewById(R.id.adView_g1);
        assertFalse(fromServer(first.getDrawable()));
        first.performClick();
        // The tile's store page uses the bundled package even though the server's drawables have
        // arrived.
        assertEquals("market://details?id=com.melsavik.photo.background.changer", openedPage(activity));
    }

    @Test
    public void moreAppsTabOpensTheTappedAppsStorePage() throws Exception {
        // No server is started, so page 3 (More Apps) shows bundled drawables, and the ninth tile
        // maps to the lighter app.
        MainFragmentActivity activity = AppHarness.launch();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(3);
        AppHarness.idle();
        ImageView ninth = activity.findViewById(R.id.adView_g9);
        assertSame(activity.virtualLighterDrawable, ninth.getDrawable());
        ninth.performClick();
        assertEquals("market://details?id=com.melsavik.virtual.lighter", openedPage(activity));
    }

    @Test
    public void unreadableListsGiveNothingAndShortListsKeepTheBundledRest() throws Exception {
        File folder = temporaryFolder.getRoot();
        // The folder is the server's content: apps.txt has two lines for getexitadv.php, and
        // getbigadv.php holds cut-off JSON.
        Files.writeString(new File(folder, "apps.txt").toPath(),
                "getexitadv.php com.example.one one.png\ngetexitadv.php com.example.two two.png\n");
        Files.writeString(new File(folder, "getbigadv.php").toPath(), "{\"application\":[{\"url\":");
        server = AppHarness.startPromoServer(folder);
        MainFragmentActivity activity = AppHarness.launch();
        // The tasks are built directly so their load and show steps can be called one at a time on
        // this thread.
        PromoTask promoTask = new PromoTask(activity);
        AppListTask appListTask = new AppListTask(activity, activity);

        // Malformed JSON, then an HTTP error status.
        assertNull(promoTask.loadPromo(MainFragmentActivity.appListUrl));
        // The host name resolves through the proxy AppHarness set, so it reaches the local server.
        assertNull(appListTask.loadApps("http://exit-promo.example/android_promo/json/missing.php"));

        List apps = appListTask.loadApps(MainFragmentActivity.exitPromoUrl);
        assertEquals(2, apps.size());
        // A two-app list fills only the first two slots: the second app lands in bokehPackage,
        // while collagePackage, a later slot, keeps its bundled package.
        appListTask.showApps(apps);
        assertEquals("com.example.two", activity.bokehPackage);
        assertEquals("com.melsavik.photocollage", activity.collagePackage);

        // A null result falls back to the bundled promo package.
        promoTask.showPromo(null);
        assertEquals("com.melsavik.gps.route.finder", activity.gpsPromoPackage);
        // An entry with an empty image.
        promoTask.showPromo("com.example.one#");
        assertEquals("com.example.one", activity.gpsPromoPackage);

        // The server down.
        server.stop();
        server = null;
        // With the server stopped, the refused connection yields null rather than an exception.
        assertNull(promoTask.loadPromo(MainFragmentActivity.appListUrl));
        assertNull(new AppListTask(activity, activity).loadApps(MainFragmentActivity.exitPromoUrl));
    }
}
