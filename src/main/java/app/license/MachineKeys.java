/*
 * Derives license machine keys from network interface hardware addresses read through Sigar.
 * generateKey reseeds the shared random field with the address bytes, draws grouped characters
 * from KeyAlphabet and appends a CRC32 check character. getMachineKeys keeps interfaces that are
 * up, running and not virtual, while getAllMachineKeys takes every interface with an address.
 * getMachineKey picks the first filtered key or falls back to the default interface, and
 * isLocalMachine compares a supplied key against both sets.
 */
package app.license;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import org.hyperic.sigar.NetFlags;
import org.hyperic.sigar.NetInterfaceConfig;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;

/**
 * 获取MachineKey
 * 
 *
 **/
public class MachineKeys {
	/**
	 * Created eagerly when the class loads, so getInstance hands back this same object.
	 */
	private static MachineKeys instance = new MachineKeys();
	private SecureRandom random;
	private static final String EMPTY = "";
	
	private MachineKeys(){}
	public static MachineKeys getInstance()
	{
		if (instance == null)
		{ instance = new MachineKeys();}
		return instance;
	}
	public String generateKey(String mac)
	{
		if (mac == null) {
			return EMPTY;
		}
		byte[] macbt = mac.getBytes();
		
		try {
			// Seeding before any output is drawn makes the sequence depend on the address bytes
			// with the standard provider, so the same address gives the same key on every run.
			random = SecureRandom.getInstance("SHA1PRNG");
			random.setSeed(macbt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer buffer = new StringBuffer(EMPTY);
		int tag;
		int count = 1;
		// The loop runs 17 times and count starts at 1, so the groups are 3, 4, 4 and 3 characters
		// with three dashes. With the check character added the key reads XXX-XXXX-XXXX-XXXX, 18
		// characters.
		for (int i = 1; i < 18; i++)
		{
			if (count == 4)
			{
				buffer.append('-');
				count = 0;
			}
			else
			{
				// nextDouble is in [0, 1), so after truncation the index is always below the
				// alphabet length.
				tag =(int)(random.nextDouble() * KeyAlphabet.CHARS.length());
				buffer.append(KeyAlphabet.CHARS.charAt(tag));
				count++;
			}
		}
		// The checksum covers the whole dashed string, dashes included.
		buffer.append(checksum(buffer.toString().getBytes()));
		return buffer.toString();
	}
	
	/**
	 * 校验码
	 * @param mac
	 * @return
	 */
	private char checksum(byte[] mac)
	{
		CRC32 crc32 = new CRC32();
		crc32.update(mac);
		// getValue is a non-negative long below 2^32, so the remainder is a valid index.
		int tag = (int) (crc32.getValue() % KeyAlphabet.CHARS.length());
		return KeyAlphabet.CHARS.charAt(tag);
	}
	
	/**
	 * Returns the empty string when no interface qualifies and the default interface cannot be
	 * read.
	 */
	public String getMachineKey(){
		String[] keys=getMachineKeys();
		if (keys!=null && keys.length > 0){
			return keys[0];
		}
		Sigar sigar = new Sigar();
		NetInterfaceConfig nic = null;
		try {
			nic = sigar.getNetInterfaceConfig();
		} catch (SigarException e) { e.printStackTrace();}
		String keyStr = EMPTY;
		if (nic != null) {
			String hardware = nic.getHwaddr();
			keyStr = generateKey(hardware);
		}
		return keyStr;
	}
	
	public String []getMachineKeys()
	{
		Sigar sigar = new Sigar();
		String[] macs = null;
		try {
			String[] eths = sigar.getNetInterfaceList();
			if (eths==null || eths.length == 0){
				return null;
			}
			List<String> keyList =new ArrayList<String>();
			for(String net : eths){
		        NetInterfaceConfig nic = sigar.getNetInterfaceConfig(net);
		        if(nic != null){
		        	long status = nic.getFlags();
		        	// This is an equality test, not a mask: flags must be exactly up plus running,
		        	// so any extra flag bit excludes the interface.
		        	if(status==NetFlags.IFF_UP+NetFlags.IFF_RUNNING) {
		        		String hardware = nic.getHwaddr();
		        		String desc = nic.getDescription();
		        		// The match is case-sensitive and looks anywhere in the description.
		        		if (desc != null && desc.indexOf("Virtual") != -1) {
		        			continue;
		        		}
		        		if("".equals(hardware) || hardware == null){
		        			continue;
		        		}
		        		String keyStr = generateKey(hardware);
		        		// Two interfaces sharing an address yield one key.
		        		if (!keyList.contains(keyStr)) {
		        			keyList.add(keyStr);
		        		}
		        	}
		        }
	        }
			// When nothing qualifies, macs stays null rather than becoming an empty array.
			if (keyList.size() > 0) {
				macs = new String[keyList.size()];
				keyList.toArray(macs);
			}
		} catch (SigarException e) { e.printStackTrace();}
		return macs;
	}
	/**
	 * 判断是否为本机，验证MachineKey值
	 * @param machineKey
	 * @return
	 **/
	public boolean isLocalMachine(String machineKey){
		boolean result=false;
		// A null or empty key is rejected. Matching ignores case, trying the primary key first and
		// then every interface.
		if(machineKey!=null&&machineKey.length()>0){
			if(machineKey.equalsIgnoreCase(getMachineKey())){
				result=true;
			} else {
				String[] macs = getAllMachineKeys();
				if (macs!=null && macs.length > 0){
					for (String mac : macs) {
						if (machineKey.equalsIgnoreCase(mac)) {
							return true;
						}
					}
				}
			}
		}
		return result;
	}
	public String[] getAllMachineKeys()
	{
		// Checks no status or description. It returns null when there are no interfaces or Sigar
		// fails, and an empty array when none has an address.
		Sigar sigar = new Sigar();
		String[] macs = null;
		try {
			String[] eths = sigar.getNetInterfaceList();
			if (eths==null || eths.length == 0){
				return null;
			}
			List<String> keyList =new ArrayList<String>();
			for(String net : eths){
		        NetInterfaceConfig nic = sigar.getNetInterfaceConfig(net);
		        if(nic != null){
		        	String hardware = nic.getHwaddr();
	        		if (keyList.contains(hardware)) {
	        			continue;
	        		}
	        		if("".equals(hardware) || hardware == null){
	        			continue;
	        		}
	        		String keyStr = generateKey(hardware);
	        		if (!keyList.contains(keyStr)) {
	        			keyList.add(keyStr);
	        		}
		        }
	        }
			macs = new String[keyList.size()];
			keyList.toArray(macs);
		} catch (SigarException e) { e.printStackTrace();}
		return macs;
	}
	
}
