/*
 * Stand-in for the OpenVPN core's starter (the core is served by no registry): starts
 * OpenVPNService with a profile.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

public class s {
    public static void a(c.a.a.b_2 profile, Context context) {
        q.b(context).a(profile);
        context.startService(new Intent(context, OpenVPNService.class));
    }
}
