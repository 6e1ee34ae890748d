/*
 * Delivers pushes to the messaging service as start intents. For each of three titles it checks
 * the notification posted, the local broadcast sent and the preferences written. It then opens the
 * three list screens with the update flag set, and checks the prompt each one shows and where its
 * buttons lead. Posted notifications and shown dialogs are read from Robolectric's shadows.
 */
package com.company.sonali.govtpatnarapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.company.sonali.govtpatnarapp.Activity.AnnouncementActivity;
import com.company.sonali.govtpatnarapp.Activity.DashBoardActivity;
import com.company.sonali.govtpatnarapp.Activity.PatientDetailActivity;
import com.company.sonali.govtpatnarapp.Activity.QueryActivity;
import com.company.sonali.govtpatnarapp.Service.CommonMethod;
import com.company.sonali.govtpatnarapp.Service.MyFirebaseMessagingService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A push delivered to the service, and the update prompt it leaves behind. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @Test
    public void eachPushTitlePostsNotificationBroadcastAndPreferences() {
        // Each row gives the title, the expected broadcast action, the category the filter must
        // carry or null, and the preferences file for that title.
        String[][] pushes = {
                {"New comment added on query", "query_name", null, "NotificationDataQuery"},
                {"New Patient Added", "patient_name", "action2", "NotificationDataPatient"},
                {"New Announcement Added", "announcement-name", "action2", "NotificationDataAnnouncement"}};
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> received = new ArrayList<>();
        for (String[] push : pushes) {
            // A receiver is added for each push and none is removed, so received collects from all
            // of them and only its last entry is checked.
            IntentFilter filter = new IntentFilter(push[1]);
            if (push[2] != null) {
                filter.addCategory(push[2]);
            }
            LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    received.add(intent.getAction());
                }
            }, filter);
            // The service is started with this intent, whose from, title and body extras make up
            // the push it handles.
            Intent message = new Intent(app, MyFirebaseMessagingService.class)
                    .putExtra("from", "server").putExtra("title", push[0]).putExtra("body", push[0] + " body");
            Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);

            // The notification is picked out by its body text, since the earlier pushes'
            // notifications are still posted.
            Notification notification = shadowOf(notifications).getAllNotifications().stream()
                    .filter(posted -> (push[0] + " body").equals(shadowOf(posted).getContentText())).findFirst().get();
            // The saved intent of the PendingIntent shows what a tap would open.
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(DashBoardActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals(push[1], received.get(received.size() - 1));
            // Every titled push sets Help and notification_message in NotificationData, and also
            // writes the title into its own per-type file.
            SharedPreferences data = app.getSharedPreferences("NotificationData", 0);
            assertTrue(data.getBoolean("Help", false));
            assertEquals(push[0], data.getString("notification_message", null));
            assertEquals(push[0], app.getSharedPreferences(push[3], 0).getString("notification_message", null));
        }
        // A data-only message and a message without a title must post no notification, so the
        // count stays where it was.
        int posted = shadowOf(notifications).size();
        Intent dataOnly = new Intent(app, MyFirebaseMessagingService.class).putExtra("from", "server").putExtra("ref_query_id", "1");
        Robolectric.buildService(MyFirebaseMessagingService.class, dataOnly).create().startCommand(0, 2);
        Intent untitled = new Intent(app, MyFirebaseMessagingService.class).putExtra("from", "server").putExtra("body", "No title");
        Robolectric.buildService(MyFirebaseMessagingService.class, untitled).create().startCommand(0, 3);
        assertEquals(posted, shadowOf(notifications).size());
    }

    /** Opens the screen after a push: the update prompt shows once and clears the flag. */
    private Activity openWithUpdate(Class<? extends Activity> screen, String title) {
        // commit writes synchronously, so the flag is set before the activity is built.
        app.getSharedPreferences("NotificationData", 0).edit().putBoolean("Help", true).commit();
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // Opening must reset Help. The default of true means that a missing key also fails this
        // check.
        assertFalse(app.getSharedPreferences("NotificationData", 0).getBoolean("Help", true));
        assertEquals(title, ((TextView) prompt().findViewById(R.id.tv_tilte)).getText().toString());
        return activity;
    }

    private static Dialog prompt() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Only a showing dialog that has the confirm view counts as the prompt; alerts and
        // progress dialogs give null.
        return latest != null && latest.isShowing() && latest.findViewById(R.id.tv_corrrect) != null ? latest : null;
    }

    @Test
    public void updatePromptReloadsOrReturnsToDashboardOnce() throws Exception {
        // The reload in QueryActivity needs a user id and a type, saved here as a login would save
        // them.
        CommonMethod.saveLoginPreferences(app, "userId", "emp001");
        CommonMethod.saveLoginPreferences(app, "report", "employee");
        Activity queries = openWithUpdate(QueryActivity.class, "New reply to a query");
        // Confirm closes the prompt and reloads, and waitFor spins until the list gets an adapter.
        prompt().findViewById(R.id.tv_corrrect).performClick();
        assertNull(prompt());
        Backend.waitFor(() -> ((RecyclerView) queries.findViewById(R.id.tv_recycle_list)).getAdapter() != null);

        openWithUpdate(PatientDetailActivity.class, "New patients");
        // Cancel returns to the dashboard, for patients and announcements alike.
        prompt().findViewById(R.id.tv_cancel).performClick();
        assertEquals(DashBoardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        openWithUpdate(AnnouncementActivity.class, "New announcements");
        prompt().findViewById(R.id.tv_cancel).performClick();
        assertEquals(DashBoardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        openWithUpdate(AnnouncementActivity.class, "New announcements");
        // Draining what this opening queued ensures that the failure below belongs to the reload
        // started by confirm.
        Backend.settle();
        try (AutoCloseable down = Backend.unreachable("/list_announcements")) {
            prompt().findViewById(R.id.tv_corrrect).performClick();
            assertEquals(app.getString(R.string.networkError_Message), Backend.alertMessage());
        }

        // With Help now false, a fresh screen shows no prompt, so each push's prompt appears only
        // once.
        Robolectric.buildActivity(QueryActivity.class).setup();
        assertNull(prompt());
    }
}
