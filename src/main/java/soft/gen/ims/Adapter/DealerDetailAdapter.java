/*
 * Shows a JSONArray of dealer records as rows of dealer_detail_list. getView reuses convertView
 * through a Holder tag, so the six text views are looked up only when a row is first inflated. It
 * then fills customer_id, name, email, mobile, a joined address and tinnumber from the record at
 * that position. getItem and getItemId return the position.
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

public class DealerDetailAdapter extends BaseAdapter {

	public DealerDetailAdapter(Activity _activity, JSONArray jArray) {
		 this.activity = _activity;
		 this.jsonArray=jArray;
		 // Reused by getView whenever a new row has to be inflated.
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
		// Row count is the length of the array passed to the constructor.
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
			// Inflated with no parent, so the root's layout_* attributes are not applied.
			vi = layoutInflater.inflate(R.layout.dealer_detail_list, null);
			holder = new Holder();

			holder.customerid = (TextView) vi.findViewById(R.id.dealer_id);
			holder.name=(TextView) vi.findViewById(R.id.dealer_name);
			holder.email=(TextView) vi.findViewById(R.id.dealer_email);
			holder.phone=(TextView) vi.findViewById(R.id.dealer_mobile);
			holder.address=(TextView) vi.findViewById(R.id.dealer_address);
			holder.tin=(TextView) vi.findViewById(R.id.dealer_tin);
			
			vi.setTag(holder);
		} else {
			holder = (Holder) vi.getTag();
		}

		if (jsonArray != null) {
			// A missing key shows as an empty part or field, so the other views still get this
			// dealer's text rather than the recycled row's old text.
			try {
				// Joins five parts with single spaces, and a missing part counts as "". For
				// example, housenumber "5", street "Main", no city, state "S" and country "C" give
				// "5 Main  S C", with two spaces.
				String Address=(jsonArray.getJSONObject(position).optString("housenumber").toString()+" "+
						jsonArray.getJSONObject(position).optString("street").toString()+" "+
						jsonArray.getJSONObject(position).optString("city").toString()+" "+
						jsonArray.getJSONObject(position).optString("state").toString()+" "+
						jsonArray.getJSONObject(position).optString("country").toString());
				
				holder.customerid.setText(jsonArray.getJSONObject(position).optString("customer_id").toString());
				holder.name.setText(jsonArray.getJSONObject(position).optString("name").toString());
				holder.email.setText(jsonArray.getJSONObject(position).optString("email").toString());
				holder.phone.setText(jsonArray.getJSONObject(position).optString("mobile").toString());
				holder.address.setText(Address);
				holder.tin.setText(jsonArray.getJSONObject(position).optString("tinnumber").toString());
				
			} catch (Exception e) {}
		}
		return vi;
	}
	/**
	 * Static, so it keeps no link to the adapter; one instance is stored per row view.
	 */
	public static class Holder {
		private TextView customerid;
		private TextView name;
		private TextView email;
		private TextView phone;
		private TextView address;
		private TextView tin;
	}
}
