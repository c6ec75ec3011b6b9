/*
 * Stand-in for the OpenVPN core's status keeper (the core is served by no registry): the last
 * state that the core recorded, as a text and a level.
 */
package de.blinkt.openvpn.core;

import android.content.Context;

public class VpnStatus {
    private static String message = "";
    private static int messageId;
    private static ConnectionStatus level = ConnectionStatus.LEVEL_NOTCONNECTED;

    /** Connection levels. */
    public enum ConnectionStatus {
        LEVEL_CONNECTED,
        LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
        LEVEL_WAITING_FOR_USER_INPUT,
        LEVEL_NOTCONNECTED
    }

    /** Records a state: its name, a text, a string resource put before the text (0: none) and its level. */
    public static synchronized void updateStateString(String state, String message, int messageId,
                                                     ConnectionStatus level) {
        VpnStatus.message = message;
        VpnStatus.messageId = messageId;
        VpnStatus.level = level;
    }

    /** Records an error, given as a string resource. */
    public static void logError(int messageId) {
        updateStateString("NOPROCESS", "", messageId, ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    /** The text of the last state. */
    public static synchronized String getLastCleanLogMessage(Context context) {
        return (messageId == 0 ? "" : context.getString(messageId)) + message;
    }

    /** Whether a VPN is up or on its way. */
    public static synchronized boolean isVPNActive() {
        return level == ConnectionStatus.LEVEL_CONNECTED
                || level == ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET;
    }
}
