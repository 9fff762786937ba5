/*
 * Stand-in for the OSLC CM and QM servers the OSLC integration plug-in talks to (a Jazz-style
 * server is not available here). It serves, from memory:
 *   {base}/rootservices      Jazz root services naming the catalog for CM and QM
 *   {base}/catalog           the service provider catalog with one CM and one QM provider
 *   {base}/cm, {base}/qm     the providers (query capabilities and creation factories)
 *   {base}/cm/changeRequests[/{id}]   query, create (POST), read, update (PUT), delete
 *   {base}/qm/testCases[/{id}]        query, create, read, update
 *   {base}/qm/testResults[/{id}]      query, read (seeded: one result per seeded test case)
 *   any path ending in /authenticated/identity or /j_security_check: Jazz-style form login.
 * Reads are open; writes need a logged-in session.
 * Start: java -cp ... net.raltadex.dcase.stubs.oslc.OslcStubServer [port]   (user/password from the
 * system properties oslc.user / oslc.password, default dcase / dcase).
 */
package net.raltadex.dcase.stubs.oslc;

import java.io.IOException;
import java.net.URI;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.vocabulary.RDF;
import org.apache.jena.vocabulary.RDFS;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.lyo.client.oslc.resources.ChangeRequest;
import org.eclipse.lyo.client.oslc.resources.QmConstants;
import org.eclipse.lyo.client.oslc.resources.TestCase;
import org.eclipse.lyo.client.oslc.resources.TestResult;
import org.eclipse.lyo.oslc4j.core.model.AbstractResource;
import org.eclipse.lyo.oslc4j.core.model.CreationFactory;
import org.eclipse.lyo.oslc4j.core.model.Link;
import org.eclipse.lyo.oslc4j.core.model.OslcConstants;
import org.eclipse.lyo.oslc4j.core.model.QueryCapability;
import org.eclipse.lyo.oslc4j.core.model.Service;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;
import org.eclipse.lyo.oslc4j.core.model.ServiceProviderCatalog;
import org.eclipse.lyo.oslc4j.provider.jena.JenaModelHelper;

public class OslcStubServer extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static final String RDF_XML = "application/rdf+xml";
	private static final String AUTH_HEADER = "X-com-ibm-team-repository-web-auth-msg";
	private static final String CM_DOMAIN = "http://open-services.net/ns/cm#";
	private static final String QM_DOMAIN = "http://open-services.net/ns/qm#";
	private static final String CHANGE_REQUEST_TYPE = CM_DOMAIN + "ChangeRequest";
	/** Namespaces of the Jazz root services catalog properties. */
	private static final String ROOT_CM = "http://open-services.net/xmlns/cm/1.0/";
	private static final String ROOT_QM = "http://open-services.net/xmlns/qm/1.0/";
	private static final String JFS = "http://jazz.net/xmlns/prod/jazz/jfs/1.0/";
	private static final String CHANGE_REQUESTS = "/cm/changeRequests";
	private static final String TEST_CASES = "/qm/testCases";
	private static final String TEST_RESULTS = "/qm/testResults";

	private final String user = System.getProperty("oslc.user", "dcase");
	private final String password = System.getProperty("oslc.password", "dcase");
	/** Resources by collection path, then by id. */
	private final Map<String, Map<String, AbstractResource>> collections = new LinkedHashMap<>();
	private int nextId = 1;
	private String base;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8180;
		Server server = new Server(new java.net.InetSocketAddress("127.0.0.1", port));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addServlet(new ServletHolder(new OslcStubServer("http://localhost:" + port + "/oslc")), "/oslc/*");
		server.setHandler(context);
		server.start();
		System.out.println("OSLC stub server: http://localhost:" + port + "/oslc (root services: /oslc/rootservices)");
		server.join();
	}

	public OslcStubServer(String base) throws Exception {
		this.base = base;
		collections.put(CHANGE_REQUESTS, new LinkedHashMap<>());
		collections.put(TEST_CASES, new LinkedHashMap<>());
		collections.put(TEST_RESULTS, new LinkedHashMap<>());
		ChangeRequest first = new ChangeRequest();
		first.setTitle("Login page times out");
		first.setDescription("The login page does not answer within 30 seconds.");
		create(CHANGE_REQUESTS, first, user);
		ChangeRequest second = new ChangeRequest();
		second.setTitle("Audit log misses deletions");
		second.setDescription("Deleting a record writes no audit entry.");
		create(CHANGE_REQUESTS, second, user);
		TestCase testCase = new TestCase();
		testCase.setTitle("Login answers in time");
		testCase.setDescription("Log in 100 times; every answer comes within 2 seconds.");
		create(TEST_CASES, testCase, user);
		TestResult result = new TestResult();
		result.setTitle("Login answers in time: run 1");
		result.setStatus("passed");
		result.setReportsOnTestCase(new Link(testCase.getAbout()));
		create(TEST_RESULTS, result, user);
	}

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String path = request.getPathInfo() == null ? "" : request.getPathInfo();
		try {
			if (path.endsWith("/authenticated/identity")) {
				if (request.getSession().getAttribute("user") == null) {
					response.setHeader(AUTH_HEADER, "authrequired");
				}
				response.setStatus(HttpServletResponse.SC_OK);
			} else if (path.endsWith("/j_security_check")) {
				if (user.equals(request.getParameter("j_username")) && password.equals(request.getParameter("j_password"))) {
					request.getSession().setAttribute("user", user);
				} else {
					response.setHeader(AUTH_HEADER, "authfailed");
				}
				response.setStatus(HttpServletResponse.SC_OK);
			} else if ("GET".equals(request.getMethod())) {
				get(path, request, response);
			} else if (request.getSession().getAttribute("user") == null) {
				response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			} else if ("POST".equals(request.getMethod()) && collections.containsKey(path) && !TEST_RESULTS.equals(path)) {
				Class<? extends AbstractResource> type = CHANGE_REQUESTS.equals(path) ? ChangeRequest.class : TestCase.class;
				AbstractResource resource = JenaModelHelper.unmarshalSingle(readModel(request), type);
				create(path, resource, (String) request.getSession().getAttribute("user"));
				response.setHeader("Location", resource.getAbout().toString());
				write(response, HttpServletResponse.SC_CREATED, resource);
			} else if ("PUT".equals(request.getMethod()) && find(path) != null && !path.startsWith(TEST_RESULTS)) {
				AbstractResource stored = find(path);
				Class<? extends AbstractResource> type = stored.getClass();
				update(stored, JenaModelHelper.unmarshalSingle(readModel(request), type));
				write(response, HttpServletResponse.SC_OK, stored);
			} else if ("DELETE".equals(request.getMethod()) && find(path) != null && path.startsWith(CHANGE_REQUESTS)) {
				collections.get(CHANGE_REQUESTS).remove(path.substring(path.lastIndexOf('/') + 1));
				response.setStatus(HttpServletResponse.SC_NO_CONTENT);
			} else {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
			}
		} catch (Exception e) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.toString());
		}
	}

	private synchronized void get(String path, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		if ("/rootservices".equals(path)) {
			Model model = ModelFactory.createDefaultModel();
			Resource root = model.createResource(base + "/rootservices");
			root.addProperty(model.createProperty(ROOT_CM, "cmServiceProviders"),
					model.createResource(base + "/catalog"));
			root.addProperty(model.createProperty(ROOT_QM, "qmServiceProviders"),
					model.createResource(base + "/catalog"));
			// The Lyo helper reads the OAuth end points too; this server offers form login only.
			for (String name : new String[] { "oauthRequestTokenUrl", "oauthUserAuthorizationUrl",
					"oauthAccessTokenUrl", "oauthRealmName", "oauthRequestConsumerKeyUrl", "oauthApprovalModuleUrl" }) {
				root.addProperty(model.createProperty(JFS, name), model.createResource(base + "/oauth/" + name));
			}
			write(response, model);
		} else if ("/catalog".equals(path)) {
			ServiceProviderCatalog catalog = new ServiceProviderCatalog();
			catalog.setAbout(URI.create(base + "/catalog"));
			catalog.setTitle("D-Case OSLC catalog");
			catalog.addServiceProvider(provider("/cm"));
			catalog.addServiceProvider(provider("/qm"));
			write(response, HttpServletResponse.SC_OK, catalog);
		} else if ("/cm".equals(path) || "/qm".equals(path)) {
			write(response, HttpServletResponse.SC_OK, provider(path));
		} else if (collections.containsKey(path)) {
			Model model = ModelFactory.createDefaultModel();
			Resource members = model.createResource(base + path);
			for (AbstractResource resource : collections.get(path).values()) {
				members.addProperty(RDFS.member, model.createResource(resource.getAbout().toString()));
			}
			Resource info = model.createResource(request.getRequestURL()
					+ (request.getQueryString() == null ? "" : "?" + request.getQueryString()));
			info.addProperty(RDF.type, model.createResource(OslcConstants.OSLC_CORE_NAMESPACE + "ResponseInfo"));
			write(response, model);
		} else if (find(path) != null) {
			write(response, HttpServletResponse.SC_OK, find(path));
		} else {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
	}

	private ServiceProvider provider(String path) throws Exception {
		boolean cm = "/cm".equals(path);
		ServiceProvider provider = new ServiceProvider();
		provider.setAbout(URI.create(base + path));
		provider.setTitle(cm ? "D-Case Change Management" : "D-Case Quality Management");
		Service service = new Service(URI.create(cm ? CM_DOMAIN : QM_DOMAIN));
		if (cm) {
			addCapabilities(service, CHANGE_REQUESTS, CHANGE_REQUEST_TYPE, true);
		} else {
			addCapabilities(service, TEST_CASES, QmConstants.TYPE_TEST_CASE, true);
			addCapabilities(service, TEST_RESULTS, QmConstants.TYPE_TEST_RESULT, false);
		}
		provider.addService(service);
		return provider;
	}

	private void addCapabilities(Service service, String path, String type, boolean creation) throws Exception {
		QueryCapability query = new QueryCapability("Query " + path, URI.create(base + path));
		query.addResourceType(URI.create(type));
		service.addQueryCapability(query);
		if (creation) {
			CreationFactory factory = new CreationFactory("Create " + path, URI.create(base + path));
			factory.addResourceType(URI.create(type));
			service.addCreationFactory(factory);
		}
	}

	/** Gives the resource its URI, provider and bookkeeping fields, and stores it. */
	private synchronized void create(String path, AbstractResource resource, String creator) throws Exception {
		String id = String.valueOf(nextId++);
		resource.setAbout(URI.create(base + path + "/" + id));
		URI provider = URI.create(base + path.substring(0, 3));
		URI person = URI.create(base + "/users/" + creator);
		Date now = new Date();
		if (resource instanceof ChangeRequest) {
			ChangeRequest changeRequest = (ChangeRequest) resource;
			changeRequest.setIdentifier(id);
			changeRequest.setShortTitle("CR-" + id);
			changeRequest.setServiceProvider(provider);
			changeRequest.setStatus("Open");
			changeRequest.setCreated(now);
			changeRequest.setModified(now);
			changeRequest.setCreators(new URI[] { person });
			changeRequest.setContributors(new URI[] { person });
			if (changeRequest.getDescription() == null) {
				changeRequest.setDescription("");
			}
		} else if (resource instanceof TestCase) {
			TestCase testCase = (TestCase) resource;
			testCase.setIdentifier(id);
			testCase.setServiceProvider(provider);
			testCase.setCreated(now);
			testCase.setModified(now);
			testCase.setCreators(new URI[] { person });
			testCase.setContributors(new URI[] { person });
			if (testCase.getDescription() == null) {
				testCase.setDescription("");
			}
		} else {
			TestResult result = (TestResult) resource;
			result.setIdentifier(id);
			result.setServiceProvider(provider);
			result.setCreated(now);
			result.setModified(now);
		}
		collections.get(path).put(id, resource);
	}

	/** Copies the fields a client edits onto the stored resource. */
	private synchronized void update(AbstractResource stored, AbstractResource edited) {
		if (stored instanceof ChangeRequest) {
			ChangeRequest target = (ChangeRequest) stored;
			ChangeRequest source = (ChangeRequest) edited;
			target.setTitle(source.getTitle());
			target.setDescription(source.getDescription());
			target.setSubjects(source.getSubjects());
			target.setDctermsTypes(source.getDctermsTypes());
			target.setModified(new Date());
		} else {
			TestCase target = (TestCase) stored;
			TestCase source = (TestCase) edited;
			target.setTitle(source.getTitle());
			target.setDescription(source.getDescription());
			target.setSubjects(source.getSubjects());
			target.setModified(new Date());
		}
	}

	private AbstractResource find(String path) {
		int slash = path.lastIndexOf('/');
		Map<String, AbstractResource> collection = slash > 0 ? collections.get(path.substring(0, slash)) : null;
		return collection == null ? null : collection.get(path.substring(slash + 1));
	}

	private static Model readModel(HttpServletRequest request) throws IOException {
		Model model = ModelFactory.createDefaultModel();
		model.read(request.getInputStream(), null);
		return model;
	}

	private static void write(HttpServletResponse response, int status, Object resource) throws Exception {
		response.setStatus(status);
		write(response, JenaModelHelper.createJenaModel(new Object[] { resource }));
	}

	private static void write(HttpServletResponse response, Model model) throws IOException {
		response.setContentType(RDF_XML);
		model.write(response.getOutputStream(), "RDF/XML-ABBREV");
	}
}
