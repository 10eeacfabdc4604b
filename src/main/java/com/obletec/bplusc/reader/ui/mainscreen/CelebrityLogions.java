/*
 * Picks one of a fixed table of quote string resources at random. It returns the resource id, so
 * the caller resolves the text.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import com.renvilia.reader.qljx.R;

public class CelebrityLogions {

	/**
	 * Sixty ids, celebrity_logion_1 through celebrity_logion_60, in order. randomLogion takes its
	 * range from the array length, so entries can be added or removed without touching it, as long
	 * as at least one remains.
	 */
	static int[] logionIds = { 
		
		R.string.celebrity_logion_1,
		R.string.celebrity_logion_2,
		R.string.celebrity_logion_3,
		R.string.celebrity_logion_4,
		R.string.celebrity_logion_5,
		R.string.celebrity_logion_6,
		R.string.celebrity_logion_7,
		R.string.celebrity_logion_8,
		R.string.celebrity_logion_9,
		R.string.celebrity_logion_10,
		R.string.celebrity_logion_11,
		R.string.celebrity_logion_12,
		R.string.celebrity_logion_13,
		R.string.celebrity_logion_14,
		R.string.celebrity_logion_15,
		R.string.celebrity_logion_16,
		R.string.celebrity_logion_17,
		R.string.celebrity_logion_18,
		R.string.celebrity_logion_19,
		R.string.celebrity_logion_20,
		R.string.celebrity_logion_21,
		R.string.celebrity_logion_22,
		R.string.celebrity_logion_23,
		R.string.celebrity_logion_24,
		R.string.celebrity_logion_25,
		R.string.celebrity_logion_26,
		R.string.celebrity_logion_27,
		R.string.celebrity_logion_28,
		R.string.celebrity_logion_29,
		R.string.celebrity_logion_30,
		R.string.celebrity_logion_31,
		R.string.celebrity_logion_32,
		R.string.celebrity_logion_33,
		R.string.celebrity_logion_34,
		R.string.celebrity_logion_35,
		R.string.celebrity_logion_36,
		R.string.celebrity_logion_37,
		R.string.celebrity_logion_38,
		R.string.celebrity_logion_39,
		R.string.celebrity_logion_40,
		R.string.celebrity_logion_41,
		R.string.celebrity_logion_42,
		R.string.celebrity_logion_43,
		R.string.celebrity_logion_44,
		R.string.celebrity_logion_45,
		R.string.celebrity_logion_46,
		R.string.celebrity_logion_47,
		R.string.celebrity_logion_48,
		R.string.celebrity_logion_49,
		R.string.celebrity_logion_50,
		R.string.celebrity_logion_51,
		R.string.celebrity_logion_52,
		R.string.celebrity_logion_53,
		R.string.celebrity_logion_54,
		R.string.celebrity_logion_55,
		R.string.celebrity_logion_56,
		R.string.celebrity_logion_57,
		R.string.celebrity_logion_58,
		R.string.celebrity_logion_59,
		R.string.celebrity_logion_60, };

	/**
	 * The index is Math.random() scaled by the array length and cast to int, which truncates toward
	 * zero, so it always lands inside the array.
	 */
	public static int randomLogion() {
		// Math.random() is in [0, 1). With 60 entries, 0.999 gives 59.94, truncated to 59, the
		// last index, and 0.0 gives index 0. An empty array would make even index 0 out of bounds.
		return logionIds[(int) (Math.random() * logionIds.length)];
	}

}
