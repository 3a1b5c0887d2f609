/*
 * Part of the replacement backend (stubs/server). Stands in for the shop's web services that the
 * app calls as ServiceList.RootIp + "<name>.php?" (Volley GET, parameters in the query) and for
 * banner.php beside them. Replies {"response":{"status":"1"|"0","message":...,payload}}.
 */
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Store.b;
import static backend.Store.d;
import static backend.Store.num;
import static backend.Store.s;

/**
 * Routes each endpoint name to a handler that reads and changes the one Store it was built with.
 * Every reply is a LinkedHashMap, so its keys keep the order in which they were put. A handler
 * answers as soon as any check fails, through fail(), and on success builds on ok(). Catalogue
 * items, sections, categories, promos, orders and users are turned into the flat string fields the
 * app reads by the *Json helpers below.
 */
class ShopApi {

    /**
     * Shared state for every handler: users, OTPs, addresses, orders, catalogue and settings.
     * Handlers change its lists, maps and user objects in place, and there is no other copy.
     */
    private final Store store;

    ShopApi(Store store) {
        this.store = store;
    }

    /** The reply of one endpoint, or null when there is no such endpoint. */
    Object handle(String name, Backend.Request req) {
        // This endpoint alone answers its status map bare, without the "response" wrapper that
        // every other endpoint gets below.
        if (name.equals("updaterealdevicetoken")) {
            return updateDeviceToken(req);
        }
        // endpoint answers null only when no name matched, and handle passes that null on
        // unchanged.
        Map<String, Object> r = endpoint(name, req);
        if (r == null) {
            return null;
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("response", r);
        return reply;
    }

    private Map<String, Object> endpoint(String name, Backend.Request req) {
        // base is the prefix each handler hands to image(), so every image link in a reply starts
        // with it.
        String base = req.base;
        if (name.equals("basicdetails")) return basicDetails(req);
        if (name.equals("banner")) return banners(base);
        if (name.equals("signup")) return signup(req);
        if (name.equals("login")) return login(req);
        if (name.equals("forgotpassword")) return forgotPassword(req);
        // Both OTP endpoints share one handler. The flag picks the rule: false needs a registered
        // number, true accepts a number nobody has verified.
        if (name.equals("resendotpshiv")) return resendOtp(req, false);
        if (name.equals("resentotpshiv2")) return resendOtp(req, true);
        if (name.equals("updateprofile")) return updateProfile(req);
        if (name.equals("add_address")) return addAddress(req);
        if (name.equals("deleteaddress")) return deleteAddress(req);
        if (name.equals("check_address")) return checkAddress(req);
        if (name.equals("e_getaddress_timeslot")) return addressesAndSlots(req);
        if (name.equals("get_wherehouse")) return warehouses();
        if (name.equals("e_getpromocode")) return promoList(base);
        if (name.equals("e_getcheckpromocode")) return checkPromo(req, base);
        if (name.equals("e_createordergrocery")) return createOrder(req, false);
        if (name.equals("e_createordersubscription")) return createOrder(req, true);
        if (name.equals("order_history")) return orderHistory(req, false);
        if (name.equals("order_history_sub")) return orderHistory(req, true);
        if (name.equals("cancelbookingbyuser")) return cancelOrder(req);
        if (name.equals("hold_product")) return holdProduct(req);
        if (name.equals("get_section")) return sectionList(base, "sectionlist");
        if (name.equals("filter_gsection")) return sectionList(base, "filtersectionlist");
        // get_subcategory reads its ids from section_id, while filter_gsubcat reads them from
        // secction_id, spelled that way. Both go through the same comma-separated filter.
        if (name.equals("get_subcategory")) return categoryList(req.get("section_id"), base, "categorylist");
        if (name.equals("filter_gsubcat")) return categoryList(req.get("secction_id"), base, "filtersubcatlist");
        if (name.equals("get_subcategory_items")) return sectionCategoriesWithItems(req.get("section_id"), base);
        if (name.equals("get_section_with_subs_items")) return sectionsWithSubscriptionItems(base);
        // all() returns a copy, so byName sorts the copy and store.items keeps its own order.
        if (name.equals("get_itemsall")) return items(byName(all()), base, "No items found");
        if (name.equals("get_item_basedonsubcat") || name.equals("filter_items")) {
            // cat_id may list several section and/or category ids separated by commas. The result
            // is sorted by name.
            return items(byName(inGroups(req.get("cat_id"))), base, "No items found in this category");
        }
        if (name.equals("filterminmax")) return filterMinMax(req, base);
        if (name.equals("get_itemssearch")) return search(req, base, false);
        if (name.equals("get_itemsearchsubscription")) return search(req, base, true);
        if (name.equals("getitemsbasedondiscount")) return discountBand(req, base);
        if (name.equals("getfavitems")) return favouriteItems(req, base);
        if (name.equals("categorytest")) return catalogue(base);
        if (name.equals("get_bonanza")) return bonanza(req);
        if (name.equals("getrest_openstatus")) return openStatus();
        if (name.equals("e_sendsuggestion")) return suggestion(req);
        if (name.equals("sentcontactusemail")) return contactUs(req);
        if (name.equals("feedback")) return feedback(req);
        // An unknown name gives null, which handle passes on. It is never turned into a fail
        // reply.
        return null;
    }

    // ---- replies ----

    private static Map<String, Object> ok(String message) {
        // Status is the string "1", not a number. Callers add payload keys after it, and a few
        // overwrite or remove "message" afterwards.
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("status", "1");
        r.put("message", message);
        return r;
    }

    /**
     * Same shape as ok with status "0". Most list endpoints still add their (empty) list after it,
     * so the app finds the key either way.
     */
    private static Map<String, Object> fail(String message) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("status", "0");
        r.put("message", message);
        return r;
    }

    private static String image(String base, String name) {
        // A plain join with nothing added between the parts: any separator must already end base
        // or Backend.IMAGES.
        return base + Backend.IMAGES + name;
    }

    // ---- catalogue as the app reads it ----

    private Map<String, Object> itemJson(Map<String, Object> it, String base) {
        // Precondition: the item has at least one pack. get(0) on an empty pack list throws
        // IndexOutOfBoundsException. The first pack supplies the headline mrp, price and unit.
        String id = s(it, "id");
        Map<String, Object> first = Store.packs(it).get(0);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("item_id", id);
        m.put("item_name", s(it, "name"));
        m.put("item_image", image(base, "item_" + id + ".png"));
        m.put("section_id", store.sectionOf(it));
        m.put("category_id", s(it, "category"));
        m.put("remark", s(it, "remark"));
        m.put("mrp", s(first, "mrp"));
        m.put("sellingprice", s(first, "price"));
        m.put("qtyunit", s(first, "unit"));
        m.put("item_status", "1");
        m.put("home_offer", Store.tagged(it, "homeoffer") ? "1" : "0");
        m.put("features", "");
        // quantitylist repeats every pack, the first one included, and each entry carries the item
        // id so the app can add that pack to the cart.
        List<Object> packs = new ArrayList<Object>();
        for (Map<String, Object> p : Store.packs(it)) {
            Map<String, Object> q = new LinkedHashMap<String, Object>();
            q.put("item_id", id);
            q.put("qtyunit", s(p, "unit"));
            q.put("mrp", s(p, "mrp"));
            q.put("sellingprice", s(p, "price"));
            packs.add(q);
        }
        m.put("quantitylist", packs);
        // The cut-off is inclusive: a discount of 20 (as Store.discount reports it) gives "1", and
        // 19 gives "0".
        m.put("best_offer", Store.discount(it) >= 20 ? "1" : "0");
        m.put("is_subscription", Store.subscribable(it) ? "1" : "0");
        // subscription_days is sent only for subscribable items. Every other item reports "0"
        // days.
        m.put("number_of_days", Store.subscribable(it) ? s(it, "subscription_days") : "0");
        return m;
    }

    private List<Object> itemsJson(List<Map<String, Object>> list, String base) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> it : list) {
            out.add(itemJson(it, base));
        }
        return out;
    }

    /**
     * Walks every item for one section. sectionsJson calls it once per section, so it costs
     * sections × items steps.
     */
    private int itemCount(String sectionId) {
        int n = 0;
        for (Map<String, Object> it : store.items) {
            if (store.sectionOf(it).equals(sectionId)) {
                n++;
            }
        }
        return n;
    }

    private Map<String, Object> sectionJson(Map<String, Object> sec, String base) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("section_id", s(sec, "id"));
        m.put("section_title", s(sec, "title"));
        m.put("sectionimage", image(base, s(sec, "image")));
        m.put("sectionicon", image(base, "icon_" + s(sec, "image")));
        m.put("section_description", s(sec, "description"));
        m.put("sectionstatus", "1");
        // noofplace carries the number of items in the section, counted fresh on each call.
        m.put("noofplace", String.valueOf(itemCount(s(sec, "id"))));
        m.put("sectioncdate", "2024-01-01 00:00:00");
        return m;
    }

    private List<Object> sectionsJson(String base) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> sec : store.sections) {
            out.add(sectionJson(sec, base));
        }
        return out;
    }

    private Map<String, Object> categoryJson(Map<String, Object> c, String base) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("category_id", s(c, "id"));
        m.put("secction_id", s(c, "section"));
        m.put("category_title", s(c, "title"));
        m.put("categoryimage", image(base, "category_" + s(c, "id") + ".png"));
        // serialno is the 1-based position in store.categories. indexOf uses map equality, so a
        // category equal to an earlier one would get the earlier one's number.
        m.put("serialno", String.valueOf(store.categories.indexOf(c) + 1));
        m.put("category_status", "1");
        m.put("Categorycdate", "2024-01-01 00:00:00");
        return m;
    }

    private List<Map<String, Object>> all() {
        // The copy lets callers sort or filter the list without reordering store.items.
        return new ArrayList<Map<String, Object>>(store.items);
    }

    /** Items of the given section and/or category ids (comma separated; sections and categories have distinct ids). */
    private List<Map<String, Object>> inGroups(String ids) {
        List<String> wanted = new ArrayList<String>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                wanted.add(id.trim());
            }
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> it : store.items) {
            if (wanted.contains(s(it, "category")) || wanted.contains(store.sectionOf(it))) {
                out.add(it);
            }
        }
        return out;
    }

    /**
     * Sorts the given list in place and returns that same list. Collections.sort is stable, so
     * names that are equal ignoring case keep their earlier order.
     */
    private static List<Map<String, Object>> byName(List<Map<String, Object>> list) {
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return s(a, "name").compareToIgnoreCase(s(b, "name"));
            }
        });
        return list;
    }

    /**
     * First pack only: its price, or its mrp when the price is 0 or less. For example, price 0
     * with mrp 50 sorts as 50.
     */
    private static double price(Map<String, Object> it) {
        Map<String, Object> p = Store.packs(it).get(0);
        return d(p, "price") > 0 ? d(p, "price") : d(p, "mrp");
    }

    private Map<String, Object> items(List<Map<String, Object>> list, String base, String emptyMessage) {
        // Every plain item-list endpoint uses the key itemlisthomeoffer. An empty list answers
        // status "0" but still carries the empty list.
        Map<String, Object> r = list.isEmpty() ? fail(emptyMessage) : ok("Success");
        r.put("itemlisthomeoffer", itemsJson(list, base));
        return r;
    }

    /**
     * Area, category and type fields are fixed: every promo claims all areas and all categories.
     * serial is the promo's 1-based position in store.promos.
     */
    private Map<String, Object> promoJson(Map<String, Object> p, String base) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("promo_id", s(p, "id"));
        m.put("promo_code", s(p, "code"));
        m.put("minimumorder", s(p, "minimum"));
        m.put("prmo_message", s(p, "message"));
        m.put("add_to_wallete_rs", s(p, "wallet"));
        m.put("off_in_order_rs", s(p, "off"));
        m.put("add_to_wallate_in", s(p, "wallet_in"));
        m.put("off_in_order_in", s(p, "off_in"));
        m.put("promo_image", image(base, s(p, "image")));
        m.put("promo_status", b(p, "active") ? "1" : "0");
        m.put("promo_type", "1");
        m.put("serial", String.valueOf(store.promos.indexOf(p) + 1));
        m.put("f_status", b(p, "first_order") ? "1" : "0");
        m.put("area_id", "-1");
        m.put("area_name", "All areas");
        m.put("forcategories", "all");
        return m;
    }

    /**
     * Inactive promos are left out here, though checkPromo and createOrder look promos up in the
     * whole store.
     */
    private List<Object> activePromos(String base) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> p : store.promos) {
            if (b(p, "active")) {
                out.add(promoJson(p, base));
            }
        }
        return out;
    }

    private List<Object> timeslotsJson() {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> t : store.timeslots) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("time_slot", s(t, "label"));
            m.put("timestart", s(t, "start"));
            m.put("timeend", s(t, "end"));
            m.put("timeslotid", s(t, "id"));
            out.add(m);
        }
        return out;
    }

    /**
     * Banners keep store order. Each image name is joined to base through image().
     */
    private List<Object> bannersJson(String base) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> ban : store.banners) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("banner_id", s(ban, "id"));
            m.put("banner_image", image(base, s(ban, "image")));
            out.add(m);
        }
        return out;
    }

    /**
     * Items carrying the tag, in store order. basicDetails sorts only the homeoffer list
     * afterwards.
     */
    private List<Map<String, Object>> tagged(String tag) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> it : store.items) {
            if (Store.tagged(it, tag)) {
                out.add(it);
            }
        }
        return out;
    }

    // ---- start and home ----

    private Map<String, Object> basicDetails(Backend.Request req) {
        // One call gives the app its whole start screen: settings, serving area, update info,
        // banners, active promos, sections, tagged item lists and time slots.
        Map<String, Object> set = store.settings;
        Map<String, Object> r = ok("Success");
        r.put("sharemessage", s(set, "sharemessage"));
        r.put("deliverycharge", s(set, "deliverycharge"));
        r.put("minorder", s(set, "minorder"));
        r.put("minordermessage", s(set, "minordermessage"));
        r.put("minordermessagecongratulation", s(set, "minordermessagecongratulation"));
        // NaN is the fallback handed to Store.parse, so a missing or unreadable coordinate skips
        // the area lookup, and the area stays null.
        double lat = Store.parse(req.get("latitude"), Double.NaN), lng = Store.parse(req.get("longitude"), Double.NaN);
        Map<String, Object> area = Double.isNaN(lat) || Double.isNaN(lng) ? null : store.areaAt(lat, lng);
        if (area != null) {
            r.put("servingstatus", "1");
            r.put("servingmessage", "We deliver to " + s(area, "name") + ", " + s(area, "city"));
        } else {
            r.put("servingstatus", "0");
            // The message depends on latitude alone. With a readable latitude but an unreadable
            // longitude the reply is the settings' not-served message, not the request to choose a
            // location.
            r.put("servingmessage", Double.isNaN(lat) ? "Please choose your location" : s(set, "notservedmessage"));
        }
        r.put("area_id", area == null ? "" : s(area, "id"));
        r.put("area_name", area == null ? "" : s(area, "name"));
        r.put("city_id", area == null ? "" : s(area, "city_id"));
        r.put("city_name", area == null ? "" : s(area, "city"));
        // ordercount appears only when user_id names a known user. Without one the key is absent
        // from the reply, not "0".
        Store.User u = store.user(req.get("user_id"));
        if (u != null) {
            r.put("ordercount", String.valueOf(store.orderCount(u.id)));
            String token = req.get("device_token");
            // The device token is kept unless it is empty or the literal text "null", so a stored
            // token is never cleared from here.
            if (!token.isEmpty() && !token.equals("null")) {
                u.deviceToken = token;
            }
        }
        Map<String, Object> update = new LinkedHashMap<String, Object>();
        update.put("app_updatestatus", s(set, "app_updatestatus"));
        update.put("app_updatemadantory", s(set, "app_updatemadantory"));
        update.put("app_version", s(set, "app_version"));
        update.put("updatemessage", s(set, "updatemessage"));
        // updatestatuslist is always a one-element list built from settings.
        List<Object> updates = new ArrayList<Object>();
        updates.add(update);
        r.put("updatestatuslist", updates);
        r.put("bannerlist", bannersJson(req.base));
        r.put("promolist", activePromos(req.base));
        r.put("sectionlist", sectionsJson(req.base));
        r.put("itemlistpopular", itemsJson(tagged("popular"), req.base));
        r.put("itemlistdailyuse", itemsJson(tagged("dailyuse"), req.base));
        List<Map<String, Object>> offers = tagged("homeoffer");
        // Highest discount first. The comparator subtracts two whole-number percentages, which
        // stay far from int overflow.
        Collections.sort(offers, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Store.discount(b) - Store.discount(a);
            }
        });
        r.put("itemlisthomeoffer", itemsJson(offers, req.base));
        r.put("timeslot", timeslotsJson());
        return r;
    }

    private Map<String, Object> banners(String base) {
        Map<String, Object> r = ok("Success");
        r.put("bannerlist", bannersJson(base));
        return r;
    }

    private Object updateDeviceToken(Backend.Request req) {
        Store.User u = store.user(req.get("user_id"));
        Map<String, Object> r;
        if (u == null) {
            r = fail("User not found");
        } else {
            // realDeviceToken is a separate field from deviceToken, which signup, login and
            // basicdetails set. The value is stored as given, even when it is empty.
            u.realDeviceToken = req.get("devicetoken");
            r = ok("Device token updated");
        }
        return r;
    }

    // ---- accounts ----

    private Map<String, Object> userJson(Store.User u) {
        // Shared by login and addressesAndSlots. It starts from a success map, and the caller may
        // change or remove the message.
        Map<String, Object> r = ok("Login successful");
        r.put("user_id", u.id);
        r.put("fullname", u.name);
        r.put("email_id", u.email);
        r.put("mobile_number", u.mobile);
        r.put("password", u.password);
        r.put("myreferralcode", u.referralCode);
        r.put("parentreferralcode", u.parentReferralCode);
        r.put("wallet_balance", num(u.wallet));
        r.put("pramotionalbalance", num(u.promotional));
        String otp = store.otps.get(u.mobile);
        // The OTP is shown only while the account is unverified and an OTP is pending for its
        // mobile. Otherwise the field is an empty string.
        r.put("otp", u.verified || otp == null ? "" : otp);
        r.put("user_status", u.verified ? "1" : "0");
        r.put("ordercount", String.valueOf(store.orderCount(u.id)));
        return r;
    }

    /**
     * Tries the mobile number first, then a case-insensitive email match. An empty login never
     * matches an email. When several users share an email, the first in users.values() iteration
     * order wins.
     */
    private Store.User byMobileOrEmail(String login) {
        Store.User u = store.userByMobile(login);
        if (u == null) {
            for (Store.User x : store.users.values()) {
                if (!login.isEmpty() && x.email.equalsIgnoreCase(login)) {
                    return x;
                }
            }
        }
        return u;
    }

    private Map<String, Object> signup(Backend.Request req) {
        // Checks run in a fixed order and the first failure answers: name, email shape, mobile,
        // password, then clashes with verified accounts and the referral code.
        String name = req.get("fullname"), email = req.get("email_id"), mobile = req.get("mobile_number");
        String password = req.get("password"), referral = req.get("referalcode");
        if (name.isEmpty()) return fail("Please enter your full name");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Please enter a valid email id");
        if (!mobile.matches("\\d{10}")) return fail("Please enter a valid 10 digit mobile number");
        if (password.isEmpty()) return fail("Please enter a password");
        Store.User existing = store.userByMobile(mobile);
        // An unverified account with this mobile does not block signup. It is reused below and
        // overwritten, so a half-finished registration can be redone.
        if (existing != null && existing.verified) return fail("This mobile number is already registered");
        for (Store.User x : store.users.values()) {
            // Email clashes count only verified accounts other than the one being reused.
            if (x != existing && x.verified && x.email.equalsIgnoreCase(email)) {
                return fail("This email id is already registered");
            }
        }
        String parent = "";
        if (!referral.isEmpty()) {
            for (Store.User x : store.users.values()) {
                // Referral codes match case-insensitively. parent keeps the stored spelling of the
                // referrer's code, not the text the user typed.
                if (x.verified && x.referralCode.equalsIgnoreCase(referral)) {
                    parent = x.referralCode;
                }
            }
            if (parent.isEmpty()) return fail("Invalid referral code");
        }
        // A new user exists in the store before the OTP is issued; newUser supplies the id used
        // for the referral code.
        Store.User u = existing != null ? existing : store.newUser();
        u.name = name;
        u.email = email;
        u.mobile = mobile;
        u.password = password;
        u.parentReferralCode = parent;
        // The letters of the name, upper-cased, padded with XXX so substring(0, 3) never runs
        // short. "Jo Ann" gives JOA + id, "Li" gives LIX + id, and a name with no letters gives
        // XXX + id.
        u.referralCode = name.replaceAll("[^A-Za-z]", "").toUpperCase() + "XXX";
        u.referralCode = u.referralCode.substring(0, 3) + u.id;
        String token = req.get("device_token");
        // The literal text "null" from the app is stored as an empty token. Any other value, empty
        // included, is stored as sent.
        u.deviceToken = token.equals("null") ? "" : token;
        // A fresh OTP is issued for the mobile and returned twice, as otp_code and as otp. The
        // account stays unverified until login is called with it.
        String otp = store.newOtp(mobile);
        Map<String, Object> r = ok("Registration successful. Please enter the OTP sent to your mobile number");
        r.put("user_id", u.id);
        r.put("fullname", u.name);
        r.put("email_id", u.email);
        r.put("mobile_number", u.mobile);
        r.put("myreferralcode", u.referralCode);
        r.put("otp_code", otp);
        r.put("otp", otp);
        return r;
    }

    /** Login by mobile (or email) and password. An unverified account answers user_status "0" with its
     *  OTP; the same call with otp=<the code> confirms the number and logs in. */
    private Map<String, Object> login(Backend.Request req) {
        // The login name arrives in the email parameter and may be either a mobile number or an
        // email.
        String login = req.get("email"), password = req.get("password"), otp = req.get("otp");
        if (login.isEmpty() || password.isEmpty()) return fail("Please enter mobile number and password");
        Store.User u = byMobileOrEmail(login);
        if (u == null) return fail("This mobile number is not registered");
        // The password is checked before any OTP handling, so a wrong password never creates or
        // confirms an OTP.
        if (!u.password.equals(password)) return fail("Incorrect password");
        if (!u.verified) {
            // A matching code verifies the account and removes the pending OTP, so the same code
            // can't confirm twice.
            if (!otp.isEmpty()) {
                if (!otp.equals(store.otps.get(u.mobile))) return fail("Invalid OTP");
                u.verified = true;
                store.otps.remove(u.mobile);
            } else if (store.otps.get(u.mobile) == null) {
                store.newOtp(u.mobile);
            }
        }
        String token = req.get("device_token");
        // Same token rule as basicdetails: empty or literal "null" leaves the stored token as it
        // was.
        if (!token.isEmpty() && !token.equals("null")) {
            u.deviceToken = token;
        }
        Map<String, Object> r = userJson(u);
        // userJson wrote "Login successful". This overwrites it, but status stays "1" and
        // user_status "0" tells the app to ask for the OTP.
        if (!u.verified) {
            r.put("message", "Please verify your mobile number with the OTP sent to it");
        }
        return r;
    }

    /** Without password: sends an OTP to reset it. With otp and password: checks the OTP and sets the password. */
    private Map<String, Object> forgotPassword(Backend.Request req) {
        // The parameter is named mobile_number but may hold an email too. The OTP is always keyed
        // by the account's mobile.
        Store.User u = byMobileOrEmail(req.get("mobile_number"));
        if (u == null) return fail("This mobile number is not registered");
        String password = req.get("password");
        // An empty password selects the first step: issue an OTP and answer it.
        if (password.isEmpty()) {
            String otp = store.newOtp(u.mobile);
            Map<String, Object> r = ok("An OTP to reset your password has been sent to your mobile number");
            r.put("mobile_number", u.mobile);
            r.put("otp", otp);
            return r;
        }
        String otp = req.get("otp");
        // An empty code is refused before comparing. A code that differs from the pending one
        // fails too.
        if (otp.isEmpty() || !otp.equals(store.otps.get(u.mobile))) return fail("Invalid OTP");
        u.password = password;
        // A correct OTP proves the number, so a reset also verifies an account that never finished
        // signup.
        u.verified = true;
        store.otps.remove(u.mobile);
        return ok("Your password has been reset. Please log in with your new password");
    }

    /** resendotpshiv: a new OTP for a registered number; resentotpshiv2: for a number not yet taken
     *  (a new number on the profile) or an account still to be verified. */
    private Map<String, Object> resendOtp(Backend.Request req, boolean newNumber) {
        String mobile = req.get("mobile_number");
        // Both variants need exactly ten digits before any lookup is made.
        if (!mobile.matches("\\d{10}")) return fail("Please enter a valid 10 digit mobile number");
        Store.User u = store.userByMobile(mobile);
        if (!newNumber && u == null) return fail("This mobile number is not registered");
        // The new-number variant refuses only a verified owner. An unregistered number, or one
        // whose account is still unverified, gets an OTP.
        if (newNumber && u != null && u.verified) return fail("This mobile number is already registered");
        Map<String, Object> r = ok("An OTP has been sent to " + mobile);
        r.put("otp", store.newOtp(mobile));
        return r;
    }

    private Map<String, Object> updateProfile(Backend.Request req) {
        // Fields left empty keep their current values. Only a changed mobile needs the extra
        // checks.
        Store.User u = store.user(req.get("user_id"));
        if (u == null) return fail("Please log in again");
        String name = req.get("user_name"), mobile = req.get("mobile_number"), email = req.get("email_id");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Please enter a valid email id");
        if (!mobile.isEmpty() && !mobile.equals(u.mobile)) {
            if (!mobile.matches("\\d{10}")) return fail("Please enter a valid 10 digit mobile number");
            Store.User other = store.userByMobile(mobile);
            // Any other account holding the number blocks the change, whether or not that account
            // is verified.
            if (other != null && other != u) return fail("This mobile number is already registered");
            // The new number needs a pending OTP, issued through resentotpshiv2. The pending OTP
            // is removed as the number is taken over.
            if (store.otps.get(mobile) == null) return fail("Please verify the new mobile number with an OTP first");
            store.otps.remove(mobile);
            u.mobile = mobile;
        }
        if (!name.isEmpty()) u.name = name;
        if (!email.isEmpty()) u.email = email;
        // A password is changed only when one is given. No old password is asked for here.
        if (!req.get("password").isEmpty()) u.password = req.get("password");
        Map<String, Object> r = ok("Profile updated successfully");
        r.put("user_id", u.id);
        r.put("fullname", u.name);
        r.put("mobile_number", u.mobile);
        r.put("email_id", u.email);
        return r;
    }

    // ---- addresses ----

    private static final String[] ADDRESS_KEYS = {"streatlocality", "buildingno", "landmark", "label", "flatno",
            "cityname", "cityid", "areaname", "areaid", "state", "phone", "latitude", "longitude", "gpsaddress"};

    private Map<String, String> address(String id) {
        // Linear search by address_id across every user's addresses. It answers null when none
        // matches.
        for (Map<String, String> a : store.addresses) {
            if (a.get("address_id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    private Map<String, Object> addAddress(Backend.Request req) {
        Store.User u = store.user(req.get("user_id"));
        if (u == null) return fail("Please log in to save an address");
        if (req.get("streatlocality").isEmpty() && req.get("gpsaddress").isEmpty()) return fail("Please enter the street or locality");
        if (req.get("buildingno").isEmpty() && req.get("flatno").isEmpty()) return fail("Please enter Flat/House/Building No.");
        Map<String, String> a = address(req.get("addressid"));
        // Update only when the id exists and belongs to this user. Any other id, including one of
        // another user's addresses, creates a new address with a fresh id instead.
        boolean update = a != null && a.get("user_id").equals(u.id);
        if (!update) {
            a = new LinkedHashMap<String, String>();
            a.put("address_id", store.newAddressId());
            a.put("user_id", u.id);
        }
        // Every known key is copied from the request, so an update replaces all fields, and ones
        // the form left out become whatever the request gives for them.
        for (String k : ADDRESS_KEYS) {
            a.put(k, req.get(k));
        }
        // positions are numbers: an address saved without one (the GPS form sends none) has 0, which the app reads as none
        for (String k : new String[]{"latitude", "longitude"}) {
            // A missing coordinate is stored as "0" so it always parses as a number.
            if (a.get(k).isEmpty()) {
                a.put(k, "0");
            }
        }
        // the app sends no area with a position: the area is the served one the position falls in
        double lat = Store.parse(a.get("latitude"), 0), lng = Store.parse(a.get("longitude"), 0);
        // With both coordinates non-zero, the area is taken from the position and overwrites any
        // area the request named. A position outside every area blanks both fields. A zero
        // coordinate keeps the request's own area fields.
        if (lat != 0 && lng != 0) {
            Map<String, Object> area = store.areaAt(lat, lng);
            a.put("areaname", area == null ? "" : s(area, "name"));
            a.put("areaid", area == null ? "" : s(area, "id"));
        }
        // An address saved without a label is labelled Home.
        if (a.get("label").isEmpty()) {
            a.put("label", "Home");
        }
        if (!update) {
            store.addresses.add(a);
        }
        Map<String, Object> r = ok(update ? "Address updated successfully" : "Address added successfully");
        r.put("address_id", a.get("address_id"));
        return r;
    }

    private Map<String, Object> deleteAddress(Backend.Request req) {
        // Looks the address up by the id parameter, not addressid as addAddress and checkAddress
        // do.
        Map<String, String> a = address(req.get("id"));
        if (a == null) return fail("Address not found");
        store.addresses.remove(a);
        return ok("Address deleted successfully");
    }

    /** Whether we deliver to this saved address: its position, else its area id, else an area named in it. */
    private boolean served(Map<String, String> a) {
        // Position wins when both coordinates are non-zero. Otherwise the saved area id, or any
        // served area name appearing in the address text, decides.
        double lat = Store.parse(a.get("latitude"), 0), lng = Store.parse(a.get("longitude"), 0);
        if (lat != 0 && lng != 0) {
            return store.areaAt(lat, lng) != null;
        }
        // A case-insensitive substring test: an area named "Green Park" matches a street reading
        // "near green park road".
        String text = (a.get("streatlocality") + " " + a.get("gpsaddress") + " " + a.get("areaname") + " "
                + a.get("landmark")).toLowerCase();
        for (Map<String, Object> area : store.areas) {
            if (s(area, "id").equals(a.get("areaid")) || text.contains(s(area, "name").toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> checkAddress(Backend.Request req) {
        Map<String, String> a = address(req.get("addressid"));
        // The address must exist and belong to the user_id in the request. Either failure gives
        // the same reply.
        if (a == null || !a.get("user_id").equals(req.get("user_id"))) return fail("Address not found");
        if (!served(a)) return fail("Sorry, we do not deliver to this address yet");
        return ok("We deliver to this address");
    }

    private Map<String, Object> addressesAndSlots(Backend.Request req) {
        Store.User u = store.user(req.get("user_id"));
        if (u == null) return fail("Please log in to see your addresses");
        List<Object> list = new ArrayList<Object>();
        for (Map<String, String> a : store.addresses) {
            if (a.get("user_id").equals(u.id)) {
                // Each address is copied, so the reply map is not the stored one.
                list.add(new LinkedHashMap<String, Object>(a));
            }
        }
        int used = 0;
        // Adds up promotional cash over every order of the user, whatever its status, cancelled
        // ones included.
        for (Store.Order o : store.orders) {
            if (o.userId.equals(u.id)) {
                used += o.promotionalUsed;
            }
        }
        Map<String, Object> usedRow = new LinkedHashMap<String, Object>();
        usedRow.put("amount", String.valueOf(used));
        List<Object> usedList = new ArrayList<Object>();
        usedList.add(usedRow);
        Map<String, Object> user = userJson(u);
        // userJson's status and message are dropped so the row holds user fields only.
        user.remove("status");
        user.remove("message");
        List<Object> users = new ArrayList<Object>();
        users.add(user);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("addresslist", list);
        data.put("timeslotlist", timeslotsJson());
        data.put("promotionalused", usedList);
        data.put("userdetailslist", users);
        List<Object> wrapper = new ArrayList<Object>();
        wrapper.add(data);
        // Status stays "1" with no saved addresses. Only the message changes, so the app still
        // receives the time slots.
        Map<String, Object> r = ok(list.isEmpty() ? "No saved address yet" : "Success");
        r.put("data", wrapper);
        return r;
    }

    private Map<String, Object> warehouses() {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> w : store.warehouses) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("vendor_id", s(w, "id"));
            m.put("vendor_name", s(w, "name"));
            m.put("vendor_mobile", s(w, "mobile"));
            m.put("vendor_address", s(w, "address"));
            // area_distance carries the warehouse's range_km value as stored.
            m.put("area_distance", s(w, "range_km"));
            list.add(m);
        }
        Map<String, Object> r = ok("Success");
        r.put("vendor_list", list);
        return r;
    }

    // ---- promo codes ----

    private Map<String, Object> promoList(String base) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        // Active promos only, inside a one-element data list.
        data.put("promolist_rest", activePromos(base));
        List<Object> wrapper = new ArrayList<Object>();
        wrapper.add(data);
        Map<String, Object> r = ok("Success");
        r.put("data", wrapper);
        return r;
    }

    private Map<String, Object> checkPromo(Backend.Request req, String base) {
        Map<String, Object> promo = store.promoByCode(req.get("promo_code"));
        String amount = req.get("order_amt");
        String refusal = store.promoRefusal(promo, req.get("user_id"),
                amount.isEmpty() ? null : Store.parse(amount, 0));
        if (refusal != null) return fail(refusal);
        List<Object> data = new ArrayList<Object>();
        // Reached only when promoRefusal answered null; that check is the only gate before
        // promoJson.
        data.add(promoJson(promo, base));
        Map<String, Object> r = ok("Promo code applied");
        r.put("data", data);
        return r;
    }

    // ---- orders ----

    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

    static {
        // Strict parsing: a month of 13, or day 31 of a 30-day month, fails instead of rolling
        // into the next month.
        DAY.setLenient(false);
    }

    private static Date day(String text) {
        try {
            // The pattern check comes first because parse accepts a valid date followed by extra
            // text. Bad input gives null, never an exception.
            return text.matches("\\d{4}-\\d{2}-\\d{2}") ? DAY.parse(text) : null;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Precondition: day must be a valid yyyy-MM-dd. A null from day() makes setTime throw.
     * Calendar carries across month and year ends: a 3-day subscription from day D ends on D + 2.
     */
    private static String plusDays(String day, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(day(day));
        c.add(Calendar.DAY_OF_MONTH, days);
        return DAY.format(c.getTime());
    }

    private Map<String, Object> createOrder(Backend.Request req, boolean subscription) {
        // Checks run in order, and every failure answers before any balance changes or the order
        // is stored: user, cart, address, position, served area, start date, then each cart line,
        // promo and balances.
        Store.User u = store.user(req.get("user_id"));
        if (u == null) return fail("Please log in to place your order");
        Object parsed;
        try {
            // productlist is a JSON array of cart lines. A parse error counts as an empty cart.
            parsed = Json.parse(req.get("productlist"));
        } catch (RuntimeException e) {
            parsed = null;
        }
        if (!(parsed instanceof List) || ((List<?>) parsed).isEmpty()) return fail("Your cart is empty");
        if (req.get("delivery_address").isEmpty()) return fail("Please choose a delivery address");
        double lat = Store.parse(req.get("booking_lat"), Double.NaN), lng = Store.parse(req.get("booking_long"), Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) return fail("Please choose your delivery location");
        Map<String, Object> area = store.areaAt(lat, lng);
        if (area == null) return fail(s(store.settings, "notservedmessage"));
        String start = req.get("subscription_startdate");
        // Compares yyyy-MM-dd text, which sorts like the dates it names, assuming Store.today uses
        // the same form. Today itself is allowed.
        if (subscription && (day(start) == null || start.compareTo(Store.today()) < 0)) {
            return fail("Please choose a subscription start date from today onwards");
        }
        Store.Order o = new Store.Order();
        o.subscription = subscription;
        int total = 0;
        for (Object line : (List<?>) parsed) {
            // A line that isn't a JSON object fails with the same empty-cart message.
            if (!(line instanceof Map)) return fail("Your cart is empty");
            Map<?, ?> l = (Map<?, ?>) line;
            // A missing item_id becomes the text "null" through String.valueOf and finds no item.
            String itemId = String.valueOf(l.get("item_id"));
            Map<String, Object> it = store.item(itemId);
            if (it == null) return fail("An item in your cart is no longer available");
            Object unitValue = l.get("qtyunit");
            String unit = unitValue == null ? "" : unitValue.toString();
            // With no unit the first pack is used. Otherwise the pack must match the named unit.
            Map<String, Object> pack = unit.isEmpty() ? Store.packs(it).get(0) : Store.pack(it, unit);
            if (pack == null) return fail(s(it, "name") + " is not available in " + unit);
            // The quantity is cut to a whole number: "2.7" gives 2, and anything below 1 fails.
            int qty = (int) Store.parse(String.valueOf(l.get("item_quantity")), 0);
            if (qty < 1) return fail("Please choose a quantity for " + s(it, "name"));
            if (subscription && !Store.subscribable(it)) return fail(s(it, "name") + " is not available on subscription");
            double price = d(pack, "price") > 0 ? d(pack, "price") : d(pack, "mrp");
            int days = subscription ? (int) d(it, "subscription_days") : 1;
            // Each line is cut to whole rupees on its own. For example, 2 × 24.5 × 30 days gives
            // 1470, and 1 × 9.99 × 1 gives 9.
            int lineTotal = (int) (qty * price * days);
            total += lineTotal;
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("item_id", itemId);
            row.put("item_name", s(it, "name"));
            row.put("mrp", s(pack, "mrp"));
            row.put("sellingprice", num(price));
            row.put("qty", String.valueOf(qty));
            row.put("qty_unit", s(pack, "unit"));
            row.put("totalamount", String.valueOf(lineTotal));
            if (subscription) {
                row.put("sub_from_date", start);
                // The last day is start + days - 1, so the start day counts as the first of the
                // days.
                row.put("sub_to_date", plusDays(start, days - 1));
                row.put("no_of_days", String.valueOf(days));
                row.put("holdlist", new ArrayList<Object>());
            }
            o.items.add(row);
        }
        o.itemsTotal = total;
        // Delivery is free once the items total reaches the minimum order: with minorder 200, a
        // total of 200 is free and 199 pays the charge.
        o.deliveryCharge = total >= d(store.settings, "minorder") ? 0 : (int) d(store.settings, "deliverycharge");
        Map<String, Object> promo = null;
        if (!req.get("promoid").isEmpty()) {
            promo = Store.byId(store.promos, req.get("promoid"));
            // A promo is checked and priced against the items total alone, without the delivery
            // charge.
            String refusal = store.promoRefusal(promo, u.id, (double) total);
            if (refusal != null) return fail(refusal);
            o.promoId = s(promo, "id");
            o.promoDiscount = Store.promoOff(promo, total);
            o.walletCredit = Store.promoCredit(promo, total);
        }
        // Floored at 0, so a discount larger than the bill leaves nothing to pay rather than a
        // negative total.
        o.total = Math.max(0, total + o.deliveryCharge - o.promoDiscount);
        // The names cross over: pay_by_bindozzcash draws on the wallet, and pay_by_wallet draws on
        // the promotional balance.
        double walletWanted = Store.parse(req.get("pay_by_bindozzcash"), 0);
        double promotionalWanted = Store.parse(req.get("pay_by_wallet"), 0);
        // The tiny tolerance lets a request equal to the balance pass when double arithmetic
        // leaves it a hair above.
        if (walletWanted > u.wallet + 1e-9) return fail("Insufficient wallet balance");
        if (promotionalWanted > u.promotional + 1e-9) return fail("Insufficient promotional cash");
        // Wallet pays first and promotional cash second, each capped by what remains. For example,
        // a total of 500 with 100 wallet and 450 promotional asked gives 100 and 400, with 0 left
        // over. Fractions are cut off.
        o.walletUsed = (int) Math.min(walletWanted, o.total);
        o.promotionalUsed = (int) Math.min(promotionalWanted, o.total - o.walletUsed);
        int rest = o.total - o.walletUsed - o.promotionalUsed;
        // The remainder goes online when pay_online parses above 0, and otherwise to cash on
        // delivery.
        o.online = Store.parse(req.get("pay_online"), 0) > 0 ? rest : 0;
        o.cash = rest - o.online;
        u.wallet -= o.walletUsed;
        u.promotional -= o.promotionalUsed;
        // The promo's wallet credit lands in the promotional balance at once, when the order is
        // placed.
        u.promotional += o.walletCredit;
        o.id = store.newOrderId();
        o.userId = u.id;
        o.placedTime = Store.now();
        o.startDate = subscription ? start : "";
        for (String k : new String[]{"user_name", "user_mobile", "user_email", "booking_lat", "booking_long",
                "delivery_address", "delivery_timeslot", "remark"}) {
            o.fields.put(k, req.get(k));
        }
        // rest_id is the area id. The warehouse is looked up by that same id, and the area's name
        // is used when none matches.
        o.fields.put("rest_id", s(area, "id"));
        Map<String, Object> w = Store.byId(store.warehouses, s(area, "id"));
        o.fields.put("rest_name", w == null ? s(area, "name") : s(w, "name"));
        int n = 1;
        for (Map<String, Object> row : o.items) {
            Map<String, Object> it = store.item((String) row.get("item_id"));
            // Row ids are the order id and the 1-based line number joined as text: order 12 gives
            // 121, 122 and so on.
            row.put("id", o.id + "" + n++);
            row.put("booking_id", o.id);
            row.put("category_id", s(it, "category"));
            row.put("category_name", s(store.category(s(it, "category")), "title"));
            row.put("vendor_id", o.fields.get("rest_id"));
            row.put("hotel_name", o.fields.get("rest_name"));
            row.put("type_veg", "1");
            row.put("isrecomended", "0");
            row.put("productdesc", s(it, "remark"));
        }
        // The order is stored only after every check and every row has been built.
        store.orders.add(o);
        Map<String, Object> r = ok("Your order has been placed successfully");
        r.put("booking_id", o.id);
        r.put("totalitemprice", String.valueOf(o.itemsTotal));
        r.put("delivery_charge", String.valueOf(o.deliveryCharge));
        r.put("total_amount", String.valueOf(o.total));
        // total_skipforpay is the cash share, the part not paid from balances or online.
        r.put("total_skipforpay", String.valueOf(o.cash));
        r.put("pay_by_wallet", String.valueOf(o.promotionalUsed));
        r.put("pay_by_bindozzcash", String.valueOf(o.walletUsed));
        r.put("pay_by_promo", String.valueOf(o.promoDiscount));
        r.put("pay_online", String.valueOf(o.online));
        return r;
    }

    private Map<String, Object> orderJson(Store.Order o, String base) {
        // Every date test below compares yyyy-MM-dd text against this one value of today.
        String today = Store.today();
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("booking_id", o.id);
        m.put("user_id", o.userId);
        m.put("user_name", o.fields.get("user_name"));
        m.put("user_mobile", o.fields.get("user_mobile"));
        m.put("user_email", o.fields.get("user_email"));
        m.put("booking_lat", o.fields.get("booking_lat"));
        m.put("booking_long", o.fields.get("booking_long"));
        m.put("delivery_address", o.fields.get("delivery_address"));
        m.put("booking_time", o.placedTime);
        m.put("delivery_timeslot", o.fields.get("delivery_timeslot"));
        m.put("rest_id", o.fields.get("rest_id"));
        m.put("rest_name", o.fields.get("rest_name"));
        m.put("rest_lat", "");
        m.put("rest_long", "");
        m.put("totalitemprice", String.valueOf(o.itemsTotal));
        m.put("vat", "0");
        m.put("servicetax", "0");
        m.put("delivery_charge", String.valueOf(o.deliveryCharge));
        m.put("total_amount", String.valueOf(o.total));
        // The same crossed names as in createOrder: pay_by_wallet is promotional cash and
        // pay_by_bindozzcash is the wallet.
        m.put("pay_by_wallet", String.valueOf(o.promotionalUsed));
        m.put("pay_by_bindozzcash", String.valueOf(o.walletUsed));
        m.put("pay_by_promo", String.valueOf(o.promoDiscount));
        m.put("pay_by_cash", String.valueOf(o.cash));
        m.put("pay_online", String.valueOf(o.online));
        m.put("skip_payableamt", String.valueOf(o.cash));
        m.put("delvery_boy_id", "0");
        m.put("delivery_boy_name", "");
        m.put("delivery_boy_mobile", "");
        m.put("placed_time", o.placedTime);
        m.put("accept_rest_time", "");
        m.put("accept_by_db_time", "");
        m.put("completeby_db_time", "");
        m.put("booking_status", o.status);
        StringBuilder names = new StringBuilder();
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> row : o.items) {
            if (names.length() > 0) {
                names.append(", ");
            }
            // Builds a summary such as "Milk x 2, Bread x 1".
            names.append(row.get("item_name")).append(" x ").append(row.get("qty"));
            // A copy of each row, so item_image and the status fields never reach the stored
            // order.
            Map<String, Object> r = new LinkedHashMap<String, Object>(row);
            r.put("item_image", image(base, "item_" + row.get("item_id") + ".png"));
            if (o.subscription) {
                boolean hold = false;
                for (Object h : (List<?>) row.get("holdlist")) {
                    Map<?, ?> hm = (Map<?, ?>) h;
                    // Hold ranges include both end days. Any hold covering today makes the day
                    // Hold, ahead of Expired or Active.
                    if (today.compareTo((String) hm.get("fromdate")) >= 0 && today.compareTo((String) hm.get("todate")) <= 0) {
                        hold = true;
                    }
                }
                // Expired only once today is after sub_to_date, so the last day itself still
                // counts as Active.
                boolean expired = today.compareTo((String) row.get("sub_to_date")) > 0;
                r.put("today_status", hold ? "Hold" : expired ? "Expired" : "Active");
                r.put("expire_status", expired ? "Expired" : "Active");
            }
            rows.add(r);
        }
        m.put("product_list", names.toString());
        m.put("remark", o.fields.get("remark"));
        m.put("promoid", o.promoId);
        m.put("productlist1", rows);
        if (o.subscription) {
            m.put("subscription_start_from", o.startDate);
        }
        return m;
    }

    private Map<String, Object> orderHistory(Backend.Request req, boolean subscription) {
        Store.User u = store.user(req.get("user_id"));
        if (u == null) return fail("Please log in to see your orders");
        List<Object> list = new ArrayList<Object>();
        // Walks the orders backwards so the newest order comes first. Grocery and subscription
        // orders are listed by separate endpoints.
        for (int i = store.orders.size() - 1; i >= 0; i--) {
            Store.Order o = store.orders.get(i);
            if (o.userId.equals(u.id) && o.subscription == subscription) {
                list.add(orderJson(o, req.base));
            }
        }
        // Status stays "1" with no orders; only the message changes.
        Map<String, Object> r = ok(list.isEmpty() ? "No orders yet" : "Success");
        r.put("orderlist", list);
        return r;
    }

    private Map<String, Object> cancelOrder(Backend.Request req) {
        Store.Order o = store.order(req.get("booking_id"));
        // An unknown id and another user's order answer the same message.
        if (o == null || !o.userId.equals(req.get("user_id"))) return fail("Order not found");
        // Status "0" can always be cancelled. Status "1" can be cancelled only for grocery orders.
        // Cancelling sets "4".
        boolean cancellable = o.status.equals("0") || !o.subscription && o.status.equals("1");
        if (!cancellable) return fail("This order can no longer be cancelled");
        o.status = "4";
        Store.User u = store.user(o.userId);
        // Refunds the wallet in full. The promotional cash used comes back while the promo credit
        // is taken back, floored at 0: 30 balance + 50 used - 100 credit gives 0, not -70.
        u.wallet += o.walletUsed;
        u.promotional = Math.max(0, u.promotional + o.promotionalUsed - o.walletCredit);
        return ok("Your order has been cancelled");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> holdProduct(Backend.Request req) {
        Store.Order o = store.order(req.get("booking_id"));
        // Only the owner's subscription orders qualify. Grocery orders answer not found.
        if (o == null || !o.userId.equals(req.get("user_id")) || !o.subscription) return fail("Subscription not found");
        if (o.status.equals("4") || o.status.equals("5")) return fail("This subscription has been cancelled");
        Map<String, Object> row = null;
        // When an item appears on several rows, the last one is the row that gets the hold.
        for (Map<String, Object> r : o.items) {
            if (r.get("item_id").equals(req.get("item_id"))) {
                row = r;
            }
        }
        if (row == null) return fail("This item is not in the subscription");
        String from = req.get("fromdate"), to = req.get("todate");
        if (day(from) == null || day(to) == null) return fail("Please choose the dates to hold");
        // Text comparison works on yyyy-MM-dd. A one-day hold has the same from and to date.
        if (from.compareTo(to) > 0) return fail("The hold must end on or after the day it starts");
        if (from.compareTo(Store.today()) < 0) return fail("Past days can't be put on hold");
        // The hold must lie inside the row's own subscription days. Overlapping holds are all
        // kept, and orderJson only asks whether today falls in any of them.
        if (from.compareTo((String) row.get("sub_from_date")) < 0 || to.compareTo((String) row.get("sub_to_date")) > 0) {
            return fail("Please choose dates from " + row.get("sub_from_date") + " to " + row.get("sub_to_date"));
        }
        Map<String, Object> hold = new LinkedHashMap<String, Object>();
        hold.put("fromdate", from);
        hold.put("todate", to);
        hold.put("comment", req.get("comment"));
        ((List<Object>) row.get("holdlist")).add(hold);
        return ok("Delivery of " + row.get("item_name") + " is on hold from " + from + " to " + to);
    }

    // ---- catalogue endpoints ----

    private Map<String, Object> sectionList(String base, String key) {
        Map<String, Object> r = ok("Success");
        // Two endpoints share this payload and differ only in the key it sits under.
        r.put(key, sectionsJson(base));
        return r;
    }

    private Map<String, Object> categoryList(String sectionIds, String base, String key) {
        // Same comma parsing as inGroups. With no ids at all, every category is listed.
        List<String> wanted = new ArrayList<String>();
        for (String id : sectionIds.split(",")) {
            if (!id.trim().isEmpty()) {
                wanted.add(id.trim());
            }
        }
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> c : store.categories) {
            if (wanted.isEmpty() || wanted.contains(s(c, "section"))) {
                list.add(categoryJson(c, base));
            }
        }
        Map<String, Object> r = list.isEmpty() ? fail("No categories found") : ok("Success");
        r.put(key, list);
        return r;
    }

    private Map<String, Object> sectionCategoriesWithItems(String sectionId, String base) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> c : store.categories) {
            // Exact match on a single section id; this endpoint takes no list.
            if (!s(c, "section").equals(sectionId)) {
                continue;
            }
            Map<String, Object> m = categoryJson(c, base);
            // inGroups is given one category id. This leans on section and category ids being
            // distinct, so only that category's items match.
            m.put("itemlist", itemsJson(byName(inGroups(s(c, "id"))), base));
            list.add(m);
        }
        Map<String, Object> r = list.isEmpty() ? fail("No items found in this section") : ok("Success");
        r.put("categorylist", list);
        return r;
    }

    private Map<String, Object> sectionsWithSubscriptionItems(String base) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> sec : store.sections) {
            List<Map<String, Object>> subs = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> it : inGroups(s(sec, "id"))) {
                if (Store.subscribable(it)) {
                    subs.add(it);
                }
            }
            // Sections with no subscribable item are left out. Status is "1" even when the list is
            // empty.
            if (!subs.isEmpty()) {
                Map<String, Object> m = sectionJson(sec, base);
                m.put("itemlist", itemsJson(byName(subs), base));
                list.add(m);
            }
        }
        Map<String, Object> r = ok("Success");
        r.put("categorylist", list);
        return r;
    }

    private Map<String, Object> filterMinMax(Backend.Request req, String base) {
        List<Map<String, Object>> list = inGroups(req.get("cat_id"));
        // Any order_by other than maxtomin sorts cheapest first, using the first pack's price, or
        // its mrp when the price is 0.
        final boolean down = req.get("order_by").equals("maxtomin");
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return down ? Double.compare(price(b), price(a)) : Double.compare(price(a), price(b));
            }
        });
        return items(list, base, "No items found in this category");
    }

    private Map<String, Object> search(Backend.Request req, String base, boolean subscription) {
        String text = req.get("searchtext").toLowerCase();
        String section = req.get("section_id");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> it : store.items) {
            String category = s(store.category(s(it, "category")), "title").toLowerCase();
            // A case-insensitive substring match on the item name or its category title. An empty
            // search text matches every item.
            boolean matches = s(it, "name").toLowerCase().contains(text) || category.contains(text);
            // An empty section_id or "0" means every section.
            boolean inSection = section.isEmpty() || section.equals("0") || store.sectionOf(it).equals(section);
            if (matches && inSection && (!subscription || Store.subscribable(it))) {
                list.add(it);
            }
        }
        return items(byName(list), base, "No items found for \"" + req.get("searchtext") + "\"");
    }

    private Map<String, Object> discountBand(Backend.Request req, String base) {
        // from is inclusive and to exclusive, except that a to of 100 or more also takes items at
        // exactly 100. For example 10 to 20 takes 10 through 19, and the defaults 0 to 100 take
        // every item with any discount.
        int from = (int) Store.parse(req.get("frompercent"), 0), to = (int) Store.parse(req.get("topercent"), 100);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> it : store.items) {
            int off = Store.discount(it);
            // An item with no discount is never listed, even when from is 0.
            if (off >= from && (off < to || to >= 100 && off <= 100) && off > 0) {
                list.add(it);
            }
        }
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Store.discount(b) - Store.discount(a);
            }
        });
        return items(list, base, "No items with " + from + "% to " + to + "% off right now");
    }

    private Map<String, Object> favouriteItems(Backend.Request req, String base) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // Keeps the order of the ids in the request and drops repeats. Unknown ids are skipped.
        for (String id : req.get("itemids").split(",")) {
            Map<String, Object> it = store.item(id.trim());
            if (it != null && !list.contains(it)) {
                list.add(it);
            }
        }
        return items(list, base, "These items are no longer available");
    }

    private Map<String, Object> catalogue(String base) {
        Map<String, Object> r = ok("Success");
        r.put("sectionlist", sectionsJson(base));
        List<Object> cats = new ArrayList<Object>();
        for (Map<String, Object> c : store.categories) {
            cats.add(categoryJson(c, base));
        }
        r.put("categorylist", cats);
        // Everything is given in store order here, unlike the name-sorted item endpoints.
        r.put("itemlist", itemsJson(all(), base));
        r.put("timeslot", timeslotsJson());
        return r;
    }

    private Map<String, Object> bonanza(Backend.Request req) {
        double percent = d(store.settings, "bonanza_percent");
        // Needs both a known user and a positive percent in settings. The bonanza key is sent
        // either way.
        Map<String, Object> r = store.user(req.get("user_id")) != null && percent > 0
                ? ok("Bonanza! " + num(percent) + "% off on this order") : fail("No bonanza offer right now");
        r.put("bonanza", num(percent));
        return r;
    }

    private Map<String, Object> openStatus() {
        // Hour on the server's default clock. The opening hour counts as open and the closing hour
        // as closed: with 7 and 22, 21:59 is open and 22:00 is closed. A closing hour at or before
        // the opening hour is never open.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        boolean open = hour >= d(store.settings, "store_opens") && hour < d(store.settings, "store_closes");
        Map<String, Object> r = ok(open ? "We are open" : "We are closed now");
        r.put("isopen", open ? "1" : "0");
        r.put("bonanzastatus", d(store.settings, "bonanza_percent") > 0 ? "1" : "0");
        return r;
    }

    // ---- messages ----

    private Map<String, Object> suggestion(Backend.Request req) {
        // Either a comment or an item name is enough. The rest is stored as sent, with the server
        // time.
        if (req.get("comment").isEmpty() && req.get("item_name").isEmpty()) return fail("Please write your suggestion");
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (String k : new String[]{"item_name", "username", "user_mobile", "comment"}) {
            m.put(k, req.get(k));
        }
        m.put("time", Store.now());
        store.suggestions.add(m);
        return ok("Thank you! Your suggestion has been sent");
    }

    private Map<String, Object> contactUs(Backend.Request req) {
        // Only the message is required. The other fields are stored as given, with the server
        // time.
        if (req.get("message").isEmpty()) return fail("Please write your message");
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (String k : new String[]{"name", "email", "mobileno", "message"}) {
            m.put(k, req.get(k));
        }
        m.put("time", Store.now());
        store.contactMessages.add(m);
        return ok("Thank you for contacting us. We will get back to you soon");
    }

    private Map<String, Object> feedback(Backend.Request req) {
        Store.User u = store.user(req.get("user_id"));
        if (u == null) return fail("Please log in to give feedback");
        Store.Order o = store.order(req.get("booking_id"));
        // Feedback is taken only for an order of the same user.
        if (o == null || !o.userId.equals(u.id)) return fail("Order not found");
        // The rating is cut to a whole number and must be 1 to 5. The stored entry keeps the
        // request's own rating text, so "4.9" passes as 4 but is saved as "4.9".
        int rating = (int) Store.parse(req.get("rating"), 0);
        if (rating < 1 || rating > 5) return fail("Please rate your order from 1 to 5");
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (String k : new String[]{"user_id", "booking_id", "rating", "comment"}) {
            m.put(k, req.get(k));
        }
        m.put("time", Store.now());
        store.feedback.add(m);
        return ok("Thank you for your feedback");
    }
}
