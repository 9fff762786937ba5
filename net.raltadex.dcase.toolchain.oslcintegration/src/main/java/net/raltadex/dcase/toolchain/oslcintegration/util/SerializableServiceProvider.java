package net.raltadex.dcase.toolchain.oslcintegration.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.lyo.oslc4j.core.model.Service;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;

/**
 * A service provider as the views keep it: its URI, title and the domains of its services.
 * Two are equal when their URIs are equal.
 */
public class SerializableServiceProvider implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String uri;
	private String title;
	private final List<String> domains = new ArrayList<String>();

	public SerializableServiceProvider(String uri) {
		this.uri = uri;
		this.title = uri;
	}

	public SerializableServiceProvider(ServiceProvider serviceProvider) {
		this(serviceProvider.getAbout().toString());
		if (serviceProvider.getTitle() != null) {
			this.title = serviceProvider.getTitle();
		}
		for (Service service : serviceProvider.getServices()) {
			domains.add(service.getDomain().toString());
		}
	}

	public String getUri() {
		return uri;
	}

	public String getTitle() {
		return title;
	}

	/** True when one of the provider's services is of the domain, such as OSLC CM or QM. */
	public boolean hasDomain(String domain) {
		return domains.contains(domain);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof SerializableServiceProvider && uri.equals(((SerializableServiceProvider) obj).uri);
	}

	@Override
	public int hashCode() {
		return uri.hashCode();
	}

	@Override
	public String toString() {
		return title;
	}
}
