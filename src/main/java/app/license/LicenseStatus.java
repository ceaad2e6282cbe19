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

	public String getMessage() {
		switch (this) {
			case Valid :
				return LicenseConstants.decodeBase64("");
			case Sign :
				return LicenseConstants.decodeBase64("");
			case NotFound :
				return LicenseConstants.decodeBase64("");
			case Expired :
				return LicenseConstants.decodeBase64("");
			case Local :
				return LicenseConstants.decodeBase64("");
			case Version :
				return LicenseConstants.decodeBase64("");
			case UserLimit :
				return LicenseConstants.decodeBase64("");
			case OnlineLimit :
				return LicenseConstants.decodeBase64("");
			case Organization :
				return LicenseConstants.decodeBase64("");
			default :
				return LicenseConstants.decodeBase64("");
		}
	}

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
		return isReserve ? this : LicenseStatus.Valid;
	}
}
