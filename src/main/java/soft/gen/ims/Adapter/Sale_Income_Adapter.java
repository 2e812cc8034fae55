package soft.gen.ims.Adapter;

import android.app.Activity;

import org.json.JSONArray;

/**
 * One debtor ledger entry per row: dealer, date, type, amount and remaining amount.
 */
public class Sale_Income_Adapter extends Purchase_Transaction_Adapter {
    public Sale_Income_Adapter(Activity _activity, JSONArray _jsonArray) {
        super(_activity, _jsonArray, "Dealer_name", "Debtor_amount");
    }
}
