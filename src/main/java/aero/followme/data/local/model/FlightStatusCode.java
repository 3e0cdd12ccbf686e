/*
 * Maps two-letter flight status codes to enum constants, each carrying a string resource id for
 * display.
 */
package aero.followme.data.local.model;

import aero.followme.R;

import java.util.HashMap;
import java.util.Map;

public enum FlightStatusCode {
    NO_STATUS("NA", R.string.flight_status_unknown),
    DEPARTED("DP", R.string.flight_status_departed),
    LANDED("LD", R.string.flight_status_landed),
    CANCELLED("CD", R.string.flight_status_cancelled),
    DIVERTED("DV", R.string.flight_status_diverted),
    REROUTED("RT", R.string.flight_status_rerouted);

    private final String code;
    private final int resourceId;
    /**
     * Filled once in the static block from values(); codes must stay unique, or a later constant
     * would replace an earlier one.
     */
    private static Map<String, FlightStatusCode> lookup = new HashMap<>();

    static {
        for (FlightStatusCode fsc : FlightStatusCode.values()) {
            lookup.put(fsc.getCode(), fsc);
        }
    }

    private FlightStatusCode(String code, int res) {
        this.code = code;
        this.resourceId = res;
    }

    public static FlightStatusCode get(String code) {
        // Unknown and null codes both yield NO_STATUS: get("LD") gives LANDED, while get("XX")
        // gives NO_STATUS.
        return lookup.getOrDefault(code, NO_STATUS);
    }

    public String getCode() {
        return code;
    }

    public int getResourceId() {
        return resourceId;
    }
}
