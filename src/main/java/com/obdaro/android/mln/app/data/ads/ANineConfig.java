package com.obdaro.android.mln.app.data.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * Amazon A9 settings as read with Gson from the A9_CONFIG setting, for example
 * {"enabled":true,"platformUuid":"..","slots":{"retina_banner":"slot uuid"}}, where slots maps ad
 * type ids to A9 slot ids.
 */
public class ANineConfig {
    /**
     * Disabled, with no slots: the config when A9_CONFIG is absent.
     */
    public static final ANineConfig NULL_CONFIG = new ANineConfig();

    private boolean enabled;
    private String platformUuid;
    private Map<String, String> slots = new HashMap<>();

    public boolean isEnabled() {
        return enabled;
    }

    public String getPlatformUuid() {
        return platformUuid;
    }

    public Map<String, String> getSlots() {
        return slots;
    }
}
