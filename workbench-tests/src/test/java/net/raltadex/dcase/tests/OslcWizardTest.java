/*
 * Drives the add-provider wizard's first page on the UI thread, then checks the provider registry
 * from the test thread. The page's steps build on each other: discovery finds a catalog, a second
 * discovery lists its providers and fills the title, and validation gates page completion.
 */
package net.raltadex.dcase.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.raltadex.dcase.toolchain.oslcintegration.util.OslcUtils;
import net.raltadex.dcase.toolchain.oslcintegration.util.SerializableServiceProvider;
import net.raltadex.dcase.toolchain.oslcintegration.wizards.AddOslcServiceProviderWizard;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * The wizard discovers the catalog and its providers, validates a provider with a good and a
 * bad password and anonymously, and Finish registers it.
 */
public class OslcWizardTest {

	@Test
	public void discoverValidateAndRegister() throws Exception {
		AddOslcServiceProviderWizard wizard = new AddOslcServiceProviderWizard();
		WizardDialog dialog = UI.call(() -> {
			WizardDialog d = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			// Because open does not block, it returns at once and the dialog can be driven in
			// later UI steps.
			d.setBlockOnOpen(false);
			d.open();
			return d;
		});
		IWizardPage page = wizard.getPages()[0];
		UI.run(() -> {
			Composite control = (Composite) page.getControl();
			// Controls are picked by position among matching controls in creation order, so
			// reordering the page's widgets shifts these indexes.
			UI.find(control, Text.class, null, 5).setText(Oslc.URL);
			UI.click(UI.find(control, Button.class, "Discover", 1));
			assertEquals(Oslc.URL + "/catalog", UI.find(control, Combo.class, null, 1).getText());

			UI.find(control, Text.class, null, 2).setText(Oslc.USER);
			UI.find(control, Text.class, null, 3).setText(Oslc.PASSWORD);
			// This needs the catalog found above and the credentials in Texts 2 and 3.
			UI.click(UI.find(control, Button.class, "Discover", 0));
			Combo providers = UI.find(control, Combo.class, null, 0);
			assertEquals(2, providers.getItemCount());
			assertEquals(Oslc.URL + "/cm", providers.getText());
			assertEquals("D-Case Change Management", UI.find(control, Text.class, null, 0).getText());

			// Only the password changes, so the failure can only come from it.
			UI.find(control, Text.class, null, 3).setText("wrong");
			UI.click(UI.find(control, Button.class, "Validate", 0));
			assertNotNull(page.getErrorMessage());
			assertFalse(page.isPageComplete());

			UI.find(control, Text.class, null, 3).setText(Oslc.PASSWORD);
			UI.click(UI.find(control, Button.class, "Validate", 0));
			assertNull(page.getErrorMessage());
			assertTrue(page.isPageComplete());

			// Anonymous is a toggle, and click flips its selection before firing the listener.
			UI.click(UI.find(control, Button.class, "Anonymous", 0));
			UI.click(UI.find(control, Button.class, "Validate", 0));
			assertNull(page.getErrorMessage());
			// Button.getText keeps the mnemonic ampersand, so the label must include it.
			UI.click(UI.find(dialog.getShell(), Button.class, "&Finish", 0));
		});
		SerializableServiceProvider registered = new SerializableServiceProvider(Oslc.URL + "/cm");
		// contains passes only if equals matches a fresh instance built from the same URL.
		assertTrue(OslcUtils.getCCMServiceProviders().contains(registered));
		assertEquals("D-Case Change Management",
				OslcUtils.getCCMServiceProviders().iterator().next().getTitle());
	}
}
