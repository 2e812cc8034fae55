/*
 * Fills a two-level expandable list of purchase records. Each group is one purchase with its
 * creditor, order id, total quantity and grand total, and its children are the item rows stored
 * under that purchase's id. The caller passes five parallel lists indexed by group position plus a
 * map from purchase id to item list, and the id list drives every count and lookup. When the id
 * list is empty, the adapter still reports one group with one child, and both view methods fill
 * those placeholder rows with "No Data" or "No data" text instead of reading the lists.
 */
package soft.gen.ims.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import soft.gen.ims.Class.Sales_Register_Class;
import soft.gen.ims.R;
import soft.gen.ims.Service.Json;

public class Purchase_Register_Adapter extends BaseExpandableListAdapter {

    private Activity activity;
    private ArrayList<String> data_gt;
    private ArrayList<String> data_tq;
    private ArrayList<String> data_Cr;
    private ArrayList<String> data_Odid;
    /**
     * Purchase ids, one per group. Its size sets the group count and each entry is the key into
     * data_child, so the other four lists must hold a group's value at the same index.
     */
    private ArrayList<String> data_Plid;
    private Json js_get = new Json();
    private HashMap<String, ArrayList<Sales_Register_Class>> data_child;

    /**
     * The lists and map are kept as given, not copied, so later changes the caller makes to them
     * alter what this adapter reports.
     */
    public Purchase_Register_Adapter(Activity _activity, ArrayList<String> _data_Pl,ArrayList<String> _data_Cr,
                                     ArrayList<String> _data_od,ArrayList<String> _data_tq,
                                     ArrayList<String> _data_gt, HashMap<String, ArrayList<Sales_Register_Class>> _data_child) {
        activity = _activity;
        data_Plid = _data_Pl;
        data_Cr = _data_Cr;
        data_Odid = _data_od;
        data_tq = _data_tq;
        data_gt = _data_gt;
        data_child = _data_child;
    }

    @Override
    public int getGroupCount() {
        // With an empty id list this returns 1 so the placeholder group can show; with ids for
        // three purchases it returns 3.
        return data_Plid.size() <= 0 ? 1 : data_Plid.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty item list, or the placeholder group of an empty result, still reports one
        // row, so getChildView can show its "No data" placeholder.
        return data_Plid.size() <= 0 || data_child.get(data_Plid.get(groupPosition)).size() <= 0 ? 1 : data_child.get(data_Plid.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Unlike the counts, this has no placeholder case and reads the id list directly.
        return data_Plid.get(groupPosition);
    }

    /**
     * These accessors index the parallel lists by group position; getGroupView calls them only
     * when the id list is non-empty.
     */
    public Object getPurchaseid(int groupPosition) {
        return data_Plid.get(groupPosition);
    }
    public Object getOrderid(int groupPosition) {
        return data_Odid.get(groupPosition);
    }
    public Object getCreditorname(int groupPosition){
        return data_Cr.get(groupPosition);
    }
    public Object getTotalQuantity(int groupPosition) {
        return data_tq.get(groupPosition);
    }
    public Object getGrandT(int groupPosition) {
        return data_gt.get(groupPosition);
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the item list by the group's purchase id, then takes the item at childPosition.
        return data_child.get(data_Plid.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are bare positions and hasStableIds reports false, so ids carry no identity across
        // data changes, and child ids repeat in every group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new header is inflated only when no recycled view is handed over; a recycled
            // header is refilled below, so both branches set all five fields.
            convertView = infalInflater.inflate(R.layout.purchase_register_header, null);
        }
        // A non-String entry or a parallel list shorter than the id list throws in here; the
        // exception is printed and the view is still returned.
        try {
            TextView Creaditor = (TextView) convertView.findViewById(R.id.tv_creaditor);
            TextView Plid = (TextView) convertView.findViewById(R.id.tvpurid);
            TextView Odid = (TextView) convertView.findViewById(R.id.tvorderid);
            TextView Quantity = (TextView) convertView.findViewById(R.id.tvquantity);
            TextView TotalPrice = (TextView) convertView.findViewById(R.id.tvTotal_Price);
            if (data_Plid.size() > 0) {
                String Purid = (String) getPurchaseid(groupPosition);
                String Orderid = (String) getOrderid(groupPosition);
                String creaditor = (String) getCreditorname(groupPosition);
                String TotalQuantity = (String) getTotalQuantity(groupPosition);
                String GrandTotal = (String) getGrandT(groupPosition);
                Creaditor.setText(creaditor);
                Plid.setText(Purid);
                Odid.setText(Orderid);
                Quantity.setText(TotalQuantity);
                TotalPrice.setText(GrandTotal);
            } else {
                Creaditor.setText("No Data");
                Plid.setText("No Data");
                Odid.setText("No Data");
                Quantity.setText("No Data");
                TotalPrice.setText("No Data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // An empty child list still reports one placeholder row, so only look up a real child when one exists
        Sales_Register_Class tempValues = data_Plid.size() > 0 && data_child.get(data_Plid.get(groupPosition)).size() > 0
                ? (Sales_Register_Class) getChild(groupPosition, childPosition) : null;

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.purchase_register_child, null);
        }
        TextView brand_name = (TextView) convertView.findViewById(R.id.purbrand_name);
        TextView thickness_name = (TextView) convertView.findViewById(R.id.purthickness_name);
        TextView size_name = (TextView) convertView.findViewById(R.id.pursize_name);
        TextView quantity = (TextView) convertView.findViewById(R.id.purquantity);
        TextView grand_total = (TextView) convertView.findViewById(R.id.purgrand_total);
        TextView qm = (TextView) convertView.findViewById(R.id.purqm);
        TextView per_price = (TextView) convertView.findViewById(R.id.purperprice);
        // The placeholders below set only the brand, so a recycled row's other fields are
        // cleared first and keep no other entry's values.
        thickness_name.setText("");
        size_name.setText("");
        quantity.setText("");
        grand_total.setText("");
        qm.setText("");
        per_price.setText("");
        // Same test as the one guarding tempValues, so inside this branch tempValues is non-null.
        if(data_Plid.size() > 0 && data_child.get(data_Plid.get(groupPosition)).size() > 0)
        {
            // An item whose brand is the marker "No Data" stands for an empty result and shows as
            // "No Record Found" with the other fields blank. brand_name is not cleared above
            // because every branch here sets it.
            if (!tempValues.getbrand_name().equals("No Data")) {
                brand_name.setText(tempValues.getbrand_name());
                thickness_name.setText(tempValues.getthickness_name());
                size_name.setText(tempValues.getsize_name());
                quantity.setText(tempValues.getquantity());
                grand_total.setText(tempValues.gettotal_price());
                qm.setText(tempValues.getQunty_Measue());
                per_price.setText(tempValues.getPerPrice());
            } else {
                brand_name.setText("No Record Found");
            }
        }
        else
        {
            // Reached for the child of the placeholder group, or for a purchase whose item list is
            // empty.
            brand_name.setText("No data");
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
