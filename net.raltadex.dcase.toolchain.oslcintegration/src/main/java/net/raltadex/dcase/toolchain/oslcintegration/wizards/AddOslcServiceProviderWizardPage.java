/*
 * Wizard page that collects an OSLC service provider URL and credentials, checks them by fetching
 * the provider's RDF/XML, and hands the resulting provider and credential to the wizard. The user
 * can fill the URL combo directly, or work upward through the discovery section: a root services
 * URL yields catalog URLs, and a chosen catalog yields service providers keyed by their about URI
 * in serviceProviderMap. Each network step is an IRunnableWithProgress run through the wizard
 * container with fork true and no cancel button. Each handler reads the runnable's valid flag,
 * message and result fields only after run returns.
 */
package net.raltadex.dcase.toolchain.oslcintegration.wizards;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;

import net.raltadex.dcase.toolchain.oslcintegration.OslcIntegrationPlugin;
import net.raltadex.dcase.toolchain.oslcintegration.resources.Messages;
import net.raltadex.dcase.toolchain.oslcintegration.util.OslcCredential;
import net.raltadex.dcase.toolchain.oslcintegration.util.OslcUtils;
import net.raltadex.dcase.toolchain.oslcintegration.util.SerializableServiceProvider;
import net.oauth.OAuthException;

import org.apache.wink.client.ClientResponse;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.lyo.client.exception.JazzAuthErrorException;
import org.eclipse.lyo.client.exception.JazzAuthFailedException;
import org.eclipse.lyo.client.exception.RootServicesException;
import org.eclipse.lyo.client.oslc.jazz.JazzFormAuthClient;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The page stays incomplete until the Validate handler succeeds, so getSerializableServiceProvider
 * and getCredential are only meaningful once the page is complete.
 */
public class AddOslcServiceProviderWizardPage extends WizardPage {
	private static final String EMPTY_STRING = "";
	/**
	 * Filled by provider discovery and read by the URL combo's selection listener, keyed by each
	 * provider's about URI as a string; entries from earlier discoveries are not removed.
	 */
	private Map<String, ServiceProvider> serviceProviderMap = new HashMap<String, ServiceProvider>();
	private Text txtUsername;
	private Text txtPassword;
	private Combo cmbServiceProviderURL;
	private Text txtServiceProviderTitle;
	private Text txtAuthenticationUrl;
	/**
	 * Assigned only when validation succeeds, from the Authenticate runnable's result.
	 */
	private SerializableServiceProvider serviceProvider;
	/**
	 * Written by the Validate handler when anonymous access is off; an anonymous validation leaves
	 * whatever value it held before.
	 */
	private OslcCredential credential;
	private Composite container;
	private Text txtRootService;
	private Button btnDiscover;
	private Combo cmbServiceProviderCatalogs;
	private Button btnValidate;
	private Button btnAnonymous;

	public AddOslcServiceProviderWizardPage() {
		super(Messages.AddOslcServiceProviderWizardPage_0);
		// Keeps Next and Finish disabled until a provider has been validated.
		setPageComplete(false);
		ImageDescriptor repository = OslcIntegrationPlugin
				.getImageDescriptor("icons/banner-repository.gif"); //$NON-NLS-1$
		
		setImageDescriptor(repository);
		setTitle(Messages.AddOslcServiceProviderWizardPage_2);
		setDescription(Messages.AddOslcServiceProviderWizardPage_3);
	}

	/**
	 * Create contents of the wizard.
	 */
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		setControl(container);
		// Two columns, with no equal-width columns.
		GridLayout gl_container = new GridLayout(2, false);
		gl_container.marginHeight = 8;
		gl_container.verticalSpacing = 8;
		gl_container.marginWidth = 8;
		container.setLayout(gl_container);

		Group grpServiceProvider = new Group(container, SWT.NONE);
		grpServiceProvider.setText(Messages.AddOslcServiceProviderWizardPage_4);
		grpServiceProvider.setLayout(new GridLayout(3, false));
		grpServiceProvider.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1));

		Label lblServiceProviderUrl = new Label(grpServiceProvider, SWT.NONE);
		lblServiceProviderUrl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblServiceProviderUrl.setText(Messages.AddOslcServiceProviderWizardPage_5);

		cmbServiceProviderURL = new Combo(grpServiceProvider, SWT.BORDER);
		// Typing into the URL combo turns the Validate button on or off depending on whether the
		// text is empty.
		cmbServiceProviderURL.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if ((e.widget instanceof Combo)) {
					Combo combo = (Combo) e.widget;
					String text = combo.getText();
					enableValidateButton(text);
				}
			}
		});
		// Choosing a discovered URL looks its provider up in serviceProviderMap to show the title;
		// this relies on discovery having put that same string in the map.
		cmbServiceProviderURL.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if ((e.widget instanceof Combo)) {
					Combo combo = (Combo) e.widget;
					String item = combo.getItem(combo.getSelectionIndex());
					ServiceProvider serviceProvider = serviceProviderMap
							.get(item);
					enableValidateButton(item);
					txtServiceProviderTitle.setText(serviceProvider.getTitle());
				}
			}
		});
		cmbServiceProviderURL.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		btnValidate = new Button(grpServiceProvider, SWT.NONE);
		btnValidate.setEnabled(false);
		btnValidate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Clears any error left from a previous attempt before running again.
				setErrorMessage(null);
				String serviceProviderURL = cmbServiceProviderURL.getText();
				JazzFormAuthClient client = null;
				// The anonymous checkbox selects how the client is built. An anonymous client gets
				// only the URL and skips form login. Otherwise, with no authentication URL, the
				// three-argument constructor is used and the credential stores an empty
				// authentication URL; with one, it is passed through and stored.
				if (btnAnonymous.getSelection()) {
					client = new JazzFormAuthClient();
					client.setUrl(serviceProviderURL);
				} else {
					String userName = txtUsername.getText();
					String password = txtPassword.getText();
					String authenticationURL = txtAuthenticationUrl.getText();
					if (authenticationURL.isEmpty()) {
						client = new JazzFormAuthClient(serviceProviderURL,
								userName, password);
						credential = new OslcCredential("", userName, password);
					} else {
						client = new JazzFormAuthClient(serviceProviderURL,
								authenticationURL, userName, password);
						credential = new OslcCredential(authenticationURL, userName,
								password);
					}
				}
				// Form login runs only when anonymous access is off; Authenticate checks this flag
				// before calling formLogin.
				Authenticate runnable = new Authenticate(serviceProviderURL,
						client);
				runnable.setAuthenticate(!btnAnonymous.getSelection());
				try {
					// Forked so the HTTP calls do not block the UI thread; the call returns after
					// the runnable has finished, so its fields can be read right after.
					getWizard().getContainer().run(true, false, runnable);
					// On success the validated provider is kept and the page becomes complete;
					// otherwise the runnable's message, which may be null, is shown as the error.
					if (runnable.isValid()) {
						serviceProvider = runnable.getServiceProvider();
						txtServiceProviderTitle.setText(serviceProvider
								.getTitle());
						setPageComplete(true);
						setMessage(Messages.AddOslcServiceProviderWizardPage_18);
					} else {
						setErrorMessage(runnable.getMessage());
					}
				} catch (InvocationTargetException e1) {
					e1.printStackTrace();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		});
		btnValidate.setText(Messages.AddOslcServiceProviderWizardPage_19);

		Label lblServiceProviderTitle = new Label(grpServiceProvider, SWT.NONE);
		lblServiceProviderTitle.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblServiceProviderTitle
				.setText(Messages.AddOslcServiceProviderWizardPage_6);

		// Read-only: filled from the selected or validated provider, never typed by the user.
		txtServiceProviderTitle = new Text(grpServiceProvider, SWT.BORDER | SWT.READ_ONLY);
		txtServiceProviderTitle.setEditable(false);
		txtServiceProviderTitle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Empty label filling the third column of the three-column group so the next row starts
		// cleanly.
		new Label(grpServiceProvider, SWT.NONE);
		// Tab order inside the group covers only the URL combo and the Validate button.
		grpServiceProvider.setTabList(new Control[] { cmbServiceProviderURL, btnValidate });

		Group grpAuthentication = new Group(container, SWT.NONE);
		grpAuthentication.setText(Messages.AddOslcServiceProviderWizardPage_12);
		grpAuthentication.setLayout(new GridLayout(3, false));
		grpAuthentication.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));

		Label lblAuthenticationUrl = new Label(grpAuthentication, SWT.NONE);
		lblAuthenticationUrl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblAuthenticationUrl.setText(Messages.AddOslcServiceProviderWizardPage_13);

		txtAuthenticationUrl = new Text(grpAuthentication, SWT.BORDER);
		txtAuthenticationUrl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		btnAnonymous = new Button(grpAuthentication, SWT.CHECK);
		// Checking anonymous makes the authentication URL, user and password fields read-only;
		// their contents are kept, and they are simply not used when the client is built.
		btnAnonymous.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (e.getSource() instanceof Button) {
					Button button = (Button) e.getSource();
					boolean selected = button.getSelection();
					txtAuthenticationUrl.setEditable(!selected);
					txtUsername.setEditable(!selected);
					txtPassword.setEditable(!selected);
				}
			}
		});
		btnAnonymous.setText(Messages.AddOslcServiceProviderWizardPage_14);

		Label lblUsername = new Label(grpAuthentication, SWT.NONE);
		lblUsername.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblUsername.setText(Messages.AddOslcServiceProviderWizardPage_15);

		txtUsername = new Text(grpAuthentication, SWT.BORDER);
		txtUsername.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		new Label(grpAuthentication, SWT.NONE);

		Label lblPassword = new Label(grpAuthentication, SWT.NONE);
		lblPassword.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblPassword.setText(Messages.AddOslcServiceProviderWizardPage_16);

		txtPassword = new Text(grpAuthentication, SWT.BORDER | SWT.PASSWORD);
		txtPassword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		new Label(grpAuthentication, SWT.NONE);
		grpAuthentication.setTabList(new Control[] { btnAnonymous, txtAuthenticationUrl, txtUsername, txtPassword });
		// These two empty labels fill one whole row of the two-column container, leaving a gap
		// above the discovery section.
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		
		Section sctnServiceProviderDiscovery = new Section(container, Section.TWISTIE);
		sctnServiceProviderDiscovery.setDescription(Messages.AddOslcServiceProviderWizardPage_8);
		sctnServiceProviderDiscovery.setText(Messages.AddOslcServiceProviderWizardPage_7);
		sctnServiceProviderDiscovery.setExpanded(true);
		sctnServiceProviderDiscovery.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1));
		
		Composite composite = new Composite(sctnServiceProviderDiscovery, SWT.NONE);
		sctnServiceProviderDiscovery.setClient(composite);
		composite.setLayout(new GridLayout(4, false));
		// The twistie section's only focus stop is its client composite.
		sctnServiceProviderDiscovery.setTabList(new Control[]{composite});
		
		Text txtServiceProviderDiscoveryInstruction = new Text(composite, SWT.WRAP);
		txtServiceProviderDiscoveryInstruction.setEditable(false);
		txtServiceProviderDiscoveryInstruction.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1));
		txtServiceProviderDiscoveryInstruction.setText(Messages.AddOslcServiceProviderWizardPage_8);

		Label lblOslcServiceProvider = new Label(composite, SWT.NONE);
		lblOslcServiceProvider.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblOslcServiceProvider.setText(Messages.AddOslcServiceProviderWizardPage_9);

		cmbServiceProviderCatalogs = new Combo(composite, SWT.NONE);
		cmbServiceProviderCatalogs.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Button btnDiscoverServiceProviders = new Button(composite, SWT.NONE);
		// Discovers the providers listed in a catalog. The catalog is taken from the selected
		// combo item, or from typed text when nothing is selected (index -1). Credentials come
		// from the authentication group unless anonymous is checked.
		btnDiscoverServiceProviders.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setErrorMessage(null);
				int selectionIndex = cmbServiceProviderCatalogs.getSelectionIndex();
				String item = null;
				if (selectionIndex >= 0) {
					item = cmbServiceProviderCatalogs.getItem(cmbServiceProviderCatalogs.getSelectionIndex());
				} else {
					item = cmbServiceProviderCatalogs.getText();
				}
				List<ServiceProvider> serviceProviders = new ArrayList<ServiceProvider>();
				try {
					DiscoverServiceProviders runnable = new DiscoverServiceProviders(
							item, txtAuthenticationUrl.getText(), txtUsername.getText(), txtPassword.getText());
					runnable.setAnonymous(btnAnonymous.getSelection());
					getWizard().getContainer().run(true, false, runnable);
					// On success the URL combo is rebuilt from providers that have an about URI;
					// providers without one are skipped and never enter the map.
					if (runnable.isValid()) {
						serviceProviders.addAll(runnable.getServiceProviders());
						btnValidate.setEnabled(true);
						cmbServiceProviderURL.removeAll();
						for (ServiceProvider serviceProvider : serviceProviders) {
							if (serviceProvider.getAbout() != null) {
								serviceProviderMap.put(serviceProvider.getAbout().toString(), serviceProvider);
								cmbServiceProviderURL.add(serviceProvider.getAbout().toString());
							}
						}
						// The first discovered URL is preselected and its title shown; the null
						// check covers a combo text that has no map entry.
						if (cmbServiceProviderURL.getItemCount() > 0) {
							cmbServiceProviderURL.select(0);
							ServiceProvider provider = serviceProviderMap.get(cmbServiceProviderURL.getText());
							if (provider != null) {
								txtServiceProviderTitle.setText(provider.getTitle());
							} else {
								txtServiceProviderTitle.setText(EMPTY_STRING);
							}
						}
						cmbServiceProviderURL.setFocus();
					} else {
						setErrorMessage(runnable.getMessage());
					}
				} catch (InvocationTargetException e1) {
					e1.printStackTrace();
					setErrorMessage(e1.getLocalizedMessage());
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					setErrorMessage(e1.getLocalizedMessage());
				}
			}
		});
		btnDiscoverServiceProviders.setText(Messages.AddOslcServiceProviderWizardPage_btnDiscover_1_text);

		Label lblJazzRootService = new Label(composite, SWT.NONE);
		lblJazzRootService.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblJazzRootService.setText(Messages.AddOslcServiceProviderWizardPage_10);

		txtRootService = new Text(composite, SWT.BORDER);
		// Discover stays usable only while the root services field has text, checked on every key
		// release.
		txtRootService.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (e.widget instanceof Text) {
					Text textBox = (Text) e.widget;
					btnDiscover.setEnabled(!textBox.getText().isEmpty());
				}
			}
		});
		txtRootService.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		btnDiscover = new Button(composite, SWT.NONE);
		// Looks up catalog URLs from the root services document and puts them into the catalog
		// combo for the provider discovery step.
		btnDiscover.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setErrorMessage(null);
				List<String> serviceProviderCatalogs = new ArrayList<String>();
				try {
					DiscoverServiceProviderCatalog runnable = new DiscoverServiceProviderCatalog(
							txtRootService.getText());
					getWizard().getContainer().run(true, false, runnable);
					if (runnable.isValid()) {
						serviceProviderCatalogs.addAll(runnable
								.getServiceProviderCatalogs());
						cmbServiceProviderCatalogs.setFocus();
					} else {
						setErrorMessage(runnable.getMessage());
					}
				} catch (InvocationTargetException e1) {
					e1.printStackTrace();
					setErrorMessage(e1.getLocalizedMessage());
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					setErrorMessage(e1.getLocalizedMessage());
				}
				
				// Runs whether or not discovery succeeded, so a failure leaves the catalog combo
				// empty. select(0) on an empty combo is ignored by SWT.
				cmbServiceProviderCatalogs.removeAll();
				for (String serviceProviderCatalog : serviceProviderCatalogs) {
					cmbServiceProviderCatalogs.add(serviceProviderCatalog);
				}
				cmbServiceProviderCatalogs.select(0);
			}
		});
		btnDiscover.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		btnDiscover.setText(Messages.AddOslcServiceProviderWizardPage_11);
		// Tab order: catalog, its discovery button, root services field, then the root services
		// button.
		composite.setTabList(new Control[] { cmbServiceProviderCatalogs, btnDiscoverServiceProviders, txtRootService, btnDiscover });
	}

	/**
	 * Validate is enabled for any non-null, non-empty text; for example "" gives false and " "
	 * gives true, since no trimming is done.
	 */
	private void enableValidateButton(String text) {
		boolean enable = (text != null) && !text.isEmpty();
		btnValidate.setEnabled(enable);
	}

	public SerializableServiceProvider getSerializableServiceProvider() {
		return serviceProvider;
	}
	
	public OslcCredential getCredential() {
		return credential;
	}

	/**
	 * Background step that optionally logs in through the form, then fetches the provider URL as
	 * application/rdf+xml. It records valid, the provider and a message for the UI thread to read
	 * after the run.
	 */
	private class Authenticate implements IRunnableWithProgress {
		private final String serviceProviderURL;
		private JazzFormAuthClient client;
		private boolean valid;
		private SerializableServiceProvider ssp;
		private String message;
		/**
		 * True when form login must run first; the page sets it to the opposite of the anonymous
		 * checkbox.
		 */
		private boolean authenticate;
		
		
		private Authenticate(String serviceProviderURL,
				JazzFormAuthClient client) {
			this.serviceProviderURL = serviceProviderURL;
			this.client = client;
		}
		
		public void setAuthenticate(boolean authenticate) {
			this.authenticate = authenticate;
		}

		public void run(IProgressMonitor monitor) {
			ClientResponse clientResponse = null;
			try {
				// Two work units are announced, but progress is only ended by done() in the
				// finally block.
				monitor.beginTask(Messages.AddOslcServiceProviderWizardPage_20, 2);
				int formLogin;
				if (authenticate) {
					formLogin = client.formLogin();
					// Anything other than HTTP 200 from form login aborts with
					// JazzAuthFailedException, which the outer catch turns into the message; the
					// resource is not fetched.
					if (formLogin != Response.Status.OK.getStatusCode()) {
						throw new JazzAuthFailedException(client.getUser(),
								serviceProviderURL);
					}
				}
				try {
					clientResponse = client.getResource(serviceProviderURL,
							"application/rdf+xml");

					int statusCode = clientResponse.getStatusCode();
					// The response message is kept even on success, so the caller always has text
					// to show when the status is not 200.
					message = clientResponse.getMessage();
					clientResponse.getStatusType();
					// Only status 200 marks the result valid; any other status leaves valid false
					// and the response message as the error.
					if (statusCode == Response.Status.OK.getStatusCode()) {
						ServiceProvider serviceProvider = clientResponse
								.getEntity(ServiceProvider.class);
						ssp = new SerializableServiceProvider(serviceProvider);
						valid = true;
					}
				} catch (IOException e) {
					e.printStackTrace();
					message = e.getLocalizedMessage();
				} catch (OAuthException e) {
					e.printStackTrace();
					message = e.getLocalizedMessage();
				} finally {
					// Releases the response body whether the entity was read or an exception was
					// thrown.
					if (clientResponse != null) {
						clientResponse.consumeContent();
					}
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
				message = e.getLocalizedMessage();
			}
			catch (RuntimeException e) {
				e.printStackTrace();
				message = Messages.AddOslcServiceProviderWizardPage_17;
			} catch (JazzAuthFailedException e) {
				e.printStackTrace();
				message = e.getLocalizedMessage();
			} catch (JazzAuthErrorException e) {
				e.printStackTrace();
				message = e.getLocalizedMessage();
			} finally {
				// Always ends the progress task, including after a failed login or an unexpected
				// exception.
				monitor.done();
			}
		}

		public boolean isValid() {
			return valid;
		}

		public SerializableServiceProvider getServiceProvider() {
			return ssp;
		}

		public String getMessage() {
			return message;
		}

	}

	/**
	 * Background step that reads the root services document at the given URL and collects the
	 * catalog URLs it lists.
	 */
	private class DiscoverServiceProviderCatalog implements
			IRunnableWithProgress {
		private List<String> serviceProviderCatalogs;
		private String message;
		private boolean valid;
		private final String rootServiceURL;

		public DiscoverServiceProviderCatalog(String rootServiceURL) {
			// Starts as an empty list, so a failed run returns an empty list rather than null.
			this.serviceProviderCatalogs = new ArrayList<String>();
			this.rootServiceURL = rootServiceURL;
		}

		public void run(IProgressMonitor monitor)
				throws InvocationTargetException, InterruptedException {
			try {
				monitor.beginTask(Messages.AddOslcServiceProviderWizardPage_21, 1);
				serviceProviderCatalogs.addAll(OslcUtils.discoverServiceProviderCatalogs(rootServiceURL));
				monitor.worked(1);
				// Set only after discovery returned without throwing; on RootServicesException
				// valid stays false and message holds the cause.
				valid = true;
			} catch (RootServicesException e) {
				e.printStackTrace();
				message = e.getLocalizedMessage();
			} finally {
				monitor.done();
			}
		}

		public String getMessage() {
			return message;
		}

		public boolean isValid() {
			return valid;
		}

		public List<String> getServiceProviderCatalogs() {
			return serviceProviderCatalogs;
		}
	}

	/**
	 * Background step that lists the service providers in one catalog, using credentials unless
	 * anonymous is set. On success serviceProviders holds the result; on failure it stays null and
	 * message explains why.
	 */
	private class DiscoverServiceProviders implements IRunnableWithProgress {
		private List<ServiceProvider> serviceProviders;
		private final String serviceProviderCatalog;
		private boolean valid;
		private final String authenticationURL;
		private final String username;
		private final String password;
		private String message;
		/**
		 * Chosen by the page from the anonymous checkbox before the runnable is started; it
		 * defaults to false.
		 */
		private boolean anonymous;

		public DiscoverServiceProviders(String serviceProviderCatalog,
				String authenticationURL,
				String username, String password) {
			this.serviceProviderCatalog = serviceProviderCatalog;
			this.authenticationURL = authenticationURL;
			this.username = username;
			this.password = password;
		}

		public void run(IProgressMonitor monitor)
				throws InvocationTargetException, InterruptedException {
			try {
				monitor.beginTask(Messages.AddOslcServiceProviderWizardPage_22, 1);
				// Anonymous mode calls the single-argument overload, so the stored authentication
				// URL, user name and password are ignored.
				if (!anonymous)
				serviceProviders = OslcUtils.discoverServiceProviders(
						serviceProviderCatalog,
						authenticationURL,
						username,
						password);
				else
					serviceProviders = OslcUtils.discoverServiceProviders(			
					serviceProviderCatalog);
				monitor.worked(1);
				// Reached only if discovery did not throw, so a true value means serviceProviders
				// was assigned by one of the two calls above.
				valid = true;
			} catch (JazzAuthFailedException e) {
				e.printStackTrace();
				message = e.getLocalizedMessage();
				// This runnable is forked off the UI thread, so moving focus to the authentication
				// URL field must go through syncExec on the display thread.
				Display.getDefault().syncExec(new Runnable() {
					
					@Override
					public void run() {
						txtAuthenticationUrl.setFocus();
					}
				});
			} catch (JazzAuthErrorException e) {
				e.printStackTrace();
				message = e.getLocalizedMessage();
			} catch (IOException e) {
				e.printStackTrace();
				message = e.getLocalizedMessage();
			} catch (OAuthException e) {
				e.printStackTrace();
				message = e.getLocalizedMessage();
			} catch (URISyntaxException e) {
				e.printStackTrace();
				message = e.getLocalizedMessage();
			} finally {
				monitor.done();
			}
		}

		public List<ServiceProvider> getServiceProviders() {
			return serviceProviders;
		}

		public boolean isValid() {
			return valid;
		}

		public String getMessage() {
			return message;
		}
		
		public void setAnonymous(boolean anonymous) {
			this.anonymous = anonymous;
		}
	}
}
