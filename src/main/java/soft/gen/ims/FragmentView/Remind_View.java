/*
 * Fetches reminders once, when the view is created, and binds them to a ListView. A background
 * Serverurl call runs behind a loader that cannot be cancelled. The response is parsed on the UI
 * thread, and the first element's Status picks between attaching Remind_Adapter and clearing the
 * list.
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

import soft.gen.ims.Adapter.Remind_Adapter;
import soft.gen.ims.R;
import soft.gen.ims.Service.Serverurl;

public class Remind_View extends Fragment
{
    private JSONArray jsonArray;
    private ListView lstremind;
    private SimpleArcDialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootview = inflater.inflate(R.layout.remind_view, null);

        lstremind = (ListView)rootview.findViewById(R.id.remind_list);

        // The only load happens here, so new reminders appear only when the view is recreated.
        Fill();

        return rootview;
    }

    private void Fill()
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
            protected String doInBackground(String... params) {
                return Serverurl.Get_Remind();
            }
            @Override
            protected void onPostExecute(String res) {
                super.onPostExecute(res);
                // If the response is null or the fragment has no activity, the list is left
                // untouched.
                if (res != null && getActivity() != null)
                {
                    try
                    {
                        jsonArray = new JSONArray(res);
                        // The whole parsed array, status field included, goes to Remind_Adapter.
                        // An empty array throws JSONException at index 0, which is only logged.
                        if (jsonArray.getJSONObject(0).getString("Status").toString().equalsIgnoreCase("True"))
                        {
                            Remind_Adapter adapter=new Remind_Adapter(getActivity(),jsonArray);
                            lstremind.setAdapter(adapter);
                        }
                        else
                        {
                            // Setting a null adapter empties the list, so a False status clears
                            // any reminders shown earlier.
                            lstremind.setAdapter(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Dismissed on every path through onPostExecute, including a null response and a
                // parse error.
                mDialog.dismiss();
            }

        }.execute(null, null, null);
    }
}
