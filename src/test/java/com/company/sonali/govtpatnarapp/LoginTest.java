/*
 * Drives the real screens under Robolectric against the back end, which is started once per class.
 * Forms are filled and clicked, and each outcome is read from the next started activity, the
 * latest alert, or the saved login preferences. A network failure is produced either by routing
 * one URL to a dead proxy or by reporting no active network.
 */
package com.company.sonali.govtpatnarapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.company.sonali.govtpatnarapp.Activity.DashBoardActivity;
import com.company.sonali.govtpatnarapp.Activity.ForgotPasswordActivity;
import com.company.sonali.govtpatnarapp.Activity.LoginActivity;
import com.company.sonali.govtpatnarapp.Activity.MainActivity;
import com.company.sonali.govtpatnarapp.Service.CommonMethod;
import com.company.sonali.govtpatnarapp.fragment.LoginAsEmployeeFragment;
import com.company.sonali.govtpatnarapp.fragment.LoginAsMvcFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The launcher's two login tabs, the login screen and the password reset. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Its shadow records started activities, and its preferences are where CommonMethod keeps the
     * login details.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    /**
     * Starts MainActivity through the package's launch intent and checks that this intent names
     * MainActivity, so the manifest's launcher entry is covered too. The idle lets the pager
     * attach its fragments before tab looks for them.
     */
    private MainActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Finds a form by its fragment type rather than by page, since with the default offscreen
     * limit the pager keeps both pages attached. Throws if no fragment of that type is attached.
     */
    private View tab(MainActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " is not shown");
    }

    /**
     * Every form uses these three ids, so the helper serves both tabs and the login activity's
     * window. The click returns at once, while the request it starts runs in the background.
     */
    private static void login(View form, String userId, String password) {
        ((EditText) form.findViewById(R.id.id_et_username)).setText(userId);
        ((EditText) form.findViewById(R.id.id_et_password)).setText(password);
        form.findViewById(R.id.id_bt_login).performClick();
    }

    /**
     * Consumes the recorded start, so later calls to getNextStartedActivity see only newer starts.
     */
    private Intent started() throws InterruptedException {
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launcherShowsEmployeeAndMvcLoginTabs() {
        MainActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Employee", pager.getAdapter().getPageTitle(0));
        assertEquals("MVC", pager.getAdapter().getPageTitle(1));
        assertEquals(View.VISIBLE, tab(activity, LoginAsEmployeeFragment.class).findViewById(R.id.id_bt_login).getVisibility());
        assertEquals(View.VISIBLE, tab(activity, LoginAsMvcFragment.class).findViewById(R.id.id_bt_login).getVisibility());
    }

    @Test
    public void employeeLoginSavesDetailsAndOpensDashboard() throws Exception {
        login(tab(launch(), LoginAsEmployeeFragment.class), "emp001", "emp12345");
        assertEquals(DashBoardActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("emp001", CommonMethod.getUserID(app));
        // The report key holds the user type that the server returns: employee here, and mvc for
        // the MVC account below.
        assertEquals("employee", CommonMethod.getReportRespose(app));
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        login(tab(launch(), LoginAsEmployeeFragment.class), "emp001", "wrong-password");
        // The alert carries the server's own text, and no activity starts.
        assertEquals("Invalid user id or password", Backend.alertMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void mvcLoginSavesTheUsertypeTheServerSends() throws Exception {
        login(tab(launch(), LoginAsMvcFragment.class), "mvc001", "mvc12345");
        assertEquals(DashBoardActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("mvc001", CommonMethod.getUserID(app));
        assertEquals("mvc", CommonMethod.getReportRespose(app));
    }

    @Test
    public void loginScreenOpensDashboard() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The password travels only over HTTPS.
        try (AutoCloseable cleartext = Backend.unreachable("http://health.example/YemenHealthcare/Webapi/employee_login")) {
            login(activity.getWindow().getDecorView(), "emp001", "emp12345");
            assertEquals(DashBoardActivity.class.getName(), started().getComponent().getClassName());
        }
        assertEquals("emp001", CommonMethod.getUserID(app));
    }

    @Test
    public void loginThatCannotReachTheServerShowsNetworkErrorNotTheLastReply() throws Exception {
        MainActivity main = launch();
        // Each row holds a user id, a password and the endpoint suffix that its tab posts to. The
        // tab itself is chosen from the id prefix.
        String[][] tabs = {{"emp001", "emp12345", "/employee_login"}, {"mvc001", "mvc12345", "/embassy_login"}};
        for (String[] user : tabs) {
            View form = tab(main, user[0].startsWith("emp") ? LoginAsEmployeeFragment.class : LoginAsMvcFragment.class);
            login(form, user[0], user[1]);
            // The first, successful login leaves a reply behind. The second attempt meets an
            // unreachable endpoint and must show the network error instead of reusing that reply.
            assertEquals(DashBoardActivity.class.getName(), started().getComponent().getClassName());
            try (AutoCloseable down = Backend.unreachable(user[2])) {
                login(form, user[0], user[1]);
                assertEquals(app.getString(R.string.networkError_Message), Backend.alertMessage());
            }
            // After the dashboard start was consumed, this proves the failed attempt started
            // nothing.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void loginAnsweredAfterTheScreenIsGoneIsDropped() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        login(tab(controller.get(), LoginAsEmployeeFragment.class), "emp001", "emp12345");
        // Two requests are in flight, one that would succeed and one that would fail, when the
        // screen is destroyed.
        login(tab(controller.get(), LoginAsMvcFragment.class), "mvc001", "wrong-password");
        controller.pause().stop().destroy();
        // settle waits for both background tasks and runs what they posted; neither may start the
        // dashboard.
        Backend.settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void everyLoginFormChecksItsFieldsBeforePosting() throws Exception {
        MainActivity main = launch();
        View[] forms = {tab(main, LoginAsEmployeeFragment.class), tab(main, LoginAsMvcFragment.class),
                Robolectric.buildActivity(LoginActivity.class).setup().get().getWindow().getDecorView()};
        for (View form : forms) {
            // A blank id, an empty password and a 4-character password each trigger their own
            // local alert in turn. None of them starts an activity.
            login(form, " ", "emp12345");
            assertEquals("please enter user id", Backend.alertMessage());
            login(form, "emp001", "");
            assertEquals("please enter password", Backend.alertMessage());
            login(form, "emp001", "1234");
            assertEquals("password must be contain 5 digit", Backend.alertMessage());
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordLinkResetsAndReturnsToLogin() throws Exception {
        tab(launch(), LoginAsEmployeeFragment.class).findViewById(R.id.forgot_password).performClick();
        Intent intent = started();
        assertEquals(ForgotPasswordActivity.class.getName(), intent.getComponent().getClassName());
        // Building the reset screen from the recorded intent hands it whatever extras the link
        // added.
        Activity reset = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
        ((EditText) reset.findViewById(R.id.id_et_username)).setText("emp001");
        reset.findViewById(R.id.id_bt_login).performClick();
        // A known id returns to the login activity and leaves a toast with the confirmation text.
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your password has been sent to your registered e-mail"));
    }

    @Test
    public void forgotPasswordRejectsEmptyAndUnknownIds() throws Exception {
        Activity reset = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        reset.findViewById(R.id.id_bt_login).performClick();
        // The empty id is rejected before any request; the unknown id below gets the server's
        // message.
        assertEquals("please enter user Id", Backend.alertMessage());
        ((EditText) reset.findViewById(R.id.id_et_username)).setText("nobody");
        reset.findViewById(R.id.id_bt_login).performClick();
        assertEquals("User id not found", Backend.alertMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkLoginShowsNetworkError() throws Exception {
        MainActivity main = launch();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what CommonMethod.isOnline reads as offline, so the login shows
        // the error without reaching the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        login(tab(main, LoginAsEmployeeFragment.class), "emp001", "emp12345");
        assertEquals(app.getString(R.string.networkError_Message), Backend.alertMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
