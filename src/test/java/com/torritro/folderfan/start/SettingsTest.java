package com.torritro.folderfan.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavHostController;
import androidx.navigation.Navigation;
import androidx.room.Room;

import com.torritro.allefolders.R;
import com.torritro.folderfan.StubServerTest;
import com.torritro.folderfan.activities.MainActivity;
import com.torritro.folderfan.db.ShopEntity;
import com.torritro.folderfan.db.TorriTroDatabase;
import com.torritro.folderfan.features.categories.CategoriesFragment;
import com.torritro.folderfan.prefs.DeviceStore;
import com.torritro.folderfan.presenter.settings.MyMaterialActivityChooserActivity;
import com.torritro.folderfan.presenter.settings.advertise.AdvertiseFragment;
import com.torritro.folderfan.presenter.settings.disclaimer.DisclaimerFragment;
import com.torritro.folderfan.presenter.settings.location.LocationActivity;
import com.torritro.folderfan.presenter.settings.notifications.NotificationsFragment;
import com.torritro.folderfan.presenter.settings.startscreen.ChooseStartScreenActivity;
import com.torritro.folderfan.presenter.settings.suggestions.SuggestionsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

/** The drawer's actions and the settings screens, from the home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class SettingsTest extends StubServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    private final String device = new DeviceStore(app).getDeviceInfo().getDeviceId();
    /** What the home started last for a result. */
    private ShadowActivity.IntentForResult lastRequest;

    @Before
    public void newProcess() {
        Host.newProcess();
    }

    private MainActivity home(String screen) throws Exception {
        MainActivity home = Host.home(screen);
        Host.await(() -> home.getSupportFragmentManager().findFragmentById(R.id.content));
        return home;
    }

    /** The fragment shown in the home's content area. */
    private static Fragment scene(MainActivity home) {
        return Host.await(() -> home.getSupportFragmentManager().findFragmentById(R.id.content));
    }

    /** Screens no drawer item opens (only their injectors name them) are shown where the home shows its scenes. */
    private static Fragment show(MainActivity home, Fragment fragment) {
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitNow();
        return fragment;
    }

    private static boolean shows(Activity activity, String text) {
        return StartTest.findText(activity.getWindow().getDecorView().getRootView(), text) != null;
    }

    @Test
    public void startScreenChoiceIsStoredAndUsedAtTheNextStart() throws Exception {
        MainActivity home = home("NEW_BROCHURES");
        Host.chooseInDrawer(home, "Start screen");
        ChooseStartScreenActivity choice = Host.launch(Host.nextStarted(home));
        Host.await(() -> ((RadioButton) choice.findViewById(R.id.radio_new_brochures)).isChecked());

        choice.findViewById(R.id.radio_categories).performClick();
        assertEquals("CATEGORIES", preferences.getString("selected_screen", null));

        Host.newProcess();
        MainActivity next = Host.launch(MainActivity.Companion.createIntent(app));
        assertTrue(scene(next) instanceof CategoriesFragment);
    }

    @Test
    public void newsletterSwitchSendsTheAddressToTheServerAndKeepsIt() throws Exception {
        MainActivity home = home("NEW_BROCHURES");
        Host.chooseInDrawer(home, "Newsletter");
        Activity newsletter = Host.launch(Host.nextStarted(home));
        ((EditText) newsletter.findViewById(R.id.newsletter_email)).setText("ann@example.com");
        newsletter.findViewById(R.id.newsletter_switch).performClick();

        Host.await(() -> preferences.getBoolean("newsletter", false));
        assertEquals("ann@example.com", server.devices.get(device).get("newsletter_email").getAsString());
        assertTrue(server.devices.get(device).get("newsletter").getAsBoolean());
        assertEquals("ann@example.com", preferences.getString("newsletter_email", null));
    }

    @Test
    public void shareTheAppOpensTheChooserWhichStartsTheChosenAppWithTheText() throws Exception {
        ComponentName messenger = new ComponentName("org.example.messenger", "org.example.messenger.Send");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(messenger);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(messenger, send);
        MainActivity home = home("NEW_BROCHURES");

        Host.chooseInDrawer(home, "Share the app");
        Intent opened = Host.nextStarted(home);
        assertEquals(MyMaterialActivityChooserActivity.class.getName(), opened.getComponent().getClassName());
        Activity chooser = Host.launch(opened);
        ListView apps = (ListView) ((android.view.ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(apps).performItemClick(0);

        Intent shared = Host.nextStarted(chooser);
        assertEquals(messenger, shared.getComponent());
        assertEquals(app.getString(R.string.share_text), shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void locationLeftEmptyAndAPickedPlaceShowTheirSnackbarAndSubtitle() throws Exception {
        MainActivity home = home("FAVORITES");
        assertEquals(app.getString(R.string.location_empty_toolbar_text), home.getSupportActionBar().getSubtitle().toString().trim());

        // Left without a place: the home says that brochures of all shops are shown.
        Host.chooseInDrawer(home, "Location");
        LocationActivity location = Host.launch(forResult(home));
        location.onBackPressed();
        returnResult(home, location);
        Host.await(() -> shows(home, app.getString(R.string.location_empty_info)));

        // A place found by its name and picked: stored, and the home's subtitle names it.
        Host.chooseInDrawer(home, "Location");
        LocationActivity picking = Host.launch(forResult(home));
        ((EditText) picking.findViewById(R.id.location_search)).setText("korenm");
        ListView found = picking.findViewById(R.id.location_results);
        Host.await(() -> found.getCount() == 1);
        assertEquals("Korenmarkt, 9000 Gent, Belgium", found.getItemAtPosition(0));
        shadowOf(found).performItemClick(0);
        Host.await(picking::isFinishing);
        returnResult(home, picking);

        Host.await(() -> shows(home, app.getString(R.string.location_selected_info)));
        assertEquals("Korenmarkt, 9000 Gent, Belgium", home.getSupportActionBar().getSubtitle().toString().trim());
    }

    private Intent forResult(MainActivity home) {
        ShadowActivity.IntentForResult started = Host.await(() -> shadowOf(home).getNextStartedActivityForResult());
        lastRequest = started;
        return started.intent;
    }

    private void returnResult(MainActivity home, Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(home).receiveResult(lastRequest.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void suggestionsLinkOpensTheMailChooserWithTheDeviceInfo() throws Exception {
        MainActivity home = home("NEW_BROCHURES");
        Host.chooseInDrawer(home, "Suggestions");
        Fragment suggestions = Host.await(() -> scene(home) instanceof SuggestionsFragment ? scene(home) : null);
        TextView text = suggestions.requireView().findViewById(R.id.base_text_tv);
        String email = app.getString(R.string.contact_email);
        assertTrue(text.getText().toString().contains(email));

        Spanned linked = (Spanned) text.getText();
        linked.getSpans(0, linked.length(), ClickableSpan.class)[0].onClick(text);

        Intent chooser = Host.nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(email, mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("App: " + app.getString(R.string.app_name)));
    }

    @Test
    public void notificationSwitchesAreStoredAndSentToTheServer() throws Exception {
        TorriTroDatabase db = Room.databaseBuilder(app, TorriTroDatabase.class, "torritro.db").allowMainThreadQueries().build();
        db.getFavouritesDao().insertAll(new ShopEntity("s1"), new ShopEntity("s2"));
        db.close();
        MainActivity home = home("NEW_BROCHURES");
        Fragment notifications = show(home, new NotificationsFragment());

        View list = notifications.requireView().findViewById(R.id.recycler_view);
        Host.await(() -> StartTest.findText(list, "Bakkerij Zon"));
        StartTest.findText(list, "Groenmarkt").performClick();
        Host.await(() -> server.subscriptions.getOrDefault(device, java.util.Set.of()).contains("s1"));
        assertFalse(server.subscriptions.get(device).contains("s2"));

        StartTest.findText(list, app.getString(R.string.notification_settings_general)).performClick();
        Host.await(() -> !preferences.getBoolean("general_alert", true));
        assertFalse(server.devices.get(device).get("general_alert").getAsBoolean());
    }

    @Test
    public void advertiseShowsWhomToWriteTo() throws Exception {
        MainActivity home = home("NEW_BROCHURES");
        Fragment advertise = show(home, new AdvertiseFragment());
        Host.await(() -> shows(home, app.getString(R.string.advertise_content, app.getString(R.string.contact_email))));
        assertEquals(app.getString(R.string.advertise_title), home.getSupportActionBar().getTitle().toString());
        assertTrue(advertise.isResumed());
    }

    @Test
    public void disclaimerShowsItsTextAndItsArrowGoesUp() throws Exception {
        MainActivity home = home("NEW_BROCHURES");
        int[] ups = {0};
        Navigation.setViewNavController(home.findViewById(R.id.content), new NavHostController(home) {
            @Override
            public boolean navigateUp() {
                ups[0]++;
                return true;
            }
        });
        Fragment disclaimer = show(home, new DisclaimerFragment());

        Host.await(() -> composeNode(disclaimer.requireView(), app.getString(R.string.disclaimer_text)));
        composeNode(disclaimer.requireView(), app.getString(R.string.disclaimer_title));
        SemanticsNode back = composeNode(disclaimer.requireView(), app.getString(R.string.disclaimer_back));
        back.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        assertEquals(1, ups[0]);
    }

    /** The Compose node under view that shows text (as text or description), after a frame; null if none. */
    private static SemanticsNode composeNode(View view, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        if (view instanceof ViewRootForTest) {
            return composeNode(((ViewRootForTest) view).getSemanticsOwner().getRootSemanticsNode(), text);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SemanticsNode found = composeNode(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static SemanticsNode composeNode(SemanticsNode node, String text) {
        List<AnnotatedString> texts = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        List<String> descriptions = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getContentDescription(), () -> null);
        if (texts != null && texts.stream().anyMatch(shown -> shown.getText().equals(text)) || descriptions != null && descriptions.contains(text)) {
            return node;
        }
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = composeNode(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
