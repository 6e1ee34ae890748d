/*
 * Drives each screen a logged-in employee reaches under Robolectric and checks what it shows once
 * the back end has answered. Backend is started once for the class, and each test begins with
 * stored login preferences. A test builds an activity, waits through Backend.waitFor until lists
 * or views are filled, then clicks rows or buttons and reads the Intent recorded by that click
 * through started(). Several tests make one endpoint unreachable inside a try-with-resources block
 * to check the network-error alert. They then repeat the same action after the block closes,
 * expecting it to succeed. filled() lays lists out so that row() can find bound view holders by
 * position.
 */
package com.company.sonali.govtpatnarapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.company.sonali.govtpatnarapp.Activity.AnnouncementActivity;
import com.company.sonali.govtpatnarapp.Activity.AnnouncementDetailActivity;
import com.company.sonali.govtpatnarapp.Activity.DashBoardActivity;
import com.company.sonali.govtpatnarapp.Activity.HospitalDetailsActivity;
import com.company.sonali.govtpatnarapp.Activity.HospitalListActivity;
import com.company.sonali.govtpatnarapp.Activity.PatientDetailActivity;
import com.company.sonali.govtpatnarapp.Activity.PatientsActivity;
import com.company.sonali.govtpatnarapp.Activity.QueryActivity;
import com.company.sonali.govtpatnarapp.Activity.ReplyQueryListActivity;
import com.company.sonali.govtpatnarapp.Service.CommonMethod;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/** The screens a logged-in employee reaches, filled from the back end. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Robolectric's application for the running test; the helpers and tests read preferences,
     * started activities and permissions through its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs once for the whole class, before any activity is built, so every screen's requests are
     * made after Backend.start() has returned.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    /**
     * Runs before each test, so every screen starts as user emp001 with the employee role; the
     * patient test later switches the role to mvc to check that a view is hidden.
     */
    @Before
    public void loggedInEmployee() {
        CommonMethod.saveLoginPreferences(app, "userId", "emp001");
        CommonMethod.saveLoginPreferences(app, "report", "employee");
    }

    /**
     * Waits until some activity start has been recorded, then consumes it with
     * getNextStartedActivity. Each call therefore returns a different Intent, and a later call
     * sees only starts that come after the one returned here.
     */
    private Intent started() throws InterruptedException {
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Waits until the adapter holds at least the given number of rows, so more rows than asked
     * also pass. It then measures and lays the list out in a 1000 by 20000 pixel box so view
     * holders get bound. Without that layout, findViewHolderForAdapterPosition would find no rows.
     */
    private static RecyclerView filled(Activity activity, int id, int rows) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= rows);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 20000);
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Relies on filled() having laid the list out first; for a position with no bound holder the
     * lookup returns null and reading itemView throws.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void dashboardReachesEachScreen() throws Exception {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // The two arrays pair by index, so the patients entry is expected to open
        // PatientDetailActivity rather than PatientsActivity.
        int[] entries = {R.id.announcements, R.id.hospitals, R.id.patients, R.id.queries};
        Class<?>[] screens = {AnnouncementActivity.class, HospitalListActivity.class, PatientDetailActivity.class, QueryActivity.class};
        for (int i = 0; i < entries.length; i++) {
            dashboard.findViewById(entries[i]).performClick();
            // Because started() consumes each start, every pass checks only the screen opened by
            // its own click.
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
    }

    @Test
    public void profileShowsWhatTheServerSends() throws Exception {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // The user id and device token travel only over HTTPS.
        try (AutoCloseable cleartext = Backend.unreachable("http://api.example/YemenHealthcare/Webapi/getuserprofiledata")) {
            // The profile is opened while that cleartext profile URL is unreachable, so the data
            // checked below must arrive some other way. The wait ends once user_number exists and
            // holds non-empty text.
            dashboard.findViewById(R.id.profile).performClick();
            Backend.waitFor(() -> dashboard.findViewById(R.id.user_number) != null && !text(dashboard.getWindow().getDecorView(), R.id.user_number).isEmpty());
        }
        // Read after the block has closed, from the container the profile is shown in; the title
        // is expected to switch to the profile's.
        View profile = dashboard.findViewById(R.id.container);
        assertEquals("Amal Rahman", text(profile, R.id.user_name));
        assertEquals("+967 1 234 567", text(profile, R.id.user_number));
        assertEquals("12 Garden Street, Old City", text(profile, R.id.user_location));
        assertEquals("User Profile", dashboard.getTitle());
    }

    @Test
    public void announcementsFillGridAndSlidingPager() throws Exception {
        // The app's tasks queue behind this one until the pager is watched, so every adapter it gets is seen.
        CountDownLatch watched = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                // Holds the serial executor's worker until countDown below, so anything the
                // activity queues on that executor waits behind it.
                watched.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared, so the executor
                // thread still reports the interruption.
                Thread.currentThread().interrupt();
            }
        });
        // Snapshot of timer threads alive before the screen exists; subtracting it later leaves
        // only threads started while the screen ran.
        Set<Thread> timers = timerThreads();
        ActivityController<AnnouncementActivity> controller = Robolectric.buildActivity(AnnouncementActivity.class).setup();
        AnnouncementActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.pager);
        List<PagerAdapter> adapters = new ArrayList<>();
        // Records every adapter the pager is given; the assertion below expects exactly one, which
        // the blocked executor makes observable.
        pager.addOnAdapterChangeListener((view, before, after) -> adapters.add(after));
        // Releases the executor only now that the listener is attached.
        watched.countDown();
        Backend.settle();
        RecyclerView grid = filled(activity, R.id.rvImageList, 3);
        // Waits until the pager shows page 1, an advance from page 0 that the test itself never
        // swipes.
        Backend.waitFor(() -> pager.getAdapter() != null && pager.getCurrentItem() == 1);
        assertEquals("one latest-announcements fetch per opening", 1, adapters.size());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Ramadan hours", text(row(grid, 0), R.id.name));
        assertEquals("03-04-2024", text(row(grid, 0), R.id.date));
        // The card click is expected to open the detail screen with the announcement's description
        // as an extra, under the key spelt as the app spells it.
        row(grid, 0).findViewById(R.id.card_details).performClick();
        Intent detail = started();
        assertEquals(AnnouncementDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("The help desk is open 10:00-15:00 in Ramadan.", detail.getStringExtra("announcement_discription"));
        // Timer threads that appeared since the snapshot; exactly one must exist.
        Set<Thread> sliding = timerThreads();
        sliding.removeAll(timers);
        assertEquals(1, sliding.size());
        // Destroys the screen through pause, stop and destroy, then gives the timer thread up to
        // five seconds to end.
        controller.pause().stop().destroy();
        Thread timer = sliding.iterator().next();
        timer.join(5000);
        assertFalse("the pager's timer stops with the screen", timer.isAlive());
    }

    /**
     * Collects live threads whose names start with Timer-, the prefix java.util.Timer gives its
     * threads by default. It returns a fresh set, so callers may remove from it without touching
     * the JVM's thread map.
     */
    private static Set<Thread> timerThreads() {
        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        timers.removeIf(thread -> !thread.getName().startsWith("Timer-"));
        return timers;
    }

    @Test
    public void announcementDetailShowsTheTappedAnnouncement() {
        // Builds the intent with the extras the detail screen reads, so this test needs no
        // back-end call.
        Intent intent = new Intent(app, AnnouncementDetailActivity.class)
                .putExtra("announcement_discription", "Clinic hours change")
                .putExtra("announcement_image", "http://health.example/images/announcement-1.png");
        Activity activity = Robolectric.buildActivity(AnnouncementDetailActivity.class, intent).setup().get();
        assertEquals("Clinic hours change", text(activity.getWindow().getDecorView(), R.id.tv_discription_detail));
    }

    @Test
    public void hospitalListOpensHospitalDetails() throws Exception {
        RecyclerView list = filled(Robolectric.buildActivity(HospitalListActivity.class).setup().get(), R.id.tv_recycle_list, 3);
        assertEquals("City General Hospital", text(row(list, 0), R.id.tv_hospital_name));
        row(list, 0).findViewById(R.id.ly_main).performClick();
        Intent details = started();
        assertEquals(HospitalDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The website extra is expected to be passed through to the details screen unchanged.
        assertEquals("http://www.citygeneral.example/", details.getStringExtra("website"));
    }

    @Test
    public void hospitalDetailsOpenWebsiteMailAndCallOnlyWithPermission() throws Exception {
        Intent intent = new Intent(app, HospitalDetailsActivity.class)
                .putExtra("hos", "City General Hospital").putExtra("hospital_name", "City General Hospital")
                .putExtra("address", "1 Central Avenue").putExtra("email", "contact@citygeneral.example")
                .putExtra("website", "http://www.citygeneral.example/")
                .putExtra("hospital_image", "http://health.example/images/hospital-citygeneral.png");
        Activity activity = Robolectric.buildActivity(HospitalDetailsActivity.class, intent).setup().get();
        // Building the screen starts a permission request, recorded as an activity start with this
        // action. Consuming it here keeps it from being read as the browser intent below.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().getAction());
        View screen = activity.getWindow().getDecorView();
        assertEquals("City General Hospital", text(screen, R.id.tv_hos_name));
        assertEquals("1 Central Avenue", text(screen, R.id.tv_patient_address));
        assertEquals("contact@citygeneral.example", text(screen, R.id.tv_patient_passport_no));
        activity.findViewById(R.id.website_layout).performClick();
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.citygeneral.example/", browser.getDataString());
        activity.findViewById(R.id.mail_layout).performClick();
        // Mail is expected to go through a chooser, not a direct mail intent.
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        activity.findViewById(R.id.call).performClick();
        // With CALL_PHONE not granted, the call click is expected to start nothing, so the queue
        // is empty.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.call).performClick();
        assertEquals(Intent.ACTION_CALL, started().getAction());
    }

    @Test
    public void patientRecordOpensReportsAndEmployeesReachPatientsScreen() throws Exception {
        PatientDetailActivity activity = Robolectric.buildActivity(PatientDetailActivity.class).setup().get();
        RecyclerView list = filled(activity, R.id.recysle_list, 3);
        assertEquals("Ali Hassan", text(row(list, 0), R.id.tv_name));
        row(list, 0).findViewById(R.id.tv_views_Detail).performClick();
        // The details click is expected to show a dialog rather than start an activity;
        // getLatestDialog picks it up.
        Dialog record = ShadowDialog.getLatestDialog();
        assertEquals("YA1234567", text(record.getWindow().getDecorView(), R.id.tv_patient_passport_no));
        record.findViewById(R.id.tv_patient_discharge_Image).performClick();
        Intent discharge = started();
        assertEquals(Intent.ACTION_VIEW, discharge.getAction());
        assertTrue(discharge.getDataString().startsWith("http://health.example/"));
        // With activity checking on, starting an intent that no activity resolves throws in
        // Robolectric, so the investigation click is expected to show this toast. Checking is
        // turned off again right after.
        shadowOf(app).checkActivities(true);
        record.findViewById(R.id.tv_patient_investigation_Image).performClick();
        assertEquals("No app can open this report", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);
        // While the reports endpoint is unreachable, the medical click must raise the
        // network-error alert. After the block closes, the same click is expected to load two
        // reports into a dialog list.
        try (AutoCloseable down = Backend.unreachable("/get_patient_investigation_reports")) {
            record.findViewById(R.id.tv_patient_medical_Image).performClick();
            assertEquals(app.getString(R.string.networkError_Message), Backend.alertMessage());
        }
        record.findViewById(R.id.tv_patient_medical_Image).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        ListView reports = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertEquals(2, reports.getAdapter().getCount());
        // getView with a null convertView builds a fresh row, which is expected to be a plain
        // TextView.
        assertEquals("Blood test - City General Hospital", ((TextView) reports.getAdapter().getView(0, null, reports)).getText().toString());
        // tv_text is shown for the employee role and opens PatientsActivity; once the role becomes
        // mvc, a newly built screen hides it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_text).getVisibility());
        activity.findViewById(R.id.tv_text).performClick();
        assertEquals(PatientsActivity.class.getName(), started().getComponent().getClassName());
        CommonMethod.saveLoginPreferences(app, "report", "mvc");
        Activity mvc = Robolectric.buildActivity(PatientDetailActivity.class).setup().get();
        assertEquals(View.GONE, mvc.findViewById(R.id.tv_text).getVisibility());
    }

    @Test
    public void patientsScreenListsRowsThatOpenThePatientDialog() throws Exception {
        // Waits for five rows so that row 4 is bound and readable.
        RecyclerView list = filled(Robolectric.buildActivity(PatientsActivity.class).setup().get(), R.id.tv_recycle_list, 5);
        assertEquals("Alina", text(row(list, 0), R.id.tv_name));
        assertEquals("Elsa", text(row(list, 4), R.id.tv_name));
        row(list, 0).findViewById(R.id.ly_patients).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_patient_medical_Image) != null);
    }

    @Test
    public void submittedQueryShowsInTheListAndOpensItsThread() throws Exception {
        QueryActivity activity = Robolectric.buildActivity(QueryActivity.class).setup().get();
        RecyclerView list = filled(activity, R.id.tv_recycle_list, 1);
        // The count before submitting is also the index where the new query is expected, at the
        // end of the list.
        int before = list.getAdapter().getItemCount();
        // nanoTime makes the text unique, so the matched row is this run's own submission even if
        // the back end keeps earlier ones.
        String query = "When is my next appointment? " + System.nanoTime();
        ((EditText) activity.findViewById(R.id.et_data)).setText(query);
        // Inside the block the submit must raise the network-error alert; the same click repeated
        // after the block is expected to add the row.
        try (AutoCloseable down = Backend.unreachable("/submit_query")) {
            activity.findViewById(R.id.tv_submit).performClick();
            assertEquals(app.getString(R.string.networkError_Message), Backend.alertMessage());
        }
        activity.findViewById(R.id.tv_submit).performClick();
        list = filled(activity, R.id.tv_recycle_list, before + 1);
        assertEquals(query, text(row(list, before), R.id.tv_discription));
        row(list, before).findViewById(R.id.tv_reply).performClick();
        Intent thread = started();
        assertEquals(ReplyQueryListActivity.class.getName(), thread.getComponent().getClassName());
        // The reply click is expected to carry the query text to the thread screen.
        assertEquals(query, thread.getStringExtra("query"));
    }

    @Test
    public void replyThreadShowsAdminAnswerAndSentMessage() throws Exception {
        // The extra keys are spelt as the screen reads them, including quer_id.
        Intent intent = new Intent(app, ReplyQueryListActivity.class).putExtra("quer_id", "1")
                .putExtra("name", "Amal Rahman").putExtra("query", "How do I get a copy of my referral letter?");
        ReplyQueryListActivity activity = Robolectric.buildActivity(ReplyQueryListActivity.class, intent).setup().get();
        RecyclerView list = filled(activity, R.id.tv_recycle_list, 1);
        // Row 0 is expected to be the admin's answer, with card_admin shown and card hidden; the
        // user's own message below shows card instead.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.card_admin).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.card).getVisibility());
        int before = list.getAdapter().getItemCount();
        String message = "Thank you " + System.nanoTime();
        ((EditText) activity.findViewById(R.id.et_comment_data)).setText(message);
        try (AutoCloseable down = Backend.unreachable("/query_conversation")) {
            activity.findViewById(R.id.tv_submit).performClick();
            assertEquals(app.getString(R.string.networkError_Message), Backend.alertMessage());
        }
        activity.findViewById(R.id.tv_submit).performClick();
        list = filled(activity, R.id.tv_recycle_list, before + 1);
        assertEquals(message, text(row(list, before), R.id.tv_discription));
        assertEquals(View.VISIBLE, row(list, before).findViewById(R.id.card).getVisibility());
    }
}
