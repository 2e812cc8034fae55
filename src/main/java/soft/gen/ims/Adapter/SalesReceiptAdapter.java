/*
 * Fills an expandable list of sales receipts. Each group is a header string shown together with
 * its grand total, and its children are the receipt rows stored in a map under that header string.
 * The header list and grand-total list are parallel by group position. When the header list is
 * empty, one group and one child still appear, showing placeholder text.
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

import soft.gen.ims.Class.Sales_Receipt_Class;
import soft.gen.ims.R;
import soft.gen.ims.Service.Json;

public class SalesReceiptAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    /**
     * One header string per group, used both as display text and as the key into data_child;
     * data_grandt must hold the matching total at the same index.
     */
    private ArrayList<String> data_header;
    private ArrayList<String> data_grandt;
    private Json js_get = new Json();
    private HashMap<String, ArrayList<Sales_Receipt_Class>> data_child;

    /**
     * Lists and map are kept by reference, not copied, so the caller's later edits to them show up
     * in what the adapter reports.
     */
    public SalesReceiptAdapter(Activity _activity, ArrayList<String> _data_header,ArrayList<String> _data_grandttl,
                               HashMap<String, ArrayList<Sales_Receipt_Class>> _data_child)
    {
        activity = _activity;
        data_header = _data_header;
        data_grandt = _data_grandttl;
        data_child = _data_child;
    }

    @Override
    public int getGroupCount() {
        // An empty header list still reports 1 group for the placeholder; four headers report 4.
        return data_header.size() <= 0 ? 1 : data_header.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty receipt list, or the placeholder group of an empty header list, still reports
        // one row, so getChildView can show its "No data" placeholder.
        return data_header.size() <= 0 || data_child.get(data_header.get(groupPosition)).size() <= 0 ? 1 : data_child.get(data_header.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Reads the header list without the placeholder check the counts have.
        return data_header.get(groupPosition);
    }

    public Object getGrandT(int groupPosition) {
        return data_grandt.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The header string for the group keys the map, then childPosition indexes the receipt
        // list.
        return data_child.get(data_header.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Plain positions with hasStableIds false, so ids don't follow receipts when the data
        // changes; child ids repeat across groups.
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
            convertView = infalInflater.inflate(R.layout.sales_receipt_header, null);
        }
        try {
            TextView header = (TextView) convertView.findViewById(R.id.txtbillno);
            if(data_header.size() > 0)
            {
                // Joins header and total with one space, e.g. header "B12" and total "500" give
                // "B12 500".
                String Header = (String) getGroup(groupPosition)+" "+(String) getGrandT(groupPosition);
                header.setText(Header);
            }
            else
            {
                header.setText("No Data");
            }
        }
        catch (Exception e)
        {
            // A non-String entry or a grand-total list shorter than the header list throws; the
            // trace is printed and the view is returned anyway.
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // An empty child list still reports one placeholder row, so only look up a real child when one exists
        Sales_Receipt_Class tempValues = data_header.size() > 0 && data_child.get(data_header.get(groupPosition)).size() > 0
                ? (Sales_Receipt_Class) getChild(groupPosition, childPosition) : null;

        if (convertView == null)
        {
            LayoutInflater infalInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.sales_receipt_list, null);
        }
        TextView product_id = (TextView) convertView.findViewById(R.id.salproduct_id);
        TextView orderid = (TextView) convertView.findViewById(R.id.salorderid);
        TextView bill_no = (TextView) convertView.findViewById(R.id.salbill_no);
        TextView grand_total = (TextView) convertView.findViewById(R.id.salgrand_total);
        TextView date = (TextView) convertView.findViewById(R.id.saldate);
        TextView fare_type = (TextView) convertView.findViewById(R.id.salfare_type);
        TextView brand_name = (TextView) convertView.findViewById(R.id.salbrand_name);
        TextView thickness_name = (TextView) convertView.findViewById(R.id.salthickness_name);
        TextView unit_name = (TextView) convertView.findViewById(R.id.salunit_name);
        TextView size_name = (TextView) convertView.findViewById(R.id.salsize_name);
        TextView quantity = (TextView) convertView.findViewById(R.id.salquantity);
        // The placeholders below set only the brand, so a recycled row's other fields are
        // cleared first and keep no other entry's values.
        product_id.setText("");
        orderid.setText("");
        bill_no.setText("");
        grand_total.setText("");
        date.setText("");
        fare_type.setText("");
        thickness_name.setText("");
        unit_name.setText("");
        size_name.setText("");
        quantity.setText("");

        // Same test that produced tempValues, so tempValues is non-null here.
        if(data_header.size() > 0 && data_child.get(data_header.get(groupPosition)).size() > 0)
        {
            // Here the "No Data" marker is read from the bill number, not the brand; a marked
            // receipt shows "No Record Found" in the brand field with the others blank. brand_name
            // is not cleared above because every branch sets it.
            if (!tempValues.getbill_no().equals("No Data"))
            {
                product_id.setText(tempValues.getproduct_id());
                orderid.setText(tempValues.getorder_id());
                bill_no.setText(tempValues.getbill_no());
                grand_total.setText(tempValues.gettotal_price());
                date.setText(tempValues.getdate());
                fare_type.setText(tempValues.getfare_type());
                brand_name.setText(tempValues.getbrand_name());
                thickness_name.setText(tempValues.getthickness_name());
                unit_name.setText(tempValues.getunit_name());
                size_name.setText(tempValues.getsize_name());
                quantity.setText(tempValues.getquantity());
            }
            else
            {
                brand_name.setText("No Record Found");
            }
        }
        else
        {
            // The child of the placeholder group, or of a header whose receipt list is empty.
            brand_name.setText("No data");
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
