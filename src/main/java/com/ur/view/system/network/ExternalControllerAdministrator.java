/*
 * Uses the system script for networking. It parses the output of network-get into NetworkSettings
 * and passes the settings to network-set as arguments in a fixed order. A failed get still yields
 * a settings object built from any lines that were printed.
 */
package com.ur.view.system.network;

import com.ur.view.system.SystemScript;

/**
 * Has the machine's network administered outside the program, by the system script: network-get
 * prints the settings as key=value lines, network-set takes mode, address, mask, gateway and dns.
 */
public class ExternalControllerAdministrator implements NetworkingService {

    @Override
    public NetworkSettings getNetworkSettings() {
        NetworkSettings result = new NetworkSettings();
        for (String line : SystemScript.run("network-get").output) {
            int at = line.indexOf('=');
            if (at < 0) {
                continue;
            }
            String key = line.substring(0, at).trim();
            String value = line.substring(at + 1).trim();
            if (key.equals("mode")) {
                // Matched ignoring case, so "dhcp" gives DHCP; an unmatched value leaves mode as
                // NetworkSettings set it.
                for (Mode each : Mode.values()) {
                    if (each.name().equalsIgnoreCase(value)) {
                        result.mode = each;
                    }
                }
            } else if (key.equals("address")) {
                result.address = value;
            } else if (key.equals("mask")) {
                result.mask = value;
            } else if (key.equals("gateway")) {
                result.gateway = value;
            } else if (key.equals("dns")) {
                result.dns = value;
            }
        }
        return result;
    }

    @Override
    public boolean applyNetworkSettings(NetworkSettings settings) {
        // The mode is sent in lower case, followed by address, mask, gateway and dns in that
        // order; true only when the script exits with 0.
        return SystemScript.run("network-set", settings.mode.name().toLowerCase(), settings.address, settings.mask,
                settings.gateway, settings.dns).succeeded;
    }
}
