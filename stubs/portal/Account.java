package portal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** What one account of the portal stand-in changes while it runs. */
final class Account {
    final String name;
    final String token;
    String password;
    String question;
    String answer;
    String payMsisdn;
    /** Set only by a test's own PortalServer.markPaid call. */
    boolean paid;
    /** Set only by a test's own PortalServer.endSession call; a sign-in clears it. */
    boolean sessionEnded;
    final Set<String> owned = new LinkedHashSet<String>();
    final Set<String> favorites = new LinkedHashSet<String>();
    final List<Map<String, String>> bookmarks = new ArrayList<Map<String, String>>();
    final List<Map<String, String>> notes = new ArrayList<Map<String, String>>();
    /** content id to count */
    final Map<String, Integer> cart = new LinkedHashMap<String, Integer>();
    final List<Map<String, String>> addresses = new ArrayList<Map<String, String>>();
    final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
    final Map<String, String> info = new LinkedHashMap<String, String>();
    int nextId = 1;

    private Account(String name) {
        this.name = name;
        this.token = "T" + Integer.toHexString(name.hashCode()) + System.nanoTime() % 100000;
    }

    /** The account of that name, made on first use. */
    static Account get(String name) {
        synchronized (PortalServer.ACCOUNTS) {
            Account a = PortalServer.ACCOUNTS.get(name);
            if (a == null) {
                a = new Account(name);
                PortalServer.ACCOUNTS.put(name, a);
                PortalServer.TOKENS.put(a.token, name);
            }
            return a;
        }
    }

    /**
     * The account a request comes from: its tokenId header, its x-obletec-msisdn header, else the
     * account that signed in last (a guest when none has).
     */
    static Account of(PortalServer.Received req) {
        synchronized (PortalServer.ACCOUNTS) {
            String token = req.header("tokenId");
            if (token != null && PortalServer.TOKENS.containsKey(token)) {
                return get(PortalServer.TOKENS.get(token));
            }
            String msisdn = req.header("x-obletec-msisdn");
            if (msisdn != null && msisdn.length() > 0) {
                return get(msisdn);
            }
            return get(PortalServer.lastAccount != null ? PortalServer.lastAccount : "guest");
        }
    }

    /** The account's user info: its name and number, then what modifyUserInfo stored. */
    Map<String, String> userInfo() {
        Map<String, String> out = new LinkedHashMap<String, String>();
        out.put("msisdn", name);
        out.put("nickName", name);
        out.putAll(info);
        return out;
    }

    String newId() {
        return String.valueOf(nextId++);
    }
}
