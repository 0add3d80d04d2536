/*
 * Opens a screen that shows the help layout as its whole content.
 */
package com.nj.caiquan;

import android.app.Activity;
import android.os.Bundle;

public class GameHelp extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
