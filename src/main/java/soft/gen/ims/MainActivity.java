/*
 * Hosts the main screen: a toolbar, a navigation drawer and one container whose fragment is
 * swapped by menu choices. The user type read from shared preferences under "UType" drives the
 * screen. onCreate uses it to pick the first fragment, setGroupEnabled to show only that type's
 * drawer items, onNavigationItemSelected to map item ids to fragments, and onCreateOptionsMenu to
 * add the reminder action only for "Admin". fillRemindCount fetches a reminder count in the
 * background into the count field, which the options menu reads each time it is rebuilt. Log-out
 * items clear preferences, open Login and finish this activity.
 */
package soft.gen.ims;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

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
import soft.gen.ims.FragmentView.Remind_View;
import soft.gen.ims.FragmentView.Sale_Income;
import soft.gen.ims.FragmentView.Sale_Register;
import soft.gen.ims.FragmentView.Sales_receipt;
import soft.gen.ims.FragmentView.Transaction_detail;
import soft.gen.ims.FragmentView.profile;
import soft.gen.ims.Service.Serverurl;
import soft.gen.ims.utility.Commonhelper;

/**
 * Registers itself as the drawer's item listener in onCreate, so drawer taps arrive at
 * onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created in onCreate with this activity and used for preferences, messages, screen changes
     * and the badge icon.
     */
    Commonhelper commonhelper;
    /**
     * Toolbar heading; every fragment change sets it to match the screen being shown.
     */
    TextView title;
    /**
     * Compared case-insensitively against "Dealer", "Admin" and "Employee"; any other value makes
     * drawer taps do nothing but close the drawer.
     */
    private String utype;
    /**
     * Reminder count from the last successful fetch; it stays 0 until then and is drawn on the
     * alarm icon.
     */
    private int count=0;
    /**
     * Parsed reply of the reminder count request; only its first object is read.
     */
    private JSONArray jsonArray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        commonhelper=new Commonhelper(this);
        utype=commonhelper.getSharedPreferences("UType","");
        title = (TextView) findViewById(R.id.title);
        // A recreated screen keeps the fragment and title that were shown
        if (savedInstanceState == null) {
            // Only "Dealer" starts on Profile; every other type, Admin and Employee included,
            // starts on Dealer Detail.
            if(utype.equalsIgnoreCase("Dealer"))
            {
                title.setText("Profile");
                Fragment profile = new profile();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, profile, null);
                fragmentTransaction.commit();
            }
            else
            {
                title.setText("Dealer Detail");
                Fragment dealer_detail = new Dealer_Detail();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, dealer_detail, null);
                fragmentTransaction.commit();
            }
        }
        // Runs on every creation, recreation included, so the badge count is fetched again each
        // time.
        fillRemindCount();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Makes the toolbar's drawer icon match whether the drawer is currently open or closed.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();

        utype =commonhelper.getSharedPreferences("UType","");
        // Hides the other types' items, so the visible items match the branches that
        // onNavigationItemSelected handles for this type.
        setGroupEnabled(menu, utype);

                navigationView.setNavigationItemSelectedListener(this);

    }

    /**
     * Calls Serverurl.Get_RemindCount off the main thread and parses the reply back on it. For
     * example, a reply of [{"count":3}] sets count to 3 and calls invalidateOptionsMenu, which
     * makes onCreateOptionsMenu draw 3 on the alarm icon. A count of 0 leaves the menu alone. A
     * null reply is ignored, and an empty array or a missing "count" key throws JSONException,
     * which is printed while count keeps its old value.
     */
    private void fillRemindCount() {
        new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String... params) {
                // Runs on a worker thread; the reply string is passed unchanged to onPostExecute.
                return Serverurl.Get_RemindCount();
            }

            @Override
            protected void onPostExecute(String res) {
                super.onPostExecute(res);

                if (res != null) {
                    try {
                        jsonArray = new JSONArray(res);
                         count = jsonArray.getJSONObject(0).getInt("count");
                        if (count > 0) {
                            invalidateOptionsMenu();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }.execute((String) null);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(utype.equalsIgnoreCase("Admin"))
        {
            getMenuInflater().inflate(R.menu.main, menu);
            MenuItem item = menu.findItem(R.id.testAction);
            // The icon is rebuilt from the current count on every menu creation, so a newer count
            // replaces the old badge.
            item.setIcon(commonhelper.buildCounterDrawable(count, R.drawable.alarm));
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.testAction:
                {
                    // Only Admin opens the Remind screen, but the item counts as handled (true)
                    // either way.
                    if (utype.equalsIgnoreCase("Admin")) {
                        title.setText("Remind");
                        Fragment Remind = new Remind_View();
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.container, Remind, null);
                        fragmentTransaction.commit();

                    }
                    return true;
                }
            default:
                // Other ids, such as the toolbar's home button, go to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (utype.equalsIgnoreCase("Dealer"))
        {
            if (id == R.id.nav_profile) {
                title.setText("Profile");
                Fragment profile = new profile();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, profile, null);
                fragmentTransaction.commit();

            } else if (id == R.id.navorder_request) {
                title.setText("Order Request");
                Fragment order = new Order_req();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, order, null);
                fragmentTransaction.commit();
            }
            else if (id == R.id.nav_sales_receipt) {
                title.setText("Sales Receipt");
                Fragment sale = new Sales_receipt();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, sale, null);
                fragmentTransaction.commit();
            }
            else if (id == R.id.nav_transaction) {
                title.setText("Transaction Detail");
                Fragment transaction_detail = new Transaction_detail();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, transaction_detail, null);
                fragmentTransaction.commit();
            }
            else if (id == R.id.nav_outstanding) {
                title.setText("Outstanding");
                Fragment outstanding = new Outstanding();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, outstanding, null);
                fragmentTransaction.commit();
            }
            else if (id == R.id.nav_changepassword) {
                title.setText("Change Password");
                Fragment changepassword = new Change_Password();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, changepassword, null);
                fragmentTransaction.commit();
            } else if (id == R.id.logout) {
                // Log-out order: clear the stored values, open Login, then finish so that Back
                // cannot return to this screen.
                commonhelper.ClearSharedPreference();
                commonhelper.callintent(this, Login.class);
                this.finish();

            }
        }
        else if (utype.equalsIgnoreCase("Admin"))
        {
            if (id == R.id.nav_dealer_detail) {
                title.setText("Dealer Detail");

                Fragment dealer_detail = new Dealer_Detail();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, dealer_detail, null);
                fragmentTransaction.commit();
            }
            else if(id == R.id.nav_inventory_stock)
            {
                title.setText("Inventory Stock");
                Fragment inentorystock = new Inventory_Stock();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, inentorystock, null);
                fragmentTransaction.commit();

            }
            else if (id ==R.id.nav_CDBalance)
            {
                title.setText("Cre/Deb Balance");
                Fragment CreDebBalance = new CreDebBalance();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, CreDebBalance, null);
                fragmentTransaction.commit();
            }
            else if (id ==R.id.nav_office_Expence)
            {
                title.setText("Office Expence");
                Fragment OfficeExpence = new OfficeExpence();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, OfficeExpence, null);
                fragmentTransaction.commit();
            }
            else if (id ==R.id.nav_purchase_register)
            {
                title.setText("Purchase Register");
                Fragment PurchaseRegister = new Purchase_Register();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, PurchaseRegister, null);
                fragmentTransaction.commit();
            }
            else if (id ==R.id.nav_Sale_Register)
            {
                title.setText("Sale Register");
                Fragment SaleRegister = new Sale_Register();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, SaleRegister, null);
                fragmentTransaction.commit();
            }
            else if (id ==R.id.nav_Purchase_Transaction)
            {
                title.setText("Creditor Transaction");
                Fragment PurchaseTransaction = new Purchase_Transaction();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, PurchaseTransaction, null);
                fragmentTransaction.commit();
            }
            else if (id ==R.id.nav_Sale_Income)
            {
                title.setText("Debtor Transaction");
                Fragment SaleIncome = new Sale_Income();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, SaleIncome, null);
                fragmentTransaction.commit();
            }
            else if (id ==R.id.nav_receipt_info)
            {
                title.setText("Receipt Information");
                Fragment receipt_info = new Receipt_info();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, receipt_info, null);
                fragmentTransaction.commit();
            }
             else if (id == R.id.logoutadmin) {
                commonhelper.ClearSharedPreference();
                commonhelper.callintent(this, Login.class);
                this.finish();
            }
        }
       else if(utype.equalsIgnoreCase("Employee"))
        {
            // Employee reaches only two of the Admin screens, plus log-out.
            if (id == R.id.nav_dealer_detail) {
                title.setText("Dealer Detail");

                Fragment dealer_detail = new Dealer_Detail();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, dealer_detail, null);
                fragmentTransaction.commit();
            }
            else if(id == R.id.nav_receipt_info)
            {
                title.setText("Receipt Information");
                Fragment receipt_info = new Receipt_info();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, receipt_info, null);
                fragmentTransaction.commit();

            }
            else if (id == R.id.logoutadmin) {
                commonhelper.ClearSharedPreference();
                commonhelper.callintent(this, Login.class);
                this.finish();
            }
        }


        // The drawer closes after every selection, including ids that no branch handles.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Sets each drawer item's visibility for the user type; the Dealer items and the Admin items
     * are kept as disjoint visible sets. If any findItem returns null, the resulting exception is
     * caught and the remaining calls in that branch are skipped. An unmatched type changes
     * nothing, so the menu stays as inflated.
     */
    private void setGroupEnabled(Menu menu,String utype)
    {
        try {
            if (utype.equalsIgnoreCase("Dealer")) {


                menu.findItem(R.id.nav_profile).setVisible(true);
                menu.findItem(R.id.navorder_request).setVisible(true);
                menu.findItem(R.id.nav_sales_receipt).setVisible(true);
                menu.findItem(R.id.nav_transaction).setVisible(true);
                menu.findItem(R.id.nav_outstanding).setVisible(true);
                menu.findItem(R.id.nav_changepassword).setVisible(true);
                menu.findItem(R.id.logout).setVisible(true);


                menu.findItem(R.id.nav_dealer_detail).setVisible(false);
                menu.findItem(R.id.nav_inventory_stock).setVisible(false);
                menu.findItem(R.id.nav_CDBalance).setVisible(false);
                menu.findItem(R.id.nav_office_Expence).setVisible(false);
                menu.findItem(R.id.nav_purchase_register).setVisible(false);
                menu.findItem(R.id.nav_Sale_Register).setVisible(false);
                menu.findItem(R.id.nav_Purchase_Transaction).setVisible(false);
                menu.findItem(R.id.nav_Sale_Income).setVisible(false);
                menu.findItem(R.id.nav_receipt_info).setVisible(false);
                menu.findItem(R.id.logoutadmin).setVisible(false);
            } else if (utype.equalsIgnoreCase("Admin")) {
                menu.findItem(R.id.nav_dealer_detail).setVisible(true);
                menu.findItem(R.id.nav_inventory_stock).setVisible(true);
                menu.findItem(R.id.nav_CDBalance).setVisible(true);
                menu.findItem(R.id.nav_office_Expence).setVisible(true);
                menu.findItem(R.id.nav_purchase_register).setVisible(true);
                menu.findItem(R.id.nav_Sale_Register).setVisible(true);
                menu.findItem(R.id.nav_Purchase_Transaction).setVisible(true);
                menu.findItem(R.id.nav_Sale_Income).setVisible(true);
                menu.findItem(R.id.nav_receipt_info).setVisible(true);
                menu.findItem(R.id.logoutadmin).setVisible(true);


                menu.findItem(R.id.nav_profile).setVisible(false);
                menu.findItem(R.id.navorder_request).setVisible(false);
                menu.findItem(R.id.nav_sales_receipt).setVisible(false);
                menu.findItem(R.id.nav_transaction).setVisible(false);
                menu.findItem(R.id.nav_outstanding).setVisible(false);
                menu.findItem(R.id.nav_changepassword).setVisible(false);
                menu.findItem(R.id.logout).setVisible(false);

            } else if (utype.equalsIgnoreCase("Employee")) {
                menu.findItem(R.id.nav_dealer_detail).setVisible(true);
                menu.findItem(R.id.nav_receipt_info).setVisible(true);
                menu.findItem(R.id.logoutadmin).setVisible(true);


                menu.findItem(R.id.nav_inventory_stock).setVisible(false);
                menu.findItem(R.id.nav_CDBalance).setVisible(false);
                menu.findItem(R.id.nav_office_Expence).setVisible(false);
                menu.findItem(R.id.nav_purchase_register).setVisible(false);
                menu.findItem(R.id.nav_Sale_Register).setVisible(false);
                menu.findItem(R.id.nav_Purchase_Transaction).setVisible(false);
                menu.findItem(R.id.nav_Sale_Income).setVisible(false);


                menu.findItem(R.id.nav_profile).setVisible(false);
                menu.findItem(R.id.navorder_request).setVisible(false);
                menu.findItem(R.id.nav_sales_receipt).setVisible(false);
                menu.findItem(R.id.nav_transaction).setVisible(false);
                menu.findItem(R.id.nav_outstanding).setVisible(false);
                menu.findItem(R.id.nav_changepassword).setVisible(false);
                menu.findItem(R.id.logout).setVisible(false);
            }
        }catch (Exception e){}
    }

    /**
     * True only during the two seconds after a first Back press made with the drawer closed.
     */
    boolean doubleBackToExitPressedOnce = false;
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            doubleBackToExitPressedOnce = true;
            commonhelper.ShowMesseage("Double Click for exit");
            // This Handler is bound to the main looper, so the reset runs on the UI thread, the
            // same thread that reads the flag.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
}
