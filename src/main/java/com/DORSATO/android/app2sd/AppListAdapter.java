/*
 * Builds each app row from the list passed in: icon, label, and a size line with the optional
 * version. Rows are reused, and a ViewHolder kept as each row's tag holds its child views, so the
 * view lookups run only when a row is first inflated.
 */
package com.DORSATO.android.app2sd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * A custom list adapter for apps.
 */
public final class AppListAdapter extends ArrayAdapter{
	/**
	 * The same list the base adapter shows, so sorts or removals made in it appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList items;
	private LayoutInflater inflater;
	private int layoutId = R.layout.app_item;
	
	/**
	 * At most two decimals, with trailing zeros dropped, so 1.50 prints as 1.5.
	 */
	private static DecimalFormat SIZE_FORMAT = new DecimalFormat("###.##");
	
	public AppListAdapter(final Context context, final ArrayList objects) {
		super(context, R.layout.app_item, objects);
		this.items = objects;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			/* Inflate the item layout */
            convertView = inflater.inflate(layoutId, null);
            
            /* Now we constructing the ViewHolder for cache job */
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iconImageView);
            holder.title = (TextView) convertView.findViewById(R.id.titleTextView);
            holder.size = (TextView) convertView.findViewById(R.id.sizeTextView);
            
            convertView.setTag(holder);
	   	} else{
	   		holder = (ViewHolder) convertView.getTag();
	   	}
		
		/* Let's get the data */
		final AppInfo application = (AppInfo) items.get(position);
		holder.icon.setImageDrawable(application.icon);
		holder.title.setText(application.label);
		// Bytes become KB by dividing by 1024, and from 1000 KB on the KB are divided by 1024
		// again: 1,572,864 bytes give 1536 KB and show as 1.5 MB, while 512,000 bytes show as 500
		// KB.
		double sizeKb = (double)application.size/1024;
		String out;
		
		if(sizeKb >= 1000){
			// show MB as size.
			out = SIZE_FORMAT.format(sizeKb/1024) + " MB";
		}else{
			// show KB.
			out = SIZE_FORMAT.format(sizeKb) + " KB";
		}

		// Without a versionName the row shows the size alone.
		holder.size.setText(out + (application.versionName == null ? "" : " | v" + application.versionName));
		
		
		return convertView;
	}
}
