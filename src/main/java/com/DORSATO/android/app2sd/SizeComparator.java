package com.DORSATO.android.app2sd;

import java.util.Comparator;

/**
 * 
 * Sorts apps by size, largest first.
 *
 */
final class SizeComparator implements Comparator<AppInfo>{

	@Override
	public final int compare(final AppInfo object1, final AppInfo object2) {
		// Larger sizes come first. Sizes 3000 and 5000 give 1, so 5000 leads. The sizes are
		// compared, not subtracted, so no difference overflows an int.
		return object2.size > object1.size ? 1 : (object2.size < object1.size ? -1 : 0);
	}

}
