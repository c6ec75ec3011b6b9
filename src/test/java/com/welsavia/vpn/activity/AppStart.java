/*
 * Walks the app the way a user would. It serves the server list over local HTTP, points
 * serverListUrl at that server and binds a real OpenVPNService through Robolectric. It then
 * follows each started activity's intent in turn until none is left, and stops the server in
 * finally even when a step throws.
 */
package com.welsavia.vpn.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.wikisoftt.vpn.fastvpn.fast.proxy.R;

import de.blinkt.openvpn.core.OpenVPNService;

import example.servers.ServerListServer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// The README's start, not a test: runs the app from its launcher intent as a phone would, with the
// server list served by the stand-in server on port 18080, and prints each screen's texts
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 18080 must be free because the URL below names it, and the config folder path is
        // relative to the working directory.
        HttpServer server = ServerListServer.start(18080, new File("stubs/example/servers/configs"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("serverListUrl", "http://localhost:18080/api.php?action=get_all_servers").apply();
            // The host's part: Robolectric binds a service only to the binder it is given
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class),
                    Robolectric.setupService(OpenVPNService.class).onBind(null));
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            while (intent != null) {
                // The class comes from the intent's component, so an intent without one would
                // throw here.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
                Activity activity = controller.get();
                // An activity that finishes in onCreate, such as MainActivity on a first launch,
                // is neither shown nor printed, but the intent it started is still followed.
                if (!activity.isFinishing()) {
                    controller.start().postCreate(null).resume().visible();
                    // Waits up to 400 rounds of 25 ms real sleep plus 100 ms of main-looper time,
                    // about 10 s real, for number_progress_bar to go; a screen without that bar
                    // skips the wait.
                    for (int i = 0; i < 400 && activity.findViewById(R.id.number_progress_bar) != null
                            && activity.findViewById(R.id.number_progress_bar).getVisibility() == View.VISIBLE; i++) {
                        Thread.sleep(25);
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    }
                    System.out.println("== " + type.getName());
                    print(activity.findViewById(android.R.id.content));
                }
                // What a new user does: starts, then looks at the servers
                for (int id : new int[]{R.id.btnStart, R.id.CardViewShare}) {
                    // btnStart on the first screen leads to MainActivity, and CardViewShare there
                    // opens the server list.
                    if (activity.findViewById(id) != null) activity.findViewById(id).performClick();
                }
                // Returns the oldest start not yet taken, or null; ServerListActivity has neither
                // button, so it starts nothing and ends the walk.
                intent = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            server.stop(0);
        }
    }

    private static void print(View view) {
        // Hidden subtrees and the navigation drawer are skipped, so only what is on screen is
        // printed.
        if (view.getVisibility() != View.VISIBLE || view.getId() == R.id.nav_view) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
