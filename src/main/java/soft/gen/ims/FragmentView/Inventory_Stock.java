/*
 * Shows inventory stock in a list and lets the user filter it by brand, thickness, quality, unit
 * and size through a popup. On creation, filldropdown fetches the brand, quality and unit lists in
 * one background task, builds a spinner label list for each that starts with "Select", and then
 * opens the filter popup by clicking the filter button. In the popup, picking a brand fetches that
 * brand's thicknesses and picking a unit fetches that unit's sizes. Saving turns each spinner
 * position into an id by looking up position minus one in the matching JSON array, and passes the
 * ids to filllist, which fetches the stock and binds it to the list. The history button calls
 * filllist with every id empty, and the filter, history and dropdown tasks share the mDialog
 * progress dialog.
 */
package soft.gen.ims.FragmentView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import soft.gen.ims.Adapter.Inventory_Stock_Adapter;
import soft.gen.ims.R;
import soft.gen.ims.Service.Serverurl;
import soft.gen.ims.utility.Commonhelper;

public class Inventory_Stock extends Fragment {

    private Button btnfilter;
    private ListView expListView;
    /**
     * Last inventory stock response; filllist replaces it with each reply, whatever its Status.
     */
    private JSONArray jsonArray;
    private Commonhelper commonhelper;
    /**
     * The popup currently shown; each AddFilter call creates a new one and stores it here, and the
     * cancel and save handlers dismiss the one stored here.
     */
    private PopupWindow pwindo;
    /**
     * Brand spinner labels: index 0 is "Select" and index i+1 is the brand name of jsonBrandArray
     * element i. The save handler relies on that offset of one.
     */
    private ArrayList<String> BrandArray;
    /**
     * Thickness labels, cleared on each brand selection and refilled with "Select" plus names when
     * the thickness reply arrives.
     */
    private ArrayList<String> ThicknessArray;
    private ArrayList<String> QualityArray;
    private ArrayList<String> UnitArray;
    private ArrayList<String> SizeArray;
    /**
     * Filled on the background thread of filldropdown; it may be null, which the label loops and
     * the brand and unit spinner listeners check for.
     */
    private JSONArray jsonBrandArray;
    private JSONArray jsonThicknessArray;
    private JSONArray jsonQualityArray;
    /**
     * The unit list, whose element i matches UnitArray index i+1; a unit selection reads its id
     * from here to request sizes.
     */
    private JSONArray jsonUnitArray;
    /**
     * Replaced by each size reply; the size spinner and the save handler index into it with
     * position minus one.
     */
    private JSONArray jsonSizeArray;
    private Button historyButton;

    private String BrandName;
    /**
     * Progress dialog shared by filllist and filldropdown; each of those tasks creates a new one
     * and overwrites this field before showing it.
     */
    private SimpleArcDialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.inventory_stock, null);

        // Starts empty so the field is never null before the first stock reply.
        jsonArray=new JSONArray();
        // Used to turn server strings into JSON arrays and to show the no-inventory message.
        commonhelper=new Commonhelper(getActivity());
        // Created empty here; the spinner adapters in AddFilter wrap these same list objects, and
        // filldropdown appends the labels to them.
        BrandArray=new ArrayList<>();
        ThicknessArray=new ArrayList<>();
        QualityArray=new ArrayList<>();
        UnitArray=new ArrayList<>();
        SizeArray=new ArrayList<>();

        expListView=(ListView)rootview.findViewById(R.id.expandableListInventoryStock);
        btnfilter=(Button)rootview.findViewById(R.id.btnfilter);
        historyButton=(Button)rootview.findViewById(R.id.historyButton);

        btnfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a fresh popup with new spinners over the current label lists.
                AddFilter(getActivity());
            }
        });
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**If click on history button the unfiltered list is shown by passing empty Brandid,thicknessid etc */
                filllist("","","","","");
            }
        });

        // filldropdown also opens the filter popup itself once the labels are built.
        filldropdown();//fill drop down values in Brand,Quality and Unit with values from the server

        return rootview;
    }

    /** This is for opening the filter pop up from where data will be chosen*/
    private void AddFilter(Activity context){
        // The popup layout is inflated from the activity, not from this fragment's view.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.inventoryfilterpopup,(ViewGroup) context.findViewById(R.id.inventoryfilterpopid));
        // Full screen and focusable, so the popup takes input until cancel or save dismisses it.
        pwindo = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);

        final Spinner spnbrand=(Spinner)layout.findViewById(R.id.spnbrand);
        final Spinner spnthickness=(Spinner)layout.findViewById(R.id.spnthickness);
        final Spinner spnquality=(Spinner)layout.findViewById(R.id.spnquality);
        final Spinner spnunit=(Spinner)layout.findViewById(R.id.spnunit);
        final Spinner spnsize=(Spinner)layout.findViewById(R.id.spnsize);
        ImageView imgcancel=(ImageView)layout.findViewById(R.id.imgcancel);
        ImageView imgsave=(ImageView)layout.findViewById(R.id.imgsave);

        imgcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwindo.dismiss();
            }
        });

        imgsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Spinner positions count the leading "Select" entry, so position 0 means no
                    // choice.
                    int brand_id = spnbrand.getSelectedItemPosition();
                    int thickness_id = spnthickness.getSelectedItemPosition();
                    int quantityM_id = spnquality.getSelectedItemPosition();
                    int Unit_id = spnunit.getSelectedItemPosition();
                    int Size_id = spnsize.getSelectedItemPosition();

                    // The first entry of each spinner is "Select"
                    brand_id-=1;
                    thickness_id-=1;
                    quantityM_id-=1;
                    Unit_id-=1;
                    Size_id-=1;

                    // Example: brand position 0 gives -1 and Brandid stays empty; position 3 gives
                    // index 2, the id of the third element of jsonBrandArray.
                    String Brandid="";
                    if(brand_id >= 0 )
                        Brandid=jsonBrandArray.getJSONObject(brand_id).getString("id").toString();

                    String Thicknessid="";
                    if(thickness_id >= 0 )
                        Thicknessid=jsonThicknessArray.getJSONObject(thickness_id).getString("id").toString();

                    String Qualityid="";
                    if(quantityM_id >= 0 )
                        Qualityid=jsonQualityArray.getJSONObject(quantityM_id).getString("id").toString();

                    String Unitid="";
                    if(Unit_id >= 0 )
                        Unitid=jsonUnitArray.getJSONObject(Unit_id).getString("id").toString();

                    String sizeid="";
                    if(Size_id >= 0 )
                        sizeid=jsonSizeArray.getJSONObject(Size_id).getString("id").toString();

                        // An empty id sends no filter for that field, the same as the history
                        // button sending all five empty.
                        filllist(Brandid,Thicknessid,Qualityid,Unitid,sizeid);
                    // Dismissal comes after filllist starts; if any lookup throws, the catch
                    // swallows it, no request is sent and the popup stays open.
                    pwindo.dismiss();
                }catch (Exception ex){

                }
            }
        });

        /**
         * This is how spinner are loaded with the values
         */
        ArrayAdapter<String> brandadapter=new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item,BrandArray);
        // The brand adapter wraps BrandArray, so it shows whatever labels filldropdown has
        // appended by now.
        brandadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnbrand.setAdapter(brandadapter);
        // Choosing a real brand replaces the thickness spinner's contents with that brand's
        // thicknesses.
        spnbrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                try {
                    // Position 0 ("Select") gives index -1. getJSONObject rejects it with
                    // JSONException, so no thickness request is sent. A brand list that failed to
                    // load is null and offers only "Select", so nothing is sent either.
                    if(jsonBrandArray==null) return;
                    JSONObject jsonObject = jsonBrandArray.getJSONObject(position - 1);
                    final String brandid = jsonObject.getString("id").toString();
                    // The old labels are removed at once; "Select" and the new names are added
                    // only when the reply arrives.
                    ThicknessArray.clear();

                    new AsyncTask<String, String, String>(){

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected String doInBackground(String... params) {

                            // Runs off the main thread with the id captured from the selected
                            // brand.
                            return Serverurl.Get_Thickness_List(brandid);
                        }

                        @Override
                        protected void onPostExecute(String res) {
                            super.onPostExecute(res);
                            // A null reply, or a fragment no longer attached to an activity,
                            // leaves the thickness spinner as it was.
                            if(res != null && getActivity() != null){
                                try {
                                    // The reply is stored before its Status is checked, so the
                                    // save handler later indexes into this reply.
                                    jsonThicknessArray=new JSONArray(res);
                                    // "Select" goes first so that label index i+1 lines up with
                                    // jsonThicknessArray element i.
                                    ThicknessArray.add("Select");
                                    // Only element 0's Status is read, yet every element, element
                                    // 0 included, becomes a label; a reply of three thicknesses
                                    // gives four labels, "Select" plus three names.
                                    if(jsonThicknessArray.getJSONObject(0).getString("Status").toString().equalsIgnoreCase("True")) {
                                        for (int i = 0; i < jsonThicknessArray.length(); i++) {
                                            JSONObject jsonObject = jsonThicknessArray.getJSONObject(i);
                                            String name = jsonObject.getString("thikness_name").toString();
                                            ThicknessArray.add(name);
                                        }
                                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(),
                                                android.R.layout.simple_spinner_item, ThicknessArray);
                                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spnthickness.setAdapter(spinnerArrayAdapter);
                                        spnthickness.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                // getChildAt(0) is the view the spinner currently
                                                // shows, and its text is turned white.
                                                try {
                                                    ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                                                    JSONObject jsonObject = jsonThicknessArray.getJSONObject(position - 1);
                                                    String thicknessid = jsonObject.getString("id").toString();
                                                } catch (JSONException e) {
                                                }
                                            }
                                            @Override
                                            public void onNothingSelected(AdapterView<?> parent) {
                                            }
                                        });
                                    }else{
                                        // When Status is not "True" the spinner shows the entries
                                        // of the spinner string array resource instead of
                                        // ThicknessArray.
                                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(),
                                                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.spinner));
                                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spnthickness.setAdapter(spinnerArrayAdapter);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // This task creates no dialog, so it hides whichever dialog filllist
                            // or filldropdown last stored in mDialog.
                            mDialog.hide();
                        }
                    }.execute((String)null);
                } catch (JSONException e) {
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Quality needs no follow-up request; its spinner only lists QualityArray, and the save
        // handler reads the id.
        ArrayAdapter<String> qualityadapter=new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item,QualityArray);
        qualityadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnquality.setAdapter(qualityadapter);
        spnquality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                    // A quality list that failed to load is null and offers only "Select", so
                    // nothing is looked up.
                    if(jsonQualityArray==null) return;
                    JSONObject jsonObject = jsonQualityArray.getJSONObject(position - 1);
                    String qualityid = jsonObject.getString("id").toString();
                } catch (JSONException e) {
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> unityadapter=new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item,UnitArray);
        unityadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnunit.setAdapter(unityadapter);
        spnunit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                try {
                    // Same -1 rule, and the same null rule, as the brand spinner. A real unit loads
                    // its size list.
                    if(jsonUnitArray==null) return;
                    JSONObject jsonObject = jsonUnitArray.getJSONObject(position -1);
                    final String unitid = jsonObject.getString("id").toString();
                    // Like the thickness labels, the size labels are emptied now and refilled when
                    // the size reply arrives.
                    SizeArray.clear();

                    new AsyncTask<String, String, String>(){

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected String doInBackground(String... params) {

                            // Requests the sizes of the selected unit on a background thread.
                            return Serverurl.Get_Size_List(unitid);
                        }

                        @Override
                        protected void onPostExecute(String res) {
                            super.onPostExecute(res);
                            // A null reply or a detached fragment leaves the size spinner
                            // unchanged.
                            if(res != null && getActivity() != null){
                                try {
                                    jsonSizeArray=new JSONArray(res);
                                    // "Select" first keeps the offset of one between SizeArray and
                                    // jsonSizeArray.
                                    SizeArray.add("Select");
                                    // Again only element 0's Status decides, and every element
                                    // becomes a size label read from its "Size_name" field.
                                    if(jsonSizeArray.getJSONObject(0).getString("Status").toString().equalsIgnoreCase("True")) {
                                        for (int i = 0; i < jsonSizeArray.length(); i++) {
                                            JSONObject jsonObject = jsonSizeArray.getJSONObject(i);
                                            String name = jsonObject.getString("Size_name").toString();
                                            SizeArray.add(name);
                                        }
                                        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getContext(),
                                                android.R.layout.simple_spinner_item, SizeArray);
                                        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spnsize.setAdapter(spinnerAdapter);
                                        spnsize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                                                try {
                                                    JSONObject jsonObject = jsonSizeArray.getJSONObject(position - 1);
                                                    String sizeid = jsonObject.getString("id").toString();
                                                } catch (JSONException e) {
                                                }
                                            }
                                            @Override
                                            public void onNothingSelected(AdapterView<?> parent) {
                                            }
                                        });
                                    }else{
                                        // When Status is not "True", the size spinner falls back
                                        // to the spinner string array resource.
                                        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getContext(),
                                                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.spinner));
                                        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spnsize.setAdapter(spinnerAdapter);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.execute((String)null);
                } catch (JSONException e) {
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * This method fills the list by getting values from webservice by passing brandid,Thicknessid and others
     */
    private void filllist(final String Brandid,final String Thicknessid,final String Qualityid,
                            final String Unitid,final String Sizeid){
        // The list is cleared before the request, so old results disappear while loading and stay
        // gone if the reply fails or is rejected.
        expListView.setAdapter(null);
        new AsyncTask<String, String, String>(){

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
                // dismisses it.
                mDialog = new SimpleArcDialog(getActivity());
                mDialog.setConfiguration(new ArcConfiguration(getActivity()));
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setCancelable(false);
                mDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {

                // Empty strings mean no filter on that field.
                return Serverurl.Get_Inventory_Stock(Brandid,Thicknessid,Qualityid,Unitid,Sizeid);
            }

            @Override
            protected void onPostExecute(String res) {
                super.onPostExecute(res);
                // A null reply or a detached fragment skips the update, but the dialog below is
                // still dismissed.
                if(res != null && getActivity() != null){
                    try {
                        jsonArray=new JSONArray(res);
                        // Only the first element's Status decides whether the reply is shown.
                        if(jsonArray.getJSONObject(0).getString("Status").toString().equalsIgnoreCase("True")) {
                            Inventory_Stock_Adapter adapter = new Inventory_Stock_Adapter(getActivity(), jsonArray);
                            expListView.setAdapter(adapter);
                        }
                        else{
                            // Any other Status leaves the list empty and tells the user no
                            // inventory was found.
                            commonhelper.ShowMesseage("No Inventory Found.");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Dismissed on every path, including a reply that fails to parse.
                mDialog.dismiss();
            }
        }.execute((String)null);
    }
    /**
     * Loads the brand, quality and unit lists and turns them into spinner labels, then opens the
     * filter popup.
     */
    private void filldropdown(){
        // Clears the stock list, which starts empty until a filter is saved or history is pressed.
        expListView.setAdapter(null);
        new AsyncTask<String, String, String>(){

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
                // The three requests run one after another on the background thread, and their
                // results are assigned to fields that onPostExecute reads.
                jsonBrandArray=commonhelper.CnvrtToJsonArray(Serverurl.Get_Brand_List());
                jsonQualityArray=commonhelper.CnvrtToJsonArray(Serverurl.Get_Quality_List());
                jsonUnitArray=commonhelper.CnvrtToJsonArray(Serverurl.Get_Unit_List());
                // An empty string is returned, never null, so onPostExecute always builds the
                // labels; a list that did not convert shows up as a null array instead.
                return "";
            }

            @Override
            protected void onPostExecute(String res) {
                super.onPostExecute(res);
                if(res != null){
                    try {
                        // Labels are appended without clearing; the lists start empty because
                        // onCreateView recreates them.
                        BrandArray.add("Select");
                        if(jsonBrandArray!=null) {
                            for (int i = 0; i < jsonBrandArray.length(); i++) {
                                JSONObject jsonObject = jsonBrandArray.getJSONObject(i);
                                // Each list reads its own name field, "brand", "qualityname" or
                                // "Unit_name", and, unlike the other replies, no Status is checked
                                // here.
                                String name = jsonObject.getString("brand").toString();
                                BrandArray.add(name);
                            }
                        }
                        QualityArray.add("Select");
                        if(jsonQualityArray!=null) {
                            for (int i = 0; i < jsonQualityArray.length(); i++) {
                                JSONObject jsonObject = jsonQualityArray.getJSONObject(i);
                                String name = jsonObject.getString("qualityname").toString();
                                QualityArray.add(name);
                            }
                        }
                        UnitArray.add("Select");
                        if(jsonUnitArray!=null) {
                            for (int i = 0; i < jsonUnitArray.length(); i++) {
                                JSONObject jsonObject = jsonUnitArray.getJSONObject(i);
                                String name = jsonObject.getString("Unit_name").toString();
                                UnitArray.add(name);
                            }
                        }
                        // Opens the filter popup once the labels exist; a JSONException in the
                        // loops above skips this.
                        btnfilter.performClick();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Dismissed whether or not the labels were built.
                mDialog.dismiss();
            }
        }.execute((String)null);
    }
}
