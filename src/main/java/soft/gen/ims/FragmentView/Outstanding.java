/*
 * Shows the customer's remaining balance in a single text view. The customer id comes from shared
 * preferences and goes to fillbalance. fillbalance shows a blocking spinner and fetches the
 * balance off the UI thread. It then writes the first element's remain_amount into the view when
 * Status is "True", and "00" when it is not.
 */
package soft.gen.ims.FragmentView;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import org.json.JSONArray;
import org.json.JSONException;

import soft.gen.ims.R;
import soft.gen.ims.Service.Serverurl;
import soft.gen.ims.utility.Commonhelper;

public class Outstanding extends Fragment {

    private TextView tvremblc;
    private Commonhelper commonhelper;
    private String customer_id;
    private SimpleArcDialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.outstanding, null);
        //initialize Variable
        tvremblc=(TextView)rootview.findViewById(R.id.tvremblc);

        commonhelper = new Commonhelper(getActivity());
        // Returns an empty string if no id is stored; the request is still made with it.
        customer_id = commonhelper.getSharedPreferences("id", "");
        fillbalance(customer_id);
        return rootview;
    }

    /**
     * The outer catch covers only creating and starting the task. onPostExecute runs later on the
     * UI thread, outside this try block.
     */
    private void fillbalance(final String id) {
                try {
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
                            return Serverurl.Get_CreDebBalance(id);
                        }
                        @Override
                        protected void onPostExecute(String res) {
                            super.onPostExecute(res);
                            // A parse failure leaves the previous text in place, while a status
                            // other than "True" overwrites it with "00".
                            if (res != null) {
                                try {
                                    JSONArray jsonarray = new JSONArray(res);
                                    if (jsonarray.getJSONObject(0).getString("Status").toString().equalsIgnoreCase("True")) {
                                        // Status and the balance are both read from the first
                                        // element; any other elements are ignored.
                                        String Balance = jsonarray.getJSONObject(0).getString("remain_amount").toString();
                                        tvremblc.setText(Balance);
                                    }else{
                                        tvremblc.setText("00");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // This is reached for a null reply, a parse failure and success alike,
                            // so the dialog is always dismissed.
                            mDialog.dismiss();
                        }

                    }.execute(new String[] { null });
                }catch (Exception e){}
    }
}
