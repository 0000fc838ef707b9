package com.torritro.folderfan;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.torritro.allefolders.R;
import com.torritro.folderfan.activities.ChooseStartScreenOnStartupActivity;
import com.torritro.folderfan.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start example: the host's part and no more. With the stub server running, the
 * Application comes from the manifest, the LAUNCHER activity is launched and goes on (through the
 * first run's start-screen choice, left as it is) to the home, whose screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class StartExample extends StubServerTest {

    @Test
    public void start() throws Exception {
        Host.newProcess();
        Activity screen = Host.launch(Host.launcherIntent());
        while (screen.findViewById(R.id.drawer_items) == null) {
            if (screen instanceof ChooseStartScreenOnStartupActivity) {
                screen.findViewById(R.id.button_continue).performClick();
            }
            screen = Host.launch(Host.nextStarted(screen));
        }
        AppCompatActivity home = (AppCompatActivity) screen;
        View content = home.findViewById(R.id.content);
        Host.await(() -> Host.texts(content).isEmpty() ? null : true);
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        Host.await(() -> Host.texts(home.findViewById(R.id.drawer_items)).size() > 10);

        System.out.println("Screen: " + home.getClass().getSimpleName());
        System.out.println("Title: " + home.getSupportActionBar().getTitle());
        System.out.println("Subtitle: " + home.getSupportActionBar().getSubtitle());
        System.out.println("Drawer: " + String.join(" | ", Host.texts(home.findViewById(R.id.drawer_items))));
        System.out.println("Scene: " + String.join(" | ", Host.texts(content)));
    }
}
