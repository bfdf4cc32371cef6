/*
 * Mutable static fields hold the screen size, density and video size, written by one screen and
 * read by another.
 */
package ru.selreren.livetv_beta1.customcomponents;

/**
 * Screen metrics shared between the screens: the grid's screen and the player's.
 */
public class Utils {
	public static int WIDTH;
	public static int HEIGHT;
	public static float density;
	public static int WIDTH_Video;
	public static int HEIGHT_Video;
}
