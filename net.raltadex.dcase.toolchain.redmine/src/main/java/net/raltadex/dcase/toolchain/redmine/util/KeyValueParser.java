/*
 * Turns a string map into text of key:base64(value) pairs joined by semicolons, and parses that
 * text back into a map.
 */
package net.raltadex.dcase.toolchain.redmine.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.codec.binary.Base64;

public final class KeyValueParser {
	private static final String ELEMENT_SPLIT_CHAR = ";";
	private static final String KEYVALUE_SPLIT_CHAR = ":";

	private KeyValueParser() {
	}

	public static Map<String, String> parseProperties(String keyValuesSource) {
		Map<String, String> result = new HashMap<String, String>();
		for (String keyValue : keyValuesSource.split(ELEMENT_SPLIT_CHAR)) {
			String[] keyValueArray;
			try {
				keyValueArray = keyValue.split(KEYVALUE_SPLIT_CHAR);
			} catch (PatternSyntaxException e) {
				continue;
			}
			String key = keyValueArray[0];
			// A null value is formatted as "key:", and split drops the empty tail, so it reads
			// back as an empty string; an empty source yields one entry mapping "" to "".
			String value = (keyValueArray.length != 1) ? keyValueArray[1] : "";
			// A later duplicate key overwrites an earlier one.
			result.put(key, new String(Base64.decodeBase64(value.getBytes())));
		}
		return result;
	}

	public static String format(Map<String, String> keyValueMap) {
		StringBuffer result = new StringBuffer();
		for (Iterator<Map.Entry<String, String>> it = keyValueMap.entrySet()
				.iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			String key = entry.getKey();
			String value = entry.getValue();
			result.append(key);
			result.append(KEYVALUE_SPLIT_CHAR);
			if (value != null) {
				// Base64 output never contains ':' or ';', so values cannot clash with the
				// separators; for example, "hi" becomes "aGk=", giving "a:aGk=".
				String value64 = new String(Base64.encodeBase64(value
						.getBytes()));
				result.append(value64);
			}
			result.append(ELEMENT_SPLIT_CHAR);
		}
		// drop the trailing element separator
		if (result.length() > 0) {
			result.deleteCharAt(result.length() - 1);
		}
		return result.toString();
	}

}
