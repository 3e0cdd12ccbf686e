// Stand-in for com.onesignal.OneSignal (OneSignal Android SDK 3.x). The push service needs Google Play
// services (FCM) and the OneSignal servers, which are not available here. Tags and the external user
// id are kept in memory for the process (sendTag/getTags work as the device's tag store: an empty value
// deletes the tag); the init builder keeps the NotificationOpenedHandler. Since no push can arrive,
// simulateNotificationOpened (stand-in only, it exists for tests) plays the part of a tapped
// notification. getTags answers on the main thread, after the call returns.
package com.onesignal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public static class Builder {
        private NotificationOpenedHandler openedHandler;

        private Builder(Context context) {
            if (context == null) {
                throw new NullPointerException("context must not be null");
            }
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.openedHandler = handler;
            return this;
        }

        /**
         * The option is ignored here; the SDK uses it to choose how a notification is shown while
         * the app is in front.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        /**
         * Ignored here; in the SDK, true unsubscribes the device from push when the user turns
         * notifications off.
         */
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        /**
         * Only stores the handler; the SDK's init also starts the push service and registers the
         * device.
         */
        public void init() {
            synchronized (OneSignal.class) {
                notificationOpenedHandler = openedHandler;
            }
        }
    }

    private static final Map<String, String> tags = new LinkedHashMap<>();
    private static NotificationOpenedHandler notificationOpenedHandler;
    private static String externalUserId;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static void sendTag(String key, String value) {
        synchronized (OneSignal.class) {
            if (value == null || value.isEmpty()) {
                tags.remove(key);
            } else {
                tags.put(key, value);
            }
        }
    }

    public static void getTags(final GetTagsHandler handler) {
        new Handler(Looper.getMainLooper()).post(() -> handler.tagsAvailable(currentTags()));
    }

    public static void setExternalUserId(String externalId) {
        synchronized (OneSignal.class) {
            externalUserId = externalId;
        }
    }

    private static synchronized JSONObject currentTags() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> tag : tags.entrySet()) {
                json.put(tag.getKey(), tag.getValue());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** Stand-in only, for tests: the external user id last set. */
    public static synchronized String getExternalUserIdForTests() {
        return externalUserId;
    }

    /**
     * Stand-in only, it exists for tests: the user taps a notification carrying this custom data
     * (may be null). The handler registered through startInit(...).init() gets the open result;
     * returns false when no handler is registered.
     */
    public static boolean simulateNotificationOpened(JSONObject additionalData) {
        NotificationOpenedHandler handler;
        synchronized (OneSignal.class) {
            handler = notificationOpenedHandler;
        }
        if (handler == null) {
            return false;
        }
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.additionalData = additionalData;
        OSNotification notification = new OSNotification();
        notification.payload = payload;
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification;
        handler.notificationOpened(result);
        return true;
    }

    /** Stand-in only, for tests: forget tags, external id and handler. */
    public static synchronized void resetForTests() {
        tags.clear();
        externalUserId = null;
        notificationOpenedHandler = null;
    }
}
