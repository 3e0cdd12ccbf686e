/*
 * Gson data holder for a general aircraft entry: an id, a code and a name, each bound to a
 * capitalised JSON key, with pass-through getters and setters.
 */
package aero.followme.data.remote.followme.model;

import com.google.gson.annotations.SerializedName;

public class GeneralAircraftDTO {

    /**
     * A primitive long, so it is 0 when absent.
     */
    @SerializedName("Id")
    private long id;
    @SerializedName("Code")
    private String code;
    @SerializedName("Name")
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
