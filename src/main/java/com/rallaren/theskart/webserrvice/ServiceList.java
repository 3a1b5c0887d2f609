/*
 * Holds the shop backend's base URL and one constant per PHP endpoint; a request URL is built by
 * concatenating RootIp, an endpoint and the query text. The class has no state or methods; every
 * field is a compile-time string except RootIp, which is computed once when the class is first
 * loaded.
 */
package com.rallaren.theskart.webserrvice;

import com.rallaren.utils.ConstantVariable;

/**
 * The shop backend's address and its endpoints. Callers append "k=v&..." straight after an
 * endpoint, so each ends where a query can follow.
 */
public class ServiceList {

    /**
     * ConstantVariable.backend gets a built-in address and returns the host this URL is built on.
     * The path after it ends in "/", so RootIp + login gives ".../skartwebservices/login.php?"
     * with no doubled or missing slash. Because it is a static final set at class load, the host
     * cannot change later in the same process.
     */
    public static final String RootIp = ConstantVariable.backend("http://203.0.113.10") + "/~shopapp/shop_ecommerce/skartwebservices/";

    /**
     * Every endpoint here ends in "?", so the query joins directly with no separator, e.g.
     * add_address + "k=v&k2=v2". Values containing spaces can be passed through Url.GetUrl
     * afterwards; it keeps "?", "&" and "=" as they are.
     */
    public static final String add_address = "add_address.php?";
    public static final String basicdetails = "basicdetails.php?";
    public static final String cancelbookingbyuser = "cancelbookingbyuser.php?";
    public static final String categorytest = "categorytest.php?";
    public static final String check_address = "check_address.php?";
    public static final String deleteaddress = "deleteaddress.php?";
    public static final String e_createordergrocery = "e_createordergrocery.php?";
    public static final String e_createordersubscription = "e_createordersubscription.php?";
    public static final String e_getaddress_timeslot = "e_getaddress_timeslot.php?";
    public static final String e_getcheckpromocode = "e_getcheckpromocode.php?";
    public static final String e_getpromocode = "e_getpromocode.php?";
    public static final String e_sendsuggestion = "e_sendsuggestion.php?";
    public static final String feedback = "feedback.php?";
    public static final String filter_gsection = "filter_gsection.php?";
    public static final String filter_gsubcat = "filter_gsubcat.php?";
    public static final String filter_items = "filter_items.php?";
    public static final String filterminmax = "filterminmax.php?";
    public static final String forgotpassword = "forgotpassword.php?";
    public static final String get_bonanza = "get_bonanza.php?";
    public static final String get_item_basedonsubcat = "get_item_basedonsubcat.php?";
    public static final String get_itemsall = "get_itemsall.php?";
    public static final String get_itemsearchsubscription = "get_itemsearchsubscription.php?";
    public static final String get_itemssearch = "get_itemssearch.php?";
    public static final String get_section = "get_section.php?";
    public static final String get_section_with_subs_items = "get_section_with_subs_items.php?";
    public static final String get_subcategory = "get_subcategory.php?";
    public static final String get_subcategory_items = "get_subcategory_items.php?";
    public static final String get_wherehouse = "get_wherehouse.php?";
    public static final String getfavitems = "getfavitems.php?";
    public static final String getitemsbasedondiscount = "getitemsbasedondiscount.php?";
    public static final String getrest_openstatus = "getrest_openstatus.php?";
    public static final String hold_product = "hold_product.php?";
    public static final String login = "login.php?";
    public static final String order_history = "order_history.php?";
    public static final String order_history_sub = "order_history_sub.php?";
    public static final String resendotpshiv = "resendotpshiv.php?";
    public static final String resentotpshiv2 = "resentotpshiv2.php?";
    public static final String sentcontactusemail = "sentcontactusemail.php?";
    public static final String signup = "signup.php?";
    public static final String updateprofile = "updateprofile.php?";
    public static final String updaterealdevicetoken = "updaterealdevicetoken.php?";
}
