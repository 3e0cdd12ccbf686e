/*
 * Status fields plus one system version object and a list of per-user version entries.
 */
package aero.followme.data.remote.followme.model.response;

import aero.followme.data.remote.followme.model.SystemVersionDTO;
import aero.followme.data.remote.followme.model.UserVersionDTO;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VersionsResponse extends GeneralResponse {

    /**
     * Filled by Gson from the SystemVersion key rather than from the field name.
     */
    @SerializedName("SystemVersion")
    public SystemVersionDTO systemVersion;

    /**
     * Filled by Gson from the UserVersions key; the field name differs, so the annotation alone
     * ties it to the JSON.
     */
    @SerializedName("UserVersions")
    public List<UserVersionDTO> userUpdateDates;

}
