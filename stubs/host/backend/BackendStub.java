// Stand-in for the app's backend (https://backend.example/api/), which can't be had here: a small
// working replacement that keeps accounts in memory and serves content lists from a JSON file.
package backend;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendStub extends Dispatcher {
    private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

    /** Email (lower case) to the text of the last mail sent there, which holds the password. */
    public final Map<String, String> mailbox = Collections.synchronizedMap(new HashMap<>());

    private final JSONObject content;
    private final SecureRandom random = new SecureRandom();
    /** Email (lower case) to account. */
    private final Map<String, Account> accounts = new HashMap<>();
    /** Token to email (lower case). */
    private final Map<String, String> tokens = new HashMap<>();

    private static final class Account {
        String name, lastName, email, zipcode, password;
        boolean member;
    }

    public BackendStub(JSONObject content) {
        this.content = content;
    }

    public static BackendStub fromFile(String path) throws IOException, JSONException {
        byte[] bytes = Files.readAllBytes(Paths.get(path));
        return new BackendStub(new JSONObject(new String(bytes, StandardCharsets.UTF_8)));
    }

    public static void main(String[] args) throws IOException, JSONException {
        String file = args.length > 0 ? args[0] : "stubs/content.json";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        MockWebServer server = new MockWebServer();
        server.setDispatcher(fromFile(file));
        server.start(InetAddress.getByName("127.0.0.1"), port);
        // The server's threads keep the process running until it is stopped.
        System.out.println("http://127.0.0.1:" + server.getPort() + "/api/");
    }

    /** The password from the latest mail to this email, or null when none was sent. */
    public synchronized String lastPassword(String email) {
        String mail = this.mailbox.get(email.toLowerCase(Locale.ROOT));
        return mail == null ? null : mail.substring(mail.lastIndexOf(' ') + 1);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        // The app appends tz and app query parameters, which are ignored.
        String path = request.getPath() == null ? "" : request.getPath().split("\\?", 2)[0];
        String endpoint = path.startsWith("/api/") ? path.substring("/api/".length()) : "";
        try {
            switch (request.getMethod() + " " + endpoint) {
                case "POST signUp":
                    return signUp(body(request));
                case "POST login":
                    return login(body(request));
                case "POST resetToken":
                    return resetToken(body(request));
                case "DELETE deleteAccount":
                    return deleteAccount(loggedIn(request));
                case "GET events":
                case "GET news":
                case "GET videos":
                    return json(200, ok().put(endpoint, list(endpoint)));
                case "GET announcements":
                    return announcements(loggedIn(request));
                case "GET ARInfo":
                    return arInfo();
                default:
                    return json(404, new JSONObject().put("error", 404).put("message", "Not found"));
            }
        } catch (JSONException e) {
            // Built by hand, as putting into a JSONObject could throw again.
            return new MockResponse()
                    .setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody("{\"error\":1,\"message\":" + JSONObject.quote("Bad request: " + e.getMessage()) + "}");
        }
    }

    private MockResponse signUp(JSONObject body) throws JSONException {
        Account account = new Account();
        account.name = body.optString("name", "").trim();
        account.email = body.optString("email", "").trim();
        if (account.name.isEmpty() || !account.email.contains("@")) {
            return reply(1, "Please give your name and a valid email");
        }
        String key = account.email.toLowerCase(Locale.ROOT);
        if (this.accounts.containsKey(key)) {
            return reply(2, "An account with this email already exists");
        }
        account.lastName = body.optString("last_name", "");
        account.zipcode = body.optString("zipcode", "");
        account.member = body.optBoolean("member", false);
        this.accounts.put(key, account);
        mailPassword(account);
        return reply(0, "Your account was created. Your password was sent to " + account.email + ".");
    }

    private MockResponse login(JSONObject body) throws JSONException {
        Account account = this.accounts.get(body.optString("email", "").trim().toLowerCase(Locale.ROOT));
        if (account == null || !account.password.equals(body.optString("password", ""))) {
            return reply(1, "Wrong email or password");
        }
        String token = randomString(32);
        this.tokens.put(token, account.email.toLowerCase(Locale.ROOT));
        return json(200, ok().put("auth_token", token).put("email", account.email).put("member", account.member));
    }

    private MockResponse resetToken(JSONObject body) throws JSONException {
        Account account = this.accounts.get(body.optString("email", "").trim().toLowerCase(Locale.ROOT));
        if (account == null) {
            return reply(1, "No account with this email");
        }
        mailPassword(account);
        return reply(0, "A new password was sent to " + account.email + ".");
    }

    private MockResponse deleteAccount(Account account) throws JSONException {
        if (account == null) {
            return reply(1, "Not logged in");
        }
        String key = account.email.toLowerCase(Locale.ROOT);
        this.accounts.remove(key);
        this.tokens.values().removeIf(key::equals);
        return reply(0, "Your account was deleted.");
    }

    private MockResponse announcements(Account account) throws JSONException {
        if (account == null || !account.member) {
            return reply(1, "Members only");
        }
        return json(200, ok().put("announcements", list("announcements")));
    }

    private MockResponse arInfo() throws JSONException {
        JSONObject answer = ok();
        JSONObject info = this.content.optJSONObject("ARInfo");
        Iterator<String> keys = info == null ? Collections.<String>emptyIterator() : info.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            answer.put(key, info.get(key));
        }
        return json(200, answer);
    }

    /** The account of the request's bearer token, or null when it has none or an unknown one. */
    private Account loggedIn(RecordedRequest request) {
        String header = request.getHeader("Authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        String email = this.tokens.get(header.substring("Bearer ".length()).trim());
        return email == null ? null : this.accounts.get(email);
    }

    /** Makes a new password and "mails" it: kept in the mailbox and printed. */
    private void mailPassword(Account account) {
        account.password = randomString(10);
        String mail = "your password is " + account.password;
        this.mailbox.put(account.email.toLowerCase(Locale.ROOT), mail);
        System.out.println("mail to " + account.email + ": " + mail);
    }

    private String randomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(this.random.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

    private JSONArray list(String name) {
        JSONArray array = this.content.optJSONArray(name);
        return array == null ? new JSONArray() : array;
    }

    private static JSONObject body(RecordedRequest request) throws JSONException {
        String text = request.getBody().readUtf8();
        return text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("error", 0);
    }

    private static MockResponse reply(int code, String message) throws JSONException {
        return json(200, new JSONObject().put("error", code).put("message", message));
    }

    private static MockResponse json(int status, JSONObject body) {
        return new MockResponse()
                .setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }
}
