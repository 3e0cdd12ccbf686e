package aero.followme.data.remote.followme;

import android.content.Context;

public class ServerCodes {

    private Context context;

    public ServerCodes(Context context) {
        this.context = context;
    }

    /*
        Returns the localized SERVICE_CODE_<code> string resource if one exists,
        otherwise the message sent by the server.
     */
    public String getMessage(int serverCode, String serverMessage) {
        // The string is looked up by name at runtime, and getIdentifier returns 0 when no string
        // such as SERVICE_CODE_404 exists.
        int resID = context.getResources().getIdentifier("SERVICE_CODE_" + serverCode, "string", context.getPackageName());

        if (resID != 0) {
            // Repeats the lookup above, so the id passed here equals resID.
            return context.getString(context.getResources().getIdentifier("SERVICE_CODE_" + serverCode,
                    "string", context.getPackageName()));
        }

        return serverMessage;
    }


}
