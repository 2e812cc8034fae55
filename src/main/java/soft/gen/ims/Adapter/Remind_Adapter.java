/*
 * Shows reminders from a JSON array, one row per element, with the "date", "Title" and "Message"
 * strings in three text views. The array, inflater and activity are static fields, so building
 * another adapter replaces them for every instance. Rows are recycled through a Holder stored as
 * the view's tag.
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

public class Remind_Adapter extends BaseAdapter {
    private static JSONArray jsonArray;
    private static LayoutInflater layoutInflater;
    private static Activity activity;
    public Remind_Adapter(Activity _activity,JSONArray _jsonArray) {
        activity = _activity;
        jsonArray = _jsonArray;
        layoutInflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public int getCount() {
        // The row count is the array length; each element must be a JSON object for its row to
        // fill.
        return jsonArray.length();
    }
    public Object getItem(int position) {
        // The item is the position itself, not the JSON element.
        return position;
    }
    public long getItemId(int position){
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Holder holder = null;
        // A fresh row is inflated and its three text views are looked up once and cached in a
        // Holder tag; a recycled row reuses that Holder.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.remind_item, null);
            holder = new Holder();
            holder.tvdate = (TextView) view.findViewById(R.id.tvdate);
            holder.tvtitle = (TextView) view.findViewById(R.id.tvtitle);
            holder.tvmessage = (TextView) view.findViewById(R.id.tvmessage);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        if (jsonArray != null) {
            try {
                // A missing key or a non-object element throws here; the exception is caught
                // silently and the row is returned as it is.
                holder.tvdate.setText(jsonArray.getJSONObject(position).getString("date").toString());
                holder.tvtitle.setText(jsonArray.getJSONObject(position).getString("Title").toString());
                holder.tvmessage.setText(jsonArray.getJSONObject(position).getString("Message").toString());
            } catch (Exception e) {
            }
        }
        return view;
    }
    public static class Holder {
        private TextView tvdate,tvmessage,tvtitle;
    }
}
