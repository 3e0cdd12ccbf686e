// Stand-in for com.onesignal.OSNotificationPayload (OneSignal Android SDK 3.x). The push service needs
// Google Play services (FCM) and the OneSignal servers, which are not available here. The content of a
// received notification; the app reads the custom data.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public JSONObject additionalData;
}
