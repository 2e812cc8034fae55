/*
 * Shows and edits the signed-in dealer's profile, using the customer id read from shared
 * preferences under "id". On creation it fetches the profile in the background and fills the text
 * fields from the first element of the returned JSON array, which is kept in jsonArray. The edit
 * button switches the fields between read-only and editable. Save posts the fields back and, on
 * success, patches the cached profile so later refills show the saved values. The profile picture
 * is downloaded, rounded and shown at 300 by 300, and tapping it opens a full-screen popup that
 * downloads the picture again.
 */
package soft.gen.ims.FragmentView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import soft.gen.ims.R;
import soft.gen.ims.Service.Serverurl;
import soft.gen.ims.utility.Commonhelper;
import soft.gen.ims.utility.RoundImage;

public class profile extends Fragment {


    View rootview;
    EditText username;
    EditText contact;
    EditText emailid;
    EditText pan;
    EditText tin;
    EditText houseno;
    EditText streetname;
    EditText cityname;
    EditText pin;
    EditText statename;
    EditText countryname;
    Button save;
    Button edit;
    private ImageView profileImage;
    private String customer_id;
    /**
     * Starts as an empty array, so setFields called before the load finishes reads index 0, throws
     * JSONException, and leaves every field unchanged.
     */
    private JSONArray jsonArray = new JSONArray();
    Commonhelper commonhelper;
    SimpleArcDialog mDialog;
    /**
     * Imageurl keeps the raw image value from the server and is sent back unchanged on save;
     * Image_Path is the server image path with that value appended, and stays null until setFields
     * runs.
     */
    private String Imageurl;
    String Image_Path;
    private PopupWindow pwindo;
    private ImageView imgview;
    private Bitmap bitmap;
    private RoundImage roundedImage;

    /**
     * State starts at 0, which equals State_One, so the first tap on edit enables the fields.
     */
    private int State=0,State_One=0,State_Two=1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.profile, null);

        username = (EditText) rootview.findViewById(R.id.registeration_name);
        contact = (EditText) rootview.findViewById(R.id.contact);
        emailid = (EditText) rootview.findViewById(R.id.email);
        pan = (EditText) rootview.findViewById(R.id.pan);
        tin = (EditText) rootview.findViewById(R.id.tin);
        houseno = (EditText) rootview.findViewById(R.id.house);
        streetname = (EditText) rootview.findViewById(R.id.street);
        cityname = (EditText) rootview.findViewById(R.id.city);
        pin = (EditText) rootview.findViewById(R.id.pin);
        statename = (EditText) rootview.findViewById(R.id.state);
        countryname = (EditText) rootview.findViewById(R.id.country);
        save = (Button) rootview.findViewById(R.id.registration_button);
        profileImage = (ImageView) rootview.findViewById(R.id.profile_image);
        edit=(Button)rootview.findViewById(R.id.edit_button);
        commonhelper = new Commonhelper(getActivity());
        // Falls back to an empty string when no id is stored, and that value is still sent to the
        // server.
        customer_id = commonhelper.getSharedPreferences("id", "");

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showImagePopup(getActivity());

            }
        });


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onClickView();
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only 0 and 1 are ever assigned, so each tap flips between the two branches.
                if(State==State_One){

                    edit.setBackground(getResources().getDrawable(R.mipmap.eyes));
                    username.setEnabled(true);
                    contact.setEnabled(true);
                    emailid.setEnabled(true);
                    pan.setEnabled(true);
                    tin.setEnabled(true);
                    houseno.setEnabled(true);
                    streetname.setEnabled(true);
                    cityname.setEnabled(true);
                    pin.setEnabled(true);
                    statename.setEnabled(true);
                    countryname.setEnabled(true);
                    save.setVisibility(View.VISIBLE);

                    State=State_Two;
                }else if(State==State_Two){

                    edit.setBackground(getResources().getDrawable(R.mipmap.edit));
                    username.setEnabled(false);
                    contact.setEnabled(false);
                    emailid.setEnabled(false);
                    pan.setEnabled(false);
                    tin.setEnabled(false);
                    houseno.setEnabled(false);
                    streetname.setEnabled(false);
                    cityname.setEnabled(false);
                    pin.setEnabled(false);
                    statename.setEnabled(false);
                    countryname.setEnabled(false);
                    save.setVisibility(View.INVISIBLE);
                    State=State_One;
                    // Refills the fields from the last fetched response, updated by each save, so
                    // leaving edit mode without saving discards the typed changes.
                    setFields(jsonArray);
                }

            }
        });

        // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
        // dismisses it, whatever the outcome.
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
                return Serverurl.DealerProfile(customer_id);
            }

            @Override
            protected void onPostExecute(String res) {

                super.onPostExecute(res);
                if (res != null) {
                    try {
                        jsonArray = new JSONArray(res);
                        // A response that parses but holds an empty array throws JSONException
                        // here, which is caught, so the fields stay blank; jsonArray still takes
                        // that array.
                        if (jsonArray.getJSONObject(0).getString("Status").toString().equalsIgnoreCase("True")) {
                            setFields(jsonArray);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Runs on both success and failure, including a null response, so the dialog never
                // stays open after the task ends.
                mDialog.dismiss();

            }

        }.execute((String) null);
        return rootview;
    }

    /**
     * Reads the trimmed field values and, only if all nine required fields are non-empty, sends
     * them to the server in the background. PAN and TIN are neither checked nor sent.
     */
    public void onClickView() {

        String name = username.getText().toString().trim();
        String email = emailid.getText().toString().trim();
        String mobile = contact.getText().toString().trim();
        String street = streetname.getText().toString().trim();
        String city = cityname.getText().toString().trim();
        String state = statename.getText().toString().trim();
        String country = countryname.getText().toString().trim();
        String pincode = pin.getText().toString().trim();
        String house = houseno.getText().toString().trim();
        // Null if setFields never succeeded; a non-null value holds the server's image name rather
        // than the full path.
        final String image = Imageurl;
        // Any field that is blank or only spaces becomes "" after trimming and fails this test, so
        // no request is made and only the prompt is shown.
        if (!name.equalsIgnoreCase("") && !email.equalsIgnoreCase("") && !mobile.equalsIgnoreCase("") && !street.equalsIgnoreCase("") && !city.equalsIgnoreCase("") && !state.equalsIgnoreCase("") && !country.equalsIgnoreCase("") && !pincode.equalsIgnoreCase("") && !house.equalsIgnoreCase("")) {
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

                    // The local strings are effectively final, which lets the anonymous task
                    // capture them.
                    return Serverurl.EditDealerProfile(customer_id, name, email, mobile, street, city, state, country, image, pincode, house);
                }

                @Override
                protected void onPostExecute(String res) {

                    super.onPostExecute(res);

                    if (res != null) {

                        try {

                            JSONArray result = new JSONArray(res);

                            if (result.getJSONObject(0).getString("Status").toString().equalsIgnoreCase("True")) {
                                commonhelper.ShowMesseage("Profile Updated.");
                                // Writes the saved values into the cached profile under the same
                                // keys setFields reads, so the next switch back to read-only shows
                                // them. If the first load failed, optJSONObject returns null and
                                // nothing is cached.
                                JSONObject shown = jsonArray.optJSONObject(0);
                                if (shown != null) shown.put("name", name).put("email", email).put("mobile", mobile).put("street", street)
                                        .put("city", city).put("state", state).put("country", country).put("pincode", pincode).put("housenumber", house);
                            } else {
                                commonhelper.ShowMesseage("Error on Uploading Profile.");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            commonhelper.ShowMesseage("Error on Uploading Profile.");
                        }
                    }
                    mDialog.dismiss();
                }

            }.execute((String) null);

        } else {
            commonhelper.ShowMesseage("Fill All Enteries");
        }
    }

    /**
     * All fourteen keys, including gender and dob, are read before any field is set, so one
     * missing key throws and leaves every field as it was.
     */
    protected void setFields(JSONArray jsonArray) {

        try {

            String name = jsonArray.getJSONObject(0).getString("name").toString();
            String email = jsonArray.getJSONObject(0).getString("email").toString();
            String mobile = jsonArray.getJSONObject(0).getString("mobile").toString();
            String gender = jsonArray.getJSONObject(0).getString("gender").toString();
            String dob = jsonArray.getJSONObject(0).getString("dob").toString();
            String pannumber = jsonArray.getJSONObject(0).getString("pannumber").toString();
            String tinnumber = jsonArray.getJSONObject(0).getString("tinnumber").toString();
            String housenumber = jsonArray.getJSONObject(0).getString("housenumber").toString();
            String street = jsonArray.getJSONObject(0).getString("street").toString();
            String city = jsonArray.getJSONObject(0).getString("city").toString();
            String country = jsonArray.getJSONObject(0).getString("country").toString();
            String state = jsonArray.getJSONObject(0).getString("state").toString();
            String image = jsonArray.getJSONObject(0).getString("image").toString();
            String pincode = jsonArray.getJSONObject(0).getString("pincode").toString();


            username.setText(name);
            contact.setText(mobile);
            emailid.setText(email);
            pan.setText(pannumber);
            tin.setText(tinnumber);
            houseno.setText(housenumber);
            streetname.setText(street);
            cityname.setText(city);
            pin.setText(pincode);
            statename.setText(state);
            countryname.setText(country);

            // Keeping the raw value lets onClickView send it back unchanged.
            this.Imageurl = image;

            Image_Path=Serverurl.Get_Image_Path()+image;

            // A download starts only if ".jpg" appears after position 0; with a non-empty base
            // path, "photo.jpg" qualifies, while a value without ".jpg", such as an empty image
            // name, shows the placeholder icon.
            if(Image_Path.indexOf(".jpg")>0) {
                new DownloadImageTask(profileImage).execute(Image_Path);
            }else{
                profileImage.setImageResource(R.drawable.profileicon);
            }


    } catch(JSONException e)

    {
        e.printStackTrace();
    }
}


    /**
     * Builds a full-screen popup each time it is called and replaces pwindo and imgview with the
     * new ones, so the close button and LoadImage always act on the newest popup.
     */
    private void showImagePopup(Activity context) {

        // We need to get the instance of the LayoutInflater
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.view_image,
                (ViewGroup) context.findViewById(R.id.create_order_req_popup));
        // Passing true makes the popup focusable, so it takes key events while open.
        pwindo = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT, true);

        imgview=(ImageView)layout.findViewById(R.id.imgview);

        ImageView imgcancel=(ImageView)layout.findViewById(R.id.imgcancel);
        imgcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pwindo.dismiss();
            }
        });


        pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);

        // Same rule as setFields, plus a null check because Image_Path is null until the profile
        // has loaded.
        if(Image_Path != null && Image_Path.indexOf(".jpg")>0) {
            new profile.LoadImage().execute(Image_Path);
        }else{
            imgview.setImageResource(R.drawable.profileicon);
        }


    }

    /**
     * Downloads the image at the given URL and shows it in the passed ImageView as a rounded 300
     * by 300 bitmap.
     */
    class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap image = null;
            // Any failure, whether a bad URL, a network error or an unreadable stream, is caught
            // and logged; the method then returns null, and try-with-resources closes the stream
            // either way.
            try (InputStream in = new java.net.URL(urldisplay).openStream()) {
                image = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return image;
        }

        protected void onPostExecute(Bitmap result) {

            super.onPostExecute(result);

            // The rounded drawable is painted onto a 300 by 300 canvas. Resizing that to 300 by
            // 300 gives scale factors of 300/300 = 1.0, so the last step keeps its size.
            roundedImage = new RoundImage(result);
            Bitmap bitmap = convertToBitmap(roundedImage, 300, 300);

            bmImage.setImageBitmap(getResizedBitmap(bitmap, 300, 300));
        }
    }

    /**
     * Stretches bm to the requested size with separate horizontal and vertical scale factors, so
     * aspect ratio is not kept. The height comes first in the parameters; for a 600 wide, 400 high
     * bitmap and (300, 300), scaleWidth is 0.5, scaleHeight is 0.75, and the result is 300 by 300.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

        int width = bm.getWidth();

        int height = bm.getHeight();

        // The float cast keeps the fraction, since int division would give 300/600 = 0.
        float scaleWidth = ((float) newWidth) / width;

        float scaleHeight = ((float) newHeight) / height;

        // CREATE A MATRIX FOR THE MANIPULATION

        Matrix matrix = new Matrix();

        // RESIZE THE BIT MAP

        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP

        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);

        return resizedBitmap;

    }

    /**
     * Draws the drawable stretched to fill a new bitmap of the given size and returns that bitmap.
     */
    public Bitmap convertToBitmap(Drawable drawable, int widthPixels, int heightPixels) {

        // ARGB_8888 uses four bytes per pixel, so 300 by 300 takes 360,000 bytes.
        Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(mutableBitmap);

        // Setting the bounds before drawing makes the drawable scale to fill the whole bitmap.
        drawable.setBounds(0, 0, widthPixels, heightPixels);

        drawable.draw(canvas);


        return mutableBitmap;

    }


    /**
     * Loads the picture for the popup behind an uncancellable dialog. The result is written to the
     * shared bitmap field before being returned.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {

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
        protected Bitmap doInBackground(String... args) {
            try (InputStream in = new URL(args[0]).openStream()) {
                // If opening the stream throws, this assignment is skipped and the field keeps any
                // bitmap from an earlier popup, which is then returned and shown.
                bitmap = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap image) {

            // On a null image, imgview keeps whatever it showed before, but the dialog is still
            // dismissed.
            if (image != null) {

                imgview.setImageBitmap(getResizedBitmap(image,300,300));

            }
           mDialog.dismiss();
        }
    }
}
