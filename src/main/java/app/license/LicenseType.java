/*
 * Lists the license categories, maps each to a display description decoded from an embedded Base64
 * string, and turns text into a category with a fallback.
 */
package app.license;

/**
 * 授权类别
 * 
 *
 */
public enum LicenseType {
	Evaluation,
	Commercial,
	Config,
	TEMP;
	/**
	 * 获取描述
	 * @return
	 */
	public String getDescription() {
		switch (this) {
			case Evaluation:
				return LicenseConstants.decodeBase64("6K+V55So5o6I5p2D");
			case Commercial:
				return LicenseConstants.decodeBase64("5ZWG5Lia5o6I5p2D");
			case Config:
				return LicenseConstants.decodeBase64("6YWN572u5o6I5p2D");
			case TEMP:
				return LicenseConstants.decodeBase64("5Li05pe25o6I5p2D");

		}
		return "";
	}
	/**
	 * 将字符串变换成LicenseType，无法识别时返回Evaluation
	 * @param text
	 * @return
	 */
	public LicenseType parse(String text){
		// valueOf needs the exact constant name, case included, so null, blank or unknown text
		// throws and yields Evaluation; parse is an instance method, so a constant is needed to
		// call it.
		try {
			return LicenseType.valueOf(text);
		} catch (Exception e) {
			return LicenseType.Evaluation;
		}
	}
}
