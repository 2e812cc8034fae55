/*
 * Verifies a user for a password reset by sending the user name, date of birth and phone number to
 * Serverurl.VerifyUser on a background task, then opens Password_Update when the first JSON
 * object's "Status" is "True". The date of birth field is a TextView filled by a date picker:
 * tapping it runs showDatePicker, which opens DatePickerFragment preset to today and sends the
 * chosen date to ondate. ondate writes the date as dd/MM/yyyy and rejects future dates. A progress
 * dialog blocks the screen while the request runs and is dismissed in onPostExecute.
 */
package soft.gen.ims;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

import soft.gen.ims.Service.Serverurl;
import soft.gen.ims.utility.Commonhelper;
import soft.gen.ims.utility.DatePickerFragment;

public class ForGet_Password extends AppCompatActivity {

    private EditText etv_uname,etv_phone;
    private TextView etv_dob;
    private Commonhelper commonhelper;
    private Button btn_verify;
    /**
     * Created anew in each onPreExecute and dismissed in the matching onPostExecute.
     */
    private SimpleArcDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Window window = getWindow();
        // Clearing the translucent flag and asking the window to draw system bar backgrounds lets
        // setStatusBarColor take effect; that call exists only from API 21, hence the version
        // check.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }
        etv_uname = (EditText)findViewById(R.id.etv_uname);
        etv_dob = (TextView)findViewById(R.id.etv_dob);
        etv_phone = (EditText)findViewById(R.id.etv_phone);
        btn_verify = (Button)findViewById(R.id.btn_verify);
        commonhelper = new Commonhelper(ForGet_Password.this);
        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read on the UI thread and captured as finals, so doInBackground uses these
                // strings without touching the views from the worker thread.
                final String Uname =etv_uname.getText().toString();
                final String dob = etv_dob.getText().toString();
                final String Phone = etv_phone.getText().toString();
                // All three fields must pass isNullOrEmpaty; otherwise no request is made and the
                // message at the else branch is shown.
                if (!commonhelper.isNullOrEmpaty(Uname) && !commonhelper.isNullOrEmpaty(dob) && !commonhelper.isNullOrEmpaty(Phone))
                {
                    new AsyncTask<String, String, String>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            // Not cancelable by the back key or an outside touch, so the screen
                            // stays blocked until onPostExecute dismisses it.
                            mDialog = new SimpleArcDialog(ForGet_Password.this);
                            mDialog.setConfiguration(new ArcConfiguration(ForGet_Password.this));
                            mDialog.setCanceledOnTouchOutside(false);
                            mDialog.setCancelable(false);
                            mDialog.show();
                        }

                        @Override
                        protected String doInBackground(String... params) {
                            return Serverurl.VerifyUser(Uname,dob,Phone);
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            // A null reply skips parsing and shows no message, but the dialog is
                            // still dismissed below.
                            if (s != null) {
                                try {
                                    JSONArray jsonArray = new JSONArray(s);
                                    // Only the first object's "Status" is read, compared without
                                    // case, so "true" also passes; a body that is not an array or
                                    // lacks the key throws JSONException and is reported as a
                                    // mismatch.
                                    String val = jsonArray.getJSONObject(0).getString("Status").toString();
                                    if (val.equalsIgnoreCase("True")) {
                                        // The user name is stored under "userid" for the next
                                        // screen, and this screen is finished so it is not left on
                                        // the back stack.
                                        commonhelper.setSharedPreferences("userid", Uname);
                                        commonhelper.callintent(ForGet_Password.this, Password_Update.class);
                                        ForGet_Password.this.finish();
                                    } else {
                                        commonhelper.ShowMesseage("Details Not Match");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    commonhelper.ShowMesseage("Details Not Match");
                                }
                            }
                            mDialog.dismiss();
                        }

                    }.execute((String) null);
                }
                else
                {
                    commonhelper.ShowMesseage("Please Fill All Details.");
                }
            }
        });

        etv_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });
    }
    /**
     * Builds the picker with today's year, month and day as arguments so it opens on the current
     * date, and registers ondate to receive the choice.
     */
    private void showDatePicker() {
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, the same as the DatePicker's monthOfYear, so the two
        // compare directly in ondate.
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        date.setCallBack(ondate);
        date.show(getFragmentManager(), "Date Picker");
    }
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            Calendar calender = Calendar.getInstance();
            // Today's parts, used only by the future-date check further down.
            long tyear = calender.get(Calendar.YEAR);
            long tmonth = calender.get(Calendar.MONTH);
            long tdate = calender.get(Calendar.DAY_OF_MONTH);
            String day, month;
            // Pads the day to two digits: 7 becomes "07", 12 stays "12".
            if (String.valueOf(dayOfMonth).length() > 1) {
                day = String.valueOf(dayOfMonth);
            } else {
                day = "0" + String.valueOf(dayOfMonth);
            }
            // monthOfYear is zero-based, so 1 is added before padding: March arrives as 2 and
            // becomes "03".
            if (String.valueOf(monthOfYear + 1).length() > 1) {
                month = String.valueOf(monthOfYear + 1);
            } else {
                month = "0" + String.valueOf(monthOfYear + 1);
            }
            String Year = String.valueOf(year);
            // Accept any date up to and including today
            if (year < tyear || (year == tyear && (monthOfYear < tmonth || (monthOfYear == tmonth && dayOfMonth <= tdate))))
            {
                // For example, 5 March 1990 is shown as "05/03/1990".
                etv_dob.setText(day + "/" + month + "/" + Year);
            }
            else
            {
                // A future date leaves the field unchanged and only shows this notice.
                new AlertDialog.Builder(ForGet_Password.this)
                        .setTitle("Notice")
                        .setMessage("Unable to Select UpComming Date.")
                        .setIcon(R.mipmap.ic_launcher)
                        .setNegativeButton(android.R.string.no, null).show();
            }
        }
    };

}
