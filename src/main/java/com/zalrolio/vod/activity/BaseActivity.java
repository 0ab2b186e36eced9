/*
 * Base activity whose onCreate calls MyApplication.getInstance() right after the framework's own
 * creation step.
 */
package com.zalrolio.vod.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zalrolio.vod.MyApplication;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance();
	}

	 
}
