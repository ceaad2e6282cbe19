/*
 * Loads the license from an encoded file, parses its tagged text and verifies its signature with a
 * public key read at construction. File bytes pass through XorUtil decryption, Base64 decoding and
 * XML parsing, and the resulting License is stored in LicenseContext. Failures produce a License
 * instead of an exception: a missing file gives a NotFound license, unreadable or malformed
 * content gives an unsigned empty one, and a bad signature leaves signed false.
 */
package app.license;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StringReader;
import java.security.PublicKey;
import java.security.Signature;

import org.apache.commons.codec.binary.Base64;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class LicenseLoader {

	/**
	 * Created on the first getInstance call.
	 */
	private static LicenseLoader instance;
	private PublicKey publicKey;

	public static LicenseLoader getInstance() {
		if (instance == null) {
			instance = new LicenseLoader();
		}
		return instance;
	}

	public LicenseLoader() {
		loadPublicKey();
	}

	/**
	 * Reads a Java-serialized PublicKey from the decoded key path; on any failure the exception is
	 * discarded and the key keeps its previous value.
	 */
	public void loadPublicKey() {
		try {
			FileInputStream fis = new FileInputStream(LicenseConstants.getPublicKeyPath());
			ObjectInputStream ois = new ObjectInputStream(fis);
			publicKey = (PublicKey) ois.readObject();
			ois.close();
		} catch (Exception e) {
		}
	}

	/**
	 * If an element is missing, getChildText returns null, and Integer.parseInt or
	 * LicenseType.valueOf then throws, so the whole result becomes an unsigned empty license. The
	 * signature is verified last because verification re-renders the fields that have just been
	 * set.
	 */
	private License parseLicenseXml(Element rootElement) {
		License license = new License();
		try {
			String owner = rootElement.getChildText(LicenseConstants.decodeBase64("b3duZXI="));
			String version = rootElement.getChildText(LicenseConstants.decodeBase64("dmVy"));
			String macAddress = rootElement.getChildText(LicenseConstants.decodeBase64("bWFj"));
			String organization = rootElement.getChildText(LicenseConstants.decodeBase64("b3Jn"));
			int userLimit = Integer.parseInt(rootElement.getChildText(LicenseConstants.decodeBase64("dXNlcnM=")));
			int onlineLimit = Integer.parseInt(rootElement.getChildText(LicenseConstants.decodeBase64("b25saW5l")));
			String expireDate = rootElement.getChildText(LicenseConstants.decodeBase64("ZXhwaXJl"));
			LicenseType licenseType = LicenseType.valueOf(rootElement.getChildText(LicenseConstants.decodeBase64("dHlwZQ==")));
			String signature = rootElement.getChildText(LicenseConstants.decodeBase64("c2lnbg=="));
			license.setOrganization(organization);
			license.setUserLimit(userLimit);
			license.setOnlineLimit(onlineLimit);
			license.setExpireDate(expireDate);
			license.setLicenseType(licenseType);
			license.setSignature(signature);
			license.setLicenseOwner(owner);
			license.setVersion(version);
			license.setMacAddress(macAddress);
			license.setSigned(verifyLicense(license));
		} catch (Exception e) {
			license = createUnsignedLicense();
		}
		return license;
	}

	public License parseLicense(String licenseBase64) {
		Base64 b = new Base64();
		License license = new License();
		// Validation is off, so the text only needs to be well-formed.
		SAXBuilder sb = new SAXBuilder(false);
		// 不加载外部实体
		sb.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		try {
			// Expects Base64 of UTF-8 tagged text, as License.toBase64 produces; a null argument
			// throws here and is caught below.
			String licxml = new String(b.decode(licenseBase64.getBytes()), "UTF8");
			Document doc = sb.build(new StringReader(licxml));
			Element rootElement = doc.getRootElement();
			license = parseLicenseXml(rootElement);
		} catch (Exception e) {
			license = createUnsignedLicense();
		}
		return license;
	}

	private License loadLicenseFile(String classPathfilePath) {
		License license = null;
		File file = new File(classPathfilePath);
		if (file.exists()) {
			license = readLicenseFile(file);
		} else {
			license = createNotFoundLicense();
		}
		return license;
	}

	private License readLicenseFile(File file) {
		if (!file.exists()) {
			return createNotFoundLicense();
		}
		StringBuffer lic = new StringBuffer();
		try {
			// XorUtil decrypts the file bytes, which are then decoded with the platform default
			// charset into Base64 text.
			byte[] decodeXor = XorUtil.readDecrypted(new FileInputStream(file));
			lic.append(new String(decodeXor));
		} catch (IOException e) {
			return createUnsignedLicense();
		}
		License license = parseLicense(lic.toString());
		return license;
	}

	/**
	 * Loads only once: while a license is cached in LicenseContext, changes to the file are
	 * ignored until forceRefreshLicense runs.
	 */
	public void refreshLicense() {
		if (LicenseContext.getCurrentLicense() == null) {
			LicenseContext.setCurrentLicense(loadLicenseFile(LicenseConstants.getLicensePath()));
		}
	}

	public void forceRefreshLicense() {
		LicenseContext.setCurrentLicense(loadLicenseFile(LicenseConstants.getLicensePath()));
	}

	/**
	 * The algorithm name is decoded from a constant, and the signature text is Base64; any
	 * exception during setup or verification yields false.
	 */
	private boolean verifySignature(String text, String signatureText) {
		boolean verify = false;
		try {
			Signature signature = Signature.getInstance(LicenseConstants.decodeBase64("U0hBMjU2d2l0aFJTQQ=="));
			signature.initVerify(publicKey);
			signature.update(text.getBytes("UTF8"));
			verify = signature.verify(new Base64().decode(signatureText.getBytes("UTF8")));
		} catch (Exception e) {
			verify = false;
		}
		return verify;
	}

	/**
	 * Verifies against toXmlWithoutSignature, so the signer and this verifier must agree on that
	 * rendering character for character.
	 */
	private boolean verifyLicense(License license) {
		String noSignatureXml = license.toXmlWithoutSignature();
		return verifySignature(noSignatureXml, license.getSignature());
	}

	/**
	 * Stamps the current machine key as the mac address before marking; markNotFound does not look
	 * at the mac address, so the mark still applies.
	 */
	private License createNotFoundLicense() {
		License license = new License();
		license.setMacAddress(MachineKeys.getInstance().getMachineKey());
		license.markNotFound();
		return license;
	}

	private License createUnsignedLicense() {
		License license = new License();
		license.setMacAddress(MachineKeys.getInstance().getMachineKey());
		license.markUnsigned();
		return license;
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}
}
