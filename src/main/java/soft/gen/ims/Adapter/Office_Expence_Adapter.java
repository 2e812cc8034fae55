/*
 * Shows office expense records from a JSONArray in office_expence_list rows, with expense name,
 * transaction type, amount and date. The four text views are found once per inflated row and kept
 * in a Holder tag for reuse. getItem and getItemId return the position.
 */
package soft.gen.ims.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;

import soft.gen.ims.R;

public class Office_Expence_Adapter extends BaseAdapter {

	public Office_Expence_Adapter(Activity _activity, JSONArray jArray) {
		 this.activity = _activity;
		 this.jsonArray=jArray;
		 this.layoutInflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * Each instance keeps its own activity, inflater and array.
	 */
	private Activity activity;
	private LayoutInflater layoutInflater;
	private JSONArray jsonArray=null;
	@Override
	public int getCount() {
		// Count follows the length of the constructor's array.
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		View vi = convertView;
		if (vi == null) {
			// Inflated with no parent view, so the root's layout_* attributes are dropped.
			vi = layoutInflater.inflate(R.layout.office_expence_list, null);
			holder = new Holder();

			holder.tvexpencename = (TextView) vi.findViewById(R.id.tvexpencename);
			holder.tvtransactiontype=(TextView) vi.findViewById(R.id.tvtransactiontype);
			holder.tvamount=(TextView) vi.findViewById(R.id.tvamount);
			holder.tvdate=(TextView) vi.findViewById(R.id.tvdate);
			
		
			
			vi.setTag(holder);
		} else {
			holder = (Holder) vi.getTag();
		}

		if (jsonArray != null) {
			// Fields are set in order with getString. A missing key throws, the catch ends the
			// bind, and views after it keep their earlier text; for example, no "amount" leaves
			// amount and date unchanged.
			try {
				holder.tvexpencename.setText(jsonArray.getJSONObject(position).getString("expense_name").toString());
				holder.tvtransactiontype.setText(jsonArray.getJSONObject(position).getString("transaction_type").toString());
				holder.tvamount.setText(jsonArray.getJSONObject(position).getString("amount").toString());
				holder.tvdate.setText(jsonArray.getJSONObject(position).getString("date").toString());		
				
			} catch (Exception e) {}
		}
		return vi;
	}
	public static class Holder {
		private TextView tvexpencename;
		private TextView tvtransactiontype;
		private TextView tvamount;
		private TextView tvdate;
		
	}
}
