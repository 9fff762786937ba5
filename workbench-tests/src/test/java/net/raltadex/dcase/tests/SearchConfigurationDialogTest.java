/*
 * Tests the search settings dialog against the instance-scope preference node. Clearing the node
 * first makes the dialog show defaults. One OK round stores toggled checkboxes and a URL. A second
 * round checks they are shown again, then cancels a change and checks it was not stored.
 */
package net.raltadex.dcase.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.raltadex.dcase.toolchain.dcasedb.messages.DcaseDBMessages;

import org.eclipse.core.commands.Command;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;

/**
 * The search settings dialog, opened by its command, shows the stored settings; OK stores
 * them, Cancel does not.
 */
public class SearchConfigurationDialogTest {
	private static final String COMMAND = "net.raltadex.dcase.toolchain.dcasedb.commands.searchConfiguration";

	@Test
	public void okStoresTheSettingsAndCancelDoesNot() throws Exception {
		IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode("net.raltadex.dcase.toolchain.dcasedb");
		prefs.clear();

		// These assertions give the defaults on an empty node: box 1 checked, boxes 2 and 3
		// unchecked, URL empty.
		Shell shell = open();
		UI.run(() -> {
			assertTrue(box(shell, 1).getSelection());
			assertFalse(box(shell, 2).getSelection());
			assertFalse(box(shell, 3).getSelection());
			assertEquals("", UI.find(shell, Text.class, null, 0).getText());
			UI.click(box(shell, 1));
			UI.click(box(shell, 3));
			UI.find(shell, Text.class, null, 0).setText("http://localhost/dcasedb");
			UI.click(UI.find(shell, Button.class, "OK", 0));
		});
		// The default is the opposite of the expected value, so each check passes only if a value
		// was stored.
		assertFalse(prefs.getBoolean("ParameterName", true));
		assertTrue(prefs.getBoolean("ParameterCount", false));
		assertEquals("http://localhost/dcasedb", prefs.get("D-CaseDB_URL", null));

		Shell again = open();
		UI.run(() -> {
			assertFalse(box(again, 1).getSelection());
			assertTrue(box(again, 3).getSelection());
			UI.click(box(again, 2));
			UI.click(UI.find(again, Button.class, "Cancel", 0));
		});
		// The default is false, so any stored true from the cancelled change would fail.
		assertFalse(prefs.getBoolean("ParameterType", false));
	}

	/**
	 * executeCommand opens a modal dialog and returns only when it closes. It is therefore queued
	 * with asyncExec, and the test thread waits for the shell by its title. Checked exceptions are
	 * rethrown unchecked.
	 */
	private static Shell open() {
		UI.start(() -> {
			try {
				ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
				Command command = commands.getCommand(COMMAND);
				PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(command.getId(), null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return UI.shell(DcaseDBMessages.SearchConfigurationDialog_0);
	}

	private static Button box(Shell shell, int number) {
		// Index 0 is null so numbers 1 to 3 line up with the labels; passing 0 would match any
		// button.
		String[] labels = { null, DcaseDBMessages.SearchConfigurationDialog_1, DcaseDBMessages.SearchConfigurationDialog_2,
				DcaseDBMessages.SearchConfigurationDialog_3 };
		return UI.find(shell, Button.class, labels[number], 0);
	}
}
