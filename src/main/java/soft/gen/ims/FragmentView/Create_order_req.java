/*
 * Lets the user build a list of order rows in a popup and send them to the server as one order
 * request. When the view is created, the fragment reads the stored customer id and name from
 * shared preferences and loads the brand, quality and unit lists in the background. Choosing a
 * brand or a unit in the popup then loads that item's thickness or size list. Each popup save
 * turns the chosen spinner positions into ids and names taken from those JSON lists, then appends
 * a row to MainJSONArray, which the list view shows. The save button folds all rows into one
 * parenthesized, comma-separated string per field and posts them; on success it replaces this
 * fragment with Order_req.
 */
package soft.gen.ims.FragmentView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import soft.gen.ims.Adapter.CreateOrderListAdapter;
import soft.gen.ims.R;
import soft.gen.ims.Service.Serverurl;
import soft.gen.ims.utility.Commonhelper;

public class Create_order_req extends Fragment
{
    /**
     * Shows the rows held in MainJSONArray through a CreateOrderListAdapter. Its adapter is
     * replaced after each add and set to null on reset.
     */
    private ListView lstorderlist;
    private Commonhelper commonhelper;
    private TextView tvname;

    private Button btnsave, btnreset;

    /**
     * Order rows entered so far, one JSONObject per popup save. Each row holds ids and names for
     * brand, thickness, quality, unit and size, plus quantity, remark, dateTime and Type. The save
     * button reads its id, quantity and remark keys.
     */
    private JSONArray MainJSONArray;
    /**
     * Server lists as parsed JSON. Spinner position i maps to element i of the matching array, so
     * the popup save reads ids and names by that position.
     */
    private JSONArray jsonBrandArray, jsonThicknessArray, jsonQualityArray, jsonUnitArray, jsonSizeArray;
    /**
     * Display names for the spinners, added in the same order as the JSON arrays above so that
     * positions line up.
     */
    private ArrayList<String> BrandArray;
    private ArrayList<String> ThicknessArray;
    private ArrayList<String> QualityArray;
    private ArrayList<String> UnitArray;
    private ArrayList<String> SizeArray;

    /**
     * The popup currently shown. Each call to showAddOrderPopup replaces it, and the popup's
     * cancel and save handlers dismiss it.
     */
    private PopupWindow pwindo;
    /**
     * Read once per onCreateView and sent with every order request.
     */
    private String customer_id;
    /**
     * Shared by the initial load task, the save task and the thickness task. Each show assigns a
     * new dialog here, so a later hide or dismiss acts on whichever dialog was stored last.
     */
    SimpleArcDialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootview = inflater.inflate(soft.gen.ims.R.layout.create_order_req, null);

        lstorderlist = (ListView) rootview.findViewById(R.id.create_order_req_list);
        commonhelper = new Commonhelper(getActivity());

        // Falls back to an empty string when no "id" has been stored.
        customer_id = commonhelper.getSharedPreferences("id", "");
        BrandArray = new ArrayList<>();
        ThicknessArray = new ArrayList<>();
        QualityArray = new ArrayList<>();
        UnitArray = new ArrayList<>();
        SizeArray = new ArrayList<>();
        // Starts empty, so pressing save before any row is added shows "No Order Available." and
        // sends nothing.
        MainJSONArray = new JSONArray();

        tvname = (TextView) rootview.findViewById(R.id.transaction_name_detail);
        tvname.setText(commonhelper.getSharedPreferences("name",""));

        btnsave = (Button) rootview.findViewById(R.id.savebutton);
        btnsave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // The whole click body sits inside a try whose catch does nothing, so an
                    // exception while reading rows ends the click with no message and no request.
                    if (MainJSONArray.length() > 0) {

                        // Each string collects one field across all rows. For two rows with brand
                        // ids 3 and 8 and quantities 10 and 4, the loop ends with Brandid "(3,8"
                        // and Quantity "(10,4", and the lines below close them to "(3,8)" and
                        // "(10,4)".
                        String Brandid = "", Thicknessid = "", QualityMid = "", Unitid = "", Sizeid = "", Quantity = "", remark = "";
                        for (int i = 0; i < MainJSONArray.length(); i++) {
                            // The keys read here match those written by the popup save. Item k of
                            // every field string therefore belongs to row k.
                            Brandid = setvalue(Brandid, MainJSONArray.getJSONObject(i).getString("brand_id").toString());
                            Thicknessid = setvalue(Thicknessid, MainJSONArray.getJSONObject(i).getString("thickness_id").toString());
                            QualityMid = setvalue(QualityMid, MainJSONArray.getJSONObject(i).getString("QuantityM_id").toString());
                            Unitid = setvalue(Unitid, MainJSONArray.getJSONObject(i).getString("Unit_id").toString());
                            Sizeid = setvalue(Sizeid, MainJSONArray.getJSONObject(i).getString("Size_id").toString());
                            Quantity = setvalue(Quantity, MainJSONArray.getJSONObject(i).getString("quantity").toString());
                            remark = setvalue(remark, MainJSONArray.getJSONObject(i).getString("remark").toString());
                        }

                        // Every field string gets its closing parenthesis here, because setvalue
                        // only opens the list. These are final locals so the anonymous task below
                        // can read them.
                        final String Brand_id = Brandid + ")";
                        final String Thickness_id = Thicknessid + ")";
                        final String QualityM_id = QualityMid + ")";
                        final String Unit_id = Unitid + ")";
                        final String Size_id = Sizeid + ")";
                        final String QuantityV = Quantity + ")";
                        final String remarkV = remark + ")";


                        // A new task is created on each click, because an AsyncTask instance can
                        // be executed only once.
                        new AsyncTask<String, String, String>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                // The dialog cannot be dismissed by the user, so the screen stays
                                // blocked until onPostExecute dismisses it.
                                mDialog = new SimpleArcDialog(getActivity());
                                mDialog.setConfiguration(new ArcConfiguration(getActivity()));
                                mDialog.setCanceledOnTouchOutside(false);
                                mDialog.setCancelable(false);
                                mDialog.show();
                            }

                            @Override
                            protected String doInBackground(String... params) {
                                // Runs off the main thread. All seven field strings have one item
                                // per row, in row order.
                                return Serverurl.Create_OrderRequest(customer_id, Brand_id, Thickness_id, QualityM_id, Unit_id, Size_id, QuantityV, remarkV);
                            }

                            @Override
                            protected void onPostExecute(String res) {
                                super.onPostExecute(res);
                                // A null response shows no message at all; only the dialog is
                                // dismissed.
                                if (res != null) {
                                    try {
                                        // The reply is parsed as a JSON array, and only the
                                        // "Status" of its first element decides the result. The
                                        // comparison ignores case, so "true" also counts as
                                        // success. A reply that is not an array, or is an empty
                                        // one, ends up in the catch below.
                                        JSONArray reply = new JSONArray(res);
                                        if (reply.getJSONObject(0).getString("Status").toString().equalsIgnoreCase("True")) {
                                            commonhelper.ShowMesseage("Order Created.");
                                            // On success this fragment is replaced by Order_req in
                                            // the container, so the entered rows are not shown
                                            // again. A fragment already gone from its activity
                                            // has nothing to replace.
                                            if (getActivity() != null) {
                                                Fragment orderrequest = new Order_req();
                                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                                fragmentTransaction.replace(R.id.container, orderrequest, null);
                                                // commitAllowingStateLoss lets the replace go
                                                // through even after the activity has saved its
                                                // state. In that case the change may not survive a
                                                // restore of the activity.
                                                fragmentTransaction.commitAllowingStateLoss();
                                            }

                                        } else {
                                            commonhelper.ShowMesseage("Error on Creating Order.");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        commonhelper.ShowMesseage("Error on Creating Order.");
                                    }

                                }
                                // This runs for a null response, for a JSON error and for success
                                // alike, so the progress dialog is always dismissed.
                                mDialog.dismiss();
                            }
                        }.execute((String) null);
                    }
                    else
                    {
                        commonhelper.ShowMesseage("No Order Available.");
                    }
                }
                catch (Exception e)
                {

                }
            }
        });

        btnreset = (Button) rootview.findViewById(R.id.resetbutton);
        // Reset asks for confirmation first; choosing no leaves the rows as they are.
        btnreset.setOnClickListener( new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Reset List")
                        .setMessage("Do you really want to Reset Order List")
                        .setIcon(R.mipmap.ic_launcher)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                // The old array is replaced rather than emptied. The next popup
                                // save appends to this new array and builds a fresh adapter over
                                // it.
                                MainJSONArray = new JSONArray();
                                // With a null adapter the list view shows no rows.
                                lstorderlist.setAdapter(null);
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });

        ImageView add = (ImageView)  rootview.findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // The popup needs the activity, both for its inflater and as the parent lookup for
                // its layout.
                showAddOrderPopup(getActivity());

            }
        });


        // Loads only the brand, quality and unit lists. Thickness and size lists depend on the
        // chosen brand and unit, so they load later from the popup spinners.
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
                // The three requests run one after another on the same background thread. The
                // fields they set are read on the main thread in onPostExecute, which runs after
                // this method returns.
                jsonBrandArray = commonhelper.CnvrtToJsonArray(Serverurl.Get_Brand_List());
                jsonQualityArray = commonhelper.CnvrtToJsonArray(Serverurl.Get_Quality_List());
                jsonUnitArray = commonhelper.CnvrtToJsonArray(Serverurl.Get_Unit_List());
                return "";
            }

            @Override
            protected void onPostExecute(String res) {
                super.onPostExecute(res);
                try
                {
                    // A null array is skipped, which leaves that name list empty and its spinner
                    // without items.
                    if (jsonBrandArray != null) {
                        for (int i = 0; i < jsonBrandArray.length(); i++) {

                            // Names are added in JSON order, so a spinner position equals the
                            // index of the same entry in jsonBrandArray.
                            String name = jsonBrandArray.getJSONObject(i).getString("brand").toString();
                            BrandArray.add(name);
                        }
                    }


                    if (jsonQualityArray != null) {
                        for (int i = 0; i < jsonQualityArray.length(); i++) {

                            String name = jsonQualityArray.getJSONObject(i).getString("qualityname").toString();

                            QualityArray.add(name);
                        }
                    }

                    if (jsonUnitArray != null)
                    {
                        // If an entry has no name key, the JSONException ends parsing at that
                        // point. The names already added stay, and they still line up with the
                        // start of the JSON array.
                        for (int i = 0; i < jsonUnitArray.length(); i++) {

                            String name = jsonUnitArray.getJSONObject(i).getString("Unit_name").toString();
                            UnitArray.add(name);
                        }
                    }
                }
                catch (JSONException e) {

                }
                // The dialog is dismissed even when parsing stops early on a JSONException.
                mDialog.dismiss();
            }
        }.execute((String) null);


        // The three load requests may still be running when the view is returned. They fill the
        // name lists later.
        return  rootview;
    }

    // Appends to a list of the form "(a,b,c"; the caller adds the closing ")".
    public String setvalue(String oldval, String newval)
    {
       // An empty oldval means this is the first item, so the list is opened with "(". For
       // example, "" plus "5" gives "(5", then "(5" plus "7" gives "(5,7", and the caller turns
       // that into "(5,7)". A comma typed inside an item, as in a remark, would split it into two
       // items and shift every later row, so it is sent as a space.
       newval = newval.replace(",", " ");
       if (oldval.length() > 0)
       {
           return oldval + "," + newval;
       }
       else
       {
           return "(" + newval;
       }
    }

    /**
     * Builds a full-screen popup for entering one order row. Its spinners are bound to the lists
     * loaded in onCreateView, and brand and unit selections trigger dependent loads.
     */
    private void showAddOrderPopup(final Activity context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // The activity's view with this id, if it has one, serves as the parent that the popup
        // layout is inflated under.
        final View layout = inflater.inflate(R.layout.create_order_req_popup, (ViewGroup) context.findViewById(R.id.create_order_req_popup));

        // The popup fills the screen and is focusable, so its EditText fields can receive keyboard
        // input.
        pwindo = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);


        final Spinner spnbrand = (Spinner)layout.findViewById(R.id.spnbrand);
        final Spinner spnthickness = (Spinner)layout.findViewById(R.id.spnthickness);
        final Spinner spnquality = (Spinner)layout.findViewById(R.id.spnquality);
        final Spinner spnunit = (Spinner)layout.findViewById(R.id.spnunit);
        final Spinner spnsize = (Spinner)layout.findViewById(R.id.spnsize);
        final EditText etxtquantity = (EditText)layout.findViewById(R.id.etxtquantity);
        final EditText etxtremark = (EditText)layout.findViewById(R.id.etxtremark);
        ImageView imgcancel = (ImageView) layout.findViewById(R.id.imgcancel);
        ImageView imgsave = (ImageView) layout.findViewById(R.id.imgsave);

        imgcancel.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v) {
                pwindo.dismiss();
            }
        });

        imgsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
            try {
                // getSelectedItemPosition returns -1 when a spinner has no selection, so the
                // checks below require every spinner to have an item chosen.
                int brand_id = spnbrand.getSelectedItemPosition();
                int thickness_id = spnthickness.getSelectedItemPosition();
                int quantityM_id = spnquality.getSelectedItemPosition();
                int Unit_id = spnunit.getSelectedItemPosition();
                int Size_id = spnsize.getSelectedItemPosition();
                String Quantity_val = etxtquantity.getText().toString();
                String Remark_val = etxtremark.getText().toString();


                // Quantity and remark must both be non-empty as Commonhelper judges them.
                // Otherwise the user sees "Fill All Details." and the popup stays open.
                if (!commonhelper.isNullOrEmpaty(Quantity_val) && !commonhelper.isNullOrEmpaty(Remark_val)
                        && brand_id >= 0 && thickness_id >= 0 && quantityM_id >= 0 && Unit_id >= 0 && Size_id >= 0
                        ) {

                    // Formats the current device date as year-month-day, stored with the row and
                    // not sent by the save button.
                    String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

                    JSONObject jsobj = new JSONObject();

                    // Each id and each name comes from the JSON element at the spinner's position.
                    // This relies on the name lists having been built in the same order as the
                    // JSON arrays.
                    jsobj.put("brand_id",jsonBrandArray.getJSONObject(brand_id).getString("id").toString());
                    // Thickness and size are read from the arrays set by the most recent brand and
                    // unit loads.
                    jsobj.put("thickness_id",jsonThicknessArray.getJSONObject(thickness_id).getString("id").toString());
                    jsobj.put("QuantityM_id",jsonQualityArray.getJSONObject(quantityM_id).getString("id").toString());
                    jsobj.put("Unit_id", jsonUnitArray.getJSONObject(Unit_id).getString("id").toString());
                    jsobj.put("Size_id", jsonSizeArray.getJSONObject(Size_id).getString("id").toString());

                    jsobj.put("brand_name",jsonBrandArray.getJSONObject(brand_id).getString("brand").toString());
                    jsobj.put("thickness_name",jsonThicknessArray.getJSONObject(thickness_id).getString("thikness_name").toString());
                    jsobj.put("quality_measure_name",jsonQualityArray.getJSONObject(quantityM_id).getString("qualityname").toString());
                    jsobj.put("unit_name", jsonUnitArray.getJSONObject(Unit_id).getString("Unit_name").toString());
                    jsobj.put("size_name", jsonSizeArray.getJSONObject(Size_id).getString("Size_name").toString());

                    jsobj.put("quantity", Quantity_val);
                    jsobj.put("remark", Remark_val);
                    jsobj.put("dateTime", date);
                    // Every row added here is marked "New".
                    jsobj.put("Type","New");

                    // Any exception above stops the click before this point. In that case no row
                    // is added and the popup stays open.
                    MainJSONArray.put(jsobj);
                    // A new adapter is built over the whole array after each add, so the list view
                    // redraws every row.
                    CreateOrderListAdapter adapter = new CreateOrderListAdapter(getActivity(),MainJSONArray);
                    lstorderlist.setAdapter(adapter);

                    // The popup is dismissed only after the row has been stored.
                    pwindo.dismiss();

                } else {
                    commonhelper.ShowMesseage("Fill All Details.");
                }
            }
            catch (Exception e)
            {
            }
            }
        });


        // The adapter wraps BrandArray as it stands when the popup opens. Brands still loading at
        // that moment are added to the same list object.
        ArrayAdapter brandadapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item , BrandArray);
        brandadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnbrand.setAdapter(brandadapter);
        // Each brand selection starts its own thickness load. Spinners also report their first
        // selection once laid out, so the first brand's thicknesses load without a tap.
        spnbrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id)
            {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                try
                {
                    // The brand id is read by the same position the spinner reports, then captured
                    // as a final local for the background task.
                    final String brandid = jsonBrandArray.getJSONObject(position).getString("id").toString();
                    // Emptied right away, so the thickness spinner's adapter holds no items until
                    // the new list arrives.
                    ThicknessArray.clear();


                    new AsyncTask<String, String, String>()
                    {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected String doInBackground(String... params) {
                            // Returns the server's thickness list for this brand. A null result
                            // leaves the thickness data as it was.
                            return Serverurl.Get_Thickness_List(brandid);
                        }

                        @Override
                        protected void onPostExecute(String res)
                        {
                            super.onPostExecute(res);
                            // Skips the update if the response is null or the fragment is no
                            // longer attached to an activity.
                            if (res != null && getActivity() != null) {
                                try {
                                    // Replaces the array that the popup save reads for thickness
                                    // ids. If an older brand's reply arrives later, it overwrites
                                    // a newer one.
                                    jsonThicknessArray = new JSONArray(res);

                                    if (jsonThicknessArray != null)
                                    {
                                        for (int i = 0; i < jsonThicknessArray.length(); i++)
                                        {
                                            String name = jsonThicknessArray.getJSONObject(i).getString("thikness_name").toString();
                                            ThicknessArray.add(name);
                                        }


                                        // A fresh adapter over the refilled ThicknessArray, with
                                        // positions matching jsonThicknessArray.
                                        ArrayAdapter thicknessdapter = new ArrayAdapter<>(Create_order_req.this.getContext(), android.R.layout.simple_spinner_item, ThicknessArray);
                                        thicknessdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                        spnthickness.setAdapter(thicknessdapter);
                                        spnthickness.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                                try
                                                {
                                                    ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                                                    String thicknessid = jsonThicknessArray.getJSONObject(position).getString("id").toString();
                                                }
                                                catch (JSONException e) {

                                                }

                                            }
                                            @Override
                                            public void onNothingSelected(AdapterView<?> adapterView) { return; }
                                        });
                                    }
                                    else
                                    {
                                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(Create_order_req.this.getContext() , android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.spinner));
                                        // The drop down view
                                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                        spnthickness.setAdapter(spinnerArrayAdapter);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Hides whatever dialog mDialog last held. This task shows no dialog
                            // of its own.
                            mDialog.hide();
                        }
                    }.execute((String) null);

                }
                catch (JSONException e) {

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { return; }
        });

        // Quality names come only from the initial load; no request follows a quality selection.
        ArrayAdapter qualityadapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, QualityArray);
        qualityadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnquality.setAdapter(qualityadapter);
        spnquality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try
                {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                    String qualityid = jsonQualityArray.getJSONObject(position).getString("id").toString();
                }
                catch (JSONException e) {

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { return; }
        });


        ArrayAdapter unityadapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, UnitArray);
        unityadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnunit.setAdapter(unityadapter);
        // Each unit selection starts a size load, in the same way brand selections start thickness
        // loads.
        spnunit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id)
            {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                try
                {
                    // The unit id is read by spinner position and captured as a final local for
                    // the background task.
                    final String unitid = jsonUnitArray.getJSONObject(position).getString("id").toString();
                    // Emptied before the request, so the size spinner shows no items until the new
                    // list arrives.
                    SizeArray.clear();


                    new AsyncTask<String, String, String>()
                    {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected String doInBackground(String... params) {
                            // Returns the server's size list for this unit.
                            return Serverurl.Get_Size_List(unitid);
                        }

                        @Override
                        protected void onPostExecute(String res)
                        {
                            super.onPostExecute(res);
                            // Skips the update if the response is null or the fragment is
                            // detached. Unlike the thickness task, this task does not touch
                            // mDialog.
                            if (res != null && getActivity() != null) {
                                try {
                                    // Replaces the array the popup save reads for size ids and
                                    // names.
                                    jsonSizeArray = new JSONArray(res);

                                    if (jsonSizeArray != null)
                                    {
                                        for (int i = 0; i < jsonSizeArray.length(); i++)
                                        {
                                            String name = jsonSizeArray.getJSONObject(i).getString("Size_name").toString();
                                            SizeArray.add(name);
                                        }


                                        // A fresh adapter over the refilled SizeArray, with
                                        // positions matching jsonSizeArray.
                                        ArrayAdapter sizesdapter = new ArrayAdapter<>(Create_order_req.this.getContext(), android.R.layout.simple_spinner_item, SizeArray);
                                        sizesdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                        spnsize.setAdapter(sizesdapter);
                                        spnsize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                                                try
                                                {
                                                    String sizeid = jsonSizeArray.getJSONObject(position).getString("id").toString();
                                                }
                                                catch (JSONException e) {

                                                }

                                            }
                                            @Override
                                            public void onNothingSelected(AdapterView<?> adapterView) { return; }
                                        });
                                    }
                                    else
                                    {
                                        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(Create_order_req.this.getContext() , android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.spinner));
                                        // The drop down view
                                        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                        spnsize.setAdapter(spinnerAdapter);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.execute((String) null);

                }
                catch (JSONException e) {

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { return; }
        });
    }

}
