/*
 * Stopwatch screen driven by three touch-handled buttons that share one Rad thread, r. Start
 * creates and starts a fresh Rad and shows Stop and Lap. Its second press, labelled Reset, resets
 * the watch, ends the thread's loop, clears the lap list and restarts numbering. Stop suspends or
 * resumes r's StopWatch, so Start must have run first. Lap appends a numbered row with the current
 * elapsed time, then a divider, and scrolls to the bottom. The row animation comes from the static
 * lapAnimation, which Options may change.
 */
package com.bridato.fstopwatch;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class Stopwatch_fragment extends Fragment {
	
	private LinearLayout ll;
	private TextView time;
	private Button stop;
	private Button lap;
	private Button start;
	private ScrollView sc;
	private TextView info;
	LayoutInflater li;
	private Context context;
	private Handler h;
	 ViewGroup rootView;
	int counter=1;
	 View view;
	@Nullable
	
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup myContainer,
			@Nullable Bundle savedInstanceState) {
		context=getActivity().getApplicationContext();
	
         rootView = (ViewGroup) inflater.inflate(
                R.layout.stopwatch, myContainer, false);
         // Keeps the display awake while this screen is shown, so a running time stays visible.
         getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
         setHasOptionsMenu(true);
         // Uses the same default as Options.selectedMenu, so both agree before anything is stored.
         lapAnimation=context.getSharedPreferences("option", Context.MODE_PRIVATE).getInt("animation",
					android.R.anim.slide_in_left);
          sc = rootView
						.findViewById(R.id.scrollView1);
          start = rootView.findViewById(R.id.start);
          lap = rootView.findViewById(R.id.lap);
					 stop = rootView.findViewById(R.id.stop);
					 time = rootView.findViewById(R.id.time);
					 ll = rootView.findViewById(R.id.ll);
					 setFont(lap);
					 setFont(stop);
					 setFont(start);
					 setFont(stop);
					 li=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					info=rootView.findViewById(R.id.infooooo);
					// Created on the UI thread here, so every Runnable that Rad and scrollDown
					// post to it runs where views may be changed.
					h=new Handler();
					
					start.setOnTouchListener(new View.OnTouchListener() {

						public boolean onTouch(final View arg0, MotionEvent arg1) 
						{
							// DOWN only shows the pressed background; the actual action happens on
							// UP. Returning false at the end leaves the event to the button's own
							// handling.
							if (arg1.getAction() == MotionEvent.ACTION_DOWN) 
								start.setBackgroundResource(R.drawable.resclicked);
							if (arg1.getAction() == MotionEvent.ACTION_UP)
							{
								// The button's label is the only record of whether a run is
								// active. "Start" means idle and anything else means running.
								if(start.getText().toString().equalsIgnoreCase("Start"))
								{
									start.setBackgroundResource(R.drawable.res);
									info.setVisibility(View.GONE);
									start.setText("Reset");
									stop.setEnabled(true);
									lap.setEnabled(true);
									lap.setVisibility(View.VISIBLE);
									lap.setAnimation(AnimationUtils.loadAnimation(context,android.R.anim.slide_in_left));
									stop.setVisibility(View.VISIBLE);
									stop.setAnimation(AnimationUtils.loadAnimation(context,R.anim.desno));
									// A new Rad is made for every run because a Java Thread can be
									// started only once.
									r=new Rad(h,time);
									r.start();
								}
								else
								{
									start.setText("Start");
									start.setBackgroundResource(R.drawable.res);
									r.s.reset();
									// Clearing radi makes the thread leave its loop after its
									// current sleep, so it stops posting updates.
									r.radi=false;
									ll.removeAllViewsInLayout();
								
									stop.setAnimation(AnimationUtils.loadAnimation(context,R.anim.slide_out_right));
									lap.setAnimation(AnimationUtils.loadAnimation(context,R.anim.slide_out_left));
									stop.setEnabled(false);
									lap.setEnabled(false);
									stop.setVisibility(View.GONE);
									stop.setText("Stop");
									lap.setVisibility(View.GONE);
									info.setVisibility(View.VISIBLE);
									 // Resets numbering so the next run's laps begin at "1.".
									 counter=1;
								}			
							}

							return false;
						}
						

					});
					
					stop.setOnTouchListener(new View.OnTouchListener() 
					{
						public boolean onTouch(View arg0, MotionEvent arg1) {
							if (arg1.getAction() == MotionEvent.ACTION_DOWN)
								stop.setBackgroundResource(R.drawable.btnnnnnnnnn);
							if (arg1.getAction() == MotionEvent.ACTION_UP)
							{
								stop.setBackgroundResource(R.drawable.ccccccccccccccccccccc);
								// The label again holds the state. While suspended, Rad keeps
								// posting, but the frozen watch shows the same time.
								if(stop.getText().toString().equalsIgnoreCase("Stop"))
								{
									r.s.suspend();
									stop.setText("Resume");
								}
								else
								{
									r.s.resume();
									stop.setText("Stop");
								}
							}

							return false;
						}
					});
					
					lap.setOnTouchListener(new View.OnTouchListener() {

						public boolean onTouch(View arg0, MotionEvent arg1) {
							if (arg1.getAction() == MotionEvent.ACTION_DOWN)
								lap.setBackgroundResource(R.drawable.btnnnnnnnnn);
							if (arg1.getAction() == MotionEvent.ACTION_UP) 
							{
								lap.setBackgroundResource(R.drawable.ccccccccccccccccccccc);
								view= li.inflate(R.layout.txt,null);
								
								TextView t2=view.findViewById(R.id.textViewwwww);
								t2.setText(counter+".");
								TextView t3=view.findViewById(R.id.textViewww3);
								// Shows the total elapsed time, not a split: laps taken at 5 s and
								// 12 s show those two totals, not 5 s and 7 s.
								t3.setText(r.s.toString());
								ll.addView(view);
								view.setAnimation(AnimationUtils.loadAnimation(context,lapAnimation));
								TextView lajna=new TextView(context);
					            RelativeLayout.LayoutParams lp=
					                  new RelativeLayout.LayoutParams  
					                   ( ViewGroup.LayoutParams.MATCH_PARENT , 2 );
					             lajna.setLayoutParams(lp);
					             lajna.setBackgroundColor(Color.BLACK);
					            ll.addView(lajna);
								// Posted rather than called directly, so the scroll runs after the
								// new rows have been laid out and reaches the real bottom.
								scrollDown();
								counter++;
							}
							return false;
						}
					});
					 return rootView;
				}
	
	/**
	 * Static, so Options.chooseAnimation can change it while this fragment is alive. It is
	 * reloaded from preferences in onCreateView.
	 */
	protected static int lapAnimation;
	/**
	 * Stays null until Start is first released. The Stop and Lap handlers dereference it.
	 */
	protected Rad r;
	
	void scrollDown() {
		h.post(new Runnable() {

			public void run() {
				sc.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A run's thread would otherwise go on posting to this dead view.
		if (r != null)
			r.radi = false;
	}
	void setFont(Button a)
	{
		// Font_manager caches the typeface, so setting up several buttons loads the asset only
		// once.
		a.setTypeface(Font_manager.get_font("fonts/bat.ttf", getContext()));
	}
}
