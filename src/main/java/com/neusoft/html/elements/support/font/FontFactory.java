/*
 * Builds text paints from the font settings stored in a LayoutContext and resolves font family
 * names to Typeface objects. A name is looked up first among the built-in system typefaces and
 * then among registered local font files, whose loaded typefaces are cached into the same table.
 * Any unresolved name ends as the default system typeface. All tables and the default family name
 * are static, so registrations and setDefaultFont affect every caller.
 */
package com.neusoft.html.elements.support.font;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.neusoft.paint.CompatTextPaint;
import com.neusoft.paint.TextPaintCompat;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.context.Parameter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FontFactory {
	
	public static final String SYSTEM_NORMAL = "normal";
	public static final String SYSTEM_BOLD = "bold";
	public static final String SYSTEM_SANS = "sans-serif";
	public static final String SYSTEM_SERIF = "serif";
	public static final String SYSTEM_MONOSPACE = "monospace";

	/**
	 * Used for unknown names in getFontFamily; it takes effect only if it is a key of
	 * FONTFAMILY_MAP, otherwise lookups end in Typeface.DEFAULT.
	 */
	private static String mDefaultFont = SYSTEM_NORMAL;

	private static Map FONTFAMILY_MAP = new HashMap();

	/**
	 * Maps a family name to a font file; the file is read only on the first lookup of that name.
	 */
	private static Map LOCAL_FONT_MAP = new HashMap();

	static {

		FONTFAMILY_MAP.put(SYSTEM_NORMAL, Typeface.DEFAULT);
		FONTFAMILY_MAP.put(SYSTEM_BOLD, Typeface.DEFAULT_BOLD);
		FONTFAMILY_MAP.put(SYSTEM_SANS, Typeface.SANS_SERIF);
		FONTFAMILY_MAP.put(SYSTEM_SERIF, Typeface.SERIF);
		FONTFAMILY_MAP.put(SYSTEM_MONOSPACE, Typeface.MONOSPACE);

	}

	/**
	 * Although this is an instance method, it writes the static field and so changes the fallback
	 * for all callers.
	 */
	public void setDefaultFont(String defaultFont) {
		mDefaultFont = defaultFont;
	}

	/**
	 * Only forgets registered font files; typefaces already loaded from them stay cached in
	 * FONTFAMILY_MAP.
	 */
	public static void clear() {
		if (null != LOCAL_FONT_MAP) {
			LOCAL_FONT_MAP.clear();
		}
	}
	
	/**
	 * Each parameter is cast and unboxed, so the context must hold a value of the matching type
	 * for every key, or a ClassCastException or NullPointerException follows. Italic is imitated
	 * by a horizontal skew of -0.3 rather than an italic typeface.
	 */
	public static TextPaintCompat createTextpaint(Context ctx,
			LayoutContext layoutContext) {
		TextPaintCompat paint = new CompatTextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setDensity(ctx.getResources().getDisplayMetrics().density);
		// Font relative size
		final float fontBaseSize = (Float) layoutContext
				.getParameter(Parameter.BASE_FONT_SIZE);
		final float relativeSize = (Float) layoutContext
				.getParameter(Parameter.FONT_RELATIVE_SIZE);
		// For example, a base size of 16 with a relative size of 1.5 gives 24.
		paint.setTextSize(fontBaseSize * relativeSize);

		// Font color
		paint.setColor((Integer) layoutContext
				.getParameter(Parameter.FONT_COLOR));

		// Font WEIGHT
		paint.setFakeBoldText((Boolean) layoutContext
				.getParameter(Parameter.FONT_WEIGHT));

		// Font style
		final boolean italic = (Boolean) layoutContext
				.getParameter(Parameter.FONT_STYLE);

		// Font skew.
		paint.setTextSkewX(italic ? -0.3f : 0);

		// Font Family.
		final String fontfamily = (String) layoutContext
				.getParameter(Parameter.FONT_FAMILY);
		// Unknown family names never fail here, since getFontFamily always returns a typeface.
		paint.applyTypeface(getFontFamily(fontfamily));

		paint.setUnderlineText((Boolean) layoutContext
				.getParameter(Parameter.FONT_DECORATION));
		return paint;
	}

	public static Typeface getFontFamily(String fontFamily) {
		Typeface result;
		if (FONTFAMILY_MAP.containsKey(fontFamily)) {
			result = (Typeface) FONTFAMILY_MAP.get(fontFamily);
		} else if (LOCAL_FONT_MAP.containsKey(fontFamily)) {
			File file = (File) LOCAL_FONT_MAP.get(fontFamily);
			// A registered file that no longer exists yields null, which becomes Typeface.DEFAULT
			// below, and its entry stays so the check repeats on each lookup.
			if (file.exists()) {
				result = Typeface.createFromFile(file);
				if (null != result) {
					// Once cached, later lookups take the first branch and never touch the file
					// again, even after removeLocalFont.
					FONTFAMILY_MAP.put(fontFamily, result);
				}
			} else {
				result = null;
			}
		} else {
			result = (Typeface) FONTFAMILY_MAP.get(mDefaultFont);
		}
		if (null == result) {
			return Typeface.DEFAULT;
		} else {
			return result;
		}

	}

	public static void parseLocalTTF() {
	}

	public static void removeLocalFont(String familyName) {
		LOCAL_FONT_MAP.remove(familyName);
	}

	public static void setLocalFont(String familyName, File localTTF) {
		LOCAL_FONT_MAP.put(familyName, localTTF);
	}
}
