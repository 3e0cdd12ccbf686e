// Stand-in for com.onesignal.OSNotificationOpenResult (OneSignal Android SDK 3.x). The push service
// needs Google Play services (FCM) and the OneSignal servers, which are not available here. What the
// NotificationOpenedHandler receives when the user taps a notification.
package com.onesignal;

public class OSNotificationOpenResult {

    public OSNotification notification;
}
