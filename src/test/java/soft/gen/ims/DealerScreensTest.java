/*
 * Signs in as different seeded users, opens screens through the drawer or toolbar, and checks both
 * what the views show and which rows the server holds afterward. AppTestBase re-seeds the server
 * before each test, so row indexes and counts such as seven seeded orders hold in every test. The
 * helpers at the end read list adapters row by row, along with spinner items and server row
 * fields. They also drive popups, spinners and date pickers, and each ends with settle() so that
 * background tasks and the main looper finish before anything is asserted.
 */
package soft.gen.ims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import soft.gen.ims.FragmentView.Create_order_req;
import soft.gen.ims.FragmentView.Order_req;
import soft.gen.ims.FragmentView.Remind_View;
import soft.gen.ims.utility.Commonhelper;

/** The admin's reminders and the dealer's own screens, driven from sign-in. */
public class DealerScreensTest extends AppTestBase {

    // ---- reminders ----

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bellCarriesReminderCountAndListsReminders() {
        MainActivity main = signIn("admin", "admin123");
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // The bell icon is compared pixel by pixel with a counter drawable built from the server's
        // reminder count. The zero-count check below shows that the count changes the image, so
        // the match is not trivial.
        Bitmap bell = bitmap(toolbar.getMenu().findItem(R.id.testAction).getIcon());
        Commonhelper helper = new Commonhelper(main);
        int count = server.rows("reminders").size();
        // bitmap() casts to BitmapDrawable, so both the menu icon and the built counter must be
        // bitmap drawables or this throws.
        assertTrue(bell.sameAs(bitmap(helper.buildCounterDrawable(count, R.drawable.alarm))));
        assertFalse(bell.sameAs(bitmap(helper.buildCounterDrawable(0, R.drawable.alarm))));

        // This triggers the bell item as a tap would, and settling lets the reminder fragment load
        // its list.
        toolbar.getMenu().performIdentifierAction(R.id.testAction, 0);
        settle();
        assertTrue(shown(main) instanceof Remind_View);
        assertEquals("Remind", text(root(main), R.id.title));
        ListView list = (ListView) shown(main).getView().findViewById(R.id.remind_list);
        // Rows are read in adapter order, so this also checks that the reminders keep the server's
        // order.
        assertEquals(Arrays.asList("Stock check", "Payment due", "Follow up"), column(list, R.id.tvtitle));
        assertEquals("2026-02-01", column(list, R.id.tvdate).get(1));
    }

    // ---- own profile ----

    @Test
    public void profileIsFilledAndEditSavesToServer() {
        // A dealer lands on the profile fragment in the container right after sign-in, so no
        // drawer pick is needed.
        View v = signIn("ravi", "ravi123").getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals("Ravi Kumar", text(v, R.id.registeration_name));
        assertEquals("ABCPK1234F", text(v, R.id.pan));
        assertEquals("Pune", text(v, R.id.city));
        // Profile fields start read-only, and only the edit button enables them.
        assertFalse(v.findViewById(R.id.city).isEnabled());

        click(v, R.id.edit_button);
        assertTrue(v.findViewById(R.id.city).isEnabled());
        assertEquals(View.VISIBLE, v.findViewById(R.id.registration_button).getVisibility());
        type(v, R.id.city, "Mumbai");
        type(v, R.id.contact, "9811199999");
        click(v, R.id.registration_button);
        assertEquals("Profile Updated.", lastToast());
        // Row 0 is this dealer's row. The contact field is saved into the mobile column, and the
        // image name must survive a save that did not touch it.
        Map<String, String> row = server.rows("dealers").get(0);
        assertEquals("Mumbai", row.get("city"));
        assertEquals("9811199999", row.get("mobile"));
        assertEquals("dealer101.jpg", row.get("image"));
    }

    @Test
    public void profileLeavingEditRestoresAndEmptyFieldIsRefused() {
        View v = signIn("ravi", "ravi123").getSupportFragmentManager().findFragmentById(R.id.container).getView();
        click(v, R.id.edit_button);
        type(v, R.id.city, "Thane");
        // A second tap on edit leaves edit mode and discards the typed "Thane", putting back the
        // value loaded at sign-in.
        click(v, R.id.edit_button);
        assertEquals("Pune", text(v, R.id.city));
        assertFalse(v.findViewById(R.id.city).isEnabled());

        click(v, R.id.edit_button);
        // A street of only spaces counts as empty, so the save is refused and the server row keeps
        // its old street.
        type(v, R.id.street, "  ");
        click(v, R.id.registration_button);
        assertEquals("Fill All Enteries", lastToast());
        assertEquals("Station Road", server.rows("dealers").get(0).get("street"));
    }

    @Test
    public void profileLeavingEditAfterSaveKeepsTheSavedValues() {
        View v = signIn("ravi", "ravi123").getSupportFragmentManager().findFragmentById(R.id.container).getView();
        click(v, R.id.edit_button);
        type(v, R.id.city, "Mumbai");
        click(v, R.id.registration_button);
        assertEquals("Profile Updated.", lastToast());
        // Leaving edit after a successful save must restore the saved "Mumbai", not the "Pune"
        // loaded at sign-in, while untouched fields keep their values.
        click(v, R.id.edit_button);
        assertEquals("Mumbai", text(v, R.id.city));
        assertEquals("Station Road", text(v, R.id.street));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profilePhotoIsRoundAndOpensLargeView() {
        View v = signIn("ravi", "ravi123").getSupportFragmentManager().findFragmentById(R.id.container).getView();
        ImageView photo = (ImageView) v.findViewById(R.id.profile_image);
        Bitmap round = bitmap(photo.getDrawable());
        assertEquals(300, round.getWidth());
        // Shifting right by 24 keeps only the alpha byte. The corner at (3,3) is transparent
        // because the photo is cropped round, while the centre at (150,150) is opaque.
        assertEquals(0, round.getPixel(3, 3) >>> 24);
        assertEquals(0xff, round.getPixel(150, 150) >>> 24);

        click(v, R.id.profile_image);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        Bitmap large = bitmap(((ImageView) popup.getContentView().findViewById(R.id.imgview)).getDrawable());
        assertEquals(300, large.getWidth());
        // The large view shows the photo unclipped, so the same corner pixel is opaque there.
        assertEquals(0xff, large.getPixel(3, 3) >>> 24);
    }

    // ---- order requests ----

    @Test
    public void orderRequestsSplitIntoPendingAndHistory() {
        View v = open(signIn("ravi", "ravi123"), R.id.navorder_request).getView();
        ListView pending = (ListView) v.findViewById(R.id.pending);
        ListView history = (ListView) v.findViewById(R.id.history);
        // Order 4 is the only pending request and orders 1, 2 and 7 are history. History starts
        // hidden, and the history button swaps which of the two lists is visible.
        assertEquals(Arrays.asList("4"), column(pending, R.id.tvorder));
        assertEquals(Arrays.asList("For kitchen work"), column(pending, R.id.tvremark));
        assertEquals(Arrays.asList("1", "2", "7"), column(history, R.id.tvorder));
        assertEquals(View.GONE, history.getVisibility());

        click(v, R.id.historyButton);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(View.GONE, pending.getVisibility());
    }

    @Test
    public void createOrderSendsTwoRowsAndListsThemAsPending() {
        MainActivity main = signIn("anita", "anita123");
        // The floating button replaces the order list with the create screen in the same
        // container, so the screen is read again through shown().
        click(open(main, R.id.navorder_request).getView(), R.id.fab);
        View v = shown(main).getView();
        assertEquals("Anita Desai", text(v, R.id.transaction_name_detail));

        View popup = addPopup(v);
        pick(popup, R.id.spnbrand, 1);
        Spinner thickness = (Spinner) popup.findViewById(R.id.spnthickness);
        // The thickness choices depend on the brand picked just before, which is why pick()
        // settles after each selection.
        assertEquals(Arrays.asList("9 mm", "19 mm"), items(thickness));
        pick(popup, R.id.spnthickness, 1);
        pick(popup, R.id.spnquality, 2);
        pick(popup, R.id.spnunit, 1);
        // After the unit is picked, the size list narrows to a single entry.
        assertEquals(Arrays.asList("per sq ft"), items((Spinner) popup.findViewById(R.id.spnsize)));
        type(popup, R.id.etxtquantity, "150");
        type(popup, R.id.etxtremark, "Deck");
        click(popup, R.id.imgsave);

        // The second line changes only thickness, so its other saved ids come from the popup's
        // starting selections (brand 1, quality 1, unit 1, size 6), not from the first line's
        // picks.
        popup = addPopup(v);
        pick(popup, R.id.spnthickness, 2);
        type(popup, R.id.etxtquantity, "6");
        type(popup, R.id.etxtremark, "Shelves");
        click(popup, R.id.imgsave);
        ListView list = (ListView) v.findViewById(R.id.create_order_req_list);
        assertEquals(Arrays.asList("Teakwood Pro", "Oakline"), column(list, R.id.tvbranchname));

        click(v, R.id.savebutton);
        assertEquals("Order Created.", lastToast());
        assertTrue(shown(main) instanceof Order_req);
        ListView pending = (ListView) shown(main).getView().findViewById(R.id.pending);
        // After the save, the screen returns to the order list. Pending now holds seeded order 5
        // with an empty remark plus the two new orders 8 and 9. The newest carries today's date in
        // the list's yyyy-MM-dd form.
        assertEquals(Arrays.asList("5", "8", "9"), column(pending, R.id.tvorder));
        assertEquals(Arrays.asList("", "Deck", "Shelves"), column(pending, R.id.tvremark));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, column(pending, R.id.tvdate).get(2));

        List<Map<String, String>> orders = server.rows("orders");
        // There are seven seeded orders plus the two new lines, each stored as its own row. Index
        // 7 is the first new line.
        assertEquals(9, orders.size());
        assertEquals(Arrays.asList("102", "2", "5", "3", "2", "4", "150", "Deck", "0"),
                values(orders.get(7), "customer_id", "brand_id", "thickness_id", "quality_id", "unit_id", "size_id",
                        "quantity", "remark", "OrderType"));
        assertEquals(Arrays.asList("1", "3", "1", "1", "1", "6", "Shelves"),
                values(orders.get(8), "brand_id", "thickness_id", "quality_id", "unit_id", "size_id", "quantity", "remark"));
    }

    @Test
    public void createOrderRefusesEmptyQuantityAndEmptyList() {
        MainActivity main = signIn("ravi", "ravi123");
        click(open(main, R.id.navorder_request).getView(), R.id.fab);
        View v = shown(main).getView();
        assertTrue(shown(main) instanceof Create_order_req);
        // An empty line list is refused before any order reaches the server.
        click(v, R.id.savebutton);
        assertEquals("No Order Available.", lastToast());

        View popup = addPopup(v);
        type(popup, R.id.etxtremark, "Soon");
        click(popup, R.id.imgsave);
        // A line without a quantity is refused and the popup stays open. Once a quantity is filled
        // in, the save closes it and adds exactly one row.
        assertEquals("Fill All Details.", lastToast());
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        type(popup, R.id.etxtquantity, "2");
        click(popup, R.id.imgsave);
        assertFalse(window.isShowing());
        ListView list = (ListView) v.findViewById(R.id.create_order_req_list);
        assertEquals(1, list.getAdapter().getCount());

        click(v, R.id.resetbutton);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to Reset Order List", shadowOf(ask).getMessage().toString());
        // Confirming the reset drops the list's adapter entirely. A later save then finds no
        // lines, and the server still holds only the seven seeded orders.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(list.getAdapter());
        click(v, R.id.savebutton);
        assertEquals("No Order Available.", lastToast());
        assertEquals(7, server.rows("orders").size());
    }

    @Test
    public void createOrderKeepsARemarkWithACommaOnItsOwnRow() {
        MainActivity main = signIn("ravi", "ravi123");
        click(open(main, R.id.navorder_request).getView(), R.id.fab);
        View v = shown(main).getView();
        for (String remark : new String[] {"Deck, two coats", "Shelves"}) {
            View popup = addPopup(v);
            type(popup, R.id.etxtquantity, "3");
            type(popup, R.id.etxtremark, remark);
            click(popup, R.id.imgsave);
        }
        click(v, R.id.savebutton);
        assertEquals("Order Created.", lastToast());
        List<Map<String, String>> orders = server.rows("orders");
        // The comma in "Deck, two coats" is stored as a space, giving "Deck  two coats". The next
        // line still lands on its own row with remark "Shelves", so the comma never split the
        // list.
        assertEquals(Arrays.asList("3", "Deck  two coats"), values(orders.get(7), "quantity", "remark"));
        assertEquals(Arrays.asList("3", "Shelves"), values(orders.get(8), "quantity", "remark"));
    }

    // ---- sales receipts ----

    @Test
    public void salesReceiptsShowOneGroupPerBill() {
        View v = open(signIn("ravi", "ravi123"), R.id.nav_sales_receipt).getView();
        ExpandableListView list = (ExpandableListView) v.findViewById(R.id.sale_receipt_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Sale lines are grouped by bill number, and each group header shows the bill and its
        // total.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("B1001 ( Rs-21750.00 )", groupText(list, 0));
        assertEquals("B1004 ( Rs-5760.00 )", groupText(list, 1));
        assertEquals(2, adapter.getChildrenCount(0));
        // Child (0, 1) is the second line of bill B1001, with a grand total of 9250.00 for 5
        // pieces of 18 mm.
        View line = adapter.getChildView(0, 1, false, null, list);
        assertEquals("18 mm", text(line, R.id.salthickness_name));
        assertEquals("5", text(line, R.id.salquantity));
        assertEquals("9250.00", text(line, R.id.salgrand_total));
        assertEquals("7", text(adapter.getChildView(1, 0, true, null, list), R.id.salorderid));
    }

    // ---- transaction detail ----

    @Test
    public void transactionDetailListsLedgerBetweenPickedDates() {
        MainActivity main = signIn("ravi", "ravi123");
        View v = open(main, R.id.nav_transaction).getView();
        ListView list = (ListView) v.findViewById(R.id.transaction_detail_list);
        Date now = new Date();
        // Both date fields start at today in dd-MM-yyyy form. The initial list is either absent or
        // holds only today's entries.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(now), text(v, R.id.date_from));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(now), text(v, R.id.date_to));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(now);
        assertTrue(list.getAdapter() == null || column(list, R.id.tvdate).stream().allMatch(today::equals));

        click(v, R.id.date_from);
        // DatePicker months are zero-based, so month 10 becomes November and month 1 becomes
        // February. After picking, the fields show dd/MM/yyyy, for example "01/11/2025".
        pickDate(main, 2025, 10, 1);
        click(v, R.id.date_to);
        pickDate(main, 2026, 1, 15);
        assertEquals("01/11/2025", text(v, R.id.date_from));
        assertEquals("15/02/2026", text(v, R.id.date_to));
        click(v, R.id.btnsearch);
        assertEquals(Arrays.asList("Sale", "Receipt", "Receipt", "Sale"), column(list, R.id.tvtype));
        // The remaining amount is a running balance. The sale of 21750.00 falls by receipts of
        // 10000 and 8000 to 3750.00, then bill B1004's 5760.00 raises it to 9510.00.
        assertEquals(Arrays.asList("21750.00", "11750.00", "3750.00", "9510.00"), column(list, R.id.tvremainamt));
        assertEquals("2026-02-10", column(list, R.id.tvdate).get(3));
    }

    // ---- outstanding ----

    @Test
    public void outstandingShowsDealersBalance() {
        View v = open(signIn("ravi", "ravi123"), R.id.nav_outstanding).getView();
        // Only the balance text the screen shows is checked.
        assertEquals("4510.00", text(v, R.id.tvremblc));
    }

    // ---- change password ----

    @Test
    public void changePasswordThenSignInWithNewOne() {
        View v = open(signIn("kiran", "kiran123"), R.id.nav_changepassword).getView();
        changePassword(v, "kiran123", "teak#42", "teak#42");
        assertEquals("Password Changed Successfully.", lastToast());
        assertEquals("", text(v, R.id.etv_oldpassword));
        // Users row 4 is this user. The server keeps the new password, and signing in again with
        // it reaches the Profile screen.
        assertEquals("teak#42", server.rows("users").get(4).get("password"));
        assertEquals("Profile", text(root(signIn("kiran", "teak#42")), R.id.title));
    }

    @Test
    public void changePasswordRefusesWrongOldOrMismatch() {
        View v = open(signIn("kiran", "kiran123"), R.id.nav_changepassword).getView();
        // A wrong old password is refused first. A mismatched confirmation is refused next, and
        // the stored password stays unchanged through both.
        changePassword(v, "kiran999", "new1", "new1");
        assertEquals("Old Password Not Match.", lastToast());
        changePassword(v, "kiran123", "new1", "new2");
        assertEquals("Password Not Match.", lastToast());
        assertEquals("kiran123", server.rows("users").get(4).get("password"));
    }

    @Test
    public void changePasswordRefusesEmptyNewOneAndKeepsNoPasswordOnDevice() {
        MainActivity main = signIn("kiran", "kiran123");
        View v = open(main, R.id.nav_changepassword).getView();
        // Empty new and confirm fields are refused even when the old password is right.
        changePassword(v, "kiran123", "", "");
        assertEquals("Please Fill All Enteries", lastToast());
        changePassword(v, "kiran123", "teak#42", "teak#42");
        assertEquals("Password Changed Successfully.", lastToast());
        // This reads the "password" preference with "" as the default and expects an empty string
        // after a successful change.
        assertEquals("", new Commonhelper(main).getSharedPreferences("password", ""));
    }

    // ---- helpers ----

    private static Bitmap bitmap(Drawable drawable) {
        // Any drawable that is not a BitmapDrawable makes this cast throw.
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /** The text of one view of every row of the list. */
    private static List<String> column(ListView list, int id) {
        List<String> out = new ArrayList<>();
        // Each row is built fresh through getView with no recycled view, so the list needs no
        // layout. A list with no adapter throws here, so callers that may see none check for null
        // first.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(text(list.getAdapter().getView(i, null, list), id));
        return out;
    }

    private static List<String> items(Spinner spinner) {
        List<String> out = new ArrayList<>();
        // Items are read through String.valueOf, so the text is each item's toString().
        for (int i = 0; i < spinner.getCount(); i++) out.add(String.valueOf(spinner.getItemAtPosition(i)));
        return out;
    }

    private static List<String> values(Map<String, String> row, String... keys) {
        List<String> out = new ArrayList<>();
        // A key missing from the row adds null to the list rather than throwing.
        for (String k : keys) out.add(row.get(k));
        return out;
    }

    private static String groupText(ExpandableListView list, int group) {
        View header = list.getExpandableListAdapter().getGroupView(group, false, null, list);
        // Runs of whitespace, including line breaks and padding in the header, collapse to single
        // spaces before comparing.
        return text(header, R.id.txtbillno).replaceAll("\\s+", " ");
    }

    /** Taps the add image and returns the content of the order line popup it opens. */
    private static View addPopup(View screen) {
        // click() already settles, so the popup is open by the time the application's latest popup
        // window is read.
        click(screen, R.id.add);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Picks a spinner item the way a tap does: the listener hears of it after the next layout. */
    private static void pick(View root, int spinnerId, int position) {
        ((Spinner) root.findViewById(spinnerId)).setSelection(position, false);
        // Passing false skips the animation. Settling lets the selection listener run and lets any
        // dependent spinner finish reloading its items.
        settle();
    }

    private static void pickDate(MainActivity main, int year, int month, int day) {
        // The picker lives in the framework fragment manager, not the support one used for
        // screens, and is found by its "Date Picker" tag.
        DialogFragment picker = (DialogFragment) main.getFragmentManager().findFragmentByTag("Date Picker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        dialog.updateDate(year, month, day);
        // The positive button hands the updated date to the picker's listener, which writes it
        // into the field.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static void changePassword(View v, String old, String fresh, String confirm) {
        type(v, R.id.etv_oldpassword, old);
        type(v, R.id.etv_newpassword, fresh);
        type(v, R.id.etv_confirmpassword, confirm);
        // The change button goes through click(), so the server reply and its toast are in place
        // when this returns.
        click(v, R.id.btnchange);
    }
}
