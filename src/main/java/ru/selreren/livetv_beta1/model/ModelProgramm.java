/*
 * Holds the two programme titles and the next start time as text, alongside the countdown field.
 */
package ru.selreren.livetv_beta1.model;

/**
 * The schedule server's reply for one channel; timerStartNexProgramm is the player's countdown in
 * seconds.
 */
public class ModelProgramm {
	public String current_programm;
	public String next_programm;
	public String time_start_next_programm;
	public long timerStartNexProgramm;
}
