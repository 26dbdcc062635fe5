package com.ur.view.system.network;

/**
 * Reads and sets the machine's network settings.
 */
public interface NetworkingService {

    enum Mode { DHCP, STATIC, DISABLED }

    class NetworkSettings {
        public Mode mode = Mode.DHCP;
        public String address = "";
        public String mask = "";
        public String gateway = "";
        public String dns = "";
    }

    NetworkSettings getNetworkSettings();

    /**
     * @return whether the settings were applied
     */
    boolean applyNetworkSettings(NetworkSettings settings);
}
