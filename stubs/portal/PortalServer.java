package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the reader's content portal, its download host and its DRM ticket host, servers
 * that can't be had. It speaks the protocol as the app does: the request name in the "Action"
 * header (or the POST body's root element), parameters in the GET query or the POST
 * &lt;Request&gt; body; replies carry a "result-code" header and a gzip XML body, multipart
 * bodies where the app expects them, and files with byte ranges. Every answer is computed from
 * catalog.xml (beside this file) and the request; what accounts change is kept per account while
 * it runs. Sign-in takes the account it is sent; billing answers unpaid (2053) unless a test marks
 * the account paid or all it is asked for is free; the DRM ticket host always refuses; an unknown
 * request name answers 7071.
 * Families of requests are answered in Handlers.
 */
public final class PortalServer {

    /** One request as the stand-in received it. */
    public static final class Received {
        public final String name;
        public final String method;
        public final String path;
        public final Map<String, String> headers;
        public final Map<String, String> params;
        public final String body;
        final Element root;

        Received(String name, String method, String path, Map<String, String> headers,
                Map<String, String> params, String body, Element root) {
            this.name = name;
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.params = params;
            this.body = body;
            this.root = root;
        }

        /** A query parameter, or the text of the first body element of that name. */
        public String param(String key) {
            return params.get(key);
        }

        /** Texts of every body element of that name, in document order. */
        public List<String> all(String tag) {
            List<String> out = new ArrayList<String>();
            if (root != null) {
                NodeList list = root.getElementsByTagName(tag);
                for (int i = 0; i < list.getLength(); i++) {
                    out.add(list.item(i).getTextContent());
                }
            }
            return out;
        }

        public String header(String key) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(key)) {
                    return e.getValue();
                }
            }
            return null;
        }
    }

    private static HttpServer server;
    private static String host;
    static Catalog catalog;
    private static final List<Received> RECEIVED = Collections.synchronizedList(new ArrayList<Received>());
    static final Map<String, Account> ACCOUNTS = new HashMap<String, Account>();
    static final Map<String, String> TOKENS = new HashMap<String, String>();
    static String lastAccount;

    private PortalServer() {
    }

    /**
     * Starts the stand-in once on a free loopback port, points the app at it (system property
     * "portal.host", read by AppHelper.initConfig) and returns "127.0.0.1:port".
     */
    public static synchronized String start() {
        return start(0);
    }

    static synchronized String start(int port) {
        if (server == null) {
            try {
                catalog = Catalog.load(new File(System.getProperty("portal.catalog", "stubs/portal/catalog.xml")));
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                server.createContext("/", PortalServer::serve);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
                host = "127.0.0.1:" + server.getAddress().getPort();
            } catch (Exception e) {
                throw new IllegalStateException("portal stand-in did not start", e);
            }
        }
        System.setProperty("portal.host", host);
        return host;
    }

    /** "http://127.0.0.1:port", the base of file and image URLs. */
    public static String baseUrl() {
        return "http://" + host;
    }

    /** The requests received so far, oldest first. */
    public static List<Received> received() {
        synchronized (RECEIVED) {
            return new ArrayList<Received>(RECEIVED);
        }
    }

    /** The last request of that name, or null. */
    public static Received lastReceived(String name) {
        List<Received> all = received();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (name.equals(all.get(i).name)) {
                return all.get(i);
            }
        }
        return null;
    }

    /** Settings a test gave, over those of catalog.xml (the client update's version, say). */
    static final Map<String, String> SETTINGS = new java.util.concurrent.ConcurrentHashMap<String, String>();

    /** Sets a catalog setting until the next reset. */
    public static void setting(String key, String value) {
        SETTINGS.put(key, value);
    }

    /** Forgets the requests received, the settings given, the comments and every account's state. */
    public static synchronized void reset() {
        RECEIVED.clear();
        SETTINGS.clear();
        ReaderHandlers.COMMENTS.clear();
        synchronized (ACCOUNTS) {
            ACCOUNTS.clear();
            TOKENS.clear();
            lastAccount = null;
            ShopHandlers.questionAsked = null;
        }
    }

    /** The sign-in token the stand-in hands this account. */
    public static String tokenOf(String accountName) {
        return Account.get(accountName).token;
    }

    /** The account's session times out: its next request but a sign-in answers 2005. */
    public static void endSession(String accountName) {
        Account.get(accountName).sessionEnded = true;
    }

    /** The next request of that name answers this result code, once (a server fault); reset forgets it. */
    public static void failNext(String name, String code) {
        SETTINGS.put("fault:" + name, code);
    }

    /** Billing for this account answers paid from now on; only a test's own call sets it. */
    public static void markPaid(String accountName) {
        Account.get(accountName).paid = true;
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            byte[] raw = readAll(ex.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8);
            Map<String, String> headers = new LinkedHashMap<String, String>();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                headers.put(e.getKey(), e.getValue().get(0));
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String kv : query.split("&")) {
                    int eq = kv.indexOf('=');
                    if (eq > 0) {
                        params.put(kv.substring(0, eq), decode(kv.substring(eq + 1)));
                    }
                }
            }
            Element root = null;
            if (body.trim().startsWith("<")) {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                Document doc = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(raw));
                root = doc.getDocumentElement();
                collectLeaves(root, params);
            }
            String path = ex.getRequestURI().getPath();
            String name = headerOf(headers, "Action");
            if (name == null && root != null) {
                Element first = firstChild(root);
                String tag = first != null ? first.getTagName() : root.getTagName();
                name = Character.toLowerCase(tag.charAt(0)) + tag.substring(1).replaceAll("Req$", "");
            }
            if (name == null) {
                name = path;
            }
            Received req = new Received(name, ex.getRequestMethod(), path, headers, params, body, root);
            // the record keeps the parameters as received, whatever a handler fills in for itself
            RECEIVED.add(new Received(name, req.method, path, headers, new LinkedHashMap<String, String>(params), body, root));
            Reply reply;
            String fault = SETTINGS.remove("fault:" + name);
            if (fault != null) {
                reply = Reply.code(fault, "server fault");
            } else if (path.startsWith("/drmc/ticket")) {
                reply = Reply.status(403);
            } else if (path.startsWith("/file/") || path.startsWith("/img/") || path.startsWith("/plugin/")) {
                reply = Files.serve(path, headerOf(headers, "Range"));
            } else if (!"authenticate4".equals(name) && Account.of(req).sessionEnded) {
                reply = Reply.code("2005", "session timed out");
            } else {
                reply = Handlers.handle(req);
            }
            reply.send(ex);
        } catch (Exception e) {
            e.printStackTrace();
            Reply.status(500).send(ex);
        } finally {
            ex.close();
        }
    }

    private static String headerOf(Map<String, String> headers, String key) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key)) {
                return e.getValue();
            }
        }
        return null;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static Element firstChild(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static void collectLeaves(Element e, Map<String, String> params) {
        Element child = firstChild(e);
        if (child == null) {
            if (!params.containsKey(e.getTagName())) {
                params.put(e.getTagName(), e.getTextContent());
            }
            return;
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                collectLeaves((Element) n, params);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A reply: result code, headers and body. */
    static final class Reply {
        int status = 200;
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        byte[] body = new byte[0];

        static Reply status(int status) {
            Reply r = new Reply();
            r.status = status;
            return r;
        }

        /** A gzip XML reply under Response, with its result code. */
        static Reply xml(String code, String responseXml) {
            Reply r = new Reply();
            r.headers.put("result-code", code);
            r.headers.put("Content-Type", "application/xml");
            String doc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>" + responseXml + "</Response>";
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gz = new GZIPOutputStream(out);
                gz.write(doc.getBytes(StandardCharsets.UTF_8));
                gz.close();
                r.body = out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return r;
        }

        /** A reply with only a result code and, when set, its message. */
        static Reply code(String code, String message) {
            Reply r = new Reply();
            r.headers.put("result-code", code);
            if (message != null) {
                r.headers.put("x-result-msg", message);
            }
            return r;
        }

        /** A multipart reply, not gzipped: one part per content type and data pair. */
        static Reply multipart(String code, Object... typesAndData) {
            Reply r = new Reply();
            String boundary = "PortalPart";
            r.headers.put("result-code", code);
            r.headers.put("Content-Type", "multipart/mixed; boundary=" + boundary);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i + 1 < typesAndData.length; i += 2) {
                byte[] data = (byte[]) typesAndData[i + 1];
                String head = "--" + boundary + "\r\nContent-Type:" + typesAndData[i]
                        + "\r\nContent-Length:" + data.length + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.UTF_8), 0, head.length());
                out.write(data, 0, data.length);
                out.write('\r');
                out.write('\n');
            }
            byte[] end = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
            out.write(end, 0, end.length);
            r.body = out.toByteArray();
            return r;
        }

        Reply header(String key, String value) {
            headers.put(key, value);
            return this;
        }

        void send(HttpExchange ex) throws IOException {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                ex.getResponseHeaders().set(e.getKey(), e.getValue());
            }
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                OutputStream os = ex.getResponseBody();
                os.write(body);
                os.close();
            }
        }
    }

    /** Runs the stand-in in the foreground: java portal.PortalServer [port]. */
    public static void main(String[] args) throws Exception {
        String h = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("portal stand-in on " + h + " (run the app with -Dportal.host=" + h + ")");
        Thread.currentThread().join();
    }
}
