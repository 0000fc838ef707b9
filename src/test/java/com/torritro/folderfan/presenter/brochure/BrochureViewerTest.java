package com.torritro.folderfan.presenter.brochure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torritro.allefolders.R;
import com.torritro.folderfan.StubServerTest;
import com.torritro.folderfan.ViewIds;
import com.torritro.folderfan.activities.MainActivity;
import com.torritro.folderfan.api.models.BrochureOpenSource;
import com.torritro.folderfan.api.models.Hotspot;
import com.torritro.folderfan.common.tracking.ShareIntents;
import com.torritro.folderfan.start.Host;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The viewer as the home opens it (a tap on a new offer), over the stub server: brochure b1 of shop s1, three pages. */
@RunWith(RobolectricTestRunner.class)
public class BrochureViewerTest extends StubServerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<BrochureViewActivity> controller;

    /** Robolectric makes an Application per test; the process-wide injector is built anew over it. */
    @Before
    public void newInjector() {
        Host.newProcess();
    }

    /** Opens the brochure as a user does: the home's new offers (a returning user's start), a tap on its cell. */
    private BrochureViewActivity open(String brochureId) throws Exception {
        MainActivity home = Host.home("NEW_BROCHURES");
        RecyclerView list = Host.await(() -> {
            RecyclerView found = home.findViewById(R.id.content).findViewById(R.id.recycler_view);
            return found != null && found.getAdapter().getItemCount() > 0 ? found : null;
        });
        Intent viewer = null;
        for (int i = 0; viewer == null || !brochureId.equals(viewer.getStringExtra(BrochureViewActivity.EXTRA_BROCHURE_ID)); i++) {
            int position = i;
            list.scrollToPosition(position);
            Host.await(() -> list.findViewHolderForAdapterPosition(position)).itemView.performClick();
            viewer = started(home);
        }
        return show(viewer);
    }

    /** What the home started within two seconds of a tap, or null (an empty cell starts nothing). */
    private static Intent started(MainActivity home) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(home).getNextStartedActivity();
            if (intent != null) return intent;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return null;
    }

    private BrochureViewActivity show(Intent viewer) {
        controller = Robolectric.buildActivity(BrochureViewActivity.class, viewer).setup();
        return controller.get();
    }

    private BrochureViewFragment fragment() {
        return (BrochureViewFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private RecyclerView pages() {
        return controller.get().findViewById(R.id.brochure_recycler_view);
    }

    private String counter() {
        return ((TextView) controller.get().findViewById(R.id.page_counter)).getText().toString();
    }

    private static void until(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private boolean statisticSent(String path, String text) {
        synchronized (server.statistics) {
            for (JsonObject stat : server.statistics) {
                if (stat.get("path").getAsString().equals(path) && stat.get("body").toString().contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean feedbackAsked() {
        return ShadowDialog.getShownDialogs().stream()
                .anyMatch(dialog -> dialog.isShowing() && shows(dialog.getWindow().getDecorView(), app.getString(R.string.feedback_title)));
    }

    private View row(int position) throws InterruptedException {
        pages().scrollToPosition(position);
        until("row " + position + " laid out", () -> pages().findViewHolderForAdapterPosition(position) != null);
        return pages().findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void swipingPagesMovesTheCounterAndButtonsAndNextAsksForTheFollowingPage() throws Exception {
        open("b1");
        until("first page counted", () -> counter().equals("1/3"));
        // three pages, the similar brochures and the shop's page
        until("all rows", () -> pages().getAdapter().getItemCount() == 5);
        assertEquals("Groenmarkt", controller.get().getSupportActionBar().getTitle());
        assertFalse(controller.get().findViewById(R.id.prev_page).isEnabled());

        fragment().getPresenter().getPageIndexEvents().onNext(2);
        until("third page counted", () -> counter().equals("3/3"));
        assertTrue(controller.get().findViewById(R.id.prev_page).isEnabled());
        assertTrue(controller.get().findViewById(R.id.next_page).isEnabled());

        fragment().getPresenter().getPageIndexEvents().onNext(3);
        until("counter hidden past the last page", () -> controller.get().findViewById(R.id.counter_layout).getVisibility() == View.GONE);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTheInnerPagesAsOneSpread() throws Exception {
        open("b1");
        // page 1 alone, pages 2 and 3 side by side, the similar brochures, the shop's page
        until("rows", () -> pages().getAdapter().getItemCount() == 4);
        View spread = row(1);
        assertNotNull(spread.findViewById(ViewIds.brochure_item_interactive));
        fragment().getPresenter().getPageIndexEvents().onNext(1);
        until("spread counted from its first page", () -> counter().equals("2/3"));
    }

    @Test
    public void thumbnailJumpsToItsPage() throws Exception {
        open("b1");
        until("first page counted", () -> counter().equals("1/3"));
        shadowOf(controller.get()).clickMenuItem(R.id.action_thumbnails);
        RecyclerView thumbs = controller.get().findViewById(R.id.thumbs_recycler_view);
        until("thumbnails", () -> thumbs.getAdapter().getItemCount() == 3 && thumbs.findViewHolderForAdapterPosition(2) != null);

        thumbs.findViewHolderForAdapterPosition(2).itemView.performClick();

        until("third page counted", () -> counter().equals("3/3"));
    }

    @Test
    public void favouriteConfirmsThenSubscribesAndPromptsForSettingsWhenNotificationsAreOffAndUnfavouriteUnsubscribes() throws Exception {
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        open("b1");
        until("first page counted", () -> counter().equals("1/3"));

        shadowOf(controller.get()).clickMenuItem(R.id.action_favorite);

        until("info box confirms", () -> ((TextView) controller.get().findViewById(R.id.brochure_info_box_title)).getText()
                .toString().equals(app.getString(R.string.brochure_added_to_favorites)));
        until("subscribe dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog subscribe = ShadowDialog.getLatestDialog();
        subscribe.findViewById(ViewIds.shop_subscription_positive_text).performClick();

        until("subscription stored", () -> server.subscriptions.values().stream().anyMatch(s -> s.contains("s1")));
        until("notifications prompt", () -> ShadowDialog.getLatestDialog() != subscribe && ShadowDialog.getLatestDialog().isShowing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        until("settings opened", () -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());

        shadowOf(controller.get()).clickMenuItem(R.id.action_favorite);
        until("subscription removed", () -> server.subscriptions.values().stream().noneMatch(s -> s.contains("s1")));
    }

    @Test
    public void notYetValidBrochureShowsItsNoticeEachTimeAndAsksForFeedbackOnlyAtItsEnd() throws Exception {
        for (int i = 0; i < 3; i++) {
            open("b4");
            until("validity notice", () -> ((TextView) controller.get().findViewById(R.id.brochure_info_box_title)).getText()
                    .toString().equals(app.getString(R.string.brochure_info_validity)));
            // its one page and the shop's page
            until("all rows", () -> pages().getAdapter().getItemCount() == 2);
            assertFalse("no feedback asked yet", feedbackAsked());
        }

        fragment().getPresenter().getPageIndexEvents().onNext(1);
        until("feedback asked", this::feedbackAsked);
    }

    @Test
    public void hotspotOpensItsLinkInACustomTabAndItsStatisticsAreSent() throws Exception {
        open("b1");
        until("first page counted", () -> counter().equals("1/3"));

        fragment().getPresenter().getHotspotTaps().onNext(new Hotspot("h1", 0.1f, 0.3f, "groenmarkt.example/apples"));

        Intent tab = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("http://groenmarkt.example/apples", tab.getDataString());
        until("open statistic", () -> statisticSent("/api/brochures/b1/hotspot_statistics", "h1"));
        fragment().onActivityResult(1349, 0, null);
        until("time statistic", () -> statisticSent("/api/hotspots/times", "h1"));
    }

    @Test
    public void shopPageNavigatesThereAndOpensTheWebsite() throws Exception {
        Location shop = new Location("s1");
        shop.setLatitude(51.0543);
        shop.setLongitude(3.7174);
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "com.google.android.apps.maps";
        maps.activityInfo.name = "Navigation";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(ShareIntents.INSTANCE.createNavigationIntent(shop), maps);
        open("b1");
        until("all rows", () -> pages().getAdapter().getItemCount() == 5);

        row(4).findViewById(R.id.shop_page_navigate).performClick();
        Intent navigate = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("google.navigation:q=51.0543,3.7174", navigate.getDataString());

        row(4).findViewById(R.id.shop_page_website).performClick();
        assertEquals("http://www.groenmarkt.example", shadowOf(controller.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void similarBrochureReplacesTheShownOne() throws Exception {
        open("b1");
        until("all rows", () -> pages().getAdapter().getItemCount() == 5);

        ((ViewGroup) row(3).findViewById(R.id.similar_brochures)).getChildAt(0).performClick();

        until("similar brochure shown", () -> fragment().requireArguments()
                .getString(BrochureViewFragment.META_XTRA_BROCHURE_IMAGE_URL).equals("b2")
                && "Bakkerij Zon".equals(String.valueOf(controller.get().getSupportActionBar().getTitle())));
    }

    @Test
    public void shareSendsTheBrochureAndTheEndAsksForFeedbackByMail() throws Exception {
        open("b1");
        until("first page counted", () -> counter().equals("1/3"));

        shadowOf(controller.get()).clickMenuItem(R.id.action_share);
        until("share chooser", () -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent share = shadowOf(controller.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Groenmarkt"));

        until("all rows", () -> pages().getAdapter().getItemCount() == 5);
        fragment().getPresenter().getPageIndexEvents().onNext(4);
        until("feedback asked", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        until("mail chooser", () -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent mail = shadowOf(controller.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
    }

    /** The device's image gallery (MediaStore), which the host does not have: it keeps the saved images as files. */
    public static class Gallery extends ContentProvider {
        static final List<File> images = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 1; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            images.add(new File(getContext().getCacheDir(), "gallery" + images.size() + ".jpg"));
            return ContentUris.withAppendedId(uri, images.size() - 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(images.get((int) ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Test
    public void cutOutOfThePageInViewIsSaved() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        open("b1");
        until("first page counted", () -> counter().equals("1/3"));

        shadowOf(controller.get()).clickMenuItem(R.id.action_cut);

        until("saved", () -> shows(controller.get().getWindow().getDecorView(), app.getString(R.string.brochure_cut_saved)));
        assertTrue(Gallery.images.get(0).length() > 0);
    }

    @Test
    public void pageTimesAndTheVisitAreSentWhenTheViewerIsLeft() throws Exception {
        open("b1");
        until("first page counted", () -> counter().equals("1/3"));
        fragment().getPresenter().getPageIndexEvents().onNext(1);
        until("second page counted", () -> counter().equals("2/3"));

        controller.pause();

        until("visit", () -> statisticSent("/api/brochures/b1/visits", "DEFAULT"));
        until("page times", () -> statisticSent("/api/brochures/b1/page_times", "b1p2"));
    }

    @Test
    public void unknownBrochureShowsTheError() throws Exception {
        // A brochure that the server doesn't know (as a push or a link may name one).
        show(BrochureViewActivity.createIntent(app, "nope", "nopep1", BrochureOpenSource.SEARCH));

        until("error shown", () -> shows(controller.get().getWindow().getDecorView(), "Error loading brochure details"));
    }
}
