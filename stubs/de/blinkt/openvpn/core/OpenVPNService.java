/*
 * Stand-in for the OpenVPN core's VPN service (the core is served by no registry). The tunnel is a
 * device and is not rebuilt: with the profile that ProfileManager keeps, it resolves the remote and
 * opens a TCP connection to it, records each step in VpnStatus and broadcasts it as
 * de.blinkt.openvpn.VPN_STATUS.
 */
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.VpnStatus.ConnectionStatus;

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
        final VpnProfile profile = ProfileManager.getInstance(this).profile;
        if (profile != null) {
            new Thread(() -> connect(profile)).start();
        }
        return START_NOT_STICKY;
    }

    private void connect(VpnProfile profile) {
        Socket socket = new Socket();
        connection = socket;
        report("RESOLVE", "Resolving host names", ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        try {
            InetSocketAddress remote = new InetSocketAddress(profile.host, profile.port);
            report("TCP_CONNECT", "Connecting to " + profile.host + ":" + profile.port + " (" + profile.protocol + ")",
                    ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
            socket.connect(remote, 5000);
            report("CONNECTED", "Connected to " + profile.host + ":" + profile.port, ConnectionStatus.LEVEL_CONNECTED);
        } catch (IOException e) {
            if (connection == socket) {
                report("RECONNECTING", "Waiting 2 seconds before trying again: " + e.getMessage(),
                        ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
            }
        }
    }

    private void report(String state, String message, ConnectionStatus level) {
        VpnStatus.updateStateString(state, message, 0, level);
        sendBroadcast(new Intent("de.blinkt.openvpn.VPN_STATUS")
                .putExtra("status", level.name())
                .putExtra("detailstatus", state));
    }

    /** The running connection's controller. */
    public OpenVPNService getManagement() {
        return this;
    }

    /** Stops the connection. */
    public void stopVPN(boolean replaceConnection) {
        Socket socket = connection;
        connection = null;
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        report("NOPROCESS", "Not connected", ConnectionStatus.LEVEL_NOTCONNECTED);
        stopSelf();
    }
}
