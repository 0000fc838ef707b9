package com.torritro.folderfan.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.room.Room;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.torritro.allefolders.R;
import com.torritro.folderfan.StubServerTest;
import com.torritro.folderfan.activities.MainActivity;
import com.torritro.folderfan.db.TorriTroDatabase;
import com.torritro.folderfan.start.Host;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The drawer's contest scene shows the server's live contest, registers for it, and shows its errors and empty state. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class ContestTest extends StubServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity home;

    @Before
    public void newProcess() {
        Host.newProcess();
    }

    /** The home's contest scene, opened from the drawer, once the contest's title is shown. */
    private View contest() throws Exception {
        home = Host.home("NEW_BROCHURES");
        Host.chooseInDrawer(home, "Contest");
        return Host.await(() -> home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ContestFragment
                ? home.getSupportFragmentManager().findFragmentById(R.id.content).getView() : null);
    }

    private static String text(View scene, int id) {
        return Host.await(() -> scene.findViewById(id) != null && ((TextView) scene.findViewById(id)).getText().length() > 0
                ? ((TextView) scene.findViewById(id)).getText().toString() : null);
    }

    /** Fills the form as the user does and taps Send. */
    public static void send(View scene, String first, String last, String email, boolean conditions, boolean newsletter) {
        ((EditText) scene.findViewById(R.id.contest_first_name_input)).setText(first);
        ((EditText) scene.findViewById(R.id.contest_last_name_input)).setText(last);
        ((EditText) scene.findViewById(R.id.contest_email_input)).setText(email);
        ((CheckBox) scene.findViewById(R.id.contest_conditions_check_box)).setChecked(conditions);
        ((CheckBox) scene.findViewById(R.id.contest_newsletter_check_box)).setChecked(newsletter);
        scene.findViewById(R.id.contest_send_button).performClick();
        Host.await(() -> true);
    }

    @Test
    public void theSceneShowsTheLiveContestWithItsConditionsLink() throws Exception {
        View scene = contest();
        assertEquals("Win a basket of fruit", text(scene, R.id.contest_title));
        assertEquals("Register and win one of ten baskets.", text(scene, R.id.contest_description));
        long endsAt = DateTime.now().plusDays(20).getMillis();
        assertEquals("Valid until " + new DateTime(endsAt).toString("dd-MM-yyyy"), text(scene, R.id.contest_valid_until));
        assertNotNull(((SimpleDraweeView) scene.findViewById(R.id.contest_logo)).getController());
        assertEquals("Send me the Groenmarkt newsletter", text(scene, R.id.contest_newsletter_check_box));

        CheckBox conditions = scene.findViewById(R.id.contest_conditions_check_box);
        assertEquals("I accept the conditions", text(scene, R.id.contest_conditions_check_box));
        Spanned label = (Spanned) conditions.getText();
        ClickableSpan link = label.getSpans(0, label.length(), ClickableSpan.class)[0];
        assertEquals("conditions", label.subSequence(label.getSpanStart(link), label.getSpanEnd(link)).toString());
        link.onClick(conditions);
        assertEquals(server.url() + "/conditions", Host.nextStarted(home).getDataString());
    }

    @Test
    public void aFilledFormIsRegisteredConfirmedAndMakesTheContestsShopAFavourite() throws Exception {
        View scene = contest();
        text(scene, R.id.contest_title);
        send(scene, "Els", "Maes", "els@example.org", true, true);
        assertFalse(scene.findViewById(R.id.contest_send_button).isEnabled());

        dialogSaying(R.string.contest_success_popup);
        JsonObject sent = server.registrations.get(server.registrations.size() - 1);
        assertEquals("els@example.org", sent.get("email").getAsString());
        assertTrue(sent.toString(), sent.get("subscribe_newsletter").getAsBoolean());
        TorriTroDatabase db = Room.databaseBuilder(app, TorriTroDatabase.class, "torritro.db").allowMainThreadQueries().build();
        try {
            Host.await(() -> !db.getFavouritesDao().getAll().isEmpty());
            assertEquals("s1", db.getFavouritesDao().getAll().get(0).getShopId());
        } finally {
            db.close();
        }
    }

    @Test
    public void anInvalidFormMarksItsFieldOrSaysWhyAndTheServersRefusalsAreShown() throws Exception {
        View scene = contest();
        text(scene, R.id.contest_title);
        EditText email = scene.findViewById(R.id.contest_email_input);
        String required = app.getString(R.string.contest_field_empty_error);
        int sent = server.registrations.size();

        send(scene, "Els", "Maes", "", true, false);
        assertEquals(required, String.valueOf(email.getError()));
        send(scene, "", "Maes", "els@example.org", true, false);
        assertEquals(required, String.valueOf(((EditText) scene.findViewById(R.id.contest_first_name_input)).getError()));
        assertNull(email.getError());
        for (String[] form : new String[][]{{"els.example.org", "true"}, {"els@example.org", "false"}}) {
            send(scene, "Els", "Maes", form[0], Boolean.parseBoolean(form[1]), false);
            dialogSaying(R.string.contest_popup_error).dismiss();
        }
        assertEquals(sent, server.registrations.size());

        JsonObject earlier = new JsonObject();
        earlier.addProperty("email", "jan@example.org");
        server.registrations.add(earlier);
        send(scene, "Jan", "Peeters", "jan@example.org", true, false);
        dialogSaying(R.string.contest_already_registered_error).dismiss();
        assertTrue(scene.findViewById(R.id.contest_send_button).isEnabled());

        // The contest on the server has changed meanwhile: the registration fails.
        server.contest.addProperty("id", "c2");
        try {
            send(scene, "Piet", "Peeters", "piet@example.org", true, false);
            assertEquals(app.getString(R.string.base_error), text(scene, R.id.error_handler_global_error));
        } finally {
            server.contest.addProperty("id", "c1");
        }
    }

    /** The shown dialog with the message (other dialogs, such as the SDK's consent, may show too). */
    public static Dialog dialogSaying(int message) {
        String text = RuntimeEnvironment.getApplication().getString(message);
        return Host.await(() -> ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.isShowing()
                && dialog.findViewById(android.R.id.message) != null
                && text.equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString())).findFirst().orElse(null));
    }

    @Test
    public void withNoLiveContestTheSceneShowsItsEmptyState() throws Exception {
        server.contest.addProperty("live", false);
        try {
            View scene = contest();
            assertEquals(app.getString(R.string.contest_over), text(scene, R.id.error_handler_global_error));
            assertEquals(View.GONE, scene.findViewById(R.id.contest_content_layout).getVisibility());
        } finally {
            server.contest.addProperty("live", true);
        }
    }
}
