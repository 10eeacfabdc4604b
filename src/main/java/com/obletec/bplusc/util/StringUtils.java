package com.obletec.bplusc.util;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.Queue;

/** String tests, number parsing and escaping used across the app. */
public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNullOrEmpty(String s) {
		return isEmpty(s) || "null".equals(s);
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Parses an int; null or non-numeric text gives def. */
	public static int toInt(String s, int def) {
		if (s == null) {
			return def;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static int toInt(String s) {
		return toInt(s, -1);
	}

	public static int parseInt(String s, int def) {
		return toInt(s, def);
	}

	public static int parseInt(String s) {
		return toInt(s, 0);
	}

	public static int parseIntOrDefault(String s, int def) {
		return toInt(s, def);
	}

	public static int toIntOrDefault(String s, int def) {
		return toInt(s, def);
	}

	/** Result, status, service codes and content types: -1 when the text is not a number. */
	public static int parseResultCode(String s) {
		return toInt(s, -1);
	}

	public static int parseStatusCode(String s) {
		return toInt(s, -1);
	}

	public static int toStatusCode(String s) {
		return toInt(s, -1);
	}

	public static int getServiceCode(String s) {
		return toInt(s, -1);
	}

	public static int getType(String s) {
		return toInt(s, -1);
	}

	public static long toLong(String s) {
		if (s == null) {
			return 0;
		}
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static double toDouble(String s, double def) {
		if (s == null) {
			return def;
		}
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static double parseDoubleOrDefault(String s, double def) {
		return toDouble(s, def);
	}

	public static double parseDouble(String s, double def) {
		return toDouble(s, def);
	}

	/** "true" or "1" (any case) is true. */
	public static boolean toBoolean(String s) {
		return s != null && ("true".equalsIgnoreCase(s.trim()) || "1".equals(s.trim()));
	}

	/** A flag sent as "1"/"0" (or true/false) as an int. */
	public static int parseFlag(String s) {
		if (s != null && "true".equalsIgnoreCase(s.trim())) {
			return 1;
		}
		return toInt(s, 0);
	}

	/** A price in fen shown in yuan with two decimals. */
	public static String formatPrice(String fen) {
		return new DecimalFormat("0.00").format(toDouble(fen, 0) / 100);
	}

	/** Keeps the digits only (phone numbers, verify codes). */
	public static String normalizeNumber(String s) {
		return s == null ? null : s.replaceAll("[^0-9]", "");
	}

	public static String trimText(String s) {
		return s == null ? null : s.trim();
	}

	/** Drops markup tags and line breaks from a label. */
	public static String filterText(String s) {
		return s == null ? null : s.replaceAll("<[^>]*>", "").replaceAll("[\\r\\n\\t]", "");
	}

	/** Collapses runs of blanks into one and trims. */
	public static String formatText(String s) {
		return s == null ? null : s.replaceAll("[ \\u3000]+", " ").trim();
	}

    /**
     * Removes the last bracket group and everything after it, scanning from the end. Only ')' is
     * queued, so the queue works as a depth counter. Example: "A (b (c))" reversed is "))c( b( A";
     * depth reaches 2, and the second '(' at index 6 brings it to 0, giving "A " with the trailing
     * space kept. title must not be null.
     */
    public static String stripParentheses(String title) {
        Queue<Character> queue = new LinkedList<Character>();
        String reversed = new StringBuilder(title).reverse().toString();
        int index = 0;
        // scan from the end for the '(' that closes the last bracket group
        while (true) {
            // No balancing '(' was found, so index is reset to 0 and the title is returned
            // unchanged.
            if (index >= reversed.length()) {
                index = 0;
                break;
            }
            char c = reversed.charAt(index);
            if (c == ')') {
                queue.offer(c);
            } else if (c == '(') {
                // A '(' seen before any ')' leaves the queue empty and stops the scan there, so "A
                // (b" gives "A ".
                queue.poll();
                if (queue.isEmpty()) {
                    break;
                }
            }
            index++;
        }
        // Index 0 means no cut. A title ending in '(' also stops at index 0 and comes back whole.
        return index != 0 ? new StringBuilder(reversed.substring(index + 1)).reverse().toString() : title;
    }

	public static String escapeXml(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	public static String escape(String s) {
		return escapeXml(s);
	}

	public static String encodeForXml(String s) {
		return escapeXml(s);
	}

	/** Escapes c for SQL: a quote is doubled, a LIKE wildcard gets the escape character '\n'. */
	public static String escape(String s, char c) {
		if (s == null) {
			return null;
		}
		return c == '\'' ? s.replace("'", "''") : s.replace(String.valueOf(c), "\n" + c);
	}

	public static String escapeChar(String s, char c) {
		return escape(s, c);
	}

	/** URL-encodes s as UTF-8; null stays null. */
	public static String encode(String s) {
		if (s == null) {
			return null;
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return s;
		}
	}

	public static String encodeString(String s) {
		return encode(s);
	}

	public static boolean isHttpUrl(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	public static boolean isUrl(String url) {
		return isHttpUrl(url);
	}

	/** A page or CGI request (not an image, style or script): its load ends the loading state. */
	public static boolean isLoadCGI(String url) {
		if (!isHttpUrl(url)) {
			return false;
		}
		String path = url.split("[?#]")[0].toLowerCase();
		return path.endsWith(".jsp") || path.endsWith(".do") || path.endsWith(".php")
				|| path.endsWith(".htm") || path.endsWith(".html") || path.endsWith("/");
	}

	public static boolean isLoadCompleteUrl(String url) {
		return isLoadCGI(url);
	}

	public static boolean isLoadFinishedResource(String url) {
		return isLoadCGI(url);
	}

	public static boolean isFinishUrl(String url) {
		return isLoadCGI(url);
	}
}
