/*
 * Keeps a local SQLite store for a shopping app. It holds catalogue tables (sections, categories,
 * items), delivery time slots, notifications, a plain cart, a subscription cart and named
 * favourite lists. The Insert* methods take server JSON arrays, clear the target table and then
 * insert or update each row by its server id. The get* methods read rows back as lists of string
 * maps or as JSON arrays. Cart totals and counts are computed by scanning every cart row in Java.
 * The column-name constants also serve as the keys of every returned map, and onUpgrade drops all
 * tables and rebuilds them, so a version change wipes carts, favourites and notifications along
 * with the catalogue.
 */
package com.rallaren.theskart.webserrvice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.StrictMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method reaches the database through getReadableDatabase or getWritableDatabase of
 * SQLiteOpenHelper, so all calls on one instance share the connection that the helper opens and
 * caches.
 */
public class DatabaseHandlershivgrocery extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops
     * every table and recreates it empty, including the user's carts and favourites.
     */
    public static final int DATABASE_VERSION = 3;
    /**
     * File name of the database inside the app's database directory; a new name would start a
     * separate, empty database.
     */
    public static final String DATABASE_NAME = "ormid_india_retailcustomer";
    public static final String Tableitem = "tableitem";
    public static final String TableNotification = "tablenotification";
    public static final String Tablecart_sub = "tablecart_sub";
    public static final String Tablecart = "tablecart";
    public static final String TableFav = "tablefav";
    public static final String TableFavitem = "tablefavitem";

    public static final String Tablecategory = "tablecategory";

    public static final String Tablesection = "section";
    public static final String Tabletimeslot = "tabletimeslot";


    /**
     * Autoincrement primary key present in every table; in TableFav it also serves as the list id
     * that tablefavitem rows store in favcartid.
     */
    public static final String Key_colid = "colid";


    public static final String Key_category_id = "category_id";
    public static final String Key_category_title = "category_title";
    public static final String Key_categoryimage = "categoryimage";
    public static final String Key_serialno = "serialno";
    public static final String Key_category_status = "category_status";
    public static final String Key_category_date = "category_date";

    /**
     * Shared column name: INTEGER in the section table, TEXT in the category, item and cart
     * tables, so lookups on those tables compare it as text.
     */
    public static final String Key_section_id = "section_id";
    public static final String Key_section_title = "section_title";
    public static final String Key_sectionimage = "sectionimage";
    public static final String Key_sectionstatus = "sectionstatus";
    public static final String Key_noofplace = "noofplace";
    public static final String Key_section_description = "section_description";

    public static final String Key_timeslotid = "timeslotid";
    public static final String Key_starttime = "starttime";
    public static final String Key_endtime = "endtime";
    public static final String Key_timeslot = "timeslot";
    public static final String Key_dateslot = "dateslot";

    public static final String Key_item_id = "item_id";
    public static final String Key_item_name = "item_name";
    public static final String Key_item_image = "item_image";
    public static final String Key_mrp = "mrp";
    public static final String Key_sellingprice = "sellingprice";
    public static final String Key_qtyunit = "qtyunit";
    /**
     * The constant name differs from the column it names, "itemqty"; cart maps returned by
     * getItemCart and getItemCart_Sub use "itemqty" as the quantity key.
     */
    public static final String Key_qty = "itemqty";
    /**
     * Filled only by InsertItems, as text computed from mrp and sellingprice, and read back by the
     * item queries and the range filter in getItemDiscount.
     */
    public static final String Key_discountpercent = "discountpercent";
    public static final String Key_itemlist = "itemlist";



    /**
     * Holds JSON array text; InsertItems writes "[]" when the server object has no quantitylist
     * key.
     */
    public static final String Key_quantitylist = "quantitylist";

    public static final String Key_item_status = "item_status";
    public static final String Key_remark = "remark";
    /**
     * getHomeOffer selects only item rows whose value here compares equal to 1.
     */
    public static final String Key_home_offer = "home_offer";
    public static final String Key_best_offer = "best_offer";

    public static final String Key_features = "features";

    public static final String Key_is_subscription = "is_subscription";
    /**
     * Multiplied into each row's total by getTotalAmount_sub, so it must parse as a number for
     * every subscription cart row.
     */
    public static final String Key_number_of_days = "number_of_days";


    public static final String Key_nottitle = "not_title";
    public static final String Key_notmessage = "not_message";
    /**
     * Written as the text "false" on insert and set to "true" when getNotification lists the row;
     * getTotalnotunread counts the "false" rows.
     */
    public static final String Key_notstatus = "not_status";
    public static final String Key_nottype = "not_type";
    public static final String Key_notimage = "not_image";

    /**
     * Holds the colid of the owning TableFav row, which links favourite items to their list.
     */
    public static final String Key_favcartid = "favcartid";
    public static final String Key_favcartname = "favcartname";

    public static final String Key_selectstatus = "selectstatus";

    public static final String Key_sectionslider = "sectionslider";



    public DatabaseHandlershivgrocery(Context context) {
        // No database is opened here; SQLiteOpenHelper opens it on the first get*Database call,
        // and that first open is when onCreate or onUpgrade runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Applies a policy permitting disk writes, then restores the previous policy.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.getThreadPolicy();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(oldPolicy).permitDiskWrites().build());
        StrictMode.setThreadPolicy(oldPolicy);
    }

    /**
     * Runs once, when the database file does not yet exist. None of the tables declares a unique
     * constraint on its server id, so each table holds one row per id only because the insert
     * methods check for an existing row first.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // section_id is declared INTEGER here, so SQLite integer affinity stores numeric text from
        // the server as integers.
        String CREATE_SECTION_TABLE = "CREATE TABLE " + Tablesection + "("
                + Key_colid + " INTEGER PRIMARY KEY   AUTOINCREMENT, "
                + Key_section_id + " INTEGER," + Key_section_title + " TEXT," + Key_sectionimage + " TEXT," + Key_sectionstatus + " TEXT," + Key_noofplace + " TEXT," + Key_section_description + " TEXT)";
        db.execSQL(CREATE_SECTION_TABLE);

        // section_id is TEXT here, so getCategoryBySection matches it against the section id as a
        // string.
        String CREATE_cATEGORY_TABLE = "CREATE TABLE " + Tablecategory + "("
                + Key_colid + " INTEGER PRIMARY KEY   AUTOINCREMENT, "
                + Key_category_id + " INTEGER, " + Key_section_id + " TEXT," + Key_category_title + " TEXT," + Key_categoryimage + " TEXT," + Key_serialno + " TEXT," + Key_category_status + " TEXT)";
        db.execSQL(CREATE_cATEGORY_TABLE);
        // starttime and endtime are INTEGER so that the >= filter in gettimeslot compares numbers
        // rather than text.
        String CREATE_Timeslot_TABLE = "CREATE TABLE " + Tabletimeslot + "("
                + Key_colid + " INTEGER PRIMARY KEY   AUTOINCREMENT, "
                + Key_timeslotid + " INTEGER, " + Key_starttime + " INTEGER, " + Key_endtime + " INTEGER, " + Key_timeslot + " TEXT," + Key_dateslot + " TEXT)";
        db.execSQL(CREATE_Timeslot_TABLE);




        // Prices are stored as TEXT; discountpercent is not sent by the server but derived in
        // InsertItems from mrp and sellingprice.
        String CREATE_ITEM_TABLE = "CREATE TABLE " + Tableitem + "("
                + Key_colid + " INTEGER PRIMARY KEY   AUTOINCREMENT, "
                + Key_item_id + " INTEGER, " + Key_item_name + " TEXT," + Key_item_image + " TEXT," + Key_section_id + " TEXT," + Key_category_id + " TEXT," + Key_mrp + " TEXT," + Key_sellingprice + " TEXT," + Key_qtyunit + " TEXT," + Key_discountpercent + " TEXT," + Key_item_status + " TEXT," + Key_quantitylist + " TEXT," + Key_home_offer + " TEXT," + Key_features + " TEXT," + Key_remark + " TEXT)";
        db.execSQL(CREATE_ITEM_TABLE);

        // No column is unique; duplicate notifications are kept out only by CheckExistnot, which
        // matches on the message text.
        String CREATE_NOT_TABLE = "CREATE TABLE " + TableNotification + "("
                + Key_colid + " INTEGER PRIMARY KEY   AUTOINCREMENT, "
                + Key_nottitle + " TEXT," + Key_notmessage + " TEXT," + Key_notimage + " TEXT," + Key_notstatus + " TEXT," + Key_nottype + " TEXT)";
        db.execSQL(CREATE_NOT_TABLE);

        // Plain cart with one row per item_id, kept that way by InsertItemCartgrocery; the
        // quantity goes in the itemqty column.
        String CREATE_ITEMCART_TABLE = "CREATE TABLE " + Tablecart + "("
                + Key_colid + " INTEGER PRIMARY KEY   AUTOINCREMENT, "
                + Key_item_id + " INTEGER, " + Key_item_name + " TEXT," + Key_item_image + " TEXT," + Key_section_id + " TEXT," + Key_category_id + " TEXT," + Key_mrp + " TEXT," + Key_sellingprice + " TEXT," + Key_qtyunit + " TEXT," + Key_qty + " TEXT," + Key_item_status + " TEXT," + Key_remark + " TEXT)";
        db.execSQL(CREATE_ITEMCART_TABLE);


        // Subscription cart: the plain cart's columns plus is_subscription and number_of_days,
        // which getTotalAmount_sub multiplies into the total.
        String CREATE_ITEMCART_sub_TABLE = "CREATE TABLE " + Tablecart_sub + "("
                + Key_colid + " INTEGER PRIMARY KEY   AUTOINCREMENT, "
                + Key_item_id + " INTEGER, " + Key_item_name + " TEXT," + Key_item_image + " TEXT," + Key_section_id + " TEXT," + Key_category_id + " TEXT," + Key_mrp + " TEXT," + Key_sellingprice + " TEXT," + Key_is_subscription + " TEXT," + Key_number_of_days + " TEXT," + Key_qtyunit + " TEXT," + Key_qty + " TEXT," + Key_item_status + " TEXT," + Key_remark + " TEXT)";
        db.execSQL(CREATE_ITEMCART_sub_TABLE);


        // Each row is one named favourite list, and its colid is the list id.
        String CREATE_FAV_TABLE = "CREATE TABLE " + TableFav + "("
                + Key_colid + " INTEGER PRIMARY KEY   AUTOINCREMENT, "
                + Key_favcartname + " TEXT)";
        db.execSQL(CREATE_FAV_TABLE);

        // item_id is TEXT here, unlike in the item and cart tables; rows belong to a list through
        // favcartid.
        String CREATE_FAV_item = "CREATE TABLE " + TableFavitem + "("
                + Key_colid + " INTEGER PRIMARY KEY   AUTOINCREMENT, "
                + Key_favcartid + " INTEGER, " + Key_favcartname + " TEXT," + Key_item_id + " TEXT," + Key_qtyunit + " TEXT," + Key_item_image + " TEXT," + Key_item_name + " TEXT)";
        db.execSQL(CREATE_FAV_item);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + Tablecart);
        db.execSQL("DROP TABLE IF EXISTS " + Tablecart_sub);
        db.execSQL("DROP TABLE IF EXISTS " + Tableitem);
        db.execSQL("DROP TABLE IF EXISTS " + Tablecategory);
        db.execSQL("DROP TABLE IF EXISTS " + Tablesection);
        db.execSQL("DROP TABLE IF EXISTS " + TableNotification);
        db.execSQL("DROP TABLE IF EXISTS " + TableFav);
        db.execSQL("DROP TABLE IF EXISTS " + TableFavitem);
        db.execSQL("DROP TABLE IF EXISTS " + Tabletimeslot);



        // Recreates the empty tables so the helper can hand back a usable database after the
        // drops.
        onCreate(db);
    }

    /**
     * Returns 1 when at least one notification row has exactly this message, otherwise 0. A null
     * msg becomes the text "null" through String.valueOf and is matched literally.
     */
    public int CheckExistnot(String msg) {
        String selectQuery = "Select * from " + TableNotification
                + " where "
                + Key_notmessage + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(msg)});

        if (cursor.getCount() <= 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return 1;
    }
    /**
     * Returns 1 if a favourite list with exactly this name exists, otherwise 0; CreateFavCart uses
     * it to keep list names unique.
     */
    public int CheckExistfav(String fav_name) {
        String selectQuery = "Select * from " + TableFav
                + " where "
                + Key_favcartname + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(fav_name)});

        if (cursor.getCount() <= 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return 1;
    }

    /**
     * Returns 1 only when the given list already contains the given item; both values are bound as
     * text, so "5" and "05" are different ids.
     */
    public int CheckExistfavItem(String fav_id, String item_id) {
        String selectQuery = "Select * from " + TableFavitem
                + " where "
                + Key_favcartid + " = ? and " + Key_item_id + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(fav_id), String.valueOf(item_id)});

        if (cursor.getCount() <= 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return 1;
    }

    /**
     * Like CheckExistfavItem but across all lists: returns 1 if the item appears in any favourite
     * list.
     */
    public int CheckExistfavItem2(String item_id) {
        String selectQuery = "Select * from " + TableFavitem
                + " where "
                + Key_item_id + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(item_id)});

        if (cursor.getCount() <= 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return 1;
    }

    /**
     * Replaces the time slot table with the given array and returns "1" on success or "0" on any
     * exception. Rows are written one by one without a transaction, so a failure part-way leaves
     * the rows written before it.
     */
    public String Inserttimeslot(JSONArray array) {

        String msg = "";
        JSONObject jsonObject;
        SQLiteDatabase database = this.getWritableDatabase();
        // Clearing first means CheckExisttimeslot below only finds ids repeated within this same
        // array, and a later duplicate then overwrites the earlier row.
        DeleteAllServiceTabelWisegrocery(Tabletimeslot);

        try {
            for (int k = 0; k < array.length(); k++) {
                jsonObject = array.getJSONObject(k);

                ContentValues values = new ContentValues();

                values.put(Key_timeslot, jsonObject.getString("time_slot").replaceAll("'","'"));
                // The server array carries no date, so every slot is stored with an empty
                // dateslot.
                values.put(Key_dateslot, "");
                // timestart and timeend must be integer text; anything else throws
                // NumberFormatException, which lands in the catch and makes the method return "0".
                values.put(Key_starttime, Integer.parseInt(jsonObject.getString("timestart")));
                values.put(Key_endtime, Integer.parseInt(jsonObject.getString("timeend")));
                values.put(Key_timeslotid, jsonObject.getString("timeslotid"));

                int Status = 0;
                Status = CheckExisttimeslot(jsonObject.getString("timeslotid"));

                // Insert when the id is new, otherwise overwrite the existing row in place, so
                // each timeslotid keeps a single row.
                if (Status == 0) {
                    database.insert(Tabletimeslot, null, values);
                } else {
                    database.update(Tabletimeslot, values, Key_timeslotid
                            + "=?", new String[]{String.valueOf(jsonObject.getString("timeslotid"))});
                }
            }

            msg = "1";
        } catch (Exception ee) {
            msg = "0";
            return msg;
        }
        // Closing the shared connection is harmless to later calls, because getReadableDatabase
        // and getWritableDatabase reopen a closed database.
        database.close();
        return msg;

    }


    /**
     * Stores one incoming notification as unread unless a row with the same message already
     * exists. It returns "1" whether or not a row was added, and "0" if an exception occurs, for
     * example a null title, message or image.
     */
    public String InsertNotificaiton(String title, String message, String image, String type) {

        String msg = "";
        SQLiteDatabase database = this.getWritableDatabase();

        try {


            ContentValues values = new ContentValues();


            values.put(Key_nottitle, title.replaceAll("'","'"));
            values.put(Key_notmessage, message.replaceAll("'","'"));
            values.put(Key_notimage, image.replaceAll("'","'"));
            values.put(Key_nottype, type);
            values.put(Key_notstatus, "false");


            int Status = 0;
            // The duplicate check uses the message only, so two notifications with different
            // titles but the same message keep just the first.
            Status = CheckExistnot(message);

            if (Status == 0) {
                database.insert(TableNotification, null, values);
            }
            msg = "1";
        } catch (Exception ee) {
            msg = "0";
            return msg;
        }
        database.close();
        return msg;

    }

    /**
     * Adds a favourite list unless the name is already taken. It returns "1" in both cases and "0"
     * on an exception such as a null name.
     */
    public String CreateFavCart(String fav_name) {

        String msg = "";

        SQLiteDatabase database = this.getWritableDatabase();

        try {

            int Status = 0;
            Status = CheckExistfav(fav_name);

            if (Status == 0) {
                ContentValues values = new ContentValues();
                values.put(Key_favcartname, fav_name.replaceAll("'","'"));
                database.insert(TableFav, null, values);
            }
            msg = "1";
        } catch (Exception ee) {
            msg = "0";
            return msg;
        }
        database.close();
        return msg;

    }

    /**
     * Adds an item to a favourite list unless the pair is already present, and returns a
     * user-facing message. If an exception occurs the message stays "" because the catch does
     * nothing.
     */
    public String ItemtoFavCart(String fav_id, String item_id, String item_name, String image, String qtyunit) {

        String msg = "";

        SQLiteDatabase database = this.getWritableDatabase();

        try {


            int Status = 0;
            Status = CheckExistfavItem(fav_id, item_id);

            if (Status == 0) {
                ContentValues values = new ContentValues();
                values.put(Key_favcartid, fav_id);
                values.put(Key_item_id, item_id);
                values.put(Key_item_image, image);
                values.put(Key_qtyunit, qtyunit);
                values.put(Key_item_name, item_name.replaceAll("'","'"));
                database.insert(TableFavitem, null, values);
                msg = "Item Added successfully";
            } else {
                msg = "Item Allready Exist";
            }
            database.close();
        } catch (Exception ee) {

        }

        return msg;

    }

    /**
     * Sets the read flag of one notification, matched by colid; a rowid that matches nothing
     * changes no rows.
     */
    public void updatNot(String rowid, String status) {
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(Key_notstatus, status);
        database.update(TableNotification, values, Key_colid + "=?", new String[]{String.valueOf(rowid)});
    }

    /**
     * Returns slots whose starttime is at or after the given value, in no defined order because
     * the query has no ORDER BY. For example, stored starts 9, 14 and 18 with timenowstamp 13
     * yield the slots starting at 14 and 18. The argument is an int, so concatenating it into the
     * SQL yields only a number.
     */
    public ArrayList<HashMap<String, String>> gettimeslot(int timenowstamp) {

        JSONArray itemJsonArr = new JSONArray();
        ArrayList<HashMap<String, String>> map_list = new ArrayList<HashMap<String, String>>();

        String selectQuery = "Select * from " + Tabletimeslot + " where " + Key_starttime + " >= " + timenowstamp;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();

                String colid = cursor.getString(cursor.getColumnIndexOrThrow(Key_colid));
                String dateslot = cursor.getString(cursor.getColumnIndexOrThrow(Key_dateslot));
                String timeslot = cursor.getString(cursor.getColumnIndexOrThrow(Key_timeslot));
                String starttime = cursor.getString(cursor.getColumnIndexOrThrow(Key_starttime));
                String endtime = cursor.getString(cursor.getColumnIndexOrThrow(Key_endtime));
                String timeslotid = cursor.getString(cursor.getColumnIndexOrThrow(Key_timeslotid));

                map.put(Key_colid, colid);
                map.put(Key_dateslot, dateslot);
                map.put(Key_timeslot, timeslot);
                map.put(Key_timeslotid, timeslotid);
                map.put(Key_starttime, starttime);
                map.put(Key_endtime, endtime);

                map_list.add(map);

            } while (cursor.moveToNext());
        }
        cursor.close();
        // Guarantees the caller at least one row. When nothing matches, a placeholder with
        // timeslotid "0" and a display text is returned instead of an empty list, so callers can
        // test for id "0".
        if(map_list.size()<1) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(Key_colid,"0");
            map.put(Key_dateslot, "");
            map.put(Key_timeslot,"To Day No Time Slot");
            map.put(Key_timeslotid,"0");
            map.put(Key_starttime,"");
            map.put(Key_endtime,"");
            map_list.add(map);
        }
        System.out.println("getArraylist " + map_list.toString());

        return map_list;
    }
    /**
     * Same mapping as gettimeslot but without the start-time filter; an empty table yields the "No
     * Time Slot" placeholder row with id "0".
     */
    public ArrayList<HashMap<String, String>> gettimeslotall() {

        JSONArray itemJsonArr = new JSONArray();
        ArrayList<HashMap<String, String>> map_list = new ArrayList<HashMap<String, String>>();

        String selectQuery = "Select * from " + Tabletimeslot ;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();

                String colid = cursor.getString(cursor.getColumnIndexOrThrow(Key_colid));
                String dateslot = cursor.getString(cursor.getColumnIndexOrThrow(Key_dateslot));
                String timeslot = cursor.getString(cursor.getColumnIndexOrThrow(Key_timeslot));
                String starttime = cursor.getString(cursor.getColumnIndexOrThrow(Key_starttime));
                String endtime = cursor.getString(cursor.getColumnIndexOrThrow(Key_endtime));
                String timeslotid = cursor.getString(cursor.getColumnIndexOrThrow(Key_timeslotid));

                map.put(Key_colid, colid);
                map.put(Key_dateslot, dateslot);
                map.put(Key_timeslot, timeslot);
                map.put(Key_timeslotid, timeslotid);
                map.put(Key_starttime, starttime);
                map.put(Key_endtime, endtime);

                map_list.add(map);

            } while (cursor.moveToNext());
        }
        cursor.close();
        System.out.println("getArraylist " + map_list.toString());
        if(map_list.size()<1) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(Key_colid,"0");
            map.put(Key_dateslot, "");
            map.put(Key_timeslot,"No Time Slot");
            map.put(Key_timeslotid,"0");
            map.put(Key_starttime,"");
            map.put(Key_endtime,"");
            map_list.add(map);
        }

        return map_list;
    }

    /**
     * Returns 1 if a slot with this timeslotid exists, else 0; Inserttimeslot uses it to choose
     * between insert and update.
     */
    public int CheckExisttimeslot(String id) {
        String selectQuery = "Select * from " + Tabletimeslot
                + " where "
                + Key_timeslotid + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});

        if (cursor.getCount() <= 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return 1;
    }

    /**
     * Counts notifications whose status text is exactly "false" and returns the count as a string,
     * or "0" if the query throws. It also closes the connection, which later calls reopen.
     */
    public String getTotalnotunread() {

        int abc = 0;
        String countValue = "";
        try {
            String selectQuery = "Select * from " + TableNotification
                    + " where "
                    + Key_notstatus + " = '" + "false" + "'";

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            abc = abc + cursor.getCount();
            cursor.close();
            db.close();
        } catch (Exception ee) {
            countValue = String.valueOf(0);
            return countValue;
        }
        System.out.println("ItemJsonArr " + String.valueOf(abc));
        countValue = String.valueOf(abc);

        return countValue;

    }



    /**
     * Replaces the item catalogue with the given array and returns "1" on success or "0" on any
     * exception. Every key except features and quantitylist is required: a missing one makes
     * getString throw, which stops the loop and leaves only the rows written so far.
     */
    public String InsertItems(JSONArray array) {

        String msg = "";

        JSONObject jsonObject;
        SQLiteDatabase database = this.getWritableDatabase();

        try {
            // Runs inside the try, so a failure here also yields "0"; after it, the existence
            // check below only catches item ids repeated within this array.
            DeleteAllServiceTabelWisegrocery(Tableitem);
            for (int k = 0; k < array.length(); k++) {
                jsonObject = array.getJSONObject(k);

                ContentValues values = new ContentValues();

                values.put(Key_item_id, jsonObject.getString("item_id"));
                values.put(Key_item_name, jsonObject.getString("item_name").replaceAll("'","'"));
                values.put(Key_item_image, jsonObject.getString("item_image").replaceAll("'","'"));
                values.put(Key_section_id, jsonObject.getString("section_id"));
                values.put(Key_category_id, jsonObject.getString("category_id"));
                values.put(Key_remark, jsonObject.getString("remark"));
                values.put(Key_mrp, jsonObject.getString("mrp"));
                // features is optional, and its absence is stored as an empty string rather than
                // NULL, so readers always get a string.
                if (jsonObject.has("features")) {
                    values.put(Key_features, jsonObject.getString("features"));
                }else{
                    values.put(Key_features, "");
                }
                values.put(Key_sellingprice, jsonObject.getString("sellingprice"));
                try{
                // getString returns the text "null" for a JSON null, so empty and null prices are
                // both caught here and get a discount of "0" instead of failing to parse.
                if (jsonObject.getString("sellingprice").equals("") || jsonObject.getString("sellingprice").equals("null") || jsonObject.getString("mrp").equals("") || jsonObject.getString("mrp").equals("null")) {
                    values.put(Key_discountpercent, "0");
                }else{
                    // Percent off the MRP. For example, mrp "200" and sellingprice "150" give (200
                    // - 150) * 100 / 200 = 25.0, stored as the text "25.0". A non-numeric price
                    // throws into the catch below and stores "0" instead. An mrp of 0 stores 0.0
                    // rather than "Infinity" or "NaN".
                    double gst = Double.parseDouble(jsonObject.getString("mrp")) == 0 ? 0 : (Double.parseDouble(jsonObject.getString("mrp"))- Double.parseDouble(jsonObject.getString("sellingprice"))) * 100 / Double.parseDouble(jsonObject.getString("mrp"));
                    values.put(Key_discountpercent, gst+"");
                }
                }catch (Exception e){
                    values.put(Key_discountpercent, "0");
                }
                values.put(Key_qtyunit, jsonObject.getString("qtyunit"));
                values.put(Key_item_status, jsonObject.getString("item_status"));
                values.put(Key_home_offer, jsonObject.getString("home_offer"));
                if (jsonObject.has("quantitylist")) {
                    values.put(Key_quantitylist, jsonObject.getString("quantitylist"));
                }else{
                    // An absent quantitylist is stored as the empty JSON array text "[]", so
                    // readers can always parse the column as an array.
                    values.put(Key_quantitylist, new JSONArray().toString());
                }

                int Status = 0;
                Status = CheckExistitem(jsonObject.getString("item_id"));

                // A repeated item_id in the array updates the row inserted earlier, so each
                // item_id keeps one row, with the last occurrence winning.
                if (Status == 0) {
                    database.insert(Tableitem, null, values);
                } else {
                    database.update(Tableitem, values, Key_item_id
                            + "=?", new String[]{String.valueOf(jsonObject.getString("item_id"))});

                }

            }

            msg = "1";
        } catch (Exception ee) {
            msg = "0";
        }

        return msg;
    }

    /**
     * Turns every plain cart row into a JSON object with item_id, item_quantity and qtyunit, the
     * three fields this method exposes for an order. Note the key item_quantity differs from the
     * column name itemqty.
     */
    public JSONArray getOrderListgrocery() {
        JSONArray itemJsonArr = new JSONArray();
        String selectQuery = "Select * from " + Tablecart;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                JSONObject obj = new JSONObject();
                String colid = cursor.getString(cursor.getColumnIndexOrThrow(Key_colid));
                String item_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_id));
                String item_name = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_name));
                String item_image = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_image));
                String mrp = cursor.getString(cursor.getColumnIndexOrThrow(Key_mrp));
                String sellingprice = cursor.getString(cursor.getColumnIndexOrThrow(Key_sellingprice));
                String item_qty = cursor.getString(cursor.getColumnIndexOrThrow(Key_qty));
                String qtyunit = cursor.getString(cursor.getColumnIndexOrThrow(Key_qtyunit));

                int qty = Integer.parseInt(item_qty);
                double srp = Double.parseDouble(sellingprice);
                try {
                    // JSONObject.put with a String value can only throw for a null key, so the
                    // catch is reached only if that happens; the object is added either way.
                    obj.put(Key_item_id, item_id);
                    obj.put("item_quantity", item_qty);
                    obj.put(Key_qtyunit,qtyunit);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                itemJsonArr.put(obj);

            } while (cursor.moveToNext());
        }
        cursor.close();
        System.out.println("ItemJsonArr " + itemJsonArr.toString());
        return itemJsonArr;

    }

    /**
     * Same order payload as getOrderListgrocery but built from the subscription cart. It includes
     * neither number_of_days nor is_subscription, only item_id, item_quantity and qtyunit.
     */
    public JSONArray getOrderListgrocerysub() {
        JSONArray itemJsonArr = new JSONArray();
        String selectQuery = "Select * from " + Tablecart_sub;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                JSONObject obj = new JSONObject();

                String item_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_id));
                String item_qty = cursor.getString(cursor.getColumnIndexOrThrow(Key_qty));
                String qtyunit = cursor.getString(cursor.getColumnIndexOrThrow(Key_qtyunit));


                try {
                    obj.put(Key_item_id, item_id);
                    obj.put("item_quantity", item_qty);
                    obj.put(Key_qtyunit,qtyunit);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                itemJsonArr.put(obj);

            } while (cursor.moveToNext());
        }
        cursor.close();
        System.out.println("ItemJsonArr " + itemJsonArr.toString());
        return itemJsonArr;

    }

    /**
     * Replaces the category table with the given array and returns "1" or "0", following the same
     * clear-then-upsert pattern as InsertItems, keyed on category_id.
     */
    public String InsertCategory(JSONArray array) {

        String msg = "";

        JSONObject jsonObject = null;
        SQLiteDatabase database = this.getWritableDatabase();

        try {
            DeleteAllServiceTabelWisegrocery(Tablecategory);
            for (int k = 0; k < array.length(); k++) {
                jsonObject = array.getJSONObject(k);

                ContentValues values = new ContentValues();

                values.put(Key_category_id, jsonObject.getString("category_id"));
                // The section link is read from the JSON key "secction_id", not "section_id";
                // getCategoryBySection depends on this column being filled, so the key must match
                // what the server sends.
                values.put(Key_section_id, jsonObject.getString("secction_id"));
                values.put(Key_category_title, jsonObject.getString("category_title").replaceAll("'","'"));
                values.put(Key_categoryimage, jsonObject.getString("categoryimage").replaceAll("'","'"));
                values.put(Key_serialno, jsonObject.getString("serialno").replaceAll("'","'"));
                values.put(Key_category_status, jsonObject.getString("category_status").replaceAll("'","'"));

                int Status = 0;
                Status = CheckExistcategory(jsonObject.getString("category_id"));

                if (Status == 0) {
                    database.insert(Tablecategory, null, values);
                } else {
                    database.update(Tablecategory, values, Key_category_id
                            + "=?", new String[]{String.valueOf(jsonObject.getString("category_id"))});
                }
            }

            msg = "1";
        } catch (Exception ee) {
            msg = "0";
        }

        return msg;
    }

    /**
     * Replaces the section table with the given array and returns "1" or "0", keyed on section_id.
     * All six keys are required, so a missing one stops the load at that row.
     */
    public String InsertSection(JSONArray array) {

        String msg = "";

        JSONObject jsonObject = null;
        SQLiteDatabase database = this.getWritableDatabase();

        try {
            DeleteAllServiceTabelWisegrocery(Tablesection);
            for (int k = 0; k < array.length(); k++) {
                jsonObject = array.getJSONObject(k);

                ContentValues values = new ContentValues();

                values.put(Key_section_id, jsonObject.getString("section_id"));
                values.put(Key_section_title, jsonObject.getString("section_title"));
                values.put(Key_sectionimage, jsonObject.getString("sectionimage").replaceAll("'","'"));
                values.put(Key_section_description, jsonObject.getString("section_description").replaceAll("'","'"));
                values.put(Key_sectionstatus, jsonObject.getString("sectionstatus").replaceAll("'","'"));
                values.put(Key_noofplace, jsonObject.getString("noofplace").replaceAll("'","'"));

                int Status = 0;
                Status = CheckExistSection(jsonObject.getString("section_id"));

                if (Status == 0) {
                    database.insert(Tablesection, null, values);
                } else {
                    database.update(Tablesection, values, Key_section_id
                            + "=?", new String[]{String.valueOf(jsonObject.getString("section_id"))});
                }
            }

            msg = "1";
        } catch (Exception ee) {
            msg = "0";
        }

        return msg;
    }

    /**
     * Lists all notifications newest first, since colid grows with each insert. As a side effect
     * it marks every listed row as read, so calling it resets the unread count from
     * getTotalnotunread to zero.
     */
    public ArrayList<HashMap<String, String>> getNotification() {

        JSONArray itemJsonArr = new JSONArray();
        ArrayList<HashMap<String, String>> map_list = new ArrayList<HashMap<String, String>>();


        String selectQuery = "Select * from " + TableNotification + " ORDER BY " + Key_colid + " DESC";
        ;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();

                String notimage = cursor.getString(cursor.getColumnIndexOrThrow(Key_notimage));
                String notmessage = cursor.getString(cursor.getColumnIndexOrThrow(Key_notmessage));
                String nottitle = cursor.getString(cursor.getColumnIndexOrThrow(Key_nottitle));
                String nottype = cursor.getString(cursor.getColumnIndexOrThrow(Key_nottype));
                String colid = cursor.getString(cursor.getColumnIndexOrThrow(Key_colid));


                // Each row is updated while the cursor over the same table is still open, so the
                // map gets the row's values as read before the update.
                updatNot(colid, "true");

                map.put(Key_notimage, notimage);
                map.put(Key_notmessage, notmessage);
                map.put(Key_nottitle, nottitle);
                map.put(Key_nottype, nottype);
                map.put(Key_colid, colid);


                map_list.add(map);

            } while (cursor.moveToNext());
        }
        cursor.close();
        System.out.println("getArraylist " + map_list.toString());

        return map_list;
    }


    /**
     * Deletes one notification by colid and returns 1, even when no row matched; it returns 0 only
     * when the statement throws.
     */
    public int DeleteOneNotification(String rowid) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("delete from " + TableNotification + " where " + Key_colid + " = ?", new Object[]{rowid});
            db.close();
            return 1;
        } catch (Exception ee) {
            return 0;
        }

    }

    /**
     * Puts an item into the plain cart or, if its item_id is already there, overwrites that row.
     * itemqty is therefore the absolute quantity to store, not an amount to add. Returns "1", or
     * "0" on an exception such as a null item_name.
     */
    public String InsertItemCartgrocery(String item_id, String item_name, String item_image, String section_id, String category_id, String remark, String mrp, String sellingprice, String qtyunit, String item_status, String itemqty) {
        String msg = "";

        SQLiteDatabase database = this.getWritableDatabase();

        try {

            ContentValues values = new ContentValues();

            values.put(Key_item_id, item_id);
            values.put(Key_item_name, item_name.replaceAll("'","'"));
            values.put(Key_item_image, item_image);
            values.put(Key_section_id, section_id);
            values.put(Key_category_id, category_id);
            values.put(Key_remark, remark);
            values.put(Key_mrp, mrp);
            values.put(Key_sellingprice, sellingprice);
            values.put(Key_qtyunit, qtyunit);
            values.put(Key_item_status, item_status);
            values.put(Key_qty, itemqty);


            int Status = 0;
            // The existence check by item_id is what keeps one cart row per item; the update below
            // relies on it to hit exactly that row.
            Status = CheckExistitemCart(item_id);

            if (Status == 0) {
                database.insert(Tablecart, null, values);
            } else {
                database.update(Tablecart, values, Key_item_id
                        + "=?", new String[]{String.valueOf(item_id)});
            }

            msg = "1";
        } catch (Exception ee) {
            msg = "0";
        }

        return msg;
    }

    /**
     * Subscription-cart counterpart of InsertItemCartgrocery, with the same one-row-per-item
     * upsert. It also stores the subscription flag and day count, which getTotalAmount_sub uses.
     */
    public String InsertItemCartsubscription(String item_id, String item_name, String item_image, String section_id, String category_id, String remark, String mrp, String sellingprice, String qtyunit, String item_status, String itemqty, String is_subscription, String number_of_days) {
        String msg = "";

        SQLiteDatabase database = this.getWritableDatabase();

        try {

            ContentValues values = new ContentValues();

            values.put(Key_item_id, item_id);
            values.put(Key_item_name, item_name.replaceAll("'","'"));
            values.put(Key_item_image, item_image);
            values.put(Key_section_id, section_id);
            values.put(Key_category_id, category_id);
            values.put(Key_remark, remark);
            values.put(Key_mrp, mrp);
            values.put(Key_sellingprice, sellingprice);
            values.put(Key_qtyunit, qtyunit);
            values.put(Key_item_status, item_status);
            values.put(Key_qty, itemqty);
            values.put(Key_is_subscription, is_subscription);
            values.put(Key_number_of_days, number_of_days);


            int Status = 0;
            Status = CheckExistitemCartsub(item_id);

            if (Status == 0) {
                database.insert(Tablecart_sub, null, values);
            } else {
                database.update(Tablecart_sub, values, Key_item_id
                        + "=?", new String[]{String.valueOf(item_id)});
            }

            msg = "1";
        } catch (Exception ee) {
            msg = "0";
        }

        return msg;
    }

    /**
     * Returns every section row as a map keyed by the column constants. The query has no ORDER BY,
     * so the order is whatever SQLite returns.
     */
    public ArrayList<HashMap<String, String>> getAllSection() {

        JSONArray itemJsonArr = new JSONArray();
        ArrayList<HashMap<String, String>> map_list = new ArrayList<HashMap<String, String>>();


        String selectQuery = "Select * from " + Tablesection;
        ;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {
            do {

                String colid = cursor.getString(cursor.getColumnIndexOrThrow(Key_colid));
                String section_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_section_id));
                String section_title = cursor.getString(cursor.getColumnIndexOrThrow(Key_section_title));
                String sectionimage = cursor.getString(cursor.getColumnIndexOrThrow(Key_sectionimage));
                String section_description = cursor.getString(cursor.getColumnIndexOrThrow(Key_section_description));
                String sectionstatus = cursor.getString(cursor.getColumnIndexOrThrow(Key_sectionstatus));
                String noofplace = cursor.getString(cursor.getColumnIndexOrThrow(Key_noofplace));

                HashMap<String, String> map = new HashMap<String, String>();

                map.put(Key_colid, colid);
                map.put(Key_section_id, section_id);
                map.put(Key_section_title, section_title);
                map.put(Key_sectionimage, sectionimage);
                map.put(Key_section_description, section_description);
                map.put(Key_sectionstatus, sectionstatus);
                map.put(Key_noofplace, noofplace);


                map_list.add(map);
            } while (cursor.moveToNext());


        }

        cursor.close();
        System.out.println("getArraylist " + map_list.toString());

        return map_list;
    }


    /**
     * Returns the categories whose TEXT section_id equals the given id as a string, so the id must
     * be written exactly as it was stored from the server.
     */
    public ArrayList<HashMap<String, String>> getCategoryBySection(String sectionid) {

        JSONArray itemJsonArr = new JSONArray();
        ArrayList<HashMap<String, String>> map_list = new ArrayList<HashMap<String, String>>();
        String selectQuery = "Select * from " + Tablecategory + " where " + Key_section_id + "=?";
        ;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(sectionid)});


        if (cursor.moveToFirst()) {
            do {

                String colid = cursor.getString(cursor.getColumnIndexOrThrow(Key_colid));
                String category_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_category_id));
                String section_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_section_id));
                String category_title = cursor.getString(cursor.getColumnIndexOrThrow(Key_category_title));
                String categoryimage = cursor.getString(cursor.getColumnIndexOrThrow(Key_categoryimage));
                String serialno = cursor.getString(cursor.getColumnIndexOrThrow(Key_serialno));
                String category_status = cursor.getString(cursor.getColumnIndexOrThrow(Key_category_status));

                HashMap<String, String> map = new HashMap<String, String>();

                map.put(Key_colid, colid);
                map.put(Key_category_id, category_id);
                map.put(Key_section_id, section_id);
                map.put(Key_category_title, category_title);
                map.put(Key_categoryimage, categoryimage);
                map.put(Key_serialno, serialno);
                map.put(Key_category_status, category_status);


                map_list.add(map);
            } while (cursor.moveToNext());


        }

        cursor.close();
        System.out.println("getArraylist " + map_list.toString());
        return map_list;
    }


    /**
     * Returns all favourite lists. colid is put under both colid and favcartid so callers can pass
     * either key to the favourite-item methods.
     */
    public ArrayList<HashMap<String, String>> getFavCarList() {

        JSONArray itemJsonArr = new JSONArray();
        ArrayList<HashMap<String, String>> map_list = new ArrayList<HashMap<String, String>>();


        String selectQuery = "Select * from " + TableFav;
        ;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {
            do {

                String colid = cursor.getString(cursor.getColumnIndexOrThrow(Key_colid));
                String favcartname = cursor.getString(cursor.getColumnIndexOrThrow(Key_favcartname));


                HashMap<String, String> map = new HashMap<String, String>();

                map.put(Key_colid, colid);
                map.put(Key_favcartid, colid);
                map.put(Key_favcartname, favcartname);


                map_list.add(map);
            } while (cursor.moveToNext());


        }

        cursor.close();
        System.out.println("getArraylist " + map_list.toString());
        return map_list;
    }

    /**
     * Returns the items of one favourite list, with colid, favcartid, item_id, item_image and
     * qtyunit in each map; item_name is not included.
     */
    public ArrayList<HashMap<String, String>> getFavItemList(String fav_id) {

        JSONArray itemJsonArr = new JSONArray();
        ArrayList<HashMap<String, String>> map_list = new ArrayList<HashMap<String, String>>();
        String selectQuery = "Select * from " + TableFavitem + " where " + Key_favcartid + " = ?";
        ;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(fav_id)});


        if (cursor.moveToFirst()) {
            do {

                String colid = cursor.getString(cursor.getColumnIndexOrThrow(Key_colid));
                String category_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_favcartid));
                String item_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_id));
                String item_image = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_image));
                String qtyunit = cursor.getString(cursor.getColumnIndexOrThrow(Key_qtyunit));

                HashMap<String, String> map = new HashMap<String, String>();

                map.put(Key_colid, colid);
                map.put(Key_favcartid, category_id);
                map.put(Key_item_id, item_id);
                map.put(Key_item_image, item_image);
                map.put(Key_qtyunit, qtyunit);


                map_list.add(map);
            } while (cursor.moveToNext());


        }

        cursor.close();
        System.out.println("getArraylist " + map_list.toString());
        return map_list;
    }

    /**
     * Builds a comma-separated list of the item ids in one favourite list. For example, items 12,
     * 7 and 30 give "12,7,30", and a list with no items gives "".
     */
    public String getFavItemListcurrent(String fav_id) {

        String selectQuery = "Select * from " + TableFavitem + " where " + Key_favcartid + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(fav_id)});

        String idArray = "";
        if (cursor.moveToFirst()) {
            do {

                // The first id starts the string without a leading comma; every later id is
                // appended after one.
                if (idArray.equals("")) {

                    idArray = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_id));
                } else {

                    idArray = idArray + "," + cursor.getString(cursor.getColumnIndexOrThrow(Key_item_id));
                }


            } while (cursor.moveToNext());


        }

        cursor.close();
        return idArray;
    }


    /**
     * Returns items of one category, or every item when categoryid is "0". A null categoryid
     * throws NullPointerException at the equals call.
     */
    public ArrayList<HashMap<String, String>> getItemsbasedonCategory(String categoryid) {

        JSONArray itemJsonArr = new JSONArray();
        ArrayList<HashMap<String, String>> map_list = new ArrayList<HashMap<String, String>>();
        String selectQuery = "Select * from " + Tableitem + " where " + Key_category_id + " = ?";
        String[] selectionArgs = null;
        // "0" is the catch-all value: the query then drops the WHERE clause, and selectionArgs
        // stays null because there is no placeholder to bind.
        if(categoryid.equals("0")){
            selectQuery =  "Select * from "+Tableitem;
        }else{
            selectQuery = "Select * from " + Tableitem + " where " + Key_category_id + " = ?";
            selectionArgs = new String[]{categoryid};
        }
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);


        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();

                String colid = cursor.getString(cursor.getColumnIndexOrThrow(Key_colid));
                String item_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_id));
                String item_name = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_name));
                String item_image = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_image));
                String section_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_section_id));
                String category_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_category_id));
                String remark = cursor.getString(cursor.getColumnIndexOrThrow(Key_remark));
                String mrp = cursor.getString(cursor.getColumnIndexOrThrow(Key_mrp));
                String sellingprice = cursor.getString(cursor.getColumnIndexOrThrow(Key_sellingprice));
                String qtyunit = cursor.getString(cursor.getColumnIndexOrThrow(Key_qtyunit));
                String item_status = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_status));
                String home_offer = cursor.getString(cursor.getColumnIndexOrThrow(Key_home_offer));

                String quantitylist = cursor.getString(cursor.getColumnIndexOrThrow(Key_quantitylist));


                String discountpercent = cursor.getString(cursor.getColumnIndexOrThrow(Key_discountpercent));


                map.put(Key_discountpercent,discountpercent);
                map.put(Key_colid, colid);
                map.put(Key_item_id, item_id);
                map.put(Key_item_name, item_name);
                map.put(Key_item_image, item_image);
                map.put(Key_section_id, section_id);
                map.put(Key_category_id, category_id);
                map.put(Key_quantitylist, quantitylist);
                map.put(Key_remark, remark);
                map.put(Key_features, cursor.getString(cursor.getColumnIndexOrThrow(Key_features)));
                map.put(Key_mrp, mrp);
                map.put(Key_sellingprice, sellingprice);
                map.put(Key_qtyunit, qtyunit);
                map.put(Key_item_status, item_status);
                map.put(Key_home_offer, home_offer);


                map_list.add(map);
            } while (cursor.moveToNext());


        }

        cursor.close();
        System.out.println("getArraylist " + map_list.toString());
        return map_list;
    }

    /**
     * Substring search on item names. SQLite LIKE ignores case for ASCII letters, so "rice"
     * matches "Brown Rice". A % or _ typed in search_name acts as a wildcard because it is not
     * escaped.
     */
    public ArrayList<HashMap<String, String>> getItemssearch(String search_name) {

        JSONArray itemJsonArr = new JSONArray();
        ArrayList<HashMap<String, String>> map_list = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT * FROM "+Tableitem+" WHERE "+ Key_item_name + " LIKE ?";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + search_name + "%"});


        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();

                String colid = cursor.getString(cursor.getColumnIndexOrThrow(Key_colid));
                String item_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_id));
                String item_name = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_name));
                String item_image = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_image));
                String section_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_section_id));
                String category_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_category_id));
                String remark = cursor.getString(cursor.getColumnIndexOrThrow(Key_remark));
                String mrp = cursor.getString(cursor.getColumnIndexOrThrow(Key_mrp));
                String sellingprice = cursor.getString(cursor.getColumnIndexOrThrow(Key_sellingprice));
                String qtyunit = cursor.getString(cursor.getColumnIndexOrThrow(Key_qtyunit));
                String item_status = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_status));
                String home_offer = cursor.getString(cursor.getColumnIndexOrThrow(Key_home_offer));

                String quantitylist = cursor.getString(cursor.getColumnIndexOrThrow(Key_quantitylist));


                String discountpercent = cursor.getString(cursor.getColumnIndexOrThrow(Key_discountpercent));


                map.put(Key_features, cursor.getString(cursor.getColumnIndexOrThrow(Key_features)));
                map.put(Key_discountpercent,discountpercent);
                map.put(Key_colid, colid);
                map.put(Key_item_id, item_id);
                map.put(Key_item_name, item_name);
                map.put(Key_item_image, item_image);
                map.put(Key_quantitylist, quantitylist);
                map.put(Key_section_id, section_id);
                map.put(Key_category_id, category_id);
                map.put(Key_remark, remark);
                map.put(Key_mrp, mrp);
                map.put(Key_sellingprice, sellingprice);
                map.put(Key_qtyunit, qtyunit);
                map.put(Key_item_status, item_status);
                map.put(Key_home_offer, home_offer);


                map_list.add(map);
            } while (cursor.moveToNext());


        }

        cursor.close();
        System.out.println("getArraylist " + map_list.toString());
        return map_list;
    }

    /**
     * Returns items flagged for the home offer. The TEXT column gives the literal 1 text affinity,
     * so only rows storing exactly "1" match; "1.0" or "true" do not. Unlike the other item
     * queries, these maps carry no features key.
     */
    public ArrayList<HashMap<String, String>> getHomeOffer() {

        JSONArray itemJsonArr = new JSONArray();
        ArrayList<HashMap<String, String>> map_list = new ArrayList<HashMap<String, String>>();
        String selectQuery = "Select * from " + Tableitem + " where " + Key_home_offer + " = 1";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();

                String colid = cursor.getString(cursor.getColumnIndexOrThrow(Key_colid));
                String item_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_id));
                String item_name = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_name));
                String item_image = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_image));
                String section_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_section_id));
                String category_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_category_id));
                String remark = cursor.getString(cursor.getColumnIndexOrThrow(Key_remark));
                String mrp = cursor.getString(cursor.getColumnIndexOrThrow(Key_mrp));
                String sellingprice = cursor.getString(cursor.getColumnIndexOrThrow(Key_sellingprice));
                String qtyunit = cursor.getString(cursor.getColumnIndexOrThrow(Key_qtyunit));
                String item_status = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_status));
                String home_offer = cursor.getString(cursor.getColumnIndexOrThrow(Key_home_offer));

                String quantitylist = cursor.getString(cursor.getColumnIndexOrThrow(Key_quantitylist));


                String discountpercent = cursor.getString(cursor.getColumnIndexOrThrow(Key_discountpercent));


                map.put(Key_discountpercent,discountpercent);
                map.put(Key_colid, colid);
                map.put(Key_item_id, item_id);
                map.put(Key_item_name, item_name);
                map.put(Key_item_image, item_image);
                map.put(Key_section_id, section_id);
                map.put(Key_category_id, category_id);
                map.put(Key_remark, remark);
                map.put(Key_quantitylist, quantitylist);
                map.put(Key_mrp, mrp);
                map.put(Key_sellingprice, sellingprice);
                map.put(Key_qtyunit, qtyunit);
                map.put(Key_item_status, item_status);
                map.put(Key_home_offer, home_offer);


                map_list.add(map);
            } while (cursor.moveToNext());


        }

        cursor.close();
        System.out.println("getArraylist " + map_list.toString());

        return map_list;
    }

    /**
     * Returns all items sorted by name with SQLite's default binary collation, which is
     * case-sensitive, so "Zucchini" sorts before "apple".
     */
    public ArrayList<HashMap<String, String>> getItemAssending() {

        JSONArray itemJsonArr = new JSONArray();
        ArrayList<HashMap<String, String>> map_list = new ArrayList<HashMap<String, String>>();
        String selectQuery = "Select * from " + Tableitem + " ORDER BY " + Key_item_name + " ASC";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();

                String colid = cursor.getString(cursor.getColumnIndexOrThrow(Key_colid));
                String item_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_id));
                String item_name = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_name));
                String item_image = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_image));
                String section_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_section_id));
                String category_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_category_id));
                String remark = cursor.getString(cursor.getColumnIndexOrThrow(Key_remark));
                String mrp = cursor.getString(cursor.getColumnIndexOrThrow(Key_mrp));
                String sellingprice = cursor.getString(cursor.getColumnIndexOrThrow(Key_sellingprice));
                String qtyunit = cursor.getString(cursor.getColumnIndexOrThrow(Key_qtyunit));
                String item_status = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_status));
                String home_offer = cursor.getString(cursor.getColumnIndexOrThrow(Key_home_offer));

                String quantitylist = cursor.getString(cursor.getColumnIndexOrThrow(Key_quantitylist));


                String discountpercent = cursor.getString(cursor.getColumnIndexOrThrow(Key_discountpercent));


                map.put(Key_features, cursor.getString(cursor.getColumnIndexOrThrow(Key_features)));
                map.put(Key_discountpercent,discountpercent);
                map.put(Key_colid, colid);
                map.put(Key_item_id, item_id);
                map.put(Key_item_name, item_name);
                map.put(Key_item_image, item_image);
                map.put(Key_section_id, section_id);
                map.put(Key_category_id, category_id);
                map.put(Key_remark, remark);
                map.put(Key_quantitylist, quantitylist);
                map.put(Key_mrp, mrp);
                map.put(Key_sellingprice, sellingprice);
                map.put(Key_qtyunit, qtyunit);
                map.put(Key_item_status, item_status);
                map.put(Key_home_offer, home_offer);


                map_list.add(map);
            } while (cursor.moveToNext());


        }

        cursor.close();
        System.out.println("getArraylist " + map_list.toString());

        return map_list;
    }


    /**
     * Returns items whose discount lies strictly between the two bounds, with the discount
     * reformatted to two decimals. Both bounds must parse as doubles, or every row is skipped.
     */
    public ArrayList<HashMap<String, String>> getItemDiscount(String mindiscount,String maxdiscount) {

        JSONArray itemJsonArr = new JSONArray();
        ArrayList<HashMap<String, String>> map_list = new ArrayList<HashMap<String, String>>();
        // BETWEEN casts the TEXT column to REAL, so the bounds compare as numbers. The DESC
        // ordering still compares text, not numbers; for example "9.5" sorts above "10". A row must also
        // pass the numeric check further down before it is added, and the list keeps this text
        // order.
        String selectQuery = "Select * from " + Tableitem + " where CAST(" + Key_discountpercent + " AS REAL) BETWEEN ? AND ? ORDER BY "+ Key_discountpercent + " DESC";
        System.out.println("discount query : "+selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(mindiscount), String.valueOf(maxdiscount)});


        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();

                String colid = cursor.getString(cursor.getColumnIndexOrThrow(Key_colid));
                String item_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_id));
                String item_name = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_name));
                String item_image = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_image));
                String section_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_section_id));
                String category_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_category_id));
                String remark = cursor.getString(cursor.getColumnIndexOrThrow(Key_remark));
                String mrp = cursor.getString(cursor.getColumnIndexOrThrow(Key_mrp));
                String sellingprice = cursor.getString(cursor.getColumnIndexOrThrow(Key_sellingprice));
                String qtyunit = cursor.getString(cursor.getColumnIndexOrThrow(Key_qtyunit));
                String item_status = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_status));
                String home_offer = cursor.getString(cursor.getColumnIndexOrThrow(Key_home_offer));

                String quantitylist = cursor.getString(cursor.getColumnIndexOrThrow(Key_quantitylist));


                String discountpercent = cursor.getString(cursor.getColumnIndexOrThrow(Key_discountpercent));
                System.out.println("discount "+discountpercent);
                // Parses the stored discount text such as "25.0" or "0" produced by InsertItems,
                // so the value can be reformatted below.
                double twoDigits = Double.parseDouble(discountpercent);

                // Locale.US forces a '.' decimal separator, so the result parses back with
                // Double.parseDouble below; for example 33.333333 becomes "33.33".
                String gst2 = String.format(Locale.US, "%.2f",(Double)twoDigits);
                System.out.println("discount2 "+gst2);
                map.put(Key_features, cursor.getString(cursor.getColumnIndexOrThrow(Key_features)));
                map.put(Key_discountpercent,gst2);
                map.put(Key_colid, colid);
                map.put(Key_item_id, item_id);
                map.put(Key_item_name, item_name);
                map.put(Key_item_image, item_image);
                map.put(Key_section_id, section_id);
                map.put(Key_category_id, category_id);
                map.put(Key_remark, remark);
                map.put(Key_quantitylist, quantitylist);
                map.put(Key_mrp, mrp);
                map.put(Key_sellingprice, sellingprice);
                map.put(Key_qtyunit, qtyunit);
                map.put(Key_item_status, item_status);
                map.put(Key_home_offer, home_offer);

                if(gst2.equals("") || gst2.equals("null")){

                }else{
                    try{
                        // These checks are strict, while SQL BETWEEN is inclusive. With bounds 10
                        // and 20, a discount of exactly 10.0 passes the query but is dropped here,
                        // and 20.004 rounds to "20.00" and is dropped too.
                        if(!(Double.parseDouble(gst2)>Double.parseDouble(mindiscount))){
                            // Inside a do-while, continue jumps to the loop condition, so
                            // cursor.moveToNext() still runs and the loop moves on to the next row
                            // rather than repeating this one.
                            continue;
                        }
                        if(!(Double.parseDouble(gst2)<Double.parseDouble(maxdiscount))){
                            continue;
                        }
                    }catch (Exception ex){
                        // A bound that is not a number makes parseDouble throw; every row then
                        // ends here and the result is empty.
                        continue;
                    }
                        try{
                    map_list.add(map);
                        }catch (Exception e){

                        }
                }
            } while (cursor.moveToNext());


        }

        cursor.close();
        System.out.println("getArraylist " + map_list.toString());

        return map_list;
    }

    /**
     * Returns every plain cart row with its quantity under the key "itemqty", in no defined order.
     */
    public ArrayList<HashMap<String, String>> getItemCart() {

        JSONArray itemJsonArr = new JSONArray();
        ArrayList<HashMap<String, String>> map_list = new ArrayList<HashMap<String, String>>();
        String selectQuery = "Select * from " + Tablecart;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();

                String colid = cursor.getString(cursor.getColumnIndexOrThrow(Key_colid));
                String item_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_id));
                String item_name = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_name));
                String item_image = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_image));
                String section_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_section_id));
                String category_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_category_id));
                String remark = cursor.getString(cursor.getColumnIndexOrThrow(Key_remark));
                String mrp = cursor.getString(cursor.getColumnIndexOrThrow(Key_mrp));
                String sellingprice = cursor.getString(cursor.getColumnIndexOrThrow(Key_sellingprice));
                String qtyunit = cursor.getString(cursor.getColumnIndexOrThrow(Key_qtyunit));
                String item_status = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_status));

                String item_qty = cursor.getString(cursor.getColumnIndexOrThrow(Key_qty));


                map.put(Key_colid, colid);
                map.put(Key_item_id, item_id);
                map.put(Key_item_name, item_name);
                map.put(Key_item_image, item_image);
                map.put(Key_section_id, section_id);
                map.put(Key_category_id, category_id);
                map.put(Key_remark, remark);
                map.put(Key_mrp, mrp);
                map.put(Key_sellingprice, sellingprice);
                map.put(Key_qtyunit, qtyunit);
                map.put(Key_item_status, item_status);
                map.put(Key_qty, item_qty);

                map_list.add(map);
            } while (cursor.moveToNext());


        }

        cursor.close();
        System.out.println("getArraylist " + map_list.toString());

        return map_list;
    }

    /**
     * Returns every subscription cart row, including is_subscription and number_of_days alongside
     * the quantity under "itemqty".
     */
    public ArrayList<HashMap<String, String>> getItemCart_Sub() {

        JSONArray itemJsonArr = new JSONArray();
        ArrayList<HashMap<String, String>> map_list = new ArrayList<HashMap<String, String>>();
        String selectQuery = "Select * from " + Tablecart_sub;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();

                String colid = cursor.getString(cursor.getColumnIndexOrThrow(Key_colid));
                String item_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_id));
                String item_name = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_name));
                String item_image = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_image));
                String section_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_section_id));
                String category_id = cursor.getString(cursor.getColumnIndexOrThrow(Key_category_id));
                String remark = cursor.getString(cursor.getColumnIndexOrThrow(Key_remark));
                String mrp = cursor.getString(cursor.getColumnIndexOrThrow(Key_mrp));
                String sellingprice = cursor.getString(cursor.getColumnIndexOrThrow(Key_sellingprice));
                String qtyunit = cursor.getString(cursor.getColumnIndexOrThrow(Key_qtyunit));
                String item_status = cursor.getString(cursor.getColumnIndexOrThrow(Key_item_status));

                String item_qty = cursor.getString(cursor.getColumnIndexOrThrow(Key_qty));

                String is_subscription = cursor.getString(cursor.getColumnIndexOrThrow(Key_is_subscription));
                String number_of_days = cursor.getString(cursor.getColumnIndexOrThrow(Key_number_of_days));


                map.put(Key_colid, colid);
                map.put(Key_item_id, item_id);
                map.put(Key_item_name, item_name);
                map.put(Key_item_image, item_image);
                map.put(Key_section_id, section_id);
                map.put(Key_category_id, category_id);
                map.put(Key_remark, remark);
                map.put(Key_mrp, mrp);
                map.put(Key_sellingprice, sellingprice);
                map.put(Key_qtyunit, qtyunit);
                map.put(Key_item_status, item_status);
                map.put(Key_qty, item_qty);
                map.put(Key_is_subscription, is_subscription);
                map.put(Key_number_of_days, number_of_days);

                map_list.add(map);
            } while (cursor.moveToNext());


        }

        cursor.close();
        System.out.println("getArraylist " + map_list.toString());

        return map_list;
    }

    /**
     * Sums quantity times selling price over the plain cart and returns it as whole-number text. A
     * quantity or price that does not parse throws NumberFormatException out of the method.
     */
    public String getTotalAmount() {

        int abc = 0;
        String ItemJsonArr = "";
        String selectQuery = "Select * from " + Tablecart;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {
            do {

                String itemqty = cursor.getString(cursor.getColumnIndexOrThrow(Key_qty));
                String sellingprice = cursor.getString(cursor.getColumnIndexOrThrow(Key_sellingprice));
                // The cast truncates after every row, so fractions are lost as they go. For
                // example, rows (2 at "12.75") and (1 at "3.60") give 25, then (int)(25 + 3.6) =
                // 28, while the exact total is 29.1.
                abc = (int) (abc + Integer.parseInt(itemqty) * Double.parseDouble(sellingprice));

            } while (cursor.moveToNext());


        }
        cursor.close();
        System.out.println("Total Amount " + String.valueOf(abc));
        ItemJsonArr = String.valueOf(abc);

        return ItemJsonArr;
    }

    /**
     * Sums quantity times selling price times number_of_days over the subscription cart, returning
     * whole-number text.
     */
    public String getTotalAmount_sub() {

        int abc = 0;
        String ItemJsonArr = "";
        String selectQuery = "Select * from " + Tablecart_sub;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {
            do {

                String itemqty = cursor.getString(cursor.getColumnIndexOrThrow(Key_qty));
                String sellingprice = cursor.getString(cursor.getColumnIndexOrThrow(Key_sellingprice));
                String number_of_days = cursor.getString(cursor.getColumnIndexOrThrow(Key_number_of_days));
                // Example: quantity 2, price "30" and 7 days add 420. The same per-row truncation
                // as getTotalAmount drops fractions, and an empty number_of_days throws
                // NumberFormatException.
                abc = (int) (abc + Integer.parseInt(itemqty) * Double.parseDouble(sellingprice) * Double.parseDouble(number_of_days));

            } while (cursor.moveToNext());


        }
        cursor.close();
        System.out.println("Total Amount " + String.valueOf(abc));
        ItemJsonArr = String.valueOf(abc);

        return ItemJsonArr;
    }


    /**
     * Returns the stored quantity text for an item in the plain cart, or "0" when it is not there.
     * With several matching rows the last one read wins, but InsertItemCartgrocery keeps at most
     * one.
     */
    public String getItemQtybyId(String itemId) {


        String selectQuery = "Select * from " + Tablecart + " where " + Key_item_id + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        String item_qty = "0";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(itemId)});
        if (cursor.moveToFirst()) {
            do {
                item_qty = cursor.getString(cursor.getColumnIndexOrThrow(Key_qty));
            } while (cursor.moveToNext());
        } else {
            item_qty = "0";
        }
        cursor.close();
        return item_qty;
    }

    /**
     * Subscription-cart version of getItemQtybyId: returns the item's quantity text, or "0" when
     * absent.
     */
    public String getItemQtybyId_Sub(String itemId) {


        String selectQuery = "Select * from " + Tablecart_sub + " where " + Key_item_id + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();


        String item_qty = "0";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(itemId)});
        if (cursor.moveToFirst()) {
            do {
                item_qty = cursor.getString(cursor.getColumnIndexOrThrow(Key_qty));
            } while (cursor.moveToNext());
        } else {
            item_qty = "0";
        }
        cursor.close();
        return item_qty;
    }

    /*----------------Delete Functions---------------*/
    public void DeleteAllServiceTabelWisegrocery(String tablename) {
        // Empties the named table. The name is concatenated into the SQL, so callers pass only
        // this class's table constants; the schema stays in place.
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("delete from " + tablename);

    }

    /**
     * Deletes by category_id, not by colid, despite the parameter name. It returns 1 even when
     * nothing matched, and 0 only on an exception.
     */
    public int DeleteOneCategory(String rowid) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("delete from " + Tablecategory + " where " + Key_category_id + " = ?", new Object[]{rowid});
            return 1;
        } catch (Exception ee) {
            return 0;
        }

    }

    /**
     * Removes a favourite list by colid and then every item whose favcartid equals that id, so no
     * items are left pointing at a deleted list.
     */
    public int DeleteOneFavcart(String rowid) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("delete from " + TableFav + " where " + Key_colid + " = ?", new Object[]{rowid});
            db.execSQL("delete from " + TableFavitem + " where " + Key_favcartid + " = ?", new Object[]{rowid});
            return 1;
        } catch (Exception ee) {
            return 0;
        }

    }

    public int DeleteOneFavcartitem(String fav_id, String item_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // The bind array order matches the placeholders, item_id first and then fav_id, so
            // only that item in that one list is removed.
            db.execSQL("delete from " + TableFavitem + " where " + Key_item_id + " = ? and " + Key_favcartid + " = ?", new Object[]{item_id, fav_id});
            return 1;
        } catch (Exception ee) {
            return 0;
        }

    }


    /**
     * Removes the plain cart row for an item_id; the parameter holds the item id, not the colid.
     */
    public int DeleteOneCart(String rowid) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("delete from " + Tablecart + " where " + Key_item_id + " = ?", new Object[]{rowid});
            return 1;
        } catch (Exception ee) {
            return 0;
        }

    }

    /**
     * Removes the subscription cart row for an item_id; returns 1 even if the item was not in that
     * cart.
     */
    public int DeleteOneCart_sub(String rowid) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("delete from " + Tablecart_sub + " where " + Key_item_id + " = ?", new Object[]{rowid});
            return 1;
        } catch (Exception ee) {
            return 0;
        }

    }

    /**
     * Removes one catalogue item by item_id; the next InsertItems clears and reloads the whole
     * table anyway.
     */
    public int DeleteOneItem(String rowid) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("delete from " + Tableitem + " where " + Key_item_id + " = ?", new Object[]{rowid});
            return 1;
        } catch (Exception ee) {
            return 0;
        }

    }

    /**
     * Returns 1 if the catalogue holds this item_id, else 0; InsertItems uses it to choose between
     * insert and update.
     */
    public int CheckExistitem(String item_id) {
        String selectQuery = "Select * from " + Tableitem
                + " where "
                + Key_item_id + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(item_id)});

        if (cursor.getCount() <= 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return 1;
    }

    /**
     * Returns 1 if the plain cart holds this item_id; InsertItemCartgrocery relies on it to keep
     * one row per item.
     */
    public int CheckExistitemCart(String item_id) {
        String selectQuery = "Select * from " + Tablecart
                + " where "
                + Key_item_id + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(item_id)});

        if (cursor.getCount() <= 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return 1;
    }

    /**
     * Returns 1 if the subscription cart holds this item_id; InsertItemCartsubscription relies on
     * it for its upsert.
     */
    public int CheckExistitemCartsub(String item_id) {
        String selectQuery = "Select * from " + Tablecart_sub
                + " where "
                + Key_item_id + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(item_id)});

        if (cursor.getCount() <= 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return 1;
    }

    /**
     * Returns 1 when the plain cart holds any item other than the given one. It returns 0 when the
     * cart is empty or holds only this item; rows with a NULL item_id never satisfy != and so are
     * not counted.
     */
    public int CheckExistitemOtherCart(String item_id) {
        String selectQuery = "Select * from " + Tablecart
                + " where "
                + Key_item_id + " != ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(item_id)});

        if (cursor.getCount() <= 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return 1;
    }

    /**
     * Returns 1 if a category with this id exists; InsertCategory uses it to choose insert or
     * update.
     */
    public int CheckExistcategory(String category_id) {
        String selectQuery = "Select * from " + Tablecategory
                + " where "
                + Key_category_id + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(category_id)});

        if (cursor.getCount() <= 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return 1;
    }

    /**
     * Returns 1 if a section with this id exists; InsertSection uses it to choose insert or
     * update.
     */
    public int CheckExistSection(String section_id) {
        String selectQuery = "Select * from " + Tablesection
                + " where "
                + Key_section_id + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(section_id)});

        if (cursor.getCount() <= 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return 1;
    }



    /**
     * Overwrites mrp, selling price and quantity of the plain cart row for an item. If the item is
     * not in the cart, no row changes and nothing is inserted.
     */
    public void updatCart(String item_id, String mrp, String sp, String qty) {
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(Key_mrp, mrp);
        values.put(Key_sellingprice, sp);
        values.put(Key_qty, qty);
        database.update(Tablecart, values, Key_item_id + "=?", new String[]{String.valueOf(item_id)});
    }

    /**
     * Same overwrite for the subscription cart; number_of_days and the subscription flag are left
     * as they were.
     */
    public void updatCart_sub(String item_id, String mrp, String sp, String qty) {
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(Key_mrp, mrp);
        values.put(Key_sellingprice, sp);
        values.put(Key_qty, qty);
        database.update(Tablecart_sub, values, Key_item_id + "=?", new String[]{String.valueOf(item_id)});
    }


    /**
     * Sums the quantities of all plain cart rows. For example, rows with quantities 2 and 3 give
     * "5", and an empty cart gives "0". A quantity such as "1.5" makes parseInt throw out of the
     * method.
     */
    public String getTotalItemCount() {

        int abc = 0;
        String ItemJsonArr = "";
        String selectQuery = "Select * from " + Tablecart;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();

                String tot = cursor.getString(cursor.getColumnIndexOrThrow(Key_qty));

                abc += Integer.parseInt(tot);

            } while (cursor.moveToNext());


        }
        cursor.close();
        System.out.println("ItemJsonArr " + String.valueOf(abc));
        ItemJsonArr = String.valueOf(abc);

        return ItemJsonArr;
    }

    /**
     * Sums the subscription cart quantities the same way; day counts are not included.
     */
    public String getTotalItemCount_sub() {

        int abc = 0;
        String ItemJsonArr = "";
        String selectQuery = "Select * from " + Tablecart_sub;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();

                String tot = cursor.getString(cursor.getColumnIndexOrThrow(Key_qty));

                abc += Integer.parseInt(tot);

            } while (cursor.moveToNext());


        }
        cursor.close();
        System.out.println("ItemJsonArr " + String.valueOf(abc));
        ItemJsonArr = String.valueOf(abc);

        return ItemJsonArr;
    }

    /**
     * Counts cart rows, that is distinct items, rather than units. The cart with quantities 2 and
     * 3 gives "2" here and "5" from getTotalItemCount.
     */
    public String getTotalItemCounttype() {

        int abc = 0;
        String ItemJsonArr = "";
        String selectQuery = "Select * from " + Tablecart;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        abc = abc + cursor.getCount();
        cursor.close();
        System.out.println("ItemJsonArr " + String.valueOf(abc));
        ItemJsonArr = String.valueOf(abc);

        return ItemJsonArr;
    }




}
