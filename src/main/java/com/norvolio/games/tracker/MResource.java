/*
 * Looks up a resource id by type and name in the app's own package; getIdentifier returns 0 when
 * none exists.
 */
package com.norvolio.games.tracker;

import android.content.Context;

/** Finds the tracker's resources by name in the app's package. */
public class MResource {
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
