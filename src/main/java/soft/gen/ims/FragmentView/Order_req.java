/*
 * Shows a customer's order requests in two lists, pending and history. Two buttons switch which
 * list is visible, and a floating button opens the order-creation screen in its place. On view
 * creation the customer id is read from shared preferences and the full order list is fetched once
 * in the background. When the server reports success, Splitarray copies each order into
 * CrntjsonArray or HisjsonArray according to its OrderType. Each array then backs its own adapter.
 */
package soft.gen.ims.FragmentView;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import soft.gen.ims.Adapter.CreateOrderListAdapter;
import soft.gen.ims.Adapter.OrderRequestAdapter;
import soft.gen.ims.R;
import soft.gen.ims.Service.Serverurl;
import soft.gen.ims.utility.Commonhelper;

public class Order_req extends Fragment {

    /**
     * The spinner shown during the fetch; onPostExecute dismisses it whatever the outcome.
     */
    SimpleArcDialog mDialog;

    private Button pending, history;
    private ListView pendinglist, historylist;

    private Commonhelper commonhelper;
    private String customer_id;
    /**
     * Last parsed server reply, used only as input to the split.
     */
    private JSONArray jsonArray;

    /**
     * CrntjsonArray collects orders whose OrderType is "0" and feeds the pending list;
     * HisjsonArray collects all other orders and feeds the history list. Splitarray only ever
     * appends to them.
     */
    private JSONArray HisjsonArray, CrntjsonArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.order_request, null);
        //        Setup Float Button
        FloatingActionButton fab = (FloatingActionButton) rootview.findViewById(R.id.fab);
        // Both arrays are created anew each time the view is created, so a new view never shows
        // orders split for an earlier one.
        HisjsonArray = new JSONArray();
        CrntjsonArray = new JSONArray();
        //        OnClick Listener
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Fragment createorderrequest = new Create_order_req();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Replaces whatever is in R.id.container with the create screen. The transaction
                // is not added to the back stack, so Back does not return here through the
                // fragment back stack.
                fragmentTransaction.replace(R.id.container, createorderrequest, null);
                fragmentTransaction.commit();
            }
        });

        pendinglist = (ListView) rootview.findViewById(R.id.pending);
        historylist = (ListView) rootview.findViewById(R.id.history);

        pending = (Button) rootview.findViewById(R.id.pendingButton);
        history = (Button) rootview.findViewById(R.id.historyButton);

        commonhelper = new Commonhelper(getActivity());
        // Returns an empty string when no id has been saved, and that empty id is still sent to
        // the server.
        customer_id = commonhelper.getSharedPreferences("id", "");
        // The pending list starts visible and the history list hidden; the two tap handlers below
        // switch between them.
        pendinglist.setVisibility(View.VISIBLE);
        historylist.setVisibility(View.GONE);
        pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The selected tab gets a white background with brown text, and the other
                    // becomes transparent with white text. The history handler below mirrors this.
                    pendinglist.setVisibility(View.VISIBLE);
                    historylist.setVisibility(View.GONE);
                    history.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    pending.setBackgroundColor(getResources().getColor(R.color.white));
                    history.setTextColor(getResources().getColor(R.color.white));
                    pending.setTextColor(getResources().getColor(R.color.Brown));

                } catch (Exception e) {

                }
            }
        });
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    pendinglist.setVisibility(View.GONE);
                    historylist.setVisibility(View.VISIBLE);
                    pending.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    history.setBackgroundColor(getResources().getColor(R.color.white));
                    pending.setTextColor(getResources().getColor(R.color.white));
                    history.setTextColor(getResources().getColor(R.color.Brown));
                } catch (Exception e) {

                }

            }
            });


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
                return Serverurl.Get_Order_List(customer_id);
            }

            @Override
            protected void onPostExecute(String res) {
                super.onPostExecute(res);
                if (res != null && getActivity() != null) {
                    try {
                        jsonArray = new JSONArray(res);
                        // Only the first element's Status is checked. If it is not "True", no
                        // adapter is set and both lists keep what they had. An empty array makes
                        // getJSONObject(0) throw, which the catch below handles.
                        if (jsonArray.getJSONObject(0).getString("Status").toString().equalsIgnoreCase("True")) {
                            // The split has to run before the adapters are built, because the
                            // adapters wrap the arrays it fills.
                            Splitarray(jsonArray);
                            // Pending orders use OrderRequestAdapter and history uses
                            // CreateOrderListAdapter, each over its own array.
                            OrderRequestAdapter adapter = new OrderRequestAdapter(getActivity(), CrntjsonArray);
                            pendinglist.setAdapter(adapter);
                            CreateOrderListAdapter historyadapter = new CreateOrderListAdapter(getActivity(), HisjsonArray);
                            historylist.setAdapter(historyadapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached on every path, including a null reply, a detached fragment and a parse
                // failure.
                mDialog.dismiss();
            }

        }.execute(new String[]{null});
        return rootview;
    }

    /**
     * Walks every element, including the first one that carries Status. Each element is copied
     * into a new object holding ten of its fields plus Type set to "Old"; the two branches differ
     * only in the target array. If any listed key is missing, getString throws and the catch ends
     * the whole loop. Copies made before that element are kept and the rest are skipped.
     */
    private void Splitarray(JSONArray jsarr) {
        try {
            for (int i = 0; i < jsarr.length(); i++) {
                //fill Current Orders
                if (jsarr.getJSONObject(i).getString("OrderType").toString().equalsIgnoreCase("0")) {
                    JSONObject obj = new JSONObject();
                    // getString turns numeric values into strings, so every copied field is a
                    // string in the new object.
                    obj.put("dateTime", jsarr.getJSONObject(i).getString("dateTime").toString());
                    obj.put("order_id", jsarr.getJSONObject(i).getString("order_id").toString());
                    obj.put("brand_name", jsarr.getJSONObject(i).getString("brand_name").toString());
                    obj.put("thickness_name", jsarr.getJSONObject(i).getString("thickness_name").toString());
                    obj.put("quality_measure_name", jsarr.getJSONObject(i).getString("quality_measure_name").toString());
                    obj.put("unit_name", jsarr.getJSONObject(i).getString("unit_name").toString());
                    obj.put("size_name", jsarr.getJSONObject(i).getString("size_name").toString());
                    obj.put("quantity", jsarr.getJSONObject(i).getString("quantity").toString());
                    obj.put("remark", jsarr.getJSONObject(i).getString("remark").toString());
                    obj.put("OrderType", jsarr.getJSONObject(i).getString("OrderType").toString());
                    obj.put("Type", "Old");
                    CrntjsonArray.put(obj);
                }else{
                    JSONObject obj = new JSONObject();
                    obj.put("dateTime", jsarr.getJSONObject(i).getString("dateTime").toString());
                    obj.put("order_id", jsarr.getJSONObject(i).getString("order_id").toString());
                    obj.put("brand_name", jsarr.getJSONObject(i).getString("brand_name").toString());
                    obj.put("thickness_name", jsarr.getJSONObject(i).getString("thickness_name").toString());
                    obj.put("quality_measure_name", jsarr.getJSONObject(i).getString("quality_measure_name").toString());
                    obj.put("unit_name", jsarr.getJSONObject(i).getString("unit_name").toString());
                    obj.put("size_name", jsarr.getJSONObject(i).getString("size_name").toString());
                    obj.put("quantity", jsarr.getJSONObject(i).getString("quantity").toString());
                    obj.put("remark", jsarr.getJSONObject(i).getString("remark").toString());
                    obj.put("OrderType", jsarr.getJSONObject(i).getString("OrderType").toString());
                    obj.put("Type", "Old");
                    HisjsonArray.put(obj);
                }
            }
        }catch (Exception e){}
    }
}
