/*
 * Lets the user replace one dealer's photo. The dealer's id, name and current image name arrive as
 * Intent extras, and the current image is loaded from the server, with an icon shown in its place
 * when there is none. Picking an image copies it into the cache. A background task then uploads
 * the file and passes the user id and the new name to the server. Only when both steps succeed is
 * the new image loaded into the view. The progress dialog field is created and dismissed by that
 * task.
 */
package soft.gen.ims;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

import soft.gen.ims.Service.Serverurl;
import soft.gen.ims.utility.Commonhelper;

/**
 * Shows a dealer's name and photo, opened from the dealer list. A picked image is uploaded and
 * becomes the dealer's photo.
 */
public class Profile_Update_Activity extends AppCompatActivity {

    /**
     * Request code that ties the picker's answer in onActivityResult to this screen's pick.
     */
    private static final int PICK_IMAGE = 1;

    private ImageView profileImage;
    private Commonhelper commonhelper;
    private SimpleArcDialog mDialog;
    /**
     * Taken from the "Userid" extra. It prefixes every uploaded name and is sent with the new name
     * when the path is saved.
     */
    private String UserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_update);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        commonhelper = new Commonhelper(this);

        UserId = getIntent().getStringExtra("Userid");
        ((TextView) findViewById(R.id.tvusername)).setText(getIntent().getStringExtra("Username"));
        profileImage = (ImageView) findViewById(R.id.profile_image);
        // The "image" extra holds a file name, not a URL; showImage prepends the server's image
        // path to it.
        showImage(getIntent().getStringExtra("image"));

        Button btnpickimage = (Button) findViewById(R.id.btnpickimage);
        btnpickimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Every pick copies to the same cache name, so each pick replaces the last copy.
            final String ImageFile = commonhelper.CopyToCache(data.getData(), "profile.jpg");
            if (ImageFile == null) {
                commonhelper.ShowMesseage("Unable to Read Image.");
                return;
            }
            // For example, user id 102 gives a name that starts with 102_, followed by the current
            // milliseconds and .jpg.
            final String ImageName = UserId + "_" + System.currentTimeMillis() + ".jpg";
            new AsyncTask<String, String, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mDialog = new SimpleArcDialog(Profile_Update_Activity.this);
                    mDialog.setConfiguration(new ArcConfiguration(Profile_Update_Activity.this));
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.setCancelable(false);
                    mDialog.show();
                }

                @Override
                protected String doInBackground(String... params) {
                    // The path is saved only after the upload reports success; null sends
                    // onPostExecute to the error message.
                    if (!Serverurl.UpdateProfileImg(ImageFile, ImageName)) {
                        return null;
                    }
                    return Serverurl.UpdateProfileImagePath(UserId, ImageName);
                }

                @Override
                protected void onPostExecute(String res) {
                    super.onPostExecute(res);
                    try {
                        // Success needs a non-null answer whose first array object has Status
                        // "True", in any case. Anything else, including text that doesn't parse,
                        // shows the error and keeps the old photo.
                        if (res != null && new JSONArray(res).getJSONObject(0).getString("Status").equalsIgnoreCase("True")) {
                            commonhelper.ShowMesseage("Profile Image Updated.");
                            // Reloads the image from the server by its new name, so the view shows
                            // what was stored and not the local copy.
                            showImage(ImageName);
                        } else {
                            commonhelper.ShowMesseage("Error on Uploading Image.");
                        }
                    } catch (JSONException e) {
                        commonhelper.ShowMesseage("Error on Uploading Image.");
                    }
                    mDialog.dismiss();
                }
            }.execute((String) null);
        }
    }

    // Loads the named photo from the server, as the profile screen does; other names show the icon
    private void showImage(String image) {
        final String Image_Path = Serverurl.Get_Image_Path() + image;
        // The check runs on the whole URL, so ".jpg" found anywhere after its first character
        // passes.
        if (image == null || Image_Path.indexOf(".jpg") <= 0) {
            profileImage.setImageResource(R.drawable.profileicon);
            return;
        }
        // Downloading runs on a worker thread; the view is touched only in onPostExecute, on the
        // UI thread.
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                try {
                    InputStream in = new URL(Image_Path).openStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    return bitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    profileImage.setImageBitmap(bitmap);
                } else {
                    profileImage.setImageResource(R.drawable.profileicon);
                }
            }
        }.execute((String) null);
    }
}
