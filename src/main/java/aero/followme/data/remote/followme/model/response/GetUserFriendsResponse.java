/*
 * Status fields plus a list of users and an invited-friends count.
 */
package aero.followme.data.remote.followme.model.response;

import aero.followme.data.remote.followme.model.UserDTO;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetUserFriendsResponse extends GeneralResponse {

    @SerializedName("Friends")
    public  List<UserDTO> Friends;

    /**
     * Gson fills this private field from the InvitedFriendsCount key despite the different field
     * name, leaving zero when the key is absent.
     */
    @SerializedName("InvitedFriendsCount")
    private int numInvitedFriends;

}
