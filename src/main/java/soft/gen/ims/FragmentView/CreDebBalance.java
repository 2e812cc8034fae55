/*
 * Screen that looks up the remaining balance of one company (credit side) or one dealer (debit
 * side). Tapping slctcre or slctdeb hides the choice panel, shows the main panel and reveals only
 * the matching search box. Each box gets suggestions from its own autocomplete adapter; picking a
 * suggestion or tapping the search icon pulls an id out of the text, from between the first "("
 * and the next ")", and passes it to fillbalance. fillbalance fetches the balance in the
 * background with Serverurl.Get_CreDebBalance, the same call for both sides, and writes it into
 * tvremblc, or "00" when the reply's status is not True.
 */
package soft.gen.ims.FragmentView;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import org.json.JSONArray;
import org.json.JSONException;

import soft.gen.ims.Adapter.CompanyAutocompleteAdapter;
import soft.gen.ims.Adapter.DealerAutocompleteAdapter;
import soft.gen.ims.R;
import soft.gen.ims.Service.Serverurl;
import soft.gen.ims.utility.Commonhelper;

public class CreDebBalance extends Fragment {

    private LinearLayout slctcre,slctdeb,selectionview,selectmainview;
    private RelativeLayout lyrsearchcom,lyrsearchdel;
    private TextView tvremblc;

    private ImageView imgbtnsearchcom,imgbtnsearchdel;
    private AutoCompleteTextView autosearchcom,autosearchdel;

    private CompanyAutocompleteAdapter autocomadaptercompany;
    private DealerAutocompleteAdapter autocomadapterdealer;

    private SimpleArcDialog mDialog;
    private Commonhelper commonhelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.credebbalance, null);
        slctcre=(LinearLayout)rootview.findViewById(R.id.slctcre);
        slctdeb=(LinearLayout)rootview.findViewById(R.id.slctdeb);
        selectionview=(LinearLayout)rootview.findViewById(R.id.selectionview);
        selectmainview=(LinearLayout)rootview.findViewById(R.id.selectmainview);
        lyrsearchcom=(RelativeLayout)rootview.findViewById(R.id.lyrsearchcom);
        lyrsearchdel=(RelativeLayout)rootview.findViewById(R.id.lyrsearchdel);
        tvremblc=(TextView)rootview.findViewById(R.id.tvremblc);
        imgbtnsearchcom=(ImageView)rootview.findViewById(R.id.imgbtnsearchcom);
        autosearchcom=(AutoCompleteTextView)rootview.findViewById(R.id.autosearchcom);
        imgbtnsearchdel=(ImageView)rootview.findViewById(R.id.imgbtnsearchdel);
        autosearchdel=(AutoCompleteTextView)rootview.findViewById(R.id.autosearchdel);
        commonhelper = new Commonhelper(getActivity());

        slctcre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyrsearchcom.setVisibility(View.VISIBLE);
                lyrsearchdel.setVisibility(View.GONE);
                selectionview.setVisibility(View.GONE);
                selectmainview.setVisibility(View.VISIBLE);
            }
        });
        slctdeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyrsearchcom.setVisibility(View.GONE);
                lyrsearchdel.setVisibility(View.VISIBLE);
                selectionview.setVisibility(View.GONE);
                selectmainview.setVisibility(View.VISIBLE);
            }
        });
        // Both adapters are attached up front, so switching sides only changes visibility and
        // keeps whatever text each box holds.
        SetAutosearchforDealer();
        SetAutosearchforCompany();
        // Placeholder balance shown before any lookup and after a failed one.
        tvremblc.setText("00");

        return rootview;

    }

    private void SetAutosearchforDealer(){
        autocomadapterdealer = new DealerAutocompleteAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line);
        autosearchdel.setAdapter(autocomadapterdealer);
        autosearchdel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Suggestion names are expected to end with the id in parentheses: "Name (42)"
                // splits on "(" into "Name " and "42)", then on ")" into "42", so
                // fillbalance("42") runs.
                String Dealer=autocomadapterdealer.getItem(position).getName();
                autosearchdel.setText(Dealer);

                String[] part1=Dealer.split("\\(");
                String[] part2=part1[1].split("\\)");
                fillbalance(part2[0].toString());
            }
        });
        imgbtnsearchdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Dealer=autosearchdel.getText().toString();
                // Typed text falls back to "00" when it is empty or has no "(" followed by text;
                // "Name (" splits into just "Name ", since split drops trailing empty strings.
                if(Dealer.length()>0)
                {
                    String[] part1=Dealer.split("\\(");
                    if(part1.length>1){
                        String val=part1[1].toString();
                        // part1[1] is empty when "(" repeats, e.g. "Name ((42)" gives "Name ", "",
                        // "42)", which shows "00" rather than reading the later id.
                        if(val.length()>0)
                        {
                            // Only the first parenthesised part counts: "A (B) (7)" gives "B) "
                            // after the first split and "B" after this one.
                            String[] part2=part1[1].split("\\)");
                            String Value=part2[0].toString();
                            // A closing ")" is not required, as "Name (42" still yields "42". When
                            // the text right after "(" starts with ")", e.g. ")x", the value is
                            // empty and the label keeps its previous balance.
                            if(Value.length()!=0)
                            {
                                fillbalance(part2[0].toString());
                            }
                        }
                        else{
                            tvremblc.setText("00");
                        }
                    }
                    else{
                        tvremblc.setText("00");
                    }

                }
                else{
                    tvremblc.setText("00");
                }

            }
        });
    }
    private void SetAutosearchforCompany()
    {
        autocomadaptercompany = new CompanyAutocompleteAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line);
        autosearchcom.setAdapter(autocomadaptercompany);
        autosearchcom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same id extraction as the dealer suggestion handler, so company names must also
                // carry their id in parentheses.
                String Company=autocomadaptercompany.getItem(position).getName();
                autosearchcom.setText(Company);
                String[] part1=Company.split("\\(");
                String[] part2=part1[1].split("\\)");
                fillbalance(part2[0].toString());
            }
        });

        imgbtnsearchcom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Company=autosearchcom.getText().toString();
                // Mirrors the dealer search button checks exactly, including the "00" fallbacks
                // and leaving the label untouched when the extracted value is empty.
                if(Company.length()>0)
                {
                    String[] part1=Company.split("\\(");
                    if(part1.length>1){
                        String val=part1[1].toString();
                        if(val.length()>0)
                        {
                            String[] part2=part1[1].split("\\)");
                            String Value=part2[0].toString();
                            if(Value.length()!=0)
                            {
                                fillbalance(part2[0].toString());
                            }
                        }
                        else{
                            tvremblc.setText("00");
                        }
                    }
                    else{
                        tvremblc.setText("00");
                    }
                }
                else{
                    tvremblc.setText("00");
                }

            }
        });
    }

    /**
     * Runs one balance lookup for the given id; the outer catch only covers building and starting
     * the task, since exceptions in doInBackground or onPostExecute arise later and are not caught
     * here.
     */
    private void fillbalance(final String id)
    {
        try {
            new AsyncTask<String, String, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // A new non-cancelable dialog is stored in mDialog on each call and blocks
                    // touches until onPostExecute dismisses it.
                    mDialog = new SimpleArcDialog(getActivity());
                    mDialog.setConfiguration(new ArcConfiguration(getActivity()));
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.setCancelable(false);
                    mDialog.show();
                }
                @Override
                protected String doInBackground(String... params) {
                    // Runs off the main thread; the raw response string, possibly null, is handed
                    // to onPostExecute.
                    return Serverurl.Get_CreDebBalance(id);
                }

                @Override
                protected void onPostExecute(String res) {
                    super.onPostExecute(res);
                    // With a null response the label keeps its previous value; only parse failures
                    // and non-True statuses reset it to "00".
                    if (res != null) {
                        try {
                            JSONArray jsonarray = new JSONArray(res);
                            if (jsonarray.getJSONObject(0).getString("Status").toString().equalsIgnoreCase("True")) {
                                // remain_amount is shown exactly as the server sent it, with no
                                // number formatting.
                                String Balance = jsonarray.getJSONObject(0).getString("remain_amount").toString();
                                tvremblc.setText(Balance);
                            }
                            else{
                                tvremblc.setText("00");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tvremblc.setText("00");
                        }
                    }

                    // Dismissed outside the try so the dialog closes on every path, unparsable
                    // replies included.
                    mDialog.dismiss();
                }
            }.execute((String) null);
        }
        catch (Exception ex)
        {

        }
    }
}
