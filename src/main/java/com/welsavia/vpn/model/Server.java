/*
 * Plain data for one VPN server, filled by Gson from JSON fields of the same names and
 * Serializable, so it can be an Intent extra.
 */
package com.welsavia.vpn.model;

import java.io.Serializable;

public class Server implements Serializable {

    private String countryName;
    private String countryCode;
    // The server's OpenVPN config, in base64
    private String configData;

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getConfigData() {
        return configData;
    }
}
