/*
 * Stand-in for the OpenVPN core's VPN profile (the core is served by no registry): the remote that
 * the config parser de.blinkt.openvpn.core.ConfigParser read, and the profile's name.
 */
package de.blinkt.openvpn;

public class VpnProfile {
    /** The profile's name. */
    public String mName;
    public String host;
    public int port;
    public String protocol;
}
