/*
 * Stand-in for the game maker's cross-promotion offer server, on 127.0.0.1. Each user starts with
 * the offers of stubs/offers/offers.json (status 0 to install, 1 to collect, 2 collected):
 *   GET /offers?userId=&appId=          that user's offers, a JSON array in AppInfo's keys
 *   GET /claim?userId=&appId=&offerId=  moves the user's status-1 offer to 2 and answers its reward;
 *                                       any other claim is refused with 409
 *   GET /images/NAME                    an offer's placeholder image
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class OfferServer {
    private static final File DIR = new File("stubs/offers");
    private static final Map<String, JSONArray> sOffersByUser = new HashMap<>();
    private static HttpServer sServer = null;

    public static synchronized void start(int port) throws IOException {
        if (sServer != null) return;
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        sServer.createContext("/", OfferServer::handle);
        sServer.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        int status = 200;
        byte[] body;
        try {
            if (path.equals("/offers")) {
                JSONArray offers = new JSONArray(userOffers(query.get("userId")).toString());
                for (int i = 0; i < offers.length(); ++i) {
                    JSONObject offer = offers.getJSONObject(i);
                    offer.put("imageId", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + offer.getString("imageId"));
                }
                body = offers.toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/claim")) {
                JSONObject reward = claim(query.get("userId"), query.get("offerId"));
                status = reward == null ? 409 : 200;
                body = String.valueOf(reward == null ? "{\"error\":\"nothing to claim\"}" : reward).getBytes(StandardCharsets.UTF_8);
            } else {
                body = Files.readAllBytes(new File(DIR, new File(path).getName()).toPath());
                exchange.getResponseHeaders().set("Content-Type", "image/png");
            }
        } catch (Exception e) {
            status = 404;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static synchronized JSONArray userOffers(String userId) throws Exception {
        if (!sOffersByUser.containsKey(userId)) {
            sOffersByUser.put(userId, new JSONArray(Files.readString(new File(DIR, "offers.json").toPath())));
        }
        return sOffersByUser.get(userId);
    }

    private static synchronized JSONObject claim(String userId, String offerId) throws Exception {
        JSONArray offers = userOffers(userId);
        for (int i = 0; i < offers.length(); ++i) {
            JSONObject offer = offers.getJSONObject(i);
            if (offer.getString("appId").equals(offerId) && offer.getInt("status") == 1) {
                offer.put("status", 2);
                return new JSONObject().put("bonusType", offer.getInt("bonusType")).put("bonus", offer.getInt("bonus"));
            }
        }
        return null;
    }
}
