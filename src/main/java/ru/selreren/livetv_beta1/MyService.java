/*
 * Started and bound service that throttles GridChannel's full-screen ads with a step counter and a
 * cooldown flag. onStartCommand must run before schedule, which uses the Timer it creates. The
 * caller clears the flag after showing an ad, and schedule sets it again once the period elapses.
 */
package ru.selreren.livetv_beta1;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public class MyService extends Service {
	
    private Timer timer;
    private TimerTask tTask;
    private long interval;
    public static final String AGR_AMOUNT_STEPS = "amount_steps";
    private int amountStepsShowAD;
    private int step;
    private MyBinder binder = new MyBinder();
    private boolean showAd = true;
  
  

    public void onCreate() {
	super.onCreate();
	
    }

    public int onStartCommand(Intent intent, int flags, int startId) {

	timer = new Timer();
	// Defaults are a 1 ms period and every second call.
	interval = intent.getLongExtra(GridChannel.AGR_PERIOD_TIME, 1);
	amountStepsShowAD = intent.getIntExtra(AGR_AMOUNT_STEPS, 2);
	return START_REDELIVER_INTENT;
    }
   
    void schedule() {
	    	// A pending task blocks a second schedule; the task clears tTask itself when it fires
	    	// on the Timer's thread.
	    	if (tTask == null) {
	    	    tTask = new TimerTask() {
	    		public void run() {
	    		    showAd = true;
	    		    tTask = null;
	    		}
	    	    };
	    	    timer.schedule(tTask, interval);
	    	   
	    	}
        }
   
    boolean showAd() {
	boolean result;
	// With amountStepsShowAD 3, the first call sets step to 1 and may show an ad, the next two
	// only advance it to 2 and 3, and the fourth resets to 1. So calls 1, 4, 7 and so on are
	// eligible.
	if (step != 0 && step < amountStepsShowAD) {
		   
            step++;
            result = false;
        } else {
           
            step = 1;
            result = showAd;
        }
	return result;
    }
  
    
    void setFlagShowAd() {
	showAd = false;
	}
    
    boolean getShowFlag() {
	return showAd;
    }

    void setFlagNoShowAd() {
	showAd = true;
}
   
    public IBinder onBind(Intent intent) {
	return binder;
    }

    class MyBinder extends Binder {
	
	MyService getService() {
	    return MyService.this;
	}
    }
   

  
}
