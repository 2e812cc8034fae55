/*
 * Fetches sale income records from the server and shows them in a list when the view is created.
 * onCreateView inflates the layout, finds the list and starts FillSaleIncome. FillSaleIncome shows
 * a loading dialog that can't be cancelled and calls Serverurl.Get_Sale_Income on a background
 * thread. Back on the UI thread it parses the reply as a JSON array and attaches an adapter only
 * when the first element's Status reads True in any letter case.
 */
package soft.gen.ims.FragmentView;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import org.json.JSONArray;
import org.json.JSONException;

import soft.gen.ims.Adapter.Sale_Income_Adapter;
import soft.gen.ims.R;
import soft.gen.ims.Service.Serverurl;

public class Sale_Income extends Fragment {

    private ListView lstsaleincome;

    private JSONArray jsonArray;

    private Sale_Income_Adapter adapter;

    SimpleArcDialog mDialog;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.sale_income, null);

        jsonArray = new JSONArray();

        lstsaleincome = (ListView) rootview.findViewById(R.id.lst_sale_income);

        FillSaleIncome();

        return rootview;
    }

    private void FillSaleIncome() {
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
                return Serverurl.Get_Sale_Income();
            }

            @Override
            protected void onPostExecute(String res) {
                super.onPostExecute(res);
                // A null reply or a fragment no longer attached to an activity skips parsing, but
                // the dialog is still dismissed afterwards.
                if (res != null && getActivity() != null) {
                    try {
                        jsonArray = new JSONArray(res);

                        // An empty reply such as "[]" makes getJSONObject(0) throw JSONException,
                        // which the catch below only logs, leaving the list without an adapter.
                        if (jsonArray.getJSONObject(0).getString("Status").toString().equalsIgnoreCase("True")) {
                            adapter = new Sale_Income_Adapter(getActivity(), jsonArray);
                            lstsaleincome.setAdapter(adapter);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                mDialog.dismiss();
            }
        }.execute((String) null);
    }
}
