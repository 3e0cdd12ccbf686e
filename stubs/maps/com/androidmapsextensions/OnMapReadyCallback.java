// Stand-in for com.androidmapsextensions.OnMapReadyCallback (Android Maps Extensions 2.4). The library
// wraps the Google Maps SDK, which needs Google Play services and cannot run here.
package com.androidmapsextensions;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
