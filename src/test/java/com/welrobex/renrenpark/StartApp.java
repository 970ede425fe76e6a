/*
 * Starts the app as a device would, through the launch entry in the manifest, after the shared
 * setup has placed the device near the seed lot. It then draws the window into a PNG and prints
 * the stub server address, the number of map markers and the file path. Native graphics mode makes
 * the drawing produce real pixels.
 */
package com.welrobex.renrenpark;


import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welrobex.renrenpark.fragment.MapFragment;

/**
 * 启动：后台替身、指向它的设置、设备位置（天津，种子停车场附近），然后按清单的启动入口打开应用，
 * 把它的画面存成 target/start-main.png。运行：见 README 的 Start。
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launcher intent comes from the manifest, so this follows whatever activity is
		// declared as the entry point.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity main = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Location is set after setup so the map fragment is already running when the location
		// arrives.
		locate(39.0842, 117.2010);
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
		MapFragment map = (MapFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
		View screen = main.getWindow().getDecorView();
		// The bitmap takes the size of the laid-out window; a width or height of zero would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is resolved against the working directory, and target must exist for the write
		// to succeed.
		File png = new File("target/start-main.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Server: " + server.baseUrl());
		System.out.println("Parking lots on the map: " + map.aMap.getMapScreenMarkers().size());
		System.out.println("Screen: " + png);
	}
}
