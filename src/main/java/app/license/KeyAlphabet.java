/*
 * Holds the character set that machine keys are drawn from. CHARS is decoded once, when the class
 * loads, through LicenseConstants.decodeBase64. LicenseManagerTest checks that every character of
 * a generated key, dashes removed, occurs in CHARS, so changing this string changes every key that
 * MachineKeys produces.
 */
package app.license;

public class KeyAlphabet {

	/**
	 * Each non-dash character of a key from MachineKeys.generateKey must appear here.
	 */
	public static final String CHARS = LicenseConstants.decodeBase64("QUJDREVGR0hJSktMTU5PUFFSU1RVVldYWVowMTIzNDU2Nzg5");

	public static final String PLACEHOLDER_B = "";

	public static final String PLACEHOLDER_C = "";

	public static final String PLACEHOLDER_D = "";

	public static final String PLACEHOLDER_E = "";

	public static final String PLACEHOLDER_F = "";

	public static final String PLACEHOLDER_G = "";

	public static final String PLACEHOLDER_H = "";

	public static final String PLACEHOLDER_I = "";

	public static final String PLACEHOLDER_J = "";

	public static final String PLACEHOLDER_K = "";

	public static final String PLACEHOLDER_L = "";

	public static final String PLACEHOLDER_M = "";

	public static final String PLACEHOLDER_N = "";

	public static final String PLACEHOLDER_O = "";

	public static final String PLACEHOLDER_P = "";

	public static final String PLACEHOLDER_Q = "";

	public static final String PLACEHOLDER_R = "";

	public static final String PLACEHOLDER_S = "";

	public static final String PLACEHOLDER_T = "";

	public static final String PLACEHOLDER_U = "";

	public static final String PLACEHOLDER_V = "";

	public static final String PLACEHOLDER_W = "";

	public static final String PLACEHOLDER_X = "";

	public static final String PLACEHOLDER_Y = "";

	public static final String PLACEHOLDER_Z = "";

	public static final String PLACEHOLDER_UA = "";

	public static final String PLACEHOLDER_UB = "";

	public static final String PLACEHOLDER_UC = "";

	public static final String PLACEHOLDER_UD = "";

	public static final String PLACEHOLDER_UE = "";

	public static final String PLACEHOLDER_UF = "";

	public static final String PLACEHOLDER_UG = "";

	public static final String PLACEHOLDER_UH = "";

	public static final String PLACEHOLDER_UI = "";

	public static final String PLACEHOLDER_UJ = "";

	public static final String PLACEHOLDER_UK = "";
}
