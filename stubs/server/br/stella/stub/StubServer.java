/*
 * Stand-in for the app's server and for the weather service, which can't be had here: one small
 * HTTP server on this machine that answers the calls of br.stella.request (accounts, tokens,
 * profiles, inspirations, images, evaluations, favourites), the weather service's
 * /data/2.5/weather, and the photo paths it hands out (plain solid-colour placeholders and the
 * files the app uploads). Its catalogue and weather places come from catalogue.json beside it;
 * accounts, tokens, favourites, evaluations and uploads are kept in memory.
 */
package br.stella.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class StubServer implements HttpHandler {

    private static final int PAGE_SIZE = 4;
    private static final String[] WEATHER_NAMES = {"", "mais frio", "frio", "ameno", "quente", "mais quente"};
    private static final String[] OCCASION_NAMES = {"", "balada", "casual", "profissional", "escola", "igreja",
            "churrasco", "festa dia", "festa noite"};
    /** Grading: warm pieces don't suit the heat, light ones not the cold, informal ones not formal occasions. */
    private static final List<String> WARM = Arrays.asList("jaqueta", "moleton", "manga_longa");
    private static final List<String> LIGHT = Arrays.asList("regata", "shorts", "bermuda", "top");
    private static final List<String> INFORMAL = Arrays.asList("regata", "shorts", "bermuda", "top", "moleton");
    private static final List<String> BOTTOMS = Arrays.asList("calca", "bermuda", "shorts", "saia", "vestido");
    private static final List<Integer> FORMAL_OCCASIONS = Arrays.asList(3, 5, 8);
    private static final String[] TITLES = {"", "Repense o look", "Quase lá", "Bom, mas pode melhorar",
            "Muito bom!", "Look perfeito!"};
    private static final Pattern CATALOGUE_PHOTO = Pattern.compile("/photos/images/(\\d+)(_thumb)?\\.png");

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Catalogue catalogue;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final List<Eval> evaluations = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    static class Img {
        int id;
        float weather;
        List<Integer> occasions;
        String style;
        String tags;
        String color;
    }

    static class Insp {
        int id;
        int cover;
        List<Integer> images;
        String text;
    }

    static class Place {
        String name;
        double lat;
        double lon;
        double temp;
        int condition;
        String icon;
    }

    static class Catalogue {
        List<Img> images;
        List<Insp> inspirations;
        List<Place> places;
    }

    static class Account {
        int id;
        String name, email, password, socialId, cep, city, skinColor, corpseType, style, avatar;
        int age;
        final List<Integer> favouriteImages = new ArrayList<>();
        final List<Integer> favouriteEvaluations = new ArrayList<>();
    }

    static class Eval {
        int id, profileId, weather, occasion, grade;
        String composition, photo, title, text, response;
        List<Integer> similar;
    }

    private static class Reply {
        final int code;
        final JsonElement body;

        Reply(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }
    }

    StubServer(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    /**
     * Starts one server per JVM on a free loopback port, points the app at it through the system
     * properties that EndPoint reads (stella.api, stella.weather, stella.photos) and returns its base
     * URL. When stella.api is already set (e.g. from another class loader), that URL is returned.
     */
    public static synchronized String ensureStarted() {
        String running = System.getProperty("stella.api");
        if (running != null) {
            return running;
        }
        final String[] url = new String[1];
        final Exception[] failure = new Exception[1];
        // Started from a daemon thread, so the server's thread is a daemon and ends with the JVM.
        Thread starter = new Thread(() -> {
            try {
                url[0] = start(0);
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (url[0] == null) {
            throw new IllegalStateException("the stand-in server did not start", failure[0]);
        }
        System.setProperty("stella.weather", url[0]);
        System.setProperty("stella.photos", url[0]);
        System.setProperty("stella.api", url[0]);
        return url[0];
    }

    /** Runs the server on its own, on the port given (default 8080). */
    public static void main(String[] args) throws IOException {
        System.out.println("Stand-in server: " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    private static String start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new StubServer(loadCatalogue()));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** catalogue.json from the class path beside this class. */
    private static Catalogue loadCatalogue() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("catalogue.json");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Catalogue.class);
        }
    }

    /** While set, every call is answered 503, as by a server that is down. */
    public static volatile boolean unavailable;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (unavailable) {
                send(exchange, 503, "application/json; charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String token = exchange.getRequestHeaders().getFirst("X-AUTH-TOKEN");
            Account me = token == null ? null : tokens.get(token);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");

            if (method.equals("GET") && !path.startsWith("/api/") && !path.startsWith("/data/")) {
                servePhoto(exchange, path);
                return;
            }
            Reply reply;
            try {
                reply = route(method, path, query, body, contentType, token, me);
            } catch (NumberFormatException | IllegalStateException | JsonParseException e) {
                reply = new Reply(400, obj("success", false, "error", "Parâmetro inválido: " + e.getMessage()));
            }
            send(exchange, reply.code, "application/json; charset=utf-8",
                    gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8",
                    gson.toJson(obj("success", false, "error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private Reply route(String method, String path, Map<String, String> query, byte[] body, String contentType,
                        String token, Account me) throws IOException {
        String[] segments = path.split("/");
        String id = segments.length == 4 && segments[3].matches("\\d+") ? segments[3] : null;
        String call = method + " " + (id == null ? path : path.substring(0, path.lastIndexOf('/')) + "/<id>");
        switch (call) {
            case "POST /api/tokens":
                return postToken(json(body));
            case "DELETE /api/tokens":
                if (me == null) {
                    return unauthorized();
                }
                tokens.remove(token);
                return new Reply(200, obj("success", true));
            case "POST /api/profiles":
                return postProfile(json(body));
            case "GET /api/profiles":
                return me == null ? unauthorized() : new Reply(200, profile(me));
            case "PATCH /api/profiles":
                return me == null ? unauthorized() : patchProfile(me, token, body, contentType);
            case "GET /api/daily_inspiration":
                return dailyInspiration(query.get("weather"), me);
            case "GET /api/inspirations":
                return inspirations(number(query), query.get("text"));
            case "GET /api/inspirations/<id>":
                Insp inspiration = inspiration(Integer.parseInt(id));
                return inspiration == null ? notFound()
                        : new Reply(200, obj("success", true, "inspiration", inspiration(inspiration, me)));
            case "GET /api/images":
                return images(number(query), query.get("weather"), query.get("occasions"), me);
            case "PATCH /api/images/<id>":
                if (me == null) {
                    return unauthorized();
                }
                return image(Integer.parseInt(id)) == null ? notFound() : toggle(me.favouriteImages, Integer.parseInt(id));
            case "POST /api/evaluations":
                return postEvaluation(me, Multipart.parse(contentType, body));
            case "PATCH /api/evaluations/<id>":
                if (me == null) {
                    return unauthorized();
                }
                Eval evaluation = evaluation(Integer.parseInt(id));
                return evaluation == null || evaluation.profileId != me.id ? notFound()
                        : toggle(me.favouriteEvaluations, evaluation.id);
            case "GET /api/preferred_evaluations":
                if (me == null) {
                    return unauthorized();
                }
                JsonArray preferred = new JsonArray();
                for (int evaluationId : me.favouriteEvaluations) {
                    preferred.add(evaluation(evaluation(evaluationId), me, false));
                }
                return new Reply(200, obj("success", true, "evaluations", preferred));
            case "GET /data/2.5/weather":
                return weather(query.get("lat"), query.get("lon"));
            default:
                return new Reply(404, obj("success", false, "error", "Não encontrado: " + method + " " + path));
        }
    }

    // ---- accounts and tokens

    private Reply postToken(JsonObject body) {
        String email = string(body, "email");
        String password = string(body, "password");
        String socialId = string(body, "social_id");
        Account account;
        if (!empty(email) && !empty(password)) {
            account = byEmail(email);
            if (account == null || !password.equals(account.password)) {
                return tokenError(401, "E-mail ou senha inválidos");
            }
        } else if (!empty(socialId)) {
            account = bySocialId(socialId);
            if (account == null) {
                return tokenError(404, "Usuário não cadastrado");
            }
        } else {
            return tokenError(422, "Informe o e-mail e a senha");
        }
        return new Reply(200, obj("success", true, "code", 200, "profile", profilePost(account, newToken(account))));
    }

    private Reply tokenError(int code, String message) {
        return new Reply(code, obj("success", false, "code", code, "erros", message));
    }

    private String newToken(Account account) {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), account);
        return token.toString();
    }

    private Reply postProfile(JsonObject body) {
        Account account = new Account();
        account.name = string(body, "name");
        account.email = string(body, "email");
        account.password = string(body, "password");
        account.socialId = empty(account.password) ? string(body, "social_id") : null;
        account.cep = string(body, "cep");

        JsonObject errors = new JsonObject();
        if (empty(account.name)) {
            errors.add("name", messages("não pode ficar em branco"));
        }
        String emailError = emailError(account.email, null);
        if (emailError != null) {
            errors.add("email", messages(emailError));
        }
        if (empty(account.password) && empty(account.socialId)) {
            errors.add("password", messages("não pode ficar em branco"));
        }
        if (!empty(account.socialId) && bySocialId(account.socialId) != null) {
            errors.add("social_id", messages("já está em uso"));
        }
        if (errors.size() > 0) {
            return invalid(errors);
        }
        account.id = accounts.size() + 1;
        accounts.add(account);
        return new Reply(200, profilePost(account, newToken(account)));
    }

    private Reply patchProfile(Account me, String token, byte[] body, String contentType) throws IOException {
        Map<String, Multipart> parts = Multipart.parse(contentType, body);
        if (parts != null) {
            Multipart avatar = parts.get("avatar");
            if (avatar == null) {
                return invalid(obj("avatar", messages("não pode ficar em branco")));
            }
            me.avatar = store(avatar);
            return new Reply(200, profilePost(me, token));
        }
        JsonObject changes = json(body);
        JsonObject errors = new JsonObject();
        if (changes.has("email")) {
            String emailError = emailError(string(changes, "email"), me);
            if (emailError != null) {
                errors.add("email", messages(emailError));
            }
        }
        if (changes.has("name") && empty(string(changes, "name"))) {
            errors.add("name", messages("não pode ficar em branco"));
        }
        if (changes.has("password") && empty(string(changes, "password"))) {
            errors.add("password", messages("não pode ficar em branco"));
        }
        int age = me.age;
        if (changes.has("age")) {
            try {
                age = Integer.parseInt(string(changes, "age").trim());
            } catch (NumberFormatException | NullPointerException e) {
                errors.add("age", messages("não é um número"));
            }
        }
        if (errors.size() > 0) {
            return invalid(errors);
        }
        me.age = age;
        me.name = changes.has("name") ? string(changes, "name") : me.name;
        me.email = changes.has("email") ? string(changes, "email") : me.email;
        me.password = changes.has("password") ? string(changes, "password") : me.password;
        me.cep = changes.has("cep") ? string(changes, "cep") : me.cep;
        me.skinColor = changes.has("skin_color") ? string(changes, "skin_color") : me.skinColor;
        me.corpseType = changes.has("corpse_type") ? string(changes, "corpse_type") : me.corpseType;
        me.style = changes.has("style") ? string(changes, "style") : me.style;
        return new Reply(200, profilePost(me, token));
    }

    /**
     * A 422 whose body the app's ProfilePost can read: every message under "errors", and the
     * e-mail ones also under "email", the list the app shows.
     */
    private Reply invalid(JsonObject errors) {
        JsonObject body = obj("errors", errors);
        if (errors.has("email")) {
            body.add("email", errors.get("email"));
        }
        return new Reply(422, body);
    }

    private String emailError(String email, Account self) {
        if (empty(email)) {
            return "não pode ficar em branco";
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return "não é válido";
        }
        Account owner = byEmail(email);
        return owner != null && owner != self ? "já está em uso" : null;
    }

    private Account byEmail(String email) {
        for (Account account : accounts) {
            if (account.email != null && account.email.equalsIgnoreCase(email.trim())) {
                return account;
            }
        }
        return null;
    }

    private Account bySocialId(String socialId) {
        for (Account account : accounts) {
            if (socialId.equals(account.socialId)) {
                return account;
            }
        }
        return null;
    }

    private JsonObject profileFields(Account account) {
        return obj("id", account.id, "user_id", account.id, "avatar", photo(account.avatar, account.avatar),
                "name", account.name, "age", account.age, "skin_color", account.skinColor,
                "corpse_type", account.corpseType, "style", account.style, "private", false,
                "cep", account.cep, "city", account.city);
    }

    private JsonObject profilePost(Account account, String token) {
        JsonObject profile = profileFields(account);
        profile.add("user", obj("type_user", empty(account.password) ? "facebook" : "email",
                "social_id", account.socialId, "authentication_token", token, "full_name", account.name,
                "id", String.valueOf(account.id), "email", account.email));
        return profile;
    }

    /** The profile with its favourite images and its own evaluations. */
    private JsonObject profile(Account account) {
        JsonObject profile = profileFields(account);
        profile.addProperty("email", account.email);
        JsonArray images = new JsonArray();
        for (int imageId : account.favouriteImages) {
            images.add(image(image(imageId), account));
        }
        JsonArray own = new JsonArray();
        for (Eval evaluation : evaluations) {
            if (evaluation.profileId == account.id) {
                own.add(evaluation(evaluation, account, false));
            }
        }
        profile.add("images", images);
        profile.add("evaluations", own);
        return profile;
    }

    private Reply toggle(List<Integer> favourites, int id) {
        if (!favourites.remove((Integer) id)) {
            favourites.add(0, id);
        }
        return new Reply(200, obj("success", true));
    }

    // ---- catalogue

    /** 1 colder .. 5 hotter for a temperature in degrees Celsius. */
    private static int weatherFor(double temperature) {
        return temperature < 12 ? 1 : temperature < 18 ? 2 : temperature < 25 ? 3 : temperature < 30 ? 4 : 5;
    }

    /** Today's pick among the inspirations whose weather is nearest to the temperature sent. */
    private Reply dailyInspiration(String temperature, Account me) {
        List<Insp> suitable = catalogue.inspirations;
        if (!empty(temperature)) {
            int wanted = weatherFor(Double.parseDouble(temperature));
            int nearest = Integer.MAX_VALUE;
            for (Insp inspiration : catalogue.inspirations) {
                nearest = Math.min(nearest, Math.abs(Math.round(image(inspiration.cover).weather) - wanted));
            }
            suitable = new ArrayList<>();
            for (Insp inspiration : catalogue.inspirations) {
                if (Math.abs(Math.round(image(inspiration.cover).weather) - wanted) == nearest) {
                    suitable.add(inspiration);
                }
            }
        }
        Insp today = suitable.get(LocalDate.now().getDayOfYear() % suitable.size());
        return new Reply(200, obj("success", true, "inspiration", inspiration(today, me)));
    }

    private Reply inspirations(int number, String text) {
        JsonArray page = new JsonArray();
        List<Insp> found = new ArrayList<>();
        for (Insp inspiration : catalogue.inspirations) {
            if (empty(text) || plain(inspiration.text).contains(plain(text))) {
                found.add(inspiration);
            }
        }
        for (Insp inspiration : page(found, number)) {
            page.add(obj("id", inspiration.id, "thumb", imagePhoto(inspiration.cover), "text", inspiration.text));
        }
        return new Reply(200, obj("success", true, "inspirations", page));
    }

    private Reply images(int number, String weather, String occasion, Account me) {
        List<Img> found = new ArrayList<>();
        for (Img image : catalogue.images) {
            if ((empty(weather) || Math.round(image.weather) == Integer.parseInt(weather))
                    && (empty(occasion) || image.occasions.contains(Integer.parseInt(occasion)))) {
                found.add(image);
            }
        }
        JsonArray page = new JsonArray();
        for (Img image : page(found, number)) {
            page.add(image(image, me));
        }
        return new Reply(200, obj("success", true, "images", page));
    }

    private JsonObject inspiration(Insp inspiration, Account me) {
        JsonArray images = new JsonArray();
        for (int imageId : inspiration.images) {
            images.add(image(image(imageId), me));
        }
        return obj("id", inspiration.id, "cover_id", inspiration.cover, "inspiration_type_id", 1,
                "text", inspiration.text, "weather", image(inspiration.cover).weather,
                "thumb", imagePhoto(inspiration.cover), "images", images);
    }

    private JsonObject image(Img image, Account me) {
        return obj("id", image.id, "photo", imagePhoto(image.id), "style", image.style, "tags", image.tags,
                "weather", image.weather, "image_type_id", 1, "sponsor_id", 0,
                "favorited", me != null && me.favouriteImages.contains(image.id));
    }

    private JsonObject imagePhoto(int imageId) {
        return photo("/photos/images/" + imageId + ".png", "/photos/images/" + imageId + "_thumb.png");
    }

    private Img image(int id) {
        for (Img image : catalogue.images) {
            if (image.id == id) {
                return image;
            }
        }
        return null;
    }

    private Insp inspiration(int id) {
        for (Insp inspiration : catalogue.inspirations) {
            if (inspiration.id == id) {
                return inspiration;
            }
        }
        return null;
    }

    // ---- evaluations

    private Reply postEvaluation(Account me, Map<String, Multipart> parts) throws IOException {
        if (me == null) {
            return evaluationError(401, "Faça login", "Entre na sua conta para avaliar o seu look.");
        }
        if (parts == null || parts.get("photo") == null) {
            return evaluationError(422, "Falta a foto", "Envie a foto do look para avaliarmos.");
        }
        int weather = parts.containsKey("weather") ? parseOr(parts.get("weather").text(), 0) : 0;
        int occasion = parts.containsKey("occasion_id") ? parseOr(parts.get("occasion_id").text(), 0) : 0;
        String composition = parts.containsKey("composition") ? parts.get("composition").text().trim() : "";
        if (weather < 1 || weather > 5) {
            return evaluationError(422, "Falta o clima", "Escolha o clima para o look.");
        }
        if (occasion < 1 || occasion > 8) {
            return evaluationError(422, "Falta a ocasião", "Escolha a ocasião do look.");
        }
        if (composition.isEmpty()) {
            return evaluationError(422, "Faltam as peças", "Escolha as peças de roupa do look.");
        }

        List<String> clothes = Arrays.asList(composition.split("\\s*,\\s*"));
        List<String> remarks = new ArrayList<>();
        for (String piece : clothes) {
            if (weather >= 4 && WARM.contains(piece)) {
                remarks.add(piece + " esquenta demais para o clima " + WEATHER_NAMES[weather]);
            }
            if (weather <= 2 && LIGHT.contains(piece)) {
                remarks.add(piece + " é leve demais para o clima " + WEATHER_NAMES[weather]);
            }
            if (FORMAL_OCCASIONS.contains(occasion) && INFORMAL.contains(piece)) {
                remarks.add(piece + " é informal demais para a ocasião " + OCCASION_NAMES[occasion]);
            }
        }
        boolean bottom = false;
        for (String piece : clothes) {
            bottom |= BOTTOMS.contains(piece);
        }
        if (!bottom) {
            remarks.add("falta uma peça de baixo ou um vestido");
        }

        Eval evaluation = new Eval();
        evaluation.id = evaluations.size() + 1;
        evaluation.profileId = me.id;
        evaluation.weather = weather;
        evaluation.occasion = occasion;
        evaluation.composition = composition;
        evaluation.photo = store(parts.get("photo"));
        evaluation.grade = Math.max(1, 5 - remarks.size());
        evaluation.title = TITLES[evaluation.grade];
        evaluation.text = remarks.isEmpty()
                ? "As peças combinam com o clima " + WEATHER_NAMES[weather] + " e com a ocasião " + OCCASION_NAMES[occasion] + "."
                : "Atenção: " + String.join("; ", remarks) + ".";
        evaluation.similar = similar(weather, occasion, clothes);
        evaluation.response = gson.toJson(responseOf(evaluation));
        evaluations.add(evaluation);
        return new Reply(200, obj("success", true, "evaluation", evaluation(evaluation, me, true)));
    }

    /** Catalogue looks for the same weather (and occasion, when any), most shared pieces first, up to four. */
    private List<Integer> similar(int weather, int occasion, List<String> clothes) {
        List<Img> sameWeather = new ArrayList<>();
        List<Img> sameOccasion = new ArrayList<>();
        for (Img image : catalogue.images) {
            if (Math.round(image.weather) == weather) {
                sameWeather.add(image);
                if (image.occasions.contains(occasion)) {
                    sameOccasion.add(image);
                }
            }
        }
        List<Img> found = sameOccasion.isEmpty() ? sameWeather : sameOccasion;
        found.sort((a, b) -> shared(b, clothes) - shared(a, clothes));
        List<Integer> ids = new ArrayList<>();
        for (Img image : found.subList(0, Math.min(4, found.size()))) {
            ids.add(image.id);
        }
        return ids;
    }

    private static int shared(Img image, List<String> clothes) {
        int count = 0;
        for (String piece : image.tags.split(",")) {
            count += clothes.contains(piece) ? 1 : 0;
        }
        return count;
    }

    private JsonObject responseOf(Eval evaluation) {
        return obj("grade", evaluation.grade, "text", evaluation.text, "title", evaluation.title,
                "similar", evaluation.similar);
    }

    private JsonObject evaluation(Eval evaluation, Account me, boolean full) {
        JsonObject json = obj("id", evaluation.id, "profile_id", evaluation.profileId,
                "photo", photo(evaluation.photo, evaluation.photo), "occasion_id", evaluation.occasion,
                "weather", evaluation.weather, "composition", evaluation.composition,
                "response", evaluation.response, "favorited", me.favouriteEvaluations.contains(evaluation.id));
        if (full) {
            JsonArray similarImages = new JsonArray();
            for (int imageId : evaluation.similar) {
                similarImages.add(obj("id", imageId, "url", "/photos/images/" + imageId + ".png",
                        "favorited", me.favouriteImages.contains(imageId)));
            }
            json.add("json_response", responseOf(evaluation));
            json.add("similar_images", similarImages);
        }
        return json;
    }

    private Eval evaluation(int id) {
        for (Eval evaluation : evaluations) {
            if (evaluation.id == id) {
                return evaluation;
            }
        }
        return null;
    }

    private Reply evaluationError(int code, String title, String message) {
        return new Reply(code, obj("success", false, "error", obj("title", title, "message", message)));
    }

    // ---- weather service

    private Reply weather(String latitude, String longitude) {
        // Only lat and lon are read from the query, and any other parameter is ignored, whereas
        // the real weather service also takes an API key and options such as units.
        if (empty(latitude) || empty(longitude)) {
            return new Reply(400, obj("cod", "400", "message", "Nothing to geocode"));
        }
        double lat = Double.parseDouble(latitude);
        double lon = Double.parseDouble(longitude);
        // Unlike the real service, which reports the conditions measured at the coordinates, this
        // answers with the fixed temperature and condition of the nearest place in catalogue.json,
        // however far away that place is.
        Place nearest = null;
        double shortest = Double.MAX_VALUE;
        for (Place place : catalogue.places) {
            double distance = distance(lat, lon, place.lat, place.lon);
            if (distance < shortest) {
                shortest = distance;
                nearest = place;
            }
        }
        // Day or night by the solar time at the coordinates.
        double hour = ((System.currentTimeMillis() / 3600000.0 + lon / 15) % 24 + 24) % 24;
        // The day or night suffix comes from mean solar time at the longitude, with day from 6 to
        // 18, rather than from the place's actual sunrise and sunset. For example, lon -46.63
        // gives UTC minus about 3.1 hours.
        String icon = nearest.icon + (hour >= 6 && hour < 18 ? "d" : "n");
        JsonArray conditions = new JsonArray();
        conditions.add(obj("id", nearest.condition, "icon", icon));
        // The real answer has many more fields, among them coordinates, humidity, pressure, wind,
        // sunrise and sunset. This one has only the name, main.temp, a single weather entry and
        // cod.
        return new Reply(200, obj("name", nearest.name, "main", obj("temp", nearest.temp), "weather", conditions, "cod", 200));
    }

    /** Great-circle distance in kilometres. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- photos

    private String store(Multipart file) {
        String name = file.filename == null ? "" : file.filename.toLowerCase(Locale.ROOT);
        String path = "/uploads/" + (uploads.size() + 1) + (name.endsWith(".png") ? ".png" : ".jpg");
        uploads.put(path, file.data);
        return path;
    }

    /** Catalogue photos as solid-colour PNGs, uploads as sent (a plain grey PNG when they are no image). */
    private void servePhoto(HttpExchange exchange, String path) throws IOException {
        byte[] upload = uploads.get(path);
        Matcher matcher = CATALOGUE_PHOTO.matcher(path);
        Img image = matcher.matches() ? image(Integer.parseInt(matcher.group(1))) : null;
        if (upload != null && upload.length > 3 && (upload[0] & 0xff) == 0xff && (upload[1] & 0xff) == 0xd8) {
            send(exchange, 200, "image/jpeg", upload);
        } else if (upload != null && upload.length > 3 && upload[1] == 'P' && upload[2] == 'N' && upload[3] == 'G') {
            send(exchange, 200, "image/png", upload);
        } else if (upload != null) {
            send(exchange, 200, "image/png", png(Color.LIGHT_GRAY, 300, 400));
        } else if (image != null) {
            boolean thumb = matcher.group(2) != null;
            send(exchange, 200, "image/png", png(Color.decode(image.color), thumb ? 150 : 300, thumb ? 200 : 400));
        } else {
            send(exchange, 404, "application/json; charset=utf-8",
                    gson.toJson(obj("success", false, "error", "Foto não encontrada")).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] png(Color color, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- helpers

    private JsonObject photo(String url, String thumb) {
        return obj("url", url, "thumb", obj("url", thumb));
    }

    private JsonObject obj(Object... keysAndValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            json.add((String) keysAndValues[i], value instanceof JsonElement ? (JsonElement) value : gson.toJsonTree(value));
        }
        return json;
    }

    private static JsonArray messages(String message) {
        JsonArray messages = new JsonArray();
        messages.add(message);
        return messages;
    }

    private Reply unauthorized() {
        return new Reply(401, obj("success", false, "error", "Token inválido ou ausente"));
    }

    private Reply notFound() {
        return new Reply(404, obj("success", false, "error", "Não encontrado"));
    }

    private static <T> List<T> page(List<T> all, int number) {
        int from = number * PAGE_SIZE;
        return number < 0 || from >= all.size() ? new ArrayList<>()
                : all.subList(from, Math.min(from + PAGE_SIZE, all.size()));
    }

    private static int number(Map<String, String> query) {
        return query.containsKey("number") ? Integer.parseInt(query.get("number")) : 0;
    }

    private static int parseOr(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The JSON object sent, or an empty one for an empty body. */
    private static JsonObject json(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Lower case without accents, for searching. */
    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT).trim();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }
}
