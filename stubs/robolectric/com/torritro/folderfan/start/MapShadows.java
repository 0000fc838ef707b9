// Stand-in for the Play services map on this host (Robolectric shadows, on the tests' class path only):
// Google's map drawing is not rebuilt; the map is ready at once and keeps its camera and markers.
package com.torritro.folderfan.start;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Robolectric has no Play services app, whose code draws Google's maps: these shadows play its
 * part for the shop map. The map is ready as soon as it is asked for, shows a fixed span of degrees
 * around its camera, keeps its markers and hands the user's gestures (a drag, a marker tap) to the
 * listeners the screen set. Use all of them, with {@code instrumentedPackages = MapShadows.MAPS}.
 */
public final class MapShadows {
    public static final String MAPS = "com.google.android.gms.maps";

    /** Half the visible span of the map, in degrees. */
    private static final double SPAN = 0.01;

    /** The map the screen was given last. */
    public static GoogleMap map;

    private MapShadows() {
    }

    @Implements(SupportMapFragment.class)
    public static class MapFragment {
        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            map = Shadow.newInstanceOf(GoogleMap.class);
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
        }
    }

    @Implements(GoogleMap.class)
    public static class Map {
        private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 16, 0, 0);
        public final List<Marker> markers = new ArrayList<>();
        private GoogleMap.OnMarkerClickListener markerClicks;
        private GoogleMap.OnCameraIdleListener idle;
        private GoogleMap.OnCameraMoveStartedListener moves;

        /** The user drags the map to the point. */
        public void drag(LatLng to) {
            moves.onCameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
            camera = new CameraPosition(to, camera.zoom, 0, 0);
            idle.onCameraIdle();
        }

        /** The user taps the marker. */
        public void tap(Marker marker) {
            markerClicks.onMarkerClick(marker);
        }

        @Implementation
        protected void animateCamera(CameraUpdate update, GoogleMap.CancelableCallback callback) {
            camera = ((Update) Shadow.extract(update)).position;
            new Handler(Looper.getMainLooper()).post(callback::onFinish);
        }

        @Implementation
        protected void moveCamera(CameraUpdate update) {
            camera = ((Update) Shadow.extract(update)).position;
        }

        @Implementation
        protected CameraPosition getCameraPosition() {
            return camera;
        }

        @Implementation
        protected Projection getProjection() {
            Projection projection = Shadow.newInstanceOf(Projection.class);
            LatLng at = camera.target;
            ((ProjectionShadow) Shadow.extract(projection)).bounds = new LatLngBounds(
                    new LatLng(at.latitude - SPAN, at.longitude - SPAN), new LatLng(at.latitude + SPAN, at.longitude + SPAN));
            return projection;
        }

        @Implementation
        protected UiSettings getUiSettings() {
            return Shadow.newInstanceOf(UiSettings.class);
        }

        @Implementation
        protected Marker addMarker(MarkerOptions options) {
            Marker marker = Shadow.newInstanceOf(Marker.class);
            markers.add(marker);
            return marker;
        }

        @Implementation
        protected void clear() {
            markers.clear();
        }

        @Implementation
        protected void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
            markerClicks = listener;
        }

        @Implementation
        protected void setOnCameraIdleListener(GoogleMap.OnCameraIdleListener listener) {
            idle = listener;
        }

        @Implementation
        protected void setOnCameraMoveStartedListener(GoogleMap.OnCameraMoveStartedListener listener) {
            moves = listener;
        }

        @Implementation
        protected void setOnMapClickListener(GoogleMap.OnMapClickListener listener) {
        }

        @Implementation
        protected void setMaxZoomPreference(float zoom) {
        }

        @Implementation
        protected void setMinZoomPreference(float zoom) {
        }

        @Implementation
        protected void setBuildingsEnabled(boolean enabled) {
        }

        @Implementation
        protected void setPadding(int left, int top, int right, int bottom) {
        }
    }

    @Implements(CameraUpdateFactory.class)
    public static class Camera {
        @Implementation
        protected static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
            return newCameraPosition(new CameraPosition(target, zoom, 0, 0));
        }

        @Implementation
        protected static CameraUpdate newCameraPosition(CameraPosition position) {
            CameraUpdate update = Shadow.newInstanceOf(CameraUpdate.class);
            ((Update) Shadow.extract(update)).position = position;
            return update;
        }
    }

    @Implements(CameraUpdate.class)
    public static class Update {
        CameraPosition position;
    }

    @Implements(UiSettings.class)
    public static class Ui {
        @Implementation
        protected void setMapToolbarEnabled(boolean enabled) {
        }
    }

    @Implements(Projection.class)
    public static class ProjectionShadow {
        LatLngBounds bounds;

        @Implementation
        protected VisibleRegion getVisibleRegion() {
            return new VisibleRegion(bounds.southwest, new LatLng(bounds.southwest.latitude, bounds.northeast.longitude),
                    new LatLng(bounds.northeast.latitude, bounds.southwest.longitude), bounds.northeast, bounds);
        }
    }

    @Implements(BitmapDescriptorFactory.class)
    public static class Descriptors {
        @Implementation
        protected static BitmapDescriptor fromBitmap(Bitmap bitmap) {
            return new BitmapDescriptor(ObjectWrapper.wrap(bitmap));
        }
    }

    @Implements(Marker.class)
    public static class MarkerShadow {
        private Object tag;

        @Implementation
        protected void setTag(Object tag) {
            this.tag = tag;
        }

        @Implementation
        protected Object getTag() {
            return tag;
        }

        /** Logging a marker (its toString) asks for it. */
        @Implementation
        @Override
        public int hashCode() {
            return System.identityHashCode(this);
        }
    }
}
