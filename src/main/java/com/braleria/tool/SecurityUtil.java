/*
 * Builds an MD5 request signature. getParams sorts a parameter map by key, joins the entries as
 * key=value pairs separated by &, and appends a key string. createSig then hashes that text into
 * 32 lowercase hex digits. The shared sortMap only supplies the ascending comparator, and test
 * shows the order of calls.
 */
package com.braleria.tool;

import java.security.MessageDigest;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

/**
 *加密工具
 *
 */
public class SecurityUtil {

	/**
	 * Created lazily by getInstance; the other members are static and do not use it.
	 */
	private static SecurityUtil instance = null;
	/**
	 * 以TreeMap实现，此时commparatoe接口 实现对集合中的key关键字按照字母的自然排序升序
	 */
	public static Map<String, String> sortMap = new TreeMap<String, String>(
			new Comparator<String>() {

				@Override
				public int compare(String o1, String o2) {
					// Plain String.compareTo orders keys by UTF-16 code unit and is
					// case-sensitive, so "Zeta" sorts before "alpha".
					return o1.compareTo(o2);
				}
			});
	
	public static SecurityUtil getInstance() {
		if(null == instance) {
			instance = new SecurityUtil();
		}
		
		return instance;
	}

	/**
	 * 
	 * 方法的实际含义：需要加密的传入参数应按照key的升序排序（即str按照str的字母或数字表排序升序），然后再做MD5加密并转成十六进制得到sig参数。 
	 * 
	 * 对传递过来的参数MAP中的key按照升序进行升序排列
	 * @param paramsMap  参数map
	 * @return 按照key升序排列的参数map
	 */
	public static Map<String, String> sortMapByKey(Map<String, String> paramsMap) {
		// A new TreeMap that borrows the shared comparator leaves the static map untouched; the
		// cast relies on sortMap being a TreeMap.
		Map<String, String> sortMap = new TreeMap<String, String>(((TreeMap<String, String>) SecurityUtil.sortMap).comparator());
		sortMap.putAll(paramsMap);
		return sortMap;
	}

	/**
	 * 算法加密，并转成16进制的数字
	 * @param str 需要加密的字符串
	 * @return 加密后的字符串，是一个十六进制的字符串数字
	 */
	public static String createSig(String str) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			// If MD5 is unavailable, the signature is the empty string rather than an exception.
			return "";
		}
		char[] charArray = str.toCharArray();

		byte[] byteArray = new byte[charArray.length];

		for (int i = 0; i < charArray.length; i++) {
			// Each char keeps only its low 8 bits; no charset encoding is applied.
			byteArray[i] = (byte) charArray[i];
		}
		byte[] md5Bytes = md.digest(byteArray);

		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			int x = md5Bytes[i] & 0xFF;
			// The first pass writes the high nibble, and y is then reset to the low nibble; 48 and
			// 97 are '0' and 'a'. For example, byte 0x3A gives "3a".
			int y = x >>> 4;

			for (int j = 0; j < 2; j++) {
				if ((y >= 0) && (y <= 9))
					hexValue.append((char) (48 + y));
				else {
					hexValue.append((char) (97 + y - 10));
				}
				y = x & 0xF;
			}
		}
		return hexValue.toString();
	}

	
	/**
	 * 加密参数（参数排序和 组装拼接） 
	 * @param params 需要加密的参数
	 * @param appkey 密钥
	 * @return 排序拼接后并附加密钥的参数字符串
	 */
	public static String getParams(Map<String, String> params, String appkey) {
		StringBuffer paramStr = new StringBuffer();
		if (null != params) {
			Map<String, String> sortMap = sortMapByKey(params);
			Set<Entry<String, String>> entrys = sortMap.entrySet();
			Iterator<Entry<String, String>> iterator = entrys.iterator();
			// The first entry is written without a separator, so params must hold at least one
			// entry; an empty map makes next() throw.
			Entry<String, String> next = iterator.next();
			paramStr.append(next.getKey());
			paramStr.append("=");
			paramStr.append(next.getValue());
			while (iterator.hasNext()) {
				Entry<String, String> et = iterator.next();
				paramStr.append("&");
				paramStr.append(et.getKey());
				paramStr.append("=");
				paramStr.append(et.getValue());
			}
			// The key is appended with no separator: {b=2, a=1} with key "K" yields "a=1&b=2K".
			paramStr.append(appkey);
			return paramStr.toString();
		}
		return null;
	}
	
	/**
	 * getParams orders the keys as app_id, communityid, cpid, gid, qid before createSig hashes the
	 * result.
	 */
	public static String test() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("communityid", "YOUR_COMMUNITY_ID");
		paramMap.put("qid", "00");
		paramMap.put("cpid", "00");
		paramMap.put("gid", "1");
		paramMap.put("app_id", "YOUR_APP_ID");
		
		StringBuilder postData = new StringBuilder(256);
		for( Map.Entry<String, String> entry : paramMap.entrySet()) {
			if(paramMap.size() == 1)
			{
				postData.append(entry.getKey()+"=");
				postData.append(entry.getValue());
			}
			postData.append(entry.getKey()+"=");
			postData.append(entry.getValue()+"&");
		}
		
		String params = getParams(paramMap, "YOUR_APP_KEY");
		String sign = createSig(params);
		return sign;
	}
}
