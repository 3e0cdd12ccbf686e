// Stand-in for com.androidmapsextensions.SupportMapFragment (Android Maps Extensions 2.4). The library
// wraps the Google Maps SDK, which needs Google Play services and cannot run here. A plain Fragment
// whose view is a stand-in com.google.android.gms.maps.MapView; getExtendedMapAsync hands the wrapped
// map to the callback on the main thread once the view exists (calls made earlier wait for it).
package com.androidmapsextensions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no getMapAsync; the library fragment inherits it from the Google SupportMapFragment.
 */
public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private MapView mapView;
    private GoogleMap extendedMap;

    /**
     * The library also has newInstance(GoogleMapOptions); only the no-argument form exists here.
     */
    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public void getExtendedMapAsync(OnMapReadyCallback callback) {
        if (callback == null) {
            throw new NullPointerException("callback must not be null.");
        }
        if (mapView == null) {
            pending.add(callback);
        } else {
            request(callback);
        }
    }

    private void request(final OnMapReadyCallback callback) {
        mapView.getMapAsync(map -> {
            if (extendedMap == null) {
                extendedMap = new GoogleMap(map);
            }
            callback.onMapReady(extendedMap);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext());
        mapView.onCreate(savedInstanceState);
        for (OnMapReadyCallback callback : pending) {
            request(callback);
        }
        pending.clear();
        return mapView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        if (mapView != null) mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mapView != null) mapView.onStop();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) mapView.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) mapView.onDestroy();
        mapView = null;
        extendedMap = null;
        super.onDestroyView();
    }
}
