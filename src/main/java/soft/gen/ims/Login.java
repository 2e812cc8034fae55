/*
 * Signs a user in: onClickView sends the trimmed user name and password to Serverurl.Login on a
 * background task and, on a "True" status, copies id, type, name, email, mobile and image from the
 * first JSON object into shared preferences before opening MainActivity. With the checkbox ticked
 * it also saves the user name and sets "LoginStatus" to "true"; onCreate checks that flag and, if
 * it is set, skips the form and goes straight to MainActivity. A failed check or an unparsable
 * reply writes "LoginStatus" as "false". The forgot-password row opens ForGet_Password.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import org.json.JSONArray;
import org.json.JSONException;

import soft.gen.ims.Service.Serverurl;
import soft.gen.ims.utility.Commonhelper;

public class Login extends AppCompatActivity {
/**
 * uname and upwd hold the trimmed input taken when the button is tapped, and doInBackground reads
 * them from these fields.
 */
String uname;
Button login;
CheckBox chkbox;
EditText username,password;
String upwd,loginstatus;
Commonhelper commonhelper;
SimpleArcDialog mDialog;
    private LinearLayout lyt_forget;
@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
        window.setStatusBarColor(getResources().getColor(R.color.black));
        }

        login=(Button)findViewById(R.id.loginbutton);
        username=(EditText)findViewById(R.id.username);
        password=(EditText)findViewById(R.id.password);
        chkbox=(CheckBox)findViewById(R.id.checkBox);
        lyt_forget=(LinearLayout) findViewById(R.id.lyt_forget);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        commonhelper =new Commonhelper(Login.this);
        // Falls back to "false" when the key has never been written, such as on a first launch.
        loginstatus=commonhelper.getSharedPreferences("LoginStatus", "false");

        if (loginstatus.equalsIgnoreCase("true")) {
        username.setText(commonhelper.getSharedPreferences("username", ""));
        chkbox.setChecked(true);
        // Remembered sign-in: go on with the stored user, no password is kept on the device
        commonhelper.callintent(Login.this, MainActivity.class);
        finish();
        }

        login.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        onClickView();
        }
        });
        lyt_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonhelper.callintent(Login.this, ForGet_Password.class);
                finish();
            }
        });

        }

private void onClickView()
{
    uname=username.getText().toString().trim();
    upwd=password.getText().toString().trim();
    // Both values must be non-empty after trimming, so input of only spaces counts as empty.
    if(!uname.equalsIgnoreCase("") && !upwd.equalsIgnoreCase(""))
    {
        new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Not cancelable, so the user cannot send a second request while this one runs.
                mDialog = new SimpleArcDialog(Login.this);
                mDialog.setConfiguration(new ArcConfiguration(Login.this));
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setCancelable(false);
                mDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                return Serverurl.Login(uname,upwd);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        String Status = jsonArray.getJSONObject(0).getString("Status").toString();
                        if (Status.equalsIgnoreCase("True")) {
                            // Each getString throws JSONException if its key is missing, so a
                            // "True" reply without any of these fields goes to the catch before
                            // any preference is written.
                            String id = jsonArray.getJSONObject(0).getString("id").toString();
                            String type = jsonArray.getJSONObject(0).getString("UType").toString();
                            String name = jsonArray.getJSONObject(0).getString("name").toString();
                            String email = jsonArray.getJSONObject(0).getString("email").toString();
                            String mobile = jsonArray.getJSONObject(0).getString("mobile").toString();
                            String image = jsonArray.getJSONObject(0).getString("image").toString();
                            // Without the tick, the user name and the "true" flag are not written
                            // here.
                            if (chkbox.isChecked()) {
                                commonhelper.setSharedPreferences("username", uname);
                                commonhelper.setSharedPreferences("LoginStatus", "true");
                            }
                            // These profile values are saved on every successful sign-in, whether
                            // or not the checkbox is ticked.
                            commonhelper.setSharedPreferences("id", id);
                            commonhelper.setSharedPreferences("email", email);
                            commonhelper.setSharedPreferences("image", image);
                            commonhelper.setSharedPreferences("mobile", mobile);
                            commonhelper.setSharedPreferences("name", name);
                            commonhelper.setSharedPreferences("UType", type);
                            commonhelper.callintent(Login.this, MainActivity.class);
                            finish();
                        } else {
                            // A rejected sign-in sets the flag to "false", so the next launch
                            // shows the form again.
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
                // Runs on every path, including a null reply, which shows no message.
                mDialog.dismiss();
            }
        }.execute((String) null);
    }
    else
    {
        commonhelper.ShowMesseage("Please Fill All Enteries");
    }
}
}
