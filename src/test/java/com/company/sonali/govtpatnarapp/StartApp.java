/*
 * Boots the app under Robolectric at whatever activity the package manager gives as the package's
 * launch intent, then prints the text its screen shows. start() loads the activity class the
 * intent names, drives it through setup and visible, and idles the main looper before reading.
 * print() walks the view tree depth first from the content view and skips hidden branches. For
 * each TextView it prints the text, or the hint when the text is empty.
 */
package com.company.sonali.govtpatnarapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: starts the app in its host, Robolectric, at the manifest's MAIN/LAUNCHER activity
 * and prints what its screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, launcher).setup().visible().get();
        // Runs work still queued on the main looper, so text set by posted tasks is in place
        // before printing.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + type.getSimpleName() + ": " + activity.getTitle());
        print(activity.findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // isShown also checks every ancestor, so a visible view under a hidden parent is skipped
        // along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A TextView with neither text nor hint prints nothing.
            if (text.getText().length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + " \"" + text.getText() + "\"");
            } else if (text.getHint() != null) {
                System.out.println(indent + view.getClass().getSimpleName() + " hint \"" + text.getHint() + "\"");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
