package soft.gen.ims.Adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import soft.gen.ims.Class.Name_Class;
import soft.gen.ims.R;
import soft.gen.ims.Service.Serverurl;
import soft.gen.ims.utility.Commonhelper;

/**
 * Autocomplete source for dealers, backed by a server search on each typed term rather than by the
 * ArrayAdapter's own items.
 */
@SuppressWarnings("rawtypes")
public class DealerAutocompleteAdapter extends ArrayAdapter implements Filterable { 
	private ArrayList mvalue = new ArrayList();	
	 private Commonhelper common;

	public DealerAutocompleteAdapter(Context context,int textViewResourceId) { 
	    super(context, textViewResourceId); 
	    common = new Commonhelper(context);
	} 
	 
	/**
	 * Counts the server results in mvalue. The ArrayAdapter's own list is never filled.
	 */
	public int getCount() { 
	    return mvalue.size(); 
	} 

	public Name_Class getItem(int position) { 
	    return (Name_Class) mvalue.get(position); 
	} 

	/**
	 * Each returned Filter writes into the same shared mvalue list.
	 */
	public Filter getFilter() { 
	    Filter myFilter = new Filter() { 
	        @SuppressWarnings("unchecked")
			protected FilterResults performFiltering(CharSequence constraint) { 
	            FilterResults filterResults = new FilterResults(); 
	                if(constraint != null) { 
	                	ArrayList found = new ArrayList();
	                	try {
	                		// A null constraint skips the lookup, so the results stay at count 0.
	                		String term = constraint.toString();
	                		// waits on the filter's worker thread for the server lookup; the adapter's
	                		// list is only replaced in publishResults, on the UI thread
	                		found = (ArrayList) new DownloadDealer().execute(term).get(); 
						} catch (Exception e) {
						} 	                	
	                    // If the lookup throws, the results stay empty rather than the previous list.
	                    filterResults.values = found; 
	                    filterResults.count = found.size(); 
	                } 
	            return filterResults; 
	        } 

	        // Zero results invalidate the dropdown, while any result refreshes it.
	        protected void publishResults(CharSequence constraint, FilterResults results) { 
	            // Takes this term's suggestions, none when its lookup failed, before the list is told
	            mvalue = results != null && results.values != null ? (ArrayList) results.values : new ArrayList();
	            if(results != null && results.count > 0)
	            { 
	                notifyDataSetChanged(); 
	            } 
	            else 
	            { 
	                notifyDataSetInvalidated(); 
	            } 
	        } }; 
	    return myFilter; 
	} 

	/**
	 * A new row is inflated each time, and convertView is not reused.
	 */
	public View getView(int position, View convertView, ViewGroup parent) { 
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.autocompleteitem, parent, false);
		Name_Class description = (Name_Class) mvalue.get(position);
		TextView tvname = (TextView) view.findViewById(R.id.name);
		tvname.setText(description.getName());
		
    return view; 
}
 


	
	
      /**
       * Raw AsyncTask that fetches dealers for the term in params[0] and returns a list of
       * Name_Class.
       */
      @SuppressWarnings("rawtypes")
	private class DownloadDealer extends AsyncTask{

		@Override
		protected Object doInBackground(Object... params) {
			try {
	        	String res = Serverurl.autosearch(params[0].toString());
	        	ArrayList mystringlist = new ArrayList();
					
					JSONArray jsonArray = new JSONArray(res.toString());
						for (int i=0; i < jsonArray.length(); i++) {
				   			JSONObject jo = jsonArray.getJSONObject(i);
				   		    
				   		    String status = jo.getString("Status");
				   		    
				   			// Only entries whose Status equals "True", ignoring case, are offered
				   			// as suggestions.
				   			if(status.equalsIgnoreCase("True"))
				   			{
					   			Name_Class dealer = new Name_Class();
					   			// The label is the name plus the customer id, e.g. name "Ravi" and
					   			// customer_id "7" give "Ravi (7) " with a trailing space.
					   			dealer.setName(jo.getString("name")+" ("+jo.getString("customer_id")+") ");
					   			mystringlist.add(dealer);
				   			}				    
						}
				
						return mystringlist;
				
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
				// Malformed JSON makes the task return an empty list, so no suggestions.
				return new ArrayList();
			
			}		 
		}
   
    }
	
}
