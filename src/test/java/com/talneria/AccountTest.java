/*
 * Drives the app's account flows end to end in Robolectric against the stub backend, which
 * AppHarness reseeds before each test, so a password changed in one test is back to its seeded
 * value in the next. Each test types into fields and clicks views, then checks toasts, started
 * intents, shared preferences and which pager page or fragment is showing. The private helpers at
 * the end hold the navigation the tests share. openMenu taps the back arrow and expects a
 * MenuFragment in frameContainer, openMyAccount goes through that menu, and mailedCode reads the
 * verification code from the stub's last mail.
 */
package com.talneria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.talneria.fragments.BuyerAgentFragment;
import com.talneria.fragments.ListingAgentFragment;
import com.talneria.fragments.MenuFragment;
import com.talneria.fragments.MyAccount;
import com.talneria.fragments.ScheduleShowingFragment;
import com.talneria.stub.StubServer;
import com.talneria.utils.ServiceUrls;
import com.talneria.utils.sharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Log-in, home by role, menu, log-out, forgot password, sign-up and the account screen. */
public class AccountTest extends AppHarness {

    @Test
    public void logInChecksTheFormBeforeCallingTheServer() {
        // An empty password is rejected with a toast, and no activity is started.
        LoginActivity login = submitLogin("listing@talneria.test", "");
        assertEquals("Please enter valid password", lastToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A missing '@' makes the email invalid; only the toast is checked, so the returned screen
        // is dropped.
        submitLogin("listing.talneria.test", "listing123");
        assertEquals("Please enter valid  email", lastToast());
        // The address and password are both well formed, so this is the stub's rejection that the
        // test sees here.
        login = submitLogin("listing@talneria.test", "wrong123");
        assertEquals("Invalid UserName or Password", lastToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // No device token yet: the request fails before it is sent, and the user is told.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The token is cleared after setup() has run, so it is null at the click whatever the
        // activity assigned while it was being created.
        login.tkn = null;
        type(login, R.id.editTextEmail, "listing@talneria.test");
        type(login, R.id.editTextPassword, "listing123");
        click(login.findViewById(R.id.login_btn));
        assertEquals("Error Occurred", lastToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void logInOpensTheHomeOfEachRole() {
        // The listing account's user id, 101, is stored in shared preferences; the My Account test
        // later shows it as the realtor id.
        MainActivity main = logIn("listing@talneria.test", "listing123");
        assertEquals("101", sharedPreferences.getUSERID(main));
        assertEquals(3, pager(main).getAdapter().getCount());
        // The cast is needed because getItem is not on the base PagerAdapter type that getAdapter
        // returns.
        assertTrue(((MainActivity.ScreenSlidePagerAdapter) pager(main).getAdapter()).getItem(1) instanceof ListingAgentFragment);
        // Buyers get two pages and owners one, so the page count alone tells the three roles
        // apart.
        main = logIn("buyer@talneria.test", "buyer123");
        assertEquals(2, pager(main).getAdapter().getCount());
        assertTrue(((MainActivity.ScreenSlidePagerAdapter) pager(main).getAdapter()).getItem(1) instanceof BuyerAgentFragment);
        assertEquals(1, pager(logIn("owner@talneria.test", "owner123")).getAdapter().getCount());
    }

    @Test
    public void menuOpensEachSection() {
        MainActivity main = logIn("listing@talneria.test", "listing123");
        View menu = openMenu(main);
        // Opening the menu makes frameContainer visible above the pager.
        assertEquals(View.VISIBLE, main.findViewById(R.id.frameContainer).getVisibility());
        click(menu.findViewById(R.id.listingToolsBtn));
        assertEquals(View.VISIBLE, pager(main).getVisibility());
        // Listing tools goes to page 1, buyer tools to page 2 and dashboard to page 0, the three
        // pages a listing agent has.
        assertEquals(1, pager(main).getCurrentItem());
        click(openMenu(main).findViewById(R.id.buyerToolsBtn));
        assertEquals(2, pager(main).getCurrentItem());
        click(openMenu(main).findViewById(R.id.myAccountBtn));
        assertTrue(frame(main) instanceof MyAccount);
        // openMenu is called again before each tap because choosing a section replaces the menu
        // fragment.
        click(openMenu(main).findViewById(R.id.scheduleBtn));
        assertTrue(frame(main) instanceof ScheduleShowingFragment);
        // Schedule shows a fragment in place of the pager and hides the pager; dashboard brings it
        // back.
        assertEquals(View.GONE, pager(main).getVisibility());
        click(openMenu(main).findViewById(R.id.dashboardBtn));
        assertEquals(View.VISIBLE, pager(main).getVisibility());
        assertEquals(0, pager(main).getCurrentItem());
    }

    @Test
    public void menuFollowsTheRole() {
        View menu = openMenu(logIn("owner@talneria.test", "owner123"));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.dashboardBtn).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.logoutBtn).getVisibility());
        // An owner sees only dashboard and log-out; the four section buttons are all GONE.
        for (int id : new int[]{R.id.scheduleBtn, R.id.listingToolsBtn, R.id.buyerToolsBtn, R.id.myAccountBtn})
            assertEquals(View.GONE, menu.findViewById(id).getVisibility());

        MainActivity main = logIn("buyer@talneria.test", "buyer123");
        click(openMenu(main).findViewById(R.id.listingToolsBtn));
        // A buyer tapping listing tools gets a dialog instead of a page, and its positive button
        // opens the membership page.
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(upgrade).getMessage().toString().startsWith("You don't have an access to listings."));
        click(upgrade.getButton(AlertDialog.BUTTON_POSITIVE));
        // The test compares against the ServiceUrls constant, so it follows that value if the
        // constant changes.
        assertEquals(ServiceUrls.BUYER_ZEEDLE_MEMBER_SHIP, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backKeyStepsBackThenExitsOnTheSecondPress() {
        MainActivity main = logIn("listing@talneria.test", "listing123");
        click(openMenu(main).findViewById(R.id.scheduleBtn));
        main.onBackPressed();
        // onBackPressed is called directly rather than through click, so idle() is needed here to
        // run the pending fragment change.
        idle();
        assertTrue(frame(main) instanceof MenuFragment);
        // With the menu showing, one press only shows the toast and a second press finishes the
        // activity.
        main.onBackPressed();
        assertEquals("Press BACK again to Exit!", lastToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void logOutClearsTheSessionAndShowsLogIn() {
        MainActivity main = logIn("listing@talneria.test", "listing123");
        click(openMenu(main).findViewById(R.id.logoutBtn));
        // getAll reads the whole "MyPreferences" file, so any key that log-out left behind would
        // fail this check.
        assertTrue(main.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void forgotPasswordResetsThePasswordInThreeSteps() {
        ForgotPasswordActivity forgot = openForgotPassword();
        type(forgot, R.id.inputTextEmailAddress, "buyer@talneria.test");
        click(forgot.findViewById(R.id.inputEmailLayout_SubmitBtn));
        assertEquals("Please check your mail for verification code", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.verificationCodeLayout).getVisibility());
        // The resend sends a second mail, so code holds the latest code and first holds the
        // earlier one.
        String first = mailedCode();
        click(forgot.findViewById(R.id.textViewResendCode));
        String code = mailedCode();

        // An outdated code must be rejected; if both mails carry the same digits, "0" is typed
        // instead so the entry is still wrong.
        type(forgot, R.id.verificationCodeLayout_verificationCodeText, first.equals(code) ? "0" : first);
        click(forgot.findViewById(R.id.verificationCodeLayout_SubmitBtn));
        assertEquals("Error Occurred\nPlease try again", lastToast());
        type(forgot, R.id.verificationCodeLayout_verificationCodeText, code);
        click(forgot.findViewById(R.id.verificationCodeLayout_SubmitBtn));
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.resetPasswordLayout).getVisibility());

        // The later log-in with this non-ASCII password must succeed, so the character has to
        // survive the reset request and the log-in.
        type(forgot, R.id.resetPasswordLayout_passwordText, "café2026");
        type(forgot, R.id.resetPasswordLayout_confirmPasswordText, "café2026");
        click(forgot.findViewById(R.id.resetPasswordLayout_SubmitBtn));
        assertEquals(LoginActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
        // The old password no longer works after the reset.
        submitLogin("buyer@talneria.test", "buyer123");
        assertEquals("Invalid UserName or Password", lastToast());
        assertEquals(2, pager(logIn("buyer@talneria.test", "café2026")).getAdapter().getCount());
    }

    @Test
    public void forgotPasswordChecksEachStepAndBackStepsBack() {
        ForgotPasswordActivity forgot = openForgotPassword();
        click(forgot.findViewById(R.id.inputEmailLayout_SubmitBtn));
        assertEquals("Please enter email address to continue", lastToast());
        // The address is well formed but not known to the stub, which answers with an error.
        type(forgot, R.id.inputTextEmailAddress, "nobody@talneria.test");
        click(forgot.findViewById(R.id.inputEmailLayout_SubmitBtn));
        assertEquals("Error Occurred\nPlease try again", lastToast());
        type(forgot, R.id.inputTextEmailAddress, "buyer@talneria.test");
        click(forgot.findViewById(R.id.inputEmailLayout_SubmitBtn));
        // Submitting an empty code right after moving to the second step gets a local toast.
        click(forgot.findViewById(R.id.verificationCodeLayout_SubmitBtn));
        assertEquals("Please enter verification code to continue", lastToast());
        type(forgot, R.id.verificationCodeLayout_verificationCodeText, mailedCode());
        click(forgot.findViewById(R.id.verificationCodeLayout_SubmitBtn));

        // Each row holds the new password, the confirmation and the expected toast, and each row
        // passes every earlier check. For example "abc12" is five characters, so it fails the
        // 6-character minimum. A new password of "abc123" with a confirmation of "abcdef" gets the
        // confirmation's alphanumeric message, not the mismatch one, so that check comes first.
        String[][] cases = {
                {"", "", "Please enter new password to continue"},
                {"abc12", "", "Please confirm password to continue"},
                {"abc12", "abc12", "Password must be minimum 6 characters length"},
                {"abcdef", "abcdef", "New Password should contain alpha numeric values"},
                {"abc123", "abcdef", "Confirm Password should contain alpha numeric values"},
                {"abc123", "abc124", "Passwords do not match\nPlease check once"}};
        // Both fields are typed again each round, so no value carries over from the row before.
        for (String[] c : cases) {
            type(forgot, R.id.resetPasswordLayout_passwordText, c[0]);
            type(forgot, R.id.resetPasswordLayout_confirmPasswordText, c[1]);
            click(forgot.findViewById(R.id.resetPasswordLayout_SubmitBtn));
            assertEquals(c[2], lastToast());
        }
        // Each back tap goes one step back: from reset to code entry, then to email entry, then
        // out to LoginActivity.
        click(forgot.findViewById(R.id.textViewBackBtn));
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.verificationCodeLayout).getVisibility());
        click(forgot.findViewById(R.id.textViewBackBtn));
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.inputEmailLayout).getVisibility());
        click(forgot.findViewById(R.id.textViewBackBtn));
        assertEquals(LoginActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpOpensRegistrationAndReturnsToLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The backText link on the log-in screen starts SignupActivity, and the test builds that
        // activity from the started intent.
        click(login.findViewById(R.id.backText));
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        click(signup.findViewById(R.id.signupRegisterBtn));
        Intent page = shadowOf(signup).getNextStartedActivity();
        // Register opens the registration URL with ACTION_VIEW rather than an activity of the app.
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(ServiceUrls.BUYER_ZEEDLE_REGISTRATION, page.getDataString());
        click(signup.findViewById(R.id.signupBackText));
        assertEquals(LoginActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myAccountShowsTheStoredUser() {
        View account = openMyAccount(logIn("listing@talneria.test", "listing123"));
        // Each field comes from the seeded listing user that log-in stored.
        assertEquals("Lisa Lister", text(account, R.id.nameText));
        assertEquals("101", text(account, R.id.realtorId_text));
        assertEquals("listing@talneria.test", text(account, R.id.email_text));
        assertEquals("555-0101", text(account, R.id.mobile_text));
        assertEquals("TX-0601", text(account, R.id.licensetext));
        // Only the shape is checked (month name, two-digit day, four-digit year), so the test
        // doesn't depend on the seeded date.
        assertTrue(text(account, R.id.accountCreated_text).matches("[A-Z][a-z]+ \\d\\d, \\d{4}"));
        // The web view loads the account URL with the user id appended.
        assertEquals(ServiceUrls.MYACCOUNT_USER_URL + "101", shadowOf((WebView) account.findViewById(R.id.zeedle_webLayout)).getLastLoadedUrl());
    }

    @Test
    public void changePasswordChecksTheDialogAndChangesTheStubPassword() {
        View account = openMyAccount(logIn("listing@talneria.test", "listing123"));
        click(account.findViewById(R.id.form_edit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog reuses the fields editName, editMobile and editMail for the old, new and
        // confirm passwords, in that order. The rows show the order of the checks: the old
        // password, then an empty new one, its length, letters only, an empty confirmation, then a
        // mismatch. "abc12" as the old password is rejected locally as too short. Only the
        // "wrong123" row passes every local check and reaches the stub, which refuses it.
        String[][] cases = {
                {"", "new1234", "new1234", "Please enter old password to continue"},
                {"abc12", "new1234", "new1234", "Please enter old password to continue"},
                {"listing123", "", "", "Please enter new password to continue"},
                {"listing123", "ab12", "ab12", "Password must be minimum 6 characters length"},
                {"listing123", "abcdef", "abcdef", "New Password should contain alpha numeric values"},
                {"listing123", "abc123", "", "Please enter confirm password to continue"},
                {"listing123", "abc123", "abc124", "Passwords do not match\nPlease check once"},
                {"wrong123", "abc123", "abc123", "Old password is not correct."}};
        for (String[] c : cases) {
            fill(dialog, c[0], c[1], c[2]);
            assertEquals(c[3], lastToast());
        }
        // A valid change closes the dialog and toasts success, and the stub then holds the new
        // password.
        fill(dialog, "listing123", "abcé123", "abcé123");
        assertFalse(dialog.isShowing());
        assertEquals("Password changed successfully.", lastToast());
        submitLogin("listing@talneria.test", "listing123");
        assertEquals("Invalid UserName or Password", lastToast());
        assertEquals(3, pager(logIn("listing@talneria.test", "abcé123")).getAdapter().getCount());
    }

    @Test
    public void editPersonalInfoSavesTheName() {
        View account = openMyAccount(logIn("listing@talneria.test", "listing123"));
        click(account.findViewById(R.id.personal_edit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Edit Personnel Info", ((TextView) dialog.findViewById(R.id.updateText)).getText().toString());
        // The email field can't be edited in this dialog.
        assertFalse(dialog.findViewById(R.id.editMail).isEnabled());
        ((EditText) dialog.findViewById(R.id.editName)).setText("");
        click(dialog.findViewById(R.id.editUpdateButton));
        assertEquals("Please enter name", lastToast());
        ((EditText) dialog.findViewById(R.id.editName)).setText("Léa Lane");
        click(dialog.findViewById(R.id.editUpdateButton));
        assertFalse(dialog.isShowing());
        assertEquals("Léa Lane", text(account, R.id.nameText));
        MainActivity again = logIn("listing@talneria.test", "listing123");
        // The stored user is read after a fresh log-in, so the new name has to come back from the
        // stub, not just from the view.
        assertTrue(sharedPreferences.getUser(again).contains("\"displayname\":\"Léa Lane\""));
    }

    private static ViewPager pager(MainActivity main) {
        return (ViewPager) main.findViewById(R.id.vpPager);
    }

    private static Fragment frame(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    /**
     * Taps the back arrow, asserts that the menu fragment is showing and returns its view for the
     * caller to tap.
     */
    private static View openMenu(MainActivity main) {
        click(main.findViewById(R.id.backArrow));
        assertTrue(frame(main) instanceof MenuFragment);
        return frame(main).getView();
    }

    private static View openMyAccount(MainActivity main) {
        click(openMenu(main).findViewById(R.id.myAccountBtn));
        return frame(main).getView();
    }

    /**
     * Starts from a fresh log-in screen and builds ForgotPasswordActivity from the intent its link
     * starts.
     */
    private static ForgotPasswordActivity openForgotPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.textViewForgotLogin));
        return Robolectric.buildActivity(ForgotPasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private static String mailedCode() {
        // Takes the first run of at least four digits in the stub's last mail.
        Matcher code = Pattern.compile("\\d{4,}").matcher(StubServer.lastMail);
        // The mail itself is the failure message, so a failed match shows what was sent.
        assertTrue(StubServer.lastMail, code.find());
        return code.group();
    }

    /**
     * Sets all three fields before clicking update, and click idles, so the toast is ready to read
     * on return.
     */
    private static void fill(Dialog dialog, String name, String mobile, String mail) {
        ((EditText) dialog.findViewById(R.id.editName)).setText(name);
        ((EditText) dialog.findViewById(R.id.editMobile)).setText(mobile);
        ((EditText) dialog.findViewById(R.id.editMail)).setText(mail);
        click(dialog.findViewById(R.id.editUpdateButton));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
