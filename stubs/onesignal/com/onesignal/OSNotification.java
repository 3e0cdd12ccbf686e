// Stand-in for com.onesignal.OSNotification (OneSignal Android SDK 3.x). The push service needs Google
// Play services (FCM) and the OneSignal servers, which are not available here.
package com.onesignal;

public class OSNotification {

    public OSNotificationPayload payload;
}
