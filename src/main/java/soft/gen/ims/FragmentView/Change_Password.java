/*
 * Screen that lets a signed-in customer change their password in two server calls. On the button
 * tap the new and confirm entries are checked locally; then a background task first verifies the
 * old password with Serverurl.VerifyPassword and, only if that reply's Status is True, sends the
 * new one with Serverurl.UpdatePassword. CheckPassword records the verify result in the retstatus
 * field from the background thread, and onPostExecute reads it back on the main thread to tell an
 * update failure from a wrong old password. A non-cancelable progress dialog covers the whole
 * exchange.
 */
package soft.gen.ims.FragmentView;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import org.json.JSONArray;
import org.json.JSONException;

import soft.gen.ims.R;
import soft.gen.ims.Service.Serverurl;
import soft.gen.ims.utility.Commonhelper;

public class Change_Password extends Fragment {

    private View rootview;

    private EditText oldpassword,newpassword,confirmpassword;
    private Button   btnupdate;

    //CommonClass//

    private SimpleArcDialog mDialog;
    private Commonhelper commonhelper;
    private String  customer_id;

    private JSONArray jsonArray;
    /**
     * Outcome of the last old-password check; false until CheckPassword runs, and only meaningful
     * once the task has passed its verify step.
     */
    private boolean retstatus=false;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.change_password, null);
            oldpassword = (EditText) rootview.findViewById(R.id.etv_oldpassword);
            newpassword = (EditText) rootview.findViewById(R.id.etv_newpassword);
            confirmpassword = (EditText) rootview.findViewById(R.id.etv_confirmpassword);
            btnupdate = (Button) rootview.findViewById(R.id.btnchange);

            commonhelper=new Commonhelper(getActivity());

            // Customer id read once when the view is built, falling back to an empty string, and
            // reused for both server calls.
            customer_id=commonhelper.getSharedPreferences("id","");

            btnupdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final String old_password=oldpassword.getText().toString();
                    final String new_password=newpassword.getText().toString();
                    final String confirm_password=confirmpassword.getText().toString();

                    // Only the new password is tested for emptiness; an empty old password still
                    // goes to the server for verification.
                    if(new_password.isEmpty())
                    {
                        commonhelper.ShowMesseage("Please Fill All Enteries");
                    }
                    else if(new_password.equals(confirm_password))
                    {
                        new AsyncTask<String, String, String>(){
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

                                String data=Serverurl.VerifyPassword(customer_id,old_password);
                                if(CheckPassword(data))
                                {
                                    // confirm_password is sent; it equals new_password here
                                    // because of the equals check made before the task started.
                                    return Serverurl.UpdatePassword(customer_id,confirm_password);
                                }
                                else{
                                    // Canned reply in the same [{"Status":...}] shape the server
                                    // returns, so onPostExecute parses both paths alike.
                                    return "[{\"Status\":\"False\",\"Message\":\"Old Password Not Match\"}]";
                                }

                            }

                            @Override
                            protected void onPostExecute(String res) {
                                super.onPostExecute(res);
                                // A null reply shows no message; the dialog is still dismissed
                                // below.
                                if(res != null){
                                    try {
                                        jsonArray= new JSONArray(res);
                                        if(jsonArray.getJSONObject(0).getString("Status").toString().equalsIgnoreCase("True"))
                                        {
                                            commonhelper.ShowMesseage("Password Changed Successfully.");
                                            oldpassword.setText("");
                                            newpassword.setText("");
                                            confirmpassword.setText("");
                                        }
                                        else{
                                            // retstatus true means the old password was accepted,
                                            // so this non-True status came from the update call;
                                            // false means verification failed or its reply could
                                            // not be parsed.
                                            if(retstatus){
                                                commonhelper.ShowMesseage("error on Password Changing.");
                                            }
                                            else{
                                                commonhelper.ShowMesseage("Old Password Not Match.");
                                            }

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Dismissed after the try block so a JSONException, which is only
                                // printed, does not leave the blocking dialog on screen.
                                mDialog.dismiss();
                            }
                        }.execute((String) null);
                    }
                    else{
                        commonhelper.ShowMesseage("Password Not Match.");
                    }
                }
            });

        return rootview;
    }

    /**
     * Returns true only when Data parses as a JSON array whose first object has Status equal to
     * True, ignoring case; a missing element, missing key or bad JSON throws JSONException and
     * yields false. The result is also stored in retstatus for onPostExecute.
     */
    private Boolean CheckPassword(String Data){
        try {
            JSONArray tmpJsonArray = new JSONArray(Data);
            if (tmpJsonArray.getJSONObject(0).getString("Status").toString().equalsIgnoreCase("True")) {
                retstatus= true;
            } else {
                retstatus=false;
            }
        } catch (JSONException e) {
           retstatus=false;
        }
        return retstatus;
    }
}
