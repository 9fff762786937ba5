/*
 * Mutable settings of one evidence workspace: its name, CMIS URL, account, repository id and name,
 * and folder path. Every field starts as an empty string, so a getter returns null only after its
 * setter is given null.
 */
package net.raltadex.dcase.toolchain.evidencemanager;

/**
 * エビデンスワークスペース（CMISリポジトリ上の作業場所）の設定
 */
public class WorkspaceData {
	/** ワークスペース名 */
	private String workspaceName = "";
	/** CMIS URL */
	private String cmisUrl = "";
	/** ユーザID */
	private String userId = "";
	/** パスワード */
	private String password = "";
	/** リポジトリID */
	private String repositoryId = "";
	/** リポジトリ名 */
	private String repositoryName = "";
	/** フォルダパス */
	private String folderPath = "";

	/**
	 * The workspace name is the key EvidenceWorkspaceManager matches on, both in getWorkspaceData
	 * and when it merges imported settings.
	 */
	public String getWorkspaceName() {
		return workspaceName;
	}

	public void setWorkspaceName(String workspaceName) {
		this.workspaceName = workspaceName;
	}

	public String getCmisUrl() {
		return cmisUrl;
	}

	public void setCmisUrl(String cmisUrl) {
		this.cmisUrl = cmisUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Held and returned as plain text. EvidenceWorkspaceManager.save writes it into the instance
	 * preferences, and RepositoryServicesUtil passes it as the session password.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRepositoryId() {
		return repositoryId;
	}

	public void setRepositoryId(String repositoryId) {
		this.repositoryId = repositoryId;
	}

	public String getRepositoryName() {
		return repositoryName;
	}

	public void setRepositoryName(String repositoryName) {
		this.repositoryName = repositoryName;
	}

	public String getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}
}
