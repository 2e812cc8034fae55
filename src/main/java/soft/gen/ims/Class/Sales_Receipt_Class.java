/*
 * Plain data holder for one sales receipt line: ids of the user, product and order, the bill
 * number and grand total, date fields, the item's brand, thickness, unit and size names, and its
 * total price and quantity. Every value, money and counts included, is kept as a String exactly as
 * set, with no parsing, validation or defaults, so unset fields read back as null and callers
 * convert numbers themselves.
 */
package soft.gen.ims.Class;

public class Sales_Receipt_Class {
    private String user_id;
    private String product_id;
    private String order_id;
    private String bill_no;
    /**
     * Receipt-wide total kept as text; nothing here ties it to total_price or quantity, so any sum
     * is the caller's to compute.
     */
    private String grand_total;

    /**
     * date and date_time are separate strings and neither is derived from the other, so both must
     * be set if both are read.
     */
    private String date;
    private String date_time;
    private String fare_type;
    private String brand_name;
    private String thickness_name;

    private String unit_name;
    private String size_name;
    private String total_price;

    /**
     * Stored as text and returned unchanged by getquantity, so any arithmetic needs a parse by the
     * caller.
     */
    private String quantity;

    public String getuser_id() {
        return user_id;
    }

    public void setuser_id(String _user_id) {
        this.user_id = _user_id;
    }

    public String getproduct_id() {
        return product_id;
    }

    public void setproduct_id(String _product_id) {
        this.product_id = _product_id;
    }
    public String getorder_id() {
        return order_id;
    }

    public void setorder_id(String _order_id) {
        this.order_id = _order_id;
    }
    public String getbill_no() {
        return bill_no;
    }

    public void setbill_no(String _bill_no) {
        this.bill_no = _bill_no;
    }
    public String getgrand_total() {
        return grand_total;
    }

    public void setgrand_total(String _grand_total) {
        this.grand_total = _grand_total;
    }
    public String getdate() {
        return date;
    }

    public void setdate(String _date) {
        this.date = _date;
    }
    public String getdate_time() {
        return date_time;
    }

    public void setdate_time(String _date_time) {
        this.date_time = _date_time;
    }

    public String getfare_type() {
        return fare_type;
    }

    public void setfare_type(String _fare_type) {
        this.fare_type = _fare_type;
    }
    public String getbrand_name() {
        return brand_name;
    }

    public void setbrand_name(String _brand_name) {
        this.brand_name = _brand_name;
    }

    public String getthickness_name() {
        return thickness_name;
    }

    public void setthickness_name(String _thickness_name) {
        this.thickness_name = _thickness_name;
    }
    public String getunit_name() {
        return unit_name;
    }

    public void setunit_name(String _unit_name) {
        this.unit_name = _unit_name;
    }

    public String getsize_name() {
        return size_name;
    }
    public void setsize_name(String _size_name) {
        this.size_name = _size_name;
    }
    public String gettotal_price() {
        return total_price;
    }
    public void settotal_price(String _total_price) {
        this.total_price = _total_price;
    }
    public String getquantity() {
        return quantity;
    }
    public void setquantity(String _quantity) {
        this.quantity = _quantity;
    }
}
