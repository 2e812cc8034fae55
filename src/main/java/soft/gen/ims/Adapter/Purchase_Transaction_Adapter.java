/*
 * Fills a list with one ledger entry per row from a JSON array, the row count being the array's
 * length. Rows are inflated from ledger_list_data once and then recycled, with a Holder kept in
 * each view's tag so later calls skip the view lookups. Two of the five fields are read under keys
 * given to the protected constructor. The public constructor supplies the creditor keys, and a
 * subclass can pass others.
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

/**
 * One creditor ledger entry per row: company, date, type, amount and remaining amount.
 */
public class Purchase_Transaction_Adapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private JSONArray jsonArray;
    /**
     * Keys for the name and amount fields only; date, type and remaining amount always use fixed
     * keys.
     */
    private String partyKey, amountKey;
    public Purchase_Transaction_Adapter(Activity _activity,JSONArray _jsonArray) {
        this(_activity, _jsonArray, "Company_name", "Creditor_amount");
    }
    protected Purchase_Transaction_Adapter(Activity _activity,JSONArray _jsonArray,String _partyKey,String _amountKey) {
        jsonArray = _jsonArray;
        partyKey = _partyKey;
        amountKey = _amountKey;
        layoutInflater=(LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public int getCount() {
        return jsonArray.length();
    }
    public Object getItem(int position) {
        return position;
    }
    public long getItemId(int position){
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Holder holder = null;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.ledger_list_data, null);
            holder = new Holder();
            holder.tvname = (TextView) view.findViewById(R.id.tvname);
            holder.tvdate = (TextView) view.findViewById(R.id.tvdate);
            holder.tvtype = (TextView) view.findViewById(R.id.tvtype);
            holder.tvamount = (TextView) view.findViewById(R.id.tvamount);
            holder.tvremainamt = (TextView) view.findViewById(R.id.tvremainamt);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // The first key missing from an entry ends the filling. Fields after it keep whatever text
        // the view already showed, which for a recycled view is an earlier row's.
        try {
            holder.tvname.setText(jsonArray.getJSONObject(position).getString(partyKey));
            holder.tvdate.setText(jsonArray.getJSONObject(position).getString("date"));
            holder.tvtype.setText(jsonArray.getJSONObject(position).getString("transaction_type"));
            holder.tvamount.setText(jsonArray.getJSONObject(position).getString(amountKey));
            holder.tvremainamt.setText(jsonArray.getJSONObject(position).getString("remain_amount"));
        } catch (Exception e) {
        }
        return view;
    }
    public static class Holder {
        private TextView tvname, tvdate, tvtype, tvamount, tvremainamt;
    }
}
