/*
 * Runs the app from its splash screen to the first screen it opens, under Robolectric with native
 * graphics. It builds that screen visible and prints its visible views, then renders the screen
 * into a 480x800 PNG.
 */
package com.lansano.app.android.yakeaskdoc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app as a phone would, from MainActivity to HomeActivity, prints that screen and saves
 * a screenshot to target/home.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		AppHost.prepare();
		Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = null;
		// Up to 40 rounds of 500 ms, about twenty seconds of looper time, until the splash has
		// started some screen.
		for (int i = 0; i < 40 && next == null; i++) {
			AppHost.pass(500);
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (next == null) {
			throw new AssertionError(splash.getClass().getSimpleName() + " opened no screen");
		}
		// Builds whichever class the intent names, made visible so it has a window to draw.
		Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().visible().get();
		AppHost.pass(1000);
		System.out.println("Screen: " + home.getClass().getName());
		View root = home.getWindow().getDecorView();
		print(root, "  ");
		// The decor view is measured and laid out at exactly the bitmap's size before drawing, so
		// the screenshot covers the whole screen.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/home.png");
	}

	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// App resource ids lie above 0x7f000000, so framework and generated ids are not printed by
		// name.
		boolean named = v.getId() != View.NO_ID && v.getId() > 0x7f000000;
		// A view is printed if it has an app id or non-empty text; ids-less views show "-".
		// Children are visited with the same indent, so the output is a flat list.
		if (named || v instanceof TextView && ((TextView) v).getText().length() > 0) {
			String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
			String id = named ? v.getResources().getResourceEntryName(v.getId()) : "-";
			System.out.println(indent + id + " (" + v.getClass().getSimpleName() + ")" + text);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), indent);
			}
		}
	}
}
