/*
 * Shows transaction rows from a JSON array, one per element, with the "date", "transaction_type",
 * "Debtor_amount" and "remain_amount" strings in four text views. The inflater, activity and array
 * are static fields, so a newer adapter's constructor replaces them for all instances. Recycled
 * rows keep their looked-up views in a Holder set as the tag.
 */
package soft.gen.ims.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;

import soft.gen.ims.R;

public class Transaction_Adapter extends BaseAdapter {
    private static LayoutInflater layoutInflater;
    private static Activity activity;
    private static JSONArray jsonArray;
    public Transaction_Adapter(Activity _activity,JSONArray _jsonArray) {
        activity = _activity;
        jsonArray = _jsonArray;
        layoutInflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public int getCount() {
        // One row per array element; each element has to be a JSON object with the four keys for
        // its row to fill.
        return jsonArray.length();
    }
    public Object getItem(int position) {
        // Returns the position as the item rather than the JSON element.
        return position;
    }
    public long getItemId(int position){
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Holder holder = null;
        // A new row is inflated once and its four text views cached in a Holder; a recycled row
        // gets the same Holder back from its tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.transactiondetail_list_data, null);
            holder = new Holder();
            holder.tvdate = (TextView) view.findViewById(R.id.tvdate);
            holder.tvtype = (TextView) view.findViewById(R.id.tvtype);
            holder.tvdebitamt = (TextView) view.findViewById(R.id.tvdebitamt);
            holder.tvremainamt = (TextView) view.findViewById(R.id.tvremainamt);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        if (jsonArray != null) {
            try {
                // If an element is not an object or a key is absent, the exception is swallowed
                // and the row is returned without further changes.
                holder.tvdate.setText(jsonArray.getJSONObject(position).getString("date").toString());
                holder.tvtype.setText(jsonArray.getJSONObject(position).getString("transaction_type").toString());
                holder.tvdebitamt.setText(jsonArray.getJSONObject(position).getString("Debtor_amount").toString());
                holder.tvremainamt.setText(jsonArray.getJSONObject(position).getString("remain_amount").toString());
            } catch (Exception e) {
            }
        }
        return view;
    }
    public static class Holder {
        private TextView tvdate, tvtype, tvdebitamt, tvremainamt;

    }
}
