/*
 * Points the tests at the CMIS in-memory server and stores one workspace entry for it through
 * EvidenceWorkspaceManager, with the folder path the caller chooses.
 */
package net.raltadex.dcase.tests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.raltadex.dcase.toolchain.evidencemanager.EvidenceWorkspaceManager;
import net.raltadex.dcase.toolchain.evidencemanager.WorkspaceData;

/**
 * The CMIS in-memory server that run.sh starts.
 */
final class Cmis {
	/**
	 * The cmis.url system property overrides the default AtomPub endpoint.
	 */
	static final String URL = System.getProperty("cmis.url", "http://localhost:8081/inmemory/atom11");

	private Cmis() {
	}

	/** Saves one workspace on the in-memory repository, with the folder path given. */
	static WorkspaceData saveWorkspace(String name, String folderPath) {
		WorkspaceData workspace = new WorkspaceData();
		workspace.setWorkspaceName(name);
		workspace.setCmisUrl(URL);
		workspace.setUserId("admin");
		workspace.setPassword("admin");
		workspace.setRepositoryId("A1");
		workspace.setRepositoryName("Apache Chemistry OpenCMIS InMemory Repository");
		workspace.setFolderPath(folderPath);
		List<WorkspaceData> workspaces = new ArrayList<>();
		workspaces.add(workspace);
		// The manager is handed a one-element workspace list and an empty member list.
		EvidenceWorkspaceManager.save(workspaces, Collections.<String>emptyList());
		return workspace;
	}
}
