// Stand-in for the app's web server (the PHP scripts under /Project/SkypeLanguagePractice/): an
// HTTP server on loopback over an in-memory H2 database holding the table skypelangpractice.
// jsongetdata.php runs the SQL posted as the form field "url" and answers its rows as a JSON array;
// register.php inserts the posted person. The app's URLs stay as they are: useAsProxy() points the
// JVM's HTTP proxy at this server.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.Map;

public class PracticeServer {
    static final String PATH = "/Project/SkypeLanguagePractice/";
    static final String[] COLUMNS = {"skypeID", "age", "gender", "country", "motherlanguage", "pLanguage", "pLangLevel", "goal"};
    private static int databases;

    public final Connection db;
    private final HttpServer http;

    /** Starts the server on a free loopback port with a new table loaded from people.csv. */
    public PracticeServer() throws Exception {
        db = DriverManager.getConnection("jdbc:h2:mem:skype" + (++databases)
                + ";DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
        db.createStatement().execute("CREATE TABLE skypelangpractice(skypeID VARCHAR(100), age INT,"
                + " gender VARCHAR(20), country VARCHAR(100), motherlanguage VARCHAR(100),"
                + " pLanguage VARCHAR(100), pLangLevel VARCHAR(50), goal VARCHAR(100));"
                + " INSERT INTO skypelangpractice SELECT * FROM CSVREAD('stubs/server/people.csv')");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext(PATH + "jsongetdata.php", ex -> {
            try (ResultSet rs = db.createStatement().executeQuery(form(ex).get("url"))) {
                ResultSetMetaData columns = rs.getMetaData();
                JSONArray rows = new JSONArray();
                while (rs.next()) {
                    JSONObject row = new JSONObject();
                    for (int i = 1; i <= columns.getColumnCount(); i++) {
                        row.put(columns.getColumnLabel(i), rs.getString(i));
                    }
                    rows.put(row);
                }
                answer(ex, 200, rows.toString());
            } catch (Exception e) {
                answer(ex, 500, e.getMessage());
            }
        });
        http.createContext(PATH + "register.php", ex -> {
            Map<String, String> person = form(ex);
            try (PreparedStatement insert = db.prepareStatement("INSERT INTO skypelangpractice("
                    + String.join(", ", COLUMNS) + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)")) {
                for (int i = 0; i < COLUMNS.length; i++) {
                    insert.setString(i + 1, person.get(COLUMNS[i]));
                }
                insert.executeUpdate();
                answer(ex, 200, "ok");
            } catch (Exception e) {
                answer(ex, 500, e.getMessage());
            }
        });
        http.start();
    }

    /** Sends the JVM's plain HTTP through this server, so that the app's own URLs reach it. */
    public PracticeServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        return this;
    }

    public void stop() throws Exception {
        http.stop(0);
        db.close();
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static void answer(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
