/*
 * Part of the replacement backend (stubs/server). Stands in, at the paths of the code's addresses,
 * for the outside services the app calls: Paytm's checksum page and transaction status (no payment
 * is ever received here: every status is TXN_FAILURE), Google's geocoding (from the data file's own
 * place list) and the PayU hash pages (which refuse, so no payment is made).
 */
package backend;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static backend.Store.d;
import static backend.Store.s;

/**
 * Answers payment and geocoding calls from the shared Store without contacting Paytm, Google or
 * PayU: the checksum route saves each order's amount in store.checksums, and the status route
 * reads it back.
 */
class Gateways {

    private static final double NEAR_KM = 25;
    private final Store store;

    Gateways(Store store) {
        this.store = store;
    }

    Object handle(String path, Backend.Request req) {
        if (path.equals("/generateChecksum.php")) return checksum(req);
        if (path.equals("/merchant-status/getTxnStatus")) return txnStatus(req);
        if (path.equals("/maps/api/geocode/json")) return geocode(req);
        if (path.equals("/payu/getHashCode.php") || path.equals("/get_hash")) return payuHash();
        return null;
    }

    /** Signs the order's parameters and remembers the order id with its amount. */
    private Object checksum(Backend.Request req) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        String order = req.get("ORDER_ID"), amount = req.get("TXN_AMOUNT");
        if (order.isEmpty() || Store.parse(amount, 0) <= 0) {
            r.put("payt_STATUS", "0");
            r.put("message", "ORDER_ID and TXN_AMOUNT are required");
            return r;
        }
        StringBuilder text = new StringBuilder("stand-in-merchant-key");
        for (Map.Entry<String, String> e : new TreeMap<String, String>(req.params).entrySet()) {
            text.append('|').append(e.getKey()).append('=').append(e.getValue());
        }
        store.checksums.put(order, amount);
        r.put("CHECKSUMHASH", sha256(text.toString()));
        r.put("ORDER_ID", order);
        r.put("payt_STATUS", "1");
        return r;
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** No money ever reaches this stand-in, so every transaction has failed. */
    private Object txnStatus(Backend.Request req) {
        Map<String, Object> query = Json.parseObject(req.get("JsonData"));
        String order = query == null ? "" : s(query, "ORDERID");
        String amount = store.checksums.get(order);
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("MID", query == null ? "" : s(query, "MID"));
        r.put("ORDERID", order);
        r.put("TXNAMOUNT", amount == null ? "" : amount);
        r.put("TXNID", "");
        r.put("BANKTXNID", "");
        r.put("TXNDATE", Store.now());
        r.put("STATUS", "TXN_FAILURE");
        r.put("RESPCODE", amount == null ? "334" : "501");
        r.put("RESPMSG", amount == null ? "Invalid order id" : "No payment was received for this order");
        return r;
    }

    /**
     * Unlike Google's Geocoding API, this needs no key and returns at most one result. For latlng
     * it returns the nearest stored place within NEAR_KM (25 km). For an address it returns the
     * place whose address contains the most comma-separated parts of three or more letters. A
     * request with neither gives ZERO_RESULTS, not INVALID_REQUEST.
     */
    private Object geocode(Backend.Request req) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        String latlng = req.get("latlng");
        if (!latlng.isEmpty()) {
            String[] parts = latlng.split(",");
            double lat = parts.length == 2 ? Store.parse(parts[0], Double.NaN) : Double.NaN;
            double lng = parts.length == 2 ? Store.parse(parts[1], Double.NaN) : Double.NaN;
            Map<String, Object> best = null;
            double bestKm = NEAR_KM;
            for (Map<String, Object> p : store.places) {
                double km = Double.isNaN(lat) || Double.isNaN(lng) ? Double.MAX_VALUE : Store.km(lat, lng, d(p, "lat"), d(p, "lng"));
                if (km <= bestKm) {
                    best = p;
                    bestKm = km;
                }
            }
            if (best != null) {
                found.add(best);
            }
        } else {
            // the place naming most of the address's parts
            Map<String, Object> best = null;
            int bestHits = 0;
            for (Map<String, Object> p : store.places) {
                int hits = 0;
                for (String part : req.get("address").toLowerCase().split(",")) {
                    part = part.trim();
                    if (part.length() >= 3 && s(p, "address").toLowerCase().contains(part)) {
                        hits++;
                    }
                }
                if (hits > bestHits) {
                    best = p;
                    bestHits = hits;
                }
            }
            if (best != null) {
                found.add(best);
            }
        }
        List<Object> results = new ArrayList<Object>();
        for (Map<String, Object> p : found) {
            Map<String, Object> location = new LinkedHashMap<String, Object>();
            location.put("lat", d(p, "lat"));
            location.put("lng", d(p, "lng"));
            Map<String, Object> geometry = new LinkedHashMap<String, Object>();
            geometry.put("location", location);
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("formatted_address", s(p, "address"));
            result.put("geometry", geometry);
            results.add(result);
        }
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("results", results);
        r.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
        return r;
    }

    /** The gateway can't be reached from here: no hash, so no payment is made. */
    private Object payuHash() {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("status", "0");
        r.put("message", "The payment gateway is not available; no payment was made");
        r.put("payment_hash", "");
        r.put("result", "");
        return r;
    }
}
