// A stand-in for the wallpaper site, used by the tests and the start command; it serves generated data
// and is not a copy of the site.
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * A small HTTP server on 127.0.0.1 that serves search pages, image pages and solid-colour PNGs
 * from a catalogue generated at start with a fixed seed.
 */
public final class SiteStandIn {

    private static final int PER_PAGE = 24;
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final String[] CATEGORIES = {"General", "Anime", "People"};
    private static final String[] PURITIES = {"SFW", "Sketchy", "NSFW"};
    private static final int[][] SIZES = {{1920, 1080}, {2560, 1440}, {3840, 2160}, {1280, 720},
            {1920, 1200}, {2560, 1600}, {1080, 1920}, {1280, 1024}, {1366, 768}, {3440, 1440}};
    private static final String[] TAGS = {"nature", "city", "space", "anime girls", "cars", "mountains",
            "abstract", "minimalism", "landscape", "sunset", "ocean", "forest", "digital art", "night",
            "architecture", "animals", "flowers", "video games", "dark", "clouds", "snow", "fantasy art"};
    private static final String[] UPLOADERS = {"aurora", "pixelfox", "nightowl", "tidewater", "kestrel", "mistral"};

    /** One generated wallpaper. */
    private record Wall(String id, int width, int height, int category, int purity, List<String> tags,
                        int views, int favorites, long added, String uploader, long bytes) {
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Wall> walls = new ArrayList<>();
    private final Map<String, Wall> byId = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final long now = System.currentTimeMillis();
    private volatile boolean failing;

    private SiteStandIn(int port) throws IOException {
        generate();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "site-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on the given port (0 picks a free one). */
    public static SiteStandIn start(int port) {
        try {
            return new SiteStandIn(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the site stand-in on port " + port, e);
        }
    }

    /** The base address, such as "http://127.0.0.1:8089". */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Stops the server and its thread. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The request URIs received so far (path and query), in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** While set, every request is answered with HTTP 503 and an empty body. */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    /** Starts the stand-in on args[0] (default 8089) and keeps running. */
    public static void main(String[] args) {
        SiteStandIn site = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(site.address());
    }

    private void generate() {
        Random random = new Random(20240601L);
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        // The catalogue always holds the same 720 wallpapers from one fixed seed, with upload
        // times spread over the 45 days before start, whereas the live site's catalogue keeps
        // changing.
        while (walls.size() < 720) {
            StringBuilder id = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                id.append(chars.charAt(random.nextInt(chars.length())));
            }
            int[] size = SIZES[random.nextInt(SIZES.length)];
            int c = random.nextInt(10);
            int p = random.nextInt(10);
            List<String> tags = new ArrayList<>();
            for (int n = 1 + random.nextInt(4); tags.size() < n; ) {
                String tag = TAGS[random.nextInt(TAGS.length)];
                if (!tags.contains(tag)) {
                    tags.add(tag);
                }
            }
            int views = 50 + random.nextInt(40000);
            Wall wall = new Wall(id.toString(), size[0], size[1], c < 5 ? 0 : c < 8 ? 1 : 2,
                    p < 8 ? 0 : p < 9 ? 1 : 2, tags, views, views / (5 + random.nextInt(40)),
                    now - (long) (random.nextDouble() * 45 * DAY), UPLOADERS[random.nextInt(UPLOADERS.length)],
                    (long) (size[0] * (long) size[1] * (0.15 + random.nextDouble() * 0.6)));
            if (byId.putIfAbsent(wall.id(), wall) == null) {
                walls.add(wall);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String query = exchange.getRequestURI().getRawQuery();
            String path = exchange.getRequestURI().getRawPath();
            requests.add(path + (query != null ? "?" + query : ""));
            String method = exchange.getRequestMethod();
            if (failing) {
                send(exchange, 503, "text/plain; charset=utf-8", new byte[0]);
            } else if (!method.equals("GET") && !method.equals("HEAD")) {
                send(exchange, 405, "text/plain; charset=utf-8", "Method not allowed".getBytes(StandardCharsets.UTF_8));
            } else {
                route(exchange, URLDecoder.decode(path, StandardCharsets.UTF_8), query);
            }
        }
    }

    private void route(HttpExchange exchange, String path, String query) throws IOException {
        Wall wall = null;
        int tag = path.startsWith("/tag/") ? number(path.substring(5), 0) : 0;
        if (path.startsWith("/w/") || path.startsWith("/thumb/") || path.startsWith("/full/")) {
            String id = path.substring(path.indexOf('/', 1) + 1);
            wall = byId.get(path.startsWith("/w/") ? id : id.replaceFirst("\\.png$", ""));
        }
        if (path.equals("/") || path.isEmpty()) {
            html(exchange, 200, "Wallpapers", "<h1>Wallpapers</h1><p>" + walls.size() + " wallpapers.</p>"
                    + "<a href=\"" + address() + "/search\">Browse</a>");
        } else if (path.equals("/search")) {
            html(exchange, 200, "Search", searchPage(parseQuery(query)));
        } else if (path.startsWith("/user/") && List.of(UPLOADERS).contains(path.substring(6))) {
            String name = path.substring(6);
            html(exchange, 200, name, "<h1 class=\"username\">" + name + "</h1><p>"
                    + walls.stream().filter(w -> w.uploader().equals(name)).count() + " uploads</p>");
        } else if (path.startsWith("/tag/") && tag > 0 && tag <= TAGS.length) {
            html(exchange, 200, TAGS[tag - 1], "<h1 class=\"tagname\">" + TAGS[tag - 1] + "</h1>");
        } else if (wall != null && path.startsWith("/w/")) {
            html(exchange, 200, String.join(", ", wall.tags()) + " | Wallpaper " + wall.id(), imagePage(wall));
        } else if (wall != null && path.endsWith(".png")) {
            // Both thumbnails and full images are solid-colour PNGs 300 or 640 pixels wide,
            // whatever resolution the page lists, and the size shown on the image page comes from
            // the generated bytes field, not from these files; on the real site the full image has
            // the listed resolution.
            int width = path.startsWith("/thumb/") ? 300 : 640;
            send(exchange, 200, "image/png", png(width, Math.max(1, width * wall.height() / wall.width()),
                    wall.id().hashCode()));
        } else {
            html(exchange, 404, "Not found", "<h1>Not found</h1>");
        }
    }

    private String searchPage(Map<String, String> params) {
        String categories = flags(params.get("categories"), "111");
        String purity = flags(params.get("purity"), "100");
        List<String> resolutions = list(params.get("resolutions"));
        List<String> ratios = list(params.get("ratios"));
        String sorting = params.getOrDefault("sorting", "date_added");
        long range = sorting.equals("toplist") || sorting.equals("favorites") ? range(params.get("topRange")) : 0;
        String q = params.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        List<String> terms = q.startsWith("#") ? List.of(q.substring(1).trim())
                : List.of(q.split("\\s+")).stream().filter(s -> !s.isEmpty()).collect(Collectors.toList());
        Map<Wall, Integer> matched = new LinkedHashMap<>();
        for (Wall w : walls) {
            int hits = (int) terms.stream().filter(t -> q.startsWith("#") ? w.tags().contains(t) : matches(w, t))
                    .count();
            if (categories.charAt(w.category()) == '1' && purity.charAt(w.purity()) == '1'
                    && (resolutions.isEmpty() || resolutions.contains(w.width() + "x" + w.height()))
                    && (ratios.isEmpty() || ratios.stream().anyMatch(r -> ratioMatches(w, r)))
                    && (range == 0 || w.added() >= now - range) && (terms.isEmpty() || hits > 0)) {
                matched.put(w, hits);
            }
        }
        List<Wall> found = new ArrayList<>(matched.keySet());
        int page = Math.max(1, number(params.get("page"), 1));
        Comparator<Wall> favorites = Comparator.comparingInt(Wall::favorites);
        Comparator<Wall> order = switch (sorting) {
            case "relevance" -> Comparator.<Wall>comparingInt(matched::get).thenComparing(favorites);
            case "favorites" -> favorites;
            case "toplist" -> favorites.thenComparingInt(Wall::views);
            case "views" -> Comparator.comparingInt(Wall::views);
            default -> Comparator.comparingLong(Wall::added);
        };
        order = order.thenComparing(Wall::id, Comparator.reverseOrder());
        found.sort("asc".equals(params.get("order")) ? order : order.reversed());
        if (sorting.equals("random")) {
            Collections.shuffle(found, new Random(page));
        }
        int pages = (found.size() + PER_PAGE - 1) / PER_PAGE;
        StringBuilder out = new StringBuilder("<section class=\"thumb-listing-page\"><header><h2>Page " + page
                + " / " + pages + "</h2></header><ul>\n");
        int from = (int) Math.min(found.size(), (page - 1L) * PER_PAGE);
        for (Wall w : found.subList(from, Math.min(found.size(), from + PER_PAGE))) {
            String id = w.id();
            out.append("<li><figure class=\"thumb\" data-wallpaper-id=\"" + id + "\"><img data-src=\"" + address()
                    + "/thumb/" + id + ".png\" src=\"\"><a class=\"preview\" href=\"" + address() + "/w/" + id
                    + "\"></a><div class=\"thumb-info\"><span class=\"wall-res\">" + w.width() + " x " + w.height()
                    + "</span></div></figure></li>\n");
        }
        return out.append("</ul></section>").toString();
    }

    private String imagePage(Wall w) {
        StringBuilder tags = new StringBuilder();
        for (String tag : w.tags()) {
            tags.append("<li class=\"tag\"><a class=\"tagname\" href=\"" + address() + "/tag/"
                    + (List.of(TAGS).indexOf(tag) + 1) + "\">" + tag + "</a></li>");
        }
        boolean mib = w.bytes() >= 1048576;
        String size = String.format(Locale.ROOT, mib ? "%.1f MiB" : "%.1f KiB", w.bytes() / (mib ? 1048576.0 : 1024.0));
        return "<img id=\"wallpaper\" src=\"" + address() + "/full/" + w.id() + ".png\">\n"
                + "<h3 class=\"showcase-resolution\">" + w.width() + " x " + w.height() + "</h3>\n"
                + "<ul id=\"tags\">" + tags + "</ul>\n"
                + "<a class=\"username\" href=\"" + address() + "/user/" + w.uploader() + "\">" + w.uploader()
                + "</a>\n"
                + "<dl><dt>Category</dt><dd>" + CATEGORIES[w.category()] + "</dd><dt>Purity</dt><dd>"
                + PURITIES[w.purity()] + "</dd><dt>Size</dt><dd>" + size + "</dd><dt>Views</dt><dd>"
                + String.format(Locale.US, "%,d", w.views()) + "</dd></dl>";
    }

    private static boolean matches(Wall w, String term) {
        return w.uploader().equalsIgnoreCase(term)
                || w.tags().stream().anyMatch(t -> t.equals(term) || List.of(t.split(" ")).contains(term));
    }

    private static boolean ratioMatches(Wall w, String ratio) {
        String[] parts = ratio.split("x");
        int a = parts.length == 2 ? number(parts[0], 0) : 0;
        int b = parts.length == 2 ? number(parts[1], 0) : 0;
        int g = gcd(w.width(), w.height());
        return a > 0 && b > 0 && a / gcd(a, b) == w.width() / g && b / gcd(a, b) == w.height() / g;
    }

    private static int gcd(int a, int b) {
        return b == 0 ? a : gcd(b, a % b);
    }

    /** "1d", "3d", "1w", "1M", "3M", "6M", "1y" as milliseconds; anything else is no limit. */
    private static long range(String topRange) {
        if (topRange == null || !topRange.matches("\\d{1,4}[dwMy]")) {
            return 0;
        }
        int unit = "dwMy".indexOf(topRange.charAt(topRange.length() - 1));
        return number(topRange.substring(0, topRange.length() - 1), 0) * DAY * new int[]{1, 7, 30, 365}[unit];
    }

    private static String flags(String value, String fallback) {
        return value != null && value.matches("[01]{3}") ? value : fallback;
    }

    private static List<String> list(String value) {
        return value == null ? List.of() : List.of(value.toLowerCase(Locale.ROOT).split(",")).stream()
                .map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private void html(HttpExchange exchange, int code, String title, String body) throws IOException {
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>\n"
                + body + "\n</body></html>\n";
        send(exchange, code, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A PNG of one colour (RGB, 8 bits), written by hand. */
    static byte[] png(int width, int height, int seed) throws IOException {
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (64 + (seed & 0x7f));
            row[2 + x * 3] = (byte) (64 + ((seed >> 8) & 0x7f));
            row[3 + x * 3] = (byte) (64 + ((seed >> 16) & 0x7f));
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        Deflater deflater = new Deflater();
        try (DeflaterOutputStream zip = new DeflaterOutputStream(data, deflater)) {
            for (int y = 0; y < height; y++) {
                zip.write(row);
            }
        } finally {
            deflater.end();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", data.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
