/*
 * Models one license record, renders it as tagged text with or without its signature, and checks
 * it against the running system. Each check method returns its result and also overwrites the
 * shared status field: it records its own constant on failure and Valid on success. The validity
 * methods chain checks with short-circuit &&, so evaluation stops at the first failing check and
 * that check's status stays recorded. The signed flag is supplied from outside after signature
 * verification; this class never verifies the signature itself.
 */
package app.license;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

public class License implements Serializable {

	private static final long serialVersionUID = -5512227095443134292L;

	private String licenseOwner;
	private String version;
	private String macAddress;
	private String organization;
	private int userLimit;
	private String expireDate;
	private LicenseType licenseType = LicenseType.Config;
	private String signature;
	private int onlineLimit;

	/**
	 * Set by the loader from the signature verification result; checkSigned reports it but never
	 * changes it.
	 */
	private boolean signed = false;
	/**
	 * Overwritten by the check methods; isStatusValid rejects only null and NotFound, so a status
	 * left by an earlier failed check does not by itself block a later validation.
	 */
	private LicenseStatus status = LicenseStatus.Valid;

	@Override
	public String toString() {
		String rootResult = LicenseConstants.decodeBase64("bGlj");
		String ownerResult = LicenseConstants.decodeBase64("b3duZXI=");
		String versionResult = LicenseConstants.decodeBase64("dmVy");
		String macAddressResult = LicenseConstants.decodeBase64("bWFj");
		String organizationResult = LicenseConstants.decodeBase64("b3Jn");
		String userLimitResult = LicenseConstants.decodeBase64("dXNlcnM=");
		String onlineLimitResult = LicenseConstants.decodeBase64("b25saW5l");
		String expireDateResult = LicenseConstants.decodeBase64("ZXhwaXJl");
		String licenseTypeResult = LicenseConstants.decodeBase64("dHlwZQ==");
		String signatureResult = LicenseConstants.decodeBase64("c2lnbg==");

		StringBuffer sb = new StringBuffer("<" + rootResult + ">");
		{
			sb.append("<" + ownerResult + ">").append(licenseOwner).append("</" + ownerResult + ">");
			sb.append("<" + versionResult + ">").append(version).append("</" + versionResult + ">");
			sb.append("<" + macAddressResult + ">").append(macAddress).append("</" + macAddressResult + ">");
			sb.append("<" + organizationResult + ">").append(organization).append("</" + organizationResult + ">");
			sb.append("<" + userLimitResult + ">").append(userLimit).append("</" + userLimitResult + ">");
			sb.append("<" + onlineLimitResult + ">").append(onlineLimit).append("</" + onlineLimitResult + ">");
			sb.append("<" + expireDateResult + ">").append(expireDate).append("</" + expireDateResult + ">");
			sb.append("<" + licenseTypeResult + ">").append(licenseType).append("</" + licenseTypeResult + ">");
			sb.append("<" + signatureResult + ">").append(signature).append("</" + signatureResult + ">");
		}
		sb.append("</" + rootResult + ">");
		return sb.toString();
	}

	/**
	 * Produces exactly the text the signature covers: the same elements in the same order as
	 * toString, minus the signature element. LicenseLoader.verifyLicense verifies against this
	 * output, so changing element names, order or value formatting here breaks every existing
	 * signature.
	 */
	public String toXmlWithoutSignature() {
		String rootResult = LicenseConstants.decodeBase64("bGlj");
		String ownerResult = LicenseConstants.decodeBase64("b3duZXI=");
		String versionResult = LicenseConstants.decodeBase64("dmVy");
		String macAddressResult = LicenseConstants.decodeBase64("bWFj");
		String organizationResult = LicenseConstants.decodeBase64("b3Jn");
		String userLimitResult = LicenseConstants.decodeBase64("dXNlcnM=");
		String onlineLimitResult = LicenseConstants.decodeBase64("b25saW5l");
		String expireDateResult = LicenseConstants.decodeBase64("ZXhwaXJl");
		String licenseTypeResult = LicenseConstants.decodeBase64("dHlwZQ==");
		StringBuffer sb = new StringBuffer("<" + rootResult + ">");
		{
			sb.append("<" + ownerResult + ">").append(licenseOwner).append("</" + ownerResult + ">");
			sb.append("<" + versionResult + ">").append(version).append("</" + versionResult + ">");
			sb.append("<" + macAddressResult + ">").append(macAddress).append("</" + macAddressResult + ">");
			sb.append("<" + organizationResult + ">").append(organization).append("</" + organizationResult + ">");
			sb.append("<" + userLimitResult + ">").append(userLimit).append("</" + userLimitResult + ">");
			sb.append("<" + onlineLimitResult + ">").append(onlineLimit).append("</" + onlineLimitResult + ">");
			sb.append("<" + expireDateResult + ">").append(expireDate).append("</" + expireDateResult + ">");
			sb.append("<" + licenseTypeResult + ">").append(licenseType).append("</" + licenseTypeResult + ">");
		}
		sb.append("</" + rootResult + ">");
		return sb.toString();
	}

	/**
	 * Builds a display map under decoded key names; the machine key comes from the current host
	 * rather than from the license, and both limits are stored as strings.
	 */
	public Map toMap() {
		Map result = new HashMap();
		result.put(LicenseConstants.decodeBase64("bGljT3duZXI="), licenseOwner);
		result.put(LicenseConstants.decodeBase64("bGljVmVyc2lvbg=="), version);
		result.put(LicenseConstants.decodeBase64("bGljTWFj"), macAddress);
		result.put(LicenseConstants.decodeBase64("bWFjaGluZUtleQ=="), MachineKeys.getInstance().getMachineKey());
		result.put(LicenseConstants.decodeBase64("bGljT3Jn"), organization);
		result.put(LicenseConstants.decodeBase64("bGljVXNlckxpbWl0"), String.valueOf(userLimit));
		result.put(LicenseConstants.decodeBase64("bGljT25saW5lTGltaXQ="), String.valueOf(onlineLimit));
		result.put(LicenseConstants.decodeBase64("bGljRXhwaXJlRGF0ZQ=="), expireDate);
		result.put(LicenseConstants.decodeBase64("bGljVHlwZQ=="), licenseType.getDescription());
		result.put(LicenseConstants.decodeBase64("bGljU3RhdHVz"), status.getMessage());
		return result;
	}

	/**
	 * Base64 of the UTF-8 bytes of toString; returns null if encoding throws.
	 */
	public String toBase64() {
		String lic = toString();
		Base64 b = new Base64();
		String licenseBase64 = null;
		try {
			licenseBase64 = new String(b.encode(lic.getBytes("utf-8")));
		} catch (Exception e) {
		}
		return licenseBase64;
	}

	/**
	 * The expiry date is inclusive: a null date never expires, and a date that fails to parse as
	 * year-month-day counts as expired.
	 */
	private boolean checkExpired() {
		boolean result = false;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			String expiredDate = getExpireDate();
			if (expiredDate != null) {
				Date date = format.parse(expiredDate);
				// Moves the parsed midnight forward by 86,400,000 − 1,000 = 86,399,000 ms, to
				// 23:59:59 local time on the expiry day; the int product stays below
				// Integer.MAX_VALUE.
				date.setTime(date.getTime() + 24 * 60 * 60 * 1000 - 1000);
				Date now = new Date();
				result = date.before(now);
			}
		} catch (ParseException e) {
			result = true;
		}
		// Unlike the other checks, true here means failure, so the result is passed through
		// without negation.
		status = LicenseStatus.Expired.resolveIf(result);
		return result;
	}

	private boolean checkLocal() {
		// Compares the license's stored machine address with the current host through MachineKeys.
		boolean result = MachineKeys.getInstance().isLocalMachine(macAddress);
		status = LicenseStatus.Local.resolveIf(!result);
		return result;
	}

	@SuppressWarnings("unchecked")
	private boolean checkOrganization() {
		// Reads the organization name that LicenseManager.initOrgName must already have cached; a
		// null license organization fails, and the comparison ignores case.
		String objname = LicenseContext.getOrgName();
		boolean result = false;
		if (organization != null && organization.equalsIgnoreCase(objname)) {
			result = true;
		}
		status = LicenseStatus.Organization.resolveIf(!result);
		return result;
	}

	private boolean checkVersion() {
		int version = 0;
		boolean result = false;
		try {
			// -1 accepts any system version. Otherwise the license version is compared with a
			// fixed encoded version through XorUtil.isPrefixOf, and any exception counts as
			// failure.
			if ("-1".equalsIgnoreCase(this.version)) {
				result = true;
			} else {
				String param = LicenseConstants.decodeBase64("MS4wLjA=");
				result = XorUtil.isPrefixOf(this.version, param);
			}
		} catch (Exception e) {
			result = false;
		}
		status = LicenseStatus.Version.resolveIf(!result);
		return result;
	}

	private boolean checkUserLimit(int currentLimit) {
		int userLimit = 0;
		// -1 means unlimited: the method returns false (not exceeded) without touching status.
		// Otherwise the limit is exceeded only when the current count is strictly greater; for
		// example, limit 50 passes with 50 users and fails with 51.
		if (this.userLimit == -1) {
			return false;
		}
		boolean result = (this.userLimit < currentLimit);
		status = LicenseStatus.UserLimit.resolveIf(result);
		return result;
	}

	private boolean checkOnlineLimit(int currentLimit) {
		int onlineLimit = 0;
		// Same rule as checkUserLimit: -1 is unlimited and leaves status unchanged, and only a
		// count above the limit fails.
		if (this.onlineLimit == -1) {
			return false;
		}
		boolean result = (this.onlineLimit < currentLimit);
		status = LicenseStatus.OnlineLimit.resolveIf(result);
		return result;
	}

	private boolean isStatusValid() {
		if (status != null && status != LicenseStatus.NotFound) {
			return true;
		}
		return false;
	}

	/**
	 * Runs signature, organization, expiry, machine and user-limit checks, stopping at the first
	 * failure; version is not checked here.
	 */
	public boolean isValidForUsers(int currentLimit) {
		return (isStatusValid() && checkSigned() && checkOrganization() && !checkExpired() && checkLocal() && !checkUserLimit(currentLimit));
	}

	public boolean isValidForOnline(int currentLimit) {
		return (isStatusValid() && checkSigned() && checkOrganization() && !checkExpired() && checkLocal() && !checkOnlineLimit(currentLimit));
	}

	/**
	 * Full check used by LicenseManager: signature, organization, expiry, machine, version, then
	 * both limits, in that order.
	 */
	public boolean isValid(int userLimit, int onlineLimit) {
		return (isStatusValid() && checkSigned() && checkOrganization() && !checkExpired() && checkLocal() && checkVersion() && !checkUserLimit(userLimit) && !checkOnlineLimit(onlineLimit));
	}

	/**
	 * With a positive limit this returns the seats left (limit 20 with 15 online gives 5); a -1
	 * limit comes back as -1. Organization, machine and version are not checked. -2 means
	 * unsigned, expired or over the limit.
	 */
	public int getRemainingOnline(int onlineSize) {
		if (checkSigned() && !checkExpired() && !checkOnlineLimit(onlineSize)) {
			if (this.getOnlineLimit() > 0) {
				return this.getOnlineLimit() - onlineSize;
			} else {
				return this.getOnlineLimit();
			}
		}
		return -2;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getLicenseOwner() {
		return licenseOwner;
	}

	public String getVersion() {
		return version;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getOrganization() {
		return organization;
	}

	public int getUserLimit() {
		return userLimit;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public LicenseType getLicenseType() {
		return licenseType;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public void setLicenseOwner(String licenseOwner) {
		this.licenseOwner = licenseOwner;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public void setUserLimit(int userNum) {
		this.userLimit = userNum;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public void setLicenseType(LicenseType licenseType) {
		this.licenseType = licenseType;
	}

	public boolean checkSigned() {
		// Records Sign when unsigned and Valid when signed.
		status = LicenseStatus.Sign.resolveIf(!signed);
		return signed;
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}

	public int getOnlineLimit() {
		return onlineLimit;
	}

	public void setOnlineLimit(int onlineLimit) {
		this.onlineLimit = onlineLimit;
	}

	public LicenseStatus getStatus() {
		return status;
	}

	/**
	 * Matches only a freshly built License whose content fields are all still at their defaults;
	 * the mac address and organization are not part of the test. Returns whether the status was
	 * set.
	 */
	public boolean markNotFound() {
		if (expireDate == null && userLimit == 0 && onlineLimit == 0 && licenseOwner == null && version == null && signature == null) {
			status = LicenseStatus.NotFound;
			return true;
		}
		return false;
	}

	/**
	 * Uses the same emptiness test as markNotFound but records Sign instead.
	 */
	public boolean markUnsigned() {
		if (expireDate == null && userLimit == 0 && onlineLimit == 0 && licenseOwner == null && version == null && signature == null) {
			status = LicenseStatus.Sign;
			return true;
		}
		return false;
	}
}
