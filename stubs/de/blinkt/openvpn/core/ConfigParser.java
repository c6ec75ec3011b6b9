/*
 * Stand-in for the OpenVPN core's config parser (the core is served by no registry): reads the
 * options "remote HOST [PORT] [PROTO]", "port" and "proto" of an OpenVPN config; other options,
 * comments and inline blocks such as <ca>...</ca> are passed over.
 */
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class ConfigParser {
    private final VpnProfile profile = new VpnProfile();

    /** A config that can't be used. */
    public static class ConfigParseError extends Exception {
        ConfigParseError(String message) {
            super(message);
        }
    }

    /** Reads a config. */
    public void parseConfig(Reader config) throws IOException, ConfigParseError {
        BufferedReader lines = new BufferedReader(config);
        String port = "1194", protocol = "udp", remotePort = null, remoteProtocol = null;
        String block = null;
        for (String line; (line = lines.readLine()) != null; ) {
            line = line.trim();
            if (block != null) {
                if (line.equals("</" + block + ">")) block = null;
            } else if (line.startsWith("<") && line.endsWith(">")) {
                block = line.substring(1, line.length() - 1);
            } else if (!line.isEmpty() && !line.startsWith("#") && !line.startsWith(";")) {
                String[] words = line.split("\\s+");
                if (words[0].equals("remote") && words.length > 1) {
                    profile.host = words[1];
                    remotePort = words.length > 2 ? words[2] : null;
                    remoteProtocol = words.length > 3 ? words[3] : null;
                } else if (words[0].equals("port") && words.length > 1) {
                    port = words[1];
                } else if (words[0].equals("proto") && words.length > 1) {
                    protocol = words[1];
                }
            }
        }
        if (profile.host == null) throw new ConfigParseError("the config names no remote");
        try {
            profile.port = Integer.parseInt(remotePort != null ? remotePort : port);
        } catch (NumberFormatException e) {
            throw new ConfigParseError("bad port: " + e.getMessage());
        }
        profile.protocol = remoteProtocol != null ? remoteProtocol : protocol;
    }

    /** The profile of the config read. */
    public VpnProfile convertProfile() {
        return profile;
    }
}
