/*
 * Maps two-letter timing codes for a departure or arrival to enum constants with display string
 * resource ids.
 */
package aero.followme.data.local.model;

import aero.followme.R;

import java.util.HashMap;
import java.util.Map;

public enum FlightTimeStatusCode {
    ON_TIME("OT", R.string.flight_time_status_on_time),
    EARLY("FE", R.string.flight_time_status_early),
    DELAYED("DL", R.string.flight_time_status_delayed),
    NO_STATUS("NO", R.string.flight_time_status_none),
    NEXT_INFORMATION("NI", R.string.flight_time_status_next_info);

    private final String code;
    private final int resourceId;
    /**
     * Built once in the static block; the codes are unique, so each one maps to exactly one
     * constant.
     */
    private static Map<String, FlightTimeStatusCode> lookup = new HashMap<>();

    static {
        for (FlightTimeStatusCode ftsc : FlightTimeStatusCode.values()) {
            lookup.put(ftsc.getCode(), ftsc);
        }
    }

    private FlightTimeStatusCode(String code, int res) {
        this.code = code;
        this.resourceId = res;
    }

    public static FlightTimeStatusCode get(String code) {
        // Example: get("DL") gives DELAYED; an unknown code or null gives NO_STATUS, the same
        // constant that "NO" itself maps to.
        return lookup.getOrDefault(code, NO_STATUS);
    }

    public String getCode() {
        return code;
    }

    public int getResourceId() {
        return resourceId;
    }
}
