package com.selriro.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selriro.android.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: runs the app in its host, Robolectric, against the stand-in radio API server. It
 * launches SplashScreenActivity and follows every activity the app starts, printing each screen
 * with its visible texts; a station name given as -Dstation=NAME is typed into the login screen
 * and sent. Its name keeps it out of the plain test run: mvn -B test -Dtest=AppStart
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() {
        Activity screen = launch().get();
        print(screen);
        String station = System.getProperty("station", "");
        while (true) {
            try {
                waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            } catch (AssertionError nothingStarted) {
                return;
            }
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent.getComponent() == null) {
                System.out.println("-> " + intent.getAction() + " " + intent.getDataString());
                continue;
            }
            screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            print(screen);
            if (screen instanceof LoginActivity && !station.isEmpty()) {
                System.out.println("   typing \"" + station + "\" and sending it");
                logIn((LoginActivity) screen, station);
                station = "";
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
