/*
 * Holds Base64-encoded constants and decodes them. Two encoded relative paths are resolved under
 * the classpath root, and decodeBase64 turns the other encoded literals used across the package
 * into UTF-8 text.
 */
package app.license;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

public class LicenseConstants {

	public static final String CONFIG_KEY_A = "c3lzYWRtaW4=";
	public static final String PUBLIC_KEY_PATH = "L3Jlcy9zZWN1cml0eS9wdWJzdG9yZQ==";
	public static final String LICENSE_PATH = "L3Jlcy9zZWN1cml0eS9hdXRoc3RvcmU=";
	public static final String PARAM_KEY_D = "c3g=";
	public static final String PARAM_KEY_E = "c3k=";

	/**
	 * Filesystem path of the classpath root, computed once when the class loads; both path getters
	 * append to it.
	 */
	public static final String classRoot = LicenseConstants.class.getResource("/").getPath();

	/**
	 * Decodes the encoded relative path and joins it to classRoot with the platform separator.
	 */
	public static String getPublicKeyPath() {
		byte[] decodeBase64 = new Base64().decode(PUBLIC_KEY_PATH.getBytes());
		String fpstr = "";
		try {
			fpstr = new String(decodeBase64, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return classRoot + File.separatorChar + fpstr;
	}

	public static String getLicensePath() {
		byte[] decodeBase64 = new Base64().decode(LICENSE_PATH.getBytes());
		String fpstr = "";
		try {
			fpstr = new String(decodeBase64, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return classRoot + File.separatorChar + fpstr;
	}

	public static String decodeBase64(String str) {
		byte[] decodeBase64 = new Base64().decode(str.getBytes());
		String fpstr = "";
		try {
			fpstr = new String(decodeBase64, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this fallback to the raw
			// input is not expected to run.
			fpstr = str;
		}
		return fpstr;
	}
}
