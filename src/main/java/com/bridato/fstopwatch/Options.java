/*
 * Settings screen that reads and writes the "option" preferences: the "vib" and "sound" booleans
 * and the "animation" resource id used for new lap rows. Each on/off pair of radio buttons is kept
 * showing one choice by hand: every click writes the flag and unchecks the partner. Four buttons
 * pick the lap animation. The picked button is highlighted in a light teal and the other three are
 * set back to white. On open, selectedMenu highlights whichever animation is already stored.
 */
package com.bridato.fstopwatch;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RadioButton;

@SuppressLint("ResourceAsColor")
public class Options extends AppCompatActivity {
	private Button fade;
	private Button slideLeft;
	private Button slideRight;
	private Button none;
	
	private RadioButton v_on;
	private RadioButton v_off;
	private RadioButton s_on;

	
	private RadioButton  s_off;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_options);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		fade=findViewById(R.id.fade);
		slideLeft=findViewById(R.id.slideLeft);
		 slideRight=findViewById(R.id.sldeRight);
		none=findViewById(R.id.noone);
		 v_on=findViewById(R.id.radio_vibrate_on);
		v_off=findViewById(R.id.radio_vbrate_off);
		 s_on=findViewById(R.id.alarm_sound_on);
		s_off=findViewById(R.id.alarm_sound_off);
		
		 // A missing key reads as true, so vibration counts as on until the user turns it off.
		 v_on.setChecked(getSharedPreferences("option", MODE_PRIVATE).getBoolean("vib", true));
		// The off button is set to the opposite of the stored flag, so the pair always shows
		// exactly one state on open.
		if(v_on.isChecked()==true)
		{
			v_off.setChecked(false);
		}
		else
		{
			v_off.setChecked(true);
		}
		
		s_on.setChecked(getSharedPreferences("option", MODE_PRIVATE).getBoolean("sound", true));
		if(s_on.isChecked()==true)
		{
			s_off.setChecked(false);
		}
		else
		{
			s_off.setChecked(true);
		}
		
		v_on.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View arg0) {
				// commit writes synchronously before returning. Unchecking the partner is what
				// keeps both buttons from showing as checked.
				getSharedPreferences("option", MODE_PRIVATE).edit().putBoolean("vib", true).commit();
				v_off.setChecked(false);
			}


		});
		
		v_off.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View arg0) {
				getSharedPreferences("option", MODE_PRIVATE).edit().putBoolean("vib", false).commit();
				v_on.setChecked(false);
			}
		});
		
		s_on.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				getSharedPreferences("option", MODE_PRIVATE).edit().putBoolean("sound", true).commit();
				
				s_off.setChecked(false);
				
			}
		});
		
		s_off.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				getSharedPreferences("option", MODE_PRIVATE).edit().putBoolean("sound", false).commit();
				s_on.setChecked(false);
				
			}
		});
	
		// Runs before the listeners are attached, so the stored choice is highlighted as soon as
		// the screen opens.
		selectedMenu();
		fade.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				chooseAnimation(fade,android.R.anim.fade_in);
				putColor(slideLeft);
				putColor(slideRight);
				putColor(none);
			}
		});
		slideLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				chooseAnimation(slideLeft,android.R.anim.slide_in_left);
				putColor(fade);
				putColor(slideRight);
				putColor(none);
			}
		});
		slideRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				chooseAnimation(slideRight,R.anim.desno);
				putColor(fade);
				putColor(slideLeft);
				putColor(none);
			}
		});
		none.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				chooseAnimation(none,R.anim.s);
				// This button is highlighted at once as well as again 500 ms later in
				// chooseAnimation. The other three buttons only get their highlight after that
				// delay.
				none.setBackgroundColor(Color.rgb(184, 252, 235));
				putColor(fade);
				putColor(slideLeft);
				putColor(slideRight);
			}
		});
	}
	
	

	
	/**
	 * Fades the button out, then after 500 ms shows it again with the chosen animation and
	 * highlights it. It also saves that animation's resource id in
	 * Stopwatch_fragment.lapAnimation and in preferences.
	 */
	void chooseAnimation(final Button b,final int anim)
	{
		b.setVisibility(View.INVISIBLE);
		b.setAnimation(AnimationUtils.loadAnimation(Options.this,android.R.anim.fade_out));
		
		// The 500 ms wait happens on a separate thread so the UI thread is not blocked. Every view
		// change is sent back through runOnUiThread, because views may only be touched on the UI
		// thread.
		Thread showAgain=new Thread()
		{
			public void run()
			{
				try 
				{
					sleep(500);
					runOnUiThread(new Runnable() {
						
						public void run() 
						{
							b.setVisibility(View.VISIBLE);
							b.setAnimation(AnimationUtils.loadAnimation(Options.this,anim));
							b.setBackgroundColor(Color.rgb(184, 252, 235));
							// Setting the static field lets a stopwatch fragment that already read
							// preferences use the new animation for its next lap.
							Stopwatch_fragment.lapAnimation=anim;
							getApplicationContext().getSharedPreferences("option", MODE_PRIVATE).edit().putInt("animation", anim).commit();
						}
					});
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		};
		showAgain.start();
	}
	
	void putColor(Button b)
	{
		b.setBackgroundColor(Color.WHITE);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu2, menu);
		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		return true;
	}
	
	void selectedMenu()
	{
		// Falls back to slide_in_left, the same default Stopwatch_fragment uses, so the
		// highlighted button matches what laps actually show before any choice is made.
		final int a=getSharedPreferences("option", MODE_PRIVATE).getInt("animation",
				android.R.anim.slide_in_left);
		
		// A stored id that matches none of the four cases leaves every button white.
		switch (a) {
		case android.R.anim.fade_in:
			fade.setBackgroundColor(Color.rgb(184, 252, 235));
			break;
		case android.R.anim.slide_in_left:
			slideLeft.setBackgroundColor(Color.rgb(184, 252, 235));
			break;
			case R.anim.desno:
			slideRight.setBackgroundColor(Color.rgb(184, 252, 235));
			break;
			case R.anim.s:
			none.setBackgroundColor(Color.rgb(184, 252, 235));
			break;
		}
	
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean returnValue = true;
		// The up arrow enabled in onCreate finishes this activity, which returns to the screen
		// below it.
		if(item.getItemId()==android.R.id.home)
		{
			finish();
		}
		else
		{
			returnValue = super.onOptionsItemSelected(item);
		}
		return returnValue;
	}
}
