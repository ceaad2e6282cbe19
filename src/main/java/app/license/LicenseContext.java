/*
 * Process-wide static slots for the current license and the organization name. The loader, the
 * manager and License.checkOrganization read and write them.
 */
package app.license;

public class LicenseContext {

	private static License currentLicense = null;
	private static String orgName = null;

	public static License getCurrentLicense() {
		return currentLicense;
	}

	public static void setCurrentLicense(License license) {
		LicenseContext.currentLicense = license;
	}

	public static String getOrgName() {
		return orgName;
	}

	public static void setOrgName(String orgname) {
		LicenseContext.orgName = orgname;
	}
}
