/*
 * Loads purchase transactions once, when the view is created, and shows them in a ListView. A
 * background Serverurl call runs behind a loader that cannot be cancelled. If the first element's
 * Status is True, the whole parsed array goes straight to Purchase_Transaction_Adapter.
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

import soft.gen.ims.Adapter.Purchase_Transaction_Adapter;
import soft.gen.ims.R;
import soft.gen.ims.Service.Serverurl;

public class Purchase_Transaction extends Fragment
{
    private JSONArray jsonArray;

    private Purchase_Transaction_Adapter adapter;
    private ListView lstPurchaseTransaction;

    SimpleArcDialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootview = inflater.inflate(R.layout.purchase_transaction, null);
        jsonArray = new JSONArray();

        lstPurchaseTransaction = (ListView) rootview.findViewById(R.id.lst_purchase_transaction);

        // There is no refresh path, so the data is fetched again only when the view is recreated.
        FillPurchaseTransaction();

        return rootview;
    }

    private void FillPurchaseTransaction()
    {
        new AsyncTask<String, String, String>()
        {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The loader can't be cancelled by the user and is dismissed only when the response
                // is handled.
                mDialog = new SimpleArcDialog(getActivity());
                mDialog.setConfiguration(new ArcConfiguration(getActivity()));
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setCancelable(false);
                mDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                return Serverurl.Get_Purchase_Transaction();
            }
            @Override
            protected void onPostExecute(String res) {
                super.onPostExecute(res);
                // A null response or a detached fragment skips parsing. An empty array or a
                // missing Status throws JSONException, which is only logged and leaves the list
                // without a new adapter.
                if (res != null && getActivity() != null) {
                    try
                    {
                        jsonArray = new JSONArray(res);
                        // The first element's Status decides for the whole response. On False
                        // nothing changes, so an earlier adapter would stay in place.
                        if (jsonArray.getJSONObject(0).getString("Status").toString().equalsIgnoreCase("True"))
                        {
                            adapter=new Purchase_Transaction_Adapter(getActivity(),jsonArray);
                            lstPurchaseTransaction.setAdapter(adapter);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                // Runs after every outcome, so the loader closes even when nothing is shown.
                mDialog.dismiss();
            }

        }.execute(null, null, null);
    }
}
