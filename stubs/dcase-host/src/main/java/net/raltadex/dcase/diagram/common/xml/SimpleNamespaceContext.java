/* Stand-in for the D-Case diagram editor's SimpleNamespaceContext (host program, not rebuilt). */
package net.raltadex.dcase.diagram.common.xml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

/**
 * A NamespaceContext over prefixes added one by one.
 */
public class SimpleNamespaceContext implements NamespaceContext {
	private final Map<String, String> namespaces = new HashMap<String, String>();

	public void addNamespace(String prefix, String namespaceURI) {
		namespaces.put(prefix, namespaceURI);
	}

	@Override
	public String getNamespaceURI(String prefix) {
		String uri = namespaces.get(prefix);
		// A null prefix gives NULL_NS_URI in this stub, unlike the NamespaceContext contract,
		// which throws IllegalArgumentException.
		return uri != null ? uri : XMLConstants.NULL_NS_URI;
	}

	@Override
	public String getPrefix(String namespaceURI) {
		for (Map.Entry<String, String> entry : namespaces.entrySet()) {
			if (entry.getValue().equals(namespaceURI)) {
				return entry.getKey();
			}
		}
		return null;
	}

	@Override
	public Iterator<String> getPrefixes(String namespaceURI) {
		String prefix = getPrefix(namespaceURI);
		return (prefix == null ? java.util.Collections.<String>emptyList()
				: java.util.Collections.singletonList(prefix)).iterator();
	}
}
