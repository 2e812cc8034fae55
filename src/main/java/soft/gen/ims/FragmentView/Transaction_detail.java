/*
 * Lists the signed-in customer's transactions between two dates, both starting at today. Tapping
 * either date field opens a picker whose callback, ondate, stores the chosen day as yyyy-MM-dd for
 * the request and shows it as dd/MM/yyyy, while datetype records which field was tapped. The first
 * view creation and the search button both call FillTransaction, which shows a blocking progress
 * dialog, fetches the response on a background thread and hands the parsed JSON array to
 * Transaction_Adapter. FromDate and ToDate are the values sent; the text views only display them.
 */
package soft.gen.ims.FragmentView;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

import soft.gen.ims.Adapter.Transaction_Adapter;
import soft.gen.ims.R;
import soft.gen.ims.Service.Serverurl;
import soft.gen.ims.utility.Commonhelper;
import soft.gen.ims.utility.DatePickerFragment;

public class Transaction_detail extends Fragment {
    private SimpleArcDialog mDialog;
    private ListView lsttransaction;
    private JSONArray jsonArray;

    private TextView date_to;
    private TextView date_from;
    private Button btnsearch;

    private Commonhelper commonhelper;
    private String customer_id;

    /**
     * Set by a field's click listener just before the picker opens, so onDateSet knows which date
     * to update; null until the first tap.
     */
    private String datetype=null;
    private String ToDate=null;
    private String FromDate=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootview= inflater.inflate(R.layout.transaction_detail,null);

        jsonArray= new JSONArray();
        lsttransaction=(ListView)rootview.findViewById(R.id.transaction_detail_list);

        date_to=(TextView)rootview.findViewById(R.id.date_to);
        date_from=(TextView)rootview.findViewById(R.id.date_from);
        btnsearch=(Button) rootview.findViewById(R.id.btnsearch);

        commonhelper=new Commonhelper(getActivity());
        customer_id=commonhelper.getSharedPreferences("id","");

        Calendar c = Calendar.getInstance();
        // Both strings come from the same instant: the year-first form goes into FromDate and
        // ToDate for the request, and the day-first form is only displayed.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());

        SimpleDateFormat df1 = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate1 = df1.format(c.getTime());

        System.out.println("Current time => " + formattedDate);

        FromDate=formattedDate;
        ToDate=formattedDate;

        date_to.setText(formattedDate1);
        date_from.setText(formattedDate1);

        date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 datetype="TODATE";
                showDatePicker();
            }
        });
        date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datetype="FROMDATE";
                showDatePicker();
            }
        });
        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    String fdate=date_from.getText().toString();
                    String tdate=date_to.getText().toString();
                    // Both display formats are ten characters, so this only checks that each field
                    // holds a full date; the request sends FromDate and ToDate, not this text.
                    if(fdate.length()>9 && tdate.length()>9){
                    FillTransaction(customer_id,FromDate,ToDate);
                }

            }
        });

        // Loads today's transactions at once, before any search.
        FillTransaction(customer_id,FromDate,ToDate);

        return rootview;
    }
    private void showDatePicker() {
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Calendar calender = Calendar.getInstance();
        // The picker always opens on today, whichever date the field currently shows.
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        date.setCallBack(ondate);
        // Shown through the activity's framework FragmentManager, not this support fragment's
        // manager.
        date.show(getActivity().getFragmentManager(), "Date Picker");
    }
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            //check here date is lass then today's date or not.

            Calendar calender = Calendar.getInstance();
            // Today's parts for the future-date check below; Calendar.MONTH is zero-based, like
            // monthOfYear.
            long tyear= calender.get(Calendar.YEAR);
            long tmonth= calender.get(Calendar.MONTH);
            long tdate= calender.get(Calendar.DAY_OF_MONTH);


            String day=null,month=null;
            // Pads to two digits: day 5 becomes "05", and month index 2, being zero-based, becomes
            // "03".
            if (String.valueOf(dayOfMonth).length() > 1) {
                day = String.valueOf(dayOfMonth);
            } else {
                day= "0" + String.valueOf(dayOfMonth);
            }

            if (String.valueOf(monthOfYear + 1).length() > 1) {
                month = String.valueOf(monthOfYear + 1);
            } else {
                month= "0" + String.valueOf(monthOfYear + 1);
            }

            String Year=String.valueOf(year);

            String dateget=Year+"-"+month+"-"+day;

            // Accepts today and earlier by comparing year, then month, then day; with today at
            // month index 4 day 10, a pick at month 4 day 11 is rejected while month 3 day 30
            // passes.
            if(year<tyear || (year==tyear && (monthOfYear<tmonth || (monthOfYear==tmonth && dayOfMonth<=tdate)))){

                // Only the field that opened the picker changes; the other keeps its date.
                if(datetype.equalsIgnoreCase("TODATE")){
                    ToDate=dateget;
                    date_to.setText(day + "/" + month + "/" + Year);
                }else if(datetype.equalsIgnoreCase("FROMDATE")){
                    FromDate=dateget;
                    date_from.setText(day + "/" + month + "/" + Year);
                }

            }else{
                // A future pick leaves both stored dates and both fields unchanged.
                new AlertDialog.Builder(getActivity())
                        .setTitle("Notice")
                        .setMessage("Unable to Select UpComming Date.")
                        .setIcon(R.mipmap.ic_launcher)
                        .setNegativeButton(android.R.string.no, null)
                        .show();
            }
        }
    };

    /**
     * The parameters are captured by the task, so each call requests the dates it was given even
     * if FromDate or ToDate change before it finishes.
     */
    private void FillTransaction(String id,String fromdate,String todate){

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
                // Runs off the main thread; a null return skips parsing.
                return Serverurl.Get_Transaction_Details(id,fromdate,todate);
            }

            @Override
            protected void onPostExecute(String res) {
                super.onPostExecute(res);
                // A detached fragment has no activity, so the result is dropped and only the
                // dialog is closed.
                if(res!=null && getActivity() != null){
                    try {
                        jsonArray=new JSONArray(res);

                        // The whole array, including the element that carries Status, goes to the
                        // adapter. Any other status clears the list. An empty array throws, is
                        // caught, and clears the list the same way.
                        if (jsonArray.getJSONObject(0).getString("Status").toString().equalsIgnoreCase("True")) {
                            Transaction_Adapter adapter=new Transaction_Adapter(getActivity(),jsonArray);
                            lsttransaction.setAdapter(adapter);
                        }
                        else
                        {
                            lsttransaction.setAdapter(null);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        lsttransaction.setAdapter(null);
                    }

                }
                // The dialog is dismissed after a null response and after a parse error alike.
                mDialog.dismiss();
            }
        }.execute((String) null);
    }

}
