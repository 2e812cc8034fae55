package soft.gen.ims.FragmentView;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import org.json.JSONArray;
import org.json.JSONException;

import soft.gen.ims.Adapter.DealerAutocompleteAdapter;
import soft.gen.ims.Adapter.DealerDetailAdapter;
import soft.gen.ims.Profile_Update_Activity;
import soft.gen.ims.R;
import soft.gen.ims.Service.Serverurl;

/**
 * This Fragment shows the list of dealers and opens the details of each dealer
 * from the list view
 */

public class Dealer_Detail extends Fragment {
    private ListView dealer;
    /**
     * Holds the server response whose dealers the list shows. The row click handler reads each
     * row's data from it by list position.
     */
    private JSONArray jsonArray;
    private DealerDetailAdapter adapter;
    private AutoCompleteTextView ACDealerSearch;
    private DealerAutocompleteAdapter autocomadapter;
    private ImageView imgbtnsearch;
    SimpleArcDialog mDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.dealer_detail, null);

        jsonArray=new JSONArray();
        dealer=(ListView)rootview.findViewById(R.id.dealer_detail_list);
        imgbtnsearch = (ImageView) rootview.findViewById(R.id.imgbtnsearch);
        ACDealerSearch=(AutoCompleteTextView)rootview.findViewById(R.id.autosearch);

        /** This is how AutoCompleteTextView is initialized and populated with data*/
        autocomadapter=new DealerAutocompleteAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line);
        ACDealerSearch.setAdapter(autocomadapter);
        ACDealerSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The suggestion's name carries the dealer id between "(" and ")". For example,
                // "Name (42)" splits into "Name " and "42)", and then into "42".
                String Dealer=autocomadapter.getItem(position).getName();
                ACDealerSearch.setText( Dealer);
                String [] part1 = Dealer.split("\\(");
                String [] part2 =part1[1].split("\\)");
                FillDealer(part2[0]);
            }
        });

        imgbtnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dealer id is the text between the parentheses
                String Dealer = ACDealerSearch.getText().toString();
                // Empty text reloads the full list with an empty id. Text with no "(" or with
                // nothing between the parentheses does nothing.
                if(Dealer.length() > 0) {
                    String[] part1 = Dealer.split("\\(");
                    if(part1.length>1 ) {
                        String[] part2 = part1[1].split("\\)");
                        String Value = part2[0].toString();
                        if(Value.length()<=0){

                        }else{
                            FillDealer(part2[0]);
                        }

                    }
                }else {
                    FillDealer("");
                }
            }
        });

        // The first load uses an empty id, the same as searching with a cleared box.
        FillDealer("");

        /** This is what to do when a particular item in the ListView is clicked*/
        dealer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent i=new Intent(getActivity(),Profile_Update_Activity.class);
                    // Every JSON element must carry customer_id, name and image. A missing key
                    // throws JSONException, and no activity is started.
                    i.putExtra("Userid",jsonArray.getJSONObject(position).getString("customer_id").toString());
                    i.putExtra("Username",jsonArray.getJSONObject(position).getString("name").toString());
                    i.putExtra("image",jsonArray.getJSONObject(position).getString("image").toString());
                    startActivity(i);
                } catch (JSONException e) {
                }
            }
        });

        return rootview;
    }
    /**
     *this method fills the listview with dealers list
     */
    private void FillDealer(final String Custid){
        // The dealer id reaches the task through the captured Custid. The null passed to execute
        // is never read.
        new AsyncTask<String, String, String>(){

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
                mDialog = new SimpleArcDialog(getActivity());
                mDialog.setConfiguration(new ArcConfiguration(getActivity()));
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setCancelable(false);
                mDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {

                return Serverurl.Get_Dealer_List(Custid);
            }

            @Override
            protected void onPostExecute(String res) {
                super.onPostExecute(res);
                if(res != null && getActivity() != null){
                    try {
                        JSONArray reply=new JSONArray(res);
                        // Only the first element's Status decides whether the list adapter, and
                        // with it jsonArray, is replaced.
                        if(reply.getJSONObject(0).getString("Status").toString().equalsIgnoreCase("True")) {
                            jsonArray=reply;
                            adapter = new DealerDetailAdapter(getActivity(), jsonArray);
                            dealer.setAdapter(adapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs on every path, including a null response and a parse error.
                mDialog.dismiss();
            }
        }.execute((String)null);
    }
}
