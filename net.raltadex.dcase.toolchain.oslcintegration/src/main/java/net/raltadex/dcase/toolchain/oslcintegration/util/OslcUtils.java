/*
 * Talks to OSLC service providers through the Lyo Jazz client and keeps a registry that maps each
 * provider the user added to its credential, or to null for anonymous access. The registry is a
 * serialized map in a file under the plug-in's state location. Every lookup deserializes the file
 * again and every registration rewrites it whole, so no copy is held in memory between calls.
 * getClient finds a provider's credential and logs in, and query, saveOrCreate and delete build on
 * that client; consume turns error statuses into IOExceptions. The discovery methods read root
 * services documents and catalogs before a provider is registered.
 */
package net.raltadex.dcase.toolchain.oslcintegration.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.Response;

import net.oauth.OAuthException;
import net.raltadex.dcase.toolchain.oslcintegration.OslcIntegrationPlugin;

import org.apache.wink.client.ClientResponse;
import org.eclipse.lyo.client.exception.JazzAuthErrorException;
import org.eclipse.lyo.client.exception.JazzAuthFailedException;
import org.eclipse.lyo.client.exception.ResourceNotFoundException;
import org.eclipse.lyo.client.exception.RootServicesException;
import org.eclipse.lyo.client.oslc.OSLCConstants;
import org.eclipse.lyo.client.oslc.OslcClient;
import org.eclipse.lyo.client.oslc.jazz.JazzFormAuthClient;
import org.eclipse.lyo.client.oslc.jazz.JazzRootServicesHelper;
import org.eclipse.lyo.client.oslc.resources.ChangeRequest;
import org.eclipse.lyo.client.oslc.resources.OslcQuery;
import org.eclipse.lyo.client.oslc.resources.OslcQueryResult;
import org.eclipse.lyo.client.oslc.resources.QmConstants;
import org.eclipse.lyo.client.oslc.resources.TestCase;
import org.eclipse.lyo.oslc4j.core.model.AbstractResource;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;
import org.eclipse.lyo.oslc4j.core.model.ServiceProviderCatalog;

/**
 * OSLC client operations of the views, editors and wizard, and the registry of the service
 * providers added with the wizard (kept in the plug-in's state location, so it survives a restart).
 */
public final class OslcUtils {
	/**
	 * Resolved against the state location folder both when reading (getRegistry) and when writing
	 * (registerServiceProvider through saveObjectToFile), so both sides use this one name.
	 */
	private static final String REGISTRY_FILE = "/serviceProviders"; //$NON-NLS-1$

	private OslcUtils() {
	}

	/**
	 * Registers a service provider with its credential (null for anonymous access).
	 */
	public static void registerServiceProvider(SerializableServiceProvider provider, OslcCredential credential) {
		// Read-modify-write of the whole file. Providers are equal by URI, so registering a URI
		// again replaces its credential, but the map keeps the key object stored first, so the
		// title and domains from the first registration stay.
		Map<SerializableServiceProvider, OslcCredential> registry = getRegistry();
		registry.put(provider, credential);
		// saveObjectToFile only prints a write error, so the caller gets no exception when the
		// save fails.
		saveObjectToFile(registry, REGISTRY_FILE);
	}

	public static Set<SerializableServiceProvider> getCCMServiceProviders() throws JazzAuthFailedException,
			JazzAuthErrorException, IOException, OAuthException, URISyntaxException {
		return getServiceProviders(OSLCConstants.OSLC_CM_V2);
	}

	public static Set<SerializableServiceProvider> getQMServiceProviders() throws JazzAuthFailedException,
			JazzAuthErrorException, IOException, OAuthException, URISyntaxException {
		return getServiceProviders(OSLCConstants.OSLC_QM_V2);
	}

	/**
	 * Filters the registry keys by the domain URIs of their services, in registration order as the
	 * serialized map keeps it. A provider that serves both CM and QM appears in both lists.
	 */
	private static Set<SerializableServiceProvider> getServiceProviders(String domain) {
		Set<SerializableServiceProvider> providers = new LinkedHashSet<SerializableServiceProvider>();
		for (SerializableServiceProvider provider : getRegistry().keySet()) {
			if (provider.hasDomain(domain)) {
				providers.add(provider);
			}
		}
		return providers;
	}

	/**
	 * A client for the provider: logged in with the registered credential, or anonymous without one.
	 */
	public static JazzFormAuthClient getClient(SerializableServiceProvider provider)
			throws JazzAuthFailedException, JazzAuthErrorException {
		// The lookup compares URIs only, so a provider built from a bare URI, as saveOrCreate and
		// delete build one, still finds its credential. An unregistered URI and a provider
		// registered with null both get an anonymous client.
		OslcCredential credential = getRegistry().get(provider);
		if (credential == null) {
			JazzFormAuthClient client = new JazzFormAuthClient();
			client.setUrl(provider.getUri());
			return client;
		}
		// An empty authentication URL means logging in at the provider's own URL; any other value
		// is passed as a separate authentication URL.
		JazzFormAuthClient client = credential.getAuthenticationUrl().isEmpty()
				? new JazzFormAuthClient(provider.getUri(), credential.getUser(), credential.getPassword())
				: new JazzFormAuthClient(provider.getUri(), credential.getAuthenticationUrl(), credential.getUser(),
						credential.getPassword());
		// formLogin returns the HTTP status, and anything but 200 counts as a failed login.
		if (client.formLogin() != Response.Status.OK.getStatusCode()) {
			throw new JazzAuthFailedException(credential.getUser(), provider.getUri());
		}
		return client;
	}

	public static List<ChangeRequest> getChangeRequests(SerializableServiceProvider provider)
			throws JazzAuthFailedException, JazzAuthErrorException, ResourceNotFoundException, IOException,
			OAuthException, URISyntaxException {
		return query(getClient(provider), provider.getUri(), OSLCConstants.OSLC_CM_V2,
				OSLCConstants.CM_CHANGE_REQUEST_TYPE, ChangeRequest.class);
	}

	/**
	 * The members of the provider's query capability for the domain and resource type, each read
	 * from its own URI.
	 */
	public static <T> List<T> query(OslcClient client, String providerUri, String domain, String resourceType,
			Class<T> type) throws ResourceNotFoundException, IOException, OAuthException, URISyntaxException {
		String queryUrl = client.lookupQueryCapability(providerUri, domain, resourceType);
		List<T> resources = new ArrayList<T>();
		// Results come in pages that list member URLs only, so each member costs one more GET. For
		// example, two pages of three members means two page reads plus six member reads.
		OslcQueryResult result = new OslcQuery(client, queryUrl).submit();
		while (true) {
			for (String memberUrl : result.getMembersUrls()) {
				ClientResponse response = client.getResource(memberUrl, OSLCConstants.CT_RDF);
				resources.add(response.getEntity(type));
			}
			// hasNext is checked only after a page's members are read, so the last page is
			// included; an empty single page gives an empty list.
			if (!result.hasNext()) {
				return resources;
			}
			result = result.next();
		}
	}

	/**
	 * Updates the change request when it has a URI, else creates it through its provider's
	 * creation factory; returns it as the server has it then.
	 */
	public static ChangeRequest saveOrCreateChangeRequest(ChangeRequest changeRequest) throws Exception {
		// The change request must name its service provider. That URI picks the credential and,
		// for a new request, the creation factory.
		return saveOrCreate(changeRequest, changeRequest.getServiceProvider().toString(), OSLCConstants.OSLC_CM_V2,
				OSLCConstants.CM_CHANGE_REQUEST_TYPE, ChangeRequest.class);
	}

	public static TestCase saveOrCreateTestCase(TestCase testCase) throws Exception {
		return saveOrCreate(testCase, testCase.getServiceProvider().toString(), OSLCConstants.OSLC_QM_V2,
				QmConstants.TYPE_TEST_CASE, TestCase.class);
	}

	private static <T extends AbstractResource> T saveOrCreate(T resource, String providerUri, String domain,
			String resourceType, Class<T> type) throws Exception {
		// A provider built from the bare URI is enough, because getClient looks credentials up by
		// URI.
		JazzFormAuthClient client = getClient(new SerializableServiceProvider(providerUri));
		String location;
		ClientResponse response;
		// Whether an about URI is set decides the path. With one, the resource is updated in place
		// at that URI. Without one, it is posted to the creation factory, and the new resource's
		// URI comes from the Location header of the response.
		if (resource.getAbout() != null) {
			location = resource.getAbout().toString();
			response = client.updateResource(location, resource, OSLCConstants.CT_RDF, OSLCConstants.CT_RDF);
		} else {
			String factoryUrl = client.lookupCreationFactory(providerUri, domain, resourceType);
			response = client.createResource(factoryUrl, resource, OSLCConstants.CT_RDF, OSLCConstants.CT_RDF);
			location = response.getHeaders().getFirst("Location"); //$NON-NLS-1$
		}
		// Must run before the read-back: it throws on a status of 400 or more, so a rejected save
		// is never read back.
		consume(response);
		// The caller gets the server's copy, including properties the server set, not the object
		// it passed in.
		return client.getResource(location, OSLCConstants.CT_RDF).getEntity(type);
	}

	public static void delete(String uri, String providerUri) throws JazzAuthFailedException,
			JazzAuthErrorException, IOException, OAuthException, URISyntaxException {
		// Uses the same URI-based credential lookup as saveOrCreate; an error status from the
		// delete becomes an IOException.
		consume(getClient(new SerializableServiceProvider(providerUri)).deleteResource(uri));
	}

	/**
	 * Reads the response to its end; an error status becomes an IOException.
	 */
	private static void consume(ClientResponse response) throws IOException {
		// The status is taken before the body is consumed. Any status from 400 up, for example
		// 404, is raised as "404 " followed by the response message; lower statuses pass.
		int status = response.getStatusCode();
		response.consumeContent();
		if (status >= Response.Status.BAD_REQUEST.getStatusCode()) {
			throw new IOException(status + " " + response.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * Joins the values with ", ".
	 */
	public static String convertArray2String(Object[] values) {
		// The separator is written only once the builder holds text, so leading empty strings get
		// none. {"", "b"} gives "b", {"a", null, 1} gives "a, null, 1", and an empty array gives
		// "".
		StringBuilder sb = new StringBuilder();
		for (Object value : values) {
			if (sb.length() > 0) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append(value);
		}
		return sb.toString();
	}

	/**
	 * Serializes the object to a file under the plug-in's state location; a failure is printed.
	 */
	public static void saveObjectToFile(Object object, String path) {
		// The path is resolved against the state location even when it starts with a slash, as
		// REGISTRY_FILE does.
		File file = new File(OslcIntegrationPlugin.getDefault().getStateLocation().toFile(), path);
		// Replaces any earlier file content. An IOException is printed and swallowed here.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(object);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<SerializableServiceProvider, OslcCredential> getRegistry() {
		File file = new File(OslcIntegrationPlugin.getDefault().getStateLocation().toFile(), REGISTRY_FILE);
		if (file.exists()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
				return (Map<SerializableServiceProvider, OslcCredential>) in.readObject();
			} catch (IOException | ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return new LinkedHashMap<SerializableServiceProvider, OslcCredential>();
	}

	/**
	 * The service provider catalog URLs named by a Jazz root services document.
	 */
	public static List<String> discoverServiceProviderCatalogs(String rootServicesUrl) throws RootServicesException {
		List<String> catalogs = new ArrayList<String>();
		// The CM lookup is not caught, so a root services document it cannot use fails the whole
		// discovery with RootServicesException.
		catalogs.add(new JazzRootServicesHelper(rootServicesUrl, OSLCConstants.OSLC_CM_V2).getCatalogUrl());
		try {
			String qmCatalog = new JazzRootServicesHelper(rootServicesUrl, OSLCConstants.OSLC_QM_V2).getCatalogUrl();
			// When both domains name the same URL it is listed once, so the result has one or two
			// entries, with CM first.
			if (!catalogs.contains(qmCatalog)) {
				catalogs.add(qmCatalog);
			}
		} catch (RootServicesException e) {
			// a root services document without a QM catalog lists the CM one only
		}
		return catalogs;
	}

	/**
	 * The service providers of a catalog, read anonymously.
	 */
	public static List<ServiceProvider> discoverServiceProviders(String catalogUrl) throws JazzAuthFailedException,
			JazzAuthErrorException, IOException, OAuthException, URISyntaxException {
		// There is no login: only the URL is set, as getClient does for a provider without a
		// credential.
		JazzFormAuthClient client = new JazzFormAuthClient();
		client.setUrl(catalogUrl);
		return readServiceProviders(client, catalogUrl);
	}

	/**
	 * The service providers of a catalog, read after a form login.
	 */
	public static List<ServiceProvider> discoverServiceProviders(String catalogUrl, String authenticationUrl,
			String user, String password) throws JazzAuthFailedException, JazzAuthErrorException, IOException,
			OAuthException, URISyntaxException {
		// Follows the same rule as getClient: an empty authentication URL logs in at the catalog
		// URL itself.
		JazzFormAuthClient client = authenticationUrl.isEmpty() ? new JazzFormAuthClient(catalogUrl, user, password)
				: new JazzFormAuthClient(catalogUrl, authenticationUrl, user, password);
		if (client.formLogin() != Response.Status.OK.getStatusCode()) {
			throw new JazzAuthFailedException(user, catalogUrl);
		}
		return readServiceProviders(client, catalogUrl);
	}

	private static List<ServiceProvider> readServiceProviders(OslcClient client, String catalogUrl)
			throws IOException, OAuthException, URISyntaxException {
		ClientResponse response = client.getResource(catalogUrl, OSLCConstants.CT_RDF);
		ServiceProviderCatalog catalog = response.getEntity(ServiceProviderCatalog.class);
		List<ServiceProvider> providers = new ArrayList<ServiceProvider>();
		for (ServiceProvider provider : catalog.getServiceProviders()) {
			// the catalog may name a provider without describing it; read it then
			if (provider.getServices().length == 0 && provider.getAbout() != null) {
				// Replaces the bare entry with the provider read from its about URI. An entry with
				// no services and no about URI is kept as it is.
				provider = client.getResource(provider.getAbout().toString(), OSLCConstants.CT_RDF)
						.getEntity(ServiceProvider.class);
			}
			providers.add(provider);
		}
		return providers;
	}
}
