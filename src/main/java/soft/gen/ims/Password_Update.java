/*
 * Lets a user set a new password and then signs them in again with it. The save button compares
 * the two fields. On a match, one AsyncTask calls Serverurl.UpdatePassword with the stored
 * "userid". Only when the first object of that reply has Status "True" does a second AsyncTask
 * call Serverurl.Login with the same id and password. A successful login stores the returned
 * profile fields in shared preferences and opens MainActivity; other outcomes show a message or
 * nothing and stay on this screen.
 */
package soft.gen.ims;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import org.json.JSONArray;
import org.json.JSONException;

import soft.gen.ims.Service.Serverurl;
import soft.gen.ims.utility.Commonhelper;

/**
 * Reads the "userid" preference once in onCreate, so it must be stored before this screen starts.
 */
public class Password_Update extends AppCompatActivity {
    private Button btn_save;
    private Commonhelper commonhelper;
    /**
     * Progress dialog shared by both tasks; each onPreExecute assigns a new one, so the field
     * holds the newest.
     */
    private SimpleArcDialog mDialog;
    private EditText tv_password,tv_confirmpswd;
    /**
     * Used both as the account whose password is updated and as the login name afterwards.
     */
    private String UserId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Window window = getWindow();
        // Clearing translucency and drawing the system bar backgrounds lets setStatusBarColor
        // below take effect; that call exists only from Lollipop, hence the version guard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }

        tv_password=(EditText)findViewById(R.id.tv_password);
        tv_confirmpswd=(EditText)findViewById(R.id.tv_confirmpswd);
        btn_save=(Button)findViewById(R.id.btn_save);
        this.commonhelper = new Commonhelper(this);
        UserId =commonhelper.getSharedPreferences("userid","");
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String Password=tv_password.getText().toString();
                final String ConPassword=tv_confirmpswd.getText().toString();
               // Exact, case-sensitive comparison; two empty fields also match and are sent on.
               if(Password.equals(ConPassword))
               {
                   new AsyncTask<String, String, String>() {

                       @Override
                       protected void onPreExecute() {
                           super.onPreExecute();
                           mDialog = new SimpleArcDialog(Password_Update.this);
                           mDialog.setConfiguration(new ArcConfiguration(Password_Update.this));
                           // The user cannot dismiss the dialog, so it stays up until
                           // onPostExecute dismisses it.
                           mDialog.setCanceledOnTouchOutside(false);
                           mDialog.setCancelable(false);
                           mDialog.show();

                       }

                       @Override
                       protected String doInBackground(String... params) {

                           // ConPassword equals Password at this point; the final local is what
                           // the anonymous task captures.
                           return Serverurl.UpdatePassword(UserId,ConPassword);
                       }

                       @Override
                       protected void onPostExecute(String result) {
                           super.onPostExecute(result);
                           // Closed before the log-in below opens its own dialog
                           mDialog.dismiss();

                           // A null reply leaves the screen as it is and shows no message.
                           if (result != null) {
                               try {
                                   final JSONArray jsonArray = new JSONArray(result);

                                   // Status is compared case-insensitively, so "true" or "TRUE"
                                   // also count as success.
                                   if (jsonArray.getJSONObject(0).getString("Status").toString().equalsIgnoreCase("True")) {

                                       // Log in again with the new password once the update succeeded
                                       new AsyncTask<String, String, String>() {

                                           @Override
                                           protected void onPreExecute() {
                                               super.onPreExecute();
                                               mDialog = new SimpleArcDialog(Password_Update.this);
                                               mDialog.setConfiguration(new ArcConfiguration(Password_Update.this));
                                               mDialog.setCanceledOnTouchOutside(false);
                                               mDialog.setCancelable(false);
                                               mDialog.show();
                                           }

                                           @Override
                                           protected String doInBackground(String... params) {

                                               return Serverurl.Login(UserId,ConPassword);
                                           }

                                           @Override
                                           protected void onPostExecute(String result) {
                                               super.onPostExecute(result);


                                               if (result != null) {
                                                   try {
                                                       final JSONArray jsonArray = new JSONArray(result);

                                                       if ((jsonArray.getJSONObject(0).getString("Status")).toString().equalsIgnoreCase("True")) {
                                                           final String id = jsonArray.getJSONObject(0).getString("id").toString();
                                                           final String type = jsonArray.getJSONObject(0).getString("UType").toString();
                                                           final String name = jsonArray.getJSONObject(0).getString("name").toString();
                                                           final String email = jsonArray.getJSONObject(0).getString("email").toString();
                                                           final String mobile = jsonArray.getJSONObject(0).getString("mobile").toString();
                                                           final String image = jsonArray.getJSONObject(0).getString("image").toString();

                                                           // The login id is saved as "username"; the "UType"
                                                           // written here is what MainActivity reads to choose
                                                           // its menus and first screen.
                                                           commonhelper.setSharedPreferences("username", UserId);
                                                           commonhelper.setSharedPreferences("LoginStatus", "true");
                                                           commonhelper.setSharedPreferences("id", id);
                                                           commonhelper.setSharedPreferences("email", email);
                                                           commonhelper.setSharedPreferences("image",image);
                                                           commonhelper.setSharedPreferences("mobile", mobile);
                                                           commonhelper.setSharedPreferences("name", name);
                                                           commonhelper.setSharedPreferences("UType", type);
                                                           commonhelper.callintent(Password_Update.this, MainActivity.class);
                                                           // Finishing keeps this screen off the back stack
                                                           // once the user is signed in.
                                                           Password_Update.this.finish();


                                                       } else {
                                                           // On a rejected login only LoginStatus is reset; the
                                                           // other stored values keep whatever they held
                                                           // before.
                                                           commonhelper.setSharedPreferences("LoginStatus", "false");
                                                           mDialog.hide();
                                                           commonhelper.ShowMesseage("Invalid User Name & Password");
                                                       }
                                                   } catch (JSONException e) {
                                                       commonhelper.setSharedPreferences("LoginStatus", "false");
                                                       e.printStackTrace();
                                                       commonhelper.ShowMesseage("Invalid User Name & Password");
                                                   }

                                               }
                                               // Runs on every outcome, a null reply included, and
                                               // also after hide in the rejected case.
                                               mDialog.dismiss();
                                           }
                                       }.execute((String) null);
                                   } else {
                                       // Reached when the update reply's Status is anything other
                                       // than True.
                                       commonhelper.ShowMesseage("Details Not Match");
                                   }

                               } catch (JSONException e) {
                                   e.printStackTrace();
                                   commonhelper.ShowMesseage("Details Not Match");
                               }

                           }
                       }
                   }.execute((String) null);
               }
                else
               {
                   commonhelper.ShowMesseage("Password Not Match.");
               }
             }
        });
    }

}
