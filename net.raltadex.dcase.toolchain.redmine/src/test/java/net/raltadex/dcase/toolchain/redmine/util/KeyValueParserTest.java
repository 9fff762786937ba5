/*
 * Checks that KeyValueParser.parseProperties reverses KeyValueParser.format, even for values that
 * contain ':' and ';'. It also checks that a null value is formatted as a bare key with an empty
 * value, and that parsing empty text yields one entry with an empty key and an empty value.
 */
package net.raltadex.dcase.toolchain.redmine.util;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class KeyValueParserTest {

	@Test
	public void valuesWithSeparatorsSurviveTheRoundTrip() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("a", "x:y;z");
		map.put("b", "plain");
		assertEquals(map, KeyValueParser.parseProperties(KeyValueParser.format(map)));
	}

	@Test
	public void nullValueComesBackEmptyAndEmptySourceGivesOneEmptyKey() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("k", null);
		assertEquals("k:", KeyValueParser.format(map));
		assertEquals(Collections.singletonMap("k", ""), KeyValueParser.parseProperties("k:"));
		assertEquals(Collections.singletonMap("", ""), KeyValueParser.parseProperties(""));
	}
}
