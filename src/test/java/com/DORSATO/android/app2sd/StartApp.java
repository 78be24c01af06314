/*
 * Walks the three tabs in turn. For each tab it prints the tab title, the count line and every
 * row's title and size, then draws the whole window into a bitmap and writes it as
 * target/tabN.png.
 */
package com.DORSATO.android.app2sd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app on the stand-in phone, prints what each tab shows and saves a screenshot of each
 * tab under target/. It asserts nothing, and mvn test does not run it: mvn test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends StandInPhone
{
	@Test
	public void showTabs() throws Exception
	{
		MainTabs tabs = start();
		for (int t = 0; t < 3; t++)
		{
			Activity tab = tab(tabs, t);
			System.out.println("== " + text(tabs.getTabWidget().getChildTabViewAt(t).findViewById(R.id.tab_title)));
			System.out.println(text(tab.findViewById(R.id.countTextView)));
			ListView list = list(tab);
			for (int row = 0; row < list.getCount(); row++)
			{
				// A null convertView makes the adapter build each row fresh, whether or not that
				// row is on screen.
				View item = list.getAdapter().getView(row, null, list);
				System.out.println("  " + text(item.findViewById(R.id.titleTextView)) + "  " + text(item.findViewById(R.id.sizeTextView)));
			}
			// Idling first lets pending layout and drawing work finish before the window is drawn.
			shadowOf(Looper.getMainLooper()).idle();
			View screen = tabs.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(shot));
			FileOutputStream out = new FileOutputStream("target/tab" + t + ".png");
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
	}
}
