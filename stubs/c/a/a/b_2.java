/*
 * Stand-in for the OpenVPN core's VPN profile (the core is served by no registry): the remote that
 * the config parser de.blinkt.openvpn.core.b_2 read, and the profile's name.
 */
package c.a.a;

public class b_2 {
    /** The profile's name. */
    public String g;
    public String host;
    public int port;
    public String protocol;
}
