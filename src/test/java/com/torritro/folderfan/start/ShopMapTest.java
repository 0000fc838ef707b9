package com.torritro.folderfan.start;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.torritro.allefolders.R;
import com.torritro.folderfan.StubServerTest;
import com.torritro.folderfan.activities.MainActivity;
import com.torritro.folderfan.api.models.Shop;
import com.torritro.folderfan.prefs.AppPreferences;
import com.torritro.folderfan.presenter.settings.location.Address;
import com.torritro.folderfan.presenter.settings.map.MapActivity;

import ai.cyrifen.sdk.core.PlayServicesShadows;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

/** The shop map, from the home's drawer item "Shops nearby": the shops of the shown area as markers, a tapped one's in the list below. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2000dp",
        shadows = {MapShadows.MapFragment.class, MapShadows.Map.class, MapShadows.Camera.class, MapShadows.Update.class,
                MapShadows.Ui.class, MapShadows.ProjectionShadow.class, MapShadows.Descriptors.class, MapShadows.MarkerShadow.class,
                PlayServicesShadows.FusedLocation.class, ShadowImagePipelineConfig.class},
        instrumentedPackages = {MapShadows.MAPS, PlayServicesShadows.LOCATION, ShadowImagePipelineConfig.CONFIG})
public class ShopMapTest extends StubServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        Host.newProcess();
        MapShadows.map = null;
    }

    @Test
    public void theMapAsksForTheLocationShowsTheShopsAroundTheDeviceAndAfterADragAndListsATappedShop() throws Exception {
        MapActivity screen = openMap();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(List.of(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), List.of(asked.requestedPermissions));

        // The user allows it; the device is in Gent, by the Groenmarkt.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location(51.0545, 3.7180));
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        // A shop gets its marker once its icon is loaded from the server.
        MapShadows.Map map = shownMap();
        Host.await(() -> shopsOn(map).equals(List.of("Groenmarkt")));

        // Dragged to Antwerpen: the shops there; a tapped marker lists the shops of its name, nearest first.
        map.drag(new LatLng(51.2190, 4.4020));
        Host.await(() -> shopsOn(map).equals(List.of("Bakkerij Zon")));
        map.tap(map.markers.get(0));
        View sheet = screen.findViewById(R.id.nearby_shops);
        Host.await(() -> Host.texts(sheet).contains("Bakkerij Zon"));
        assertEquals(List.of("Bakkerij Zon", "Meir 12", "2000 Antwerpen", "0.1 km"), Host.texts(sheet));
    }

    @Test
    public void withAnAddressSavedTheMapShowsTheShopsAroundItNotAroundTheDevice() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location(51.0545, 3.7180));
        new AppPreferences(app).setAddress(new Address(51.2186, 4.4011, "Groenplaats", null, "BE", "2000"));
        openMap();
        MapShadows.Map map = shownMap();
        Host.await(() -> shopsOn(map).equals(List.of("Bakkerij Zon")));
    }

    private static MapActivity openMap() throws Exception {
        MainActivity home = Host.home("NEW_BROCHURES");
        Host.chooseInDrawer(home, "Shops nearby");
        return Host.launch(Host.nextStarted(home));
    }

    private static MapShadows.Map shownMap() {
        return Host.await(() -> MapShadows.map == null ? null : Shadow.extract(MapShadows.map));
    }

    /** The names of the shops that the map's markers stand for. */
    private static List<String> shopsOn(MapShadows.Map map) {
        return map.markers.stream().map(marker -> ((Shop) marker.getTag()).getName()).collect(Collectors.toList());
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
