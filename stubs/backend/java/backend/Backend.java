/*
 * Stand-in for the iTaxi backend, the API server behind Api.ENDPOINT_BASE (and its SMS sender,
 * push sender and bank page), which cannot be had here. A small working server on the JDK's
 * HttpServer: state in memory, every answer computed from its input, drivers, places and settings
 * from the classpath data files backend/drivers.json, places.json and settings.json, drivers'
 * photos (data files too) served at /photos/ like the bank page.
 * The app is pointed at it with -Ditaxi.api=<baseUrl()>.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Answers every endpoint util/Api.java posts to (see shared/notes/backend-api.md). SMS codes and
 * pushes are printed; pushes (the "itaxi" data strings) wait in a per-device outbox for a test or
 * run to deliver to the app's FirebaseMessagingService.
 */
public class Backend {

    static final String PREFIX = "/api/v1/";
    static final double NEAR_METRES = 5000, STOP_METRES = 500;
    static final long PENDING_MILLIS = 120000;

    /** settings.json: city, callCenter, versions, fares, promoCodes, messages (tests may edit it). */
    public final JsonObject settings;
    /** Every trip requested so far, oldest first. */
    public final List<Trip> trips = new ArrayList<>();
    private final JsonArray places;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, List<String>> outbox = new HashMap<>();
    private final Random random = new Random();
    private final HttpServer server;
    private long lastActionTime;
    private int topUpCount;

    /** A non-200 answer. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code) {
            super("HTTP " + code, null, false, false);
            this.code = code;
        }
    }

    private Backend(int port) throws IOException {
        settings = load("settings.json").getAsJsonObject();
        places = load("places.json").getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (JsonElement e : load("drivers.json").getAsJsonArray()) {
            JsonObject d = e.getAsJsonObject();
            Account a = new Account();
            a.userType = "Driver";
            a.phone = str(d, "phone");
            a.firstName = str(d, "firstName");
            a.lastName = str(d, "lastName");
            a.carModel = str(d, "carModel");
            a.carColor = str(d, "carColor");
            a.carPlateFormat = str(d, "carPlateFormat");
            a.carPlateType = str(d, "carPlateType");
            List<String> plate = new ArrayList<>();
            for (JsonElement p : d.getAsJsonArray("carPlate")) {
                plate.add(p.getAsString());
            }
            a.carPlate = plate.toArray(new String[0]);
            for (JsonElement t : d.getAsJsonArray("tripType")) {
                a.tripType.add(t.getAsString());
            }
            a.location = Geo.ll(d);
            if (d.has("photo")) {
                a.profilePhoto = origin() + "/photos/" + str(d, "photo");
            }
            a.ratingSum = d.get("rating").getAsDouble();
            a.ratingCount = 1;
            accounts.put(a.phone, a);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the port (0: any free one). */
    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs a server on args[0] (default 8080) until killed. */
    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("iTaxi backend stand-in at " + b.baseUrl());
    }

    /** "http://127.0.0.1:PORT/api/v1/", the value for -Ditaxi.api. */
    public String baseUrl() {
        return origin() + PREFIX;
    }

    /** "http://127.0.0.1:PORT": the API, the bank page and the photos are all served here. */
    private String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to the phone, or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** The pushed "itaxi" data strings for a device token, oldest first, removed from the outbox. */
    public synchronized List<String> takeOutbox(String deviceToken) {
        List<String> list = outbox.remove(deviceToken);
        return list == null ? new ArrayList<String>() : list;
    }

    /** The account of a phone number, or null. */
    public synchronized Account account(String phone) {
        return accounts.get(phone);
    }

    private static JsonElement load(String name) {
        InputStream in = Backend.class.getResourceAsStream("/backend/" + name);
        return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8", reply;
        int code = 200;
        if (path.startsWith("/photos/")) {
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, 0);
            try (InputStream in = Backend.class.getResourceAsStream("/backend/" + path.substring(8));
                 OutputStream out = ex.getResponseBody()) {
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    out.write(chunk, 0, n);
                }
            }
            return;
        }
        if (path.startsWith("/bank/")) {
            type = "text/html; charset=utf-8";
            reply = "<html><body dir=\"rtl\"><h1>درگاه پرداخت</h1><p>پرداخت " + ex.getRequestURI().getQuery()
                    + " انجام نشد.</p><p>Payment not made.</p></body></html>";
        } else {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = ex.getRequestBody().read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            try {
                String body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
                JsonObject in = body.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
                reply = answer(path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path, in).toString();
            } catch (RuntimeException e) {
                code = e instanceof Fail ? ((Fail) e).code : 400;
                if (!(e instanceof Fail)) {
                    e.printStackTrace();
                }
                reply = "{\"success\":false}";
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonObject answer(String path, JsonObject in) {
        long now = System.currentTimeMillis();
        for (Trip t : trips) {
            if (t.state == Trip.PENDING && now - t.requested > PENDING_MILLIS) {
                dropPending(t);
            }
        }
        switch (path) {
            case "user/version":
                return version(in);
            case "user/login":
                return sendCode(known(str(in, "phoneNumber"), 404));
            case "user/register":
                return register(in);
            case "user/verify":
                return verify(in);
        }
        Account me = tokens.get(str(in, "token"));
        if (me == null) {
            throw new Fail(403);
        }
        JsonObject o = ok();
        switch (path) {
            case "user/session":
                me.deviceId = str(in, "deviceId");
                o.addProperty("token", newToken(me));
                return o;
            case "user/token":
                me.deviceToken = str(in, "deviceToken");
                return o;
            case "user/info":
                o.addProperty("bankAccount", me.bankAccount);
                o.addProperty("bankAccountHolderName", me.bankAccountHolderName);
                if (me.profilePhoto != null) {
                    o.addProperty("profilePhoto", me.profilePhoto);
                }
                if (me.isDriver()) {
                    o.add("tripType", strings(me.tripType));
                }
                return o;
            case "passenger/edit":
                me.firstName = or(str(in, "firstName"), me.firstName);
                me.lastName = or(str(in, "lastName"), me.lastName);
                return o;
            case "taxi/edit":
                me.bankAccount = or(str(in, "bankAccount"), me.bankAccount);
                me.bankAccountHolderName = or(str(in, "bankAccountHolderName"), me.bankAccountHolderName);
                return o;
            case "user/location/info":
                o.addProperty("callCenter", str(settings, "callCenter"));
                o.addProperty("city", str(settings, "city"));
                o.add("tripType", strings(new ArrayList<>(settings.getAsJsonObject("fares").keySet())));
                return o;
            case "user/balance":
                o.addProperty("balance", me.balance);
                return o;
            case "payment/charge":
                return charge(me, in.get("amount").getAsInt());
            case "taxi/transactions":
                return transactions(me);
            case "passenger/messages":
            case "taxi/messages":
                o.add("data", settings.getAsJsonObject("messages").get(path.startsWith("taxi") ? "driver" : "passenger"));
                return o;
            case "passenger/trip/history":
            case "taxi/trip/history":
                return history(me, path.startsWith("taxi"));
            case "taxi/request/call":
                me.callRequests++;
                System.out.println("CALL-BACK requested by " + me.phone);
                return o;
            case "passenger/geostatus":
                return geostatus(Geo.ll(in.getAsJsonObject("location")));
            case "taxi/geostatus":
                o.addProperty("address", address(Geo.ll(in.getAsJsonObject("location"))));
                return o;
            case "passenger/search":
                return search(str(in, "query"), Geo.ll(in.getAsJsonObject("location")));
            case "passenger/price/v2":
                return price(me, in);
            case "passenger/request/v2":
                return request(me, in);
            case "user/state":
                return state(me);
            case "taxi/service":
                return service(me, Geo.ll(in.getAsJsonObject("location")));
            case "taxi/setoff":
                if (me.inService) {
                    me.servedMillis += now - me.inServiceSince;
                    me.inService = false;
                }
                return o;
            case "taxi/accept":
                return accept(me, str(in, "tripId"));
            case "taxi/reject":
                Trip r = trip(str(in, "tripId"));
                if (r != null) {
                    r.rejected.add(me);
                    if (r.state == Trip.PENDING) {
                        offer(r);
                    }
                }
                return o;
            case "taxi/reached/passenger":
                return reachedPassenger(me);
            case "taxi/reached/destination":
                return reachedDestination(me);
            case "taxi/payment/cash":
                return payCash(me);
            case "passenger/payment/wallet":
                return payWallet(me);
            case "passenger/cancel":
                return cancel(me);
            case "passenger/rating":
            case "taxi/rating":
                return rate(path.startsWith("taxi"), in);
            default:
                throw new Fail(404);
        }
    }

    // ---- accounts

    private JsonObject version(JsonObject in) {
        JsonObject v = settings.getAsJsonObject("versions");
        String mine = str(in, "version");
        JsonObject o = ok();
        o.addProperty("updateNeeded", compareVersions(mine, str(v, "latest")) < 0);
        o.addProperty("compulsary", compareVersions(mine, str(v, "minimum")) < 0);
        o.addProperty("updateText", str(v, "updateText"));
        o.addProperty("url", str(v, "url"));
        return o;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private Account known(String phone, int failCode) {
        Account a = accounts.get(phone);
        if (a == null) {
            throw new Fail(failCode);
        }
        return a;
    }

    private JsonObject register(JsonObject in) {
        String phone = str(in, "phoneNumber");
        Account a = accounts.get(phone);
        if (a == null) {
            a = new Account();
            a.phone = phone;
            a.userType = "Passenger";
            accounts.put(phone, a);
        }
        if (!a.isDriver() && !tokens.containsValue(a)) { // pending: not verified, no session yet
            a.firstName = or(str(in, "firstName"), a.firstName);
            a.lastName = or(str(in, "lastName"), a.lastName);
        }
        return sendCode(a);
    }

    private JsonObject sendCode(Account a) {
        a.code = String.valueOf(100000 + random.nextInt(900000));
        lastCodes.put(a.phone, a.code);
        System.out.println("SMS from +98 to " + a.phone + ": کد ورود شما به آی تاکسی: " + a.code);
        return ok();
    }

    private JsonObject verify(JsonObject in) {
        Account a = known(str(in, "phoneNumber"), 400);
        if (a.code == null || !a.code.equals(str(in, "verificationCode"))) {
            throw new Fail(400);
        }
        a.code = null;
        a.deviceId = str(in, "deviceId");
        JsonObject o = ok();
        o.addProperty("token", newToken(a));
        o.addProperty("userType", a.userType);
        o.addProperty("firstName", a.firstName);
        o.addProperty("lastName", a.lastName);
        return o;
    }

    /** A fresh token; earlier ones of the account stay valid (LocationService keeps its own copy). */
    private String newToken(Account a) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, a);
        return token;
    }

    // ---- money

    private JsonObject charge(Account me, int amount) {
        if (amount <= 0) {
            throw new Fail(400);
        }
        Account.TopUp t = new Account.TopUp();
        t.id = ++topUpCount;
        t.amount = amount;
        me.topUps.add(t);
        System.out.println("BANK top-up " + t.id + " of " + amount + " for " + me.phone + " (unpaid)");
        JsonObject o = ok();
        o.addProperty("url", origin() + "/bank/pay?id=" + t.id);
        return o;
    }

    private void credit(Account driver, int amount, String description) {
        driver.balance += amount;
        Account.Transaction t = new Account.Transaction();
        t.description = description;
        t.time = System.currentTimeMillis();
        t.amount = amount;
        driver.transactions.add(t);
    }

    private JsonObject transactions(Account me) {
        JsonArray data = new JsonArray();
        for (Account.Transaction t : me.transactions) {
            JsonObject o = new JsonObject(), jalali = new JsonObject();
            o.addProperty("description", t.description);
            jalali.addProperty("date", Geo.jalaliDate(t.time));
            o.add("jalali", jalali);
            o.addProperty("amount", t.amount);
            o.addProperty("settled", t.settled);
            data.add(o);
        }
        return withData(reversed(data));
    }

    private JsonObject history(Account me, boolean forDriver) {
        JsonArray data = new JsonArray();
        for (Trip t : trips) {
            if (t.state == Trip.DONE && (forDriver ? t.driver : t.passenger) == me) {
                data.add(t.history(forDriver));
            }
        }
        return withData(reversed(data));
    }

    // ---- map

    private String address(double[] p) {
        return nearestPlace(p).get("name").getAsString();
    }

    private JsonObject nearestPlace(final double[] p) {
        JsonObject best = null;
        for (JsonElement e : places) {
            if (best == null || Geo.metres(p, Geo.ll(e.getAsJsonObject())) < Geo.metres(p, Geo.ll(best))) {
                best = e.getAsJsonObject();
            }
        }
        return best;
    }

    private JsonObject geostatus(double[] p) {
        JsonArray taxis = new JsonArray();
        for (Account d : idleDriversNear(p, null)) {
            JsonObject t = Geo.ll(d.location);
            t.add("tripType", strings(d.tripType));
            t.addProperty("bearer", d.bearing);
            taxis.add(t);
        }
        JsonObject o = ok();
        o.add("nearbyTaxies", taxis);
        o.addProperty("address", address(p));
        return o;
    }

    private JsonObject search(String query, final double[] p) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : places) {
            if (e.getAsJsonObject().get("name").getAsString().toLowerCase().contains(query.trim().toLowerCase())) {
                found.add(e.getAsJsonObject());
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(Geo.metres(p, Geo.ll(a)), Geo.metres(p, Geo.ll(b)));
            }
        });
        JsonArray data = new JsonArray();
        for (JsonObject f : found) {
            data.add(f);
        }
        return withData(data);
    }

    /** In service, not in a trip, within NEAR_METRES, and serving the trip type (null: any). */
    private List<Account> idleDriversNear(double[] p, String tripType) {
        List<Account> list = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a.isDriver() && a.inService && a.trip == null && Geo.metres(p, a.location) <= NEAR_METRES
                    && (tripType == null || a.tripType.contains(tripType))) {
                list.add(a);
            }
        }
        return list;
    }

    // ---- price and request

    /** A trip as the body describes it, priced; not stored. */
    private Trip quote(Account me, JsonObject in) {
        Trip t = new Trip();
        t.passenger = me;
        t.source = Geo.ll(in.getAsJsonObject("source"));
        t.sourceText = address(t.source);
        for (JsonElement e : in.getAsJsonArray("destinations")) {
            double[] p = Geo.ll(e.getAsJsonObject());
            t.stops.add(p);
            t.stopTexts.add(address(p));
        }
        t.roundTrip = in.has("roundTrip") && in.get("roundTrip").getAsBoolean();
        if (t.roundTrip && !t.stops.isEmpty()) {
            t.stops.add(t.source);
            t.stopTexts.add(t.sourceText);
        }
        t.waitingTime = in.has("waitingTime") ? in.get("waitingTime").getAsInt() : 0;
        t.tripType = str(in, "tripType");
        JsonObject rule = settings.getAsJsonObject("fares").getAsJsonObject(t.tripType);
        if (rule == null) {
            throw new Fail(400);
        }
        double[] from = t.source;
        for (double[] stop : t.stops) {
            t.km += Geo.metres(from, stop) / 1000;
            from = stop;
        }
        t.fare = round100(rule.get("base").getAsInt() + rule.get("perKm").getAsInt() * t.km
                + rule.get("perWaitMinute").getAsInt() * t.waitingTime);
        t.price = t.fare;
        JsonObject promo = promo(str(in, "promoCode"));
        if (promo != null) {
            t.promoCode = str(promo, "code");
            int off = promo.has("amount") ? promo.get("amount").getAsInt() : t.fare * promo.get("percent").getAsInt() / 100;
            if (promo.has("max") && promo.get("max").getAsInt() > 0) {
                off = Math.min(off, promo.get("max").getAsInt());
            }
            t.price = Math.max(0, round100(t.fare - off));
        }
        return t;
    }

    private JsonObject promo(String code) {
        for (JsonElement e : settings.getAsJsonArray("promoCodes")) {
            if (code != null && str(e.getAsJsonObject(), "code").equalsIgnoreCase(code.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int round100(double toman) {
        return (int) Math.round(toman / 100) * 100;
    }

    private JsonObject price(Account me, JsonObject in) {
        Trip t = quote(me, in);
        boolean promoValid = !in.has("promoCode") || t.promoCode != null;
        JsonObject o = ok();
        o.addProperty("tag", in.has("tag") ? in.get("tag").getAsInt() : -1);
        o.addProperty("price", t.price);
        int last = t.stops.size() - (t.roundTrip ? 2 : 1);
        o.addProperty("destination", last >= 0 ? t.stopTexts.get(last) : t.sourceText);
        o.addProperty("isPromoCodeValid", promoValid);
        if (!promoValid) {
            o.addProperty("verbose", "کد تخفیف " + str(in, "promoCode") + " معتبر نیست");
        }
        return o;
    }

    private JsonObject request(Account me, JsonObject in) {
        if (me.trip != null && me.trip.state != Trip.PENDING) {
            throw new Fail(429);
        }
        Trip t = quote(me, in);
        if (t.stops.isEmpty()) {
            throw new Fail(400);
        }
        if (in.has("promoCode") && t.promoCode == null) {
            throw new Fail(469);
        }
        if (idleDriversNear(t.source, t.tripType).isEmpty()) {
            throw new Fail(404);
        }
        if (me.trip != null) {
            dropPending(me.trip);
        }
        t.number = 1001 + trips.size();
        t.requested = System.currentTimeMillis();
        trips.add(t);
        me.trip = t;
        offer(t);
        JsonObject o = ok();
        o.addProperty("tripId", t.id());
        return o;
    }

    /** Pushes the offer to every eligible driver it has not yet gone to. */
    private void offer(Trip t) {
        for (Account d : idleDriversNear(t.source, t.tripType)) {
            if (!t.offered.contains(d) && !t.rejected.contains(d)) {
                t.offered.add(d);
                JsonObject m = t.offer();
                m.addProperty("action", "tripRequest");
                push(d, m);
            }
        }
    }

    /** Ends a pending request (cancelled, expired or replaced) and closes the drivers' offers. */
    private void dropPending(Trip t) {
        t.state = Trip.CANCELLED;
        if (t.passenger.trip == t) {
            t.passenger.trip = null;
        }
        for (Account d : t.offered) {
            push(d, tripAlreadyGot(t));
        }
    }

    private static JsonObject tripAlreadyGot(Trip t) {
        JsonObject m = message("tripAlreadyGot");
        m.addProperty("tripId", t.id());
        return m;
    }

    private Trip trip(String id) {
        for (Trip t : trips) {
            if (t.id().equals(id)) {
                return t;
            }
        }
        return null;
    }

    // ---- trip

    private JsonObject state(Account me) {
        Trip t = me.trip;
        int state = t != null && t.state >= 1 && t.state <= 3 ? t.state : 0;
        JsonObject o = ok();
        o.addProperty("state", state);
        if (state >= 1) {
            o.addProperty("substate", t.substate);
            o.add("data", t.view(me));
        }
        if (me.isDriver()) {
            long now = System.currentTimeMillis();
            int income = 0;
            for (Trip done : trips) {
                if (done.state == Trip.DONE && done.driver == me && Geo.jalaliDate(done.ended).equals(Geo.jalaliDate(now))) {
                    income += done.fare;
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("todayIncome", income);
            info.addProperty("todaySeconds", (int) ((me.servedMillis + (me.inService ? now - me.inServiceSince : 0)) / 1000));
            info.addProperty("rating", me.ratingCount == 0 ? 5.0 : Math.round(me.ratingSum / me.ratingCount * 10) / 10.0);
            o.addProperty("readyToService", me.inService);
            o.add("extendedInfo", info);
        }
        return o;
    }

    private JsonObject service(Account me, double[] fix) {
        if (me.location != null && Geo.metres(me.location, fix) > 1) {
            me.bearing = Geo.bearing(me.location, fix);
        }
        me.location = fix;
        if (!me.inService) {
            me.inService = true;
            me.inServiceSince = System.currentTimeMillis();
        }
        JsonObject o = ok();
        Trip t = me.trip;
        if (t != null && (t.state == 1 || t.state == 2)) {
            JsonObject m = message("driverLocation");
            m.add("location", Geo.ll(fix));
            m.addProperty("bearer", me.bearing);
            push(t.passenger, m);
        }
        if (t == null) {
            JsonArray offers = new JsonArray();
            for (Trip p : trips) {
                if (p.state == Trip.PENDING && !p.rejected.contains(me) && idleDriversNear(p.source, p.tripType).contains(me)) {
                    p.offered.add(me);
                    offers.add(p.offer());
                }
            }
            o.add("tripRequests", offers);
        }
        return o;
    }

    private JsonObject accept(Account me, String tripId) {
        Trip t = trip(tripId);
        if (t == null) {
            throw new Fail(404);
        }
        if (t.state != Trip.PENDING || me.trip != null) {
            throw new Fail(409);
        }
        t.driver = me;
        t.state = 1;
        t.substate = 0;
        t.started = System.currentTimeMillis();
        me.trip = t;
        JsonObject start = t.view(t.passenger);
        start.addProperty("action", "tripStart");
        start.addProperty("state", 1);
        push(t.passenger, start);
        for (Account d : t.offered) {
            if (d != me) {
                push(d, tripAlreadyGot(t));
            }
        }
        JsonObject o = t.view(me);
        o.addProperty("success", true);
        return o;
    }

    /** The caller's trip if it drives it in the given state, else 400. */
    private static Trip driving(Account me, int state) {
        Trip t = me.trip;
        if (t == null || t.driver != me || t.state != state) {
            throw new Fail(400);
        }
        return t;
    }

    private JsonObject reachedPassenger(Account me) {
        Trip t = driving(me, 1);
        t.state = 2;
        t.substate = 0;
        push(t.passenger, stateMessage("reached", t));
        JsonObject o = okAt();
        o.addProperty("state", 2);
        return o;
    }

    private JsonObject reachedDestination(Account me) {
        Trip t = driving(me, 2);
        if (Geo.metres(me.location, t.stops.get(t.substate)) > STOP_METRES) {
            throw new Fail(404);
        }
        JsonObject o = okAt();
        if (t.substate < t.stops.size() - 1) {
            t.substate++;
            push(t.passenger, stateMessage("reached", t));
            o.addProperty("action", "reached");
        } else if (t.paid) {
            finish(t, "wallet");
            push(t.passenger, end(t, t.passenger));
            o.addProperty("action", "end");
            o.addProperty("payType", "wallet");
            o.addProperty("balance", me.balance);
            o.addProperty("state", 0);
            return o;
        } else {
            t.state = 3;
            push(t.passenger, stateMessage("destination", t));
            o.addProperty("action", "destination");
        }
        o.addProperty("state", t.state);
        o.addProperty("substate", t.substate);
        return o;
    }

    private JsonObject payCash(Account me) {
        Trip t = driving(me, 3);
        if (t.fare > t.price) {
            credit(me, t.fare - t.price, "سفر " + t.id() + " - تخفیف مسافر");
        }
        finish(t, "cash");
        push(t.passenger, end(t, t.passenger));
        JsonObject o = okAt();
        o.addProperty("payType", "cash");
        o.addProperty("balance", me.balance);
        o.addProperty("state", 0);
        return o;
    }

    private JsonObject payWallet(Account me) {
        Trip t = me.trip;
        if (t == null || t.state < 1 || t.state > 3) {
            throw new Fail(400);
        }
        if (t.paid) {
            throw new Fail(410);
        }
        if (me.balance < t.price) {
            throw new Fail(404);
        }
        me.balance -= t.price;
        credit(t.driver, t.fare, "سفر " + t.id() + " - پرداخت اعتباری");
        t.paid = true;
        t.payType = "wallet";
        if (t.state == 3) {
            finish(t, "wallet");
            push(t.driver, end(t, t.driver));
            push(me, end(t, me));
        }
        JsonObject o = ok();
        o.addProperty("balance", me.balance);
        return o;
    }

    private void finish(Trip t, String payType) {
        t.state = Trip.DONE;
        t.payType = payType;
        t.ended = System.currentTimeMillis();
        t.passenger.trip = null;
        t.driver.trip = null;
    }

    private static JsonObject end(Trip t, Account to) {
        JsonObject m = message("end");
        m.addProperty("payType", t.payType);
        m.addProperty("balance", to.balance);
        return m;
    }

    private JsonObject cancel(Account me) {
        Trip t = me.trip;
        if (t == null || t.state > 1) {
            throw new Fail(400);
        }
        if (t.state == Trip.PENDING) {
            dropPending(t);
            return ok();
        }
        if (t.paid) {
            me.balance += t.price;
            credit(t.driver, -t.fare, "سفر " + t.id() + " - لغو شد");
        }
        t.state = Trip.CANCELLED;
        t.ended = System.currentTimeMillis();
        me.trip = null;
        t.driver.trip = null;
        JsonObject m = message("cancel");
        m.addProperty("message", "سفر توسط مسافر لغو شد");
        m.addProperty("state", 0);
        push(t.driver, m);
        return ok();
    }

    private JsonObject rate(boolean byDriver, JsonObject in) {
        Trip t = trip(str(in, "tripId"));
        if (t == null || t.driver == null) {
            throw new Fail(404);
        }
        float rating = in.get("rating").getAsFloat();
        if (byDriver) {
            t.passengerRating = rating;
            t.passengerRatingDesc = str(in, "desc");
        } else {
            t.driverRating = rating;
            t.driverRatingDesc = str(in, "desc");
            t.driver.ratingSum += rating;
            t.driver.ratingCount++;
        }
        return ok();
    }

    // ---- pushes and small helpers

    /** The shared actionTime counter: strictly rising, close to the clock. */
    private long tick() {
        lastActionTime = Math.max(lastActionTime + 1, System.currentTimeMillis());
        return lastActionTime;
    }

    /** Stamps actionTime, prints the message and queues it for the account's device. */
    private void push(Account to, JsonObject m) {
        m.addProperty("actionTime", tick());
        String data = m.toString();
        System.out.println("PUSH to " + to.phone + " [" + to.deviceToken + "]: " + data);
        if (to.deviceToken != null) {
            List<String> list = outbox.get(to.deviceToken);
            if (list == null) {
                outbox.put(to.deviceToken, list = new ArrayList<>());
            }
            list.add(data);
        }
    }

    private static JsonObject message(String action) {
        JsonObject m = new JsonObject();
        m.addProperty("action", action);
        return m;
    }

    private static JsonObject stateMessage(String action, Trip t) {
        JsonObject m = message(action);
        m.addProperty("state", t.state);
        m.addProperty("substate", t.substate);
        return m;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    /** ok() with an actionTime from the shared counter. */
    private JsonObject okAt() {
        JsonObject o = ok();
        o.addProperty("actionTime", tick());
        return o;
    }

    private static JsonObject withData(JsonArray data) {
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    private static JsonArray reversed(JsonArray a) {
        JsonArray r = new JsonArray();
        for (int i = a.size() - 1; i >= 0; i--) {
            r.add(a.get(i));
        }
        return r;
    }

    private static JsonArray strings(List<String> list) {
        JsonArray a = new JsonArray();
        for (String s : list) {
            a.add(s);
        }
        return a;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** value unless it is null or empty. */
    private static String or(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }
}
