/*
 * Runs three java.util.Timer jobs for the TV screen: reloading the stream once, counting down to
 * the next programme every period, and checking playback buffering once. Each job posts its work
 * to the activity's UI thread and reports through TimerInterface. A task must be built by its
 * getter and stored in the matching public field before the set method schedules that field.
 * cancelTimer, given one of the tag constants, stops both the task and its timer.
 */
package ru.selreren.livetv_beta1;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.util.Timer;
import java.util.TimerTask;

import ru.selreren.livetv_beta1.customcomponents.CheckInthernet;

/**Класс с таймерами для ТВ
 * **/
//ТАЙМЕРЫ**************************************
 public class TvTimers {
	 /**
	  * Tags passed to cancelTimer to choose which task and timer pair to stop.
	  */
	 public static final int CANCEL_REPLACE_STREEM=0;
	 public static final int CANCEL_DOWNLOAD_PROGRAMM=2;
	 public static final int CANCEL_BUFFERING_REPLAY_HLS=3;
	 
	 private Timer programmTimer;//таймер скачивания следующей частим программы
	 private Timer replaceStreemTimer;//таймер перезакачки стрима
	 private Timer bufferingTimer;//таймер для счета буфера
	 private Activity activity;
	 private Context context;
	 private TimerInterface timerInterface;
	 public DownLoadProgramm downLoadProgramm;
	 public ReplaceStreemTask replaceStreemTask;
	 public BufferingReplayHls bufferingReplayHls;
	 public TvTimers(Activity activity,Context context,TimerInterface timerInterface){
		 this.activity=activity;
		 this.context=context;
		 this.timerInterface=timerInterface;

	 }
	 //********getters************************
		public ReplaceStreemTask  getrReplaceStreemTask(){
			// A java.util.TimerTask can be scheduled only once, so each call builds a new task
			// instead of reusing the stored one.
			if(replaceStreemTask!=null)
				replaceStreemTask= null;
				return new ReplaceStreemTask();
		}
		public DownLoadProgramm getDownLoadProgramm(long timerStartNexProgramm){
			if(downLoadProgramm!=null)
				downLoadProgramm= null;
				return new DownLoadProgramm(timerStartNexProgramm);
		}
		public BufferingReplayHls getBufferingReplayHls(int timeBuffering){
			if(bufferingReplayHls!=null)
				bufferingReplayHls= null;
				return new BufferingReplayHls(timeBuffering);
		}
		

	 
	 
	 	//Таймер перезакачки стрима
		public  void setReplaceStreemTimer(long delay)
		{
			// A new Timer, with its own thread, is created on every call; replaceStreemTask runs
			// once after delay milliseconds.
			replaceStreemTimer = new Timer();
			replaceStreemTimer.schedule(replaceStreemTask,delay);
		}
		//таймер скачивания  следующая пачка программ  и актуальности ее на 1 момент времени
			public  void setDownLoadProgrammTimer(long delay,long period)
			{
				programmTimer = new Timer();
				// Each run subtracts 60 from the task's remaining seconds, so the countdown keeps
				// pace with real time only when period is 60000 milliseconds.
				programmTimer.schedule(downLoadProgramm,delay,period);	
			}
			public  void setBufferingReplayHlsTimer(long delay)
			{
				bufferingTimer = new Timer();
				bufferingTimer.schedule(bufferingReplayHls,delay);
			}
			public void cancelTimer(int tagTimer){
				switch(tagTimer){
				// Relies on replaceStreemTimer having been created whenever the task field is set.
				case CANCEL_REPLACE_STREEM: if(replaceStreemTask!=null){
												replaceStreemTask.cancel();											
												// Cancelling the Timer ends its thread, so
												// rescheduling needs another call to the set method,
												// which creates a new Timer.
												replaceStreemTimer.cancel();
											}
												break;
				case CANCEL_DOWNLOAD_PROGRAMM:if(downLoadProgramm!=null&&programmTimer!=null){
													downLoadProgramm.cancel();
													programmTimer.cancel();													
												}
												break;
				case CANCEL_BUFFERING_REPLAY_HLS:if(bufferingReplayHls!=null){
													bufferingReplayHls.cancel();
													bufferingTimer.cancel();													
												}
													break;
												
				}
			}
			
					//Перезакачка стрима
				class ReplaceStreemTask extends TimerTask {
					@Override
					public void run() {
						// TimerTask runs on the timer's background thread, so the network check
						// and any dialog are posted to the main thread.
						activity.runOnUiThread(new Runnable() {							
							@Override
							public void run() {
								CheckInthernet check=new CheckInthernet(context);
								// With a connection the stream is reloaded through the interface;
								// without one, a dialog whose OK button finishes the activity is
								// shown.
								if(check.isConnectingToInternet())
									timerInterface.replaceStreem();
								else openNotInternetDialog();
							}
						});
						
					}
				}
				
				 //Таймер для скачивания программы а так же убирает следующую частб программы
				  class DownLoadProgramm extends TimerTask {
					  private long timerStartNexProgramm; 
					  
					  DownLoadProgramm(long timerStartNexProgramm){
						  this.timerStartNexProgramm=timerStartNexProgramm;
					  }
					  
					@Override
					public  void run() {
						activity.runOnUiThread(new Runnable() {					
							@Override
							public void run() {		
								// Splits the remaining seconds into hours and whole minutes; for
								// example 3725 gives hours 1 and minutes (3725 - 3600) / 60 = 2.
								int hours=(int) timerStartNexProgramm / 3600;
								int minutes=(int) (timerStartNexProgramm- hours*3600)/60;								
								timerInterface.DownLoadProgramm(hours,minutes);								
								// The countdown drops by one minute after reporting, so the next
								// run shows one minute less.
								timerStartNexProgramm=timerStartNexProgramm-60;
								
							}
						});
						
					}
				}
				  //таймер для начала видео
				 class BufferingReplayHls extends TimerTask{
					int timeBuffering;//время задержки
					int countBuffering;//количество временных дельтаслов
					
					BufferingReplayHls(int timeBuffering){
						this.timeBuffering=timeBuffering;
					}
					
					@Override
					public void run() {						
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// Reports true only once the count set through setCountBuffering
								// is greater than timeBuffering; with timeBuffering 5, a count of
								// 5 gives false and 6 gives true.
								if(countBuffering>timeBuffering)
									timerInterface.BufferingReplay(true);
								else timerInterface.BufferingReplay(false);
								
							}
						});
					}
					public void setCountBuffering(int count){
						countBuffering=count;
					}
				}
				 
				
				 private void openNotInternetDialog(){
						// The builder is given the stored context, so that context must be able to
						// show a window, such as the activity itself.
						AlertDialog.Builder builder = new AlertDialog.Builder( context,R.style.MyAlertDialogStyle);
						builder.setTitle(context.getString(R.string.title_internet));
						builder.setMessage(R.string.description_internet);
						builder.setPositiveButton("OK",
					             new DialogInterface.OnClickListener() {
					                 public void onClick(DialogInterface dialog, int which) {
					                	 activity.finish();
					                 }
								} );		
						
						builder.show();
					}
}
