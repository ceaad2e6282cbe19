/*
 * Entry points the application calls to validate the license at login, on demand and before adding
 * users. Each validation caches the organization name, counts users from the database and from
 * online sessions, loads the license into LicenseContext if needed, then runs License.isValid.
 * That call also records the failure reason that getStatus and getLicenseInfo read back. The
 * organization name must be cached before isValid, because the organization check reads it from
 * LicenseContext.
 */
package app.license;

import com.eweaver.base.BaseContext;
import com.eweaver.base.BaseJdbcDao;
import com.eweaver.base.orgunit.service.OrgunitService;
import com.eweaver.base.security.service.acegi.EweaverUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LicenseManager {

	LicenseManager() {
	}

	public static LicenseManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public LicenseStatus getStatus() {
		License license = LicenseContext.getCurrentLicense();
		LicenseStatus status = LicenseStatus.Valid;
		if (license == null) {
			status = LicenseStatus.NotFound;
		} else {
			status = license.getStatus();
		}
		return status;
	}

	public Map getLicenseInfo() {
		License license = LicenseContext.getCurrentLicense();
		LicenseStatus status = LicenseStatus.Valid;
		Map info = new HashMap();
		if (license == null) {
			status = LicenseStatus.NotFound;
			info.put("machineKey", MachineKeys.getInstance().getMachineKey());
			info.put("licStatus", status.getMessage());
		} else {
			info = license.toMap();
		}
		return info;
	}

	public boolean validateLogin(HttpServletRequest req, HttpServletResponse rep) {
		String userName = req.getParameter("j_username");
		// A username equal to the decoded CONFIG_KEY_A skips validation entirely and is allowed.
		if (!LicenseConstants.decodeBase64(LicenseConstants.CONFIG_KEY_A).equals(userName)) {
			initOrgName();
			int userlimit = getUserCount();
			int onlinelimit = BaseContext.getOnlineuserids().size();
			LicenseLoader.getInstance().refreshLicense();
			// Unless it throws, refreshLicense leaves a non-null license in LicenseContext,
			// because the loader returns a License on each of its paths.
			boolean isValid = LicenseContext.getCurrentLicense().isValid(userlimit, onlinelimit);
			// Stores the result in the session under a decoded attribute name, for use on later
			// requests.
			req.getSession(true).setAttribute(LicenseConstants.decodeBase64("bGljZW5zZVZhbGlk"), isValid);
			return isValid;
		}
		return true;
	}

	public boolean validateUser(String userpass) {
		if (!LicenseConstants.decodeBase64(LicenseConstants.CONFIG_KEY_A).equals(userpass)) {
			initOrgName();
			int userlimit = getUserCount();
			int onlinelimit = BaseContext.getOnlineuserids().size();
			LicenseLoader.getInstance().refreshLicense();
			boolean isValid = LicenseContext.getCurrentLicense().isValid(userlimit, onlinelimit);
			return isValid;
		}
		return true;
	}

	/**
	 * A null user yields a null username, which never equals the decoded constant, so it goes
	 * through full validation.
	 */
	public boolean validateUser(EweaverUser user) {
		String userpass = null;
		if (user != null) {
			userpass = user.getUsername();
		}
		if (!LicenseConstants.decodeBase64(LicenseConstants.CONFIG_KEY_A).equals(userpass)) {
			initOrgName();
			int userlimit = getUserCount();
			int onlinelimit = BaseContext.getOnlineuserids().size();
			LicenseLoader.getInstance().refreshLicense();
			boolean isValid = LicenseContext.getCurrentLicense().isValid(userlimit, onlinelimit);
			return isValid;
		}
		return true;
	}

	public boolean checkLicense() {
		initOrgName();
		int userlimit = getUserCount();
		int onlinelimit = BaseContext.getOnlineuserids().size();
		LicenseLoader.getInstance().refreshLicense();
		boolean isValid = LicenseContext.getCurrentLicense().isValid(userlimit, onlinelimit);
		return isValid;
	}

	/**
	 * Reloads the file even when a license is cached, so a replaced license file takes effect.
	 */
	public boolean checkLicenseAndRefresh() {
		initOrgName();
		int userlimit = getUserCount();
		int onlinelimit = BaseContext.getOnlineuserids().size();
		LicenseLoader.getInstance().forceRefreshLicense();
		boolean isValid = LicenseContext.getCurrentLicense().isValid(userlimit, onlinelimit);
		return isValid;
	}

	/**
	 * First validates against the current counts, then also requires room for count more users;
	 * for example, limit 100 with 98 users allows count 2 but not 3.
	 */
	public boolean canAddUsers(int count) {
		initOrgName();
		int userlimit = getUserCount();
		int addCount = userlimit + count;
		int onlinelimit = 0;
		onlinelimit = BaseContext.getOnlineuserids().size();
		LicenseLoader.getInstance().refreshLicense();
		License license = LicenseContext.getCurrentLicense();
		boolean valid = license.isValid(userlimit, onlinelimit);
		if (valid) {
			valid = (license.getUserLimit() >= addCount);
		}
		return valid;
	}

	/**
	 * Counts the rows returned by an encoded query and subtracts 2, clamping at zero: 5 rows count
	 * as 3 and 1 row as 0, and a null or empty list counts as 0.
	 */
	private int getUserCount() {
		BaseJdbcDao baseJdbcDao = ((BaseJdbcDao) BaseContext.getBean("baseJdbcDao"));
		String sql = LicenseConstants.decodeBase64("c2VsZWN0IGlkIGZyb20gc3lzdXNlcg==");
		List resultList = baseJdbcDao.executeSqlForList(sql);
		int size = 0;
		if (resultList != null && !resultList.isEmpty()) {
			size = resultList.size() - 2;
			if (size < 0) {
				size = 0;
			}
		}
		return size;
	}

	@SuppressWarnings("unchecked")
	private void initOrgName() {
		// Fetched once from the organization unit service for an encoded unit id, then cached in
		// LicenseContext for all later calls.
		if (LicenseContext.getOrgName() == null) {
			OrgunitService orgunitService = ((OrgunitService) BaseContext.getBean(LicenseConstants.decodeBase64("b3JndW5pdFNlcnZpY2U=")));
			String objname = orgunitService.getOrgunit(LicenseConstants.decodeBase64("MQ==")).getObjname();
			LicenseContext.setOrgName(objname);
		}
	}
}
