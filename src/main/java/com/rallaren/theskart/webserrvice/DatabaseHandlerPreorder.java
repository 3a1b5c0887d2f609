/*
 * Keeps a local pre-order cart in one SQLite table, one row per added product, with every price
 * and quantity stored as text. AddToCart writes rows, and updateoneQantityAndPrice and the delete
 * methods change or remove them. The readers return the rows as maps (getServices), as a compact
 * JSON array (getOrderList), as sums of price or quantity, as a row count, or as an existence
 * flag. Each method gets its database from the SQLiteOpenHelper base, so the table is created or
 * rebuilt on the first call that opens it.
 */
package com.rallaren.theskart.webserrvice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public method takes and returns plain strings or ints, and the numeric meaning of a column
 * is applied only when getTotalAmount, getTotalQuantity or getTotalItemQuantity parse it.
 */
public class DatabaseHandlerPreorder extends SQLiteOpenHelper{

	/**
	 * Built from the same Context as the helper in the constructor.
	 */
	ProfileSessionManager profSession;


	// All Static variables
	// Database Version
	public static final int DATABASE_VERSION = 3;

	// Database Name
	public static final String DATABASE_NAME = "preorder";

	// Pre-order table name
	public static final String TableNameCartList = "preorderTable";

	// Pre-order Table Columns names
	public static final String KEY_ID = "id";
	public static final String KEY_NAME = "name";
	/**
	 * Autoincrement primary key of each row. It is the only column that is unique per row; itemid
	 * can repeat when the same product is added twice.
	 */
	public static final String Key_autoId = "outoid";
	public static final String Key_ItemId = "itemid";

	public static final String Key_ItemName = "itemname";
	public static final String Key_TotalItemPrice = "totalprice";
	public static final String Key_ActualItemPrice = "actualprice";
	/**
	 * Filled from AddToCart's productUnit argument.
	 */
	public static final String Key_product_unit_price = "product_unit_price";
	public static final String Key_itemQty = "quantity";


	public static final String Key_ItemDescription = "item_description";
	public static final String Key_ItemImage = "item_image";
	public static final String Key_Other = "other";
	public static final String Key_TotalSpecialPrice = "specialprice";
	/**
	 * Filled from AddToCart's productOfferDesc argument rather than from a price.
	 */
	public static final String Key_ActualSpecialPrice = "actualspecialprice";
	public static final String Key_categoryId = "categoryid";
	public static final String Key_CategroyName = "categoryname";
	public static final String Key_ItemBrand = "itembrand";
	public static final String Key_product_type = "product_type";


	/**
	 * SQLiteOpenHelper does not open the file here; onCreate or onUpgrade runs on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public DatabaseHandlerPreorder(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		profSession = new ProfileSessionManager(context);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// itemid has INTEGER affinity, so numeric text such as "42" is stored as an integer and
		// read back by getString as "42". Every other value column is TEXT, which is why the
		// totals methods must parse it. Every column that the read methods look up with
		// getColumnIndexOrThrow has to stay in this statement, or those lookups throw
		// IllegalArgumentException.
		String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TableNameCartList + "(" +
				Key_autoId + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ Key_ItemId + " INTEGER, "
				+ Key_ItemName + " TEXT," + Key_TotalItemPrice + " TEXT,"



				+ Key_itemQty + " TEXT," + Key_ActualItemPrice + " TEXT,"
				+ Key_ItemDescription + " TEXT," + Key_ItemImage + " TEXT," + Key_TotalSpecialPrice + " TEXT," + Key_ActualSpecialPrice + " TEXT," + Key_Other + " TEXT," + Key_categoryId + " TEXT," + Key_CategroyName + " TEXT," + Key_ItemBrand + " TEXT," + Key_product_type + " TEXT," + Key_product_unit_price + " TEXT" + ")";

				System.out.println("Table Created "+CREATE_CONTACTS_TABLE);
		db.execSQL(CREATE_CONTACTS_TABLE);

	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TableNameCartList);

		// Create tables again
		onCreate(db);
	}

	/**
	 * Inserts an item into the pre-order table
	 * */
	public String AddToCart(String productId, String productName, String productBrand,
							String productPrice, String productActualStrikeOutPrice,
							String productUnit,
							String productStrikeOutPrice,
							String productOfferDesc,
							String productDesc,
							String productType,
							String productImage,
							String itemQanTy, String itemCatId, String itemCatName) {

		// The helper may run onCreate or onUpgrade inside this call, before the try block starts.
		SQLiteDatabase db = this.getWritableDatabase();
		try {

			ContentValues values = new ContentValues();

			// The argument-to-column mapping is not one-to-one by name; for example
			// productActualStrikeOutPrice goes to actualprice, productStrikeOutPrice to
			// specialprice and productOfferDesc to actualspecialprice. Readers must use these
			// column keys, not the parameter names.
			values.put(Key_ItemId, productId);
			values.put(Key_ItemName, productName);

			values.put(Key_ItemBrand, productBrand);

			values.put(Key_TotalItemPrice, productPrice);
			values.put(Key_ActualItemPrice, productActualStrikeOutPrice);

			values.put(Key_product_unit_price, productUnit);
			values.put(Key_TotalSpecialPrice, productStrikeOutPrice);

			values.put(Key_ActualSpecialPrice, productOfferDesc);
			values.put(Key_ItemDescription, productDesc);
			values.put(Key_product_type, productType);

			values.put(Key_ItemImage, productImage);
			values.put(Key_itemQty, itemQanTy);
			values.put(Key_categoryId, itemCatId);

			values.put(Key_CategroyName, itemCatName);


			// Inserting Row
			db.insert(TableNameCartList, null, values);
			// SQLiteDatabase.insert reports a rejected row through its return value instead of
			// throwing, and that value is not read. So "1" means only that no exception escaped,
			// while "0" means something in the block threw.
			db.close(); // Closing database connection
			return "1";
		} catch (Exception e) {
			return "0";
		}

	}

	/**
	 * Retrieving all pre-order items from database
	 * */
	public ArrayList<HashMap<String, String>> getServices() {
		// The rows are returned through widgetList below; this array is not filled or returned.
		JSONArray ItemJsonArr = new JSONArray();

		ArrayList<HashMap<String, String>> widgetList = new ArrayList<HashMap<String, String>>();
		String selectQuery = "Select * from " + TableNameCartList;


		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);
		// Move to first row
		if (cursor.moveToFirst()) {
			do {

				HashMap<String, String> item = new HashMap<String, String>();
				// Each map is keyed by the column-name constants, so callers look values up with
				// keys like Key_ItemId. A column that is NULL in the row, such as one AddToCart
				// never sets, comes back as a null value.
				String ItemId = cursor.getString(cursor.getColumnIndexOrThrow(Key_ItemId));

				String	Autoid =cursor.getString(
						cursor.getColumnIndexOrThrow(Key_autoId));

				String ItemName = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_ItemName));
				String ItemPrice = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_TotalItemPrice));
				String ActualItemPrice = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_ActualItemPrice));


				String ItemQuantity = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_itemQty));


				String ItemDesc = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_ItemDescription));
				String ItemImage= cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_ItemImage));
				String ItemOther = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_Other));

				String ItemSpecialPrice= cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_TotalSpecialPrice));
				String ItemActualSpecialPrice= cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_ActualSpecialPrice));

				String ItemCategoryId = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_categoryId));

				String ItemCategoryName = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_CategroyName));

				String productBrand= cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_ItemBrand));

				String product_unit_price = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_product_unit_price));

				String product_type = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_product_type));

				item.put(Key_ItemId, ItemId);
				item.put(Key_autoId, Autoid);
				item.put(Key_ItemName, ItemName);
				item.put(Key_TotalItemPrice, ItemPrice);
				item.put(Key_ActualItemPrice, ActualItemPrice);
				item.put(Key_itemQty, ItemQuantity);
				item.put(Key_ItemDescription, ItemDesc);
				item.put(Key_ItemImage, ItemImage);
				item.put(Key_Other, ItemOther);
				item.put(Key_TotalSpecialPrice, ItemSpecialPrice);
				item.put(Key_ActualSpecialPrice, ItemActualSpecialPrice);
				item.put(Key_categoryId, ItemCategoryId);
				item.put(Key_CategroyName, ItemCategoryName);
				item.put(Key_ItemBrand, productBrand);
				item.put(Key_product_unit_price, product_unit_price);
				item.put(Key_product_type, product_type);

				// Adding item to list
				widgetList.add(item);

			} while (cursor.moveToNext());
		}
		cursor.close();
		// Unlike most other readers, this one leaves the database open after closing the cursor.
		System.out.println("getArraylist "+widgetList.toString());
		return widgetList;
	}

	/**
	 * Builds the order payload: one JSON object per row with only productid, productqty and
	 * totalprice. For example, two rows give
	 * [{"productid":"5","productqty":"2","totalprice":"40"}, {...}]; an empty table gives [].
	 */
	public JSONArray getOrderList() {
		JSONArray ItemJsonArr = new JSONArray();
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "Select * from " + TableNameCartList;

		Cursor cursor = db.rawQuery(selectQuery, null);
		// Move to first row
		if (cursor.moveToFirst()) {
			do {

				JSONObject item = new JSONObject();
				String ItemId = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_ItemId));

				String	Autoid =cursor.getString(
						cursor.getColumnIndexOrThrow(Key_autoId));

				String ItemName = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_ItemName));
				String ItemPrice = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_TotalItemPrice));
				String ActualItemPrice = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_ActualItemPrice));


				String ItemQuantity = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_itemQty));


				String ItemDesc = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_ItemDescription));
				String ItemImage= cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_ItemImage));
				String ItemOther = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_Other));

				String ItemSpecialPrice= cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_TotalSpecialPrice));
				String ItemActualSpecialPrice= cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_ActualSpecialPrice));

				String ItemCategoryId = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_categoryId));

				String ItemCategoryName = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_CategroyName));

				String productBrand= cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_ItemBrand));

				String product_unit_price = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_product_unit_price));

				String product_type = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_product_type));

				// A JSONException is printed and the object is still appended, so one bad row
				// yields an object with the keys put before the failure rather than aborting the
				// whole list.
				try {
					item.put("productid", ItemId);
					item.put("productqty", ItemQuantity);
					item.put("totalprice", ItemPrice);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ItemJsonArr.put(item);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		System.out.println("ItemJsonArr "+ItemJsonArr.toString());
		return ItemJsonArr;
	}

	/**
	 * Sums the totalprice text of every row. Rows "120.5" and "30" give "150.5", and an empty
	 * table gives "0.0". A null or non-numeric price makes Double.parseDouble throw, which is not
	 * caught here.
	 */
	public String getTotalAmount() {

		double Total=0.0;
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "Select * from " + TableNameCartList;

		Cursor cursor = db.rawQuery(selectQuery, null);
		// Move to first row
		if (cursor.moveToFirst()) {
			do {

				String ItemPrice = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_TotalItemPrice));

				String ItemSpecialPrice= cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_TotalSpecialPrice));

				String ItemCategoryId = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_categoryId));


				// Only totalprice feeds the sum; the special price and category read above do not
				// affect the result.
				Total = Total+Double.parseDouble(ItemPrice);

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		System.out.println("ItemJsonArr "+String.valueOf(Total));
		return String.valueOf(Total);
	}

	/**
	 * Sums the quantity column over all rows, so rows with quantities "2" and "3" give "5", and an
	 * empty table gives "0". A decimal such as "1.5", a null, or any non-integer text throws from
	 * Integer.parseInt.
	 */
	public String getTotalQuantity() {

		int  Total=0;
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "Select * from " + TableNameCartList;

		Cursor cursor = db.rawQuery(selectQuery, null);
		// Move to first row
		if (cursor.moveToFirst()) {
			do {

				String ItemPrice = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_itemQty));

				String ItemValuPrice = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_TotalItemPrice));

				String ItemSpecialPrice= cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_TotalSpecialPrice));

				String ItemCategoryId = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_categoryId));


				// The local name says price, but it holds the quantity column.
				Total = Total+Integer.parseInt(ItemPrice);

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		System.out.println("ItemJsonArr "+String.valueOf(Total));
		return String.valueOf(Total);
	}

	/**
	 * Same summation as getTotalQuantity, restricted to rows whose itemid equals the argument.
	 * Because AddToCart can insert the same product more than once, two rows for item "7" with
	 * quantities "1" and "4" give "5". An unknown id gives "0".
	 */
	public String getTotalItemQuantity(String itemID) {

		String select = "Select * from " + TableNameCartList + " where itemid = ?";
		int  Total=0;
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = select;

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(itemID)});
		// Move to first row
		if (cursor.moveToFirst()) {
			do {

				String ItemPrice = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_itemQty));

				String ItemValuPrice = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_TotalItemPrice));

				String ItemSpecialPrice= cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_TotalSpecialPrice));

				String ItemCategoryId = cursor
						.getString(cursor
								.getColumnIndexOrThrow(Key_categoryId));


				Total = Total+Integer.parseInt(ItemPrice);

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		System.out.println("ItemJsonArr "+String.valueOf(Total));
		return String.valueOf(Total);
	}

	/**
	 * Removes every row whose categoryid equals CatId, as text, and leaves other categories
	 * untouched. No match deletes nothing and raises no error.
	 */
	public void DeleteAllService(String CatId)
	{
		SQLiteDatabase db = this.getWritableDatabase();


		String deleteq="delete from "+ TableNameCartList+" where categoryid = ?";

		db.execSQL(deleteq, new Object[]{CatId});

		db.close();
	}

	/**
	 * Empties the table but keeps it, so later inserts keep working without recreating the schema.
	 */
	public void DeleteAllServiceAllRest()
	{
		SQLiteDatabase db = this.getWritableDatabase();


		String deleteq="delete from "+ TableNameCartList;

		db.execSQL(deleteq);

		db.close();
	}

	/**
	 * Used to Delete single record by its item id
	 * */
	public int DeleteOneService(String itemId) {
		int status = 0;
		String select = "delete from " + TableNameCartList
				+ " where itemid = ?";

		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.execSQL(select, new Object[]{itemId});
			status = 1;
			db.close();
		} catch (Exception e) {
			status = 0;

		}
		return status;
	}

	// Updating quantity and total price of an item in a category.
	public void updateoneQantityAndPrice(String ItemId, String ItemQty, String ItemPrice, String ItemCatId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(Key_itemQty, ItemQty);
		cv.put(Key_TotalItemPrice, ItemPrice);

		// Both conditions are needed because the same itemid may sit under more than one category;
		// matching on itemid alone would update all of them.
		String where = Key_ItemId + "=? And " + Key_categoryId + "=?";

		db.update(TableNameCartList, cv, where, new String[]{ItemId, ItemCatId});
		System.out.println("Price updated MenuId "+ItemId+" Qty "+ItemQty+"Price "+ItemPrice);
		db.close();
	}

	/**
	 * Used to get count of record in table
	 * */
	public String getTotalCartItem() {

		int count = 0;
		String selectQuery = "Select * from " + TableNameCartList;


		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);
		count = cursor.getCount();
		cursor.close();

		return String.valueOf(count);
	}

	/*Used to Check Whether Item Exist in database table or not*/
	public int CheckExistItemOrNot(String ItemId) {

		String selectQuery = "Select * from " + TableNameCartList
				+ " where itemid = ?";

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(ItemId)});
		int status = 0;
		// getCount is used instead of moveToFirst; a zero count takes the early return, and the
		// cursor is closed on both paths.
		if (cursor.getCount() <= 0) {
			cursor.close();
			return 0;
		} else {
			status = 1;
		}

		cursor.close();
		return status;
	}




}
