/*
 * Holds one shared text constant and returns it as the string form of every instance.
 */
package app.common;

public class AppInfo {
	/**
	 * 描述
	 */
	public static final String text = "";

	@Override
	public String toString() {
		return AppInfo.text;
	}
}
