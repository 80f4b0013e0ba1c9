/*
 * Shows MainFragment as the whole screen, adding it only on a fresh start because restoration
 * recreates it.
 */
package com.ixnedex.idealweight;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commit();
		}
	}

}
