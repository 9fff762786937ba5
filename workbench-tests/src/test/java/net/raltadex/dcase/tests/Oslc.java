package net.raltadex.dcase.tests;

import java.lang.reflect.Field;

import net.raltadex.dcase.toolchain.oslcintegration.util.OslcCredential;
import net.raltadex.dcase.toolchain.oslcintegration.util.OslcUtils;
import net.raltadex.dcase.toolchain.oslcintegration.util.SerializableServiceProvider;

import org.eclipse.lyo.client.oslc.OSLCConstants;
import org.eclipse.lyo.client.oslc.jazz.JazzFormAuthClient;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;

/**
 * The OSLC stub server that run.sh starts, and helpers for the OSLC tests.
 */
final class Oslc {
	static final String URL = System.getProperty("oslc.url", "http://localhost:8180/oslc");
	static final String USER = "dcase";
	static final String PASSWORD = "dcase";

	private Oslc() {
	}

	/** Registers the provider at the path (/cm or /qm) with the stub server's login. */
	static SerializableServiceProvider register(String path) throws Exception {
		JazzFormAuthClient client = new JazzFormAuthClient();
		ServiceProvider provider = client.getResource(URL + path, OSLCConstants.CT_RDF).getEntity(ServiceProvider.class);
		SerializableServiceProvider ssp = new SerializableServiceProvider(provider);
		OslcUtils.registerServiceProvider(ssp, new OslcCredential("", USER, PASSWORD));
		return ssp;
	}

	/** HTTP status of a GET of the URI. */
	static int status(String uri) throws Exception {
		java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(uri).openConnection();
		try {
			return connection.getResponseCode();
		} finally {
			connection.disconnect();
		}
	}

	/** A private field of a part, view or dialog under test. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object object, String name) {
		try {
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
