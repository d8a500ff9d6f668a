/*
 * Holds a text size and colour for each category and applies them to TextViews, indexed by the
 * byte constants TITLE (0) through NUM (5). The sizes set uses are whatever initTextSize last
 * wrote, or the defaults below if it never ran, and they are applied as pixels.
 */
package com.garrino.chess.egame;

import android.util.TypedValue;
import android.widget.TextView;

public final class TextStyle {
	private static final int DISABLE_COLOR = 0xFFCCCCCC;
	private static final int[] COLOR = { 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF,
		0xFFFFFFFF, 0xFFCCCCCC, 0xFFFFFFFF, };
	/**
	 * Not final because initTextSize overwrites every entry.
	 */
	private static int[] SIZE = { 35, 30, 30, 30, 25, 15, };
	public static final byte TITLE = 0;
	public static final byte LABEL = 1;
	public static final byte LV_LABEL = 2;
	public static final byte BUTTON = 3;
	public static final byte INFO = 4;
	public static final byte NUM = 5;

	public static final void initTextSize(float scale) {
		// Worked example: scale 1.5 gives BUTTON (int)(33 × 1.5) = (int)49.5 = 49 px, since the
		// cast truncates.
		SIZE[TITLE] = (int) (38 * scale);
		SIZE[LABEL] = (int) (33 * scale);
		SIZE[LV_LABEL] = (int) (33 * scale);
		SIZE[BUTTON] = (int) (33 * scale);
		SIZE[INFO] = (int) (28 * scale);
		SIZE[NUM] = (int) (16 * scale);
	}

	public static void set(final TextView view, final byte type) {
		// Only TITLE through NUM are applied; any other type leaves size and colour unchanged.
		if (view == null || type < TITLE || type > NUM)
			return;
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, SIZE[type]);
		view.setTextColor(COLOR[type]);
	}

	public static void set(final TextView view, final byte type, final int id) {
		set(view, type);
		view.setText(id);
	}

	public static void set(final TextView view, final byte type,
			final String string) {
		set(view, type);
		view.setText(string);
	}

	/**
	 * Uses the same bounds check as set(view, type). A disabled view gets the grey DISABLE_COLOR
	 * instead of its category colour, while its size still follows the category.
	 */
	public static void set(final TextView view, final byte type,
			final boolean disable) {
		if (view == null || type < TITLE || type > NUM)
			return;
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, SIZE[type]);
		if (disable)
			view.setTextColor(DISABLE_COLOR);
		else
			view.setTextColor(COLOR[type]);
	}
}
