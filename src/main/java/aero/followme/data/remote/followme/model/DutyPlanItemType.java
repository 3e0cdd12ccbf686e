/*
 * Two-value enum for duty plan items that stores an int code with each constant and maps codes
 * back to constants.
 */
package aero.followme.data.remote.followme.model;

import com.google.gson.annotations.SerializedName;

public enum DutyPlanItemType {

    @SerializedName("0")FlightEvent(0),
    @SerializedName("1")GroundEvent(1);

    private final int value;

    DutyPlanItemType(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }

    /**
     * Scans values() in order and returns the first constant whose code matches, so 1 gives
     * GroundEvent; an unknown code such as 2 gives null.
     */
    public static DutyPlanItemType getEnum(int value) {

        for(DutyPlanItemType dutyPlanItemType : DutyPlanItemType.values()) {
            if(dutyPlanItemType.get() == value) {
                return dutyPlanItemType;
            }
        }
        return null;
    }
}
