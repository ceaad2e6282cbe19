/*
 * Applies a repeating XOR key, decoded from an embedded Base64 string, to bytes. XOR with the same
 * key undoes itself, so one routine both encodes and decodes. xorBytes handles a string,
 * readDecrypted handles a whole stream chunk by chunk, and isPrefixOf compares trimmed strings.
 */
package app.license;

import java.io.IOException;
import java.io.InputStream;

public class XorUtil {
	
	public static byte[] xorBytes(String str) {
		String key = LicenseConstants.decodeBase64("azcjUXAyIXg=");
		// A null input yields one zero byte, which is then XORed with the first key byte.
		byte[] strbts = new byte[1];
		if (str!=null) {
			strbts = str.getBytes();
		}
		byte[] keybts = key.getBytes();
		int indexa = 0;
		if (keybts == null) { return strbts;}
		// Only the first 1024 bytes are transformed; any later bytes come back unchanged.
		for (int i = 0; i < strbts.length && i != 1024; i++){
			strbts[i] ^= keybts[indexa];
			indexa ++;
			if (indexa == keybts.length)
			{
				indexa = 0;
			}
		}
		return strbts;
	}
	
	public static byte[] readDecrypted(InputStream stream)
	{
		byte[] data = null;
		try {
			byte[] buf = new byte[1024];
			int len, pos = 0;
			int olen = 0;
			byte[] keybts = LicenseConstants.decodeBase64("azcjUXAyIXg=").getBytes();
			// indexa persists across reads, so the key position continues from chunk to chunk as
			// in a single pass.
			int indexa = 0;
			while((len = stream.read(buf)) >= 0)
			{
				if (keybts != null) {
					for (int i=0; i<len; i++){
						buf[i] ^= keybts[indexa];
						indexa ++;
						if (indexa == keybts.length)
						{
							indexa = 0;
						}
					}
				}
				if (data != null) {
					olen = data.length;
				}
				// Each chunk grows data by copying: for example, 1024 bytes followed by 300 gives
				// a 1324-byte array.
				byte[] tmp = new byte[len + olen];
				if (data != null) {
					System.arraycopy(data, 0, tmp, 0, olen);
				}
				System.arraycopy(buf, 0, tmp, olen, len);
				data = tmp;
				// A short read ends the loop, so data holds everything gathered up to that read.
				if (len < buf.length) { break; }
			}
		} catch (IOException e) {  }
		// Returns null if the stream is empty at the first read or fails before any data is
		// gathered.
		return data;
	}
	
    public static boolean isPrefixOf(String prefix, String text) { 
    	if (text == null || prefix == null) {
    		return false;
    	}
    	text = text.trim(); prefix = prefix.trim(); //去除首尾空白
    	if (text.length() < prefix.length()) {
    		return false;
    	}
    	return text.startsWith(prefix);
    }
}
