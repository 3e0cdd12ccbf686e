// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK 19.x). The ad service needs
// Google Play services and the network, which are not available here. Holds the request's test devices.
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AdRequest {

    /** Error code the stand-in reports for every load: the ad server cannot be reached. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private final Set<String> testDevices;

    private AdRequest(Builder builder) {
        this.testDevices = Collections.unmodifiableSet(new HashSet<>(builder.testDevices));
    }

    /** Stand-in only: the device ids added with addTestDevice. */
    public Set<String> getTestDevices() {
        return testDevices;
    }

    /**
     * Only addTestDevice here; the SDK's builder also takes other options, such as addKeyword.
     */
    public static final class Builder {
        private final Set<String> testDevices = new HashSet<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
