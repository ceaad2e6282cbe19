/*
 * Reasons a license check can fail, plus Valid, each mapped to a display message decoded from
 * Base64. The check methods in License call resolveIf to record either their own constant or
 * Valid.
 */
package app.license;

public enum LicenseStatus {
	/** 授权有效 */
	Valid,
	/** 没有有效签名 */
	Sign,
	/** 授权文件不存在 */
	NotFound,
	/** 已过期 */
	Expired,
	/** 非当前服务器 */
	Local,
	/** 系统版本在有效系列之外 */
	Version,
	/** 超过最大用户数 */
	UserLimit,
	/** 超过最大在线用户数 */
	OnlineLimit,
	/** 非本单位授权 */
	Organization;

	/**
	 * Each message is stored as Base64 of UTF-8 text and decoded on every call.
	 */
	public String getMessage() {
		switch (this) {
			case Valid :
				return LicenseConstants.decodeBase64("5o6I5p2D5pyJ5pWI");
			case Sign :
				return LicenseConstants.decodeBase64("5rKh5pyJ5pyJ5pWI562+5ZCN");
			case NotFound :
				return LicenseConstants.decodeBase64("5o6I5p2D5paH5Lu25LiN5a2Y5Zyo");
			case Expired :
				return LicenseConstants.decodeBase64("5bey6L+H5pyf");
			case Local :
				return LicenseConstants.decodeBase64("6Z2e5b2T5YmN5pyN5Yqh5Zmo");
			case Version :
				return LicenseConstants.decodeBase64("57O757uf54mI5pys5Zyo5pyJ5pWI57O75YiX5LmL5aSW");
			case UserLimit :
				return LicenseConstants.decodeBase64("6LaF6L+H5pyA5aSn55So5oi35pWw");
			case OnlineLimit :
				return LicenseConstants.decodeBase64("6LaF6L+H5pyA5aSn5Zyo57q/55So5oi35pWw");
			case Organization :
				return LicenseConstants.decodeBase64("6Z2e5pys5Y2V5L2N5o6I5p2D");
			default :
				return LicenseConstants.decodeBase64("");
		}
	}

	/**
	 * Unknown or null names map to Expired instead of throwing.
	 */
	public LicenseStatus parse(String status) {
		try {
			return LicenseStatus.valueOf(status);
		} catch (Exception e) {
			return LicenseStatus.Expired;
		}
	}

	/**
	 * 返回当前对象或默认值
	 */
	public LicenseStatus resolveIf(boolean isReserve) {
		// Expired.resolveIf(true) returns Expired, while Expired.resolveIf(false) returns Valid.
		return isReserve ? this : LicenseStatus.Valid;
	}
}
