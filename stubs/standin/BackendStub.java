// Stand-in for the bakery back end, which can't be had here: a small HTTP server on 127.0.0.1 that
// answers the app's calls (see the README's stand-ins) from backend-data.json and keeps what the
// calls change in memory. Label calls print on a printer stand-in: one line per label on stdout.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendStub {
    private static final String SCRIPT = "/service.php";
    private static final String FUNCTION_KEY = "functionName";
    private static final String DEBUG_ROOT = "/bakerdroid_debug";

    private final HttpServer server;
    private final JSONObject data;
    private final Set<String> sessions = new HashSet<>();
    private final Set<String> packedCustomers = new HashSet<>();
    private final Map<String, String> basketOwners = new HashMap<>();
    private final List<String> printed = new ArrayList<>();

    public BackendStub(int port) throws IOException {
        try (InputStream in = BackendStub.class.getResourceAsStream("backend-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Every label printed so far, one line each. */
    public synchronized List<String> getPrinted() {
        return new ArrayList<>(printed);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(DEBUG_ROOT + "/")) {
            path = path.substring(DEBUG_ROOT.length());
        }
        String function = path.equals("/get_lot_no") ? "get_lot_no"
                : path.equals(SCRIPT) ? query.get(FUNCTION_KEY) : null;
        int code = 200;
        String body;
        synchronized (this) {
            try {
                if (function == null) {
                    code = 404;
                    body = "Nieznany adres";
                } else if (!function.equals("LOGIN") && !sessions.contains(query.get("session"))) {
                    code = 403;
                    body = "Brak sesji";
                } else {
                    body = answer(function, query);
                    if (body == null) {
                        code = 400;
                        body = "Nieznana funkcja";
                    }
                }
            } catch (JSONException | RuntimeException e) {
                code = 400;
                body = "Błędne zapytanie: " + e.getMessage();
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private String answer(String function, Map<String, String> q) throws JSONException {
        switch (function) {
            case "LOGIN":
                if (!contains(data.getJSONArray("uzytkownicy"), q.get("kod"))) {
                    return status("Nieznany kod");
                }
                String session = UUID.randomUUID().toString();
                sessions.add(session);
                return new JSONArray().put(new JSONObject().put("status", "0").put("session", session)).toString();
            case "SELECT.Transze.Sped":
                return data.getJSONArray("transze").toString();
            case "SELECT.Wyjazdy.1D":
                return trips(Integer.parseInt(q.get("pGUID")), q.get("xStatus")).toString();
            case "SELECT.Klienci.1Wyjazd":
                return customers(q.get("WyjazdGUID")).toString();
            case "SELECT.Pozycje.1Klient":
                return lines(q.get("WyjazdGUID"), q.get("KontrGUID"), q.get("barcode")).toString();
            case "TRASY":
                return routes(q.get("data"), q.get("grupa")).toString();
            case "ODSTEPSTWA":
                return data.getJSONArray("odstepstwa").toString();
            case "TYPY_PAKOWANIA":
                return data.getJSONArray("typy_pakowania").toString();
            case "UPDATE":
                return update(q);
            case "ZERUJWYDANIA":
                for (JSONObject line : each("pozycje")) line.put("IloscSpak", 0);
                packedCustomers.clear();
                basketOwners.clear();
                return status("0");
            case "LABEL_TRASA_SELECT":
                return print(q.get("prnip"), find("trasy", "idn", q.get("trasa")), "Etykieta trasy", "opis", copies(q));
            case "LABEL_TOWAR_SELECT":
                return print(q.get("prnip"), find("towary", "IdnTowr", q.get("towrguid")), "Etykieta towaru", "nazwa", copies(q));
            case "LABEL_KONTRAH_SELECT":
                return print(q.get("prnip"), find("klienci", "KontrGUID", q.get("kontrguid")), "Etykieta klienta", "KontrS", 1);
            case "SPEC.Klient.Spakowany":
                JSONObject customer = find("klienci", "KontrGUID", q.get("KontrGUID"));
                if (customer == null || !customer.getString("WyjazdGUID").equals(q.get("WyjazdGUID"))) {
                    return status("Nieznany klient");
                }
                packedCustomers.add(customer.getString("KontrGUID"));
                return status("0");
            case "get_lot_no":
                JSONArray lots = new JSONArray();
                for (JSONObject lot : each("partie")) {
                    if (lot.getString("ITEM_CODE").equals(q.get("item_code")) && lot.getString("SSCC").equals(q.get("sscc"))) {
                        lots.put(lot);
                    }
                }
                return new JSONObject().put("data", lots).toString();
            case "SSCC.KEEP":
                return keepBasket(q.get("SSCC"), q.get("WyjazdGUID") + "/" + q.get("KontrGUID"));
            case "POZ.ADD":
                return addToBasket(q);
            default:
                return null;
        }
    }

    private JSONArray trips(int transza, String date) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject trip : each("wyjazdy")) {
            if (trip.getInt("transza") != transza || !dateOf(trip).equals(date)) continue;
            JSONArray tripCustomers = customers(trip.getString("WyjazdGUID"));
            int packed = 0;
            for (int i = 0; i < tripCustomers.length(); i++) packed += tripCustomers.getJSONObject(i).getInt("ePak0");
            JSONObject row = new JSONObject();
            for (String key : new String[]{"InfP", "WyjazdGUID", "wStatus", "wOpis", "opFlag", "opFlagStr"}) {
                row.put(key, trip.getString(key));
            }
            row.put("cK", String.valueOf(tripCustomers.length()));
            row.put("cK0", String.valueOf(tripCustomers.length() - packed));
            row.put("ePak0", String.valueOf(packed));
            result.put(row);
        }
        return result;
    }

    private JSONArray customers(String tripGuid) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject customer : each("klienci")) {
            if (!customer.getString("WyjazdGUID").equals(tripGuid)) continue;
            boolean packed = customer.getInt("ePak0") == 1 || packedCustomers.contains(customer.getString("KontrGUID"));
            result.put(new JSONObject(customer.toString()).put("ePak0", packed ? 1 : 0));
        }
        return result;
    }

    /** The order lines of a trip's customer, or, given a barcode, the lines whose goods carry it. */
    private JSONArray lines(String tripGuid, String customerGuid, String barcode) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject line : each("pozycje")) {
            JSONObject goods = find("towary", "IdnTowr", line.getString("IdnTowr"));
            boolean wanted = barcode != null
                    ? !barcode.isEmpty() && (barcode.equals(goods.getString("ean")) || barcode.equals(goods.getString("ean1")) || barcode.equals(goods.getString("ean2")))
                    : line.getString("WyjazdGUID").equals(tripGuid) && line.getString("KontrGUID").equals(customerGuid);
            if (!wanted) continue;
            JSONObject row = new JSONObject(goods.toString());
            row.put("GUID", line.getString("GUID"));
            row.put("uwagi", line.getString("uwagi"));
            row.put("IloscZam", line.getDouble("IloscZam"));
            row.put("IloscSpak", line.getDouble("IloscSpak"));
            row.put("IloscDoSpak", Math.max(0, round(line.getDouble("IloscZam") - line.getDouble("IloscSpak"))));
            result.put(row);
        }
        return result;
    }

    private JSONArray routes(String date, String group) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject route : each("trasy")) {
            if (dateOf(route).equals(date) && (group == null || route.getString("grupa").equals(group))) {
                result.put(route);
            }
        }
        return result;
    }

    /** UPDATE names its line by zmpoguid, or by goods (towrguid) on a trip (trasa). */
    private String update(Map<String, String> q) throws JSONException {
        for (JSONObject line : each("pozycje")) {
            boolean named = q.containsKey("zmpoguid") ? line.getString("GUID").equals(q.get("zmpoguid"))
                    : line.getString("IdnTowr").equals(q.get("towrguid")) && line.getString("WyjazdGUID").equals(q.get("trasa"));
            if (named) {
                line.put("IloscSpak", round(line.getDouble("IloscSpak") + Double.parseDouble(q.get("ilosc"))));
                return status("0");
            }
        }
        return status("Nieznana pozycja");
    }

    private String keepBasket(String basket, String owner) throws JSONException {
        if (!contains(data.getJSONArray("kosze"), basket)) return err(1, "Nieznany kosz");
        String current = basketOwners.get(basket);
        if (current != null && !current.equals(owner)) return err(2, "Kosz należy do innego klienta");
        basketOwners.put(basket, owner);
        return err(0, "OK");
    }

    private String addToBasket(Map<String, String> q) throws JSONException {
        String owner = q.get("WyjazdGUID") + "/" + q.get("KontrGUID");
        if (!owner.equals(basketOwners.get(q.get("SSCC")))) return err(2, "Kosz nie jest przypisany do klienta");
        JSONObject line = find("pozycje", "GUID", q.get("pGUID"));
        if (line == null || !owner.equals(line.getString("WyjazdGUID") + "/" + line.getString("KontrGUID"))) {
            return err(1, "Nieznana pozycja");
        }
        line.put("IloscSpak", round(line.getDouble("IloscSpak") + Double.parseDouble(q.get("ilosc"))));
        return err(0, "Dodano " + q.get("ilosc") + " (partia " + q.get("nr_partii") + ") do kosza " + q.get("SSCC"));
    }

    /** Prints on the printer stand-in: refused (status 2) without a printer, 1 for an unknown item. */
    private String print(String printer, JSONObject item, String kind, String nameKey, int copies) throws JSONException {
        if (printer == null || printer.isEmpty()) return status("2");
        if (item == null) return status("1");
        for (int i = 1; i <= copies; i++) {
            String label = "[drukarka " + printer + "] " + kind + ": " + item.getString(nameKey) + " (" + i + "/" + copies + ")";
            printed.add(label);
            System.out.println(label);
        }
        return status("0");
    }

    private static int copies(Map<String, String> q) {
        return (int) Double.parseDouble(q.get("ilosc"));
    }

    private static String dateOf(JSONObject row) throws JSONException {
        return LocalDate.now().plusDays(row.getInt("dzien")).toString();
    }

    private List<JSONObject> each(String table) throws JSONException {
        JSONArray rows = data.getJSONArray(table);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) list.add(rows.getJSONObject(i));
        return list;
    }

    private JSONObject find(String table, String key, String value) throws JSONException {
        for (JSONObject row : each(table)) {
            if (row.getString(key).equals(value)) return row;
        }
        return null;
    }

    private static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) return true;
        }
        return false;
    }

    private static double round(double value) {
        return Math.round(value * 1000.0) / 1000.0;
    }

    private static String status(String status) throws JSONException {
        return new JSONArray().put(new JSONObject().put("status", status)).toString();
    }

    private static String err(int err, String msg) throws JSONException {
        return new JSONArray().put(new JSONObject().put("ERR", err).put("MSG", msg)).toString();
    }

    /** Runs on the port given as -Dstandin.port (8080 when not given) until stopped. */
    public static void main(String[] args) throws IOException {
        BackendStub stub = new BackendStub(Integer.getInteger("standin.port", 8080));
        System.out.println("Back end stand-in on 127.0.0.1:" + stub.getPort());
    }
}
