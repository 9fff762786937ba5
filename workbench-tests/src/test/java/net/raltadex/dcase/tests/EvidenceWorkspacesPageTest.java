/*
 * Drives the evidence workspaces preference page inside a plain Shell: it opens the Add, Edit and
 * Delete dialogs from buttons found by their message labels, fills their private text fields
 * through Oslc.field, then checks what EvidenceWorkspaceManager stores. The first test empties the
 * stored workspaces and members before starting, so every count it asserts starts from zero. The
 * repository combo is filled from the CMIS server at Cmis.URL. The second test calls export and
 * merge directly, without the page.
 */
package net.raltadex.dcase.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.raltadex.dcase.toolchain.evidencemanager.EvidenceWorkspaceManager;
import net.raltadex.dcase.toolchain.evidencemanager.WorkspaceData;
import net.raltadex.dcase.toolchain.evidencemanager.message.Messages;
import net.raltadex.dcase.toolchain.evidencemanager.preferences.EvidenceWorkspacesPage;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * The preference page adds (with the repository fetched from the server), edits and deletes
 * workspaces and members, refuses empty and duplicate names, and keeps the settings on OK only;
 * the XML export and import rules.
 */
public class EvidenceWorkspacesPageTest {

	@Test
	public void pageEditsWorkspacesAndMembersAndSavesOnOk() throws Exception {
		// Clearing the stored settings removes anything an earlier test saved, for example through
		// Cmis.saveWorkspace.
		EvidenceWorkspaceManager.save(Collections.<WorkspaceData>emptyList(), Collections.<String>emptyList());
		// The shell and the page come back together in an Object array because the call returns a
		// single value.
		Object[] opened = UI.call(() -> {
			Shell shell = new Shell();
			EvidenceWorkspacesPage page = new EvidenceWorkspacesPage();
			page.createControl(shell);
			shell.open();
			return new Object[] { shell, page };
		});
		Shell shell = (Shell) opened[0];
		EvidenceWorkspacesPage page = (EvidenceWorkspacesPage) opened[1];
		Table table = UI.call(() -> UI.find(shell, Table.class, null, 0));

		addWorkspace(shell, "ws1", null);
		// The first attempt reuses ws1 and must be refused; the retry adds ws2.
		addWorkspace(shell, "ws1", "ws2");
		// Row 1 is ws2, which is edited and then deleted, leaving only ws1.
		UI.run(() -> table.select(1));
		UI.<TitleAreaDialog>dialog(() -> UI.click(UI.find(shell, Button.class, Messages.EvidenceWorkspacesPage_EditButtonLabel, 0)),
				Messages.WorkspaceEditDialog_DialogShellTextEdit, edit -> {
					Oslc.<Text>field(edit, "folderPathText").setText("/edited");
					UI.click(UI.find(edit.getShell(), Button.class, "OK", 0));
				});
		// Column 3 of the table shows the folder path.
		UI.run(() -> assertEquals("/edited", table.getItem(1).getText(3)));
		UI.run(() -> table.select(1));
		confirm(() -> UI.click(UI.find(shell, Button.class, Messages.EvidenceWorkspacesPage_DeleteButtonLabel, 0)),
				Messages.EvidenceWorkspacesPage_DeleteWorkspaceConfirmDialogTitle);
		UI.run(() -> assertEquals(1, table.getItemCount()));

		// Index 1 of the Add and Delete buttons belongs to the members, while index 0 belongs to
		// the workspaces. An empty name and a duplicate are refused, leaving alice and bob.
		addMember(shell, "", Messages.AddMemberDialog_MemberEmptyErrorMessage);
		addMember(shell, "alice", null);
		addMember(shell, "alice", Messages.AddMemberDialog_AlreadyExistsErrorMessage);
		addMember(shell, "bob", null);
		// Selecting row 0 and deleting removes alice, so only bob remains, as checked after OK.
		UI.run(() -> UI.find(shell, org.eclipse.swt.widgets.List.class, null, 0).select(0));
		confirm(() -> UI.click(UI.find(shell, Button.class, Messages.EvidenceWorkspacesPage_DeleteButtonLabel, 1)),
				Messages.EvidenceWorkspacesPage_DeleteMemberConfirmDialogTitle);

		UI.run(() -> {
			// Nothing is stored before performOk: the edits live only in the page until then.
			assertEquals(0, EvidenceWorkspaceManager.getWorkspaceNames().length);
			page.performOk();
			shell.dispose();
		});
		assertArrayEquals(new String[] { "ws1" }, EvidenceWorkspaceManager.getWorkspaceNames());
		// The stored repository id is the one the Add dialog fetched from the server.
		assertEquals("A1", EvidenceWorkspaceManager.getWorkspaceData("ws1").getRepositoryId());
		assertEquals(Arrays.asList("bob"), EvidenceWorkspaceManager.getMemberConfigurations());

		// a page closed without OK leaves the stored settings as they were
		Shell again = UI.call(() -> {
			Shell cancelledShell = new Shell();
			new EvidenceWorkspacesPage().createControl(cancelledShell);
			// Row 0 is ws1, loaded from the settings that the first page stored on OK.
			UI.find(cancelledShell, Table.class, null, 0).select(0);
			cancelledShell.open();
			return cancelledShell;
		});
		confirm(() -> UI.click(UI.find(again, Button.class, Messages.EvidenceWorkspacesPage_DeleteButtonLabel, 0)),
				Messages.EvidenceWorkspacesPage_DeleteWorkspaceConfirmDialogTitle);
		UI.run(() -> {
			assertEquals(0, UI.find(again, Table.class, null, 0).getItemCount());
			again.dispose();
		});
		// No performOk ran, so the deletion on the second page was never stored.
		assertArrayEquals(new String[] { "ws1" }, EvidenceWorkspaceManager.getWorkspaceNames());
	}

	@Test
	public void exportLeavesOutAccountsAndImportMerges() throws Exception {
		WorkspaceData exported = Cmis.saveWorkspace("shared", "/evidence");
		File file = File.createTempFile("workspaces", ".xml");
		EvidenceWorkspaceManager.export(file, Arrays.asList(exported), Arrays.asList("alice", "bob"));
		String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// The folder path must be exported, while the account values that saveWorkspace set must
		// not appear anywhere in the XML.
		assertTrue(xml, xml.contains("folderPath=\"/evidence\"") && !xml.contains("admin"));

		// A local entry with the same name that has only a password tells whether the merge keeps
		// local account values.
		WorkspaceData local = new WorkspaceData();
		local.setWorkspaceName("shared");
		local.setPassword("secret");
		List<WorkspaceData> workspaces = new ArrayList<>(Arrays.asList(local));
		List<String> members = new ArrayList<>(Arrays.asList("bob", "carol"));
		try (FileInputStream in = new FileInputStream(file)) {
			EvidenceWorkspaceManager.mergePreferencesFromXml(in, workspaces, members);
		}
		// Merging by name adds no entry but copies the URL and folder path from the file, keeps
		// the local password, and appends only unknown members: alice is added after bob and
		// carol, and bob is not repeated.
		assertEquals(1, workspaces.size());
		assertEquals(Cmis.URL, local.getCmisUrl());
		assertEquals("/evidence", local.getFolderPath());
		assertEquals("secret", local.getPassword());
		assertEquals(Arrays.asList("bob", "carol", "alice"), members);
	}

	/** Adds a workspace through the Add dialog; with a retry name the first name must be refused. */
	private static void addWorkspace(Shell page, String name, String retryName) {
		UI.<TitleAreaDialog>dialog(() -> UI.click(UI.find(page, Button.class, Messages.EvidenceWorkspacesPage_AddButtonLabel, 0)),
				Messages.WorkspaceEditDialog_DialogShellTextAdd, dialog -> {
					Oslc.<Text>field(dialog, "workspaceNameText").setText(name);
					Oslc.<Text>field(dialog, "cmisUrlText").setText(Cmis.URL);
					Oslc.<Text>field(dialog, "userIdText").setText("admin");
					Oslc.<Text>field(dialog, "passwordText").setText("admin");
					// Get Repositories must succeed with no error message and fill the combo
					// before the path is set and OK is pressed.
					UI.click(UI.find(dialog.getShell(), Button.class, Messages.WorkspaceEditDialog_GetRepositoriesButtonLabel, 0));
					assertNull(dialog.getErrorMessage());
					assertEquals("Apache Chemistry OpenCMIS InMemory Repository",
							Oslc.<Combo>field(dialog, "repositoryCombo").getText());
					Oslc.<Text>field(dialog, "folderPathText").setText("/");
					UI.click(UI.find(dialog.getShell(), Button.class, "OK", 0));
					// OK with a duplicate name leaves the dialog open showing the already-exists
					// message, so the name is changed and OK is pressed again.
					if (retryName != null) {
						assertEquals(Messages.WorkspaceEditDialog_AlreadyExistsMessage, dialog.getErrorMessage());
						Oslc.<Text>field(dialog, "workspaceNameText").setText(retryName);
						UI.click(UI.find(dialog.getShell(), Button.class, "OK", 0));
					}
				});
	}

	/** Adds a member; with an expected error the dialog must refuse it and is cancelled. */
	private static void addMember(Shell page, String name, String error) {
		UI.<TitleAreaDialog>dialog(() -> UI.click(UI.find(page, Button.class, Messages.EvidenceWorkspacesPage_AddButtonLabel, 1)),
				Messages.AddMemberDialog_DialogTitle, dialog -> {
					Oslc.<Text>field(dialog, "memberNameText").setText(name);
					UI.click(UI.find(dialog.getShell(), Button.class, "OK", 0));
					// When OK is refused, the dialog stays open with the error, so Cancel is
					// pressed to close it.
					if (error != null) {
						assertEquals(error, dialog.getErrorMessage());
						UI.click(UI.find(dialog.getShell(), Button.class, "Cancel", 0));
					}
				});
	}

	/**
	 * Confirms by pressing OK in the dialog that has the given title and is opened by the given
	 * action.
	 */
	private static void confirm(Runnable opener, String title) {
		UI.<org.eclipse.jface.dialogs.Dialog>dialog(opener, title,
				confirm -> UI.click(UI.find(confirm.getShell(), Button.class, "OK", 0)));
	}
}
