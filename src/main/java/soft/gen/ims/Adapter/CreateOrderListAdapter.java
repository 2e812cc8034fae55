/*
 * Shows a JSONArray of order entries as rows of the order_request_list layout. getView recycles
 * convertView: a new row is inflated and its views are looked up once into a Holders tag, while a
 * recycled row takes them back from the tag. Every field is then filled from the entry at that
 * position. Entries whose Type is "New" hide the order-number row. getItem and getItemId both give
 * back the position, not the entry.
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

public class CreateOrderListAdapter extends BaseAdapter{
    @SuppressWarnings("static-access")
	public CreateOrderListAdapter(Activity _activity, JSONArray array) {
	 this.activity = _activity;
	 this.jsonarr = array;
	 // The inflater is fetched once here and reused for every new row.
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
		// Counts the array as it stands now; the constructor keeps the caller's array itself.
		return jsonarr.length();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Cached views of one row; static, so a held row keeps no link to the adapter.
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
				// Inflated with no parent, so the layout root's layout_* attributes are ignored.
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
			// text rather than keeping the text from the row's earlier use.
			try{
				if (jsonarr!=null) {
					// Example: Type "new" or "NEW" hides the row; a missing Type gives "" and the
					// row is shown with order_id.
					if (jsonarr.getJSONObject(position).optString("Type").toString().equalsIgnoreCase("New")) {
						holder.tblorder.setVisibility(View.GONE);
					}
					else{
						// Set visible explicitly because a recycled row may still be hidden from
						// an earlier "New" entry.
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
