/*
 * Starts the main menu from a launcher intent against a server from TestSupport and prints the
 * window title followed by every visible non-empty text view in the view tree, depth first; it
 * asserts nothing and only shows the screen as text.
 */
package com.brivolix.android_wikimobile2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivolix.android_wikimobile2.activity.wiki_MainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does, under Robolectric with the API stand-in, and prints the
 * main menu as text. Run: mvn -B -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity menu = Robolectric.buildActivity(wiki_MainMenu.class, launch).setup().get();
		TestSupport.idle();
		StringBuilder screen = new StringBuilder("== " + menu.getTitle() + " ==\n");
		print(menu.getWindow().getDecorView(), screen);
		System.out.println(screen);
	}

	private static void print(View v, StringBuilder out) {
		// Returning on any view that is not VISIBLE skips its whole subtree, so text inside hidden
		// or gone groups is left out.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(v.getClass().getSimpleName()).append(": ").append(((TextView) v).getText()).append('\n');
		}
		// Children are visited in index order, so the printed lines follow the layout's order.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
