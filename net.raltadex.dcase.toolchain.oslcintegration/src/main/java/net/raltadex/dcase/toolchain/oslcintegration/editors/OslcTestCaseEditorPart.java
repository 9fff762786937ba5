/*
 * Shows an OSLC test case in an Eclipse forms editor and saves it back through OslcUtils. The
 * workbench calls init first, which stores the test case from the editor input. It then calls
 * createPartControl, which builds the widgets and calls syncModelAndView to fill them, either from
 * a complete test case or, when any field is missing, with the QM service provider URIs to pick
 * from. Edits to title, subject or description set the shared dirty flag and fire PROP_DIRTY.
 * doSave copies the form into the same TestCase object, sends it, and refills the view from the
 * object it gets back.
 */
package net.raltadex.dcase.toolchain.oslcintegration.editors;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Set;

import net.raltadex.dcase.toolchain.oslcintegration.util.OslcUtils;
import net.raltadex.dcase.toolchain.oslcintegration.util.SerializableServiceProvider;
import net.oauth.OAuthException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.lyo.client.exception.JazzAuthErrorException;
import org.eclipse.lyo.client.exception.JazzAuthFailedException;
import org.eclipse.lyo.client.oslc.resources.TestCase;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.ui.part.EditorPart;

public class OslcTestCaseEditorPart extends EditorPart {
	public static final String ID = "net.raltadex.dcase.toolchain.oslcintegration.editors.OslcTestCaseEditorPart"; //$NON-NLS-1$
	/**
	 * Made on the default display when the part is constructed and disposed in dispose; every form
	 * widget below is created through it.
	 */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	private Text txtTitle;
	private Text txtCreatedDate;
	private Text txtModifiedDate;
	private Text txtDescription;
	private Text txtCreator;
	private Text txtContributor;
	private Text txtSubject;
	/**
	 * The model behind the form: set in init from the editor input, written into by
	 * getTestCaseFromForm, and replaced by the object doSave gets back.
	 */
	private TestCase testCase;
	private Form form;
	private Combo cmbServiceProviders;
	/**
	 * Returned by isDirty; set by the three modify listeners and cleared after the form is filled
	 * and after a successful save.
	 */
	private boolean dirty = false;
	/**
	 * Used only to obtain the read-only combo that holds the service provider URIs.
	 */
	private ComboViewer comboViewer;
	
	/**
	 * Create contents of the editor part.
	 */
	@Override
	public void createPartControl(final Composite parent) {
		form = formToolkit.createForm(parent);
		formToolkit.paintBordersFor(form);
		form.setText("New Test Case");
		formToolkit.decorateFormHeading(form);
		TableWrapLayout tableWrapLayout = new TableWrapLayout();
		tableWrapLayout.numColumns = 1;
		form.getBody().setLayout(tableWrapLayout);
		
		Composite composite = formToolkit.createComposite(form.getBody(), SWT.NONE);
		composite.setLayoutData(new TableWrapData(TableWrapData.FILL, TableWrapData.TOP, 1, 1));
		formToolkit.paintBordersFor(composite);
		// Two columns: a right-aligned label, then a field that takes the spare width.
		composite.setLayout(new GridLayout(2, false));
		Label lblTitle = formToolkit.createLabel(composite, "Title*:", SWT.NONE);
		lblTitle.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		
		txtTitle = formToolkit.createText(composite, "New Text", SWT.NONE);
		txtTitle.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent modifyEvent) {
				setDirty();
			}
		});
		
		// Clearing the text fires the listener added just above, so setDirty already runs while
		// the part is being created; the flag is cleared once the form is filled.
		txtTitle.setText("");
		txtTitle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblServiceProvider = formToolkit.createLabel(composite, "Service Provider:", SWT.NONE);
		lblServiceProvider.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		comboViewer = new ComboViewer(composite, SWT.READ_ONLY);
		cmbServiceProviders = comboViewer.getCombo();
		cmbServiceProviders.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		formToolkit.paintBordersFor(cmbServiceProviders);
		Section sctnDetails = formToolkit.createSection(form.getBody(), Section.TWISTIE | Section.TITLE_BAR);
		sctnDetails.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.TOP, 1, 1));
		formToolkit.paintBordersFor(sctnDetails);
		sctnDetails.setText("Details");
		sctnDetails.setExpanded(true);
		
		Composite compositeDetails = formToolkit.createComposite(sctnDetails, SWT.NONE);
		sctnDetails.setClient(compositeDetails);
		formToolkit.paintBordersFor(compositeDetails);
		// Four columns hold two label-field pairs per row: created and modified dates, then
		// creator and contributor, then subject, whose field spans the last three cells.
		compositeDetails.setLayout(new GridLayout(4, false));
		Label lblCreatedDate = formToolkit.createLabel(compositeDetails, "Created Date:", SWT.NONE);
		lblCreatedDate.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		txtCreatedDate = formToolkit.createText(compositeDetails, "New Text", SWT.NONE);
		// The dates are read-only and have no listener, so they never mark the editor dirty.
		txtCreatedDate.setEditable(false);
		txtCreatedDate.setText("");
		txtCreatedDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		Label lblModifiedDate = formToolkit.createLabel(compositeDetails, "Modified Date:", SWT.NONE);
		lblModifiedDate.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		txtModifiedDate = formToolkit.createText(compositeDetails, "New Text", SWT.NONE);
		txtModifiedDate.setEditable(false);
		txtModifiedDate.setText("");
		txtModifiedDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		Label lblCreator = formToolkit.createLabel(compositeDetails, "Creator:", SWT.NONE);
		lblCreator.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		// Creator and contributor have no modify listener, so typing here does not set the dirty
		// flag, and getTestCaseFromForm does not read these fields.
		txtCreator = formToolkit.createText(compositeDetails, "New Text", SWT.NONE);
		txtCreator.setText("");
		txtCreator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		Label lblContributor = formToolkit.createLabel(compositeDetails, "Contributor:", SWT.NONE);
		lblContributor.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		txtContributor = formToolkit.createText(compositeDetails, "New Text", SWT.NONE);
		txtContributor.setText("");
		txtContributor.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblSubject = formToolkit.createLabel(compositeDetails, "Subject:", SWT.NONE);
		lblSubject.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		txtSubject = formToolkit.createText(compositeDetails, "New Text", SWT.NONE);
		txtSubject.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setDirty();
			}
		});
		txtSubject.setText("");
		txtSubject.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		Section sctnDescription = formToolkit.createSection(form.getBody(), Section.TWISTIE | Section.TITLE_BAR);
		TableWrapData twd_sctnDescription = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.TOP, 1, 1);
		// Asks for 200 pixels of height and lets the section take spare vertical space, so the
		// multi-line description has room to scroll.
		twd_sctnDescription.heightHint = 200;
		twd_sctnDescription.grabVertical = true;
		sctnDescription.setLayoutData(twd_sctnDescription);
		formToolkit.paintBordersFor(sctnDescription);
		sctnDescription.setText("Description");
		sctnDescription.setExpanded(true);
		
		txtDescription = formToolkit.createText(sctnDescription, "New Text", SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		txtDescription.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setDirty();
			}
		});
		
		txtDescription.setText("");
		sctnDescription.setClient(txtDescription);
		// Relies on testCase having been set by init, which the workbench runs before it creates
		// the controls.
		syncModelAndView();
		// Filling the form fired the modify listeners; it is no edit.
		dirty = false;
		firePropertyChange(PROP_DIRTY);
	}

	/**
	 * Marks unsaved changes and fires PROP_DIRTY, so the workbench rereads isDirty and updates the
	 * editor's save state.
	 */
	protected void setDirty() {
		dirty = true;
		firePropertyChange(PROP_DIRTY);
	}

	private void syncModelAndView() {
		// A missing test case, or one with any null field, is handled as new. For example, one
		// with a title but no created date shows only the provider list and not its title.
		if(!hasNullField(testCase)) {
			// The editor tab and the form heading both take the test case's title.
			this.setPartName(testCase.getTitle());
			form.setText(testCase.getTitle());
			txtTitle.setText(testCase.getTitle());
			txtCreatedDate.setText(testCase.getCreated().toString());
			txtModifiedDate.setText(testCase.getModified().toString());
			// The combo then holds only the test case's provider, at index 0, also after a save.
			cmbServiceProviders.removeAll();
			cmbServiceProviders.add(testCase.getServiceProvider().toString());
			cmbServiceProviders.select(0);
			txtContributor.setText(OslcUtils.convertArray2String(testCase.getContributors()));
			txtCreator.setText(OslcUtils.convertArray2String(testCase.getCreators()));
			txtSubject.setText(OslcUtils.convertArray2String(testCase.getSubjects()));
			txtDescription.setText(testCase.getDescription());
		} else {
			try {
				// New test case: every QM service provider URI is listed and the first is
				// preselected. If fetching fails, only the stack trace is printed and the combo
				// stays empty.
				Set<SerializableServiceProvider> qmServiceProviders = OslcUtils.getQMServiceProviders();
				for(SerializableServiceProvider ssp: qmServiceProviders) {
					cmbServiceProviders.add(ssp.getUri());					
				}
				cmbServiceProviders.select(0);
			} catch (JazzAuthFailedException e) {
				e.printStackTrace();
			} catch (JazzAuthErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OAuthException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setFocus() {
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		try {
			// getTestCaseFromForm changes testCase in place; the object the save returns then
			// becomes the model and is shown by syncModelAndView.
			testCase = OslcUtils.saveOrCreateTestCase(getTestCaseFromForm());
			syncModelAndView();
			// The flag is cleared only after the refill, because the setText calls in
			// syncModelAndView fire the modify listeners.
			dirty = false;
			firePropertyChange(PROP_DIRTY);
		} catch (JazzAuthFailedException e) {
			e.printStackTrace();
			// On any failure the error appears in the form heading and the flag stays set, so the
			// changes still count as unsaved.
			form.setMessage(e.getLocalizedMessage(), IMessageProvider.ERROR);
		} catch (Exception e) {
			e.printStackTrace();
			form.setMessage(e.getLocalizedMessage(), IMessageProvider.ERROR);
		} finally {
			// The monitor is closed on success and on failure alike.
			monitor.done();
		}
	}

	private TestCase getTestCaseFromForm() {
		// Only title, description, subjects and service provider are copied; every other field
		// keeps what the object already holds.
		testCase.setTitle(txtTitle.getText());
		testCase.setDescription(txtDescription.getText());

		// Splits on commas without trimming; "a, b" gives "a" and " b", and an empty field gives
		// no subject.
		String[] subjects = txtSubject.getText().isEmpty() ? new String[0] : txtSubject.getText().split(",");
		testCase.setSubjects(subjects);
		try {
			// The selected combo text is parsed as a URI. If it does not parse, the trace is
			// printed and the previous provider is kept.
			testCase.setServiceProvider(new URI(cmbServiceProviders.getItem(cmbServiceProviders.getSelectionIndex())));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return testCase;
	}

	@Override
	public void dispose() {
		// The toolkit's colours belong to this editor alone.
		formToolkit.dispose();
		super.dispose();
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// Any other input type is refused with PartInitException, so a successfully initialised
		// editor always holds this input's test case.
		if(input instanceof OslcTestCaseEditorInput) {
			OslcTestCaseEditorInput testCaseEditorInput = (OslcTestCaseEditorInput)input;
			// EditorPart needs its site and input set here before the part can be used.
			setSite(site);
			setInput(input);
			this.testCase = testCaseEditorInput.getTestCase();
		} else {
			throw new PartInitException("Implementation of IEditorInput must be OslcTestCaseEditorInput");
		}
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public boolean isSaveAsAllowed() {
		// Save As is never offered, which is why doSaveAs does nothing.
		return false;
	}
	
	private void showErrorMessage(final String title, final String message) {
		// Runs the error dialog synchronously on the current display, parented to the editor's
		// shell.
		Display.getCurrent().syncExec(new Runnable() {

			@Override
			public void run() {
				MessageDialog.openError(OslcTestCaseEditorPart.this.getEditorSite().getShell(), title, message);				
			}
			
		});
	}
	
	private boolean hasNullField(final TestCase testCase) {
		boolean hasNullField = false;
		
		// A null test case counts as incomplete; the || short-circuit then skips the getter calls,
		// which would fail on null.
		hasNullField = (testCase == null);
		
		hasNullField = hasNullField || (testCase.getServiceProvider() == null);
		hasNullField = hasNullField || (testCase.getDescription() == null);
		hasNullField = hasNullField || (testCase.getContributors() == null);
		hasNullField = hasNullField || (testCase.getModified() == null);
		hasNullField = hasNullField || (testCase.getCreated() == null);
		hasNullField = hasNullField || (testCase.getCreators() == null);
		hasNullField = hasNullField || (testCase.getSubjects() == null);
		hasNullField = hasNullField || (testCase.getTitle() == null);
		
		return hasNullField;
	}
}
