package net.raltadex.dcase.toolchain.redmine.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Example: format a map to "key:base64;..." text and parse it back (./run.sh example keyvalue).
 */
public class KeyValueParserExample {
	public static void main(String[] args) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("project", "D-Case");
		map.put("query", "status:open;priority:high");
		String text = KeyValueParser.format(map);
		System.out.println("formatted: " + text);
		System.out.println("parsed:    " + KeyValueParser.parseProperties(text));
	}
}
