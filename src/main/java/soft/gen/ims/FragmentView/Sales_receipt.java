/*
 * Shows the signed-in customer's sales receipts as an expandable list with one group per bill.
 * onCreateView reads the customer id from shared preferences, then an AsyncTask shows a blocking
 * progress dialog, fetches the response off the main thread through Serverurl.Get_SalesReceipt,
 * and parses it back on the main thread. ConvertforEXList regroups the flat order rows by bill_no,
 * and the loop in onPostExecute turns each group into a bill label, a total and a list of order
 * models for SalesReceiptAdapter. The bill and total lists and the order map are static, so every
 * instance of this fragment shares them; a successful load empties them first when they hold
 * entries.
 */
package soft.gen.ims.FragmentView;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import soft.gen.ims.Adapter.SalesReceiptAdapter;
import soft.gen.ims.Class.Sales_Receipt_Class;
import soft.gen.ims.R;
import soft.gen.ims.Service.Serverurl;
import soft.gen.ims.utility.Commonhelper;

public class Sales_receipt extends Fragment {
    SimpleArcDialog mDialog;

    private JSONArray jsonArray;
    /**
     * Bill numbers in group order; the entry at index i pairs with the total at the same index in
     * arrgt.
     */
    private static ArrayList<String> arr = new ArrayList<String>();
    /**
     * Formatted totals built by ConvertforEXList, one per bill, in the same order as arr.
     */
    private static ArrayList<String> arrgt = new ArrayList<String>();

    private JSONArray jsonorderarr;
    /**
     * Maps each bill_no to its order models, so the adapter can find a group's children from the
     * same string it shows as the group label.
     */
    private static HashMap<String,ArrayList<Sales_Receipt_Class>> values;

    private String customer_id;
    Commonhelper commonhelper;

    private WrapperExpandableListAdapter wrapperadapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view itself.
        View rootview = inflater.inflate(R.layout.sales_receipt,null);
        commonhelper=new Commonhelper(getActivity());
        // The map is replaced on each view creation, while arr and arrgt keep their static
        // contents until a later successful load clears them.
        values= new HashMap<String,ArrayList<Sales_Receipt_Class>>();
        customer_id=commonhelper.getSharedPreferences("id","");
        jsonArray= new JSONArray();
        jsonorderarr=new JSONArray();

        // Final so the anonymous task can set the adapter on it once the response arrives.
        final FloatingGroupExpandableListView sale_receipt = (FloatingGroupExpandableListView) rootview.findViewById(R.id.sale_receipt_list);



        new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog cannot be dismissed by the user, so every path through onPostExecute
                // must reach mDialog.dismiss().
                mDialog = new SimpleArcDialog(getActivity());
                mDialog.setConfiguration(new ArcConfiguration(getActivity()));
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setCancelable(false);
                mDialog.show();

            }

            @Override
            protected String doInBackground(String... params) {
                // Runs on a background thread; a null result skips all parsing and only dismisses
                // the dialog.
                return Serverurl.Get_SalesReceipt(customer_id);
            }

            @Override
            protected void onPostExecute(String res) {
                super.onPostExecute(res);
                // getActivity() is null once the fragment is detached, and both the adapter and
                // the message need a context, so a late response is dropped.
                if(res!=null && getActivity() != null){
                    try {
                        // Only the first element's Status is checked, ignoring case. An empty
                        // array makes getJSONObject(0) throw a JSONException, which is caught
                        // below, so no list is set and the no-receipt message shows.
                        if(new JSONArray(res).getJSONObject(0).getString("Status").toString().equalsIgnoreCase("True")){
                            // ConvertforEXList parses the same text again and needs bill_no and
                            // the other order keys on every element, the element carrying Status
                            // included; a missing key lands in the catch below.
                            jsonArray=ConvertforEXList(res);
                            // Without this, bills from an earlier load still held in the static
                            // lists would be listed a second time.
                            if(!arr.isEmpty()){
                                arr.clear();
                                arrgt.clear();
                                values.clear();
                                jsonorderarr=null;
                            }
                            for(int i=0;i<jsonArray.length();i++){
                                // ConvertforEXList sets Status to the lowercase "true" on each
                                // group it builds, so this case-sensitive test matches, and arr
                                // gains one entry per i, which keeps arr.get(i) on element i.
                                if(jsonArray.getJSONObject(i).getString("Status").equals("true"))
                                {
                                    arr.add(jsonArray.getJSONObject(i).getString("bill_no"));
                                    arrgt.add(jsonArray.getJSONObject(i).getString("Grand_Total"));
                                    jsonorderarr = jsonArray.getJSONObject(i).getJSONArray("Orders");
                                    ArrayList<Sales_Receipt_Class> orderlist = new ArrayList<Sales_Receipt_Class>();

                                    if(jsonArray.getJSONObject(i).getJSONArray("Orders").length()>0) {

                                        for (int j = 0; j < jsonorderarr.length(); j++) {
                                            Sales_Receipt_Class salereceiptmodel = new Sales_Receipt_Class();

                                            // Each getString throws JSONException on a missing
                                            // key, which abandons the whole list and shows the
                                            // no-receipt message.
                                            salereceiptmodel.setproduct_id(jsonorderarr.getJSONObject(j).getString("product_id"));

                                            salereceiptmodel.setorder_id(jsonorderarr.getJSONObject(j).getString("order_id"));

                                            salereceiptmodel.setbill_no(jsonorderarr.getJSONObject(j).getString("bill_no"));

                                            salereceiptmodel.setgrand_total(jsonorderarr.getJSONObject(j).getString("grand_total"));

                                            salereceiptmodel.setdate(jsonorderarr.getJSONObject(j).getString("date"));

                                            salereceiptmodel.setfare_type(jsonorderarr.getJSONObject(j).getString("fare_type"));

                                            salereceiptmodel.setbrand_name(jsonorderarr.getJSONObject(j).getString("brand_name"));
                                            salereceiptmodel.setthickness_name(jsonorderarr.getJSONObject(j).getString("thickness_name"));
                                            salereceiptmodel.setunit_name(jsonorderarr.getJSONObject(j).getString("unit_name"));
                                            salereceiptmodel.setsize_name(jsonorderarr.getJSONObject(j).getString("size_name"));

                                            salereceiptmodel.settotal_price(jsonorderarr.getJSONObject(j).getString("total_price"));
                                            salereceiptmodel.setquantity(jsonorderarr.getJSONObject(j).getString("quantity"));

                                            orderlist.add(salereceiptmodel);
                                            Log.d("cat_name", jsonorderarr.getJSONObject(j).getString("bill_no"));
                                        }
                                        values.put(arr.get(i), orderlist);
                                    } else {
                                        // One placeholder model with every field set to "No Data"
                                        // stands in for the orders.
                                        ArrayList<Sales_Receipt_Class> salereceiptlist = new ArrayList<Sales_Receipt_Class>();
                                        Sales_Receipt_Class salereceiptmodel = new Sales_Receipt_Class();

                                        salereceiptmodel.setproduct_id("No Data");
                                        salereceiptmodel.setorder_id("No Data");
                                        salereceiptmodel.setbill_no("No Data");
                                        salereceiptmodel.setgrand_total("No Data");
                                        salereceiptmodel.setdate("No Data");
                                        salereceiptmodel.setfare_type("No Data");
                                        salereceiptmodel.setbrand_name("No Data");
                                        salereceiptmodel.setthickness_name("No Data");
                                        salereceiptmodel.setunit_name("No Data");
                                        salereceiptmodel.setsize_name("No Data");
                                        salereceiptmodel.settotal_price("No Data");
                                        salereceiptmodel.setquantity("No Data");
                                        salereceiptlist.add(salereceiptmodel);
                                        values.put(arr.get(i),salereceiptlist);
                                    }
                                }
                                else
                                {
                                    ArrayList<Sales_Receipt_Class> SalesReceiptarr =new ArrayList<Sales_Receipt_Class>();
                                    Sales_Receipt_Class SalesReceipt = new Sales_Receipt_Class();
                                    SalesReceipt.setbill_no("No Data");
                                    SalesReceipt.setbrand_name("No Data");

                                    SalesReceiptarr.add(SalesReceipt);
                                    values.put(arr.get(i),SalesReceiptarr);
                                }
                            }
                            // The adapter takes the bill labels, totals and order map together;
                            // the list view is given the wrapper around it rather than the adapter
                            // itself.
                            SalesReceiptAdapter adapter=new SalesReceiptAdapter(getActivity(),arr,arrgt,values);
                            wrapperadapter=new WrapperExpandableListAdapter(adapter);
                            sale_receipt.setAdapter(wrapperadapter);
                        }else {
                            // A first element whose Status is anything but True shows the same
                            // message as a parse failure.
                            commonhelper.ShowMesseage("No Receipt Found");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        commonhelper.ShowMesseage("No Receipt Found");
                    }


                }
                mDialog.dismiss();
            }
        }.execute((String) null);

        return rootview;
    }
    /**
     * Regroups a flat array of order rows into one object per distinct bill_no, in the order each
     * bill first appears. Example: rows B1(500), B1, B2(80) become [{bill_no B1, Grand_Total " (
     * Rs-500 )", Orders of 2}, {bill_no B2, Grand_Total " ( Rs-80 )", Orders of 1}]. Any
     * exception, such as a missing key, is thrown on as a JSONException, so no partial list is
     * shown. The cost is bills times rows, because every bill rescans every row.
     */
    private JSONArray ConvertforEXList(String StringJsonArr) throws JSONException {
        JSONArray jsonarr= new JSONArray();
        try {
            JSONArray jsarr = new JSONArray(StringJsonArr);
            // These locals hide the static fields of the same purpose and track only the bills
            // seen in this response.
            ArrayList<String> arr = new ArrayList<>();
            ArrayList<String> arrg_t = new ArrayList<>();

            for(int i=0;i<jsarr.length();i++){
                String billNo=jsarr.getJSONObject(i).getString("bill_no").toString();
                // contains scans the list, so collecting distinct bills is also quadratic in the
                // number of rows.
                if(!arr.contains(billNo)){
                    arr.add(billNo);
                    // The total comes from the first row of each bill; later rows of that bill are
                    // not compared with it.
                    arrg_t.add(" ( Rs-"+jsarr.getJSONObject(i).getString("grand_total")+" )");
                }
            }

            // With no bills, both loops are skipped and an empty array is returned.
            if(arr.size()>0){
                for(int i=0;i<arr.size();i++){
                    String billno=arr.get(i).toString();
                    String Grand_Total=arrg_t.get(i).toString();
                    JSONObject tmpjsobj=new JSONObject();
                    JSONArray tmparr=new JSONArray();
                    for(int j=0;j<jsarr.length();j++) {
                        String jbillno = jsarr.getJSONObject(j).getString("bill_no").toString();
                        // Rows are matched to the bill exactly, as the duplicate check above is.
                        if(billno.equals(jbillno)){
                            // Fields are copied by key as strings, so each row must carry all
                            // twelve keys or getString throws.
                            JSONObject obj=new JSONObject();

                            obj.put("product_id", jsarr.getJSONObject(j).getString("product_id"));
                            obj.put("order_id", jsarr.getJSONObject(j).getString("order_id"));
                            obj.put("bill_no", jsarr.getJSONObject(j).getString("bill_no"));
                            obj.put("quantity", jsarr.getJSONObject(j).getString("quantity"));
                            obj.put("grand_total", jsarr.getJSONObject(j).getString("grand_total"));
                            obj.put("total_price", jsarr.getJSONObject(j).getString("total_price"));
                            obj.put("date", jsarr.getJSONObject(j).getString("date"));
                            obj.put("fare_type", jsarr.getJSONObject(j).getString("fare_type"));
                            obj.put("brand_name", jsarr.getJSONObject(j).getString("brand_name"));
                            obj.put("thickness_name", jsarr.getJSONObject(j).getString("thickness_name"));
                            obj.put("unit_name", jsarr.getJSONObject(j).getString("unit_name"));
                            obj.put("size_name", jsarr.getJSONObject(j).getString("size_name"));

                            tmparr.put(obj);
                        }
                    }
                    tmpjsobj.put("bill_no",billno);
                    tmpjsobj.put("Grand_Total",Grand_Total);
                    tmpjsobj.put("Orders", tmparr);
                    // Set as the lowercase string because onPostExecute tests it with
                    // case-sensitive equals.
                    tmpjsobj.put("Status","true");
                    jsonarr.put(tmpjsobj);

                }
            }



        }catch (Exception ex){
            // Checked and runtime exceptions alike are rethrown with only the original's toString
            // as the message, so the caller's single catch handles both but the original stack
            // trace is not attached.
            throw new JSONException(ex.toString());
        }
        return jsonarr;
    }

}
