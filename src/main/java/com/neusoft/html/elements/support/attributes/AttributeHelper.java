/*
 * Turns CSS-style text into rendering values. parseStyle splits an inline style into a lowercase
 * property-to-value map, and the other parsers convert single values into colors, flags,
 * PositionType constants, margins and em sizes. Every parser reads lookup tables that the static
 * initializer fills once and that nothing here changes afterwards. Only the em unit is recognised
 * for lengths, so sizes in other units are dropped or fall back to defaults. Most parsers return a
 * default on null or unknown input, but the RGB parsers and parseRelativeSize throw instead.
 */
package com.neusoft.html.elements.support.attributes;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 *   * CSS2 attributes class supporting the css-style attribute
 *  
 */
public class AttributeHelper {

	/**
	 * Holds the accepted length units, matched against the last two characters of a value; only
	 * key presence matters, since the value is null.
	 */
	private static Map UNITS_MAP = new HashMap();

	/**
	 * Color names are keyed in lowercase because stringToColor lowercases its input before the
	 * lookup.
	 */
	private static Map COLOR_MAP = new HashMap();

	private static Map FONTSTYLE_MAP = new HashMap();

	private static Map UNDERLINE_MAP = new HashMap();

	private static Map FONT_WEIGHT = new HashMap();

	private static Map POSITIONTYPE_MAP = new HashMap();

	/**
	 * Holds the same block placements as POSITIONTYPE_MAP but none of the inline or float ones, so
	 * parseImageType can only yield a block placement.
	 */
	private static Map IMAGE_TYPE_MAP = new HashMap();

	/**
	 * Maps "left" onto NORMAL, which is also the fallback in parseTextAlign.
	 */
	private static Map TEXTALIGN_MAP = new HashMap();

	private AttributeHelper() {

	}

	static {
		UNITS_MAP.put("em", null);

		COLOR_MAP.put("black", Color.BLACK);
		COLOR_MAP.put("blue", Color.BLUE);
		COLOR_MAP.put("gray", Color.GRAY);
		COLOR_MAP.put("green", Color.GREEN);
		COLOR_MAP.put("purple", Color.rgb(128, 0, 128));
		COLOR_MAP.put("red", Color.RED);
		COLOR_MAP.put("white", Color.WHITE);
		COLOR_MAP.put("yellow", Color.YELLOW);
		COLOR_MAP.put("transparent", Color.argb(0, 0, 0, 0));

		FONTSTYLE_MAP.put("normal", false);
		FONTSTYLE_MAP.put("italic", true);

		FONT_WEIGHT.put("bold", true);
		FONTSTYLE_MAP.put("normal", false);

		UNDERLINE_MAP.put("normal", false);
		UNDERLINE_MAP.put("underline", true);

		POSITIONTYPE_MAP.put("blockleft", PositionType.BLOCK_LEFT);
		POSITIONTYPE_MAP.put("blockright", PositionType.BLOCK_RIGHT);
		POSITIONTYPE_MAP.put("blockcenter", PositionType.BLOCK_CENTER);
		POSITIONTYPE_MAP.put("inline", PositionType.INLINE);
		POSITIONTYPE_MAP.put("floatleft", PositionType.FLOAT_LEFT);
		POSITIONTYPE_MAP.put("floatright", PositionType.FLOAT_RIGHT);

		IMAGE_TYPE_MAP.put("blockleft", PositionType.BLOCK_LEFT);
		IMAGE_TYPE_MAP.put("blockright", PositionType.BLOCK_RIGHT);
		IMAGE_TYPE_MAP.put("blockcenter", PositionType.BLOCK_CENTER);
		
		TEXTALIGN_MAP.put("left", PositionType.NORMAL);
		TEXTALIGN_MAP.put("center", PositionType.CENTER);
		TEXTALIGN_MAP.put("right", PositionType.RIGHT);

	}

	/**
	 * Passes on the text between the first '(' and the first ')', so "rgb(255, 0, 0)" hands "255,
	 * 0, 0" to the component parser.
	 */
	public static int parseAsRGB(String colorString) {
		// Find opening and closing parenthesis.
		int openParIndex = colorString.indexOf('(');
		int closeParIndex = colorString.indexOf(')');
		if (openParIndex == -1 || closeParIndex == -1) {
			throw new IllegalArgumentException("Unknown color");
		}
		return parseCommaSeparatedString(colorString.substring(openParIndex + 1,
				closeParIndex));
	}

	/**
	 * Reads up to three comma-separated components as fractions of 1 and scales each to 0..255;
	 * missing components count as 0 and extra ones are ignored. For example, "255, 0, 50%" gives
	 * 1.0, 0 and 0.5, and truncation then yields Color.rgb(255, 0, 127).
	 */
	public static int parseCommaSeparatedString(String commaSeparated) {
		// Process RGB content.
		float red, green, blue;
		red = green = blue = 0;
		StringTokenizer stok = new StringTokenizer(commaSeparated, ",");
		try {
			red = stok.hasMoreTokens() ? parseFloatOrPercent(stok.nextToken()
					.trim()) : 0.0f;
			green = stok.hasMoreTokens() ? parseFloatOrPercent(stok.nextToken()
					.trim()) : 0.0f;
			blue = stok.hasMoreTokens() ? parseFloatOrPercent(stok.nextToken()
					.trim()) : 0.0f;
		} catch (NumberFormatException e) {
			// Out-of-range or non-numeric components surface as the same IllegalArgumentException
			// that is thrown for missing parentheses.
			throw new IllegalArgumentException("Unknown color");
		}

		return Color.rgb((int) (red * 255), (int) (green * 255),
				(int) (blue * 255));
	}

	/**
	 * A trailing % divides by 100 and a plain number divides by 255, so "50%" gives 0.5 and "128"
	 * about 0.502. Results outside 0..1, such as "300" or "-5%", throw NumberFormatException,
	 * which the caller turns into a rejected color.
	 */
	public static float parseFloatOrPercent(String token) {
		float result;
		if (token.endsWith("%")) {
			result = Float.parseFloat(token
					.substring(0, token.length() - 1)) / 100f;
		} else {
			result = Float.parseFloat(token) / 255;
		}
		if (result < 0.0f || result > 1.0f) {
			throw new NumberFormatException(token + " is out of Range");
		}
		return result;
	}

	/**
	 * The token is looked up exactly as given, with no trimming or lowercasing, so "Italic" gives
	 * false; only "italic" gives true.
	 */
	public static boolean parseFontStyle(String token) {
		if (null != token && FONTSTYLE_MAP.containsKey(token)) {
			return (Boolean) FONTSTYLE_MAP.get(token);
		} else {
			return false;
		}
	}

	/**
	 * Only the exact string "bold" gives true; numeric weights and any other spelling give false.
	 */
	public static boolean parseFontWeight(String token) {
		if (null != token && FONT_WEIGHT.containsKey(token)) {
			return (Boolean) FONT_WEIGHT.get(token);
		} else {
			return false;
		}
	}

	/**
	 * Trimming and lowercasing let " BlockLeft " match; anything else, including inline or float
	 * placements, falls back to BLOCK_CENTER.
	 */
	public static PositionType parseImageType(String token) {
		if (null != token
				&& IMAGE_TYPE_MAP.containsKey(token.trim().toLowerCase())) {
			return (PositionType) IMAGE_TYPE_MAP.get(token.trim().toLowerCase());
		} else {
			return PositionType.BLOCK_CENTER;
		}
	}

	/**
	 * Reads one to four space-separated em lengths in CSS shorthand order. It returns null for
	 * null input, for no em value, for more than four em values, or for an unparseable number.
	 */
	public static Margin parseMargin(String token) {
		String[] style = null;
		Margin margin;
		if (null != token) {
			StringTokenizer stok = new StringTokenizer(token, " ");

			try {
				style = new String[4];
				int index = 0;
				while (stok.hasMoreTokens()) {
					token = stok.nextToken().trim();
					int length = token.length();
					// Tokens of two characters or fewer, and tokens that do not end in a known
					// unit, are skipped silently, so "1px 2em" is read as the single value "2".
					if (length > 2) {
						String possibleUnit = token.substring(length - 2,
								length);

						/*
						 * relative unit
						 */
						if (UNITS_MAP.containsKey(possibleUnit)) {
							// A fifth em value would not fit the four slots, so the whole
							// shorthand is rejected.
							if (index == style.length) {
								return null;
							}
							style[index++] = token
									.substring(0, length - 2);

						}
					}
				}
				if (style[0] == null) {
					return null;
				}
				if (style[1] == null) {
					float all = Float.parseFloat(style[0]);
					margin = new Margin(all, all, all, all);
					return margin;
				}
				// Two values are vertical then horizontal, so "1em 3em" becomes Margin(3, 1, 3,
				// 1), following the left, top, right, bottom argument order of the four-value call
				// below.
				if (style[2] == null) {
					float vertical = Float.parseFloat(style[0]);
					float horizontal = Float.parseFloat(style[1]);
					margin = new Margin(horizontal, vertical, horizontal, vertical);
					return margin;
				}

				// Three values are top, horizontal and bottom, so the horizontal value fills both
				// the first and third arguments.
				if (style[3] == null) {
					float top = Float.parseFloat(style[0]);
					float horizontal = Float.parseFloat(style[1]);
					float bottom = Float.parseFloat(style[2]);
					margin = new Margin(horizontal, top, horizontal, bottom);
					return margin;

				}

				float top = Float.parseFloat(style[0]);
				float right = Float.parseFloat(style[1]);
				float bottom = Float.parseFloat(style[2]);
				float left = Float.parseFloat(style[3]);
				margin = new Margin(left, top, right, bottom);
				return margin;

			} catch (NumberFormatException e) {
				// A bad number is printed as a stack trace, and the method falls through to return
				// null.
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Unknown or null tokens give INLINE.
	 */
	public static PositionType parsePositionType(String token) {
		if (null != token
				&& POSITIONTYPE_MAP.containsKey(token.trim().toLowerCase())) {
			return (PositionType) POSITIONTYPE_MAP.get(token.trim()
					.toLowerCase());
		} else {
			return PositionType.INLINE;
		}
	}

	/**
	 * Returns the number in front of an em unit, so "1.5EM " becomes 1.5; a value with another
	 * unit, such as "12px", returns 0. Null input or a value shorter than two characters raises a
	 * plain Exception, which sneakyThrow passes out unchecked; a bad number such as "xem"
	 * propagates its NumberFormatException the same way.
	 */
	public static float parseRelativeSize(String token) {
		try {
			if (token == null) {
				throw new Exception();
			}
			token = prepareSizeString(token);
			if (token.length() < 2) {
				throw new Exception();
			}
			int indexOfUnits = token.length() - 2;
			String units = token.substring(indexOfUnits);
			if (UNITS_MAP.containsKey(units)) {
				return Float.parseFloat(token.substring(0, indexOfUnits));
			}
			return 0;
		} catch (Throwable t) {
			throw AttributeHelper.<RuntimeException>sneakyThrow(t);
		}
	}

	/**
	 * Splits on ';' and then splits each declaration at its first ':', trimming and lowercasing
	 * both sides. "Color: Red; width" yields {color=red}, because parts without ':' are dropped. A
	 * repeated property keeps its last value, and null input gives an empty map.
	 */
	public static HashMap parseStyle(String css) {
		HashMap map = new HashMap();
		if (null != css) {
			StringTokenizer stk = new StringTokenizer(css, ";");
			while (stk.hasMoreTokens()) {
				String kv = stk.nextToken().trim();
				int index = kv.indexOf(":");
				if (index != -1) {
					String key = kv.substring(0, index).trim().toLowerCase();
					String value = kv.substring(index + 1).trim().toLowerCase();
					map.put(key, value);
				}
			}
		}
		return map;

	}

	/**
	 * "left", unknown tokens and null all map to NORMAL.
	 */
	public static PositionType parseTextAlign(String token) {
		if (null != token
				&& TEXTALIGN_MAP.containsKey(token.trim().toLowerCase())) {
			return (PositionType) TEXTALIGN_MAP.get(token.trim().toLowerCase());
		}
		return PositionType.NORMAL;
	}

	/**
	 * An indent such as "2em" returns 2; everything else returns defaultTextIndent. The number is
	 * parsed before the unit is checked, so "2px" parses but still gets the default, and "abem"
	 * gets it through the caught NumberFormatException.
	 */
	public static float parseTextIndent(String token, float defaultTextIndent) {

		if (token == null) {
			return defaultTextIndent;
		}
		token = prepareSizeString(token);
		try {
			if (token.length() < 2) {
				return defaultTextIndent;
			}
			int indexOfUnits = token.length() - 2;
			String units = token.substring(indexOfUnits);
			float ti = Float.parseFloat(token.substring(0, indexOfUnits));
			if (UNITS_MAP.containsKey(units)) {
				return ti;
			}
			return defaultTextIndent;
		} catch (NumberFormatException e) {
			return defaultTextIndent;
		}

	}

	/**
	 * Uses an exact, case-sensitive lookup; only "underline" gives true.
	 */
	public static boolean parseUnderline(String token) {
		if (null != token && UNDERLINE_MAP.containsKey(token)) {
			return (Boolean) UNDERLINE_MAP.get(token);
		} else {
			return false;
		}
	}

	/**
	 * Lowercasing uses Locale.ENGLISH so that unit matching does not depend on the device's
	 * default locale.
	 */
	private static String prepareSizeString(String token) {
		if (token == null) {
			return "";
		}
		return token.trim().toLowerCase(Locale.ENGLISH);
	}

	/**
	 * Tries named colors first, then "#" hex through Color.parseColor, then "rgb(" through
	 * parseAsRGB. Anything else, or any exception those parsers raise, gives defaultColor. The
	 * "rgb(" prefix is checked on the original string, so "RGB(1,2,3)" gets the default.
	 */
	public static int stringToColor(String color, int defaultColor) {
		if (null != color) {
			String lowerColor = color.toLowerCase(Locale.ENGLISH);
			try {
				int result;
				if (COLOR_MAP.containsKey(lowerColor)) {
					result = ((Integer) COLOR_MAP.get(lowerColor)).intValue();
				} else if (lowerColor.startsWith("#")) {
					result = Color.parseColor(color);
				} else if (color.startsWith("rgb(")) {
					result = parseAsRGB(color);
				} else {
					result = defaultColor;
				}
				return result;
			} catch (Exception ignore) {
			}
		}
		return defaultColor;
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to the type variable is unchecked and erased, so the compiler treats the
		// throwable as the inferred RuntimeException while the original throwable is thrown
		// unchanged.
		throw (T) thrown;
	}
}
