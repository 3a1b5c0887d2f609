/*
 * Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap.
 * Why: maps is served only as an AndroidX build that the support-library code can't host, and it needs the
 * Play services app, which can't run here. This map draws nothing (SupportMapFragment shows a plain view);
 * it keeps the camera position, the markers, the padding and the camera listener it is given. When
 * animateCamera moves the camera, the camera listener hears the new position (at once: there is no
 * animation to wait for); a camera that stays where it is calls nobody.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnCameraChangeListener {

        void onCameraChange(CameraPosition position);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private OnCameraChangeListener cameraChangeListener;
    private final int[] padding = new int[4];

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void animateCamera(CameraUpdate update) {
        CameraPosition moved = update.applyTo(camera);
        if (moved.target.latitude == camera.target.latitude && moved.target.longitude == camera.target.longitude
                && moved.zoom == camera.zoom) {
            return;
        }
        camera = moved;
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
    }
}
