/*
 * Part of the replacement backend (stubs/server), which stands in for the shop's web services and
 * the electrician customer API that the app talks to and that can't be had here.
 * The store: the catalogue seeded from data.json and everything the two APIs keep in memory
 * (one user store for both, OTPs, addresses, orders, wallets, bookings, ratings, messages).
 * Tests read it, and move bookings and orders on, through its public members.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {

    /** A customer account, shared by the shop and the electrician half. */
    public static class User {
        public String id, name, email, mobile, password, referralCode, parentReferralCode = "", picture = "";
        public String deviceToken = "";
        /** The push registration id the shop's home sends through updaterealdevicetoken. */
        public String realDeviceToken = "";
        public double wallet, promotional;
        public boolean verified;
    }

    /** A shop order (grocery or subscription). */
    public static class Order {
        public String id, userId, status = "0", placedTime, promoId = "", startDate = "";
        public boolean subscription;
        public int itemsTotal, deliveryCharge, promoDiscount, total, walletUsed, promotionalUsed, cash, online, walletCredit;
        /** What the order was placed with: user_name, user_mobile, delivery_address, booking_lat, ... */
        public final Map<String, String> fields = new LinkedHashMap<String, String>();
        /** One row per item: item_id, item_name, qty, qty_unit, mrp, sellingprice, totalamount, ... and holds. */
        public final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    }

    /** An electrician booking. Status: 0 looking for an electrician, 1 assigned, 2 confirmed,
     *  3 cancelled, 4 expired, 5 work done and payment due, 6 paid and completed. */
    public static class Booking {
        public String id, userId, serviceId, date, time, address, upload = "", wakerId = "", cancelBy = "";
        public String cancelReason = "", cancelRemarks = "", coupon = "", paymentMode = "", created;
        public double lat, lng, basePrice, addOn, discount;
        public int status;
        public boolean paid, rated;
        public int rating;
        public final Map<String, String> ratings = new LinkedHashMap<String, String>();
    }

    // catalogue and settings from data.json
    final Map<String, Object> settings;
    final List<Map<String, Object>> areas, warehouses, places, timeslots, banners, sections, categories, items,
            promos, services, wakers, ratecard, coupons;

    // state
    public final Map<String, User> users = new LinkedHashMap<String, User>();
    /** The last OTP made for each mobile number (sign-up, resend, reset, new number). */
    public final Map<String, String> otps = new HashMap<String, String>();
    /** Saved addresses, each with the keys the app reads (address_id, user_id, streatlocality, ...). */
    public final List<Map<String, String>> addresses = new ArrayList<Map<String, String>>();
    public final List<Order> orders = new ArrayList<Order>();
    public final List<Booking> bookings = new ArrayList<Booking>();
    /** Suggestions (e_sendsuggestion) and contact-us messages (sentcontactusemail), as sent. */
    public final List<Map<String, String>> suggestions = new ArrayList<Map<String, String>>();
    public final List<Map<String, String>> contactMessages = new ArrayList<Map<String, String>>();
    /** Feedback on orders (feedback), as sent: user_id, booking_id, rating, comment. */
    public final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    /** Booking payments as reported by the app (payment.php), including pending ones (mode 10). */
    public final List<Map<String, String>> payments = new ArrayList<Map<String, String>>();
    /** Per user, newest last: title, message, timestamp, image_url. */
    public final Map<String, List<Map<String, String>>> notifications = new HashMap<String, List<Map<String, String>>>();
    /** Coupon codes each user has paid with. */
    final Map<String, List<String>> usedCoupons = new HashMap<String, List<String>>();
    /** Paytm order ids the checksum stand-in signed, with their amounts; and those already credited. */
    final Map<String, String> checksums = new HashMap<String, String>();
    final List<String> settledPaytmOrders = new ArrayList<String>();
    /** Files uploaded with bookings, by name. */
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

    private int nextUser = 1, nextAddress = 1, nextOrder = 5001, nextBooking = 1001;
    private final Random random = new Random();

    @SuppressWarnings("unchecked")
    Store(Map<String, Object> data) {
        settings = (Map<String, Object>) data.get("settings");
        areas = list(data, "areas");
        warehouses = list(data, "warehouses");
        places = list(data, "places");
        timeslots = list(data, "timeslots");
        banners = list(data, "banners");
        sections = list(data, "sections");
        categories = list(data, "categories");
        items = list(data, "items");
        promos = list(data, "promos");
        services = list(data, "services");
        wakers = list(data, "wakers");
        ratecard = list(data, "ratecard");
        coupons = list(data, "coupons");
    }

    /** Reads data.json: the file under stubs/server/backend (from the project root), else the class path. */
    static Store load() throws IOException {
        String name = "stubs/server/backend/data.json";
        InputStream in;
        if (new File(name).isFile()) {
            in = new FileInputStream(name);
        } else {
            in = Store.class.getResourceAsStream("data.json");
            if (in == null) {
                throw new IOException("data.json not found: start from the project root");
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            Map<String, Object> data = Json.parseObject(new String(out.toByteArray(), "UTF-8"));
            if (data == null) {
                throw new IOException("data.json is not a JSON object");
            }
            return new Store(data);
        } finally {
            in.close();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> data, String key) {
        Object value = data.get(key);
        return value == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) value;
    }

    // ---- public hooks for tests ----

    public synchronized User user(String id) {
        return id == null ? null : users.get(id);
    }

    public synchronized User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** The OTP last made for this mobile number, as the SMS would carry it. */
    public synchronized String otpFor(String mobile) {
        return otps.get(mobile);
    }

    /** The text of the last OTP SMS sent to this mobile number. */
    public synchronized String smsFor(String mobile) {
        String otp = otps.get(mobile);
        return otp == null ? null : "Your verification code is: " + otp;
    }

    public synchronized Order order(String id) {
        for (Order o : orders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    public synchronized Booking booking(String id) {
        for (Booking b : bookings) {
            if (b.id.equals(id)) {
                return b;
            }
        }
        return null;
    }

    public synchronized List<Map<String, String>> notificationsOf(String userId) {
        List<Map<String, String>> list = notifications.get(userId);
        return list == null ? new ArrayList<Map<String, String>>() : list;
    }

    /** The electrician has done the work: the booking becomes payment due (5) with the given add-on charge. */
    public synchronized void completeWork(String bookingId, double addOn) {
        Booking b = booking(bookingId);
        b.addOn = addOn;
        b.status = 5;
        notify(b.userId, "Work completed", "Booking " + bookingNo(b) + " is done. Amount due: Rs. " + num(b.basePrice + b.addOn));
    }

    /** Moves a booking to any status (e.g. 6 completed, 4 expired). */
    public synchronized void setBookingStatus(String bookingId, int status) {
        booking(bookingId).status = status;
    }

    /** Moves a shop order on: 1 delivery boy allotted, 2 picked up, 3 delivered, 6 not delivered. */
    public synchronized void setOrderStatus(String orderId, String status) {
        order(orderId).status = status;
    }

    // ---- accounts ----

    User newUser() {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        users.put(u.id, u);
        return u;
    }

    String newOtp(String mobile) {
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otps.put(mobile, otp);
        return otp;
    }

    int orderCount(String userId) {
        int n = 0;
        for (Order o : orders) {
            if (o.userId.equals(userId)) {
                n++;
            }
        }
        return n;
    }

    String newAddressId() {
        return String.valueOf(nextAddress++);
    }

    String newOrderId() {
        return String.valueOf(nextOrder++);
    }

    String newBookingId() {
        return String.valueOf(nextBooking++);
    }

    void notify(String userId, String title, String message) {
        List<Map<String, String>> list = notifications.get(userId);
        if (list == null) {
            list = new ArrayList<Map<String, String>>();
            notifications.put(userId, list);
        }
        Map<String, String> n = new LinkedHashMap<String, String>();
        n.put("title", title);
        n.put("message", message);
        n.put("timestamp", now());
        n.put("image_url", "");
        list.add(n);
    }

    // ---- catalogue ----

    static String s(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (v == null) {
            return "";
        }
        return v instanceof Number ? text(((Number) v).doubleValue()) : v.toString();
    }

    static double d(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : parse(v == null ? "" : v.toString(), 0);
    }

    static boolean b(Map<String, Object> m, String key) {
        return Boolean.TRUE.equals(m.get(key));
    }

    static Map<String, Object> byId(List<Map<String, Object>> list, String id) {
        for (Map<String, Object> m : list) {
            if (s(m, "id").equals(id)) {
                return m;
            }
        }
        return null;
    }

    Map<String, Object> item(String id) {
        return byId(items, id);
    }

    Map<String, Object> category(String id) {
        return byId(categories, id);
    }

    String sectionOf(Map<String, Object> item) {
        Map<String, Object> c = category(s(item, "category"));
        return c == null ? "" : s(c, "section");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> packs(Map<String, Object> item) {
        return (List<Map<String, Object>>) item.get("packs");
    }

    /** The pack of this unit, or null. */
    static Map<String, Object> pack(Map<String, Object> item, String unit) {
        for (Map<String, Object> p : packs(item)) {
            if (s(p, "unit").equals(unit)) {
                return p;
            }
        }
        return null;
    }

    /** Whole percent off MRP of the item's first pack, as the app computes it. */
    static int discount(Map<String, Object> item) {
        Map<String, Object> p = packs(item).get(0);
        double mrp = d(p, "mrp");
        return mrp <= 0 ? 0 : (int) ((mrp - d(p, "price")) * 100 / mrp);
    }

    static boolean tagged(Map<String, Object> item, String tag) {
        Object tags = item.get("tags");
        return tags instanceof List && ((List<?>) tags).contains(tag);
    }

    static boolean subscribable(Map<String, Object> item) {
        return d(item, "subscription_days") > 0;
    }

    /** The served area that holds this point, or null. */
    Map<String, Object> areaAt(double lat, double lng) {
        Map<String, Object> best = null;
        double bestKm = Double.MAX_VALUE;
        for (Map<String, Object> a : areas) {
            double km = km(lat, lng, d(a, "lat"), d(a, "lng"));
            if (km <= d(a, "radius_km") && km < bestKm) {
                best = a;
                bestKm = km;
            }
        }
        return best;
    }

    // ---- promo codes of the shop ----

    Map<String, Object> promoByCode(String code) {
        for (Map<String, Object> p : promos) {
            if (s(p, "code").equalsIgnoreCase(code.trim())) {
                return p;
            }
        }
        return null;
    }

    /** Why this promo can't be used by this user on this amount, or null when it can. */
    String promoRefusal(Map<String, Object> promo, String userId, Double amount) {
        if (promo == null) {
            return "Invalid promo code";
        }
        if (!b(promo, "active")) {
            return "This promo code has expired";
        }
        if (b(promo, "first_order") && userId != null && orderCount(userId) > 0) {
            return "This promo code is valid on your first order only";
        }
        if (amount != null && amount < d(promo, "minimum")) {
            return "This promo code is valid on orders of Rs. " + s(promo, "minimum") + " or more";
        }
        return null;
    }

    /** The rupees a promo takes off an items total. */
    static int promoOff(Map<String, Object> promo, int itemsTotal) {
        double off = d(promo, "off");
        int value = "percent".equals(s(promo, "off_in")) ? (int) (itemsTotal * off / 100) : (int) off;
        return Math.min(value, itemsTotal);
    }

    /** The promotional cash a promo credits after the order. */
    static int promoCredit(Map<String, Object> promo, int itemsTotal) {
        double w = d(promo, "wallet");
        return "percent".equals(s(promo, "wallet_in")) ? (int) (itemsTotal * w / 100) : (int) w;
    }

    // ---- electricians ----

    boolean wakerFree(String wakerId) {
        for (Booking b : bookings) {
            if (wakerId.equals(b.wakerId) && (b.status == 1 || b.status == 2)) {
                return false;
            }
        }
        return true;
    }

    static boolean offers(Map<String, Object> waker, String serviceId) {
        if (serviceId == null || serviceId.isEmpty() || serviceId.equals("0")) {
            return true;
        }
        Object list = waker.get("services");
        return list instanceof List && ((List<?>) list).contains(serviceId);
    }

    /** Free electricians for the service within maxKm of the point, nearest first. */
    List<Map<String, Object>> nearestWakers(double lat, double lng, String serviceId, double maxKm) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        final Map<Map<String, Object>, Double> dist = new HashMap<Map<String, Object>, Double>();
        for (Map<String, Object> w : wakers) {
            double km = km(lat, lng, d(w, "lat"), d(w, "lng"));
            if (km <= maxKm && offers(w, serviceId) && wakerFree(s(w, "id"))) {
                found.add(w);
                dist.put(w, km);
            }
        }
        Collections.sort(found, new java.util.Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Double.compare(dist.get(a), dist.get(b));
            }
        });
        return found;
    }

    /** Gives the booking the nearest free electrician within maxKm; true when one was found. */
    boolean assign(Booking b, double maxKm) {
        List<Map<String, Object>> near = nearestWakers(b.lat, b.lng, b.serviceId, maxKm);
        if (near.isEmpty()) {
            return false;
        }
        b.wakerId = s(near.get(0), "id");
        b.status = 1;
        return true;
    }

    static String bookingNo(Booking b) {
        return "BK" + b.id;
    }

    Map<String, Object> couponByCode(String code) {
        for (Map<String, Object> c : coupons) {
            if (s(c, "code").equalsIgnoreCase(code.trim())) {
                return c;
            }
        }
        return null;
    }

    /** Why this coupon can't be used by this user on this amount, or null when it can. */
    String couponRefusal(Map<String, Object> coupon, String userId, double amount) {
        if (coupon == null) {
            return "Invalid coupon code";
        }
        if (!b(coupon, "active")) {
            return "This coupon has expired";
        }
        List<String> used = usedCoupons.get(userId);
        if (b(coupon, "once_per_user") && used != null && used.contains(s(coupon, "code"))) {
            return "You have already used this coupon";
        }
        if (amount < d(coupon, "minimum")) {
            return "This coupon is valid on a bill of Rs. " + s(coupon, "minimum") + " or more";
        }
        return null;
    }

    static double couponOff(Map<String, Object> coupon, double amount) {
        double value = d(coupon, "value");
        double off = "percent".equals(s(coupon, "type")) ? Math.floor(amount * value / 100) : value;
        double max = d(coupon, "max");
        if (max > 0) {
            off = Math.min(off, max);
        }
        return Math.min(off, amount);
    }

    // ---- helpers ----

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.toRadians(lat2 - lat1) / 2, q = Math.toRadians(lng2 - lng1) / 2;
        double a = Math.sin(r) * Math.sin(r)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(q) * Math.sin(q);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double parse(String text, double fallback) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** A number as the app shows it: "120" when whole, else two decimals. */
    static String num(double v) {
        if (v == Math.rint(v) && Math.abs(v) < 1e15) {
            return String.valueOf((long) v);
        }
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    /** A number in full: "120" when whole, else as Java writes it ("26.851"). */
    static String text(double v) {
        return v == Math.rint(v) && Math.abs(v) < 1e15 ? String.valueOf((long) v) : String.valueOf(v);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
