/*
 * Signs in as admin or staff and works each back-office screen as a user would. It then reads what
 * the adapters, views, toasts and dialogs show, and what the server's rows hold. Searches type
 * into autocomplete boxes and wait for the server's suggestions, and filters pick spinner items
 * and dates through the real pickers. Photo and receipt uploads answer the image pick with known
 * bytes and are checked at both ends: the bitmap shown in the app and the bytes stored on the
 * server. The private helpers at the end wrap the Robolectric shadows these steps need.
 */
package soft.gen.ims;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import soft.gen.ims.utility.DatePickerFragment;

/** The Admin's and Employee's screens, driven from sign-in against the stand-in server. */
public class AdminScreensTest extends AppTestBase {

    // ---- dealer list and search ----

    @Test
    public void dealerListShowsEveryDealerAndSearchListsThePickedOne() {
        // Three dealers are seeded, and the first row is checked field by field.
        View v = shown(signIn("admin", "admin123")).getView();
        ListView list = v.findViewById(R.id.dealer_detail_list);
        assertEquals(3, list.getAdapter().getCount());
        assertRow(row(list, 0), R.id.dealer_id, "101", R.id.dealer_name, "Ravi Kumar", R.id.dealer_email, "ravi@standin.test",
                R.id.dealer_mobile, "9811100101", R.id.dealer_address, "12 Station Road Pune Maharashtra India",
                R.id.dealer_tin, "27100000101");

        // A lower-case fragment of a name still brings a suggestion, shown as the name, the id in
        // brackets and a trailing space.
        AutoCompleteTextView box = suggest(v, R.id.autosearch, "anit");
        assertEquals("Anita Desai (102) ", text(box.getAdapter().getView(0, null, null), R.id.name));
        // Choosing it copies that text into the box and narrows the list to that one dealer.
        choose(box, 0);
        assertEquals("Anita Desai (102) ", box.getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("102", text(row(list, 0), R.id.dealer_id));

        // Searching an empty box with the button brings back all three dealers.
        type(v, R.id.autosearch, "");
        click(v, R.id.imgbtnsearch);
        assertEquals(3, list.getAdapter().getCount());

        // Text in the name-and-id form is found by the button alone, with no suggestion chosen.
        type(v, R.id.autosearch, "Kiran Patil (103)");
        click(v, R.id.imgbtnsearch);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Kiran Patil", text(row(list, 0), R.id.dealer_name));
    }

    @Test
    public void dealerSearchFindingNobodyKeepsTheShownListOpenable() {
        MainActivity main = signIn("admin", "admin123");
        View v = shown(main).getView();
        ListView list = v.findViewById(R.id.dealer_detail_list);
        // An unknown id leaves the full list of three in place.
        type(v, R.id.autosearch, "Nobody (999)");
        click(v, R.id.imgbtnsearch);
        assertEquals(3, list.getAdapter().getCount());
        // The rows still open the profile screen for the dealer clicked, here the second one.
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals("Anita Desai", text(root(next(main, Profile_Update_Activity.class)), R.id.tvusername));
    }

    // ---- dealer photo update ----

    @Test
    public void dealerPhotoUpdateUploadsThePickedImageAndTheDealerSeesIt() throws Exception {
        // Staff reach the same dealer list and photo screen.
        MainActivity main = signIn("staff", "staff123");
        ListView list = shown(main).getView().findViewById(R.id.dealer_detail_list);
        list.performItemClick(row(list, 1), 1, 1);
        Profile_Update_Activity update = next(main, Profile_Update_Activity.class);
        assertEquals("Anita Desai", text(root(update), R.id.tvusername));
        assertTrue(showsIcon(update.findViewById(R.id.profile_image))); // no photo yet

        // The odd 37 by 23 size tells the result apart from both the icon and the 64 by 64 seeded
        // photo.
        byte[] photo = jpeg(37, 23);
        click(root(update), R.id.btnpickimage);
        // Answering the pick runs the copy, upload and path save in onActivityResult.
        answerImagePick(update, "content://picked/photo", photo);
        assertEquals("Profile Image Updated.", lastToast());
        String image = dealer("102").get("image");
        // The stored name is the dealer id, an underscore, a number and .jpg, as
        // Profile_Update_Activity builds it.
        assertTrue(image, image.startsWith("102_") && image.endsWith(".jpg"));
        // The server holds exactly the picked bytes.
        assertArrayEquals(photo, server.upload(image));
        // The view shows the image reloaded from the server under its new name.
        assertSize(37, 23, shownBitmap(update.findViewById(R.id.profile_image)));

        // The dealer's own profile now loads the photo instead of showing the icon
        MainActivity anita = signIn("anita", "anita123");
        assertFalse(showsIcon(anita.findViewById(R.id.profile_image)));
    }

    @Test
    public void dealerPhotoThatCannotBeReadIsNotUploaded() {
        MainActivity main = signIn("admin", "admin123");
        ListView list = shown(main).getView().findViewById(R.id.dealer_detail_list);
        list.performItemClick(row(list, 0), 0, 0);
        Profile_Update_Activity update = next(main, Profile_Update_Activity.class);
        assertEquals("Ravi Kumar", text(root(update), R.id.tvusername));
        assertSize(64, 64, shownBitmap(update.findViewById(R.id.profile_image))); // the seeded dealer101.jpg

        click(root(update), R.id.btnpickimage);
        // No bytes are registered for this Uri, so reading it fails and CopyToCache returns null
        // before anything is sent.
        answerImagePick(update, "content://picked/unreadable", null);
        assertEquals("Unable to Read Image.", lastToast());
        // The dealer row keeps its seeded image name, and the view keeps its seeded photo.
        assertEquals("dealer101.jpg", dealer("101").get("image"));
        assertSize(64, 64, shownBitmap(update.findViewById(R.id.profile_image)));
    }

    // ---- inventory stock ----

    @Test
    public void inventoryFilterListsMatchingStockAndHistoryListsAll() {
        MainActivity main = signIn("admin", "admin123");
        // Opening the stock screen shows the filter popup straight away, with each spinner
        // starting at "Select".
        View v = open(main, R.id.nav_inventory_stock).getView();
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        View p = popup.getContentView();
        for (int id : new int[] {R.id.spnbrand, R.id.spnquality, R.id.spnunit}) {
            assertEquals("Select", ((Spinner) p.findViewById(id)).getAdapter().getItem(0));
        }

        // Each brand loads its own thicknesses and each unit its own sizes, so a brand must be
        // picked before its thickness and a unit before its size.
        pick(p, R.id.spnbrand, 1); // Oakline
        assertItems(p, R.id.spnthickness, "Select", "6 mm", "12 mm", "18 mm");
        pick(p, R.id.spnthickness, 2);
        pick(p, R.id.spnunit, 1); // Sheet
        assertItems(p, R.id.spnsize, "Select", "8x4 ft", "7x4 ft", "6x3 ft");
        pick(p, R.id.spnsize, 1);
        // Saving closes the popup and lists the one product that matches all four picks.
        click(p, R.id.imgsave);

        assertFalse(popup.isShowing());
        ListView list = v.findViewById(R.id.expandableListInventoryStock);
        assertEquals(1, list.getAdapter().getCount());
        assertRow(row(list, 0), R.id.product_id, "2", R.id.brand, "Oakline", R.id.thickness, "12 mm", R.id.QualityM, "BWR Grade",
                R.id.unit, "Sheet", R.id.size, "8x4 ft", R.id.current_stock, "80");

        // The history button lists every stock row, seven here, whatever the filter.
        click(v, R.id.historyButton);
        assertEquals(7, list.getAdapter().getCount());
    }

    @Test
    public void inventoryFilterOnQualityAloneAndFilterWithNoStock() {
        MainActivity main = signIn("admin", "admin123");
        View v = open(main, R.id.nav_inventory_stock).getView();
        ListView list = v.findViewById(R.id.expandableListInventoryStock);
        // Spinners left at "Select" drop out of the filter, so quality alone matches two products.
        pick(latestPopup().getContentView(), R.id.spnquality, 3); // Marine; the rest left at "Select"
        click(latestPopup().getContentView(), R.id.imgsave);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("5", text(row(list, 0), R.id.product_id));
        assertEquals("6", text(row(list, 1), R.id.product_id));

        // The filter button reopens the popup for a second search.
        click(v, R.id.btnfilter);
        View p = latestPopup().getContentView();
        pick(p, R.id.spnbrand, 3); // Birchmark: no thicknesses, no stock
        assertItems(p, R.id.spnthickness, "Select");
        // A filter with no stock shows a toast and removes the list's adapter.
        click(p, R.id.imgsave);
        assertEquals("No Inventory Found.", lastToast());
        assertNull(list.getAdapter());
    }

    // ---- creditor / debtor balance ----

    @Test
    public void creditorAndDebtorBalanceOfThePickedParty() {
        MainActivity main = signIn("admin", "admin123");
        View v = open(main, R.id.nav_CDBalance).getView();
        // The creditor option shows the company search box; the debtor option below shows the
        // dealer box.
        click(v, R.id.slctcre);
        assertEquals(View.VISIBLE, v.findViewById(R.id.lyrsearchcom).getVisibility());
        choose(suggest(v, R.id.autosearchcom, "north"), 0);
        assertEquals("Northwood Board Mills (501) ", text(v, R.id.autosearchcom));
        // Choosing a company shows its remaining balance.
        assertEquals("50500.00", text(v, R.id.tvremblc));

        // The debtor side is checked on a freshly opened screen.
        v = open(main, R.id.nav_CDBalance).getView();
        click(v, R.id.slctdeb);
        assertEquals(View.VISIBLE, v.findViewById(R.id.lyrsearchdel).getVisibility());
        choose(suggest(v, R.id.autosearchdel, "anita"), 0);
        assertEquals("7600.00", text(v, R.id.tvremblc));
    }

    @Test
    public void balanceSearchWithoutAKnownIdShowsZero() {
        MainActivity main = signIn("admin", "admin123");
        View v = open(main, R.id.nav_CDBalance).getView();
        click(v, R.id.slctdeb);
        // An entry without the bracketed id, an empty box and an unknown id are each tried in
        // turn.
        String[] bad = {"Anita Desai", "", "Nobody (999)"};
        for (String text : bad) {
            // Each round first searches a known dealer so the balance is non-zero. The 00 that
            // follows can then only come from the bad text.
            type(v, R.id.autosearchdel, "Ravi Kumar (101)");
            click(v, R.id.imgbtnsearchdel);
            assertEquals("4510.00", text(v, R.id.tvremblc));
            type(v, R.id.autosearchdel, text);
            click(v, R.id.imgbtnsearchdel);
            // The text tried is the assertion's message, so a failure names the case.
            assertEquals(text, "00", text(v, R.id.tvremblc));
        }
    }

    // ---- office expenses ----

    @Test
    public void officeExpensesBetweenTwoPickedDates() {
        MainActivity main = signIn("admin", "admin123");
        View v = open(main, R.id.nav_office_Expence).getView();
        ListView list = v.findViewById(R.id.lst_office_expence);
        assertNull(list.getAdapter()); // nothing spent today

        // The picker's month counts from 0, so the fields show a month one higher, in dd/MM/yyyy.
        pickDate(main, v, R.id.date_from, 2025, 10, 1);
        pickDate(main, v, R.id.date_to, 2025, 11, 1);
        assertEquals("01/11/2025", text(v, R.id.date_from));
        assertEquals("01/12/2025", text(v, R.id.date_to));
        click(v, R.id.btnsearch);

        // Three expenses fall in the range, checked in the order the list shows them.
        assertEquals(3, list.getAdapter().getCount());
        assertRow(row(list, 0), R.id.tvexpencename, "Office rent", R.id.tvtransactiontype, "Bank", R.id.tvamount, "15000.00",
                R.id.tvdate, "2025-11-01");
        assertRow(row(list, 1), R.id.tvexpencename, "Electricity bill", R.id.tvamount, "2350.50");
        assertRow(row(list, 2), R.id.tvexpencename, "Office rent", R.id.tvdate, "2025-12-01");
    }

    @Test
    public void datePickerTakesTodayButRefusesTomorrow() {
        MainActivity main = signIn("admin", "admin123");
        View v = open(main, R.id.nav_office_Expence).getView();
        pickDate(main, v, R.id.date_from, 2025, 10, 1);
        Calendar day = Calendar.getInstance();
        // Today is accepted and shown in the same format.
        pickDate(main, v, R.id.date_to, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(day.getTime()), text(v, R.id.date_to));

        // A day after today is refused with an alert, and the from field keeps its earlier value.
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(main, v, R.id.date_from, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unable to Select UpComming Date.", shadowOf(notice).getMessage().toString());
        assertEquals("01/11/2025", text(v, R.id.date_from));
        click(v, R.id.btnsearch); // still searches from 2025-11-01 up to today
        // Six expenses fall between the kept start and today.
        assertEquals(6, ((ListView) v.findViewById(R.id.lst_office_expence)).getAdapter().getCount());
    }

    // ---- purchase and sale registers ----

    @Test
    public void purchaseRegisterGroupsEachPurchaseWithItsLines() {
        MainActivity main = signIn("admin", "admin123");
        View v = open(main, R.id.nav_purchase_register).getView();
        // searchRegister opens the filter, picks its fixed range and searches.
        ExpandableListView list = searchRegister(main, v, R.id.lst_purchase_register);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        // Two purchases show as groups, each with its own order lines as children.
        assertEquals(2, a.getGroupCount());
        assertRow(a.getGroupView(0, false, null, list), R.id.tv_creaditor, "Northwood Board Mills", R.id.tvpurid, "1",
                R.id.tvorderid, "PO-11", R.id.tvquantity, "150", R.id.tvTotal_Price, "112500.00");
        assertEquals(2, a.getChildrenCount(0));
        // The line total is quantity times price: 50 × 1050.00 = 52500.00.
        assertRow(a.getChildView(0, 1, false, null, list), R.id.purbrand_name, "Oakline", R.id.purthickness_name, "12 mm",
                R.id.pursize_name, "8x4 ft", R.id.purqm, "BWR Grade", R.id.purquantity, "50", R.id.purperprice, "1050.00",
                R.id.purgrand_total, "52500.00");
        assertRow(a.getGroupView(1, false, null, list), R.id.tv_creaditor, "Coastal Laminates", R.id.tvTotal_Price, "49200.00");
        // The second purchase has a single line.
        assertEquals(1, a.getChildrenCount(1));
    }

    @Test
    public void saleRegisterGroupsEachSaleWithItsLines() {
        MainActivity main = signIn("admin", "admin123");
        View v = open(main, R.id.nav_Sale_Register).getView();
        ExpandableListView list = searchRegister(main, v, R.id.lst_sale_register);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        // Two sales show as groups, the first with two lines.
        assertEquals(2, a.getGroupCount());
        assertRow(a.getGroupView(0, false, null, list), R.id.tv_Debtor, "Ravi Kumar", R.id.tvsalesid, "B1001",
                R.id.tvorderid, "1", R.id.tvquantity, "15", R.id.tvTotal_Price, "21750.00");
        assertEquals(2, a.getChildrenCount(0));
        // Again the line total is quantity times price: 10 × 1250.00 = 12500.00.
        assertRow(a.getChildView(0, 0, false, null, list), R.id.salbrand_name, "Oakline", R.id.salthickness_name, "12 mm",
                R.id.salsize_name, "8x4 ft", R.id.salqm, "BWR Grade", R.id.salquantity, "10", R.id.salperprice, "1250.00",
                R.id.salgrand_total, "12500.00");
        assertRow(a.getGroupView(1, false, null, list), R.id.tv_Debtor, "Anita Desai", R.id.tvTotal_Price, "19600.00");
    }

    @Test
    public void registerCancelKeepsTheListAndResetGoesBackToToday() {
        MainActivity main = signIn("admin", "admin123");
        View v = open(main, R.id.nav_Sale_Register).getView();
        ExpandableListView list = searchRegister(main, v, R.id.lst_sale_register);

        click(v, R.id.btnfilter);
        // A date picked and then cancelled changes nothing: the popup hides and the list keeps its
        // two groups.
        pickDate(main, v, R.id.date_from, 2026, 1, 1);
        click(v, R.id.btncancel);
        assertEquals(View.INVISIBLE, v.findViewById(R.id.lyrpopup).getVisibility());
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());

        click(v, R.id.btnfilter);
        // Reset sets both dates to today and hides the popup. It uses dd-MM-yyyy, unlike the
        // expense screen's dd/MM/yyyy.
        click(v, R.id.btnReset);
        String today = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
        assertEquals(today, text(v, R.id.date_from));
        assertEquals(today, text(v, R.id.date_to));
        assertEquals(View.INVISIBLE, v.findViewById(R.id.lyrpopup).getVisibility());
        assertEquals(View.INVISIBLE, list.getVisibility()); // nothing sold today
    }

    // ---- creditor and debtor transactions ----

    @Test
    public void creditorTransactionsListEveryLedgerEntry() {
        View v = open(signIn("admin", "admin123"), R.id.nav_Purchase_Transaction).getView();
        ListView list = v.findViewById(R.id.lst_purchase_transaction);
        // Six creditor ledger entries, each row read from a freshly inflated view.
        assertEquals(6, list.getAdapter().getCount());
        assertRow(row(list, 1), R.id.tvname, "Northwood Board Mills", R.id.tvdate, "2025-11-01", R.id.tvtype, "Payment",
                R.id.tvamount, "100000.00", R.id.tvremainamt, "12500.00");
        // A fully settled entry shows a remaining amount of 0.00.
        assertRow(row(list, 5), R.id.tvname, "Coastal Laminates", R.id.tvtype, "Payment", R.id.tvremainamt, "0.00");
    }

    @Test
    public void debtorTransactionsListEveryLedgerEntry() {
        View v = open(signIn("admin", "admin123"), R.id.nav_Sale_Income).getView();
        ListView list = v.findViewById(R.id.lst_sale_income);
        // Nine debtor entries, covering both sales and receipts.
        assertEquals(9, list.getAdapter().getCount());
        assertRow(row(list, 0), R.id.tvname, "Ravi Kumar", R.id.tvdate, "2025-11-05", R.id.tvtype, "Sale",
                R.id.tvamount, "21750.00", R.id.tvremainamt, "21750.00");
        // This receipt leaves 4510.00 remaining, the same balance the balance screen shows for
        // dealer 101.
        assertRow(row(list, 4), R.id.tvname, "Ravi Kumar", R.id.tvdate, "2026-02-20", R.id.tvtype, "Receipt",
                R.id.tvamount, "5000.00", R.id.tvremainamt, "4510.00");
        assertRow(row(list, 8), R.id.tvname, "Kiran Patil", R.id.tvremainamt, "10000.00");
    }

    // ---- receipt information ----

    @Test
    public void receiptImageIsUploadedAndSavedAgainstThePickedBill() throws Exception {
        MainActivity main = signIn("staff", "staff123");
        View v = open(main, R.id.nav_receipt_info).getView();
        // Bills whose number holds "100" come back as four suggestions.
        AutoCompleteTextView box = suggest(v, R.id.autosearchbill, "100");
        assertEquals(4, box.getAdapter().getCount());
        // Choosing the first puts its bill number in the box, the value Receipt_info keeps as
        // BillNo.
        choose(box, 0);
        assertEquals("B1001", box.getText().toString());

        byte[] receipt = jpeg(20, 10);
        click(v, R.id.btnpickimage);
        answerImagePick(main, "content://picked/receipt", receipt);
        // The picked 20 by 10 image is previewed before any upload.
        assertSize(20, 10, shownBitmap(v.findViewById(R.id.imgreceipt)));
        // With a chosen bill and an image both set, the upload runs.
        click(v, R.id.btnupload);

        assertEquals("Receipt Image Saved.", lastToast());
        // The bill row now names the uploaded file, and the server holds the picked bytes
        // unchanged.
        String image = bill("B1001").get("image");
        assertTrue(image, image.endsWith(".jpg"));
        assertArrayEquals(receipt, server.upload(image));
    }

    @Test
    public void receiptUploadAsksForABillAndAnImage() throws Exception {
        MainActivity main = signIn("admin", "admin123");
        View v = open(main, R.id.nav_receipt_info).getView();
        // An image alone, with no bill chosen, is refused first.
        click(v, R.id.btnpickimage);
        answerImagePick(main, "content://picked/receipt", jpeg(20, 10));
        click(v, R.id.btnupload);
        assertEquals("Select Bill No. First.", lastToast());

        choose(suggest(v, R.id.autosearchbill, "B1002"), 0);
        type(v, R.id.autosearchbill, "B100"); // edited after the pick: no longer a chosen bill
        click(v, R.id.btnupload);
        assertEquals("Select Bill No. First.", lastToast());
        // The bill row's image stays as it was.
        assertEquals("", bill("B1002").get("image"));

        // A newly opened screen has no picked image, so the same chosen bill now fails on the
        // image check.
        v = open(main, R.id.nav_receipt_info).getView();
        choose(suggest(v, R.id.autosearchbill, "B1002"), 0);
        click(v, R.id.btnupload);
        assertEquals("Select Image First.", lastToast());
        assertEquals("", bill("B1002").get("image"));
    }

    // ---- helpers ----

    private static View row(ListView list, int i) {
        // A null convertView makes each call inflate a new row, so no recycled text can leak
        // between checks.
        return list.getAdapter().getView(i, null, list);
    }

    /** Asserts pairs of (view id, text) in a row. */
    private static void assertRow(View row, Object... idsAndTexts) {
        // Arguments alternate id and expected text; an odd count throws on the missing text.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            assertEquals(idsAndTexts[i + 1], text(row, (Integer) idsAndTexts[i]));
        }
    }

    private static void assertItems(View root, int spinnerId, String... items) {
        Spinner spinner = root.findViewById(spinnerId);
        // Counts are compared first, so extra items fail even when the listed ones match.
        assertEquals(items.length, spinner.getAdapter().getCount());
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], spinner.getAdapter().getItem(i));
        }
    }

    /**
     * Picks a spinner item. setSelection(position, false) lets the spinner report the pick once, on
     * layout, as on a device; Robolectric's setSelection(position) also calls the listener at once.
     */
    private static void pick(View root, int spinnerId, int position) {
        ((Spinner) root.findViewById(spinnerId)).setSelection(position, false);
        settle();
    }

    private static PopupWindow latestPopup() {
        // Finds the most recent popup shown anywhere in the app, through the application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Types into an autocomplete box and waits for the server's suggestions. */
    private static AutoCompleteTextView suggest(View root, int id, String text) {
        AutoCompleteTextView box = root.findViewById(id);
        box.setText(text);
        // The filter's lookup runs off the main thread, so the test polls until the adapter holds
        // suggestions.
        waitUntil(() -> box.getAdapter().getCount() > 0);
        return box;
    }

    /** Picks a suggestion as the dropdown does: the box takes its text, then the listener runs. */
    private static void choose(AutoCompleteTextView box, int position) {
        Object item = box.getAdapter().getItem(position);
        // convertResultToString gives the box text for the item, and false keeps setText from
        // filtering again.
        box.setText(((Filterable) box.getAdapter()).getFilter().convertResultToString(item), false);
        // Receipt_info's listener reads only the position, so a null parent and view are enough
        // there.
        box.getOnItemClickListener().onItemClick(null, null, position, position);
        settle();
    }

    /** Clicks a date field and answers its date picker (month from 0). */
    private static void pickDate(Activity activity, View root, int fieldId, int year, int month, int day) {
        click(root, fieldId);
        // The screen must show its picker under the tag "Date Picker" for this lookup to work.
        DatePickerFragment picker = (DatePickerFragment) activity.getFragmentManager().findFragmentByTag("Date Picker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        dialog.updateDate(year, month, day);
        // Pressing OK hands the date to the OnDateSetListener the dialog was built with, the one
        // given to setCallBack.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Opens the register's filter, picks 1 Oct - 31 Dec 2025, searches and returns the list. */
    private static ExpandableListView searchRegister(MainActivity main, View v, int listId) {
        click(v, R.id.btnfilter);
        assertEquals(View.VISIBLE, v.findViewById(R.id.lyrpopup).getVisibility());
        // Months count from 0, so 9 and 11 are the tenth and twelfth months.
        pickDate(main, v, R.id.date_from, 2025, 9, 1);
        pickDate(main, v, R.id.date_to, 2025, 11, 31);
        click(v, R.id.btnsearch);
        assertEquals(View.INVISIBLE, v.findViewById(R.id.lyrpopup).getVisibility());
        return v.findViewById(listId);
    }

    /** Answers the image pick the activity started with a content Uri serving the bytes (null: unreadable). */
    private static void answerImagePick(Activity activity, String uri, byte[] bytes) {
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Checks the pick Intent the screens build before answering it.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        if (bytes != null) {
            // Only when bytes are given does the Uri get a stream to read.
            shadowOf(activity.getContentResolver()).registerInputStream(Uri.parse(uri), new ByteArrayInputStream(bytes));
        }
        // Delivering the result to the activity also reaches a fragment that started the pick, as
        // Receipt_info does.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        settle();
    }

    private static Bitmap shownBitmap(ImageView view) {
        // Assumes the view holds a BitmapDrawable, as setImageBitmap sets.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static boolean showsIcon(ImageView view) {
        // True only when the drawable was created from the profileicon resource.
        return shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.profileicon;
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        // Joined as width x height so a failure shows both sizes at once.
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    private static byte[] jpeg(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new TYPE_INT_RGB image is all black; encoded as JPEG, it gives real image bytes of the
        // requested size.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    private static Map<String, String> dealer(String id) {
        // findFirst().get() throws when no row has the id, which fails the test.
        return server.rows("dealers").stream().filter(r -> r.get("customer_id").equals(id)).findFirst().get();
    }

    private static Map<String, String> bill(String billNo) {
        return server.rows("bills").stream().filter(r -> r.get("bill_no").equals(billNo)).findFirst().get();
    }
}
