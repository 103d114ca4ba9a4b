// Stand-in for the cabin content server: the catalogue read from data/catalogue.json, turned into the app's JSON models.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class Catalogue {
    static final JsonNodeFactory F = JsonNodeFactory.instance;
    /** Keys of the app's models, in output order; only these are sent (the app's mapper may be strict). */
    static final String[] MEDIA = {"media_id", "type", "title", "year", "rating", "runtime", "runtimeSeconds", "directors", "artists",
        "synopsis", "images", "genres", "tags", "available_languages", "current_language", "episode_number", "release_date",
        "display_date", "authors", "pages", "publisher", "volume_number", "publication_date", "assets", "_links"};
    static final String[] ITEM = {"media_id", "type", "title", "images", "genres", "assets", "artists", "publisher", "synopsis",
        "author", "tags", "total_media_items", "runtimeSeconds", "_links"};
    static final String[] SERIES = {"collection_id", "type", "title", "year", "rating", "runtime", "runtimeSeconds", "directors",
        "artists", "images", "genres", "tags", "available_languages", "current_language", "total_media_items", "trailers",
        "available_seasons", "_embedded", "_links"};
    static final String[] ASSET = {"asset_id", "title", "artists", "runtime", "runtimeSeconds", "encode", "play_url", "token_url",
        "publication_date", "pages", "encrypted", "trailer", "track"};

    final JsonNode root;
    final List<String> languages = new ArrayList<>();
    final String defaultLanguage;
    final Map<Integer, JsonNode> media = new LinkedHashMap<>();   // every media by id, episodes too
    final Map<Integer, JsonNode> seriesOf = new LinkedHashMap<>(); // episode id -> series
    final Map<String, JsonNode> assets = new LinkedHashMap<>();

    Catalogue(ObjectMapper json, Path file) throws IOException {
        root = json.readTree(file.toFile());
        root.path("languages").forEach(l -> languages.add(l.path("language").asText()));
        defaultLanguage = root.path("default_language").asText(languages.get(0));
        for (JsonNode m : root.path("media")) {
            index(m);
            for (JsonNode e : m.path("episodes")) {
                index(e);
                seriesOf.put(e.path("media_id").asInt(), m);
            }
        }
    }

    private void index(JsonNode m) {
        media.put(m.path("media_id").asInt(), m);
        for (String k : new String[] {"assets", "trailers"}) m.path(k).forEach(a -> assets.put(a.path("asset_id").asText(), a));
    }

    JsonNode settings() { return root.path("settings"); }
    JsonNode flight() { return root.path("flight"); }

    boolean supports(String lang) { return lang != null && languages.contains(lang); }

    /** A text in the language: data texts are plain strings or {"eng": ..., "deu": ...}. */
    String tr(JsonNode n, String lang) {
        if (n == null || n.isMissingNode() || n.isNull()) return null;
        if (!n.isObject()) return n.asText();
        if (n.has(lang)) return n.get(lang).asText();
        if (n.has(defaultLanguage)) return n.get(defaultLanguage).asText();
        return n.elements().hasNext() ? n.elements().next().asText() : null;
    }

    /** Absolute URL: "http..." as is; "/path" on the host (pages get ?language=); anything else is a file under data/files. */
    static String url(String base, String lang, String v) {
        if (v.startsWith("http://") || v.startsWith("https://")) return v;
        if (v.startsWith("/pages/")) return base + v + "?language=" + lang;
        return v.startsWith("/") ? base + v : base + "/files/" + v;
    }

    static ObjectNode link(String href) {
        return F.objectNode().put("href", href).put("templated", false);
    }

    static String runtime(long s) {
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    ArrayNode languagesJson() {
        ArrayNode a = F.arrayNode();
        root.path("languages").forEach(l -> a.addObject().put("language", l.path("language").asText()).put("title", l.path("title").asText()));
        return a;
    }

    String genreName(String key, String lang) {
        JsonNode g = root.path("genres").path(key);
        return g.isMissingNode() ? key : tr(g, lang);
    }

    JsonNode category(String key) {
        for (JsonNode c : root.path("menu")) if (c.path("key").asText().equals(key)) return c;
        return null;
    }

    String collectionUrl(String base, String lang, String category, String genre) {
        return base + "/api/media?language=" + lang + "&category=" + category + (genre == null ? "" : "&genre=" + genre);
    }

    /** configuration.menu_items */
    ArrayNode menu(String base, String lang) {
        ArrayNode items = F.arrayNode();
        int order = 0;
        for (JsonNode c : root.path("menu")) {
            ObjectNode o = items.addObject();
            String key = c.path("key").asText();
            o.put("display_order", ++order).put("menu_item_id", c.path("id").asInt(order)).put("type", c.path("type").asText())
                .put("text", tr(c.path("text"), lang)).put("view", c.path("view").asText(key))
                .put("image_layout", c.path("image_layout").asText("Square"));
            if (c.has("page")) o.put("additional_data", base + "/pages/" + c.path("page").asText());
            if (c.path("genres").size() > 0) {
                ArrayNode genres = o.putArray("genres");
                int g = 0;
                for (JsonNode gk : c.path("genres")) {
                    ObjectNode genre = genres.addObject().put("name", genreName(gk.asText(), lang)).put("display_order", ++g);
                    genre.putObject("_links").set("items", link(collectionUrl(base, lang, key, gk.asText())));
                }
                o.putObject("_links").set("items", link(collectionUrl(base, lang, key, c.path("genres").get(0).asText())));
            }
        }
        return items;
    }

    /** GET /api/media?category=&genre= : a Collection, or null for an unknown category or genre. */
    ObjectNode collection(String base, String lang, String category, String genre, String self) {
        JsonNode c = category(category);
        if (c == null) return null;
        boolean all = genre == null || genre.equals("all");
        if (!all && !contains(c.path("genres"), genre)) return null;
        ArrayNode list = F.arrayNode();
        for (JsonNode m : root.path("media")) {
            if (!m.path("category").asText().equals(category)) continue;
            if (!all && !contains(m.path("genres"), genre)) continue;
            ObjectNode full = mediaJson(base, lang, m);
            if (full.has("authors")) full.set("author", full.get("authors"));
            if (m.has("episodes")) full.put("total_media_items", m.path("episodes").size());
            list.add(pick(full, ITEM));
        }
        ObjectNode o = F.objectNode();
        o.putObject("_embedded").set("medias", list);
        o.putObject("page").put("size", list.size()).put("totalElements", list.size()).put("totalPages", 1).put("number", 0);
        o.put("current_language", lang).set("available_languages", languagesJson());
        o.putObject("_links").set("self", link(self));
        return o;
    }

    static boolean contains(JsonNode array, String value) {
        for (JsonNode v : array) if (v.asText().equals(value)) return true;
        return false;
    }

    static ObjectNode pick(ObjectNode src, String[] keys) {
        ObjectNode o = F.objectNode();
        for (String k : keys) if (src.has(k)) o.set(k, src.get(k));
        return o;
    }

    String selfUrl(String base, String lang, JsonNode m) {
        String kind = m.has("episodes") ? "series" : "media";
        return base + "/api/" + kind + "/" + m.path("media_id").asInt() + "?language=" + lang;
    }

    /** A data media (or episode) with every Media field computed: texts localised, links absolute. */
    ObjectNode mediaJson(String base, String lang, JsonNode m) {
        ObjectNode o = F.objectNode();
        for (String k : MEDIA) {
            JsonNode v = m.get(k);
            switch (k) {
                case "type" -> o.put(k, m.path("type").asText("VIDEO"));
                case "runtime" -> { if (m.has("runtimeSeconds") || v != null) o.put(k, v != null ? v.asText() : runtime(m.path("runtimeSeconds").asLong())); }
                case "images" -> { if (v != null) o.set(k, images(base, lang, v)); }
                case "genres" -> { if (v != null) { ArrayNode a = o.putArray(k); v.forEach(g -> a.addObject().put("name", genreName(g.asText(), lang))); } }
                case "tags" -> { if (v != null) { ArrayNode a = o.putArray(k); v.forEach(t -> a.addObject().put("name", t.asText())); } }
                case "available_languages" -> o.set(k, languagesJson());
                case "current_language" -> o.put(k, lang);
                case "assets" -> { if (v != null) o.set(k, assetsJson(base, lang, v)); }
                case "_links" -> o.putObject(k).set("self", link(selfUrl(base, lang, m)));
                default -> { if (v != null) o.set(k, v.isObject() ? F.textNode(tr(v, lang)) : v); }
            }
        }
        return o;
    }

    ArrayNode images(String base, String lang, JsonNode list) {
        ArrayNode a = F.arrayNode();
        for (JsonNode i : list) {
            ObjectNode o = a.addObject().put("type", i.path("type").asText()).put("href", url(base, lang, i.path("href").asText()));
            if (i.has("height")) o.put("height", i.path("height").asInt());
            if (i.has("caption")) o.put("caption", tr(i.get("caption"), lang));
        }
        return a;
    }

    ArrayNode assetsJson(String base, String lang, JsonNode list) {
        ArrayNode a = F.arrayNode();
        for (JsonNode s : list) {
            ObjectNode o = a.addObject();
            for (String k : ASSET) {
                JsonNode v = s.get(k);
                switch (k) {
                    case "runtime" -> { if (s.has("runtimeSeconds")) o.put(k, v != null ? v.asText() : runtime(s.path("runtimeSeconds").asLong())); }
                    case "play_url" -> { if (v != null) o.put(k, url(base, lang, v.asText())); }
                    case "token_url" -> { if ("mkv".equalsIgnoreCase(s.path("encode").asText())) o.put(k, base + "/api/token/" + s.path("asset_id").asText()); }
                    default -> { if (v != null) o.set(k, v.isObject() ? F.textNode(tr(v, lang)) : v); }
                }
            }
        }
        return a;
    }

    /** GET /api/media/{id}: a Media (a series id answers the series). */
    ObjectNode media(String base, String lang, int id) {
        JsonNode m = media.get(id);
        if (m == null) return null;
        if (m.has("episodes")) return series(base, lang, id, null);
        return pick(mediaJson(base, lang, m), MEDIA);
    }

    /** GET /api/series/{id}[?season=N]: a SeriesCollectionMedia with the season's episodes (first season by default). */
    ObjectNode series(String base, String lang, int id, Integer season) {
        JsonNode m = media.get(id);
        if (m == null || !m.has("episodes")) return null;
        TreeSet<Integer> seasons = new TreeSet<>();
        m.path("episodes").forEach(e -> seasons.add(e.path("season").asInt(1)));
        int chosen = season != null ? season : seasons.isEmpty() ? 1 : seasons.first();
        if (!seasons.isEmpty() && !seasons.contains(chosen)) return null;
        ObjectNode full = mediaJson(base, lang, m);
        full.put("collection_id", id).put("total_media_items", m.path("episodes").size());
        if (m.has("trailers")) full.set("trailers", assetsJson(base, lang, m.get("trailers")));
        ArrayNode av = full.putArray("available_seasons");
        seasons.forEach(s -> av.addObject().put("season", s));
        List<JsonNode> eps = new ArrayList<>();
        m.path("episodes").forEach(e -> { if (e.path("season").asInt(1) == chosen) eps.add(e); });
        eps.sort(Comparator.comparingInt(e -> e.path("episode_number").asInt()));
        ArrayNode medias = full.putObject("_embedded").putArray("medias");
        eps.forEach(e -> medias.add(pick(mediaJson(base, lang, e), MEDIA)));
        String self = base + "/api/series/" + id + "?language=" + lang;
        ObjectNode links = full.putObject("_links");
        links.set("self", link(self + (season != null ? "&season=" + season : "")));
        links.set("season", link(self + "{&season}").put("templated", true));
        links.set("language", link(base + "/api/series/" + id));
        return pick(full, SERIES);
    }

    /** The DRM player's playlist answer for an asset: duration in ms and its audio and subtitle languages. */
    ObjectNode playlist(String assetId) {
        JsonNode a = assets.get(assetId);
        if (a == null) return null;
        ObjectNode o = F.objectNode().put("duration", a.has("duration_ms") ? a.path("duration_ms").asLong() : a.path("runtimeSeconds").asLong() * 1000);
        o.set("audio", a.has("audio") ? a.get("audio") : F.arrayNode());
        o.set("subtitles", a.has("subtitles") ? a.get("subtitles") : F.arrayNode());
        return o;
    }
}
