/* Stand-in for the D-Case diagram editor's PropertyUtil (host program, not rebuilt). */
package net.raltadex.dcase.diagram.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the editor's settings from dcase.properties in this bundle.
 */
public final class PropertyUtil {
	private static final Properties PROPERTIES = new Properties();

	static {
		try (InputStream in = PropertyUtil.class.getResourceAsStream("/dcase.properties")) {
			PROPERTIES.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private PropertyUtil() {
	}

	/** The value of the key, or null when it is not set. */
	public static String getSystemProperty(String key) {
		return PROPERTIES.getProperty(key);
	}
}
