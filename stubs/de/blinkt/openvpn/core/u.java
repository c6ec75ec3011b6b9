/*
 * Stand-in for the OpenVPN core's status keeper (the core is served by no registry): the last
 * state that the core recorded, as a text and a level.
 */
package de.blinkt.openvpn.core;

import android.content.Context;

public class u {
    private static String message = "";
    private static int messageId;
    private static b_2 level = b_2.LEVEL_NOTCONNECTED;

    /** Connection levels. */
    public enum b_2 {
        LEVEL_CONNECTED,
        LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
        LEVEL_WAITING_FOR_USER_INPUT,
        LEVEL_NOTCONNECTED
    }

    /** Records a state: its name, a text, a string resource put before the text (0: none) and its level. */
    public static synchronized void a(String state, String message, int messageId, b_2 level) {
        u.message = message;
        u.messageId = messageId;
        u.level = level;
    }

    /** Records an error, given as a string resource. */
    public static void a(int messageId) {
        a("NOPROCESS", "", messageId, b_2.LEVEL_NOTCONNECTED);
    }

    /** The text of the last state. */
    public static synchronized String a(Context context) {
        return (messageId == 0 ? "" : context.getString(messageId)) + message;
    }

    /** Whether a VPN is up or on its way. */
    public static synchronized boolean c() {
        return level == b_2.LEVEL_CONNECTED || level == b_2.LEVEL_CONNECTING_NO_SERVER_REPLY_YET;
    }
}
