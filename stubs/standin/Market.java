// Stand-in for the auction server (https://melvatro.com/api/v2), which can't be had here: the in-memory state
// (seeded from seed.json) and the auction rules. AuctionServer serves it over HTTP.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

class Market {

    static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static class Bidder {
        long id;
        int number;
        String color;
        String email;
        String password;
        JsonNode profile;
        final Set<Long> watchlist = new LinkedHashSet<>();
    }

    static class Bid {
        long id;
        Bidder bidder;
        double amount;
        boolean auto;
        long time;
    }

    static class Lot {
        long id;
        long auctionID;
        JsonNode seed;
        JsonNode company;
        String type;
        String state = "published";
        double start;
        double reserve;
        boolean highlight;
        long publishedAt;
        long endsAt;
        final List<Bid> bids = new ArrayList<>();
        final Map<Bidder, Double> maxBids = new LinkedHashMap<>();
        Bidder leader;

        double price() {
            return bids.isEmpty() ? 0 : bids.get(bids.size() - 1).amount;
        }

        boolean closed() {
            return !state.equals("published");
        }
    }

    static class SavedSearch {
        long id;
        Bidder owner;
        String q;
        long categoryID;
        long companyID;
    }

    static class Note {
        long id;
        Bidder owner;
        String message;
        long createdAt;
        String thumbURL;
        JsonNode appData;
        boolean read;
        long seenAt;
    }

    private final ObjectMapper mapper = new ObjectMapper();
    private final JsonNode seed;
    private final String baseURL;
    private final Map<Long, Lot> lots = new LinkedHashMap<>();
    private final Map<Long, Bidder> bidders = new LinkedHashMap<>();
    private final Map<String, Bidder> tokens = new HashMap<>();
    private final Map<Long, JsonNode> companies = new HashMap<>();
    private final Map<Long, Long> parentCategories = new HashMap<>();
    private final List<SavedSearch> savedSearches = new ArrayList<>();
    private final List<Note> notes = new ArrayList<>();
    private long nextBidID = 90001;
    private long nextNoteID = 501;
    private long nextSearchID = 1;

    Market(JsonNode seed, String baseURL, long start) {
        this.seed = seed;
        this.baseURL = baseURL;
        for (JsonNode node : seed.get("companies")) {
            companies.put(node.get("id").asLong(), node);
        }
        for (JsonNode root : seed.get("categories")) {
            for (JsonNode child : root.path("children")) {
                parentCategories.put(child.get("id").asLong(), root.get("id").asLong());
            }
        }
        for (JsonNode node : seed.get("bidders")) {
            Bidder bidder = new Bidder();
            bidder.id = node.get("id").asLong();
            bidder.number = node.get("number").asInt();
            bidder.color = node.get("color").asText();
            bidder.email = node.path("email").asText(null);
            bidder.password = node.path("password").asText(null);
            bidder.profile = node.get("profile");
            bidders.put(bidder.id, bidder);
        }
        List<Object[]> seededBids = new ArrayList<>();
        for (JsonNode node : seed.get("auctions")) {
            Lot lot = new Lot();
            lot.id = node.get("id").asLong();
            lot.auctionID = node.get("auction_id").asLong();
            lot.seed = node;
            lot.company = companies.get(node.get("company_id").asLong());
            lot.type = node.path("type").asText("online");
            lot.start = node.get("start").asDouble();
            lot.reserve = node.path("reserve").asDouble(0);
            lot.highlight = node.path("highlight").asBoolean(false);
            lot.publishedAt = start + node.get("published").asLong() * 60;
            lot.endsAt = start + node.get("ends").asLong() * 60;
            lots.put(lot.id, lot);
            for (JsonNode bid : node.path("bids")) {
                seededBids.add(new Object[] {lot, bidders.get(bid.get(0).asLong()), bid.get(1).asDouble(), start + bid.get(2).asLong() * 60});
            }
        }
        seededBids.sort(Comparator.comparingLong(bid -> (Long) bid[3]));
        for (Object[] bid : seededBids) {
            placeBid((Lot) bid[0], (Bidder) bid[1], (Double) bid[2], (Long) bid[3]);
        }
        seed.get("watchlists").fields().forEachRemaining(entry -> entry.getValue().forEach(id -> bidders.get(Long.parseLong(entry.getKey())).watchlist.add(id.asLong())));
        for (JsonNode node : seed.get("saved_searches")) {
            SavedSearch search = new SavedSearch();
            search.id = node.get("id").asLong();
            search.owner = bidders.get(node.get("bidder").asLong());
            search.q = node.path("q").asText(null);
            search.categoryID = node.path("category_id").asLong(0);
            search.companyID = node.path("company_id").asLong(0);
            savedSearches.add(search);
            nextSearchID = Math.max(nextSearchID, search.id + 1);
        }
        for (JsonNode node : seed.get("notifications")) {
            Note note = new Note();
            note.id = node.get("id").asLong();
            note.owner = bidders.get(node.get("bidder").asLong());
            note.message = node.get("message").asText();
            note.createdAt = start + node.get("minutes").asLong() * 60;
            note.appData = node.get("app_data");
            note.read = node.path("read").asBoolean(false);
            note.seenAt = node.path("seen").asBoolean(false) ? note.createdAt + 60 : 0;
            notes.add(note);
        }
    }

    // Accounts and tokens

    String signIn(String email, String password) {
        for (Bidder bidder : bidders.values()) {
            if (bidder.email != null && bidder.email.equalsIgnoreCase(email) && bidder.password.equals(password)) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, bidder);
                return token;
            }
        }
        throw new Refusal(401, "Invalid email or password");
    }

    Bidder bidderForToken(String token) {
        return tokens.get(token);
    }

    JsonNode profile(Bidder bidder) {
        ObjectNode profile = mapper.createObjectNode();
        profile.put("id", bidder.id);
        profile.put("email", bidder.email);
        profile.setAll((ObjectNode) bidder.profile);
        return profile;
    }

    // Constant lists

    ArrayNode categories() {
        ArrayNode categories = mapper.createArrayNode();
        for (JsonNode root : seed.get("categories")) {
            ObjectNode category = categories.addObject().put("id", root.get("id").asLong()).put("name", root.get("name").asText()).putNull("parent_id");
            ArrayNode children = category.putArray("children");
            for (JsonNode child : root.path("children")) {
                children.addObject().put("id", child.get("id").asLong()).put("name", child.get("name").asText())
                        .put("parent_id", root.get("id").asLong()).putArray("children");
            }
        }
        return categories;
    }

    ArrayNode companies() {
        ArrayNode list = mapper.createArrayNode();
        for (JsonNode node : seed.get("companies")) {
            ObjectNode company = list.addObject();
            for (String key : new String[] {"id", "name", "description", "url", "email", "phone_number", "address"}) {
                company.set(key, node.get(key));
            }
            company.set("logo", imageSet(node.get("color").asText()));
        }
        return list;
    }

    ArrayNode campaigns() {
        ArrayNode list = mapper.createArrayNode();
        for (JsonNode node : seed.get("campaigns")) {
            ObjectNode campaign = list.addObject();
            for (String key : new String[] {"id", "title", "body", "url", "app_url"}) {
                campaign.set(key, node.get(key));
            }
            campaign.set("image", imageSet(node.get("color").asText()));
        }
        return list;
    }

    // Auctions

    void settle(long now) {
        for (Lot lot : lots.values()) {
            if (!lot.closed() && now >= lot.endsAt) {
                lot.state = lot.leader != null && lot.price() >= lot.reserve ? "sold" : "unsold";
            }
        }
    }

    Lot lot(long itemID) {
        Lot lot = lots.get(itemID);
        if (lot == null) {
            throw new Refusal(404, "No item with id " + itemID);
        }
        return lot;
    }

    Lot lotForAuction(long auctionID) {
        return lots.values().stream().filter(lot -> lot.auctionID == auctionID).findFirst()
                .orElseThrow(() -> new Refusal(404, "No auction with id " + auctionID));
    }

    List<Lot> search(Map<String, String> query) {
        String q = query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        String[] words = q.isEmpty() ? new String[0] : q.split("\\s+");
        long companyID = number(query.get("company_id"));
        long categoryID = number(query.get("category_id"));
        boolean highlights = "true".equals(query.get("highlights"));
        return lots.values().stream()
                .filter(lot -> !lot.closed())
                .filter(lot -> companyID == 0 || lot.company.get("id").asLong() == companyID)
                .filter(lot -> categoryID == 0 || categoryID == categoryOf(lot) || Long.valueOf(categoryID).equals(parentCategories.get(categoryOf(lot))))
                .filter(lot -> !highlights || lot.highlight)
                .filter(lot -> matchesAll(lot, words))
                .sorted(order(query.getOrDefault("order", "ending"), words))
                .collect(Collectors.toList());
    }

    List<Lot> bidding(Bidder bidder, String kind) {
        return lots.values().stream().filter(lot -> lot.maxBids.containsKey(bidder))
                .filter(lot -> kind.equals("active") ? !lot.closed() : lot.closed() && kind.equals("won") == won(lot, bidder))
                .sorted(kind.equals("active") ? order("ending", null) : order("end_desc", null))
                .collect(Collectors.toList());
    }

    List<Lot> watchlist(Bidder bidder, boolean ended, long now) {
        return bidder.watchlist.stream().map(lots::get).filter(lot -> ended == (now >= lot.endsAt))
                .sorted(order(ended ? "end_desc" : "ending", null)).collect(Collectors.toList());
    }

    private static boolean won(Lot lot, Bidder bidder) {
        return lot.state.equals("sold") && lot.leader == bidder;
    }

    void watch(Bidder bidder, long itemID, boolean add) {
        lot(itemID);
        if (add) {
            bidder.watchlist.add(itemID);
        } else {
            bidder.watchlist.remove(itemID);
        }
    }

    private long categoryOf(Lot lot) {
        return lot.seed.get("category_id").asLong();
    }

    private static long number(String value) {
        try {
            return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new Refusal(400, "Not a number: " + value);
        }
    }

    private static String text(Lot lot) {
        return (lot.seed.get("title").asText() + " " + lot.seed.get("description").asText()).toLowerCase(Locale.ROOT);
    }

    private static boolean matchesAll(Lot lot, String[] words) {
        String text = text(lot);
        for (String word : words) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    // Title hits weigh three times description hits.
    private static int relevance(Lot lot, String[] words) {
        String title = lot.seed.get("title").asText().toLowerCase(Locale.ROOT);
        String description = lot.seed.get("description").asText().toLowerCase(Locale.ROOT);
        int score = 0;
        for (String word : words) {
            score += 3 * count(title, word) + count(description, word);
        }
        return score;
    }

    private static int count(String text, String word) {
        int count = 0;
        for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + 1)) {
            count++;
        }
        return count;
    }

    private static Comparator<Lot> order(String order, String[] words) {
        Comparator<Lot> ending = Comparator.comparingLong(lot -> lot.endsAt);
        Comparator<Lot> comparator;
        switch (order) {
            case "recent": comparator = Comparator.comparingLong((Lot lot) -> lot.publishedAt).reversed(); break;
            case "bid_on": comparator = Comparator.comparingLong((Lot lot) -> lot.bids.isEmpty() ? 0 : lot.bids.get(lot.bids.size() - 1).time).reversed(); break;
            case "end_desc": comparator = ending.reversed(); break;
            case "catalog_asc": comparator = Comparator.comparingLong(lot -> lot.id); break;
            case "catalog_desc": comparator = Comparator.comparingLong((Lot lot) -> lot.id).reversed(); break;
            case "bids_count_asc": comparator = Comparator.comparingInt(lot -> lot.bids.size()); break;
            case "bids_count_desc": comparator = Comparator.comparingInt((Lot lot) -> lot.bids.size()).reversed(); break;
            case "bid_asc": comparator = Comparator.comparingDouble(Lot::price); break;
            case "bid_desc": comparator = Comparator.comparingDouble(Lot::price).reversed(); break;
            case "relevance": comparator = words == null || words.length == 0 ? ending
                    : Comparator.comparingInt((Lot lot) -> relevance(lot, words)).reversed().thenComparing(ending); break;
            default: comparator = ending; break;
        }
        return comparator.thenComparing(ending).thenComparingLong(lot -> lot.id);
    }

    // Bidding: a bid is the bidder's maximum; the price rises by proxy to one increment over the runner-up.

    static double increment(double price) {
        return price < 100 ? 5 : price < 500 ? 25 : price < 1000 ? 50 : price < 5000 ? 100 : price < 20000 ? 250 : 500;
    }

    static double nextBidAmount(Lot lot) {
        return lot.bids.isEmpty() ? lot.start : lot.price() + increment(lot.price());
    }

    void placeBid(Lot lot, Bidder bidder, double amount, long now) {
        if (!lot.type.equals("online")) {
            throw new Refusal(422, "This item is sold in the live auction and takes no online bids");
        }
        if (lot.closed() || now >= lot.endsAt) {
            throw new Refusal(422, "The auction has ended");
        }
        double next = nextBidAmount(lot);
        if (amount < next) {
            throw new Refusal(422, "Your bid must be at least " + amountText(next, currency(lot)));
        }
        Bidder leader = lot.leader;
        double reserve = lot.reserve;
        lot.maxBids.merge(bidder, amount, Math::max);
        if (leader == null) {
            addBid(lot, bidder, reserve > 0 && amount >= reserve ? Math.max(lot.start, reserve) : lot.start, false, now);
            lot.leader = bidder;
        } else if (leader == bidder) {
            if (lot.price() < reserve && amount >= reserve) {
                addBid(lot, bidder, reserve, false, now);
            }
        } else {
            double leaderMax = lot.maxBids.get(leader);
            if (amount > leaderMax) {
                if (leaderMax > lot.price()) {
                    addBid(lot, leader, leaderMax, true, now);
                }
                double price = Math.min(amount, leaderMax + increment(leaderMax));
                addBid(lot, bidder, reserve > price && amount >= reserve ? reserve : price, false, now);
                lot.leader = bidder;
                notifyOutbid(lot, leader, now);
            } else {
                addBid(lot, bidder, amount, false, now);
                double price = Math.min(leaderMax, amount + increment(amount));
                addBid(lot, leader, reserve > price && leaderMax >= reserve ? reserve : price, true, now);
            }
        }
    }

    private void addBid(Lot lot, Bidder bidder, double amount, boolean auto, long now) {
        Bid bid = new Bid();
        bid.id = nextBidID++;
        bid.bidder = bidder;
        bid.amount = amount;
        bid.auto = auto;
        bid.time = now;
        lot.bids.add(bid);
    }

    private void notifyOutbid(Lot lot, Bidder bidder, long now) {
        Note note = new Note();
        note.id = nextNoteID++;
        note.owner = bidder;
        note.message = "You have been outbid on \"" + lot.seed.get("title").asText() + "\"";
        note.createdAt = now;
        note.thumbURL = imageURL(colors(lot)[0], "thumb");
        note.appData = mapper.createObjectNode().put("type", "AUCTION").put("auction_id", lot.id);
        notes.add(note);
    }

    // Buyer's premium: the house's fee_percent of the price, rounded to whole units.
    JsonNode totalPrice(Lot lot, long price) {
        double fee = Math.round(price * lot.company.get("fee_percent").asDouble() / 100);
        return mapper.createObjectNode().put("price_with_fees", price + fee).put("price_without_fees", price);
    }

    ObjectNode render(Lot lot, Bidder viewer) {
        JsonNode seed = lot.seed;
        ObjectNode item = mapper.createObjectNode();
        item.put("id", lot.id);
        item.put("auction_id", lot.auctionID);
        item.put("title", seed.get("title").asText());
        item.put("description", seed.get("description").asText());
        item.put("condition", seed.path("condition").asText("Good, light wear consistent with age"));
        item.put("url", baseURL + "/items/" + lot.id);
        item.put("currency", currency(lot));
        item.put("estimate", seed.get("estimate").asDouble());
        item.put("starting_bid_amount", lot.start);
        item.put("prefer_starting_bid_amount_to_estimate", false);
        double next = nextBidAmount(lot);
        item.put("next_bid_amount", next);
        item.putArray("suggested_bid_amounts").add(next).add(next + increment(next)).add(next + increment(next) + increment(next + increment(next)));
        item.put("reserve_met", lot.leader != null && lot.price() >= lot.reserve);
        item.put("category_id", categoryOf(lot));
        item.put("company_id", lot.company.get("id").asLong());
        item.put("location", lot.company.get("city").asText());
        item.put("placement", "Main hall");
        item.put("transport_price", "Quoted by the auction house");
        item.put("transport_info", "Collect at " + lot.company.get("address").asText() + " or ask for delivery.");
        item.put("type", lot.type);
        item.put("state", lot.state);
        item.put("published_at", lot.publishedAt);
        item.put("ends_at", lot.endsAt);
        String[] colors = colors(lot);
        ArrayNode images = item.putArray("images");
        for (String color : colors) {
            images.add(imageSet(color));
        }
        ArrayNode bids = item.putArray("bids");
        for (int i = lot.bids.size() - 1; i >= 0; i--) {
            Bid bid = lot.bids.get(i);
            boolean yours = viewer != null && bid.bidder == viewer;
            bids.addObject().put("id", bid.id).put("amount", bid.amount).put("bidder", bid.bidder.number)
                    .put("color", bid.bidder.color).put("reserve_met", bid.amount >= lot.reserve).put("your_bid", yours)
                    .put("your_max_bid", yours ? lot.maxBids.get(viewer) : 0).put("auto", bid.auto).put("timestamp", bid.time);
        }
        return item;
    }

    private static String currency(Lot lot) {
        return lot.company.get("currency").asText();
    }

    private static String amountText(double amount, String currency) {
        return String.format(Locale.ROOT, "%,.0f %s", amount, currency).replace(',', ' ');
    }

    // Two pictures per item, each one plain colour derived from the item id.
    private static String[] colors(Lot lot) {
        float hue = (lot.id * 0.618034f) % 1;
        return new String[] {hex(Color.HSBtoRGB(hue, 0.45f, 0.8f)), hex(Color.HSBtoRGB((hue + 0.5f) % 1, 0.35f, 0.7f))};
    }

    private static String hex(int rgb) {
        return String.format("%06x", rgb & 0xffffff);
    }

    static final Map<String, int[]> IMAGE_SIZES = Map.of("mini", new int[] {64, 48}, "thumb", new int[] {160, 120},
            "w200", new int[] {200, 150}, "w640", new int[] {640, 480}, "medium", new int[] {400, 300}, "hd", new int[] {1024, 768});

    private String imageURL(String color, String kind) {
        int[] size = IMAGE_SIZES.get(kind);
        return baseURL + "/images/" + color + "-" + size[0] + "x" + size[1] + ".png";
    }

    private ObjectNode imageSet(String color) {
        ObjectNode set = mapper.createObjectNode();
        for (String kind : new String[] {"mini", "thumb", "w200", "w640", "medium", "hd"}) {
            set.put(kind, imageURL(color, kind));
        }
        return set;
    }

    // Saved searches

    List<SavedSearch> savedSearches(Bidder bidder) {
        return savedSearches.stream().filter(search -> search.owner == bidder).collect(Collectors.toList());
    }

    void saveSearch(Bidder bidder, Map<String, String> form) {
        SavedSearch search = new SavedSearch();
        search.id = nextSearchID++;
        search.owner = bidder;
        search.q = form.get("q");
        search.categoryID = number(form.get("category_id"));
        search.companyID = number(form.get("company_id"));
        savedSearches.add(search);
    }

    void removeSearch(Bidder bidder, long id) {
        if (!savedSearches.removeIf(search -> search.owner == bidder && search.id == id)) {
            throw new Refusal(404, "No saved search with id " + id);
        }
    }

    JsonNode render(SavedSearch search) {
        ObjectNode node = mapper.createObjectNode().put("id", search.id).put("q", search.q);
        node.put("category_id", search.categoryID);
        node.put("company_id", search.companyID);
        return node;
    }

    // Notifications, newest first

    List<Note> notes(Bidder bidder) {
        return notes.stream().filter(note -> note.owner == bidder)
                .sorted(Comparator.comparingLong((Note note) -> note.createdAt).thenComparingLong(note -> note.id).reversed())
                .collect(Collectors.toList());
    }

    void markRead(Bidder bidder, long id) {
        notes(bidder).stream().filter(note -> note.id == id).findFirst()
                .orElseThrow(() -> new Refusal(404, "No notification with id " + id)).read = true;
    }

    void markAllSeen(Bidder bidder, long now) {
        notes(bidder).stream().filter(note -> note.seenAt <= 0).forEach(note -> note.seenAt = now);
    }

    JsonNode render(Note note) {
        ObjectNode node = mapper.createObjectNode().put("id", note.id).put("message", note.message)
                .put("created_at", note.createdAt).put("thumb_url", note.thumbURL);
        node.set("app_data", note.appData);
        return node.put("read", note.read).put("seen_at", note.seenAt);
    }
}
