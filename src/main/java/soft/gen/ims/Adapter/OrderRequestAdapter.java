/*
 * Fills order_request_list rows from a JSONArray of order requests. The first time a row is built,
 * its ten views are found and stored in a Holders tag; on reuse they are read back from the tag,
 * so each bind only sets text from the entry at that position. An entry with Type "New", in any
 * case, collapses the order-number row, and every other entry shows it with its order_id.
 * Positions double as items and ids.
 */
package soft.gen.ims.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import org.json.JSONArray;

import soft.gen.ims.R;

public class OrderRequestAdapter extends BaseAdapter {
    @SuppressWarnings("static-access")
	public OrderRequestAdapter(Activity _activity, JSONArray array) {
	 this.activity = _activity;
	 this.jsonarr = array;
	 // Obtained once from the activity and used by getView for each newly inflated row.
	 this.layoutinfrate = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
	}
   
    
    /**
     * Each instance keeps its own activity, inflater and array.
     */
    private Activity activity;
    private LayoutInflater layoutinfrate;
    private JSONArray jsonarr=null;
	@Override
	public int getCount() {
		// The row count follows the stored array's current length.
		return jsonarr.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself; the entry has to be read from the array.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Static holder of one row's views, kept in the row's tag between binds.
	 */
	public static class Holders
	{
		private TextView tvdate;
		private TextView tvorder;
		private TextView tvbranchname;
		private TextView tvthickness;
		private TextView tvunit;
		private TextView tvsize;
		private TextView tvqualityM;
		private TextView tvquantity;
		private TextView tvremark;
		private TableRow tblorder;
	}
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			final Holders holder;
			View vi=convertView;
			if(vi == null)
			{
				// No parent is passed, so the root's layout_* attributes from the layout are not
				// used.
				vi=layoutinfrate.inflate(R.layout.order_request_list, null);
				holder=new Holders();
				holder.tvdate = (TextView)vi.findViewById(R.id.tvdate);
				holder.tvorder = (TextView)vi.findViewById(R.id.tvorder);
				holder.tvbranchname = (TextView)vi.findViewById(R.id.tvbranchname);
				holder.tvthickness = (TextView)vi.findViewById(R.id.tvthickness);
				holder.tvqualityM = (TextView)vi.findViewById(R.id.tvQuality);
				holder.tvunit = (TextView)vi.findViewById(R.id.tvunit);
				holder.tvsize = (TextView)vi.findViewById(R.id.tvsize);
				holder.tvquantity = (TextView)vi.findViewById(R.id.tvquantity);
				holder.tvremark=(TextView)vi.findViewById(R.id.tvremark);
				holder.tblorder=(TableRow)vi.findViewById(R.id.tblorder);
				
				vi.setTag(holder);
			}
			else
			{
				holder=(Holders)vi.getTag();
			}
			
			// A missing key shows as an empty field, so the other views still get this row's
			// text rather than keeping their recycled text.
			try{
				if (jsonarr!=null) {
					// optString returns "" for a missing Type, so only an explicit "New" hides the
					// order number; for example, "New" is hidden, while "Pending" or an absent
					// Type is shown.
					if (jsonarr.getJSONObject(position).optString("Type").toString().equalsIgnoreCase("New")) {
						holder.tblorder.setVisibility(View.GONE);
					}
					else{
						// A reused row may have been collapsed by a previous "New" entry, so
						// visibility is restored each time.
						holder.tblorder.setVisibility(View.VISIBLE);
						holder.tvorder.setText(jsonarr.getJSONObject(position).optString("order_id").toString());
					}
					
					holder.tvdate.setText(jsonarr.getJSONObject(position).optString("dateTime").toString());
					holder.tvbranchname.setText((jsonarr.getJSONObject(position).optString("brand_name").toString()));
					holder.tvthickness.setText((jsonarr.getJSONObject(position).optString("thickness_name").toString()));
					holder.tvqualityM.setText(jsonarr.getJSONObject(position).optString("quality_measure_name").toString());
					holder.tvunit.setText(jsonarr.getJSONObject(position).optString("unit_name").toString());
					holder.tvsize.setText((jsonarr.getJSONObject(position).optString("size_name").toString()));
					holder.tvquantity.setText(jsonarr.getJSONObject(position).optString("quantity").toString());
					holder.tvremark.setText(jsonarr.getJSONObject(position).optString("remark").toString());
					
				}
					
			}
			
			catch (Exception e) {
			}
			return vi;
			}
	}
