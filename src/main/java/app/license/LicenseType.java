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
				return LicenseConstants.decodeBase64("");
			case Commercial:
				return LicenseConstants.decodeBase64("");
			case Config:
				return LicenseConstants.decodeBase64("");
			case TEMP:
				return LicenseConstants.decodeBase64("");

		}
		return "";
	}
	/**
	 * 将字符串变换成LicenseType，无法识别时返回Evaluation
	 * @param text
	 * @return
	 */
	public LicenseType parse(String text){
		try {
			return LicenseType.valueOf(text);
		} catch (Exception e) {
			return LicenseType.Evaluation;
		}
	}
}
