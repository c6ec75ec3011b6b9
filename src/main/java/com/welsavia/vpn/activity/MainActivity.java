/*
 * Drives the main screen of a VPN client. It loads a JSON server list, lets the user pick a
 * server, turns that server's Base64 OpenVPN config into a profile, launches it through the
 * OpenVPN core and mirrors the status broadcasts in the UI. onCreate either redirects a first
 * launch or binds views, downloads the list (or reuses a recent one) and registers a status
 * receiver. startVpnConnection builds vpnProfile and defers to StartVpnRunnable;
 * requestVpnPermission asks for VPN consent, and onActivityResult with code 70 launches the
 * profile. currentServer, selectedServer and vpnProfile carry state between these steps, and
 * restoreConnection rebuilds currentServer from preferences when the VPN is still running.
 */
package com.welsavia.vpn.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.welsavia.vpn.model.Server;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.Gson;
import com.wikisoftt.vpn.fastvpn.fast.proxy.R;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives navigation drawer selections itself; several click, drawer, broadcast and service
 * callbacks are separate classes that take this activity in their constructors.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Static, so one reference is shared by every instance of this activity; stopVpn checks it and
     * its management interface for null before using them.
     */
    static OpenVPNService vpnService;
    /**
     * The values 1 to 4 of these constants line up with the indices of the matching phrases in
     * statusMessages.
     */
    private final int errorState = 0;
    private final int buildingConfigState = 1;
    private final int waitingNetworkState = 2;
    private final int resolvingHostState = 3;
    private final int connectingState = 4;
    List<Server> serverList;
    ImageButton connectButton;
    ImageView flagImage;
    TextView countryText, connectionStatusText, commentsText;
    /**
     * Created during construction, so it posts to the thread that builds the activity;
     * parseServerList and showLoadingState send it messages coded in arg1, which MessageCallback
     * handles.
     */
    Handler messageHandler = new Handler(new MessageCallback(this));
    MaterialProgressBar loadingProgress, connectingProgress;
    CardView warningCard;
    RelativeLayout cardViewShare;
    UnifiedNativeAd nativeAd;
    /**
     * Set false whenever the UI falls back to the disconnected look, and true only in onResume
     * when restoreConnection reports an active tunnel.
     */
    boolean vpnActive;
    /**
     * Server chosen in the picker (result code 101); prepareVpnProfile reads its config and
     * requestVpnPermission copies it to currentServer.
     */
    Server selectedServer;
    /**
     * Built by prepareVpnProfile and launched by onActivityResult for code 70, so it must be set
     * before the permission flow finishes.
     */
    VpnProfile vpnProfile;
    private InterstitialAd interstitialAd;
    /**
     * Fallback used by downloadServerList only when the "serverListUrl" preference is absent.
     */
    private final String serverListUrl = "https://servers.example/api.php?action=get_all_servers";
    private final String vpnGateUrl = "https://www.vpngate.net/api/iphone/";
    private BroadcastReceiver statusReceiver;
    private boolean paused;
    private boolean bound = false;
    private TextView ipStatusText, encryptionStatusText;
    private ImageView securityIconOne, securityIconTwo;

    // Connection phases; the index of the matching phrase is shown as progress
    private final String[] statusMessages = {"dummy",
            "building configuration",
            "waiting for usable network",
            "resolving host names",
            "connecting",
            "waiting for server reply",
            "authenticating",
            "getting client configuration",
            "assigning ip addresses"};

    /**
     * Opens the app's store page through the market scheme and falls back to the web listing when
     * no app handles that scheme.
     */
    private void openStoreListing() {
        final String storeMarketScheme = "market";
        final String storeListingPrefix = "https://play.google.com/store/apps/details?id=";

        final Uri listingIntentUri = Uri.parse(storeMarketScheme + "://details?id=" + getPackageName());
        final Intent listingIntent = new Intent(Intent.ACTION_VIEW, listingIntentUri);
        // These flags open the listing as a separate document task that is not kept in this
        // activity's back stack.
        listingIntent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(listingIntent);
        } catch (ActivityNotFoundException exception) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeListingPrefix + getPackageName())));
        }
    }

    /**
     * Request code 70 is shared with onActivityResult. When VpnService.prepare returns null,
     * consent has already been granted, so the same OK path runs at once with null data; otherwise
     * the system consent screen is shown and its result arrives later.
     */
    final void requestVpnPermission() {
        Log.i("mytag", "inside start vpn");
        // Copying the selection here means status handlers report the server being connected, even
        // if the user picks another one during the attempt.
        currentServer = selectedServer;
        vpnStarting = true;
        Intent permissionIntent = VpnService.prepare(this);
        if (permissionIntent != null) {
            VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission,
                    VpnStatus.ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
            try {
                startActivityForResult(permissionIntent, 70);
            } catch (ActivityNotFoundException ane) {
                // Reached when no activity can show the consent screen; the attempt is only
                // logged, and vpnStarting stays true.
                VpnStatus.logError(R.string.no_vpn_support_image);
            }
        } else {
            onActivityResult(70, Activity.RESULT_OK, null);
        }
    }

    /**
     * The connected profile is marked disconnected first, so the profile manager's record changes
     * even when the service is not bound and no stop command can be sent.
     */
    final void stopVpn() {
        ProfileManager.setConntectedVpnProfileDisconnected(this);
        if (null != vpnService && null != vpnService.getManagement()) {
            vpnService.getManagement().stopVPN(false);
        }
    }

    /**
     * Lowercases the status and returns the index of the first phrase it contains, or -1. Example:
     * "Connecting" becomes "connecting", which first matches index 4, so the progress bar is set
     * to 4. A null status would throw here.
     */
    private int findStatusIndex(String statusText) {
        for (int index = 0; index < statusMessages.length; index++) {
            if (statusText.toLowerCase().contains(statusMessages[index]))
                return index;
        }
        return -1;
    }


    /**
     * Inflates a fresh large ad layout for each call and swaps it into the placeholder; nativeAd
     * must already hold a loaded ad, because populateNativeAd reads it without a null check.
     */
    void loadNativeAdInto(View rootView) {
        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_large, null);
        populateNativeAd(nativeAd, adView);
        FrameLayout adPlaceHolder = rootView.findViewById(R.id.fl_adplaceholder);
        adPlaceHolder.removeAllViews();
        adPlaceHolder.addView(adView);
    }

    /**
     * Registers each asset view with the ad view before filling it, so the ads library can track
     * clicks on them; a missing body or call-to-action is hidden but keeps its space, while a
     * missing icon is removed from the layout.
     */
    private void populateNativeAd(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());

        if (ad.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(ad.getBody());
        }

        if (ad.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        }

        if (ad.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view is registered and filled, so the ad view binds to
        // the finished layout.
        adView.setNativeAd(ad);
    }

    /**
     * Only LEVEL_CONNECTED leads to the connected look, after a 500 ms delay through
     * ConnectedRunnable; every other level resets the button and security text, and levels other
     * than NOTCONNECTED also show the connecting progress bar.
     */
    private void handleVpnLevel(VpnStatus.ConnectionStatus newLevel) {
        switch (newLevel) {
            case LEVEL_CONNECTED:
                new Handler().postDelayed(new ConnectedRunnable(this), 500);
                break;
            case LEVEL_NOTCONNECTED:
                connectButton.setImageResource(R.drawable.ic_btn_connect);
                updateSecurityStatus(false);
                vpnActive = false;
                break;
            default:
                connectButton.setImageResource(R.drawable.ic_btn_connect);
                updateSecurityStatus(false);
                vpnActive = false;
                connectingProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets both status lines and both icons together, so the two indicators never disagree.
     */
    void updateSecurityStatus(boolean isProtected) {
        if (isProtected) {
            ipStatusText.setText("Your IP and network are hidden");
            encryptionStatusText.setText("Your information is encrypted");
            securityIconOne.setImageResource(R.drawable.ic_security_on);
            securityIconTwo.setImageResource(R.drawable.ic_security_on);
        } else {
            ipStatusText.setText("Your IP and network are exposed to an unsafe server");
            encryptionStatusText.setText("Your information is not encrypted");
            securityIconOne.setImageResource(R.drawable.ic_security_off);
            securityIconTwo.setImageResource(R.drawable.ic_security_off);
        }
    }

    /**
     * Returns true only if a loaded ad was shown. Showing it replaces the listener set in
     * loadInterstitialAd, so the banner reload on close does not run for that ad. When nothing is
     * loaded, a new load starts and false is returned.
     */
    private boolean showInterstitial(AdListener callback) {
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(callback);
            interstitialAd.show();
            return true;
        } else {
            loadInterstitialAd();
            return false;
        }
    }

    private void setupDrawer(Toolbar toolbar) {
        DrawerLayout drawerLayout = this.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // A second listener runs alongside the toggle, so drawer events reach both the hamburger
        // animation and NavigationDrawerListener.
        drawerLayout.addDrawerListener(new NavigationDrawerListener(this));
        toggle.syncState();

    }

    /**
     * Expects a JSON object with a "servers" array. It sends arg1 2 before parsing and 3 after all
     * entries are added. The store is cleared first, so an error partway through leaves only the
     * entries added so far, and arg1 0 is sent with the error string in arg2.
     */
    void parseServerList(String content) {

        try {
            Message msg = new Message();
            msg.arg1 = 2;
            messageHandler.sendMessage(msg);

            serverStore.clearServers();
            JSONObject res = new JSONObject(content);
            JSONArray serversRes = res.getJSONArray("servers");
            Log.i("mytag", "server array length: " + serversRes.length());

            for (int i = 0; i < serversRes.length(); i++) {
                JSONObject server = serversRes.getJSONObject(i);
                serverStore.addServer(server, 0);
            }

            Message msg1 = new Message();
            msg1.arg1 = 3;
            messageHandler.sendMessage(msg1);

            // The time is saved only after a full parse, so a failed download makes the next
            // onCreate fetch the list again instead of waiting out the two-hour window.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putLong("lastRequestTime", System.currentTimeMillis()).apply();

        } catch (Exception e) {

            e.printStackTrace();
            Message msg = new Message();
            msg.arg1 = 0;
            msg.arg2 = R.string.csv_file_error;
            messageHandler.sendMessage(msg);
        }

    }

    /**
     * Status updates are handled only while restoreConnection reports an active VPN. The
     * "detailstatus" check below runs whether the VPN is active or not.
     */
    final void onVpnStatusIntent(Intent statusIntent) {
        if (restoreConnection()) {
            handleVpnLevel(VpnStatus.ConnectionStatus.valueOf(statusIntent.getStringExtra("status")));

            String connectionStatus = VpnStatus.getLastCleanLogMessage(getApplicationContext());
            if (connectionStatus.startsWith("Connected")) {
                connectionStatusText.setText("Connected to " + currentServer.getCountryName());
                showInterstitial(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }
                });
            } else if (connectionStatus.startsWith("Waiting 2 ")) {
                stopVpn();
                new Handler().postDelayed(new RetryConnectRunnable(this), 1000);
            } else {
                connectionStatusText.setText(connectionStatus);
                // Phrases that match none of statusMessages leave the progress bar where it was.
                int progress = findStatusIndex(connectionStatus);
                if (progress != -1)
                    connectingProgress.setProgress(progress);
            }

        }
        // NOPROCESS means no VPN process is running; the one-second wait gives the service time to
        // come up before the UI is reset.
        if (statusIntent.getStringExtra("detailstatus").equals("NOPROCESS")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!VpnStatus.isVPNActive()) {
                        resetConnection();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Returns whether the VPN is active. If currentServer is already known, it only checks. If not
     * and a tunnel is running, it restores the server from the "lastServer" JSON preference. With
     * no saved server, it resets the UI and stops the tunnel, so it must run after bindViews.
     */
    final boolean restoreConnection() {
        if (null != currentServer) {
            return VpnStatus.isVPNActive();
        } else {
            if (VpnStatus.isVPNActive()) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                final String lastServer = prefs.getString("lastServer", null);
                if (null != lastServer) {
                    currentServer = new Gson().fromJson(lastServer, Server.class);
                    return true;
                } else {
                    resetConnection();
                    stopVpn();
                    return false;
                }
            }
            return false;
        }

    }

    /**
     * Same screen setup as downloadServerList, but it sends arg1 3 right away instead of fetching
     * anything; onCreate uses it while the last successful fetch is under two hours old.
     */
    private void showLoadingState() {
        loadingProgress.setIndeterminate(true);
        cardViewShare.setVisibility(View.GONE);
        connectButton.setVisibility(View.GONE);
        warningCard.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
        commentsText.setVisibility(View.VISIBLE);
        Message msg = new Message();
        msg.arg1 = 3;
        messageHandler.sendMessage(msg);
    }

    final void downloadServerList() {
        loadingProgress.setIndeterminate(true);
        cardViewShare.setVisibility(View.GONE);
        connectButton.setVisibility(View.GONE);
        warningCard.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
        commentsText.setVisibility(View.VISIBLE);
        // A dedicated client with 60-second connect, read and write timeouts replaces the
        // networking library's default client for this request.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.connectTimeout(60L, TimeUnit.SECONDS);
        builder.readTimeout(60L, TimeUnit.SECONDS);
        builder.writeTimeout(60L, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        // A "serverListUrl" preference overrides the built-in address; the response text goes to
        // ServerListRequestListener.
        ANRequest.GetRequestBuilder req = AndroidNetworking.get(
                PreferenceManager.getDefaultSharedPreferences(this).getString("serverListUrl", serverListUrl));
        req.setTag("downloadCSV");
        req.setPriority(Priority.MEDIUM);
        req.setOkHttpClient(client);
        req.build().getAsString(new ServerListRequestListener(this));
    }

    /**
     * Picks uniformly from the stored list; an empty list makes Random.nextInt(0) throw
     * IllegalArgumentException.
     */
    final Server pickRandomServer() {
        List<Server> servers = serverStore.getServers();
        return servers.get(new Random().nextInt(servers.size()));
    }

    private void setupNavigation() {
        NavigationView navigationView = this.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The always-on menu entry is shown only from API level N (24) up, and hidden on older
        // systems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            navigationView.getMenu().findItem(R.id.nav_alwayson).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.nav_alwayson).setVisible(false);
        }
    }

    private Toolbar setupToolbar() {
        Toolbar toolbar = this.findViewById(R.id.toolbarr);
        setSupportActionBar(toolbar);
        return toolbar;
    }

    /**
     * Must run after setContentView. All view fields are assigned before restoreConnection,
     * because that call may run resetConnection, which writes to those views.
     */
    private void bindViews() {
        loadingProgress = this.findViewById(R.id.number_progress_bar);
        commentsText = this.findViewById(R.id.commentsText);
        cardViewShare = this.findViewById(R.id.CardViewShare);
        connectButton = this.findViewById(R.id.btnConnect);
        flagImage = this.findViewById(R.id.imageFlag);
        countryText = this.findViewById(R.id.textCountry);
        connectingProgress = this.findViewById(R.id.serverConnectingProgress);
        connectionStatusText = this.findViewById(R.id.tv_connection_status);

        warningCard = this.findViewById(R.id.cVWarning);
        ipStatusText = this.findViewById(R.id.tv_one);
        encryptionStatusText = this.findViewById(R.id.tv_two);

        securityIconOne = this.findViewById(R.id.iv_one);
        securityIconTwo = this.findViewById(R.id.iv_two);

        Toolbar toolbar = setupToolbar();
        setTitle(getString(R.string.app_name));

        setupDrawer(toolbar);

        setupNavigation();

        loadInterstitialAd();

        // Shows the disconnect icon whenever a tunnel is active, even while it is still
        // connecting; only a status starting with "Connected" also names the server and shows the
        // button.
        if (restoreConnection()) {
            connectButton.setImageResource(R.drawable.ic_btn_disconnect);
            updateSecurityStatus(true);
            String connectionStatus = VpnStatus.getLastCleanLogMessage(getApplicationContext());
            if (null != connectionStatus && connectionStatus.startsWith("Connected")) {
                connectionStatusText.setText(String.format("Connected to %s", currentServer.getCountryName()));
                connectButton.setVisibility(View.VISIBLE);
            } else if (null != connectionStatus && connectionStatus.startsWith("Waiting 2 ")) {
                // Same "Waiting 2 " handling as onVpnStatusIntent, but without scheduling a retry.
                stopVpn();
            } else {
                connectionStatusText.setText(connectionStatus);
            }
        } else {
            connectButton.setImageResource(R.drawable.ic_btn_connect);
            updateSecurityStatus(false);
        }
    }

    final void loadBannerAd() {
        AdView admobAdView = this.findViewById(R.id.admob_adview);
        admobAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        admobAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
        admobAdView.loadAd(adRequest);
    }

    /**
     * Each call builds a new InterstitialAd and drops the old one; its close listener loads the
     * banner, until showInterstitial replaces that listener.
     */
    final void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadBannerAd();
            }
        });
    }

    /**
     * Returns false if the Base64 config cannot be decoded (a null selectedServer also lands in
     * that catch) or if the OpenVPN parser rejects it. On success, the profile is named after the
     * server's country and added to ProfileManager, where the launcher can find it.
     */
    private boolean prepareVpnProfile() {
        byte[] data;

        try {
            data = Base64.decode(selectedServer.getConfigData(), Base64.DEFAULT);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        ConfigParser cp = new ConfigParser();
        // The reader uses the platform default charset to turn the decoded bytes into config text.
        InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(data));
        try {
            cp.parseConfig(reader);
            vpnProfile = cp.convertProfile();
            vpnProfile.mName = selectedServer.getCountryName();
            ProfileManager.getInstance(this).addProfile(vpnProfile);
            return true;
        } catch (IOException | ConfigParser.ConfigParseError ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Clearing currentServer makes the next restoreConnection fall back to the saved "lastServer"
     * preference if a tunnel is still running.
     */
    private void resetConnection() {
        vpnActive = false;
        connectingProgress.setVisibility(View.INVISIBLE);
        connectionStatusText.setText(R.string.server_not_connected);
        connectButton.setImageResource(R.drawable.ic_btn_connect);
        updateSecurityStatus(false);
        currentServer = null;
    }

    /**
     * The progress bar is shown before parsing and hidden again on failure; on success
     * StartVpnRunnable runs after 500 ms.
     */
    final void startVpnConnection() {
        Log.i("mytag", "prepare vpn");
        connectingProgress.setVisibility(View.VISIBLE);
        if (prepareVpnProfile()) {
            new Handler().postDelayed(new StartVpnRunnable(this), 500);
        } else {
            connectingProgress.setVisibility(View.INVISIBLE);
            Toast.makeText(this, getString(R.string.server_error_loading_profile), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Speed test, IP check and about are posted to the handler rather than run inline, so they
        // start after this callback returns.
        if (menuItem.getItemId() == R.id.nav_speedtest) {
            new Handler().post(new SpeedTestRunnable(this));

        } else if (menuItem.getItemId() == R.id.nav_checkip) {
            new Handler().post(new CheckIpRunnable(this));

        } else if (menuItem.getItemId() == R.id.nav_rate) {
            openStoreListing();
        } else if (menuItem.getItemId() == R.id.nav_aboutus) {

            new Handler().post(new AboutUsRunnable(this));
        } else if (menuItem.getItemId() == R.id.nav_share) {

            // Any failure while building or launching the share chooser is swallowed, so the
            // drawer still closes.
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                        "share app");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " is world best vpn app its Super Faster Free VPN Unlimited Proxy Server lifetime free access https://play.google.com/store/apps/details?" +
                        "id=com.example.vpn");
                startActivity(Intent.createChooser(shareIntent, "choose one"));
            } catch (Exception ignored) {
            }

        } else if (menuItem.getItemId() == R.id.nav_alwayson) {
            AlertDialog.Builder alertBuilder;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // "firstConnected" is written by onActivityResult after the first successful launch,
            // so the settings shortcut is offered only once a connection has been made.
            if (prefs.getBoolean("firstConnected", false)) {
                alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle("Always-On VPN");
                alertBuilder.setMessage("Now you can make VPN connection persistent even after reboot.\n" +
                        "To do so, open system VPN Settings, tap the gear icon for " + getString(R.string.app_name) + " app and turn Always-On option on");
                alertBuilder.setPositiveButton("VPN Settings", new VpnSettingsClickListener(this));
                alertBuilder.setNegativeButton("Close", null);
            } else {
                alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle("Always-On VPN");
                alertBuilder.setMessage("Now you can make VPN connection persistent even after reboot.\n" +
                        "You need to connect to VPN at least once to enable this setting.");
                alertBuilder.setPositiveButton("OK", new AlwaysOnInfoClickListener(this));
            }
            alertBuilder.show();
        }

        // Every branch ends here: the drawer closes and the selection is reported as handled.
        DrawerLayout drawer = this.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are matched only on RESULT_OK; any other result resets the UI unless it came
        // from the server picker (101), so a declined VPN consent (70) clears the connection
        // state.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 70:
                    // Launches the profile built earlier by prepareVpnProfile with the base
                    // context, then records that a connection has been started at least once.
                    VPNLaunchHelper.startOpenVpn(vpnProfile, getBaseContext());
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                    prefs.edit().putBoolean("firstConnected", true).apply();
                    break;
                case 101:
                    if (data != null) {
                        selectedServer = (Server) data.getSerializableExtra("server");
                        // The flag drawable is looked up by the lowercased country code used as a
                        // resource name, for example "de" for "DE".
                        flagImage.setImageResource(getResources().getIdentifier(selectedServer.getCountryCode().toLowerCase(), "drawable", getPackageName()));
                        countryText.setText(selectedServer.getCountryName());
                    }
                    break;
            }
        } else if (requestCode != 101) {
            resetConnection();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefFirstLaunch = PreferenceManager.getDefaultSharedPreferences(this);
        // A first launch hands off to StepActivity and finishes without setting a layout, so no
        // views, ads or receiver are set up on that path.
        if (prefFirstLaunch.getBoolean("is_first_launch", true)) {
            startActivity(new Intent(this, StepActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_main_2);
            MobileAds.initialize(this, getString(R.string.admob_app_id));
            bindViews();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            final long lastRequestTime = prefs.getLong("lastRequestTime", 0L);
            // Refresh the server list at most every two hours
            if (System.currentTimeMillis() - lastRequestTime > AlarmManager.INTERVAL_HOUR * 2) {
                downloadServerList();
            } else {
                showLoadingState();
            }

            cardViewShare.setOnClickListener(new CardViewShareClickListener(this));
            connectButton.setOnClickListener(new ConnectClickListener(this));
            statusReceiver = new VpnStatusReceiver(this);
            // Status broadcasts from the OpenVPN service reach onVpnStatusIntent through
            // VpnStatusReceiver.
            registerReceiver(statusReceiver, new IntentFilter("de.blinkt.openvpn.VPN_STATUS"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The first-launch path never registers the receiver, so unregistering can fail; the catch
        // keeps onDestroy from crashing.
        try {
            unregisterReceiver(statusReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // The bound flag comes from the bindService result in onResume, so only a binding that
        // actually took place is released.
        if (bound) {
            bound = false;
            unbindService(serviceConnection);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;

        Intent service = new Intent(this, OpenVPNService.class);
        service.setAction("de.blinkt.openvpn.START_SERVICE");
        // BIND_AUTO_CREATE starts the OpenVPN service if it is not running; the connection
        // callback is VpnServiceConnection.
        bound = bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);

        // An active tunnel shows the connected controls and is checked again after one second,
        // because the service may stop just after binding; the early return skips the disconnected
        // defaults below.
        if (restoreConnection()) {
            Log.i("mytag", "check status true");
            connectionStatusText.setVisibility(View.VISIBLE);
            connectButton.setVisibility(View.VISIBLE);
            vpnActive = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!restoreConnection()) resetConnection();
                }
            }, 1000);
            return;
        } else {
            Log.i("mytag", "check status false");
        }
        vpnActive = false;
        connectButton.setImageResource(R.drawable.ic_btn_connect);
        updateSecurityStatus(false);
        connectionStatusText.setText(R.string.server_not_connected);
    }

    /**
     * Initialized with the other fields when the activity is built, so it exists before the first
     * onResume binds with it.
     */
    private ServiceConnection serviceConnection = new VpnServiceConnection(this);
}
