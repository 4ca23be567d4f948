/*
 * Looks up resource ids by name in the app's own package, one method per resource type, through
 * Resources.getIdentifier. getIdentifier returns 0 when no resource matches, and each method also
 * returns 0 for a null context, so callers test for 0 rather than catching an exception.
 */
package com.obratix.android.utils;

import android.content.Context;

public class ResourceUtils {

	public static int getLayoutId(Context context, String idString) {
		if (context != null) {
			return context.getResources().getIdentifier(idString, "layout",
					context.getPackageName());
		} else {
			return 0;
		}
	}

	public static int getStringId(Context context, String idString) {
		if (context != null) {
			return context.getResources().getIdentifier(idString, "string",
					context.getPackageName());
		} else {
			return 0;
		}
	}

	public static int getDrawableId(Context context, String idString) {
		if (context != null) {
			return context.getResources().getIdentifier(idString, "drawable",
					context.getPackageName());
		} else {
			return 0;
		}
	}

	public static int getStyleId(Context context, String idString) {
		if (context != null) {
			return context.getResources().getIdentifier(idString, "style",
					context.getPackageName());
		} else {
			return 0;
		}
	}

	public static int getStyleableId(Context context, String idString) {
		if (context != null) {
			try {
				// Styleable entries are constants on the generated R$styleable class, so they are
				// read by reflection instead of getIdentifier. Any failure gives 0, whether the
				// class is absent, the name is unknown, or the field is an int[] array that getInt
				// rejects.
				return Class.forName(context.getPackageName() + ".R$styleable").getField(idString).getInt(null);
			} catch (Exception e) {
				return 0;
			}
		} else {
			return 0;
		}
	}

	// Every name asked for here is a view id; getIdentifier finds nothing under an empty type.
	public static int getResourceIdAnyType(Context context, String idString) {
		if (null != context) {
			return context.getResources().getIdentifier(idString, "id",
					context.getPackageName());
		} else {
			return 0;
		}
	}

	/**
	 * getId and getViewId are two names for the same lookup under the "id" type.
	 */
	public static int getId(Context context, String idString) {
		return getResourceIdAnyType(context, idString);
	}

	public static int getViewId(Context context, String idString) {
		return getResourceIdAnyType(context, idString);
	}

	public static int getColorId(Context context, String idString) {
		if (context != null) {
			return context.getResources().getIdentifier(idString, "color",context.getPackageName());
		} else {
			return 0;
		}
	}
}
