/*
 * Stand-in for the OpenVPN core's profile manager (the core is served by no registry): keeps the
 * profile that OpenVPNService starts with.
 */
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

public class ProfileManager {
    private static final ProfileManager manager = new ProfileManager();
    VpnProfile profile;

    /** The profile manager. */
    public static ProfileManager getInstance(Context context) {
        return manager;
    }

    /** Keeps the profile to start. */
    public void addProfile(VpnProfile profile) {
        this.profile = profile;
    }

    /** Records that no profile is connected. */
    public static void setConntectedVpnProfileDisconnected(Context context) {
        manager.profile = null;
    }
}
