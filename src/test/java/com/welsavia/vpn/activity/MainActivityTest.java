/*
 * Robolectric tests of MainActivity's flows against a local HTTP server that serves the .ovpn
 * files written to a temporary folder. setUp starts that server on a free port, points
 * serverListUrl at it with the first launch skipped, and binds a real OpenVPNService; tearDown
 * stops both. Tests write their configs before launch, because the list is fetched when the
 * activity starts. waitFor drives the main looper while background threads work, and
 * grantVpnPermission plays the user's and the system's part in starting the VPN.
 */
package com.welsavia.vpn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.wikisoftt.vpn.fastvpn.fast.proxy.R;

import de.blinkt.openvpn.core.OpenVPNService;

import example.servers.ServerListServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each test gets a fresh folder, and the files in it make up the served server list.
     */
    @Rule
    public TemporaryFolder configs = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer listServer;
    /**
     * The service that binds reach; tearDown stops its VPN so no connection outlives a test.
     */
    private OpenVPNService vpnService;
    /**
     * Set by launch, so tests can drive lifecycle steps such as pause and resume.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and setListUrl reads the actual port back.
        listServer = ServerListServer.start(0, configs.getRoot());
        setListUrl(listServer);
        vpnService = Robolectric.setupService(OpenVPNService.class);
        // Robolectric answers any bindService for OpenVPNService with this binder, so the activity
        // gets this very service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class),
                vpnService.onBind(null));
    }

    @After
    public void tearDown() {
        listServer.stop(0);
        vpnService.stopVPN(false);
    }

    private void setListUrl(HttpServer server) {
        // is_first_launch false stops MainActivity from sending the user to StepActivity first.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_first_launch", false)
                .putString("serverListUrl", "http://localhost:" + server.getAddress().getPort() + "/list").apply();
    }

    private void config(String countryCode, String config) throws Exception {
        // The file name carries the country code; the tests expect de to show as Germany and jp as
        // Japan.
        Files.writeString(configs.getRoot().toPath().resolve(countryCode + ".ovpn"), config);
    }

    /**
     * The list server's own port is a listening TCP socket, which a config can name as a reachable
     * remote.
     */
    private int listeningPort() {
        return listServer.getAddress().getPort();
    }

    /**
     * Binds a free port and closes it again, which gives a port that is most likely not listening,
     * for an unreachable remote.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds, each sleeping 25 ms so background threads run and then moving the main
        // looper 100 ms on, so about 10 s real time before the final assert fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private MainActivity launch() throws InterruptedException {
        // setup runs create, start, postCreate, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // MessageCallback hides the loading bar on both success (3) and error (0), so this waits
        // for either outcome.
        waitFor(() -> main.loadingProgress.getVisibility() == View.GONE);
        shadowOf(app).clearStartedServices(); // Robolectric lists onResume's bindService as a start
        return main;
    }

    // A step on the main thread that must not stall it for a second
    private static void assertQuick(Runnable step) {
        long start = System.nanoTime();
        step.run();
        // 1_000_000_000 ns is one second of real time.
        assertTrue(System.nanoTime() - start < 1_000_000_000L);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void loadsTheServerListAndShowsOneServer() throws Exception {
        config("de", "remote localhost 1194");
        config("jp", "remote localhost 1194");
        MainActivity main = launch();
        assertEquals(2, main.serverStore.getServers().size());
        // With two servers the one shown is random, hence the pattern.
        assertTrue(text(main.countryText).matches("Germany|Japan"));
        assertEquals(View.VISIBLE, main.connectButton.getVisibility());
    }

    @Test
    public void aBadAnswerOrNoAnswerShowsTheListError() throws Exception {
        // Answers 200 with a body that is not JSON, so the download itself succeeds and only
        // reading it can fail.
        HttpServer malformed = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        malformed.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 9);
            exchange.getResponseBody().write("not json!".getBytes());
            exchange.close();
        });
        malformed.start();
        for (int i = 0; i < 2; i++) {
            setListUrl(malformed);
            MainActivity main = launch();
            assertEquals(app.getString(R.string.csv_file_error), text(main.commentsText));
            assertEquals(View.VISIBLE, main.warningCard.getVisibility());
            // Once stopped, the next round's request gets no answer at all, and that case must
            // show the same error.
            malformed.stop(0);
        }
    }

    @Test
    public void firstLaunchGoesThroughStepActivityToTheMainScreen() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("is_first_launch").apply();
        // Only create is run: on a first launch MainActivity finishes there and starts
        // StepActivity instead.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(first.isFinishing());
        Intent step = shadowOf(first).getNextStartedActivity();
        assertEquals(StepActivity.class.getName(), step.getComponent().getClassName());

        StepActivity stepActivity = Robolectric.buildActivity(StepActivity.class, step).setup().get();
        stepActivity.findViewById(R.id.btnStart).performClick();
        Intent next = shadowOf(stepActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // With the flag cleared by the button, the main screen now opens and shows the
        // disconnected status.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(app.getString(R.string.server_not_connected), text(main.connectionStatusText));
    }

    @Test
    public void theServerChosenInTheListIsShown() throws Exception {
        config("de", "remote localhost 1194");
        config("jp", "remote localhost 1194");
        MainActivity main = launch();
        main.cardViewShare.performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(101, request.requestCode);

        ServerListActivity list = Robolectric.buildActivity(ServerListActivity.class, request.intent).setup().get();
        ListView listView = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        // Row 1 is the second server, which the test expects to be Japan.
        listView.performItemClick(listView.getChildAt(1), 1, 1);
        // Robolectric does not deliver results by itself, so the list's result code and intent are
        // handed back to main here.
        shadowOf(main).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Japan", text(main.countryText));
    }

    @Test
    public void connectsToAReachableServerAndDisconnects_andARestartRestoresIt() throws Exception {
        // The real remote is the list server's port, so the TCP connection reaches a listening
        // peer; the remote line inside the inline <ca> block is only that block's text.
        config("de", "client\nremote localhost " + listeningPort() + " tcp\n<ca>\nremote nowhere\n</ca>\n");
        MainActivity main = launch();
        main.connectButton.performClick();
        grantVpnPermission(main);
        waitFor(() -> text(main.connectionStatusText).equals("Connected to Germany") && main.vpnActive);
        // getCreatedFromResId tells which drawable resource the button's image came from.
        assertEquals(R.drawable.ic_btn_disconnect, shadowOf(main.connectButton.getDrawable()).getCreatedFromResId());
        assertEquals("Your IP and network are hidden", text(main.findViewById(R.id.tv_one)));

        main.cardViewShare.performClick(); // the list opens over the screen and is left with Back
        // The list covers the screen, so main is paused; cancelling the list and resuming must
        // keep the connected status and take under a second.
        controller.pause();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertQuick(controller::resume);
        assertEquals("Connected to Germany", text(main.connectionStatusText));

        // A second MainActivity, built while the VPN still runs, stands for a restart of the
        // screen.
        MainActivity restarted = launch();
        assertEquals("Connected to Germany", text(restarted.connectionStatusText));
        assertTrue(restarted.vpnActive);

        assertQuick(() -> {
            restarted.connectButton.performClick();
            shadowOf(Looper.getMainLooper()).idle(); // delivers the status broadcast
        });
        waitFor(() -> text(restarted.connectionStatusText).equals(app.getString(R.string.server_not_connected)));
        assertEquals("Your IP and network are exposed to an unsafe server", text(restarted.findViewById(R.id.tv_one)));
    }

    @Test
    public void anUnreachableServerIsRetried() throws Exception {
        // Nothing listens on closedPort, so the TCP connection is refused.
        config("jp", "proto tcp\nremote localhost " + closedPort());
        MainActivity main = launch();
        main.connectButton.performClick();
        grantVpnPermission(main);
        // grantVpnPermission took the first request, so a new one shows that another connection
        // attempt began after the failure.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
    }

    @Test
    public void aConfigWithoutRemoteShowsTheProfileError() throws Exception {
        config("de", "client\nport 1194\n");
        MainActivity main = launch();
        main.connectButton.performClick();
        // Without a remote line, clicking connect must only show the profile-loading error as a
        // toast.
        assertEquals(app.getString(R.string.server_error_loading_profile), ShadowToast.getTextOfLatestToast());
    }

    // The user grants the VPN permission (request 70), then the system starts the service
    private void grantVpnPermission(MainActivity main) throws InterruptedException {
        // The permission request may follow background work, hence the wait.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(70, request.requestCode);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        // Robolectric records started services without running them, so the recorded start is fed
        // to the service by hand.
        vpnService.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
    }

    @Test
    public void everyDrawerItemReachesItsResult() throws Exception {
        config("de", "remote localhost 1194");
        MainActivity main = launch();
        NavigationView navigation = main.findViewById(R.id.nav_view);
        // Same order as pageItems; rating opens the store page for this package.
        String[] pages = {app.getString(R.string.speed_test_url), app.getString(R.string.check_ip_url),
                "market://details?id=" + app.getPackageName()};
        int[] pageItems = {R.id.nav_speedtest, R.id.nav_checkip, R.id.nav_rate};
        for (int i = 0; i < pages.length; i++) {
            navigation.getMenu().performIdentifierAction(pageItems[i], 0);
            // Idling the main looper lets any work the item posted run before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], shadowOf(main).getNextStartedActivityForResult().intent.getDataString());
        }

        navigation.getMenu().performIdentifierAction(R.id.nav_share, 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        navigation.getMenu().performIdentifierAction(R.id.nav_aboutus, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog about = ShadowDialog.getLatestDialog();
        // AboutUsRunnable puts the package's versionName into about_version.
        assertEquals("Version 1.0", text(about.findViewById(android.R.id.message)));

        // The first always-on dialog's OK starts a connection, as AlwaysOnInfoClickListener does,
        // so a permission request follows.
        navigation.getMenu().performIdentifierAction(R.id.nav_alwayson, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        grantVpnPermission(main);

        // The second time, OK opens the VPN settings, as VpnSettingsClickListener does.
        navigation.getMenu().performIdentifierAction(R.id.nav_alwayson, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_VPN_SETTINGS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }
}
