/*
 * Part of the replacement backend (stubs/server). Stands in for the electrician half's customer API
 * (ConstantVariable.HOST + "<name>.php": form POST, create_booking multipart). Replies
 * {"status":true|false,"message":...,...}. Accounts and the wallet are the shop's (one user store).
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Store.d;
import static backend.Store.num;
import static backend.Store.s;

/**
 * Maps each customer API name to a method and answers with a status/message map that Backend
 * writes as JSON; an unknown name gives null, which Backend turns into a 404. Names needing no
 * user come first: login, services, rate card, electrician list, offers and auto_accept_booking,
 * which finds its booking by id alone. Next, the user is looked up from user_id, and after that
 * the booking from booking_id. Every other booking call is refused unless that booking's userId is
 * the caller's id. Status codes as used here are 0 looking, 1 assigned, 2 confirmed, 3 cancelled,
 * 4 expired, 5 due for payment and 6 paid; only 5 can be paid and only 6 rated. A Paytm payment or
 * recharge counts only for an order id that has an entry in store.checksums, that has not been
 * settled before and whose amount matches within 0.01. Such an order is then marked settled, so it
 * can't be used twice.
 */
class CustomerApi {

    private final Store store;

    CustomerApi(Store store) {
        this.store = store;
    }

    Object handle(String name, Backend.Request req) {
        if (name.equals("login")) return login(req);
        if (name.equals("get_service_list")) return services();
        if (name.equals("get_rate_card")) return rateCard();
        if (name.equals("get_waker_list")) return wakerList(req);
        if (name.equals("auto_accept_booking")) return autoAccept(req);
        if (name.equals("get_offer")) return offers();
        Store.User u = store.user(req.get("user_id"));
        if (name.equals("account_isactive")) return accountActive(u);
        if (name.equals("get_profile")) return u == null ? fail("User not found") : profile(u, "");
        if (name.equals("get_wallet_info")) return walletInfo(u);
        if (name.equals("wallet_recharge")) return recharge(u, req);
        if (name.equals("get_notification")) return notifications(u);
        if (name.equals("create_booking")) return createBooking(u, req);
        Store.Booking b = store.booking(req.get("booking_id"));
        boolean own = u != null && b != null && b.userId.equals(u.id);
        if (name.equals("get_bookig_status")) return own ? bookingStatus(b) : fail("Booking not found");
        if (name.equals("booking_confirm")) return own ? confirm(b) : fail("Booking not found");
        if (name.equals("booking_upcoming")) return bookingList(u, true, req.base);
        if (name.equals("booking_completed")) return bookingList(u, false, req.base);
        if (name.equals("booking_details")) return own ? details(b, req.base) : fail("Booking not found");
        if (name.equals("booking_cancel")) return own ? cancel(b, req) : fail("Booking not found");
        if (name.equals("coupon_code_verify")) return own ? verifyCoupon(u, b, req) : fail("Booking not found");
        if (name.equals("payment")) return own ? pay(u, b, req) : fail("Booking not found");
        if (name.equals("submit_rating")) return own ? rate(b, req) : fail("Booking not found");
        return null;
    }

    private static Map<String, Object> ok(String message) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("status", Boolean.TRUE);
        r.put("message", message);
        return r;
    }

    private static Map<String, Object> fail(String message) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("status", Boolean.FALSE);
        r.put("message", message);
        return r;
    }

    private static String image(String base, String name) {
        return name.isEmpty() ? "" : base + Backend.IMAGES + name;
    }

    // ---- account ----

    private Map<String, Object> profile(Store.User u, String message) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("user_id", u.id);
        data.put("name", u.name);
        data.put("email", u.email);
        data.put("mobile", u.mobile);
        data.put("picture", u.picture);
        Map<String, Object> r = ok(message);
        r.put("data", data);
        return r;
    }

    /** Any account of the shared store signs in with its mobile number and password. */
    private Map<String, Object> login(Backend.Request req) {
        Store.User u = store.userByMobile(req.get("mobile"));
        if (u == null || !u.password.equals(req.get("password"))) return fail("Invalid mobile number or password");
        return profile(u, "Login successful");
    }

    private Map<String, Object> accountActive(Store.User u) {
        Map<String, Object> r = u != null ? ok("Account is active") : fail("Your account is not active. Please log in again");
        r.put("wallet", u == null ? "0" : num(u.wallet));
        return r;
    }

    private Map<String, Object> walletInfo(Store.User u) {
        if (u == null) return fail("User not found");
        Map<String, Object> r = ok("");
        r.put("wallet", num(u.wallet));
        return r;
    }

    /** Credits the wallet only for a Paytm success of an order our checksum page signed for this amount. */
    private Map<String, Object> recharge(Store.User u, Backend.Request req) {
        if (u == null) return fail("User not found");
        double amount = Store.parse(req.get("amount"), 0);
        if (amount <= 0) return fail("Please choose an amount");
        String refusal = paytmRefusal(req.get("response"), amount);
        if (refusal != null) return fail(refusal);
        u.wallet += amount;
        store.notify(u.id, "Wallet recharged", "Rs. " + num(amount) + " added to your wallet");
        return ok("Rs. " + num(amount) + " added to your wallet");
    }

    private String paytmRefusal(String response, double amount) {
        Map<String, Object> txn = Json.parseObject(response);
        if (txn == null || !"TXN_SUCCESS".equals(s(txn, "STATUS"))) return "Payment not received";
        String order = s(txn, "ORDERID");
        String signed = store.checksums.get(order);
        if (signed == null) return "Unknown payment order";
        if (store.settledPaytmOrders.contains(order)) return "This payment has already been used";
        if (Math.abs(Store.parse(signed, -1) - amount) > 0.01
                || !s(txn, "TXNAMOUNT").isEmpty() && Math.abs(Store.parse(s(txn, "TXNAMOUNT"), -1) - amount) > 0.01) {
            return "Paid amount does not match";
        }
        store.settledPaytmOrders.add(order);
        return null;
    }

    private Map<String, Object> notifications(Store.User u) {
        if (u == null) return fail("User not found");
        List<Object> list = new ArrayList<Object>();
        List<Map<String, String>> all = store.notificationsOf(u.id);
        for (int i = all.size() - 1; i >= 0; i--) {
            list.add(new LinkedHashMap<String, Object>(all.get(i)));
        }
        Map<String, Object> r = ok(list.isEmpty() ? "No notifications yet" : "");
        r.put("data", list);
        return r;
    }

    // ---- catalogue ----

    private Map<String, Object> services() {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> sv : store.services) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", s(sv, "id"));
            m.put("title", s(sv, "title"));
            m.put("base_price", s(sv, "base_price"));
            m.put("notes", s(sv, "notes"));
            list.add(m);
        }
        Map<String, Object> r = ok("");
        r.put("data", list);
        return r;
    }

    private Map<String, Object> rateCard() {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> group : store.ratecard) {
            List<Object> card = new ArrayList<Object>();
            for (Object o : (List<?>) group.get("card")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> c = (Map<String, Object>) o;
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("id", s(c, "id"));
                m.put("title", s(c, "title"));
                m.put("price", s(c, "price"));
                m.put("notes", s(c, "notes"));
                card.add(m);
            }
            Map<String, Object> g = new LinkedHashMap<String, Object>();
            g.put("title", s(group, "title"));
            g.put("card", card);
            list.add(g);
        }
        Map<String, Object> r = ok("");
        r.put("data", list);
        return r;
    }

    private Map<String, Object> offers() {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> c : store.coupons) {
            if (Store.b(c, "active")) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("title", s(c, "title"));
                m.put("description", s(c, "description"));
                m.put("coupon_code", s(c, "code"));
                list.add(m);
            }
        }
        Map<String, Object> r = ok("");
        r.put("data", list);
        return r;
    }

    private int minutes(double km) {
        return Math.max(1, (int) Math.round(km / d(store.settings, "waker_speed_kmh") * 60));
    }

    private Map<String, Object> wakerList(Backend.Request req) {
        double lat = Store.parse(req.get("latitude"), Double.NaN), lng = Store.parse(req.get("longitude"), Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) return fail("Location not known");
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> w : store.nearestWakers(lat, lng, req.get("service_id"), d(store.settings, "waker_radius_km"))) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", s(w, "id"));
            m.put("f_name", s(w, "f_name"));
            m.put("l_name", s(w, "l_name"));
            m.put("mobile", s(w, "mobile"));
            m.put("picture", image(req.base, s(w, "picture")));
            m.put("latitude", s(w, "lat"));
            m.put("longitude", s(w, "lng"));
            m.put("time_min", minutes(Store.km(lat, lng, d(w, "lat"), d(w, "lng"))) + " min");
            list.add(m);
        }
        Map<String, Object> r = list.isEmpty() ? fail("No electrician is available near you right now") : ok("");
        r.put("data", list);
        return r;
    }

    // ---- bookings ----

    private Map<String, Object> createBooking(Store.User u, Backend.Request req) {
        if (u == null) return fail("Please log in to book");
        Map<String, Object> service = Store.byId(store.services, req.get("service_id"));
        if (service == null) return fail("Please choose a service");
        String date = req.get("service_date"), time = req.get("service_time");
        if (!date.matches("\\d{4}-\\d{2}-\\d{2}") || !time.matches("\\d{1,2}:\\d{2}")) return fail("Please choose the date and time");
        if (date.compareTo(Store.today()) < 0) return fail("Please choose a date from today onwards");
        double lat = Store.parse(req.get("service_lat"), Double.NaN), lng = Store.parse(req.get("service_log"), Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng) || lat == 0 && lng == 0) return fail("Please choose the service location");
        Store.Booking b = new Store.Booking();
        b.id = store.newBookingId();
        b.userId = u.id;
        b.serviceId = s(service, "id");
        b.date = date;
        b.time = time;
        b.lat = lat;
        b.lng = lng;
        b.address = req.get("service_address");
        b.basePrice = d(service, "base_price");
        b.created = Store.now();
        byte[] file = req.files.get("upload_path");
        if (file != null && file.length > 0) {
            String fileName = b.id + "_" + req.fileNames.get("upload_path").replaceAll("[^A-Za-z0-9._-]", "_");
            store.uploads.put(fileName, file);
            b.upload = req.base + Backend.UPLOADS + fileName;
        }
        store.assign(b, d(store.settings, "booking_radius_km"));
        store.bookings.add(b);
        store.notify(u.id, "Booking placed", "Your booking " + Store.bookingNo(b) + " for " + s(service, "title")
                + " on " + date + " " + time + " is placed");
        Map<String, Object> r = ok("Booking created");
        r.put("booking_id", b.id);
        return r;
    }

    private Map<String, Object> bookingStatus(Store.Booking b) {
        Map<String, Object> r = ok(b.status == 0 ? "Looking for an electrician" : "");
        r.put("booking_status", String.valueOf(b.status));
        return r;
    }

    /** After the app's wait: the nearest free electrician at any distance, else the booking expires. */
    private Map<String, Object> autoAccept(Backend.Request req) {
        Store.Booking b = store.booking(req.get("booking_id"));
        if (b == null) return fail("Booking not found");
        if (b.status != 0) return b.status == 1 || b.status == 2 ? ok("Electrician assigned") : fail("Booking is closed");
        String waker = req.get("waker_id");
        Map<String, Object> w = Store.byId(store.wakers, waker);
        if (w != null && Store.offers(w, b.serviceId) && store.wakerFree(waker)) {
            b.wakerId = waker;
            b.status = 1;
        } else if (!store.assign(b, Double.MAX_VALUE)) {
            b.status = 4;
            return fail("No electrician is available; the booking has expired");
        }
        return ok("Electrician assigned");
    }

    private Map<String, Object> confirm(Store.Booking b) {
        if (b.status == 2) return ok("Booking confirmed");
        if (b.status != 1) return fail(b.status == 0 ? "No electrician assigned yet" : "This booking can't be confirmed");
        b.status = 2;
        Map<String, Object> w = Store.byId(store.wakers, b.wakerId);
        store.notify(b.userId, "Booking confirmed", s(w, "f_name") + " " + s(w, "l_name") + " will come for booking "
                + Store.bookingNo(b) + " on " + b.date + " " + b.time);
        return ok("Booking confirmed");
    }

    private Map<String, Object> bookingJson(Store.Booking b, String base) {
        Map<String, Object> w = Store.byId(store.wakers, b.wakerId);
        Map<String, Object> sv = Store.byId(store.services, b.serviceId);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("booking_id", b.id);
        m.put("booking_no", Store.bookingNo(b));
        m.put("service_name", s(sv, "title"));
        m.put("service_notes", s(sv, "notes"));
        m.put("service_date", b.date);
        m.put("service_time", b.time);
        m.put("service_address", b.address);
        m.put("status", String.valueOf(b.status));
        m.put("waker_id", b.wakerId);
        m.put("f_name", w == null ? "" : s(w, "f_name"));
        m.put("l_name", w == null ? "" : s(w, "l_name"));
        m.put("mobile", w == null ? "" : s(w, "mobile"));
        m.put("picture", w == null ? "" : image(base, s(w, "picture")));
        return m;
    }

    private Map<String, Object> bookingList(Store.User u, boolean upcoming, String base) {
        if (u == null) return fail("User not found");
        List<Object> list = new ArrayList<Object>();
        String pendingRating = "0";
        for (int i = store.bookings.size() - 1; i >= 0; i--) {
            Store.Booking b = store.bookings.get(i);
            if (!b.userId.equals(u.id)) {
                continue;
            }
            boolean open = b.status <= 2 || b.status == 5;
            if (open == upcoming) {
                list.add(bookingJson(b, base));
            }
            if (b.status == 6 && !b.rated && pendingRating.equals("0")) {
                pendingRating = b.id;
            }
        }
        Map<String, Object> r = ok(list.isEmpty() ? "No bookings" : "");
        if (upcoming) {
            r.put("pending_rating_bookingid", pendingRating);
        }
        r.put("data", list);
        return r;
    }

    private Map<String, Object> details(Store.Booking b, String base) {
        Map<String, Object> m = bookingJson(b, base);
        Map<String, Object> w = Store.byId(store.wakers, b.wakerId);
        m.put("upload_path", b.upload);
        m.put("distance", w == null ? "" : String.format(java.util.Locale.US, "%.1f km", Store.km(b.lat, b.lng, d(w, "lat"), d(w, "lng"))));
        m.put("cancel_by", b.cancelBy);
        m.put("base_price", num(b.basePrice));
        m.put("adon_price", num(b.addOn));
        m.put("discount", num(b.discount));
        m.put("grand_total", num(b.basePrice + b.addOn - b.discount));
        m.put("rateing", String.valueOf(b.rating));
        m.put("submit_rating", b.status == 6 && !b.rated ? "1" : "0");
        List<Object> data = new ArrayList<Object>();
        data.add(m);
        Map<String, Object> r = ok("");
        r.put("data", data);
        return r;
    }

    private Map<String, Object> cancel(Store.Booking b, Backend.Request req) {
        if (b.status > 2) return fail("This booking can no longer be cancelled");
        String reason = req.get("cancel_region");
        if (reason.isEmpty() || reason.equalsIgnoreCase("Select")) return fail("Please choose a reason");
        b.status = 3;
        b.cancelBy = "Customer";
        b.cancelReason = reason;
        b.cancelRemarks = req.get("cancel_remarks");
        store.notify(b.userId, "Booking cancelled", "Your booking " + Store.bookingNo(b) + " is cancelled");
        return ok("Booking cancelled");
    }

    private double amountDue(Store.Booking b) {
        return b.basePrice + b.addOn;
    }

    private Map<String, Object> verifyCoupon(Store.User u, Store.Booking b, Backend.Request req) {
        if (b.status != 5) return fail("This booking is not due for payment");
        Map<String, Object> coupon = store.couponByCode(req.get("coupon_code"));
        String refusal = store.couponRefusal(coupon, u.id, amountDue(b));
        if (refusal != null) return fail(refusal);
        Map<String, Object> r = ok("Coupon applied");
        r.put("discount", num(Store.couponOff(coupon, amountDue(b))));
        return r;
    }

    /** Mode 3 wallet: debits the balance and marks the booking paid. Mode 1 Paytm: only a success our
     *  checksum page signed for this amount. Mode 10 Paytm pending: recorded, the booking stays unpaid. */
    private Map<String, Object> pay(Store.User u, Store.Booking b, Backend.Request req) {
        if (b.paid || b.status == 6) return fail("This booking is already paid");
        if (b.status != 5) return fail("This booking is not due for payment");
        String code = req.get("promocode");
        double discount = 0;
        Map<String, Object> coupon = null;
        if (!code.isEmpty()) {
            coupon = store.couponByCode(code);
            String refusal = store.couponRefusal(coupon, u.id, amountDue(b));
            if (refusal != null) return fail(refusal);
            discount = Store.couponOff(coupon, amountDue(b));
        }
        double due = amountDue(b) - discount;
        double claimed = Store.parse(req.get("final_amount"), -1);
        if (Math.abs(claimed - due) > 0.01) return fail("The amount due is Rs. " + num(due));
        String mode = req.get("payment_mode");
        Map<String, String> record = new LinkedHashMap<String, String>();
        record.put("booking_id", b.id);
        record.put("user_id", u.id);
        record.put("payment_mode", mode);
        record.put("amount", num(due));
        record.put("promocode", code);
        record.put("payment_response", req.get("payment_response"));
        record.put("time", Store.now());
        if (mode.equals("10")) {
            record.put("state", "pending");
            store.payments.add(record);
            return ok("Payment pending");
        }
        if (mode.equals("3")) {
            if (u.wallet + 1e-9 < due) return fail("No sufficient balance in wallet");
            u.wallet -= due;
        } else if (mode.equals("1")) {
            String refusal = paytmRefusal(req.get("payment_response"), due);
            if (refusal != null) return fail(refusal);
        } else {
            return fail("Unknown payment mode");
        }
        record.put("state", "paid");
        store.payments.add(record);
        b.paid = true;
        b.status = 6;
        b.paymentMode = mode;
        b.discount = discount;
        if (coupon != null) {
            b.coupon = s(coupon, "code");
            List<String> used = store.usedCoupons.get(u.id);
            if (used == null) {
                used = new ArrayList<String>();
                store.usedCoupons.put(u.id, used);
            }
            used.add(b.coupon);
        }
        store.notify(u.id, "Payment received", "Rs. " + num(due) + " paid for booking " + Store.bookingNo(b));
        return ok("Payment successful");
    }

    private Map<String, Object> rate(Store.Booking b, Backend.Request req) {
        if (b.status != 6) return fail("You can rate a booking once it is completed");
        if (b.rated) return fail("You have already rated this booking");
        String[] keys = {"timely_arrival", "product_knowledge", "professional_approach", "hygiene", "job_satisfaction"};
        double sum = 0;
        for (String k : keys) {
            double v = Store.parse(req.get(k), 0);
            if (v < 1 || v > 5) return fail("Please rate every point from 1 to 5");
            sum += v;
        }
        for (String k : keys) {
            b.ratings.put(k, req.get(k));
        }
        b.ratings.put("waker_id", req.get("waker_id"));
        b.rating = (int) Math.round(sum / keys.length);
        b.rated = true;
        store.notify(b.userId, "Thank you for your rating", "You rated booking " + Store.bookingNo(b) + " " + b.rating + " of 5");
        return ok("Thank you for your rating");
    }
}
