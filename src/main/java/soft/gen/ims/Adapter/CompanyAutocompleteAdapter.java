/*
 * Supplies company suggestions to an autocomplete field. For each typed term, the Filter's worker
 * thread starts DownloadCompany and blocks on get(). The task queries Serverurl.autosearchCompany,
 * parses the reply as a JSON array and turns entries whose Status is "True" into Name_Class items.
 * publishResults then replaces mvalue on the UI thread, and getCount, getItem and getView all read
 * mvalue, so the ArrayAdapter's own item list is never used.
 */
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

@SuppressWarnings("rawtypes")
public class CompanyAutocompleteAdapter extends ArrayAdapter implements Filterable { 
	/**
	 * Holds only Name_Class items; publishResults replaces the whole list rather than editing it.
	 */
	private ArrayList mvalue = new ArrayList();	
	 private Commonhelper common;

	public CompanyAutocompleteAdapter(Context context,int textViewResourceId) { 
	    super(context, textViewResourceId); 
	    common = new Commonhelper(context);
	} 
	 
	public int getCount() { 
	    return mvalue.size(); 
	} 

	public Name_Class getItem(int position) { 
	    return (Name_Class) mvalue.get(position); 
	} 

	/**
	 * Builds a new Filter on each call, and every one of them writes into this adapter's single
	 * mvalue.
	 */
	public Filter getFilter() { 
	    Filter myFilter = new Filter() { 
	        // A null constraint leaves values null and count 0, which publishResults turns into an
	        // empty list.
	        protected FilterResults performFiltering(CharSequence constraint) { 
	            FilterResults filterResults = new FilterResults(); 
	                if(constraint != null) { 
	                	ArrayList found = new ArrayList();
	                	try {
	                		String term = constraint.toString();
	                		// waits on the filter's worker thread for the server lookup; the adapter's
	                		// list is only replaced in publishResults, on the UI thread
							found = (ArrayList) new DownloadCompany().execute(term).get(); 
						} catch (Exception e) {
						} 	                	
	                    // If the lookup throws, the results stay empty, so no earlier term's
	                    // suggestions are published for this one.
	                    filterResults.values = found; 
	                    filterResults.count = found.size(); 
	                } 
	            return filterResults; 
	        } 

	        protected void publishResults(CharSequence constraint, FilterResults results) { 
	            // Takes this term's suggestions, none when its lookup failed, before the list is told
	            mvalue = results != null && results.values != null ? (ArrayList) results.values : new ArrayList();
	            // A nonzero count redraws the suggestions; an empty result invalidates the data
	            // set instead.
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
	 * Inflates a fresh row on every call rather than reusing convertView; position must be below
	 * mvalue.size().
	 */
	public View getView(int position, View convertView, ViewGroup parent) { 
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.autocompleteitem, parent, false);
		Name_Class description = (Name_Class) mvalue.get(position);
		TextView tvname = (TextView) view.findViewById(R.id.name);
		tvname.setText(description.getName());
		
    return view; 
}
      private class DownloadCompany extends AsyncTask<Object,Object,Object> {

		@Override
		protected Object doInBackground(Object... params) {
			try {
	        	String res = Serverurl.autosearchCompany(params[0].toString());
	        	ArrayList mystringlist = new ArrayList();
					
					// A reply that is not a JSON array throws JSONException and ends in the empty
					// list below.
					JSONArray jsonArray = new JSONArray(res.toString());
						for (int i=0; i < jsonArray.length(); i++) {
				   			JSONObject jo = jsonArray.getJSONObject(i);
				   		    
				   		    String status = jo.getString("Status");
				   		    
				   			// Any case of "true" passes. Example:
				   			// {"Status":"True","company_name":"X","company_id":"7"} becomes the
				   			// label "X (7) " with a trailing space. A missing key on any entry
				   			// throws and drops the whole reply.
				   			if(status.equalsIgnoreCase("True"))
				   			{
					   			Name_Class company = new Name_Class();
					   			company.setName(jo.getString("company_name")+" ("+jo.getString("company_id")+") ");
					   			mystringlist.add(company);
				   			}				    
						}
				
						return mystringlist;
				
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
				// Malformed JSON yields an empty list, so no suggestions.
				return new ArrayList();
			
			}		 
		}
   
    }
	
}
