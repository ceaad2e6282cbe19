/*
 * Holds the single LicenseManager instance that LicenseManager.getInstance returns.
 */
package app.license;

class InstanceHolder {

	static LicenseManager INSTANCE = new LicenseManager();

	private InstanceHolder() {
	}
}
