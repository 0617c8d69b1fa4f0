package com.evvemex.zh365;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evvemex.zh365.activity.SplashActivity;
import com.evvemex.zh365.app.R;

import courseserver.CourseServer;

/**
 * The start (README): launches the app as the launcher does, with the course-server stand-in on
 * the sample data folder stubs/sample-data (or -Dstart.data=DIR): a first run through the guide,
 * then a later run into the main screen. Prints each screen's texts and writes a PNG of each
 * under target/start/. Not part of the test run (the pom leaves it out unless named).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws IOException {
		CourseServer.start(new File(System.getProperty("start.data", "stubs/sample-data")));
		Activity splash = launch(SplashActivity.class, launcherIntent());
		show("splash", splash);
		advance(3000);
		Activity guide = follow(splash);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i, false);
			settle();
			show("guide-" + i, guide);
		}

		splash = launch(SplashActivity.class, launcherIntent());
		advance(5000);
		Activity main = follow(splash);
		advance(1000);
		show("main", main);
		for (CourseServer.Request r : CourseServer.requests()) {
			System.out.println("server: " + r);
		}
	}

	private Intent launcherIntent() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app(), SplashActivity.class.getName());
	}

	private void show(String name, Activity activity) throws IOException {
		System.out.println("=== " + name + ": " + activity.getClass().getSimpleName());
		System.out.println(texts(activity));
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/start");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("(screenshot target/start/" + name + ".png)");
	}
}
