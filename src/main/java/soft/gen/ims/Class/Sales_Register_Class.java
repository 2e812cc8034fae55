/*
 * Plain data holder for one sales register row: product brand, thickness, unit and size names,
 * quantity and total price, date and date_time, fare_type, plus Qunty_Measue and PerPrice. It
 * repeats the item and date fields of Sales_Receipt_Class but carries no user, product, order or
 * bill ids. Every field is a String stored as given, with no checks or conversions, so unset
 * fields read back as null.
 */
package soft.gen.ims.Class;

public class Sales_Register_Class {

    private String brand_name;
    private String thickness_name;
    private String unit_name;
    private String size_name;
    /**
     * Held independently of PerPrice and quantity; no product of the two is computed here.
     */
    private String total_price;
    private String quantity;

    private String date;
    private String date_time;
    private String fare_type;

    /**
     * Qunty_Measue and PerPrice exist only in this class, and their accessors keep the fields'
     * exact spelling and capitals, so callers must write setQunty_Measue and getPerPrice as they
     * stand.
     */
    private String Qunty_Measue;
    private String PerPrice;

    public String getbrand_name() {
        return brand_name;
    }

    public void setbrand_name(String _brand_name) {
        this.brand_name = _brand_name;
    }

    public void setthickness_name(String _thickness_name) {
        this.thickness_name = _thickness_name;
    }

    public String getthickness_name() {
        return thickness_name;
    }
    public void setunit_name(String _unit_name) {
        this.unit_name = _unit_name;
    }

    public String getunit_name() {
        return unit_name;
    }
    public void setsize_name(String _size_name) {
        this.size_name = _size_name;
    }

    public String getsize_name() {
        return size_name;
    }

    public void setquantity(String _quantity) {
        this.quantity = _quantity;
    }

    public String getquantity() {
        return quantity;
    }

    public void settotal_price(String _total_price) {
        this.total_price = _total_price;
    }

    public String gettotal_price() {
        return total_price;
    }

    public void setdate(String _date) {
        this.date = _date;
    }

    public String getdate() {
        return date;
    }

    public void setdate_time(String _date_time) {
        this.date_time = _date_time;
    }

    public String getdate_time() {
        return date_time;
    }

    public void setfare_type(String _fare_type) {
        this.fare_type = _fare_type;
    }

    public String getfare_type() {
        return fare_type;
    }
    public void setQunty_Measue(String _Qunty_Measue) {
        this.Qunty_Measue = _Qunty_Measue;
    }

    public String getQunty_Measue() {
        return Qunty_Measue;
    }
    public void setPerPrice(String _PerPrice) {
        this.PerPrice = _PerPrice;
    }

    public String getPerPrice() {
        return PerPrice;
    }
}
