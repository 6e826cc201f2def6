// Stand-in for the auction server (https://melvatro.com/api/v2), which can't be had here. It serves the calls the
// app makes, under /api/v2/ on 127.0.0.1, from in-memory state seeded from seed.json (see Market), and plain
// single-colour PNG placeholders under /images/.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class AuctionServer {

    private static final String API_PREFIX = "/api/v2/";
    private static final Pattern ID_SEGMENT = Pattern.compile("(?<=/)\\d+(?=/|\\.json$|$)");
    private static final Pattern IMAGE_PATH = Pattern.compile("/images/([0-9a-f]{6})-(\\d{1,4})x(\\d{1,4})\\.png");

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer server;
    private final ExecutorService executor;
    private final Market market;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private volatile int forcedStatus;
    private boolean logging;

    public AuctionServer(int port) {
        try (InputStream seed = AuctionServer.class.getResourceAsStream("/standin/seed.json")) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            market = new Market(mapper.readTree(seed), getBaseURL(), now());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "standin-http");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext(API_PREFIX, this::handleAPI);
        server.createContext("/images/", this::handleImage);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseURL() {
        return "http://127.0.0.1:" + getPort();
    }

    public void setForcedStatus(int status) {
        forcedStatus = status;
    }

    public static void main(String[] args) throws InterruptedException {
        AuctionServer server = new AuctionServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.logging = true;
        server.start();
        System.out.println(server.getBaseURL());
        Thread.currentThread().join();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private void handleAPI(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonNode body;
        try {
            int forced = forcedStatus;
            if (forced != 0) {
                throw new Market.Refusal(forced, forced == 410 ? "This version of the app is out of date, please update it"
                        : forced == 503 ? "The service is down for maintenance, please try again later" : "Forced status " + forced);
            }
            String path = exchange.getRequestURI().getPath().substring(API_PREFIX.length());
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            Map<String, String> form = parseForm(exchange);
            synchronized (market) {
                body = route(exchange.getRequestMethod(), path, query, form);
            }
        } catch (Market.Refusal e) {
            status = e.status;
            body = mapper.createObjectNode().put("error", e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = mapper.createObjectNode().put("error", e.toString());
        }
        if (logging) {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        }
        send(exchange, status, "application/json; charset=utf-8", mapper.writeValueAsBytes(body));
    }

    private JsonNode route(String method, String path, Map<String, String> query, Map<String, String> form) {
        long now = now();
        market.settle(now);
        Matcher idMatcher = ID_SEGMENT.matcher(path);
        long id = idMatcher.find() ? Long.parseLong(idMatcher.group()) : 0;
        String route = method + " " + ID_SEGMENT.matcher(path).replaceAll("{id}");
        String token = query.get("token");
        Market.Bidder viewer = token == null ? null : market.bidderForToken(token);
        if (token != null && viewer == null) {
            throw new Market.Refusal(401, "Invalid or expired token");
        }
        ObjectNode result = mapper.createObjectNode();
        switch (route) {
            case "POST session": {
                String newToken = market.signIn(form.getOrDefault("email", ""), form.getOrDefault("password", ""));
                return result.put("token", newToken).put("buyer_id", market.bidderForToken(newToken).id);
            }
            case "GET categories.json":
                return result.set("categories", market.categories());
            case "GET companies.json":
                return result.set("companies", market.companies());
            case "GET campaigns.json":
                return result.set("campaigns", market.campaigns());
            case "GET items.json":
                return result.set("items", renderLots(page(market.search(query), query), viewer));
            case "GET items/{id}.json":
                return result.set("item", market.render(market.lot(id), viewer));
            case "GET items/from_auction/{id}.json":
                return result.set("item", market.render(market.lotForAuction(id), viewer));
            default:
                break;
        }
        if (viewer == null) {
            throw new Market.Refusal(401, "Sign in first");
        }
        switch (route) {
            case "GET price_with_fees.json":
                return market.totalPrice(market.lotForAuction(number(query.get("auction_id"))), number(query.get("price")));
            case "POST items/{id}/max_bids": {
                Market.Lot lot = market.lot(id);
                double amount;
                try {
                    amount = Double.parseDouble(form.get("amount"));
                } catch (NullPointerException | NumberFormatException e) {
                    throw new Market.Refusal(400, "Enter an amount");
                }
                market.placeBid(lot, viewer, amount, now);
                return result.set("item", market.render(lot, viewer));
            }
            case "POST watchlist":
                market.watch(viewer, number(form.get("item_id")), true);
                return result;
            case "DELETE watchlist":
                market.watch(viewer, number(query.get("item_id")), false);
                return result;
            case "GET watchlist/active.json":
            case "GET watchlist/ended.json":
                return result.set("items", renderLots(page(market.watchlist(viewer, route.contains("ended"), now), query), viewer));
            case "GET bidding/active.json":
            case "GET bidding/won.json":
            case "GET bidding/lost.json":
                return result.set("items", renderLots(page(market.bidding(viewer, path.substring(8, path.length() - 5)), query), viewer));
            case "POST saved_searches":
                market.saveSearch(viewer, form);
                return result;
            case "DELETE saved_searches/{id}":
                market.removeSearch(viewer, id);
                return result;
            case "GET saved_searches.json": {
                ArrayNode searches = result.putArray("saved_searches");
                market.savedSearches(viewer).forEach(search -> searches.add(market.render(search)));
                return result;
            }
            case "GET profile.json":
                return result.set("profile", market.profile(viewer));
            case "GET notifications.json": {
                ArrayNode notifications = result.putArray("notifications");
                page(market.notes(viewer), query).forEach(note -> notifications.add(market.render(note)));
                return result;
            }
            case "POST notifications/mark_all_as_seen":
                market.markAllSeen(viewer, now);
                return result;
            case "PUT notifications/{id}/mark_as_read":
                market.markRead(viewer, id);
                return result;
            default:
                throw new Market.Refusal(404, "No such call: " + method + " " + path);
        }
    }

    private ArrayNode renderLots(List<Market.Lot> lots, Market.Bidder viewer) {
        ArrayNode items = mapper.createArrayNode();
        lots.forEach(lot -> items.add(market.render(lot, viewer)));
        return items;
    }

    // per_page and the 1-based page of the query; a page past the end is empty.
    private static <T> List<T> page(List<T> list, Map<String, String> query) {
        int perPage = (int) Math.max(1, query.containsKey("per_page") ? number(query.get("per_page")) : 20);
        int page = (int) Math.max(1, query.containsKey("page") ? number(query.get("page")) : 1);
        int from = (int) Math.min(list.size(), (long) (page - 1) * perPage);
        return list.subList(from, Math.min(list.size(), from + perPage));
    }

    private static long number(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new Market.Refusal(400, "Not a number: " + value);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
            query.putIfAbsent(name, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    // The fields of a multipart/form-data body, which is how the app posts.
    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!boundary.find()) {
            return form;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (name.find()) {
                String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                form.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private void handleImage(HttpExchange exchange) throws IOException {
        Matcher matcher = IMAGE_PATH.matcher(exchange.getRequestURI().getPath());
        if (!matcher.matches()) {
            send(exchange, 404, "application/json; charset=utf-8", mapper.writeValueAsBytes(mapper.createObjectNode().put("error", "No such image")));
            return;
        }
        byte[] png = images.computeIfAbsent(matcher.group(), key -> {
            BufferedImage image = new BufferedImage(Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(3)), BufferedImage.TYPE_INT_RGB);
            int rgb = Integer.parseInt(matcher.group(1), 16);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
        send(exchange, 200, "image/png", png);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
