/*
 * Lists stock records from a JSONArray in inventory_stock_list rows. New rows have their seven
 * text views found once and kept in a Holders tag, and recycled rows reuse them. Each bind copies
 * seven fields of the record at that position into those views. getItem and getItemId both return
 * the position.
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

public class Inventory_Stock_Adapter extends BaseAdapter {
	
	@SuppressWarnings("static-access")
	public Inventory_Stock_Adapter(Activity _activity, JSONArray array) {
	 this.activity = _activity;
	 this.jsonarr = array;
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
		// Row count is the current length of the array given to the constructor.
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
	 * Static view cache, one per row view, read back through getTag.
	 */
	public static class Holders {
		private TextView product;
		private TextView brand;
		private TextView current_stock;
		private TextView thickness;
		private TextView  QualityM;
		private TextView unit;
		private TextView size;
		
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holders holder;
		View vi=convertView;
		if(vi == null)
		{
			// Inflated without a parent; the root's layout_* attributes are not applied.
			vi=layoutinfrate.inflate(R.layout.inventory_stock_list, null);
			holder=new Holders();
			
			holder.product=(TextView)vi.findViewById(R.id.product_id);
			holder.brand=(TextView)vi.findViewById(R.id.brand);
			holder.current_stock=(TextView)vi.findViewById(R.id.current_stock);
			holder.thickness=(TextView)vi.findViewById(R.id.thickness);
			holder.QualityM=(TextView)vi.findViewById(R.id.QualityM);
			holder.unit=(TextView)vi.findViewById(R.id.unit);
			holder.size=(TextView)vi.findViewById(R.id.size);
			vi.setTag(holder);
		}
		else
		{
			holder=(Holders)vi.getTag();
		}
		
		// getString throws JSONException on a missing key, and the empty catch stops binding
		// there, so later views keep their old text. For example, with no unit_name, product
		// through thickness update but unit, size and QualityM do not.
		try{
			if (jsonarr!=null) {
				holder.product.setText(jsonarr.getJSONObject(position).getString("product_id").toString());
				holder.brand.setText(jsonarr.getJSONObject(position).getString("brand_name").toString());
				holder.current_stock.setText((jsonarr.getJSONObject(position).getString("current_stock").toString()));
				holder.thickness.setText((jsonarr.getJSONObject(position).getString("thickness_name").toString()));
				holder.unit.setText(jsonarr.getJSONObject(position).getString("unit_name").toString());
				holder.size.setText(jsonarr.getJSONObject(position).getString("size_name").toString());
				holder.QualityM.setText(jsonarr.getJSONObject(position).getString("QualityM").toString());
			}
				
		}
		
		catch (Exception e) {
		}
		return vi;
		}
}
