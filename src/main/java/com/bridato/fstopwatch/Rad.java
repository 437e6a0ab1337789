/*
 * Background thread that starts an Apache Commons StopWatch. Until radi is cleared, it posts the
 * watch's formatted time to the TextView through the handler about once per millisecond.
 */
package com.bridato.fstopwatch;

import android.os.Handler;
import android.widget.TextView;

import org.apache.commons.lang3.time.StopWatch;

public class Rad extends Thread{
	StopWatch s=new StopWatch();
	protected boolean radi=true;
	Handler h;
	TextView t;
	public Rad(Handler handler,TextView textView)
	{
		h=handler;
		t=textView;
	}
	public void run()
	{
		s.start();
		while(radi)
		{
			try {
				sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			h.post(new Runnable() {
				
				public void run() {
					t.setText(s.toString());
				}
			});
		}

	}
}
