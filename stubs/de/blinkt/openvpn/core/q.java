/*
 * Stand-in for the OpenVPN core's profile manager (the core is served by no registry): keeps the
 * profile that OpenVPNService starts with.
 */
package de.blinkt.openvpn.core;

import android.content.Context;

public class q {
    private static final q manager = new q();
    c.a.a.b_2 profile;

    /** The profile manager. */
    public static q b(Context context) {
        return manager;
    }

    /** Keeps the profile to start. */
    public void a(c.a.a.b_2 profile) {
        this.profile = profile;
    }

    /** Records that no profile is connected. */
    public static void d(Context context) {
        manager.profile = null;
    }
}
