/*
 * Three callbacks: swap the stream, refresh the countdown to the next programme, react to
 * buffering.
 */
package ru.selreren.livetv_beta1;

/**
 * What TvTimers' tasks call back on the UI thread.
 */
public interface TimerInterface {
	void replaceStreem();

	/**
	 * Receives the time left until the next programme, split into hours and minutes.
	 */
	void DownLoadProgramm(int hours, int minutes);

	void BufferingReplay(boolean b);
}
