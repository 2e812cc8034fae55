/*
 * Shows office expenses for a chosen date range in a list, loaded from the server in the
 * background. Each bound of the range is kept twice: as a yyyy-MM-dd string in FromDate or ToDate,
 * which is what the server receives, and as display text in a date view. Tapping a date view
 * records which bound is being edited in datetype and opens a date picker. The picker's callback,
 * ondate, checks the choice and updates that bound. The list loads once when the view is created,
 * with today as both bounds, and again on each search.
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

import soft.gen.ims.Adapter.Office_Expence_Adapter;
import soft.gen.ims.R;
import soft.gen.ims.Service.Serverurl;
import soft.gen.ims.utility.DatePickerFragment;

public class OfficeExpence extends Fragment {

    private ListView lst_office_expence;
    private TextView date_from,date_to;
    private Button btnsearch;
    /**
     * datetype stays null until a date view is tapped; after that it holds "TODATE" or "FROMDATE"
     * and tells ondate which bound to change. FromDate and ToDate hold the yyyy-MM-dd values
     * passed to FillExpense.
     */
    private String datetype=null,ToDate=null,FromDate=null;
    /**
     * Holds the last parsed server reply; each load replaces it.
     */
    private JSONArray jsonArray;
    private Office_Expence_Adapter adapter;
    /**
     * Each load replaces this with a new spinner and dismisses it when that load finishes.
     */
    private SimpleArcDialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.officeexpence, null);
        //Variable_Initialize
        lst_office_expence=(ListView)rootview.findViewById(R.id.lst_office_expence);
        date_from=(TextView)rootview.findViewById(R.id.date_from);
        date_to=(TextView)rootview.findViewById(R.id.date_to);
        btnsearch=(Button)rootview.findViewById(R.id.btnsearch);

        // Both bounds start at today. The same instant is formatted twice because the server
        // values use yyyy-MM-dd and the views show dd-MM-yyyy.
        Calendar c = Calendar.getInstance();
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
                // The displayed text only decides whether the search runs; the query itself uses
                // the FromDate and ToDate fields. Every format written to the views, dd-MM-yyyy at
                // start and dd/MM/yyyy after picking, is 10 characters long, so the length check
                // passes once a date is shown.
                String fdate=date_from.getText().toString();
                String tdate=date_to.getText().toString();
                if (fdate.length()>9 && tdate.length()>9) {
                    FillExpense(FromDate, ToDate);
                }
            }
        });
        // Initial load covers today only, and starts before the view is returned.
        FillExpense(FromDate,ToDate);
        return rootview;
    }

    private void showDatePicker() {
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Calendar calender = Calendar.getInstance();
        // The picker always opens on today's date, whichever bound is being edited; Calendar.MONTH
        // here is zero-based.
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        date.setCallBack(ondate);
        // The dialog goes through the activity's framework fragment manager, not the support
        // manager that hosts this fragment.
        date.show(getActivity().getFragmentManager(), "Date Picker");
    }
    /**
     * Runs when a date is picked. monthOfYear is zero-based, so 1 is added before formatting, and
     * a single-digit day or month gets a leading zero. For example, day 5 and monthOfYear 2 become
     * "05" and "03", stored as year-03-05 and shown as 05/03/year.
     */
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar calender = Calendar.getInstance();
            // Today's year, zero-based month and day, compared field by field with the picked date
            // below.
            long tyear = calender.get(Calendar.YEAR);
            long tmonth = calender.get(Calendar.MONTH);
            long tdate = calender.get(Calendar.DAY_OF_MONTH);
            String day, month,dateget;
            if (String.valueOf(dayOfMonth).length()>1) {
                day = String.valueOf(dayOfMonth);
            } else {
                day = "0" + String.valueOf(dayOfMonth);
            }
            if (String.valueOf(monthOfYear + 1).length()>1) {
                month = String.valueOf(monthOfYear + 1);
            } else {
                month = "0" + String.valueOf(monthOfYear + 1);
            }
            String Year=String.valueOf(year);
            dateget=Year+"-"+month+"-"+day;
            // Accept only today or earlier dates
            if (year<tyear || (year==tyear && (monthOfYear<tmonth || (monthOfYear==tmonth && dayOfMonth<=tdate)))) {
                // The check compares year first, then month, then day, so today itself is
                // accepted. Each bound is checked only against today, not against the other bound.
                if (datetype.equalsIgnoreCase("TODATE")) {
                    ToDate = dateget;
                    date_to.setText(day + "/" + month + "/" + Year);
                }else if (datetype.equalsIgnoreCase("FROMDATE")) {
                    FromDate = dateget;
                    date_from.setText(day + "/" + month + "/" + Year);
                }
            }else{

                // A future date leaves both bounds and both views unchanged and only shows this
                // notice.
                new AlertDialog.Builder(getActivity())
                        .setTitle("Notice")
                        .setMessage("Unable to Select UpComming Date.")
                        .setIcon(R.mipmap.ic_launcher)
                        .setNegativeButton(android.R.string.no, null).show();
            }
        }
    };



    /**
     * Loads expenses for the given yyyy-MM-dd bounds. The spinner is shown on the UI thread, the
     * server call runs off it, and the reply is parsed and bound to the list back on the UI
     * thread.
     */
    private void FillExpense(final String fromdate, final String todate) {
        new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new SimpleArcDialog(getActivity());
                mDialog.setConfiguration(new ArcConfiguration(getActivity()));
                mDialog.setCanceledOnTouchOutside(false);
                // The spinner can't be dismissed by the user, so it covers the screen until
                // onPostExecute dismisses it.
                mDialog.setCancelable(false);
                mDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                // params is never read, so the value passed to execute has no effect.
                return Serverurl.GetExpence(fromdate,todate);
            }

            @Override
            protected void onPostExecute(String res) {
                super.onPostExecute(res);
                // The reply is dropped if it is null or the fragment is no longer attached,
                // because getActivity() is needed to build the adapter.
                if (res != null && getActivity() != null) {
                    try {
                        jsonArray = new JSONArray(res);
                        // Only the first element's Status decides the outcome. When it is "True",
                        // the whole array, first element included, goes to the adapter. Otherwise
                        // the list is cleared. An empty array throws JSONException here, and the
                        // list is cleared as well.
                        if (jsonArray.getJSONObject(0).getString("Status").toString().equalsIgnoreCase("True")) {
                            adapter= new Office_Expence_Adapter(getActivity(),jsonArray);
                            lst_office_expence.setAdapter(adapter);
                        }else{
                            lst_office_expence.setAdapter(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        lst_office_expence.setAdapter(null);
                    }
                }
                // This is reached for a null reply, a parse failure and success alike, so the
                // dialog is always dismissed.
                mDialog.dismiss();
            }

        }.execute(new String[] { null });
    }
}
