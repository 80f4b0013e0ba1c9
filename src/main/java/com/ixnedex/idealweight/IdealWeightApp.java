/*
 * Opens one private preference store when the application starts, so screens can reach it through
 * this object's public field.
 */
package com.ixnedex.idealweight;

import android.app.Application;
import android.content.SharedPreferences;

public class IdealWeightApp extends Application {

	public SharedPreferences idealWeightData;
	public  int currentFragment;
	@Override
	public void onCreate() {
		super.onCreate();
		idealWeightData = getSharedPreferences("idealWeightData", MODE_PRIVATE);
	}

}
