package com.torritro.folderfan.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.torritro.allefolders.R;
import com.torritro.folderfan.activities.MainActivity;
import com.torritro.folderfan.injection.AppInjector;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The host's part under Robolectric: starting activities as the system does, running the main thread, reading a screen. */
public final class Host {
    private Host() {
    }

    /** A new process: the app's one injector is built again, for the Application of this test. */
    public static void newProcess() {
        AppInjector.setInstance(null);
    }

    /** A returning user's preferences: the first run's start-screen choice is made, for this start screen. */
    public static void returningUser(String startScreen) {
        RuntimeEnvironment.getApplication().getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit()
                .putString("selected_screen", startScreen).putBoolean("first_run", false).commit();
    }

    /** The home as a returning user's start opens it, on this start screen. */
    public static MainActivity home(String startScreen) throws ClassNotFoundException {
        returningUser(startScreen);
        return launch(MainActivity.Companion.createIntent(RuntimeEnvironment.getApplication()));
    }

    /** Opens the home's drawer and clicks its item, as the user does. */
    public static void chooseInDrawer(MainActivity home, String item) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        View items = home.findViewById(R.id.drawer_items);
        ((View) await(() -> StartTest.findText(items, item)).getParent()).performClick();
    }

    /** Runs the main thread until the value is there (other threads do the network and database work). */
    public static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity that the given one started, once it started one. */
    public static Intent nextStarted(Activity activity) {
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }

    /** Launches the activity that the intent names, as the system does. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A launch(Intent intent) throws ClassNotFoundException {
        Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The LAUNCHER activity of the app's manifest, as the launcher starts it. */
    public static Intent launcherIntent() {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
    }

    /** The texts of the shown text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
