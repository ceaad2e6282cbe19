/*
 * Writes a license file the way LicenseManager reads it, then checks loading, parsing, the map
 * view and the version prefix rule. writeLicenseFile is shared with LicenseManagerTest. The @After
 * step removes the file and clears LicenseContext so that no loaded license leaks into the next
 * test.
 */
package app.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

public class LicenseTest {

	/** 按 LicenseManager 读取的方式写出授权文件 */
	static License writeLicenseFile() throws IOException {
		License license = new License();
		license.setLicenseOwner("owner");
		license.setVersion("1.0");
		// Binding the license to this machine's key means only the signature can fail.
		license.setMacAddress(MachineKeys.getInstance().getMachineKey());
		license.setOrganization("Example Org");
		license.setUserLimit(10);
		license.setOnlineLimit(5);
		license.setExpireDate("2099-12-31");
		license.setLicenseType(LicenseType.Commercial);
		license.setSignature("c2ln");
		File file = new File(LicenseConstants.getLicensePath());
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The file holds the toBase64 text passed through XorUtil.xorBytes, which
			// LicenseLoader undoes on reading.
			out.write(XorUtil.xorBytes(license.toBase64()));
		}
		return license;
	}

	@After
	public void removeLicense() {
		new File(LicenseConstants.getLicensePath()).delete();
		LicenseContext.setCurrentLicense(null);
	}

	@Test
	public void licenseFileReadsBackAndIsRefusedUnsigned() throws IOException {
		License written = writeLicenseFile();
		LicenseLoader.getInstance().forceRefreshLicense();
		License read = LicenseContext.getCurrentLicense();
		// The two licenses are compared by toString, field by field as printed.
		assertEquals(written.toString(), read.toString());
		// Every other field would pass, so the unsigned license alone makes isValid false and sets
		// the status to Sign.
		assertFalse(read.isValid(0, 0));
		assertEquals(LicenseStatus.Sign, read.getStatus());
	}

	@Test
	public void textThatIsNoLicenseIsUnsigned() {
		// Text that is not a license gives a License with status Sign instead of throwing.
		License license = LicenseLoader.getInstance().parseLicense("not a licence");
		assertEquals(LicenseStatus.Sign, license.getStatus());
		assertFalse(license.checkSigned());
	}

	@Test
	public void toMapHoldsTenEntriesAndTheStatusMessage() {
		License license = new License();
		// Even an empty License maps all ten keys.
		assertEquals(10, license.toMap().size());
		license.checkSigned();
		assertEquals(LicenseStatus.Sign.getMessage(), license.toMap().get("licStatus"));
		Set<String> messages = new HashSet<String>();
		for (LicenseStatus status : LicenseStatus.values()) {
			messages.add(status.getMessage());
		}
		// The messages are all distinct, so getMessage identifies the status.
		assertEquals(LicenseStatus.values().length, messages.size());
	}

	@Test
	public void isPrefixOfRules() {
		assertTrue(XorUtil.isPrefixOf("1.0", "1.0.3"));
		// Both sides are trimmed, so " 1.0 " is a prefix of "1.0"; null on either side gives
		// false.
		assertTrue(XorUtil.isPrefixOf(" 1.0 ", "1.0"));
		assertFalse(XorUtil.isPrefixOf("1.0.3", "1.0"));
		assertFalse(XorUtil.isPrefixOf("2.0", "1.0.3"));
		assertFalse(XorUtil.isPrefixOf(null, "1.0"));
		assertFalse(XorUtil.isPrefixOf("1.0", null));
	}
}
