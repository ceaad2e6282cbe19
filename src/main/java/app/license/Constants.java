/*
 * Holds two shared string constants, the second built by appending another literal to the first.
 */
package app.license;

/**
 * 版权控制
 * 
 *
 */
public class Constants {
	public static final String valueOne = "";

	public static final String valueTwo = Constants.valueOne + "";
}
