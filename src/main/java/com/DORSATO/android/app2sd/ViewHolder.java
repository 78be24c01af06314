/*
 * Holds one row's icon, title and size views, kept as the row's tag.
 */
package com.DORSATO.android.app2sd;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	ImageView icon;
	TextView title;
	TextView size;

}
