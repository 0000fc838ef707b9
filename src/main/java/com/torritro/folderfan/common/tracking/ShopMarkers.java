/*
 * Places shop markers on a Google map and computes display positions for shops that share exact
 * coordinates. getShopOffsets first groups shops whose latitude and longitude match the first shop
 * of a group. It then nudges every shop after the first in each multi-shop group, so their markers
 * do not sit on top of each other. The result maps shop id to a shifted LatLng, and shops absent
 * from the map keep their own location.
 */
package com.torritro.folderfan.common.tracking;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torritro.folderfan.api.models.Shop;
import com.torritro.folderfan.api.models.ShopLocation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ShopMarkers {
    public static final ShopMarkers INSTANCE = new ShopMarkers();

    private ShopMarkers() {
    }

    /**
     * Default-argument entry point: bit 4 of i drops the bitmap and bit 8 drops the title, both
     * falling back to null before the call is passed to addMarker.
     */
    public static Marker addMarkerWithDefaults$default(ShopMarkers shopMarkers, GoogleMap map, LatLng latLng, Bitmap bitmap, String str, int i, Object obj) {
        if ((i & 4) != 0) {
            bitmap = null;
        }
        if ((i & 8) != 0) {
            str = null;
        }
        return shopMarkers.addMarker(map, latLng, bitmap, str);
    }

    private final Map<String, LatLng> offsetOverlappingShops(List<? extends List<Shop>> groupedShops) {
        Map<String, LatLng> offsetMap = new LinkedHashMap<>();
        List<List<Shop>> overlappingGroups = new ArrayList<>();
        for (List<Shop> group : groupedShops) {
            if (group.size() > 1) {
                overlappingGroups.add(group);
            }
        }
        for (List<Shop> it : overlappingGroups) {
            int index = 0;
            for (Shop it2 : it) {
                int index2 = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                Shop shop = it2;
                // the first shop keeps its position, the others are shifted slightly apart
                if (index > 0) {
                    // The shift grows with position in the group and applies to both axes: the
                    // second shop moves by 0.00005 degrees, the third by 0.0001. A missing
                    // location or coordinate is taken as 0.0 before the shift.
                    double offset = index * 5.0E-5d;
                    ShopLocation location = shop.getLocation();
                    Double lat;
                    double d2 = (location == null || (lat = location.getLat()) == null) ? 0.0d : lat;
                    ShopLocation location2 = shop.getLocation();
                    Double lng;
                    offsetMap.put(shop.getId(), new LatLng(offset + d2, offset + ((location2 == null || (lng = location2.getLng()) == null) ? 0.0d : lng)));
                }
                index = index2;
            }
        }
        return offsetMap;
    }

    private final List<List<Shop>> groupNearbyShops(List<Shop> shops) {
        List<List<Shop>> groups = new ArrayList<>();
        for (Shop it : shops) {
            boolean added = false;
            for (List<Shop> it2 : groups) {
                // Each shop is compared only with a group's first shop, using exact equality, and
                // two null coordinates count as equal. Group heads all differ from each other, so
                // each shop ends up in exactly one group.
                if (isSameLocation(it2.get(0).getLocation(), it.getLocation())) {
                    it2.add(it);
                    added = true;
                }
            }
            if (!added) {
                groups.add(CollectionsKt.mutableListOf(it));
            }
        }
        return groups;
    }

    public final Marker addMarker(GoogleMap map, LatLng latLng, Bitmap bitmap, String title) {
        Intrinsics.checkNotNullParameter(map, "map");
        Intrinsics.checkNotNullParameter(latLng, "latLng");
        // The marker is visible and cannot be dragged. The title may be null, and without a bitmap
        // the map's default icon is used.
        MarkerOptions markerOptions = new MarkerOptions().visible(true).draggable(false).position(latLng).title(title);
        if (bitmap != null) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        }
        Marker addMarker = map.addMarker(markerOptions);
        Intrinsics.checkNotNullExpressionValue(addMarker, "map.addMarker(MarkerOpti\u2026     }\n                })");
        return addMarker;
    }

    public final Map<String, LatLng> getShopOffsets(List<Shop> shops) {
        Intrinsics.checkNotNullParameter(shops, "shops");
        return offsetOverlappingShops(groupNearbyShops(shops));
    }

    private final boolean isSameLocation(ShopLocation $this$isSameLocation, ShopLocation other) {
        Double lat1 = $this$isSameLocation != null ? $this$isSameLocation.getLat() : null;
        Double lat2 = other != null ? other.getLat() : null;
        // Latitudes are compared first, and longitudes are checked only when the latitudes match.
        if (Intrinsics.areEqual(lat1, lat2)) {
            Double lng1 = $this$isSameLocation != null ? $this$isSameLocation.getLng() : null;
            Double lng2 = other != null ? other.getLng() : null;
            if (Intrinsics.areEqual(lng1, lng2)) {
                return true;
            }
        }
        return false;
    }
}
