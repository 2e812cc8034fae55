/*
 * Shows sales within a date range as an expandable list, with one group per sale holding its
 * dealer, order id, total quantity and grand total, and the sale's order lines as children.
 * onCreateView wires the date fields and a filter popup, sets both dates to today and loads the
 * register at once. The date dialog stores a yyyy-MM-dd value in FromDate or ToDate, chosen by the
 * datetype set just before it opens. FillRegister fetches rows in the background, regroups them by
 * sales id through ConvertforEXList, refills the static parallel lists and the values map, and
 * hands them to a wrapped Sale_Register_Adapter.
 */
package soft.gen.ims.FragmentView;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import soft.gen.ims.Adapter.Sale_Register_Adapter;
import soft.gen.ims.Class.Sales_Register_Class;
import soft.gen.ims.R;
import soft.gen.ims.Service.Serverurl;
import soft.gen.ims.utility.DatePickerFragment;

public class Sale_Register extends Fragment {

    private FloatingGroupExpandableListView lstSaleRegister;

    private Sale_Register_Adapter adapter;

    private Button btnsearch;
    private Button btnfilter;
    private Button btnReset;
    private Button btncancel;

    /**
     * Popup that btnfilter shows and that search, reset and cancel hide.
     */
    private LinearLayout lyrpopup;

    private JSONArray jsonArray;

    /**
     * Scratch reference to the Orders array of the group being read in FillRegister; it is set to
     * null when the lists are reset.
     */
    private JSONArray jsonorderarr;

    /**
     * These five lists run in parallel: index i in each describes the same sale group. They are
     * static, so every instance shares them, and they are cleared only in FillRegister.
     */
    private static ArrayList<String> arrslid = new ArrayList<>();

    private static ArrayList<String> arrdn = new ArrayList<>();

    private static ArrayList<String> arroi = new ArrayList<>();

    private static ArrayList<String> arrtq = new ArrayList<>();

    private static ArrayList<String> arrgt = new ArrayList<>();

    /**
     * Child rows for each group, keyed by the same sales id that FillRegister appends to arrslid.
     */
    private static HashMap<String, ArrayList<Sales_Register_Class>> values;

    private WrapperExpandableListAdapter wrapperadapter;

    private TextView date_to;
    private TextView date_from;

    /**
     * Set to TODATE or FROMDATE by a date field's click handler just before the picker opens;
     * ondate reads it to decide which stored date and which field to update.
     */
    private String datetype = null;

    /**
     * Dates in yyyy-MM-dd form that are passed to Get_Sale_Register; a search sends these values,
     * not the text shown in the fields.
     */
    private String ToDate = null;
    private String FromDate = null;

    /**
     * Loading dialog that each FillRegister call replaces and that its onPostExecute dismisses.
     */
    SimpleArcDialog mDialog;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.sale_register, null);

        lstSaleRegister = (FloatingGroupExpandableListView) rootview.findViewById(R.id.lst_sale_register);
        jsonArray = new JSONArray();
        jsonorderarr = new JSONArray();

        // values is static, so each new view swaps in a fresh map that all instances share.
        values = new HashMap<>();

        date_to = (TextView) rootview.findViewById(R.id.date_to);
        date_from = (TextView) rootview.findViewById(R.id.date_from);

        btnsearch = (Button) rootview.findViewById(R.id.btnsearch);
        btnfilter = (Button) rootview.findViewById(R.id.btnfilter);
        btnReset = (Button) rootview.findViewById(R.id.btnReset);
        btncancel = (Button) rootview.findViewById(R.id.btncancel);

        lyrpopup = (LinearLayout) rootview.findViewById(R.id.lyrpopup);

        // Both strings come from one Calendar reading, so the stored and shown dates agree: the
        // yyyy-MM-dd form is stored for the server and the dd-MM-yyyy form goes into the two
        // fields.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());

        SimpleDateFormat df1 = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate1 = df1.format(c.getTime());

        System.out.println("Current time => " + formattedDate);

        FromDate = formattedDate;
        ToDate = formattedDate;

        date_to.setText(formattedDate1);
        date_from.setText(formattedDate1);

        // Each date field records which end of the range it sets before opening the shared picker,
        // since ondate has no other way to tell the two apart.
        date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datetype = "TODATE";
                showDatePicker();
            }
        });

        date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datetype = "FROMDATE";
                showDatePicker();
            }
        });

        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fdate = date_from.getText().toString();
                String tdate = date_to.getText().toString();

                // The field text is only checked for length, not parsed. Every format this class
                // writes into the fields (dd-MM-yyyy and dd/MM/yyyy) is ten characters, so the
                // check passes whenever both fields hold a date.
                if (fdate.length() > 9 && tdate.length() > 9) {
                    FillRegister(FromDate, ToDate);

                    // The popup is hidden only when a search starts; if either field text is too
                    // short, nothing happens and the popup stays open.
                    lyrpopup.setVisibility(View.INVISIBLE);
                }
            }
        });

        btnfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lyrpopup.setVisibility(View.VISIBLE);

            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset repeats the setup from onCreateView: both ends of the range go back to
                // today and the register reloads at once.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = df.format(c.getTime());

                SimpleDateFormat df1 = new SimpleDateFormat("dd-MM-yyyy");
                String formattedDate1 = df1.format(c.getTime());

                System.out.println("Current time => " + formattedDate);

                FromDate = formattedDate;
                ToDate = formattedDate;

                date_to.setText(formattedDate1);
                date_from.setText(formattedDate1);

                FillRegister(FromDate, ToDate);

                lyrpopup.setVisibility(View.INVISIBLE);

            }
        });

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyrpopup.setVisibility(View.INVISIBLE);
            }
        });

        // The first load uses today as both ends of the range.
        FillRegister(FromDate, ToDate);

        return rootview;
    }

    /**
     * Opens the picker seeded with today's year, month and day rather than the date already
     * chosen, and passes ondate as its callback. It is shown through the activity's platform
     * fragment manager, not this support fragment's.
     */
    private void showDatePicker() {
        DatePickerFragment date = new DatePickerFragment();
        Calendar calender = Calendar.getInstance();

        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);

        date.setCallBack(ondate);
        date.show(getActivity().getFragmentManager(), "Date Picker");
    }

    /**
     * Receives the picked date, with monthOfYear zero-based as in Calendar, and pads day and month
     * to two digits; for example, day 5 with month index 2 gives "05" and "03".
     */
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            // Today's date is read at the moment a choice arrives and is the upper limit for the
            // check below; Calendar.MONTH is zero-based like monthOfYear, so the two compare
            // directly.
            Calendar calender = Calendar.getInstance();
            long tyear = calender.get(Calendar.YEAR);
            long tmonth = calender.get(Calendar.MONTH);
            long tdate = calender.get(Calendar.DAY_OF_MONTH);

            String day;
            String month;

            if (String.valueOf(dayOfMonth).length() > 1)
                day = String.valueOf(dayOfMonth);
            else
                day = "0" + String.valueOf(dayOfMonth);

            // One is added to the zero-based month before padding, so month index 11 becomes "12"
            // and needs no zero.
            if (String.valueOf(monthOfYear + 1).length() > 1)
                month = String.valueOf(monthOfYear + 1);
            else
                month = "0" + String.valueOf(monthOfYear + 1);

            String Year = String.valueOf(year);

            // dateget keeps the yyyy-MM-dd order stored for the server, while the field text below
            // is written day/month/year.
            String dateget = Year + "-" + month + "-" + day;

            // Only today or earlier dates are accepted
            if (year < tyear || (year == tyear && (monthOfYear < tmonth
                    || (monthOfYear == tmonth && dayOfMonth <= tdate)))) {
                // datetype decides which end of the range changes; any other value leaves both
                // ends unchanged and shows no message.
                if (datetype.equalsIgnoreCase("TODATE")) {
                    ToDate = dateget;
                    date_to.setText(day + "/" + month + "/" + Year);
                } else if (datetype.equalsIgnoreCase("FROMDATE")) {
                    FromDate = dateget;
                    date_from.setText(day + "/" + month + "/" + Year);
                }
            } else {
                // A future date changes neither the stored dates nor the fields; only this notice
                // appears.
                new AlertDialog.Builder(getActivity())
                        .setTitle("Notice")
                        .setMessage("Unable to Select UpComming Date.")
                        .setIcon(R.mipmap.ic_launcher)
                        .setNegativeButton(android.R.string.no, null).show();

            }
        }
    };

    /**
     * Loads sales for fromdate to todate, both in yyyy-MM-dd form, and rebuilds the list. The
     * reply must be a JSON array whose first element has a Status reading True in any letter case;
     * otherwise the list is hidden.
     */
    private void FillRegister(final String fromdate, final String todate) {
        new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                mDialog = new SimpleArcDialog(getActivity());
                mDialog.setConfiguration(new ArcConfiguration(getActivity()));
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setCancelable(false);
                mDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                return Serverurl.Get_Sale_Register(fromdate, todate);
            }

            @Override
            protected void onPostExecute(String res) {
                super.onPostExecute(res);
                // With a null reply or a detached fragment nothing is parsed, but the loading
                // dialog is still dismissed at the end.
                if (res != null && getActivity() != null) {
                    try {

                        JSONArray jsarry = new JSONArray(res);

                        // An empty reply array makes getJSONObject(0) throw, which lands in the
                        // catch below and hides the list.
                        if (jsarry.getJSONObject(0).getString("Status").toString().equalsIgnoreCase("True")) {
                            lstSaleRegister.setVisibility(View.VISIBLE);

                            // The raw reply holds one row per order line; ConvertforEXList turns
                            // it into one object per sales id, each with an Orders array and
                            // Status "true".
                            jsonArray = ConvertforEXList(res);

                            // The static lists and the map are reset before refilling, so a second
                            // load doesn't append to the first result; only arrslid is checked
                            // because all five lists grow together.
                            if (!arrslid.isEmpty()) {
                                arrslid.clear();
                                arrdn.clear();
                                arroi.clear();
                                arrtq.clear();
                                arrgt.clear();
                                values.clear();
                                jsonorderarr = null;
                            }

                            // i indexes both the converted array and the lists being built, so
                            // entry i of arrslid, arrdn, arroi, arrtq and arrgt all come from the
                            // same group object.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                if (jsonArray.getJSONObject(i).getString("Status").equals("true")) {

                                    arrslid.add(jsonArray.getJSONObject(i).getString("Sales_id"));
                                    arrdn.add(jsonArray.getJSONObject(i).getString("Dealer_name"));
                                    arroi.add(jsonArray.getJSONObject(i).getString("Order_id"));
                                    arrtq.add(jsonArray.getJSONObject(i).getString("Quantity_total"));
                                    arrgt.add(jsonArray.getJSONObject(i).getString("Grand_Total"));

                                    jsonorderarr = jsonArray.getJSONObject(i).getJSONArray("Orders");

                                    if (jsonArray.getJSONObject(i).getJSONArray("Orders").length() > 0) {
                                        ArrayList<Sales_Register_Class> Sales_Register_list = new ArrayList<>();

                                        // Each order line becomes one Sales_Register_Class child;
                                        // a missing key throws JSONException, which hides the
                                        // whole list.
                                        for (int j = 0; j < jsonorderarr.length(); j++) {
                                            Sales_Register_Class saleregistermodel = new Sales_Register_Class();
                                            saleregistermodel.setbrand_name(jsonorderarr.getJSONObject(j).getString("brand_name"));
                                            saleregistermodel.setthickness_name(jsonorderarr.getJSONObject(j).getString("thickness_name"));
                                            saleregistermodel.setunit_name(jsonorderarr.getJSONObject(j).getString("unit_name"));
                                            saleregistermodel.setsize_name(jsonorderarr.getJSONObject(j).getString("size_name"));
                                            saleregistermodel.setquantity(jsonorderarr.getJSONObject(j).getString("quantity"));
                                            saleregistermodel.settotal_price(jsonorderarr.getJSONObject(j).getString("total_price"));
                                            saleregistermodel.setdate(jsonorderarr.getJSONObject(j).getString("date"));
                                            saleregistermodel.setdate_time(jsonorderarr.getJSONObject(j).getString("date_time"));
                                            saleregistermodel.setfare_type(jsonorderarr.getJSONObject(j).getString("fare_type"));
                                            saleregistermodel.setQunty_Measue(jsonorderarr.getJSONObject(j).getString("Qunty_Measue"));
                                            saleregistermodel.setPerPrice(jsonorderarr.getJSONObject(j).getString("PerPrice"));
                                            Sales_Register_list.add(saleregistermodel);
                                        }

                                        // Sales ids are unique in the converted array, so no
                                        // group's children overwrite another's.
                                        values.put(arrslid.get(i), Sales_Register_list);
                                    } else {
                                        ArrayList<Sales_Register_Class> saleregisterlist = new ArrayList<>();

                                        Sales_Register_Class saleregistermodel = new Sales_Register_Class();
                                        saleregistermodel.setbrand_name("No Data");
                                        saleregistermodel.setthickness_name("No Data");
                                        saleregistermodel.setunit_name("No Data");
                                        saleregistermodel.setsize_name("No Data");
                                        saleregistermodel.setquantity("No Data");
                                        saleregistermodel.settotal_price("No Data");
                                        saleregistermodel.setdate("No Data");
                                        saleregistermodel.setdate_time("No Data");
                                        saleregistermodel.setfare_type("No Data");
                                        saleregistermodel.setQunty_Measue("No Data");
                                        saleregistermodel.setPerPrice("No Data");
                                        saleregisterlist.add(saleregistermodel);

                                        values.put(arrslid.get(i), saleregisterlist);
                                    }
                                } else {
                                    ArrayList<Sales_Register_Class> Salesregisterarr = new ArrayList<>();
                                    Sales_Register_Class SalesRegister = new Sales_Register_Class();
                                    SalesRegister.setsize_name("No Data");

                                    SalesRegister.setbrand_name("No Data");
                                    Salesregisterarr.add(SalesRegister);
                                    values.put(arrslid.get(i), Salesregisterarr);
                                }
                            }

                            // A fresh adapter is built on every load and wrapped in
                            // WrapperExpandableListAdapter, which is the adapter type the
                            // floating-group list is given.
                            Sale_Register_Adapter adapter = new Sale_Register_Adapter(getActivity(), arrslid, arrdn, arroi, arrtq, arrgt, values);
                            wrapperadapter = new WrapperExpandableListAdapter(adapter);
                            lstSaleRegister.setAdapter(wrapperadapter);

                        } else {
                            lstSaleRegister.setVisibility(View.INVISIBLE);
                        }
                    } catch (JSONException e) {
                        // A parse failure, whether in the reply or inside ConvertforEXList, hides
                        // the list rather than leaving the previous adapter's rows on show.
                        e.printStackTrace();
                        lstSaleRegister.setVisibility(View.INVISIBLE);
                    }
                }

                // The dismissal sits outside both the null check and the try, so the loading
                // dialog closes whether parsing succeeds, fails or is skipped.
                mDialog.dismiss();

            }
        }.execute((String) null);
    }

    // Groups the flat rows by sales id into one object per sale holding its order lines
    private JSONArray ConvertforEXList(String StringJsonArr) throws JSONException {

        JSONArray jsonarr = new JSONArray();

        try {

            JSONArray jsarr = new JSONArray(StringJsonArr);

            // These lists run in parallel, with one entry per distinct sales id in order of first
            // appearance; the header values come from the row where the id first appears.
            ArrayList<String> arrsalesid = new ArrayList<String>();

            ArrayList<String> arrdebitorname = new ArrayList<String>();
            ArrayList<String> arrorderid = new ArrayList<String>();
            ArrayList<String> arrtotalqty = new ArrayList<String>();
            ArrayList<String> arrgttl = new ArrayList<String>();

            for (int i = 0; i < jsarr.length(); i++) {
                // Every row must carry all five header keys; a missing key throws and, through the
                // catch below, fails the whole conversion.
                String dn = jsarr.getJSONObject(i).getString("Dealer_name").toString();
                String si = jsarr.getJSONObject(i).getString("Salesid").toString();
                String oi = jsarr.getJSONObject(i).getString("order_id").toString();
                String tq = jsarr.getJSONObject(i).getString("totalqty").toString();
                String gt = jsarr.getJSONObject(i).getString("grand_total").toString();

                // This check is exact and case-sensitive, as is the grouping below, so ids
                // differing only in case form separate groups, each with its own rows.
                if (!arrsalesid.contains(si)) {
                    arrsalesid.add(si);
                    arrdebitorname.add(dn);
                    arrorderid.add(oi);
                    arrtotalqty.add(tq);
                    arrgttl.add(gt);
                }

            }

            // With no input rows, the result is an empty array.
            if (arrsalesid.size() > 0) {
                JSONObject tmpjsobj;
                JSONObject obj;
                JSONArray tmparr;

                // The whole input is scanned again for each distinct id, so the cost grows with
                // groups times rows. For example, rows with ids S1, S2, S1 give two groups: S1
                // holding the first and third rows' lines, and S2 holding the second row's line.
                for (int i = 0; i < arrsalesid.size(); i++) {

                    String Salesid, Orderid, DealerName, TotalQuantity, GradTotal;

                    Salesid = arrsalesid.get(i).toString();
                    // Order id, dealer name and totals come from the first row with this id; later
                    // rows with the same id add only order lines, even if their header values
                    // differ.
                    Orderid = arrorderid.get(i).toString();
                    DealerName = arrdebitorname.get(i).toString();
                    TotalQuantity = arrtotalqty.get(i).toString();
                    GradTotal = arrgttl.get(i).toString();

                    tmpjsobj = new JSONObject();
                    tmparr = new JSONArray();

                    for (int j = 0; j < jsarr.length(); j++) {

                        String jsalesid = jsarr.getJSONObject(j).getString("Salesid").toString();

                        // Rows are matched with the same exact comparison that the contains check
                        // above uses.
                        if (Salesid.equals(jsalesid)) {
                            obj = new JSONObject();
                            obj.put("brand_name", jsarr.getJSONObject(j).getString("brand_name"));
                            obj.put("thickness_name", jsarr.getJSONObject(j).getString("thickness_name"));
                            obj.put("unit_name", jsarr.getJSONObject(j).getString("unit_name"));
                            obj.put("size_name", jsarr.getJSONObject(j).getString("size_name"));
                            obj.put("quantity", jsarr.getJSONObject(j).getString("quantity"));
                            obj.put("total_price", jsarr.getJSONObject(j).getString("total_price"));
                            obj.put("date", jsarr.getJSONObject(j).getString("date"));
                            obj.put("date_time", jsarr.getJSONObject(j).getString("date_time"));
                            obj.put("fare_type", jsarr.getJSONObject(j).getString("fare_type"));
                            obj.put("Qunty_Measue", jsarr.getJSONObject(j).getString("Qunty_Measue"));
                            obj.put("PerPrice", jsarr.getJSONObject(j).getString("PerPrice"));

                            tmparr.put(obj);
                        }

                    }

                    tmpjsobj.put("Sales_id", Salesid);
                    tmpjsobj.put("Order_id", Orderid);
                    tmpjsobj.put("Dealer_name", DealerName);
                    tmpjsobj.put("Quantity_total", TotalQuantity);
                    tmpjsobj.put("Grand_Total", GradTotal);
                    tmpjsobj.put("Orders", tmparr);

                    // Every group is marked "true" in lower case, which FillRegister tests with an
                    // exact equals.
                    tmpjsobj.put("Status", "true");

                    jsonarr.put(tmpjsobj);

                }

            }


        } catch (Exception e) {
            // The caught exception's toString becomes the message, so its type and text appear in
            // the stack trace that FillRegister prints.
            throw new JSONException(e.toString());
        }

        // Any exception, such as a row lacking a field, reaches the caller as a JSONException, so
        // a reply with a bad row is not shown as a partial list.
        return jsonarr;

    }
}
