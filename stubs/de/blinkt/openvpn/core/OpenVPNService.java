/*
 * Stand-in for the OpenVPN core's VPN service (the core is served by no registry). The tunnel is a
 * device and is not rebuilt: with the profile that q keeps, it resolves the remote and opens a TCP
 * connection to it, records each step in u and broadcasts it as de.blinkt.openvpn.VPN_STATUS.
 */
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class OpenVPNService extends Service {
    private volatile Socket connection;

    /** Hands the service to a client that binds it. */
    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final c.a.a.b_2 profile = q.b(this).profile;
        if (profile != null) {
            new Thread(() -> connect(profile)).start();
        }
        return START_NOT_STICKY;
    }

    private void connect(c.a.a.b_2 profile) {
        Socket socket = new Socket();
        connection = socket;
        report("RESOLVE", "Resolving host names", u.b_2.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        try {
            InetSocketAddress remote = new InetSocketAddress(profile.host, profile.port);
            report("TCP_CONNECT", "Connecting to " + profile.host + ":" + profile.port + " (" + profile.protocol + ")",
                    u.b_2.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
            socket.connect(remote, 5000);
            report("CONNECTED", "Connected to " + profile.host + ":" + profile.port, u.b_2.LEVEL_CONNECTED);
        } catch (IOException e) {
            if (connection == socket) {
                report("RECONNECTING", "Waiting 2 seconds before trying again: " + e.getMessage(),
                        u.b_2.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
            }
        }
    }

    private void report(String state, String message, u.b_2 level) {
        u.a(state, message, 0, level);
        sendBroadcast(new Intent("de.blinkt.openvpn.VPN_STATUS")
                .putExtra("status", level.name())
                .putExtra("detailstatus", state));
    }

    /** The running connection's controller. */
    public OpenVPNService b() {
        return this;
    }

    /** Stops the connection. */
    public void a(boolean replaceConnection) {
        Socket socket = connection;
        connection = null;
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        report("NOPROCESS", "Not connected", u.b_2.LEVEL_NOTCONNECTED);
        stopSelf();
    }
}
