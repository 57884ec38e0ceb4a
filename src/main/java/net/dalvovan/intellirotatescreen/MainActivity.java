package net.dalvovan.intellirotatescreen;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Keeps the ViewPager pages and the action bar tabs in step in both directions. Tab position
 * always equals page index.
 */
public class MainActivity extends FragmentActivity implements
		ActionBar.TabListener {

	MainPagerAdapter pagerAdapter;
	ViewPager viewPager;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main);
									
			// Set up the action bar.
		    final ActionBar actionBar = getActionBar();
		    // Tabs added below are shown only in tab navigation mode.
		    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		    // Create the adapter that will return a fragment for each of the
		    // primary sections of the app.
		    pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
		
		    // Set up the ViewPager with the sections adapter.
		    viewPager = (ViewPager) findViewById(R.id.pager);
		    viewPager.setAdapter(pagerAdapter);
		    
		    // When swiping between different sections, select the corresponding
		    // tab. We can also use ActionBar.Tab#select() to do this if we have
		    // a reference to the Tab.
		    viewPager
		            .setOnPageChangeListener(new ActionBarPageListener(this, actionBar));
		    // One tab per adapter page, added in page order, so onTabSelected can use the tab
		    // position as the page index.
		    for (int i = 0; i < pagerAdapter.getCount(); i++) {
				// Create a tab with text corresponding to the page title defined by
				// the adapter. Also specify this Activity object, which implements
				// the TabListener interface, as the callback (listener) for when
				// this tab is selected.
		        actionBar.addTab(actionBar.newTab().setText(pagerAdapter.getPageTitle(i)).setTabListener(this));
		    }
		} catch (Exception ex) {
			ErrorLogger.logError(ex, this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			// Inflate the menu; this adds items to the action bar if it is present.
		    getMenuInflater().inflate(R.menu.main, menu);
		} catch (Exception ex) {
			ErrorLogger.logError(ex, this);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case R.id.action_main_help:
				startActivity(new Intent(this, HelpActivity.class));
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			ErrorLogger.logError(ex, this);
		}
		// Every item is reported as handled, including ids it ignores.
		return true;	
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// When the given tab is selected, switch to the corresponding page in
		// the ViewPager.
		try {
			// Tab position equals page index because tabs were added in adapter order.
			viewPager.setCurrentItem(tab.getPosition());
		} catch (Exception ex) {
			ErrorLogger.logError(ex, this);
		}
	}

	/**
	 * The pager follows only selection, so leaving or reselecting a tab needs nothing.
	 */
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}
	
}
