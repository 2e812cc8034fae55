/*
 * Maps each server operation of the app to a fixed endpoint URL, and to a static method that
 * passes its arguments to the Json helper, mostly as named BasicNameValuePair entries. Every URL
 * is built once, when the class is initialised, from a host read from the ims.server system
 * property. Methods with arguments call Json.PostExe with a list of pairs, parameterless lookups
 * call Json.getData with the URL alone, and the two image uploads call Json.UploadImage and return
 * a boolean. Each method catches any exception, prints its stack trace and returns null, or false
 * for uploads, so callers must check for that before parsing the text. The class keeps no state
 * besides the static URL fields and imposes no call order of its own.
 */
package soft.gen.ims.Service;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * All members are static, so callers use the class directly and never create an instance.
 */
public class Serverurl {

	// The system property "ims.server" (e.g. http://127.0.0.1:8080) points the app at another server
	private static String Server_Host = System.getProperty("ims.server", "https://www.server.example");
	private static String Server_Address = Server_Host + "/APIs/";
	
	/**
	 * Sits directly under the host rather than under /APIs/, and nothing here sends a request to
	 * it; it is only handed out by Get_Image_Path.
	 */
	private static String ProFile_Image_Path=Server_Host + "/bill/media/supplier/";
	/**
	 * Nothing in this class reassigns these endpoint fields; each method copies one into a local
	 * before calling Json. Path segments are sent exactly as spelled, including GetDelearList and
	 * GetExpence, so they must match the server's routes character for character.
	 */
	private static String Login = Server_Address + "Login/";
	private static String Dealer_Profile = Server_Address + "CustProfile/";
	private static String Edit_Dealer_Profile = Server_Address + "EditCustProfile/";
	private static String Get_Dealer_List = Server_Address + "GetDelearList/";
	private static String Get_Brand_list_Name = Server_Address + "Brand/";
	private static String Get_Thickness_list_Name = Server_Address	+ "Thickness/";
	private static String Get_Quality_list_Name = Server_Address + "Quality/";
	private static String Get_Unit_list_Name = Server_Address + "Unit/";
	private static String Get_Size_list_Name = Server_Address + "Size/";
	private static String Get_OrderList_list = Server_Address+ "OrderList/";
	private static String Get_Inventory_Stock = Server_Address	+ "GetInventoryStock/";
	private static String Create_Order_Request = Server_Address	+ "CreateORequest/";
	private static String Get_Sales_Receipt = Server_Address+ "SalesReceipt/";
	private static String DealerAutoSearch = Server_Address	+ "DealerSearch/";
	private static String CompanyAutoSearch = Server_Address+ "CompanySearch/";
	private static String BillAutoSearch = Server_Address	+ "BillSearch/";
	private static String Get_Cre_Deb_Balance = Server_Address+ "CreDebBalance/";
	private static String Get_Expence = Server_Address	+ "GetExpence/";
	private static String Get_Transaction_Det = Server_Address+ "TransactionDetails/";
	private static String Upload_Billimage = Server_Address	+ "ImageUpload/";
	private static String Save_Bill_Image = Server_Address	+ "SaveBillImage/";
	private static String VerifyAccount=Server_Address+"VerifyUser/";
	private static String Update_Password=Server_Address+"Password_Update/";
	private static String verifypassword=Server_Address+"VerifyPassword/";
	private static String GetPurchaseRegister=Server_Address+"GetPurchaseRegister/";
	private static String GetSaleRegister=Server_Address+"GetSaleRegister/";
	private static String GetPurchaseTransaction=Server_Address+"GetPurchaseTransaction/";
	private static String GetSaleIncome=Server_Address+"GetSaleIncome/";
	private static String Upload_Profile_image = Server_Address	+ "ProfileImgUpload/";
	private static String Update_Profile_Image=Server_Address+"UpdateProfileImg/";
	private static String Get_Remind=Server_Address+"GetRemind/";
	private static String Get_RemindCount=Server_Address+"GetRemindCount/";

	/**
	 * Sends "username" then "password" as form pairs; a null result comes either from a caught
	 * exception or from Json.PostExe itself, so it does not by itself say the credentials were
	 * rejected.
	 */
	public static String Login(String username, String password) {
		String JsonObject = null;
		try {
			String Url = Login;
			// The capacity matches the number of pairs added, here 2; it is only a sizing hint,
			// and adding more pairs would still work.
			List<NameValuePair> NameValuePairs = new ArrayList<NameValuePair>(2);
			NameValuePairs.add(new BasicNameValuePair("username", username));
			NameValuePairs.add(new BasicNameValuePair("password", password));
			JsonObject = Json.PostExe(Url, NameValuePairs);
		} catch (Exception e) {
			// Catching Exception covers anything Json.PostExe throws; the trace goes to standard
			// error and the caller sees only null, so the exception type is lost.
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
	}

	/**
	 * Same single "custid" key as Get_Dealer_List and Get_Order_List, but it is sent to the
	 * CustProfile endpoint.
	 */
	public static String DealerProfile(String customerid) {
		String JsonObject = null;
		try {
			String Url = Dealer_Profile;
			List<NameValuePair> NameValuePairs = new ArrayList<NameValuePair>(1);
			NameValuePairs.add(new BasicNameValuePair("custid", customerid));
			JsonObject = Json.PostExe(Url, NameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
	}
	/**
	 * All eleven pairs are added on every call, even for fields the user did not change. Every
	 * parameter is a String, so the compiler cannot catch arguments passed in the wrong order, for
	 * example street and city swapped.
	 */
	public static String EditDealerProfile(String custid,
			 String name, String email,String mobile,
			 String street,String city,
			 String state,String country,String image,String pincode,String housenumber) {
		String JsonObject = null;
		try {
			String Url = Edit_Dealer_Profile;
			List<NameValuePair> NameValuePairs = new ArrayList<NameValuePair>(11);
			NameValuePairs.add(new BasicNameValuePair("custid", custid));
			NameValuePairs.add(new BasicNameValuePair("name", name));
			NameValuePairs.add(new BasicNameValuePair("email", email));
			NameValuePairs.add(new BasicNameValuePair("mobile", mobile));
			NameValuePairs.add(new BasicNameValuePair("street", street));
			NameValuePairs.add(new BasicNameValuePair("city", city));
			NameValuePairs.add(new BasicNameValuePair("state", state));
			NameValuePairs.add(new BasicNameValuePair("country", country));
			NameValuePairs.add(new BasicNameValuePair("image", image));
			NameValuePairs.add(new BasicNameValuePair("pincode", pincode));
			NameValuePairs.add(new BasicNameValuePair("housenumber", housenumber));
			JsonObject = Json.PostExe(Url, NameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
	}

	/**
	 * Posts the customer id under "custid" to GetDelearList and returns the raw response text.
	 */
	public static String Get_Dealer_List(String CustId) {
		String JsonObject = null;
		try {
			String Url = Get_Dealer_List;
			List<NameValuePair> NameValuePairs = new ArrayList<NameValuePair>(1);
			NameValuePairs.add(new BasicNameValuePair("custid", CustId));
			JsonObject = Json.PostExe(Url, NameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
	}

	/**
	 * Takes no filter, so no pair list is built; Json.getData receives only the Brand/ URL.
	 */
	public static String Get_Brand_List() {
		String JsonObject = null;
		try {
			String Url = Get_Brand_list_Name;
			JsonObject = Json.getData(Url);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
	}

	/**
	 * Filters by brand under the key "Brandid" with a capital B, while Get_Inventory_Stock sends
	 * "brandid". Keys go out exactly as written, so each must match what its own endpoint reads.
	 */
	public static String Get_Thickness_List(String Brandid) {
		String JsonObject = null;
		try {

			String Url = Get_Thickness_list_Name;
			List<NameValuePair> NameValuePairs = new ArrayList<NameValuePair>(1);
			NameValuePairs.add(new BasicNameValuePair("Brandid", Brandid));

			JsonObject = Json.PostExe(Url, NameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
	}

	/**
	 * Parameterless lookup through Json.getData, like Get_Brand_List.
	 */
	public static String Get_Quality_List() {
		String JsonObject = null;
		try {
			String Url = Get_Quality_list_Name;
			JsonObject = Json.getData(Url);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
	}

	/**
	 * Parameterless lookup through Json.getData on the Unit/ endpoint.
	 */
	public static String Get_Unit_List() {
		String JsonObject = null;
		try {
			String Url = Get_Unit_list_Name;
			JsonObject = Json.getData(Url);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
	}

	/**
	 * Sends the chosen unit id under the key "Unitid" to the Size/ endpoint.
	 */
	public static String Get_Size_List(String Unitid) {
		String JsonObject = null;
		try {
			String Url = Get_Size_list_Name;
			List<NameValuePair> NameValuePairs = new ArrayList<NameValuePair>(1);
			NameValuePairs.add(new BasicNameValuePair("Unitid", Unitid));
			JsonObject = Json.PostExe(Url, NameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
	}

	/**
	 * Posts "custid" to OrderList/ and returns the response text or null.
	 */
	public static String Get_Order_List(String custid) {
		String JsonObject = null;
		try {

			String Url = Get_OrderList_list;
			List<NameValuePair> NameValuePairs = new ArrayList<NameValuePair>(1);
			NameValuePairs.add(new BasicNameValuePair("custid", custid));
			JsonObject = Json.PostExe(Url, NameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
	}
	

	/**
	 * Five selectors are added in the order brand, thickness, quality, unit, size. The quality id
	 * travels under "QualityM" while the others use lowercase "...id" keys, so keep each key as it
	 * is when editing.
	 */
	public static String Get_Inventory_Stock(String Brandid,
			String Thicknessid, String Qualityid, String Unitid, String Sizeid) {
		String JsonObject = null;
		try {
			String Url = Get_Inventory_Stock;
			List<NameValuePair> NameValuePairs = new ArrayList<NameValuePair>(
					5);
			NameValuePairs.add(new BasicNameValuePair("brandid", Brandid));
			NameValuePairs
					.add(new BasicNameValuePair("thicknessid", Thicknessid));
			NameValuePairs.add(new BasicNameValuePair("QualityM", Qualityid));
			NameValuePairs.add(new BasicNameValuePair("unitid", Unitid));
			NameValuePairs.add(new BasicNameValuePair("sizeid", Sizeid));
			JsonObject = Json.PostExe(Url, NameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}

		return JsonObject;

	}

	/**
	 * Single "custid" pair posted to SalesReceipt/.
	 */
	public static String Get_SalesReceipt(String custid) {
		String JsonObject = null;
		try {
			String Url = Get_Sales_Receipt;
			List<NameValuePair> NameValuePairs = new ArrayList<NameValuePair>(
					1);
			NameValuePairs.add(new BasicNameValuePair("custid", custid));
			JsonObject = Json.PostExe(Url, NameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}

		return JsonObject;
	}

	/**
	 * Eight pairs match the capacity of 8. quantitymeasure is the fourth parameter but is added
	 * after quantity, so the list order differs from the signature order. Because all eight
	 * parameters are Strings, reordering the signature would silently swap values at every call
	 * site.
	 */
	public static String Create_OrderRequest(String custid, String brandids,
			String thicknessid, String quantitymeasure, String unitid,
			String sizeid, String quantity, String remark) {
		String JsonObject = null;
		try {
			String Url = Create_Order_Request;
			List<NameValuePair> NameValuePairs = new ArrayList<NameValuePair>(
					8);
			NameValuePairs.add(new BasicNameValuePair("custid", custid));
			NameValuePairs.add(new BasicNameValuePair("brandids", brandids));
			NameValuePairs
					.add(new BasicNameValuePair("thicknessid", thicknessid));
			NameValuePairs.add(new BasicNameValuePair("unitid", unitid));
			NameValuePairs.add(new BasicNameValuePair("sizeid", sizeid));
			NameValuePairs.add(new BasicNameValuePair("quantity", quantity));
			NameValuePairs.add(new BasicNameValuePair("quantitymeasure",
					quantitymeasure));
			NameValuePairs.add(new BasicNameValuePair("remark", remark));
			JsonObject = Json.PostExe(Url, NameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
	}

	/**
	 * The search text is URL-encoded as UTF-8 before it goes into the "Value" pair, so "A&B Co"
	 * becomes "A%26B+Co". A null Search makes URLEncoder.encode throw, and the catch turns that
	 * into a null result; an empty string encodes to an empty string.
	 */
	public static String autosearch(String Search) {
		String JsonObject = null;
		try {
			String Url = DealerAutoSearch;
			List<NameValuePair> NameValuePairs = new ArrayList<NameValuePair>(
					1);
			NameValuePairs.add(new BasicNameValuePair("Value", URLEncoder
					.encode(Search, "UTF-8")));
			JsonObject = Json.PostExe(Url, NameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
	}

	/**
	 * Same encoding and "Value" key as autosearch, sent to CompanySearch/.
	 */
	public static String autosearchCompany(String Search) {
		String JsonObject = null;
		try {
			String Url = CompanyAutoSearch;
			List<NameValuePair> NameValuePairs = new ArrayList<NameValuePair>(
					1);
			NameValuePairs.add(new BasicNameValuePair("Value", URLEncoder
					.encode(Search, "UTF-8")));
			JsonObject = Json.PostExe(Url, NameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
	}

	/**
	 * Same encoding and "Value" key as autosearch, sent to BillSearch/.
	 */
	public static String autosearchBill(String Search) {
		String JsonObject = null;
		try {
			String Url = BillAutoSearch;
			List<NameValuePair> NameValuePairs = new ArrayList<NameValuePair>(
					1);
			NameValuePairs.add(new BasicNameValuePair("Value", URLEncoder
					.encode(Search, "UTF-8")));
			JsonObject = Json.PostExe(Url, NameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
	}

	/**
	 * Posts a single "id" pair to CreDebBalance/.
	 */
	public static String Get_CreDebBalance (String id){		String JsonObject = null;
		try {
		String Url = Get_Cre_Deb_Balance;
		List<NameValuePair> NameValuePairs = new ArrayList<NameValuePair>(1);
		NameValuePairs.add(new BasicNameValuePair("id", id));
		JsonObject = Json.PostExe(Url, NameValuePairs);
	} catch (Exception e) {
		e.printStackTrace();
		JsonObject = null;
	}
	return JsonObject;
	}
	

	/**
	 * Both dates are sent as the caller's strings, with no parsing and no check that fromdate
	 * comes before todate; the format is whatever the server accepts.
	 */
	public static String GetExpence(String fromdate,String todate) {
		String JsonObject = null;
		try {
			String Url = Get_Expence;
			List<NameValuePair> NameValuePairs = new ArrayList<NameValuePair>(2);
			NameValuePairs.add(new BasicNameValuePair("fromdate", fromdate));
			NameValuePairs.add(new BasicNameValuePair("todate", todate));
			JsonObject = Json.PostExe(Url, NameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
	}
	
	/**
	 * Three pairs: the id plus the same fromdate and todate keys used by GetExpence and the
	 * register methods.
	 */
	public static String Get_Transaction_Details(String id,String fromdate,String todate) {
		String JsonObject = null;
		try {
			String Url = Get_Transaction_Det;
			List<NameValuePair> NameValuePairs = new ArrayList<NameValuePair>(3);
			NameValuePairs.add(new BasicNameValuePair("id", id));
			NameValuePairs.add(new BasicNameValuePair("fromdate", fromdate));
			NameValuePairs.add(new BasicNameValuePair("todate", todate));
			JsonObject = Json.PostExe(Url, NameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
	}

	/**
	 * Responce starts as false, so an exception leaves the result false instead of null. The
	 * ImageUpload endpoint is passed as the middle argument, between imgupurl and ImageFileName.
	 */
	public static boolean UploadImage(String imgupurl,String ImageFileName)
	{ 
		
	  Boolean Responce = false;
	  try {
		String URL = Upload_Billimage;
		Responce = Json.UploadImage(imgupurl, URL, ImageFileName);
	} catch (Exception e) {
		e.printStackTrace();
	}
   
	return Responce;
	}		
	/**
	 * Posts "billNo" with a lowercase b and "ImagePath" to SaveBillImage/.
	 */
	public static String SaveBillImageDet(String BillNo,String ImagePath)
	{ 
		String JsonObject = null;
		try {
			String Url = Save_Bill_Image;
			List<NameValuePair> NameValuePairs = new ArrayList<NameValuePair>(2);
			NameValuePairs.add(new BasicNameValuePair("billNo", BillNo));
			NameValuePairs.add(new BasicNameValuePair("ImagePath", ImagePath));
			JsonObject = Json.PostExe(Url, NameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
		
	}		
	
	/**
	 * Posts "Userid" and "ImagePath" to the UpdateProfileImg/ endpoint. The method named
	 * UpdateProfileImg uses a different endpoint, ProfileImgUpload/, so the names do not line up.
	 */
	public static String UpdateProfileImagePath(String Userid,String ImagePath)
	{ 
		String JsonObject = null;
		try {
			String Url = Update_Profile_Image;
			List<NameValuePair> NameValuePairs = new ArrayList<NameValuePair>(2);
			NameValuePairs.add(new BasicNameValuePair("Userid", Userid));
			NameValuePairs.add(new BasicNameValuePair("ImagePath", ImagePath));
			JsonObject = Json.PostExe(Url, NameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
		
	}		
	
	/**
	 * Sends username, dob and phone as three pairs to VerifyUser/; the date of birth goes out in
	 * whatever string form the caller supplies.
	 */
	public static String VerifyUser(String username,String dob,String phone) {
		String JsonObject = null;
		try {
			String Url = VerifyAccount;
			List<NameValuePair> NameValuePairs = new ArrayList<NameValuePair>(3);
			NameValuePairs.add(new BasicNameValuePair("username", username));
			NameValuePairs.add(new BasicNameValuePair("dob", dob));
			NameValuePairs.add(new BasicNameValuePair("phone", phone));
			JsonObject = Json.PostExe(Url, NameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
	}
	
	/**
	 * Uses the same two keys as VerifyPassword but goes to Password_Update/, so mixing up the two
	 * methods would change the password instead of checking it.
	 */
	public static String UpdatePassword(String username,String Password) {
		String JsonObject = null;
		try {
			String Url = Update_Password;
			List<NameValuePair> NameValuePairs = new ArrayList<NameValuePair>(2);
			NameValuePairs.add(new BasicNameValuePair("username", username));
			NameValuePairs.add(new BasicNameValuePair("password", Password));
			JsonObject = Json.PostExe(Url, NameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
	}
	
	/**
	 * Posts "username" and "password" to VerifyPassword/ and returns the server's text or null.
	 */
	public static String VerifyPassword(String username,String Password) {
		String JsonObject = null;
		try {
			String Url = verifypassword;
			List<NameValuePair> NameValuePairs = new ArrayList<NameValuePair>(2);
			NameValuePairs.add(new BasicNameValuePair("username", username));
			NameValuePairs.add(new BasicNameValuePair("password", Password));
			JsonObject = Json.PostExe(Url, NameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
	}
	
	
	/**
	 * Posts the date range to GetPurchaseRegister/.
	 */
	public static String Get_Purchase_Register(String fromdate,String todate) {
		String JsonObject = null;
		try {
			String Url =GetPurchaseRegister;
			List<NameValuePair> NameValuePairs = new ArrayList<NameValuePair>(2);
			NameValuePairs.add(new BasicNameValuePair("fromdate", fromdate));
			NameValuePairs.add(new BasicNameValuePair("todate", todate));
			JsonObject = Json.PostExe(Url, NameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
	}
	/**
	 * Same keys as Get_Purchase_Register, sent to GetSaleRegister/.
	 */
	public static String Get_Sale_Register(String fromdate,String todate) {
		String JsonObject = null;
		try {
			String Url =GetSaleRegister;
			List<NameValuePair> NameValuePairs = new ArrayList<NameValuePair>(2);
			NameValuePairs.add(new BasicNameValuePair("fromdate", fromdate));
			NameValuePairs.add(new BasicNameValuePair("todate", todate));
			JsonObject = Json.PostExe(Url, NameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
	}
	
	/**
	 * Parameterless lookup through Json.getData.
	 */
	public static String Get_Purchase_Transaction() {
		String JsonObject = null;
		try {
			String Url =GetPurchaseTransaction;
			JsonObject = Json.getData(Url);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
	}
	/**
	 * Parameterless lookup through Json.getData on GetSaleIncome/.
	 */
	public static String Get_Sale_Income() {
		String JsonObject = null;
		try {
			String Url =GetSaleIncome;
			JsonObject = Json.getData(Url);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
	}
	/**
	 * Returns the stored base string without contacting the server; callers append an image file
	 * name to it themselves.
	 */
	public static String Get_Image_Path()
	{
		return ProFile_Image_Path;
	}
	
	
	/**
	 * Uploads through the ProfileImgUpload/ endpoint, not UpdateProfileImg/. Like UploadImage, it
	 * returns false when an exception is caught.
	 */
	public static boolean UpdateProfileImg(String imgupurl,String ImageFileName)
	{ 
		
	  Boolean Responce = false;
	  try {
		String URL = Upload_Profile_image;
		Responce = Json.UploadImage(imgupurl, URL, ImageFileName);
	} catch (Exception e) {
		e.printStackTrace();
	}
  
	return Responce;
	}		
	/**
	 * Parameterless lookup through Json.getData on GetRemind/.
	 */
	public static String Get_Remind()
	{
		String JsonObject = null;
		try {
			String Url = Get_Remind;
			JsonObject = Json.getData(Url);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
		
	}
	

	/**
	 * Parameterless lookup on GetRemindCount/; the count comes back as response text, and parsing
	 * it is left to the caller.
	 */
	public static String Get_RemindCount()
	{
		String JsonObject = null;
		try {
			String Url = Get_RemindCount;
			JsonObject = Json.getData(Url);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject = null;
		}
		return JsonObject;
		
	}
	
}
