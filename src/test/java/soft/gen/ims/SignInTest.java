/*
 * Drives sign-in end to end under Robolectric: Login and its remember-me box, the two
 * forgotten-password screens, and MainActivity's role-dependent drawer, sign out and double back.
 * Each test builds fresh activities and acts on their views through the base class helpers. It
 * follows the intent each screen starts into the next activity with next. Outcomes are read from
 * toasts, the shown fragment and title view, visible drawer items, the IMS shared preferences and
 * the users table on the test server. So the tests check what was stored as well as what was
 * shown.
 */
package soft.gen.ims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.widget.CheckBox;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import soft.gen.ims.FragmentView.Change_Password;
import soft.gen.ims.FragmentView.CreDebBalance;
import soft.gen.ims.FragmentView.Dealer_Detail;
import soft.gen.ims.FragmentView.Inventory_Stock;
import soft.gen.ims.FragmentView.OfficeExpence;
import soft.gen.ims.FragmentView.Order_req;
import soft.gen.ims.FragmentView.Outstanding;
import soft.gen.ims.FragmentView.Purchase_Register;
import soft.gen.ims.FragmentView.Purchase_Transaction;
import soft.gen.ims.FragmentView.Receipt_info;
import soft.gen.ims.FragmentView.Sale_Income;
import soft.gen.ims.FragmentView.Sale_Register;
import soft.gen.ims.FragmentView.Sales_receipt;
import soft.gen.ims.FragmentView.Transaction_detail;
import soft.gen.ims.FragmentView.profile;
import soft.gen.ims.utility.DatePickerFragment;

/** Sign in, forgotten password, and the main screen's drawer and sign out. */
public class SignInTest extends AppTestBase {

    /**
     * Visible drawer items expected for a dealer. They are compared as a set, so menu order does
     * not matter, but any extra or missing visible item fails.
     */
    private static final Set<Integer> DEALER_ITEMS = ids(R.id.nav_profile, R.id.navorder_request,
            R.id.nav_sales_receipt, R.id.nav_transaction, R.id.nav_outstanding, R.id.nav_changepassword, R.id.logout);
    /**
     * Employees see only the dealer list, receipt info and logoutadmin, a different logout id from
     * the dealer's.
     */
    private static final Set<Integer> EMPLOYEE_ITEMS = ids(R.id.nav_dealer_detail, R.id.nav_receipt_info,
            R.id.logoutadmin);
    /**
     * Admins get the employee items plus every register, ledger and stock screen.
     */
    private static final Set<Integer> ADMIN_ITEMS = ids(R.id.nav_dealer_detail, R.id.nav_inventory_stock,
            R.id.nav_CDBalance, R.id.nav_office_Expence, R.id.nav_purchase_register, R.id.nav_Sale_Register,
            R.id.nav_Purchase_Transaction, R.id.nav_Sale_Income, R.id.nav_receipt_info, R.id.logoutadmin);

    // ---- sign in ----
    @Test
    public void eachUserTypeGetsItsOwnDrawerAndFirstScreen() {
        // Each user type reaches MainActivity with its own menu: dealers start on their profile,
        // while admins and employees both open on the dealer list.
        MainActivity dealer = signIn("ravi", "ravi123");
        assertEquals(DEALER_ITEMS, visibleItems(dealer));
        assertScreen(dealer, profile.class, "Profile");

        MainActivity admin = signIn("admin", "admin123");
        assertEquals(ADMIN_ITEMS, visibleItems(admin));
        assertScreen(admin, Dealer_Detail.class, "Dealer Detail");

        MainActivity employee = signIn("staff", "staff123");
        assertEquals(EMPLOYEE_ITEMS, visibleItems(employee));
        assertScreen(employee, Dealer_Detail.class, "Dealer Detail");
    }

    @Test
    public void onlyRememberMeSignsInByItselfOnTheNextStart() {
        // A sign-in without remember me must leave nothing that makes the next Login start skip
        // ahead. startLogin lets any such automatic sign-in run before the test looks for a
        // started activity.
        signIn("anita", "anita123");
        assertNull("signed in again without remember me", shadowOf(startLogin()).getNextStartedActivity());

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(root(login), R.id.username, "anita");
        type(root(login), R.id.password, "anita123");
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        click(root(login), R.id.loginbutton);
        next(login, MainActivity.class);
        // Even with remember me ticked, the password key in the IMS preferences must stay empty.
        // So the automatic sign-in checked next must not depend on a saved password.
        assertNull("the password was stored", storedPassword());

        // A fresh Login after remember me shows the box still ticked and goes straight to
        // MainActivity on the dealer profile, with no typing.
        Login again = startLogin();
        assertTrue(((CheckBox) again.findViewById(R.id.checkBox)).isChecked());
        assertScreen(next(again, MainActivity.class), profile.class, "Profile");
    }

    // ---- forgotten password ----
    @Test
    public void forgottenPasswordIsReplacedAndSignsIn() {
        // Verification takes the user name, a birth date chosen through the picker dialog and the
        // phone number; on a match Password_Update opens.
        ForGet_Password forget = forgetPassword();
        type(root(forget), R.id.etv_uname, "ravi");
        pickBirthDate(forget, 1985, Calendar.MARCH, 12);
        // Calendar.MARCH is month index 2, yet the field reads 03. The screen shows the picked
        // date as dd/MM/yyyy with a one-based month.
        assertEquals("12/03/1985", text(root(forget), R.id.etv_dob));
        type(root(forget), R.id.etv_phone, "9811100101");
        click(root(forget), R.id.btn_verify);

        Password_Update update = next(forget, Password_Update.class);
        type(root(update), R.id.tv_password, "fresh77");
        type(root(update), R.id.tv_confirmpswd, "fresh77");
        click(root(update), R.id.btn_save);
        // Saving a matching new password signs the user straight in, and the password still does
        // not go into the preferences.
        MainActivity main = next(update, MainActivity.class);
        assertScreen(main, profile.class, "Profile");
        assertNull("the password was stored", storedPassword());

        // After logging out, the old password is refused, which shows the new one reached the
        // server's users table.
        open(main, R.id.logout);
        Login login = next(main, Login.class);
        type(root(login), R.id.username, "ravi");
        type(root(login), R.id.password, "ravi123");
        click(root(login), R.id.loginbutton);
        assertEquals("Invalid User Name & Password", lastToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordRefusesFutureDatesWrongDetailsAndMismatches() {
        ForGet_Password forget = forgetPassword();
        type(root(forget), R.id.etv_uname, "staff");
        type(root(forget), R.id.etv_phone, "9000000002");
        // Without a birth date, verify gives the fill-all toast and no screen opens.
        click(root(forget), R.id.btn_verify);
        assertEquals("Please Fill All Details.", lastToast());

        // A birth date of tomorrow is refused with a Notice dialog and leaves the date field
        // empty. So the future-date check happens when the date is picked, before any verify.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickBirthDate(forget, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH),
                tomorrow.get(Calendar.DAY_OF_MONTH));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals("Notice", shadowOf(notice).getTitle().toString());
        assertEquals("", text(root(forget), R.id.etv_dob));

        // A date one day off the stored birth date gives a mismatch toast. The next pick, one day
        // earlier, matches and opens Password_Update.
        pickBirthDate(forget, 1992, Calendar.JUNE, 21);
        click(root(forget), R.id.btn_verify);
        assertEquals("Details Not Match", lastToast());
        assertNull(shadowOf(forget).getNextStartedActivity());

        pickBirthDate(forget, 1992, Calendar.JUNE, 20);
        click(root(forget), R.id.btn_verify);
        Password_Update update = next(forget, Password_Update.class);
        // Different passwords give their own toast. Both left empty give the details mismatch
        // toast instead. In neither case does a screen start or the stored password change.
        type(root(update), R.id.tv_password, "one");
        type(root(update), R.id.tv_confirmpswd, "two");
        click(root(update), R.id.btn_save);
        assertEquals("Password Not Match.", lastToast());
        type(root(update), R.id.tv_password, "");
        type(root(update), R.id.tv_confirmpswd, "");
        click(root(update), R.id.btn_save);
        assertEquals("Details Not Match", lastToast());
        assertNull(shadowOf(update).getNextStartedActivity());
        assertEquals("staff123", password("staff"));
    }

    // ---- main screen, drawer and sign out ----
    @Test
    public void everyDrawerItemOpensItsScreenWithItsTitle() {
        // Opens every item of each role's drawer in turn and checks the fragment class and the
        // title text. The dealer profile comes last, so it is reached from another screen rather
        // than only as the first one.
        MainActivity dealer = signIn("kiran", "kiran123");
        assertOpens(dealer, R.id.navorder_request, Order_req.class, "Order Request");
        assertOpens(dealer, R.id.nav_sales_receipt, Sales_receipt.class, "Sales Receipt");
        assertOpens(dealer, R.id.nav_transaction, Transaction_detail.class, "Transaction Detail");
        assertOpens(dealer, R.id.nav_outstanding, Outstanding.class, "Outstanding");
        assertOpens(dealer, R.id.nav_changepassword, Change_Password.class, "Change Password");
        assertOpens(dealer, R.id.nav_profile, profile.class, "Profile");

        MainActivity admin = signIn("admin", "admin123");
        assertOpens(admin, R.id.nav_inventory_stock, Inventory_Stock.class, "Inventory Stock");
        assertOpens(admin, R.id.nav_CDBalance, CreDebBalance.class, "Cre/Deb Balance");
        assertOpens(admin, R.id.nav_office_Expence, OfficeExpence.class, "Office Expence");
        assertOpens(admin, R.id.nav_purchase_register, Purchase_Register.class, "Purchase Register");
        assertOpens(admin, R.id.nav_Sale_Register, Sale_Register.class, "Sale Register");
        assertOpens(admin, R.id.nav_Purchase_Transaction, Purchase_Transaction.class, "Creditor Transaction");
        assertOpens(admin, R.id.nav_Sale_Income, Sale_Income.class, "Debtor Transaction");
        assertOpens(admin, R.id.nav_receipt_info, Receipt_info.class, "Receipt Information");
        assertOpens(admin, R.id.nav_dealer_detail, Dealer_Detail.class, "Dealer Detail");

        MainActivity employee = signIn("staff", "staff123");
        assertOpens(employee, R.id.nav_receipt_info, Receipt_info.class, "Receipt Information");
        assertOpens(employee, R.id.nav_dealer_detail, Dealer_Detail.class, "Dealer Detail");

        // A main screen recreated (as on rotation) while its first screen loads, then again on
        // another screen, keeps the screen that was shown and its title
        ActivityController<MainActivity> recreated = Robolectric.buildActivity(MainActivity.class).setup();
        recreated.recreate();
        settle();
        // This MainActivity is built straight from its class after the employee sign-in above, and
        // it still opens on the dealer list.
        assertScreen(recreated.get(), Dealer_Detail.class, "Dealer Detail");
        assertOpens(recreated.get(), R.id.nav_receipt_info, Receipt_info.class, "Receipt Information");
        recreated.recreate();
        settle();
        assertScreen(recreated.get(), Receipt_info.class, "Receipt Information");
    }

    @Test
    public void logoutsForgetTheSignInAndBackAsksTwice() {
        // Each user type signs in with remember me ticked and uses its own logout item: dealers
        // use logout, the other two use logoutadmin. Logging out must finish MainActivity, open
        // Login, and leave nothing that lets a new Login start sign in by itself.
        String[][] users = {{"ravi", "ravi123"}, {"admin", "admin123"}, {"staff", "staff123"}};
        int[] logouts = {R.id.logout, R.id.logoutadmin, R.id.logoutadmin};
        for (int i = 0; i < users.length; i++) {
            Login login = Robolectric.buildActivity(Login.class).setup().get();
            type(root(login), R.id.username, users[i][0]);
            type(root(login), R.id.password, users[i][1]);
            ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
            click(root(login), R.id.loginbutton);
            MainActivity main = next(login, MainActivity.class);

            open(main, logouts[i]);
            assertTrue(main.isFinishing());
            next(main, Login.class);
            assertNull(users[i][0] + " still remembered", shadowOf(startLogin()).getNextStartedActivity());
        }

        MainActivity main = signIn("staff", "staff123");
        // Back with the drawer open closes the drawer and does not count toward leaving
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // A one-element array lets the anonymous listener record the latest drawer state for the
        // assertion below.
        final int[] state = {DrawerLayout.STATE_IDLE};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                state[0] = newState;
            }
        });
        main.onBackPressed();
        // The close is animated, so the listener reports settling rather than idle, and no exit
        // toast may appear yet.
        assertEquals("the drawer did not start closing", DrawerLayout.STATE_SETTLING, state[0]);
        assertNull(lastToast());
        drawer.closeDrawer(GravityCompat.START, false); // ends the slide, which is never drawn here
        // The first back with the drawer shut only warns with a toast; the second one finishes the
        // activity.
        main.onBackPressed();
        assertEquals("Double Click for exit", lastToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Reads the password key from the app's IMS preferences in private mode (0); null means
     * nothing was saved.
     */
    private static String storedPassword() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("IMS", 0).getString("password", null);
    }

    /**
     * Looks up the password the test server holds for a user name, matching the name
     * case-sensitively; null when no row has that name.
     */
    private static String password(String user) {
        for (java.util.Map<String, String> row : server.rows("users")) {
            if (row.get("username").equals(user)) {
                return row.get("password");
            }
        }
        return null;
    }

    private static Set<Integer> ids(Integer... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    /**
     * Collects the ids of visible items at the top level of the navigation menu. Items hidden for
     * the signed-in role are left out, and submenus are not walked.
     */
    private static Set<Integer> visibleItems(MainActivity main) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        Set<Integer> visible = new HashSet<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                visible.add(menu.getItem(i).getItemId());
            }
        }
        return visible;
    }

    private static void assertScreen(MainActivity main, Class<?> fragment, String title) {
        // The check uses the exact class, so a subclass of the expected fragment fails.
        assertSame(fragment, shown(main).getClass());
        assertEquals(title, text(root(main), R.id.title));
    }

    private static void assertOpens(MainActivity main, int item, Class<?> fragment, String title) {
        open(main, item);
        assertScreen(main, fragment, title);
    }

    /** A new start of the app: the Login screen, after whatever it does by itself. */
    private static Login startLogin() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        settle();
        return login;
    }

    /**
     * Opens ForGet_Password the way a user would, through the forget view on Login, and returns
     * the activity Login started.
     */
    private static ForGet_Password forgetPassword() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(root(login), R.id.lyt_forget);
        return next(login, ForGet_Password.class);
    }

    /** Taps the birth date field and answers its date picker with the given day. */
    private static void pickBirthDate(Activity activity, int year, int month, int day) {
        click(root(activity), R.id.etv_dob);
        // Finds the picker by the tag the screen shows it under and sets the date on its dialog.
        // It then presses the positive button as a user would and settles pending work before the
        // caller checks the field or a dialog.
        DatePickerFragment picker =
                (DatePickerFragment) activity.getFragmentManager().findFragmentByTag("Date Picker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // The month is zero-based as in Calendar, so callers pass Calendar month constants.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }
}
