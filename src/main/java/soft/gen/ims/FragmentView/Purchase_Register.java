/*
 * Shows purchases between two dates as an expandable list, with one group per purchase and that
 * purchase's order lines as its children. Both date fields start at today. Tapping a field sets
 * datetype and opens a picker whose shared listener checks the picked day and stores it. The
 * initial load, Search and Reset all call FillRegister, which fetches rows on a background thread,
 * groups them with ConvertforEXList, and fills five parallel static lists plus a map keyed by
 * purchase id before building the adapter. The filter button shows the date popup and Cancel hides
 * it.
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

import soft.gen.ims.Adapter.Purchase_Register_Adapter;
import soft.gen.ims.Class.Sales_Register_Class;
import soft.gen.ims.R;
import soft.gen.ims.Service.Serverurl;
import soft.gen.ims.utility.DatePickerFragment;

public class Purchase_Register extends Fragment
{
    private JSONArray jsonArray;
    private JSONArray jsonorderarr;
    private Purchase_Register_Adapter adapter;
    private static HashMap<String, ArrayList<Sales_Register_Class>> values;
    private WrapperExpandableListAdapter wrapperadapter;
    /**
     * arrprid, arrcr, arroi, arrtq and arrgt are parallel lists, so index i in each belongs to the
     * same purchase. They are static, so their contents outlive a single fragment instance until
     * the next successful load clears them.
     */
    private static ArrayList<String> arrprid = new ArrayList<>();
    private static ArrayList<String> arrcr = new ArrayList<>();
    private static ArrayList<String> arroi = new ArrayList<>();
    private static ArrayList<String> arrtq = new ArrayList<>();
    private static ArrayList<String> arrgt = new ArrayList<>();

    SimpleArcDialog mDialog;
    /**
     * datetype tells the one shared date listener which field a pick belongs to. FromDate and
     * ToDate hold the yyyy-MM-dd form that is sent to the server, while the TextViews only display
     * a date.
     */
    private String datetype=null,ToDate=null,FromDate=null;

    private TextView date_to,date_from;
    private Button btnReset,btnfilter,btnsearch,btncancel;
    private LinearLayout lyrpopup;

    private FloatingGroupExpandableListView lstPurchaseRegister;
    /**
     * One listener serves both date fields. It zero-pads the picked parts, rejects days after
     * today, and writes the result to the field named by datetype.
     */
    DatePickerDialog.OnDateSetListener ondate =  new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            // Calendar.MONTH is zero-based, like monthOfYear, so the two compare directly without
            // adding one.
            Calendar calender = Calendar.getInstance();
            long tyear = calender.get(Calendar.YEAR);
            long tmonth = calender.get(Calendar.MONTH);
            long tdate = calender.get(Calendar.DATE);

            String day = null,month = null,Year = null,dateget = null;

            // Pads single-digit days to two characters, so 5 becomes "05" while 12 is left as is.
            if (String.valueOf(dayOfMonth).length() > 1)
            day = String.valueOf(dayOfMonth);
            else
            day = "0" + String.valueOf(dayOfMonth);

            // monthOfYear is zero-based, so a value of 2 becomes "03" and a value of 11 becomes
            // "12".
            if (String.valueOf(monthOfYear+1).length() > 1)
            month = String.valueOf(monthOfYear+1);
            else
            month = "0" + String.valueOf(monthOfYear + 1);

            Year = String.valueOf(year);
            // Builds the yyyy-MM-dd form kept for the server query, while the TextView gets a
            // dd/MM/yyyy form.
            dateget = Year + "-" + month + "-" + day;

            // Only today or earlier dates are accepted
            if (year < tyear || (year == tyear && (monthOfYear < tmonth || (monthOfYear == tmonth && dayOfMonth <= tdate))))
            {
                // datetype is always set by a field's click handler just before showDatePicker, so
                // it is non-null whenever a pick arrives here.
                if(datetype.equalsIgnoreCase("TODATE"))
                {
                    ToDate=dateget;
                    date_to.setText(day+"/"+month+"/"+Year);
                }
                else if(datetype.equalsIgnoreCase("FROMDATE"))
                {
                    FromDate=dateget;
                    date_from.setText(day+"/"+month+"/"+Year);
                }
            }
            else
            {
                // A future day leaves both the stored date and the shown text unchanged and only
                // shows this notice.
                new AlertDialog.Builder(getActivity())
                .setTitle("Notice")
                .setMessage("Unable to Select UpComming Date.")
                .setIcon(R.mipmap.ic_launcher)
                .setNegativeButton(android.R.string.no, null)
                .show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootview = inflater.inflate(R.layout.purchase_register, null);
        jsonArray = new JSONArray();
        jsonorderarr=new JSONArray();

        lstPurchaseRegister = (FloatingGroupExpandableListView) rootview.findViewById(R.id.lst_purchase_register);

        // values gets a new map on every view creation, while the five static lists keep whatever
        // an earlier instance stored.
        values= new HashMap<>();

        date_to=(TextView)rootview.findViewById(R.id.date_to);
        date_from=(TextView)rootview.findViewById(R.id.date_from);
        btnsearch=(Button)rootview.findViewById(R.id.btnsearch);
        btnfilter=(Button)rootview.findViewById(R.id.btnfilter);
        btnReset=(Button)rootview.findViewById(R.id.btnReset);
        btncancel=(Button)rootview.findViewById(R.id.btncancel);
        lyrpopup=(LinearLayout)rootview.findViewById(R.id.lyrpopup);

        // Both ends default to today. The stored form is yyyy-MM-dd, and the shown form is
        // dd-MM-yyyy until a pick replaces it with dd/MM/yyyy.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());
        SimpleDateFormat df1 = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate1 = df1.format(c.getTime());
        System.out.println("Current time => " + formattedDate);

        FromDate=formattedDate;
        ToDate=formattedDate;
        date_to.setText(formattedDate1);
        date_from.setText(formattedDate1);

        date_to.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                datetype="TODATE";
                showDatePicker();
            }
        });

        date_from.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                datetype="FROMDATE";
                showDatePicker();
            }
        });

        btnsearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String fdate = date_from.getText().toString();
                String tdate = date_to.getText().toString();

                // Both display forms are exactly 10 characters, so this passes once each field
                // holds a full date. The query uses FromDate and ToDate rather than this text, and
                // the popup stays open if the check fails.
                if (fdate.length() > 9 && tdate.length() > 9)
                {
                    FillRegister(FromDate, ToDate);
                    // INVISIBLE hides the popup but keeps its layout space, unlike GONE.
                    lyrpopup.setVisibility(View.INVISIBLE);
                }
            }
        });

        btnfilter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                lyrpopup.setVisibility(View.VISIBLE);
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reset restores the startup defaults and reloads right away, without needing
                // Search.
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

        // The first load covers today to today.
        FillRegister(FromDate, ToDate);

        return rootview;
    }

    /**
     * The picker always opens on today's date, whatever the field currently shows, and reports
     * back through ondate.
     */
    private void showDatePicker()
    {
        DatePickerFragment date = new DatePickerFragment();
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        date.setCallBack(ondate);
        // The picker is shown through the activity's framework fragment manager, not the support
        // manager this fragment belongs to.
        date.show(getActivity().getFragmentManager(), "Date Picker");
    }

    /**
     * The server call runs in doInBackground. onPreExecute and onPostExecute run on the UI thread,
     * so all list and view changes happen there. mDialog is replaced on each call.
     */
    private void FillRegister(final String fromdate, final String todate)
    {
        new AsyncTask<String, String, String>()
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                mDialog = new SimpleArcDialog(getActivity());
                mDialog.setConfiguration(new ArcConfiguration(getActivity()));
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setCancelable(false);
                mDialog.show();
            }

            @Override
            protected String doInBackground(String... params)
            {
                return Serverurl.Get_Purchase_Register(fromdate,todate);
            }

            @Override
            protected void onPostExecute(String res) {
                super.onPostExecute(res);
                // If the response is null or the fragment has left its activity, parsing is
                // skipped, but the loader is still dismissed below.
                if (res != null && getActivity() != null) {
                    JSONArray jsarry;
                    try {
                         jsarry = new JSONArray(res);
                        // The first element's Status decides for the whole response. An empty
                        // array throws JSONException at index 0; it is caught and the list is
                        // hidden, as for a false Status.
                        if(jsarry.getJSONObject(0).getString("Status").toString().equalsIgnoreCase("True")) {

                            lstPurchaseRegister.setVisibility(View.VISIBLE);
                            // Turns the flat rows into one object per purchase id. If parsing
                            // fails inside it, it throws JSONException and no group is shown.
                            jsonArray = ConvertforEXList(res);
                            // Clears the old groups before refilling. The map is cleared with the
                            // lists so that groups from an earlier range do not stay keyed in it.
                            if(!arrprid.isEmpty())
                            {
                                arrprid.clear();
                                arrcr.clear();
                                arroi.clear();
                                arrtq.clear();
                                arrgt.clear();
                                values.clear();

                                jsonorderarr = null;
                            }
                            // ConvertforEXList gives every object a Status of "true", so each pass
                            // appends exactly one id. That keeps arrprid.get(i) aligned with
                            // jsonArray index i when values is keyed below.
                            for(int i=0;i<jsonArray.length();i++)
                            {
                                if(jsonArray.getJSONObject(i).getString("Status").equals("true"))
                                {
                                    arrprid.add(jsonArray.getJSONObject(i).getString("Pur_id"));
                                    arrcr.add(jsonArray.getJSONObject(i).getString("Creaditor_name"));
                                    arroi.add(jsonArray.getJSONObject(i).getString("Order_id"));
                                    arrtq.add(jsonArray.getJSONObject(i).getString("Quantity_total"));
                                    arrgt.add(jsonArray.getJSONObject(i).getString("Grand_Total"));

                                    jsonorderarr = jsonArray.getJSONObject(i).getJSONArray("Orders");

                                    // A purchase with no orders gets a single "No Data" child, so
                                    // its group still has a row when expanded.
                                    if((jsonArray.getJSONObject(i).getJSONArray("Orders")).length() > 0)
                                    {
                                        ArrayList<Sales_Register_Class> Sales_Register_list = new ArrayList<>();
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
                                        // The purchase ids from ConvertforEXList are distinct, so
                                        // each put adds a new key instead of replacing an earlier
                                        // group.
                                        values.put(arrprid.get(i), Sales_Register_list);
                                    }
                                    else
                                    {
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
                                        values.put(arrprid.get(i), saleregisterlist);
                                    }
                                }
                                else
                                {
                                    ArrayList<Sales_Register_Class> Salesregisterarr = new ArrayList<>();

                                    Sales_Register_Class SalesRegister = new Sales_Register_Class();
                                    SalesRegister.setsize_name("No Data");
                                    SalesRegister.setbrand_name("No Data");

                                    Salesregisterarr.add(SalesRegister);

                                    values.put(arrprid.get(i), Salesregisterarr);
                                }
                            }

                            // The adapter reads the five lists by group position and looks up
                            // children in values by purchase id. The wrapper is the adapter type
                            // that FloatingGroupExpandableListView takes.
                            Purchase_Register_Adapter adapter=new Purchase_Register_Adapter(getActivity(),arrprid,arrcr,arroi,arrtq,arrgt,values);
                            wrapperadapter = new WrapperExpandableListAdapter(adapter);
                            lstPurchaseRegister.setAdapter(wrapperadapter);
                        }
                        else
                        {
                            // The list is only hidden here, so any adapter from an earlier load
                            // stays attached to it.
                            lstPurchaseRegister.setVisibility(View.INVISIBLE);
                        }

                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                        lstPurchaseRegister.setVisibility(View.INVISIBLE);
                    }
                }
                // The loader is dismissed on every path, including a null response and a parse
                // error.
                mDialog.dismiss();
            }
        }.execute(null, null, null);
    }

    // Groups the flat order rows by purchase id, one entry per purchase with its orders
    private JSONArray ConvertforEXList(String StringJsonArr) throws JSONException

    {
        // The method re-parses the raw response rather than using the array FillRegister already
        // built.
        JSONArray jsonarr = new JSONArray();

        try
        {
            JSONArray jsarr = new JSONArray(StringJsonArr);

            ArrayList<String> arrpurid = new ArrayList<>();
            ArrayList<String> arrcrname = new ArrayList<>();
            ArrayList<String> arrorderid = new ArrayList<>();
            ArrayList<String> arrtotalqty = new ArrayList<>();
            ArrayList<String> arrgttl = new ArrayList<>();

            // The first pass keeps each distinct Purchaseid in first-seen order and takes its
            // header fields from the first row that has it. For rows with ids A, B, A, the result
            // is [A, B], and A's company, order id and totals come from row 0.
            for(int i=0;i<jsarr.length();i++)
            {
                String cr = jsarr.getJSONObject(i).getString("Company_name").toString();
                String pi = jsarr.getJSONObject(i).getString("Purchaseid").toString();
                String oi = jsarr.getJSONObject(i).getString("order_id").toString();
                String tq = jsarr.getJSONObject(i).getString("totalqty").toString();
                String gt = jsarr.getJSONObject(i).getString("grand_total").toString();

                if(!(arrpurid).contains(pi))
                {
                    arrpurid.add(pi);
                    arrcrname.add(cr);
                    arrorderid.add(oi);
                    arrtotalqty.add(tq);
                    arrgttl.add(gt);
                }
            }

            // An input array with no rows skips grouping and returns an empty array, so
            // FillRegister shows the list with no groups.
            if(arrpurid.size() > 0)
            {
                for(int i=0;i<arrpurid.size();i++)
                {
                    String Purchaseid = arrpurid.get(i).toString();
                    String Orderid = arrorderid.get(i).toString();
                    String CreaditorName = arrcrname.get(i).toString();
                    String TotalQuantity = arrtotalqty.get(i).toString();
                    String GradTotal = arrgttl.get(i).toString();

                    JSONObject tmpjsobj = new JSONObject();
                    JSONArray tmparr = new JSONArray();

                    // For each id, the second pass rescans every row and collects its orders in
                    // row order, so the work grows with ids times rows. In the A, B, A example,
                    // group A gets the rows at index 0 and 2.
                    for(int j=0;j<jsarr.length();j++)
                    {
                        String jpurid = jsarr.getJSONObject(j).getString("Purchaseid").toString();

                        if(Purchaseid.equals(jpurid))
                        {
                            JSONObject obj = new JSONObject();
                            obj.put("brand_name",jsarr.getJSONObject(j).getString("brand_name"));
                            obj.put("thickness_name",jsarr.getJSONObject(j).getString("thickness_name"));
                            obj.put("unit_name",jsarr.getJSONObject(j).getString("unit_name"));
                            obj.put("size_name",jsarr.getJSONObject(j).getString("size_name"));
                            obj.put("quantity", jsarr.getJSONObject(j).getString("quantity"));
                            obj.put("total_price", jsarr.getJSONObject(j).getString("total_price"));
                            obj.put("date", jsarr.getJSONObject(j).getString("date"));
                            obj.put("date_time",jsarr.getJSONObject(j).getString("date_time"));
                            obj.put("fare_type", jsarr.getJSONObject(j).getString("fare_type"));
                            obj.put("Qunty_Measue", jsarr.getJSONObject(j).getString("Qunty_Measue"));
                            obj.put("PerPrice", jsarr.getJSONObject(j).getString("PerPrice"));
                            tmparr.put(obj);
                        }
                    }
                    tmpjsobj.put("Pur_id",Purchaseid);
                    tmpjsobj.put("Order_id",Orderid);
                    tmpjsobj.put("Creaditor_name",CreaditorName);
                    tmpjsobj.put("Quantity_total",TotalQuantity);
                    tmpjsobj.put("Grand_Total",GradTotal);
                    tmpjsobj.put("Orders",tmparr);
                    // "true" is lowercase because FillRegister compares it with case-sensitive
                    // equals.
                    tmpjsobj.put("Status","true");
                    jsonarr.put(tmpjsobj);
                }
            }
        }
        catch (Exception ex)
        {
            // A row lacking a field fails the whole reply rather than leaving partial groups
            throw new JSONException(ex.toString());
        }
        return jsonarr;
    }
}
