/*
 * Stand-in for the company's SOAP web service, written for this project so the app can run without it.
 * It answers the app's SOAP 1.1 calls from plain text files in a data folder (see stubs/soap-service/sample-data).
 * Start (JDK 17, no libraries; use a copy of the data folder, since clients.tsv is written back):
 *   javac -d /tmp/soap stubs/soap-service/java/com/welrera/stub/SoapService.java
 *   cp -r stubs/soap-service/sample-data /tmp/soap-data
 *   java -cp /tmp/soap com.welrera.stub.SoapService 8095 /tmp/soap-data
 */
package com.welrera.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SoapService {
    private static final String NS = "http://tempuri.org/";
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String[] CLIENT_COLUMNS =
            {"ClientId", "Name", "MobileNo", "Email", "City", "Password", "Otp", "Mac", "ExpiryDate"};
    private static final String PASSWORD_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The trial a new registration gets; no setting changes it. */
    private static final int TRIAL_DAYS = 7;

    private final HttpServer server;
    private final ExecutorService pool;
    private final Path dataDir;
    private final Map<String, String> servedAsk = new HashMap<>();

    private SoapService(HttpServer server, ExecutorService pool, Path dataDir) {
        this.server = server;
        this.pool = pool;
        this.dataDir = dataDir;
    }

    public static SoapService start(int port, Path dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4);
        SoapService service = new SoapService(server, pool, dataDir);
        server.createContext("/", service::handle);
        server.setExecutor(pool);
        server.start();
        return service;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/Service.asmx";
    }

    public void stop() {
        server.stop(0);
        pool.shutdown();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java com.welrera.stub.SoapService <port> <dataDir>");
            System.exit(2);
        }
        SoapService service = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("SOAP stub serving " + Path.of(args[1]).toAbsolutePath() + " at " + service.url());
    }

    /** A SOAP fault the caller caused (soap:Client). */
    private static class Fault extends Exception {
        Fault(String why) {
            super(why);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try (InputStream in = ex.getRequestBody()) {
            if (!"POST".equals(ex.getRequestMethod())) throw new Fault("Only POST is supported");
            // The SOAPAction HTTP header is never read or checked in this stub. The method is
            // taken only from the first element inside soap:Body, so a request whose SOAPAction is
            // missing or names another method is still answered. The SOAP 1.1 HTTP binding, by
            // contrast, requires clients to send that header with every request.
            Element call = readCall(in);
            Map<String, String> params = new HashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) params.put(n.getLocalName(), n.getTextContent().trim());
            }
            String m = call.getLocalName();
            String result = dispatch(m, params);
            body = envelope("<" + m + "Response xmlns=\"" + NS + "\"><" + m + "Result>" + result
                    + "</" + m + "Result></" + m + "Response>");
        } catch (Fault e) {
            status = 500;
            body = fault("soap:Client", e.getMessage());
        } catch (Exception e) {
            status = 500;
            body = fault("soap:Server", e.toString());
            e.printStackTrace();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Element readCall(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc;
        try {
            doc = f.newDocumentBuilder().parse(in);
        } catch (SAXException e) {
            throw new Fault("Malformed request: " + e.getMessage());
        }
        Node body = doc.getElementsByTagNameNS(SOAP_NS, "Body").item(0);
        for (Node n = body == null ? null : body.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        throw new Fault("No method element in the SOAP body");
    }

    private String dispatch(String method, Map<String, String> p) throws Exception {
        switch (method) {
            case "GetGoldRates": return table(readTable("gold_rates.tsv"), "DocumentElement");
            case "GetForexRates": return table(readTable("forex_rates.tsv"), "DocumentElement");
            case "GetDataRtgs": return table(rtgs(), "NewDataSet");
            case "GetLiveRates": return table(readTable("live_rates.tsv"), "NewDataSet");
            case "NewsDetail": return table(readTable("news.tsv"), "NewDataSet");
            case "MessageDetail": return table(readTable("messages.tsv"), "NewDataSet");
            case "TipsDetail": return table(readTable("tips.tsv"), "NewDataSet");
            case "TechnicalDetail": return table(readTable("technicals.tsv"), "NewDataSet");
            case "GetContactDetails": return table(readTable("contact.tsv"), "NewDataSet");
            case "GetVersionCode": return esc(readText("version.txt").trim());
            case "ClientRegistrationDetails": return esc(register(p));
            case "CheckClientOTP": return esc(checkOtp(arg(p, "Mobile"), arg(p, "Otp")));
            case "ResendOTP": return esc(resendOtp(arg(p, "MobileNo")));
            case "CheckLoginDetailNew": return esc(login(arg(p, "Mobile"), arg(p, "Password")));
            case "ForgottPassword": return esc(forgotPassword(arg(p, "Email")));
            default: throw new Fault("Unknown method: " + method);
        }
    }

    private static String arg(Map<String, String> p, String name) {
        return p.getOrDefault(name, "");
    }

    // ---- data files ----

    private String readText(String file) throws IOException {
        Path f = dataDir.resolve(file);
        return Files.exists(f) ? Files.readString(f, StandardCharsets.UTF_8) : "";
    }

    private List<Map<String, String>> readTable(String file) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        String[] cols = null;
        for (String line : readText(file).split("\r?\n")) {
            if (line.isBlank()) continue;
            String[] v = line.split("\t", -1);
            if (cols == null) {
                cols = v;
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < cols.length; i++) row.put(cols[i].trim(), i < v.length ? v[i] : "");
            rows.add(row);
        }
        return rows;
    }

    private synchronized List<Map<String, String>> rtgs() throws IOException {
        List<Map<String, String>> rows = readTable("rtgs_rates.tsv");
        for (Map<String, String> row : rows) {
            String ask = col(row, "Ask"), before = servedAsk.put(col(row, "ProductId"), ask);
            int cmp = 0;
            try {
                if (before != null) cmp = new BigDecimal(ask).compareTo(new BigDecimal(before));
            } catch (NumberFormatException e) {
                cmp = 0; // not numbers: treated as unchanged
            }
            row.put("RateStatus", cmp > 0 ? "up" : cmp < 0 ? "down" : "eq");
        }
        return rows;
    }

    private List<Map<String, String>> readClients() throws IOException {
        if (!Files.exists(dataDir.resolve("clients.tsv"))) writeClients(new ArrayList<>());
        return readTable("clients.tsv");
    }

    private void writeClients(List<Map<String, String>> clients) throws IOException {
        StringBuilder sb = new StringBuilder(String.join("\t", CLIENT_COLUMNS)).append('\n');
        for (Map<String, String> c : clients) {
            for (int i = 0; i < CLIENT_COLUMNS.length; i++) {
                if (i > 0) sb.append('\t');
                sb.append(c.getOrDefault(CLIENT_COLUMNS[i], "").replaceAll("[\t\r\n]", " "));
            }
            sb.append('\n');
        }
        Path tmp = dataDir.resolve("clients.tsv.tmp");
        Files.writeString(tmp, sb.toString(), StandardCharsets.UTF_8);
        Files.move(tmp, dataDir.resolve("clients.tsv"), StandardCopyOption.REPLACE_EXISTING);
    }

    private static Map<String, String> find(List<Map<String, String>> clients, String column, String value) {
        for (Map<String, String> c : clients) {
            if (col(c, column).equals(value)) return c;
        }
        return null;
    }

    private static String col(Map<String, String> row, String column) {
        return row.getOrDefault(column, "").trim();
    }

    // ---- client methods ----

    private synchronized String register(Map<String, String> p) throws IOException {
        List<Map<String, String>> clients = readClients();
        String mobile = arg(p, "MobileNo");
        if (find(clients, "MobileNo", mobile) != null) return "notok~Mobile number already registered";
        int id = 0;
        for (Map<String, String> c : clients) {
            if (col(c, "ClientId").matches("\\d{1,9}")) id = Math.max(id, Integer.parseInt(col(c, "ClientId")));
        }
        Map<String, String> c = new LinkedHashMap<>();
        c.put("ClientId", String.valueOf(id + 1));
        c.put("Name", arg(p, "Name"));
        c.put("MobileNo", mobile);
        c.put("Email", arg(p, "Email"));
        c.put("City", arg(p, "City"));
        c.put("Password", "");
        c.put("Otp", newOtp(mobile));
        c.put("Mac", arg(p, "Mac"));
        c.put("ExpiryDate", LocalDate.now().plusDays(TRIAL_DAYS).toString());
        clients.add(c);
        writeClients(clients);
        return "ok~OTP has been sent to " + mobile + "~" + c.get("ClientId") + "~" + c.get("Otp");
    }

    private synchronized String checkOtp(String mobile, String otp) throws IOException {
        List<Map<String, String>> clients = readClients();
        Map<String, String> c = find(clients, "MobileNo", mobile);
        if (c == null || otp.isEmpty() || !otp.equals(col(c, "Otp"))) return "false~Invalid OTP";
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 6; i++) password.append(PASSWORD_CHARS.charAt(RANDOM.nextInt(PASSWORD_CHARS.length())));
        c.put("Password", password.toString());
        c.put("Otp", "");
        writeClients(clients);
        System.out.println("Password for " + mobile + ": " + password);
        return "true~OTP verified~" + password;
    }

    private synchronized String resendOtp(String mobile) throws IOException {
        List<Map<String, String>> clients = readClients();
        Map<String, String> c = find(clients, "MobileNo", mobile);
        if (c == null) return "notok~Mobile number not registered";
        c.put("Otp", newOtp(mobile));
        writeClients(clients);
        return "ok~OTP has been resent to " + mobile;
    }

    private synchronized String login(String mobile, String password) throws IOException {
        Map<String, String> c = find(readClients(), "MobileNo", mobile);
        if (c == null || password.isEmpty() || !password.equals(col(c, "Password"))) {
            return "false~Invalid mobile number or password";
        }
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(col(c, "ExpiryDate")));
        if (days < 0) return "false~Your account has expired";
        String message = "Your account expires in " + days + (days == 1 ? " day" : " days");
        return "true~" + col(c, "ClientId") + "~" + days + "~" + message;
    }

    private synchronized String forgotPassword(String email) throws IOException {
        if (email.isEmpty()) return "Email id not registered";
        for (Map<String, String> c : readClients()) {
            if (col(c, "Email").equalsIgnoreCase(email)) {
                System.out.println("Password for " + email + " (" + col(c, "MobileNo") + "): " + col(c, "Password"));
                return "ok~Password has been sent to your email id";
            }
        }
        return "Email id not registered";
    }

    private static String newOtp(String mobile) {
        String otp = String.format("%04d", RANDOM.nextInt(10000));
        System.out.println("OTP for " + mobile + ": " + otp);
        return otp;
    }

    // ---- XML ----

    private static String table(List<Map<String, String>> rows, String container) {
        if (rows.isEmpty()) return "";
        StringBuilder sb = new StringBuilder("<").append(container).append('>');
        for (Map<String, String> row : rows) {
            sb.append("<Table>");
            row.forEach((k, v) -> sb.append('<').append(k).append('>').append(esc(v)).append("</").append(k).append('>'));
            sb.append("</Table>");
        }
        return sb.append("</").append(container).append('>').toString();
    }

    private static String envelope(String content) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
                + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body>" + content + "</soap:Body></soap:Envelope>";
    }

    private static String fault(String code, String why) {
        return envelope("<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + esc(why)
                + "</faultstring></soap:Fault>");
    }

    private static String esc(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }
}
