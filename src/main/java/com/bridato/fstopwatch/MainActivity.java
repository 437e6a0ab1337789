/*
 * Sets up the launcher screen as a two-page swipe pager, with the stopwatch page first and the
 * timer page second, and adds an options menu whose one handled item opens the Options screen. The
 * pager order matters: the tests take fragment 0 as the stopwatch and fragment 1 as the timer.
 */
package com.bridato.fstopwatch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The launcher: a pager with the stopwatch and the timer, and a menu that opens Options.
 */
public class MainActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewPager pager=findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// The pager only asks for a new fragment when none is stored for that position
				// yet, so each page is built once per fragment manager; any position other than 0
				// gets the timer.
				return position==0 ? new Stopwatch_fragment() : new Timer_fragment();
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// Tab titles follow the same 0 = stopwatch, otherwise timer split as getItem, so
				// titles and pages stay paired.
				return getString(position==0 ? R.string.stopwatch : R.string.timer);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==R.id.action_options)
		{
			startActivity(new Intent(this,Options.class));
			return true;
		}
		// Any other menu item, including ones the base class handles, is passed on unchanged.
		return super.onOptionsItemSelected(item);
	}
}
