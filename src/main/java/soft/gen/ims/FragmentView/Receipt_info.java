/*
 * Lets the user attach a receipt photo to a bill in three steps: pick a bill number from server
 * suggestions, pick an image, then upload. Typing in the box runs the adapter's own Filter, which
 * blocks its worker thread on a SearchBill lookup and swaps the results into the list backing the
 * adapter. A picked image is copied into the app cache and previewed. The upload task sends the
 * file, then passes the bill number and the new file name to the server, with a progress dialog
 * shown meanwhile. BillNo and ImageFile carry the state between these steps and gate the upload.
 */
package soft.gen.ims.FragmentView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;

import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import soft.gen.ims.R;
import soft.gen.ims.Service.Serverurl;
import soft.gen.ims.utility.Commonhelper;

/**
 * Finds a bill by its number, picks an image of the receipt, uploads it and saves it against the
 * bill.
 */
public class Receipt_info extends Fragment {

    /**
     * Request code that ties the picker's answer in onActivityResult to this screen's pick.
     */
    private static final int PICK_IMAGE = 1;

    private AutoCompleteTextView autosearchbill;
    private ImageView imgreceipt;
    private Button btnpickimage, btnupload;

    /**
     * Backing list of billadapter. ArrayAdapter keeps this list, so the filter changes the shown
     * suggestions by changing it.
     */
    private ArrayList<String> BillArray;
    private ArrayAdapter<String> billadapter;
    /**
     * BillNo is set only by choosing a suggestion, and ImageFile only by a readable pick; the
     * upload button needs both.
     */
    private String BillNo, ImageFile;

    private Commonhelper commonhelper;
    /**
     * Shared with the upload task: created in its onPreExecute and dismissed in its onPostExecute.
     */
    private SimpleArcDialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.receipt_info, null);
        autosearchbill = (AutoCompleteTextView) rootview.findViewById(R.id.autosearchbill);
        imgreceipt = (ImageView) rootview.findViewById(R.id.imgreceipt);
        btnpickimage = (Button) rootview.findViewById(R.id.btnpickimage);
        btnupload = (Button) rootview.findViewById(R.id.btnupload);
        commonhelper = new Commonhelper(getActivity());
        BillArray = new ArrayList<>();

        // The suggestions are the bills whose number holds the typed text, as the server finds them
        billadapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, BillArray) {
            @Override
            public Filter getFilter() {
                return new Filter() {
                    @Override
                    protected FilterResults performFiltering(CharSequence constraint) {
                        FilterResults filterResults = new FilterResults();
                        // A null constraint gives empty results with a count of 0.
                        if (constraint != null) {
                            try {
                                // waits on the filter's worker thread for the server lookup
                                filterResults.values = new SearchBill().execute(constraint.toString()).get();
                                // Any failure in the lookup leaves the count at 0, which
                                // publishResults treats as no match.
                                filterResults.count = ((ArrayList<?>) filterResults.values).size();
                            } catch (Exception e) {
                            }
                        }
                        return filterResults;
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    protected void publishResults(CharSequence constraint, FilterResults results) {
                        // Clearing first means a failed or empty lookup also empties the shown
                        // suggestions.
                        BillArray.clear();
                        if (results != null && results.count > 0) {
                            BillArray.addAll((ArrayList<String>) results.values);
                            notifyDataSetChanged();
                        } else {
                            notifyDataSetInvalidated();
                        }
                    }
                };
            }
        };
        autosearchbill.setAdapter(billadapter);
        autosearchbill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen item is the exact text the box shows after the pick, which is what
                // the upload check compares against.
                BillNo = billadapter.getItem(position);
            }
        });

        btnpickimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });

        btnupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a bill picked from the suggestions, and still shown in the box, counts
                if (BillNo == null || !BillNo.equals(autosearchbill.getText().toString())) {
                    commonhelper.ShowMesseage("Select Bill No. First.");
                } else if (ImageFile == null) {
                    commonhelper.ShowMesseage("Select Image First.");
                } else {
                    upload(BillNo, ImageFile);
                }
            }
        });
        return rootview;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or an answer without a Uri, leaves any earlier ImageFile in place.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // Every pick copies to the same cache name, so a new pick overwrites the previous
            // pick's file.
            ImageFile = commonhelper.CopyToCache(data.getData(), "receipt.jpg");
            if (ImageFile != null) {
                // decodeFile returns null for content it can't decode, which empties the preview
                // while ImageFile stays set.
                imgreceipt.setImageBitmap(BitmapFactory.decodeFile(ImageFile));
            } else {
                commonhelper.ShowMesseage("Unable to Read Image.");
            }
        }
    }

    /**
     * Runs the upload and the save on a worker thread. Bill number and file reach doInBackground
     * through the captured parameters, not through execute's argument.
     */
    private void upload(final String billNo, final String imageFile) {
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
                // The current time in milliseconds makes names differ between uploads made at
                // different moments.
                String ImageName = "bill" + System.currentTimeMillis() + ".jpg";
                // The bill is only updated once the file upload reports success; null tells
                // onPostExecute that the upload failed.
                if (!Serverurl.UploadImage(imageFile, ImageName)) {
                    return null;
                }
                return Serverurl.SaveBillImageDet(billNo, ImageName);
            }

            @Override
            protected void onPostExecute(String res) {
                super.onPostExecute(res);
                if (res == null) {
                    commonhelper.ShowMesseage("Error on Uploading Image.");
                } else {
                    try {
                        // Success means the first object of the answer array has Status "True", in
                        // any case. An answer that isn't such an array counts as failure.
                        if (new JSONArray(res).getJSONObject(0).getString("Status").equalsIgnoreCase("True")) {
                            commonhelper.ShowMesseage("Receipt Image Saved.");
                        } else {
                            commonhelper.ShowMesseage("Error on Saving Receipt Image.");
                        }
                    } catch (JSONException e) {
                        commonhelper.ShowMesseage("Error on Saving Receipt Image.");
                    }
                }
                // Dismissed on every outcome, since the user can't cancel the dialog.
                mDialog.dismiss();
            }
        }.execute((String) null);
    }

    /**
     * Fetches the bill numbers holding the term in params[0].
     */
    private class SearchBill extends AsyncTask<String, String, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(String... params) {
            ArrayList<String> bills = new ArrayList<>();
            // A null or non-array answer gives an empty list. Entries whose Status isn't "True"
            // are skipped, and a malformed entry ends the scan while keeping those already added.
            JSONArray jsonArray = commonhelper.CnvrtToJsonArray(Serverurl.autosearchBill(params[0]));
            try {
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    if (jsonArray.getJSONObject(i).getString("Status").equalsIgnoreCase("True")) {
                        bills.add(jsonArray.getJSONObject(i).getString("bill_no"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return bills;
        }
    }
}
