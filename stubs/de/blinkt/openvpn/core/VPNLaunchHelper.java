/*
 * Stand-in for the OpenVPN core's starter (the core is served by no registry): starts
 * OpenVPNService with a profile.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import de.blinkt.openvpn.VpnProfile;

public class VPNLaunchHelper {
    public static void startOpenVpn(VpnProfile profile, Context context) {
        ProfileManager.getInstance(context).addProfile(profile);
        context.startService(new Intent(context, OpenVPNService.class));
    }
}
