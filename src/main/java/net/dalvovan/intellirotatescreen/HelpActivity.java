/*
 * Shows the help pages in a ViewPager filled by HelpPagerAdapter, and offers a menu action that
 * closes the screen. Each callback catches its own exceptions and reports them to ErrorLogger, so
 * a failure leaves the activity running instead of crashing it.
 */
package net.dalvovan.intellirotatescreen;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

public class HelpActivity extends FragmentActivity {

	HelpPagerAdapter pagerAdapter;
	ViewPager viewPager;		

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_help);
		
			pagerAdapter = new HelpPagerAdapter(this, getSupportFragmentManager());
		    viewPager = (ViewPager) findViewById(R.id.pager);
		    viewPager.setAdapter(pagerAdapter);
		} catch (Exception ex) {
			ErrorLogger.logError(ex, this);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			// Inflate the menu; this adds items to the action bar if it is present.
		    getMenuInflater().inflate(R.menu.help, menu);
		} catch (Exception ex) {
			ErrorLogger.logError(ex, this);
		}
		// Returns true even when inflation failed, so the menu is still requested to be shown.
		return true;	    
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case R.id.action_help_return:
				finish();
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			ErrorLogger.logError(ex, this);
		}
		// Every item is reported as handled, unknown ids included.
		return true;	
	}
}
