/*
 * Stand-in for the vendor's tracking server, which cannot be had here. A small HTTP server on the
 * loopback interface that answers every endpoint of data/remote/ApiInterface.kt (POST
 * <base>/<Name>, JSON in and out, token in the "Authentication" header) from its own in-memory
 * store of users, clients, trackers, points and commands. It does not reach any tracker: a
 * command is answered from the tracker's stored state, and a one-time code that the real server
 * would send by SMS is printed and kept for lastCode().
 *
 * Start: java trackerserver.TrackerServer [port]  (or new TrackerServer(0).start() in a test),
 * then point the app at baseUrl() with -Dwizer.baseUrl=... . One handler per endpoint: add one
 * with handle("Name", (session, body) -> answer).
 */
package trackerserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import ir.huri.jcal.JalaliCalendar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class TrackerServer {
    public static final String BASE_PATH = "/api/v2/Sarv/";

    // the server's answer codes (the app's ErrorCodes)
    static final int SUCCESS = 0, INVALID_PARAMS = -1, IMEI_NOT_EXIST = -2, HAS_NOT_CREDIT = -3,
            INVALID_TOKEN = -6, NO_PERMISSION = -7, COMMAND_NOT_EXIST = -10, USER_NUMBER_MISMATCH = -21,
            CANT_FIND_IMEI = -23, POINT_NOT_EXISTS = -30, GUEST_SAME_AS_MAIN = -34, USER_NOT_EXIST = -40,
            PASSWORD_ERROR = -41, INVALID_CODE = -43, CLIENT_NOT_EXIST = -44, USER_WITHOUT_PASSWORD = -45;

    public static final class User {
        public String number, password, firstName, lastName, birthday, defaultImei;
        public Integer sex;
        public boolean viewMileage;
        public int layerId = 1;
        public boolean showTraffic;
        public boolean googleMapIsAvailable = true; // else the app draws OSM tiles
    }

    public static final class Client {
        public String id, description, userNumber, token, lastTokenDT;
    }

    public static final class Point {
        public long timeMs;
        public double lat, lon;
        public Double speed;
        public Boolean acc;
    }

    public static final class Tracker {
        public String imei, password = "123456", simcardNo, vehicleName, owner, installDT;
        public int deviceType, vehicleType = 1, creditDay = 30;
        public boolean smsMode;
        public Integer batteryPercent;
        public final Map<String, Long> guests = new LinkedHashMap<>();
        public final Map<String, String> guestNames = new LinkedHashMap<>();
        public final List<String> sosNumbers = new ArrayList<>();
        public final List<Point> points = new ArrayList<>();
        public final List<JsonObject> changeLogs = new ArrayList<>();
        /** The tracker's alarms: alarm id -> activity (0 off, 1 on), sent in AllAlarms. */
        public final Map<Integer, Integer> alarms = new LinkedHashMap<>();
    }

    public static final class Command {
        public long number;
        public String imei, contents;
        public int commandId;
    }

    static final class ConfigProgress {
        String deviceNumber, vehicleName, userNumber, imei;
        int deviceTypeId, step;
    }

    /** The caller of one request: its client and user, null when the token is unknown. */
    public static final class Session {
        public final Client client;
        public final User user;

        Session(Client client, User user) {
            this.client = client;
            this.user = user;
        }
    }

    public interface Handler {
        Object answer(Session session, JsonElement body);
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Client> clients = new LinkedHashMap<>();
    public final Map<String, Tracker> trackers = new LinkedHashMap<>();
    public final Map<Long, Command> commands = new LinkedHashMap<>();
    private final Map<Integer, ConfigProgress> configs = new LinkedHashMap<>();
    private final Map<String, Integer> codes = new LinkedHashMap<>();
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private final List<String> authFree = new ArrayList<>();
    private final AtomicLong sequence = new AtomicLong(1000);
    private final Random random = new Random();
    // Null fields are sent as null, as the vendor's server does (the old screens read them so).
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final HttpServer http;

    public TrackerServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(BASE_PATH, this::serve);
        registerHandlers();
        registerOldUiHandlers();
    }

    public static void main(String[] args) throws IOException {
        TrackerServer server = new TrackerServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        server.start();
        System.out.println("tracker server stand-in: " + server.baseUrl());
    }

    public TrackerServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + BASE_PATH;
    }

    public void handle(String name, Handler handler) {
        handlers.put(name, handler);
    }

    // ---- the store, for a run's or a test's own data -------------------------------------------

    public User addUser(String number, String password) {
        User user = new User();
        user.number = number;
        user.password = password;
        users.put(number, user);
        return user;
    }

    public Tracker addTracker(String owner, String imei, String simcardNo, int deviceType, String vehicleName) {
        Tracker tracker = new Tracker();
        tracker.owner = owner;
        tracker.imei = imei;
        tracker.simcardNo = simcardNo;
        tracker.deviceType = deviceType;
        tracker.vehicleName = vehicleName;
        tracker.installDT = format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        trackers.put(imei, tracker);
        return tracker;
    }

    public Point addPoint(String imei, long timeMs, double lat, double lon, Double speed, Boolean acc) {
        Point point = new Point();
        point.timeMs = timeMs;
        point.lat = lat;
        point.lon = lon;
        point.speed = speed;
        point.acc = acc;
        trackers.get(imei).points.add(point);
        return point;
    }

    /** A phone already registered for this user, as RegisterClient leaves it. */
    public Client addClient(String clientId, String userNumber) {
        if (!users.containsKey(userNumber)) addUser(userNumber, null);
        issueToken(clientId, clientId, userNumber);
        return clients.get(clientId);
    }

    /** The one-time code last issued to this number (the real server sends it by SMS). */
    public Integer lastCode(String userNumber) {
        return codes.get(userNumber);
    }

    // ---- HTTP -----------------------------------------------------------------------------------

    private void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
        Handler handler = handlers.get(name);
        byte[] out;
        int status = 200;
        if (handler == null || !"POST".equals(exchange.getRequestMethod())) {
            status = 404;
            out = new byte[0];
        } else {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement body = text.isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(text);
            Object answer;
            synchronized (this) {
                Session session = session(exchange.getRequestHeaders().getFirst("Authentication"));
                if (!authFree.contains(name) && session == null) answer = invalidToken(name);
                else answer = handler.answer(session, body);
            }
            out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
        exchange.close();
    }

    private Session session(String token) {
        if (token == null) return null;
        for (Client client : clients.values()) {
            if (token.equals(client.token)) return new Session(client, users.get(client.userNumber));
        }
        return null;
    }

    /** Endpoints whose answer is a number get the code itself, the others an object holding it. */
    private Object invalidToken(String name) {
        List<String> objectAnswers = List.of("GetClientList", "GetMapInfo", "ConfigStart", "GetTrackerList",
                "CheckCommand", "GetPathRecent", "GetPathReport", "GetOnlineReport", "GetCredits");
        if (!objectAnswers.contains(name)) return INVALID_TOKEN;
        JsonObject o = new JsonObject();
        o.addProperty("AnswerStatus", INVALID_TOKEN);
        return o;
    }

    // ---- one handler per endpoint -------------------------------------------------------------

    private void registerHandlers() {
        authFree.addAll(List.of("Login", "GetToken", "RegisterClient", "CheckUserNumber",
                "SendRandomCodePrivate", "CheckOTPCode", "WebRegisterUser", "UpdateUserPassword"));

        handle("CheckUserNumber", (s, body) -> {
            User user = users.get(body.getAsString());
            if (user == null) return USER_NOT_EXIST;
            return user.password == null ? USER_WITHOUT_PASSWORD : SUCCESS;
        });
        handle("SendRandomCodePrivate", (s, body) -> {
            int code = 1000 + random.nextInt(9000);
            codes.put(body.getAsString(), code);
            System.out.println("tracker server stand-in: code for " + body.getAsString() + " is " + code);
            return SUCCESS;
        });
        handle("CheckOTPCode", (s, body) ->
                codeMatches(str(body, "userNumber"), integer(body, "code")) ? SUCCESS : INVALID_CODE);
        handle("WebRegisterUser", (s, body) -> {
            String number = str(body, "userNumber");
            // A number without an account brings the code the app made itself; an issued code must match.
            boolean issued = codes.containsKey(number) || users.containsKey(number);
            if (issued && !codeMatches(number, integer(body, "code"))) return INVALID_CODE;
            User user = users.containsKey(number) ? users.get(number) : addUser(number, null);
            user.password = str(body, "password");
            user.firstName = str(body, "firstName");
            user.lastName = str(body, "lastName");
            return SUCCESS;
        });
        handle("UpdateUserPassword", (s, body) -> {
            User user = users.get(str(body, "userNumber"));
            if (user == null) return USER_NOT_EXIST;
            boolean allowed = codeMatches(user.number, integer(body, "code"))
                    || (user.password != null && user.password.equals(str(body, "oldpassword")));
            if (!allowed) return PASSWORD_ERROR;
            user.password = str(body, "password");
            return SUCCESS;
        });
        handle("RegisterClient", (s, body) -> {
            String number = str(body, "userNumber");
            if (!codeMatches(number, integer(body, "code"))) return loginResult(INVALID_CODE, null);
            if (!users.containsKey(number)) addUser(number, null);
            return loginResult(SUCCESS, issueToken(str(body, "clientID"), str(body, "clientDesc"), number));
        });
        handle("Login", (s, body) -> {
            User user = users.get(str(body, "UserNumber"));
            if (user == null) return loginResult(USER_NOT_EXIST, null);
            String password = str(body, "Password");
            boolean allowed = password != null ? password.equals(user.password)
                    : codeMatches(user.number, integer(body, "Code"));
            if (!allowed) return loginResult(user.password == null ? USER_WITHOUT_PASSWORD : PASSWORD_ERROR, null);
            return loginResult(SUCCESS, issueToken(str(body, "ClientID"), str(body, "ClientDesc"), user.number));
        });
        handle("GetToken", (s, body) -> {
            Client client = clients.get(str(body, "clientID"));
            if (client == null || !client.userNumber.equals(str(body, "userNumber"))) return loginResult(CLIENT_NOT_EXIST, null);
            return loginResult(SUCCESS, issueToken(client.id, client.description, client.userNumber));
        });

        handle("UpdateUserInfo", (s, body) -> {
            if (!s.user.number.equals(str(body, "userNumber"))) return USER_NUMBER_MISMATCH;
            s.user.firstName = str(body, "firstName");
            s.user.lastName = str(body, "lastName");
            s.user.sex = integer(body, "sex");
            s.user.birthday = str(body, "birthday");
            return SUCCESS;
        });
        handle("GetClientList", (s, body) -> {
            JsonObject o = status(SUCCESS);
            JsonArray list = new JsonArray();
            for (Client c : clients.values()) {
                if (!c.userNumber.equals(s.user.number)) continue;
                JsonObject j = new JsonObject();
                j.addProperty("ClientID", c.id);
                j.addProperty("ClientType", 1); // every client here is the Android app (the old UI reads it)
                j.addProperty("Description", c.description);
                j.addProperty("LastTokenDT", c.lastTokenDT);
                list.add(j);
            }
            o.add("Clients", list);
            return o;
        });
        handle("RemoveClient", (s, body) -> {
            Client c = clients.get(body.getAsString());
            if (c == null || !c.userNumber.equals(s.user.number)) return CLIENT_NOT_EXIST;
            clients.remove(c.id);
            return SUCCESS;
        });

        handle("GetTrackerList", (s, body) -> {
            if (!s.user.number.equals(body.getAsString())) return status(USER_NUMBER_MISMATCH);
            JsonObject o = status(SUCCESS);
            JsonArray mine = new JsonArray(), others = new JsonArray();
            for (Tracker t : trackers.values()) {
                if (s.user.number.equals(t.owner)) mine.add(trackerInfo(t, true, 0L));
                else if (t.guests.containsKey(s.user.number)) others.add(trackerInfo(t, false, t.guests.get(s.user.number)));
            }
            o.add("Trackers", mine);
            o.add("OtherTrackers", others);
            JsonObject info = new JsonObject();
            info.addProperty("FirstName", s.user.firstName);
            info.addProperty("LastName", s.user.lastName);
            info.addProperty("Sex", s.user.sex);
            info.addProperty("Birthday", s.user.birthday);
            info.addProperty("DefaultTrackerIMEI", s.user.defaultImei);
            info.addProperty("ViewMileage", s.user.viewMileage);
            o.add("PersonalInfo", info);
            return o;
        });
        Handler saveTrackers = (s, body) -> {
            for (JsonElement e : body.getAsJsonArray()) {
                Tracker t = owned(s, str(e, "IMEI"));
                if (t == null) continue;
                if (str(e, "VehicleName") != null) t.vehicleName = str(e, "VehicleName");
                if (integer(e, "VehicleType") != null) t.vehicleType = integer(e, "VehicleType");
                if (e.getAsJsonObject().has("SMSMode")) t.smsMode = e.getAsJsonObject().get("SMSMode").getAsBoolean();
            }
            return SUCCESS;
        };
        handle("SaveDataFromApp", saveTrackers);
        handle("SaveOldAppData", saveTrackers);
        handle("UpdateVehicleInfo", (s, body) -> {
            Tracker t = owned(s, str(body, "imei"));
            if (t == null) return IMEI_NOT_EXIST;
            t.vehicleName = str(body, "VehicleName");
            t.vehicleType = integer(body, "VehicleType");
            return SUCCESS;
        });
        handle("UpdateVehicleNames", (s, body) -> {
            List<Integer> result = new ArrayList<>();
            for (JsonElement e : body.getAsJsonArray()) {
                Tracker t = owned(s, str(e, "imei"));
                if (t != null) t.vehicleName = str(e, "Name");
                result.add(t == null ? IMEI_NOT_EXIST : SUCCESS);
            }
            return result;
        });
        handle("SaveDefaultTracker", (s, body) -> {
            if (visible(s, body.getAsString()) == null) return IMEI_NOT_EXIST;
            s.user.defaultImei = body.getAsString();
            return SUCCESS;
        });
        handle("SaveWorkingMode", (s, body) -> {
            Tracker t = owned(s, str(body, "imei"));
            if (t == null) return IMEI_NOT_EXIST;
            t.smsMode = body.getAsJsonObject().get("smsMode").getAsBoolean();
            return SUCCESS;
        });
        handle("SetPermission", (s, body) -> {
            Tracker t = owned(s, str(body, "imei"));
            if (t == null) return IMEI_NOT_EXIST;
            String friend = str(body, "friendNumber");
            if (friend.equals(t.owner)) return GUEST_SAME_AS_MAIN;
            long permission = body.getAsJsonObject().get("permission").getAsLong();
            if (permission == 0) {
                t.guests.remove(friend);
                t.guestNames.remove(friend);
            } else {
                t.guests.put(friend, permission);
                t.guestNames.put(friend, str(body, "friendName"));
            }
            return SUCCESS;
        });
        handle("ReleaseTracker", (s, body) -> {
            Tracker t = visible(s, body.getAsString());
            if (t == null) return IMEI_NOT_EXIST;
            if (s.user.number.equals(t.owner)) t.owner = null;
            else t.guests.remove(s.user.number);
            return SUCCESS;
        });
        handle("SaveChangeLogs", (s, body) -> {
            List<Integer> result = new ArrayList<>();
            for (JsonElement e : body.getAsJsonObject().getAsJsonArray("ChangeLogs")) {
                Tracker t = visible(s, str(e, "IMEI"));
                if (t != null) t.changeLogs.add(e.getAsJsonObject());
                result.add(t == null ? IMEI_NOT_EXIST : SUCCESS);
            }
            return result;
        });
        handle("GetCredits", (s, body) -> {
            JsonObject o = status(SUCCESS);
            JsonArray list = new JsonArray();
            for (JsonElement e : body.getAsJsonArray()) {
                Tracker t = visible(s, e.getAsString());
                JsonObject j = new JsonObject();
                j.addProperty("IMEI", e.getAsString());
                j.addProperty("AnswerStatus", t == null ? IMEI_NOT_EXIST : SUCCESS);
                j.addProperty("CreditDay", t == null ? 0 : t.creditDay);
                j.addProperty("IsSMSMode", t != null && t.smsMode);
                list.add(j);
            }
            o.add("Credits", list);
            return o;
        });

        handle("ConfigStart", (s, body) -> {
            ConfigProgress c = new ConfigProgress();
            c.deviceNumber = str(body, "deviceNumber");
            c.deviceTypeId = integer(body, "deviceTypeID");
            c.vehicleName = str(body, "vehicleName");
            c.userNumber = s.user.number;
            int id = (int) sequence.incrementAndGet();
            configs.put(id, c);
            JsonObject o = status(SUCCESS);
            o.addProperty("ConfigProgressID", id);
            o.addProperty("Timeout", 120);
            return o;
        });
        // No tracker answers this server, so its IMEI is known only once the user types it; from then
        // on each check reports the next configuration step (1, 2, 3), then 255 when the run is done.
        handle("ConfigCheck", (s, body) -> {
            ConfigProgress c = configs.get(body.getAsInt());
            if (c == null) return INVALID_PARAMS;
            if (c.imei == null) return CANT_FIND_IMEI;
            return ++c.step > 3 ? 255 : c.step;
        });
        handle("ConfigResume", (s, body) -> configs.containsKey(body.getAsInt()) ? SUCCESS : INVALID_PARAMS);
        handle("ConfigSetIMEI", (s, body) -> {
            ConfigProgress c = configs.get(integer(body, "configProgressID"));
            if (c == null) return INVALID_PARAMS;
            c.imei = str(body, "imei");
            Tracker t = trackers.get(c.imei);
            if (t == null) t = addTracker(c.userNumber, c.imei, c.deviceNumber, c.deviceTypeId, c.vehicleName);
            else if (t.owner == null) t.owner = c.userNumber;
            return s.user.number.equals(t.owner) ? SUCCESS : NO_PERMISSION;
        });

        handle("CreateCommand", (s, body) -> {
            Tracker t = visible(s, str(body, "imei"));
            if (t == null) return (long) IMEI_NOT_EXIST;
            if (t.creditDay <= 0) return (long) HAS_NOT_CREDIT;
            Command c = new Command();
            c.number = sequence.incrementAndGet();
            c.imei = t.imei;
            c.commandId = integer(body, "commandID");
            c.contents = str(body, "cmdContents");
            commands.put(c.number, c);
            return c.number;
        });
        handle("CheckCommand", (s, body) -> {
            Command c = commands.get(body.getAsLong());
            if (c == null) return status(COMMAND_NOT_EXIST);
            Tracker t = trackers.get(c.imei);
            JsonObject o = status(SUCCESS);
            o.addProperty("Response", "OK");
            o.addProperty("IMEI", t.imei);
            Point last = t.points.isEmpty() ? null : t.points.get(t.points.size() - 1);
            if (last != null) {
                o.addProperty("Lat", last.lat);
                o.addProperty("Lon", last.lon);
                o.addProperty("Speed", last.speed);
                o.addProperty("GPSDateTime", format(last.timeMs, "yyyy-MM-dd HH:mm:ss"));
            }
            o.addProperty("BatteryPercent", t.batteryPercent);
            return o;
        });

        handle("GetPathRecent", (s, body) -> {
            long from = System.currentTimeMillis() - integer(body, "minutes") * 60_000L;
            return path(visible(s, str(body, "imei")), from, Long.MAX_VALUE);
        });
        handle("GetPathReport", (s, body) ->
                path(visible(s, str(body, "imei")), parse(str(body, "fromDT"), 0), parse(str(body, "toDT"), Long.MAX_VALUE)));
        // A live report is a command to the tracker: CheckCommand answers it like any other.
        handle("InitLiveReport", (s, body) -> {
            Tracker t = visible(s, str(body, "imei"));
            if (t == null) return (long) IMEI_NOT_EXIST;
            Command c = new Command();
            c.number = sequence.incrementAndGet();
            c.imei = t.imei;
            c.contents = "LIVE " + integer(body, "interval");
            commands.put(c.number, c);
            return c.number;
        });
        handle("CancelLiveReport", (s, body) ->
                visible(s, body.getAsString()) == null ? (long) IMEI_NOT_EXIST : (long) SUCCESS);
        handle("GetOnlineReport", (s, body) -> {
            JsonObject o = status(SUCCESS);
            JsonArray list = new JsonArray();
            for (Tracker t : trackers.values()) {
                if (visible(s, t.imei) == null || t.points.isEmpty()) continue;
                Point p = t.points.get(t.points.size() - 1);
                JsonObject j = point(p);
                j.addProperty("IMEI", t.imei);
                j.addProperty("AnswerStatus", SUCCESS);
                list.add(j);
            }
            o.add("Points", list);
            return o;
        });

        handle("GetMapInfo", (s, body) -> {
            JsonObject o = status(SUCCESS);
            o.addProperty("GoogleMapIsAvailable", s.user.googleMapIsAvailable);
            o.addProperty("UserLayerID", s.user.layerId);
            o.addProperty("ShowTraffic", s.user.showTraffic);
            o.add("OSMMapTemplate", template("https://{s}.tile.openstreetmap.org/", List.of("a", "b", "c")));
            o.add("GoogleMapTemplate", template("https://mt{s}.google.com/vt/lyrs=m&", List.of("0", "1", "2", "3")));
            return o;
        });
        handle("SaveMapInfo", (s, body) -> {
            s.user.layerId = integer(body, "LayerID");
            s.user.showTraffic = body.getAsJsonObject().get("ShowTraffic").getAsBoolean();
            return SUCCESS;
        });
    }

    // ---- the old Java UI's own endpoints (helper/ApiService.java) ---------------------------------
    // The old screens log a client in by its id and the user's number, and have the user verify a
    // new client with a code sent by SMS; their other calls use the endpoints above.

    static final int VERIFICATION_REQUIRED = -42;

    private void registerOldUiHandlers() {
        authFree.addAll(List.of("ClientLogin", "ClientRegister", "RequestVerification", "RequestSmsCode"));

        // A known client of this user gets a token; a new client of a known user must verify first.
        handle("ClientLogin", (s, body) -> {
            String number = str(body, "userNumber");
            if (!users.containsKey(number)) return loginResult(USER_NOT_EXIST, null);
            return clientToken(str(body, "clientID"), number);
        });
        handle("ClientRegister", (s, body) -> {
            String number = str(body, "userNumber");
            if (!users.containsKey(number)) {
                addUser(number, null);
                return loginResult(SUCCESS, issueToken(str(body, "clientID"), str(body, "clientDesc"), number));
            }
            return clientToken(str(body, "clientID"), number);
        });
        handle("RequestVerification", (s, body) -> clientToken(str(body, "clientID"), str(body, "userNumber")));
        // Forgotten password: the code goes to the user by SMS and back to the app to compare.
        handle("RequestSmsCode", (s, body) -> users.containsKey(body.getAsString()) ? issueCode(body.getAsString()) : USER_NOT_EXIST);
    }

    private JsonObject clientToken(String clientId, String userNumber) {
        Client client = clients.get(clientId);
        if (client != null && client.userNumber.equals(userNumber))
            return loginResult(SUCCESS, issueToken(clientId, client.description, userNumber));
        issueCode(userNumber);
        return loginResult(VERIFICATION_REQUIRED, null);
    }

    private int issueCode(String userNumber) {
        int code = 1000 + random.nextInt(9000);
        codes.put(userNumber, code);
        System.out.println("tracker server stand-in: code for " + userNumber + " is " + code);
        return code;
    }

    // ---- helpers ----------------------------------------------------------------------------------

    private boolean codeMatches(String userNumber, Integer code) {
        return code != null && code.equals(codes.get(userNumber));
    }

    private String issueToken(String clientId, String description, String userNumber) {
        Client client = clients.get(clientId);
        if (client == null) {
            client = new Client();
            client.id = clientId;
            clients.put(clientId, client);
        }
        client.description = description;
        client.userNumber = userNumber;
        client.token = UUID.randomUUID().toString();
        client.lastTokenDT = format(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm");
        return client.token;
    }

    private Tracker owned(Session s, String imei) {
        Tracker t = imei == null ? null : trackers.get(imei);
        return t != null && s.user.number.equals(t.owner) ? t : null;
    }

    private Tracker visible(Session s, String imei) {
        Tracker t = imei == null ? null : trackers.get(imei);
        if (t == null) return null;
        return s.user.number.equals(t.owner) || t.guests.containsKey(s.user.number) ? t : null;
    }

    private JsonObject trackerInfo(Tracker t, boolean mine, long permissions) {
        JsonObject j = new JsonObject();
        j.addProperty("IMEI", t.imei);
        j.addProperty("Password", t.password);
        j.addProperty("SimcardNo", t.simcardNo);
        j.addProperty("CreditDay", t.creditDay);
        j.addProperty("GuaranteeDay", 365);
        j.addProperty("VehicleName", t.vehicleName);
        j.addProperty("VehicleType", t.vehicleType);
        j.addProperty("InstallDT", t.installDT);
        j.addProperty("DeviceType", t.deviceType);
        j.addProperty("SuggestedDeviceType", t.deviceType);
        j.addProperty("Permissions", permissions);
        j.addProperty("SMSMode", t.smsMode);
        JsonArray alarms = new JsonArray();
        for (Map.Entry<Integer, Integer> a : t.alarms.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("AlarmID", a.getKey());
            o.addProperty("Activity", a.getValue());
            o.addProperty("ActionMode", 1);
            alarms.add(o);
        }
        j.add("AllAlarms", alarms);
        j.addProperty("TimezoneMinutes", 210);
        j.addProperty("TotalMileage", 0);
        j.addProperty("TotalTurnOnTime", 0);
        j.addProperty("AverageSpeed", 0);
        if (!t.points.isEmpty()) j.addProperty("LastPointDT", format(t.points.get(t.points.size() - 1).timeMs, "yyyy-MM-dd HH:mm:ss"));
        j.add("SOSNumbers", gson.toJsonTree(t.sosNumbers));
        JsonArray guests = new JsonArray();
        if (mine) {
            for (Map.Entry<String, Long> g : t.guests.entrySet()) {
                JsonObject p = new JsonObject();
                p.addProperty("FriendNumber", g.getKey());
                p.addProperty("FriendName", t.guestNames.get(g.getKey()));
                p.addProperty("Permissions", g.getValue());
                guests.add(p);
            }
        }
        j.add("PermissionList", guests);
        j.addProperty("IsMine", mine);
        return j;
    }

    private JsonObject path(Tracker t, long fromMs, long toMs) {
        if (t == null) return status(IMEI_NOT_EXIST);
        JsonArray list = new JsonArray();
        double km = 0;
        Point previous = null;
        for (Point p : t.points) {
            if (p.timeMs < fromMs || p.timeMs > toMs) continue;
            JsonObject j = point(p);
            j.addProperty("StopTime", previous == null ? 0 : (int) ((p.timeMs - previous.timeMs) / 60_000));
            list.add(j);
            if (previous != null) km += distanceKm(previous, p);
            previous = p;
        }
        if (list.isEmpty()) return status(POINT_NOT_EXISTS);
        JsonObject o = status(SUCCESS);
        o.addProperty("MileageKM", (float) km);
        o.add("Points", list);
        return o;
    }

    private static JsonObject point(Point p) {
        JsonObject j = new JsonObject();
        j.addProperty("LocalDT", jalali(p.timeMs));
        j.addProperty("Lat", p.lat);
        j.addProperty("Lon", p.lon);
        j.addProperty("Speed", p.speed);
        j.addProperty("ACC", p.acc);
        return j;
    }

    private static double distanceKm(Point a, Point b) {
        double dLat = Math.toRadians(b.lat - a.lat), dLon = Math.toRadians(b.lon - a.lon);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static JsonObject template(String baseUrl, List<String> subDomains) {
        JsonObject j = new JsonObject();
        j.addProperty("BaseURL", baseUrl);
        j.addProperty("TileTemplate", "{z}/{x}/{y}.png");
        JsonArray subs = new JsonArray();
        subDomains.forEach(subs::add);
        j.add("SubDomains", subs);
        return j;
    }

    private static JsonObject loginResult(int status, String token) {
        JsonObject o = status(status);
        o.addProperty("Token", token);
        o.addProperty("WelcomeMessage", (String) null);
        o.addProperty("LastAndroidVersion", 1);
        return o;
    }

    private static JsonObject status(int status) {
        JsonObject o = new JsonObject();
        o.addProperty("AnswerStatus", status);
        return o;
    }

    private static String str(JsonElement body, String key) {
        JsonElement e = body.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Integer integer(JsonElement body, String key) {
        JsonElement e = body.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? null : e.getAsInt();
    }

    private static String format(long timeMs, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(timeMs));
    }

    /** Local times as the app keeps them: the Iranian calendar, "yyyy/MM/dd HH:mm:ss". */
    private static String jalali(long timeMs) {
        GregorianCalendar g = new GregorianCalendar();
        g.setTimeInMillis(timeMs);
        JalaliCalendar j = new JalaliCalendar(g);
        return String.format(Locale.ROOT, "%04d/%02d/%02d %s", j.getYear(), j.getMonth(), j.getDay(), format(timeMs, "HH:mm:ss"));
    }

    private static long parse(String dt, long otherwise) {
        if (dt == null) return otherwise;
        try {
            if (dt.contains("/")) { // a local time as jalali() writes it, seconds optional
                String[] d = dt.trim().split("[/ :]");
                GregorianCalendar g = new JalaliCalendar(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2])).toGregorian();
                g.set(Calendar.HOUR_OF_DAY, Integer.parseInt(d[3]));
                g.set(Calendar.MINUTE, Integer.parseInt(d[4]));
                g.set(Calendar.SECOND, d.length > 5 ? Integer.parseInt(d[5]) : 0);
                g.set(Calendar.MILLISECOND, 0);
                return g.getTimeInMillis();
            }
            return new SimpleDateFormat(dt.contains("T") ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd HH:mm:ss").parse(dt).getTime();
        } catch (java.text.ParseException e) {
            return otherwise;
        }
    }
}
