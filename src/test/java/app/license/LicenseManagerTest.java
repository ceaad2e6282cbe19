/*
 * Runs LicenseManager against the host set up by LicenseExample.startHost. The manager and
 * MachineKeys are singletons, so license state carries from test to test through LicenseContext
 * and the license file. The @After step deletes the file and clears the current license, so every
 * test starts with no license whatever order JUnit uses. The tests cover key generation, the
 * behaviour with no license file, the built-in account, and the difference between a cached check
 * and a refreshed one.
 */
package app.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.File;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import app.example.LicenseExample;

import com.eweaver.base.security.service.acegi.EweaverUser;

public class LicenseManagerTest {

	private final LicenseManager manager = LicenseManager.getInstance();

	@BeforeClass
	public static void startHost() throws Exception {
		// Runs once per class and uses the database name "test", not the example's "example".
		LicenseExample.startHost("test");
	}

	@After
	public void removeLicense() {
		new File(LicenseConstants.getLicensePath()).delete();
		LicenseContext.setCurrentLicense(null);
	}

	@Test
	public void generateKeyFollowsTheMac() {
		MachineKeys keys = MachineKeys.getInstance();
		// The same MAC always gives the same key, and changing the last digit changes it.
		String key = keys.generateKey("00:11:22:33:44:55");
		assertEquals(key, keys.generateKey("00:11:22:33:44:55"));
		assertNotEquals(key, keys.generateKey("00:11:22:33:44:56"));
		// The key has four groups of 3, 4, 4 and 4 characters joined by dashes, 18 characters in
		// all.
		assertTrue(key.matches("[^-]{3}-[^-]{4}-[^-]{4}-[^-]{4}"));
		for (char c : key.replace("-", "").toCharArray()) {
			assertTrue(KeyAlphabet.CHARS.indexOf(c) >= 0);
		}
		// A null MAC gives an empty key, not an exception.
		assertEquals("", keys.generateKey(null));
	}

	@Test
	public void isLocalMachine() {
		MachineKeys keys = MachineKeys.getInstance();
		assertTrue(keys.isLocalMachine(keys.getMachineKey()));
		assertFalse(keys.isLocalMachine(keys.generateKey("not a mac")));
	}

	@Test
	public void noLicenseFileIsNotFound() {
		String machineKey = MachineKeys.getInstance().getMachineKey();
		// Without a file the info still carries this machine's key, with the NotFound message as
		// licStatus; it is read again after checkLicense to show that checking does not change it.
		Map info = manager.getLicenseInfo();
		assertEquals(machineKey, info.get("machineKey"));
		assertEquals(LicenseStatus.NotFound.getMessage(), info.get("licStatus"));
		assertFalse(manager.checkLicense());
		assertEquals(LicenseStatus.NotFound, manager.getStatus());
		info = manager.getLicenseInfo();
		assertEquals(machineKey, info.get("machineKey"));
		assertEquals(LicenseStatus.NotFound.getMessage(), info.get("licStatus"));
		assertFalse(manager.canAddUsers(1));
	}

	@Test
	public void onlyTheBuiltInAccountPassesWithoutLicense() {
		String builtIn = LicenseConstants.decodeBase64(LicenseConstants.CONFIG_KEY_A);
		assertTrue(manager.validateUser(builtIn));
		assertTrue(manager.validateUser(new EweaverUser(builtIn)));
		assertFalse(manager.validateUser("alice"));
		assertFalse(manager.validateUser(new EweaverUser("alice")));
		HttpServletRequest req = mock(HttpServletRequest.class);
		HttpSession session = mock(HttpSession.class);
		when(req.getParameter("j_username")).thenReturn("alice");
		when(req.getSession(true)).thenReturn(session);
		// validateLogin takes the user from the j_username parameter and stores false in the
		// session under some attribute.
		assertFalse(manager.validateLogin(req, null));
		verify(session).setAttribute(anyString(), eq(false));
	}

	@Test
	public void checkLicenseAndRefreshReadsANewFile() throws Exception {
		assertFalse(manager.checkLicense());
		LicenseTest.writeLicenseFile();
		// The new file is not seen yet because checkLicense works from the license already loaded.
		assertFalse(manager.checkLicense());
		assertEquals(LicenseStatus.NotFound, manager.getStatus());
		// The refresh reads the file, and its placeholder signature fails, so the status becomes
		// Sign rather than NotFound.
		assertFalse(manager.checkLicenseAndRefresh());
		assertEquals(LicenseStatus.Sign, manager.getStatus());
	}
}
