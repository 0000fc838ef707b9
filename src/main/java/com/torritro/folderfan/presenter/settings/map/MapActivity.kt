/*
 * Shows shops on a Google map with a hideable bottom-sheet list of nearby shops, driven by streams
 * from ShopMapPresenter. onCreate subscribes to those streams: a granted location permission loads
 * the map fragment, and onMapReady then configures the map and asks the presenter to reload and
 * request a location. A location result animates the camera and then searches the visible bounds;
 * shop images become markers, and marker lists fill the sheet. A user gesture sets userMovedMap,
 * which onCameraIdle consumes to search the newly visible area. The sheet's state drives the map's
 * bottom padding, and Back hides the sheet before leaving.
 */
package com.torritro.folderfan.presenter.settings.map

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.jakewharton.rxbinding2.view.RxView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_SETTLING
import com.torritro.allefolders.R
import com.torritro.folderfan.api.models.Shop
import com.torritro.folderfan.api.models.locationLngLat
import com.torritro.folderfan.common.LayoutBinding
import com.torritro.folderfan.common.LocationError
import com.torritro.folderfan.common.PermissionRequester
import com.torritro.folderfan.common.adapter.HolderAdapter
import com.torritro.folderfan.common.base.BaseActivity
import com.torritro.folderfan.common.hotspot.BitmapIconFactory
import com.torritro.folderfan.common.rx.ensureHttpProtocol
import com.torritro.folderfan.common.rx.makeErrorSnackbar
import com.torritro.folderfan.common.rx.makeLinkInText
import com.torritro.folderfan.common.rx.showErrorSnackbar
import com.torritro.folderfan.common.rx.toBitmap
import com.torritro.folderfan.common.tracking.ShareIntents
import com.torritro.folderfan.common.tracking.ShopMarkers
import com.torritro.folderfan.presenter.settings.location.Address
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import kotlinx.android.synthetic.main.activity_map.*
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlin.math.abs
import timber.log.Timber

/**
 * Acts as its own map listener for marker taps, map taps, camera idle and camera move start; these
 * are registered in onMapReady.
 */
class MapActivity : BaseActivity(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener {

    @Inject
    lateinit var presenter: ShopMapPresenter

    /**
     * Stays null until onMapReady runs, and every use goes through a safe call, so map work
     * requested before then is silently skipped.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Only written from the saved state in onCreate and written back in onSaveInstanceState.
     */
    private var lastLocation: Location? = null
    private var cameraPosition: CameraPosition? = null
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<RecyclerView>
    private lateinit var shopsAdapter: HolderAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Set only by gesture-started camera moves and cleared in onCameraIdle, so camera moves made
     * in code do not start an area search there.
     */
    private val userMovedMap = AtomicBoolean()
    /**
     * Emits once per permission grant; onCreate prepends one emission so the permission check also
     * runs at startup.
     */
    private val permissionSubject: FlowableProcessor<Any> = PublishProcessor.create()

    /**
     * The returned Boolean feeds the filter in onCreate; the map is loaded only on true.
     */
    private fun requestLocationPermission() = PermissionRequester.request(
            this, LOCATION_PERMISSION_REQUEST,
            arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION),
            R.string.rationale_location)

    /**
     * Returns true when the sheet was visible and has now been hidden, which lets onBackPressed
     * consume the key instead of finishing.
     */
    private fun collapseBottomSheet(): Boolean {
        return (bottomSheetBehavior.state != STATE_HIDDEN).apply {
            if (this) {
                bottomSheetBehavior.setState(STATE_HIDDEN)
            }
        }
    }

    /**
     * The sheet starts hidden and hideable; its callback keeps the map's bottom padding equal to
     * the visible sheet height so map content stays above it.
     */
    private fun setupBottomSheet() {
        shopsAdapter = HolderAdapter(listOf(
                LayoutBinding(R.layout.item_nearby_shop,
                    { view: View -> ShopViewHolder(view) },
                    ShopItem::class.java)
        ))
        linearLayoutManager = LinearLayoutManager(this@MapActivity)

        nearby_shops.adapter = shopsAdapter
        nearby_shops.layoutManager = linearLayoutManager

        bottomSheetBehavior = BottomSheetBehavior.from(nearby_shops).apply {
            setHideable(true)
            setState(STATE_HIDDEN)

            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // Example: with a sheet 800 px tall and slideOffset -0.25, (1 - 0.25) * 800
                    // gives 600. Padding changes only while settling, and an offset of ±1 gives 0,
                    // which is skipped.
                    val mapPadding = ((1 - abs(slideOffset)) * bottomSheet.height).toInt()
                    if (bottomSheetBehavior.state == STATE_SETTLING && mapPadding > 0) {
                        googleMap?.setPadding(0, 0, 0, mapPadding)
                    }
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        STATE_EXPANDED -> {
                            googleMap?.setPadding(0, 0, 0, bottomSheet.height)
                        }
                        STATE_HIDDEN -> {
                            // Hiding the sheet also hides the shop link that showShopDetails may
                            // have shown.
                            shop_url.visibility = View.GONE

                            googleMap?.setPadding(0, 0, 0, 0)
                        }
                    }
                }
            })
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.map_title)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // This request code is the one passed to startResolutionForResult in onCreate; only a
        // successful resolution retries loading and locating.
        if (requestCode == Launcher.UPDATE_LOCATION_SETTINGS) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.reload()
                presenter.requestLocation()
            }
        }
    }

    override fun onBackPressed() {
        if (!collapseBottomSheet()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)

        setupToolbar()
        setupBottomSheet()

        // Restores values written by onSaveInstanceState under the same keys.
        if (savedInstanceState != null) {
            lastLocation = savedInstanceState.getParcelable<Location>(LAST_LOCATION_KEY)
            cameraPosition = savedInstanceState.getParcelable<CameraPosition>(CAMERA_POSTION_KEY)
        }

        disposables().addAll(
                presenter.showProgress
                        .subscribe(RxView.visibility(base_progress)),

                presenter.locationResult
                        .subscribe { it.startResolutionForResult(this@MapActivity, UPDATE_LOCATION_SETTINGS) },

                permissionSubject
                        .startWith(Any())
                        .map { requestLocationPermission() }
                        .filter { it }
                        .flatMapSingle {
                            // Each permission grant runs loadMap again and calls onMapReady on the
                            // main thread. A second grant therefore reapplies the map settings and
                            // triggers another reload.
                            presenter
                                    .loadMap(supportFragmentManager.findFragmentById(R.id.map_fragment) as SupportMapFragment)
                                    .observeOn(AndroidSchedulers.mainThread())
                        }
                        .subscribe { onMapReady(it) },

                presenter.shopImages
                        .subscribe { placeShopMarkers(it) },

                presenter.markers
                        .subscribe { markers ->
                            shopsAdapter.setItems(markers)

                            // Posting defers measuring until the RecyclerView has laid out the new
                            // items, because adjustSheetPeekHeight reads the attached children.
                            nearby_shops.post { adjustSheetPeekHeight(markers.size) }
                        },

                presenter.location
                        .subscribe { address ->
                            moveCameraToAddress(address)
                        },

                presenter.selectedShop
                        .subscribe { shop ->
                            if (shop.nonEmpty()) {
                                // An empty selection is ignored, which leaves the camera and the
                                // sheet as they are.
                                showShopDetails(shop.get())
                            }
                        },

                presenter.navigation
                        .subscribe { startActivity(ShareIntents.INSTANCE.createNavigationIntent(it)) },

                presenter.shopsProgress
                        .subscribe {
                            // Any emission here is handled as "no shops in range": the sheet is
                            // hidden and the snackbar is shown with duration 0.
                            collapseBottomSheet()
                            showErrorSnackbar(R.string.map_no_shops_in_range, duration = 0)
                        },

                presenter.errors
                        .subscribe { error ->
                            collapseBottomSheet()
                            // Every error hides the sheet first. The two known LocationError cases
                            // get specific messages, and anything else is reported as a network
                            // error.
                            when (error) {
                                LocationError.MANUAL_INTERVENTION_REQUIRED ->
                                    showErrorSnackbar(R.string.location_cannot_get_location_error)

                                LocationError.EMPTY ->
                                    showErrorSnackbar(R.string.map_no_shops_in_range, duration = 0)

                                else ->
                                    makeErrorSnackbar(R.string.network_error).show()
                            }
                        }
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        when {
            // Only a granted location request re-triggers the permission stream, which then loads
            // the map; denials and other request codes go to the superclass.
            requestCode == LOCATION_PERMISSION_REQUEST && PermissionRequester.isGranted(grantResults) -> {
                permissionSubject.onNext(Any())
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putParcelable(LAST_LOCATION_KEY, lastLocation)
        // Saves the live camera position from the map, not the cameraPosition field; it is null if
        // the map never became ready.
        outState.putParcelable(CAMERA_POSTION_KEY, googleMap?.cameraPosition)
    }

    override fun onCameraIdle() {
        Timber.v("Finished camera move ${userMovedMap.get()}")
        // getAndSet makes each gesture produce one search at most. Idle events after animations
        // started in code find the flag false and do nothing.
        if (userMovedMap.getAndSet(false)) {
            googleMap?.let { map ->
                val mapBounds = map.projection?.visibleRegion?.latLngBounds

                if (mapBounds != null) {
                    // The search is centred on the camera target and limited to the bounds
                    // currently visible.
                    presenter.searchArea(map.cameraPosition.target.toAddress(), mapBounds)
                }
            }
        }
    }

    /**
     * Sums the heights of the list's child views to size the collapsed sheet. If any index has no
     * attached child, the elvis return exits the whole method and leaves the sheet unchanged.
     * Example: on a 1080 px wide screen the cap is 1080 / 1.77, giving 610, so three 250 px rows
     * (750) are trimmed to 610.
     */
    private fun adjustSheetPeekHeight(markerCount: Int) {
        if (markerCount > 0) {
            var itemsHeight = 0

            for (index in 0..(shopsAdapter.itemCount - 1)) {
                val nearbyShop = nearby_shops?.getChildAt(index)

                nearbyShop?.measure(View.MeasureSpec.makeMeasureSpec(nearby_shops.width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

                itemsHeight += nearbyShop?.height ?: return
            }

            // Peek height is capped at a 16:9 share of the screen width
            val maxExpandedHeight = (resources.displayMetrics.widthPixels / 1.77).toInt()
            bottomSheetBehavior.setPeekHeight(Math.min(itemsHeight, maxExpandedHeight))
            bottomSheetBehavior.setState(STATE_COLLAPSED)

            // Pads the map by the peek height so markers are not drawn under the collapsed sheet.
            googleMap?.setPadding(0, 0, 0, bottomSheetBehavior.peekHeight)
        } else {
            // With no markers the sheet is hidden instead of collapsed to an empty list.
            collapseBottomSheet()
        }
    }

    override fun onCameraMoveStarted(reason: Int) {
        if (reason == REASON_GESTURE) {
            Timber.v("User moved map")
            userMovedMap.set(true)
        }
    }

    /**
     * Jumps the camera without animation to the shop at zoom 19, inside the 16–20 range set in
     * onMapReady. This move is not a gesture, so it does not start a new area search.
     */
    private fun showShopDetails(shop: Shop) {
        googleMap?.apply {
            moveCamera(CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder().apply {
                        target(locationLngLat(shop.location))
                        zoom(19f)
                    }.build()))
        }

        if (shop.websiteUrl.isNullOrEmpty()) {
            shop_url.visibility = View.GONE
        } else {
            shop_url.text = getString(R.string.map_shop_url_template, shop.websiteUrl)
            // Tapping the link opens the shop's website, with ensureHttpProtocol applied to the
            // URL first.
            shop_url.makeLinkInText(shop.websiteUrl) {
                startActivity(ShareIntents.INSTANCE.createViewIntent(shop.websiteUrl.ensureHttpProtocol()))
            }
            shop_url.visibility = View.VISIBLE
        }
    }

    /**
     * The Shop comes from the tag set in placeShopMarkers. Selecting it leads, through
     * presenter.selectedShop, to showShopDetails.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        Timber.i("Marker onClick [$marker] [${marker?.tag}]")

        (marker?.tag as Shop).apply {
            presenter.selectShop(this)
        }

        // Returning true marks the tap as consumed, so the map skips its default marker behaviour.
        return true
    }

    override fun onMapClick(lng: LatLng) {
        Timber.w("Map onClick $lng")

        // Hiding the sheet makes its callback reset the padding and hide the shop link.
        bottomSheetBehavior.setState(STATE_HIDDEN)
    }

    private fun placeShopMarkers(shopImages: List<Pair<Shop, Bitmap>>) {
        googleMap?.apply {
            // Removes every existing marker before redrawing, so each emission replaces the full
            // set.
            clear()

            val shops = shopImages.map { it.first }
            val shopOffsets = ShopMarkers.INSTANCE.getShopOffsets(shops)
            shopImages.forEach { (shop, image) ->
                val point = shopOffsets[shop.id] ?: locationLngLat(shop.location)

                BitmapIconFactory(resources, WeakReference(image)).toBitmap()
                        .let { icon -> ShopMarkers.INSTANCE.addMarker(this, point, icon, null) }.setTag(shop)
            }
        }
    }

    private fun moveCameraToAddress(address: Address) {
        // Does nothing unless both latitude and longitude are present.
        address.latitude?.let { latitude ->
            address.longitude?.let { longitude ->
                Timber.v("Display map at location $address")

                googleMap?.let { map ->
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 17F),
                            object : GoogleMap.CancelableCallback {
                                // A cancelled animation does not search here. When a gesture
                                // cancels it, userMovedMap is set, so onCameraIdle searches
                                // instead.
                                override fun onCancel() {
                                    Timber.v("Animation camera cancelled")
                                }

                                override fun onFinish() {
                                    Timber.v("Animation camera finished.")
                                    // Searches with the original address and the bounds visible
                                    // once the zoom-17 animation has ended.
                                    googleMap?.projection?.visibleRegion?.latLngBounds?.let { bounds ->
                                        presenter.searchArea(address, bounds)
                                    }
                                }
                            }
                    )

                    cameraPosition = map.cameraPosition
                }
            }
        }
    }

    override fun onMapReady(map: GoogleMap) {
        Timber.d("Google map loaded and ready")

        // Limits zoom to 16–20, turns off buildings and the map toolbar, and routes the four map
        // events to this activity.
        googleMap = map?.apply {
            setMaxZoomPreference(20f)
            setMinZoomPreference(16f)

            isBuildingsEnabled = false

            uiSettings.apply {
                isMapToolbarEnabled = false
            }

            setOnMarkerClickListener(this@MapActivity)
            setOnMapClickListener(this@MapActivity)
            setOnCameraIdleListener(this@MapActivity)
            setOnCameraMoveStartedListener(this@MapActivity)
        }

        // Loading starts only once the map exists, so the results have somewhere to be drawn.
        presenter.reload()
        presenter.requestLocation()
    }

    companion object Launcher {
        private const val LAST_LOCATION_KEY = "last-location"
        private const val CAMERA_POSTION_KEY = "camera-position"

        /**
         * Separate request codes tell the permission callback apart from the location-settings
         * result; UPDATE_LOCATION_SETTINGS is public and is referenced as
         * Launcher.UPDATE_LOCATION_SETTINGS.
         */
        private const val LOCATION_PERMISSION_REQUEST = 1002
        const val UPDATE_LOCATION_SETTINGS = 1048

        fun createIntent(context: Context) = Intent(context, MapActivity::class.java)
    }
}
