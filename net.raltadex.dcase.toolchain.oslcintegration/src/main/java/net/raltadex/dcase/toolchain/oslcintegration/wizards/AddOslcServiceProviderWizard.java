package net.raltadex.dcase.toolchain.oslcintegration.wizards;

import net.raltadex.dcase.toolchain.oslcintegration.util.OslcUtils;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Adds an OSLC service provider: Finish registers the validated provider with its credential, so
 * the change request and quality management views list it.
 */
public class AddOslcServiceProviderWizard extends Wizard implements INewWizard {
	private AddOslcServiceProviderWizardPage page;

	public AddOslcServiceProviderWizard() {
		setWindowTitle("Add OSLC Service Provider"); //$NON-NLS-1$
		setNeedsProgressMonitor(true);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public void addPages() {
		page = new AddOslcServiceProviderWizardPage();
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		OslcUtils.registerServiceProvider(page.getSerializableServiceProvider(), page.getCredential());
		return true;
	}
}
