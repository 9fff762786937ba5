/*
 * Shows and edits a single OSLC change request in a form editor. init takes the request from an
 * OslcChangeRequestEditorInput, and createPartControl builds the form. syncModelAndView then
 * either fills the form from a complete request or, for a new one, lists the CCM service providers
 * in the combo. Edits to the title, subject or description mark the editor dirty. doSave copies
 * those fields into the request, stores it through OslcUtils.saveOrCreateChangeRequest, keeps the
 * returned request and syncs the form again. Any save error is shown as the form's error message.
 */
package net.raltadex.dcase.toolchain.oslcintegration.editors;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.Set;

import net.raltadex.dcase.toolchain.oslcintegration.OslcIntegrationPlugin;
import net.raltadex.dcase.toolchain.oslcintegration.resources.Messages;
import net.raltadex.dcase.toolchain.oslcintegration.util.OslcUtils;
import net.raltadex.dcase.toolchain.oslcintegration.util.SerializableServiceProvider;
import net.oauth.OAuthException;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.lyo.client.exception.JazzAuthErrorException;
import org.eclipse.lyo.client.exception.JazzAuthFailedException;
import org.eclipse.lyo.client.oslc.resources.ChangeRequest;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.ui.part.EditorPart;

public class OslcChangeRequestEditorPart extends EditorPart {
	private static final String EMPTY_STRING = "";
	
	/**
	 * Separator used to split the subject text into subjects.
	 */
	private static final String COMMA = ",";
	
	/**
	 * Holds the context from initDataBindings. It is non-null only after createPartControl, which
	 * setChangeRequest uses to tell whether the controls exist yet.
	 */
	private DataBindingContext m_bindingContext;
	
	/**
	 * Editor id used to open this editor.
	 */
	public static final String ID = 
		"net.raltadex.dcase.toolchain.oslcintegration.editors.OslcChangeRequestEditorPart";
	
	/**
	 * Comes from the editor input in init and is replaced by the request that a successful save
	 * returns.
	 */
	private ChangeRequest changeRequest;
	
	/**
	 * The toolkit is created on the default display and disposed in dispose.
	 */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	private Text txtSubjectValue;
	private Text txtTitle;
	private Text txtDescription;
	private Label lblTitle;
	private Text txtStatusValue;
	private Text txtCloseDateValue;
	private Text txtContributorValue;
	private Text txtTypeValue;
	private Text txtCreatorValue;
	private Text txtModifiedValue;
	private Text txtCreatedValue;
	private Combo cmbServiceProviders;
	private Label lblType;
	
	/**
	 * Set by edits to the title, subject and description. Cleared once the form is filled and
	 * after a successful save.
	 */
	private boolean dirty = false;
	private Form form;
	private ComboViewer comboViewer;
	/**
	 * Made for this editor alone, so it is disposed with it. The icon that plugin.xml names may
	 * replace it as the title image.
	 */
	private final Image titleImage;
	

	public OslcChangeRequestEditorPart() {
		ImageDescriptor imageDescriptor = OslcIntegrationPlugin.
				getImageDescriptor("/icons/task-items.gif");
		// The image created here is disposed in dispose.
		titleImage = imageDescriptor.createImage();
		setTitleImage(titleImage);
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
      if (changeRequest != null) {
    	  // The task is started only when there is a request, but monitor.done in the finally
    	  // block runs either way.
    	  monitor.beginTask(Messages.OslcChangeRequestEditorPart_3 + changeRequest.getShortTitle(), 1);
      }
      
      try {
    	  // This writes into the current changeRequest, so a null request or an unselected provider
    	  // fails here and is shown like any other save error.
    	  ChangeRequest changeRequestFromForm = getChangeRequestFromForm();
    	  // The stored request replaces the field, so the values the save returns are what the
    	  // next sync shows.
    	  changeRequest = OslcUtils.saveOrCreateChangeRequest(changeRequestFromForm);
    	  // After a save the request is complete, so this takes the branch that fills the form
    	  // from it.
    	  syncModelAndView();
    	  monitor.worked(1);
    	  dirty = false;
    	  // Firing PROP_DIRTY lets the workbench clear its unsaved marker.
    	  firePropertyChange(PROP_DIRTY);
    	  form.setMessage(null);
      } catch (Exception e) {
    	  e.printStackTrace();
    	  // The error goes to the form heading, and dirty stays set so the edits remain unsaved.
    	  form.setMessage(e.getLocalizedMessage(), IMessageProvider.ERROR);
    	  return;
      } finally {
    	  monitor.done();
      }
	}

	@Override
	public void dispose() {
		// The toolkit's colours belong to this editor alone, too.
		titleImage.dispose();
		formToolkit.dispose();
		super.dispose();
	}

	@Override
	public void doSaveAs() {
		// No implementation is needed.
	}

	@Override
	public void init(IEditorSite editorSite, IEditorInput editorInput) {
		setSite(editorSite);
		// If the input is of another type, changeRequest stays null and the form opens as a new
		// request.
		setInput(editorInput);
		if (editorInput instanceof OslcChangeRequestEditorInput) {
			changeRequest = ((OslcChangeRequestEditorInput) editorInput).getChangeRequest();
		}
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return true;
	}

	@Override
	public void createPartControl(Composite parent) {
		// One vertical fill so that the form takes the whole editor area.
		parent.setLayout(new FillLayout(SWT.VERTICAL));
		
		form = formToolkit.createForm(parent);
		formToolkit.paintBordersFor(form);
		formToolkit.decorateFormHeading(form);
		// This heading stays only for a new request; syncModelAndView replaces it with the short
		// title otherwise.
		form.setText("New Change Request");
		TableWrapLayout tableWrapLayout = new TableWrapLayout();
		// The form body stacks its parts in a single column: the header composite, the properties
		// section, then the description.
		tableWrapLayout.numColumns = 1;
		form.getBody().setLayout(tableWrapLayout);
		
		{Composite composite = formToolkit.createComposite(form.getBody(), SWT.NONE);
			composite.setLayoutData(new TableWrapData(TableWrapData.FILL, TableWrapData.TOP, 1, 1));
			// Two columns: a label, then its field.
			composite.setLayout(new GridLayout(2, false));
			formToolkit.paintBordersFor(composite);
			{lblTitle = formToolkit.createLabel(composite, Messages.OslcChangeRequestEditorPart_4, SWT.NONE);
				lblTitle.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1));
			}
			{txtTitle = formToolkit.createText(composite, Messages.OslcChangeRequestEditorPart_5, SWT.NONE);
				// Any released key in the title marks the editor dirty, even one that changes no
				// text.
				txtTitle.addKeyListener(new KeyAdapter() {
					@Override
					public void keyReleased(KeyEvent e) {
						dirty = true;
						firePropertyChange(PROP_DIRTY);
					}
				});
				txtTitle.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
				txtTitle.setText(EMPTY_STRING);
			}
			{formToolkit.createLabel(composite, Messages.OslcChangeRequestEditorPart_8, SWT.NONE);
			}
			{comboViewer = new ComboViewer(composite, SWT.READ_ONLY);
				cmbServiceProviders = comboViewer.getCombo();
				cmbServiceProviders.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
				formToolkit.adapt(cmbServiceProviders);
				formToolkit.paintBordersFor(cmbServiceProviders);
			}
		}
		{Section sctnOslcDefinedProperties = formToolkit.createSection(form.getBody(), Section.TITLE_BAR | Section.TWISTIE);
			TableWrapData twd_sctnOslcDefinedProperties = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP, 1, 1);
			twd_sctnOslcDefinedProperties.grabHorizontal = true;
			sctnOslcDefinedProperties.setLayoutData(twd_sctnOslcDefinedProperties);
			sctnOslcDefinedProperties.setDescription(EMPTY_STRING);
			formToolkit.paintBordersFor(sctnOslcDefinedProperties);
			sctnOslcDefinedProperties.setText(Messages.OslcChangeRequestEditorPart_10);
			sctnOslcDefinedProperties.setExpanded(true);
			{Composite composite = formToolkit.createComposite(sctnOslcDefinedProperties, SWT.NONE);
				formToolkit.paintBordersFor(composite);
				sctnOslcDefinedProperties.setClient(composite);
				// Four columns hold two label and value pairs per row. The type row is padded with
				// two empty labels so that status starts a new row.
				GridLayout gl_composite = new GridLayout(4, false);
				gl_composite.horizontalSpacing = 8;
				composite.setLayout(gl_composite);
				{
					lblType = formToolkit.createLabel(composite, Messages.OslcChangeRequestEditorPart_11, SWT.NONE);
					lblType.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
				}
				{
					txtTypeValue = formToolkit.createText(composite, EMPTY_STRING, SWT.NONE);
					// The OSLC properties are shown read-only; only the subject in this section is
					// editable.
					txtTypeValue.setEditable(false);
					txtTypeValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
				}
				{
					new Label(composite, SWT.NONE);
				}
				{
					new Label(composite, SWT.NONE);
				}
				{
					Label lblStatus = formToolkit.createLabel(composite, Messages.OslcChangeRequestEditorPart_13, SWT.NONE);
					lblStatus.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
				}
				{
					txtStatusValue = formToolkit.createText(composite, EMPTY_STRING, SWT.NONE);
					txtStatusValue.setEditable(false);
					txtStatusValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				}
				{
					Label lblCloseDate = formToolkit.createLabel(composite, Messages.OslcChangeRequestEditorPart_15, SWT.NONE);
					lblCloseDate.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
				}
				{
					txtCloseDateValue = formToolkit.createText(composite, EMPTY_STRING, SWT.NONE);
					txtCloseDateValue.setEditable(false);
					txtCloseDateValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				}
				{
					Label lblContributor = formToolkit.createLabel(composite, Messages.OslcChangeRequestEditorPart_17, SWT.NONE);
					lblContributor.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
				}
				{
					txtContributorValue = formToolkit.createText(composite, EMPTY_STRING, SWT.NONE);
					txtContributorValue.setEditable(false);
					txtContributorValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				}
				{
					Label lblCreator = formToolkit.createLabel(composite, Messages.OslcChangeRequestEditorPart_19, SWT.NONE);
					lblCreator.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
				}
				{
					txtCreatorValue = formToolkit.createText(composite, EMPTY_STRING, SWT.NONE);
					txtCreatorValue.setEditable(false);
					txtCreatorValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				}
				{
					Label lblModified = formToolkit.createLabel(composite, Messages.OslcChangeRequestEditorPart_21, SWT.NONE);
					lblModified.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
				}
				{
					txtModifiedValue = formToolkit.createText(composite, EMPTY_STRING, SWT.NONE);
					txtModifiedValue.setEditable(false);
					txtModifiedValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				}
				{
					Label lblCreated = formToolkit.createLabel(composite, Messages.OslcChangeRequestEditorPart_23, SWT.NONE);
					lblCreated.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
				}
				{
					txtCreatedValue = formToolkit.createText(composite, EMPTY_STRING, SWT.NONE);
					txtCreatedValue.setEditable(false);
					txtCreatedValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				}
				{
					Label lblSubject = formToolkit.createLabel(composite, Messages.OslcChangeRequestEditorPart_25, SWT.NONE);
					lblSubject.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
				}
				{
					txtSubjectValue = formToolkit.createText(composite, "New Text", SWT.NONE);
					// A modify listener also fires on setText, so filling the form sets dirty as
					// well.
					txtSubjectValue.addModifyListener(new ModifyListener() {
						@Override
						public void modifyText(ModifyEvent event) {
							dirty = true;
							firePropertyChange(PROP_DIRTY);
						}
					});
					txtSubjectValue.setText(EMPTY_STRING);
					// The subject spans the three remaining columns of its row.
					txtSubjectValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
				}
			}
		}
		{Section sctnDescription = formToolkit.createSection(form.getBody(), Section.TITLE_BAR | Section.TWISTIE);
		TableWrapData twd_sctnDescription = new TableWrapData(TableWrapData.FILL, TableWrapData.FILL, 1, 1);
			// Gives the multi-line description a fixed height of 200 pixels in the wrapped layout.
			twd_sctnDescription.heightHint = 200;
			twd_sctnDescription.grabHorizontal = true;
			sctnDescription.setLayoutData(twd_sctnDescription);
			formToolkit.paintBordersFor(sctnDescription);
			sctnDescription.setText(Messages.OslcChangeRequestEditorPart_28);
			sctnDescription.setExpanded(true);
			txtDescription = formToolkit.createText(sctnDescription, "New Text", SWT.H_SCROLL | SWT.MULTI | SWT.V_SCROLL);
			txtDescription.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					dirty = true;
					firePropertyChange(PROP_DIRTY);
				}
			});
			txtDescription.setText(EMPTY_STRING);
			sctnDescription.setClient(txtDescription);
		}
		// The returned context holds no bindings; form and request are synced by hand.
		m_bindingContext = initDataBindings();
		// Synchronize changeRequest and view elements
		syncModelAndView();
		// Filling the form fires the modify listeners; it is no edit.
		dirty = false;
		// Firing PROP_DIRTY publishes the cleared state, so a freshly opened editor does not show
		// as unsaved.
		firePropertyChange(PROP_DIRTY);
	}
	
	/*
	 * syncModelAndView
	 * If changeRequest is missing or lacks a required field, then retrieve the service
	 * providers. Otherwise, set up the view from changeRequest.
	 */
	private void syncModelAndView() {
		// Shows the existing request. The combo then holds only that request's provider, at index
		// 0, also after a save.
		if (!hasNullField(changeRequest)) {
			form.setText(changeRequest.getShortTitle());
			setPartName(changeRequest.getShortTitle());
			txtTitle.setText(changeRequest.getTitle());
			// hasNullField has already ruled out a null provider, so toString is safe to call
			// here.
			String serviceProvider = changeRequest.getServiceProvider().toString();
			cmbServiceProviders.removeAll();
			if (serviceProvider != null) {
				cmbServiceProviders.add(serviceProvider);
			}
			cmbServiceProviders.select(0);
			String[] types = changeRequest.getDctermsTypes();
			// The types array is joined into one display string.
			txtTypeValue.setText(OslcUtils.convertArray2String(types));
			// Status is optional, like the close date; a request without one shows it blank.
			txtStatusValue.setText(changeRequest.getStatus() == null ? EMPTY_STRING : changeRequest.getStatus());
			txtContributorValue.setText(OslcUtils.convertArray2String(changeRequest.getContributors()));
			txtModifiedValue.setText(changeRequest.getModified().toString());
			txtSubjectValue.setText(OslcUtils.convertArray2String(changeRequest.getSubjects()));
			Date closeDate = changeRequest.getCloseDate();
			// Without a close date the field keeps its earlier text, which is blank on a freshly
			// built form.
			if (closeDate != null) {
				txtCloseDateValue.setText(changeRequest.getCloseDate().toString());
			}
			txtCreatorValue.setText(OslcUtils.convertArray2String(changeRequest.getCreators()));
			txtCreatedValue.setText(changeRequest.getCreated().toString());
			txtDescription.setText(changeRequest.getDescription());
		} else {
			try {
				Set<SerializableServiceProvider> ccmServiceProviders = OslcUtils.getCCMServiceProviders(); 
				for (SerializableServiceProvider ssp : ccmServiceProviders) {
					// Each provider's URI is a combo item, and the save later parses the selected
					// item back into a URI.
					cmbServiceProviders.add(ssp.getUri());
				}
				// With no providers there is nothing to select, so the selection index stays at
				// -1.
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
	
	/**
	 * Returns true if the request is null or any required field is null. Because of
	 * short-circuiting, no getter runs on a null request. Close date, status and types are not
	 * checked; the form shows a missing close date or status blank.
	 */
	private boolean hasNullField(ChangeRequest changeRequest) {
		boolean hasNullField = false;
		// From here on each check runs only while no null has been found.
		hasNullField = changeRequest == null;
		hasNullField = hasNullField || changeRequest.getServiceProvider() == null;
		hasNullField = hasNullField || changeRequest.getDescription() == null;
		hasNullField = hasNullField || changeRequest.getContributors() == null;
		hasNullField = hasNullField || changeRequest.getModified() == null;
		hasNullField = hasNullField || changeRequest.getCreated() == null;
		hasNullField = hasNullField || changeRequest.getCreators() == null;
		hasNullField = hasNullField || changeRequest.getSubjects() == null;
		hasNullField = hasNullField || changeRequest.getTitle() == null;
		hasNullField = hasNullField || changeRequest.getShortTitle() == null;
		return hasNullField;
	}

	@Override
	public void setFocus() {
		// Focus goes to the title, the first editable field.
		txtTitle.setFocus();
	}
	
	public ChangeRequest getChangeRequest() {
		return this.changeRequest;
	}

	public void setChangeRequest(ChangeRequest changeRequest) {
		// The assert is checked only when the JVM runs with assertions enabled.
		assert(changeRequest != null);
		this.changeRequest = changeRequest;
		// The binding context is rebuilt only once the controls exist, that is, after
		// createPartControl.
		if (m_bindingContext != null) {
			m_bindingContext = initDataBindings();
		}
	}
	/**
	 * Returns a fresh context with no bindings.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		return bindingContext;
	}
	
	private ChangeRequest getChangeRequestFromForm() {
		// The form's values are written into the held request itself, not into a copy.
		changeRequest.setTitle(txtTitle.getText());
		String appendedSubjects = txtSubjectValue.getText();
		// Split is not trimmed: "a, b" gives "a" and " b". Empty text gives no subject.
		String[] subjects = appendedSubjects.isEmpty() ? new String[0] : appendedSubjects.split(COMMA);
		changeRequest.setSubjects(subjects);
		changeRequest.setDescription(txtDescription.getText());
		try {
			// The selected combo item becomes the provider. If it does not parse as a URI, the
			// error is printed and the request keeps its earlier provider.
			changeRequest.setServiceProvider(new URI(cmbServiceProviders.getItem(cmbServiceProviders.getSelectionIndex())));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// Every saved request is given the "task" type.
		changeRequest.addDctermsType("task");
		
		return changeRequest;
	}
}
