/*
 * Stand-in for the rashifal server the app reaches through RashiFalApi at
 * https://api.calendar-service.example:8080/app/ (the tests map that host to the loopback address
 * with src/test/resources/hosts and trust the self-signed certificate of rashifal.p12 beside this
 * class). GET daily/{id} and weekly/{id} answer one Rashifal, daily/generate
 * and weekly/generate the list for all twelve rashis, an unknown id 404. The text joins phrases
 * chosen from the date and the rashi; the date is today's (daily) or the week's Sunday's (weekly).
 */
package rashifalserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnobex.gurkha.utils.NepaliDateUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RashifalServer {

    private static final String[] PHRASES = {
            "मन प्रसन्न रहनेछ।",
            "नयाँ काम सुरु गर्न उपयुक्त समय छ।",
            "परिवारसँग रमाइलो समय बित्नेछ।",
            "आर्थिक लाभको योग छ।",
            "स्वास्थ्यमा ध्यान दिनुहोला।",
            "साथीभाइको सहयोग मिल्नेछ।",
            "यात्राको योग छ।",
            "खर्च बढ्न सक्छ।",
            "पढाइमा मन लाग्नेछ।",
            "कामको प्रशंसा हुनेछ।",
            "धैर्य राख्नु राम्रो हुनेछ।",
            "अड्किएको काम बन्नेछ।"
    };

    private static HttpsServer server;

    public static synchronized void start() throws IOException {
        if (server != null) return;
        HttpsConfigurator configurator = new HttpsConfigurator(sslContext());
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080), 0);
        server.setHttpsConfigurator(configurator);
        server.createContext("/app/", RashifalServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
    }

    private static SSLContext sslContext() throws IOException {
        char[] password = "changeit".toCharArray();
        try (InputStream in = RashifalServer.class.getResourceAsStream("rashifal.p12")) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        // "/app/daily/3" gives ["daily", "3"].
        String[] parts = exchange.getRequestURI().getPath().substring("/app/".length()).split("/");
        JsonElement body = null;
        if (parts.length == 2 && (parts[0].equals("daily") || parts[0].equals("weekly"))) {
            String date = dateOf(parts[0]);
            if (parts[1].equals("generate")) {
                JsonArray list = new JsonArray();
                for (int id = 1; id <= 12; id++) list.add(rashifal(parts[0], date, id));
                body = list;
            } else {
                int id = parts[1].matches("\\d{1,2}") ? Integer.parseInt(parts[1]) : 0;
                if (id >= 1 && id <= 12) body = rashifal(parts[0], date, id);
            }
        }
        byte[] bytes = (body == null ? "{}" : body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String dateOf(String kind) {
        NepaliDateUtil today = NepaliDateUtil.initToday();
        if (kind.equals("daily")) return today.getNepaliDateString();
        return today.next(-today.getDayOfWeek()).getNepaliDateString();
    }

    /**
     * Three phrases and a rating of 1 to 5, picked by a seed made of the kind, date and rashi id.
     */
    private static JsonObject rashifal(String kind, String date, int id) {
        Random random = new Random((kind + date + "/" + id).hashCode());
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < PHRASES.length; i++) order.add(i);
        Collections.shuffle(order, random);
        List<Integer> falIds = order.subList(0, 3);
        StringBuilder text = new StringBuilder();
        StringBuilder ids = new StringBuilder();
        for (int falId : falIds) {
            text.append(text.length() == 0 ? "" : " ").append(PHRASES[falId]);
            ids.append(ids.length() == 0 ? "" : ",").append(falId);
        }
        JsonObject json = new JsonObject();
        json.addProperty("date", date);
        json.addProperty("id", id);
        json.addProperty("falIds", ids.toString());
        json.addProperty("rashifal", text.toString());
        json.addProperty("rating", (float) (1 + random.nextInt(5)));
        return json;
    }
}
