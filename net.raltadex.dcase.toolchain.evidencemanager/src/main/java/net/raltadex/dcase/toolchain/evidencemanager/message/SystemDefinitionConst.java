package net.raltadex.dcase.toolchain.evidencemanager.message;

/**
 * Constant class for System Definition.
 *
 */
public final class SystemDefinitionConst {

	private SystemDefinitionConst() {
	}

	// //////////////////////////////////////////////////////////////
	// CMS Server Preference Settings definition
	// //////////////////////////////////////////////////////////////

	/** CMIS Protocol Path Separator */
	public static final String CMIS_PATH_SEPARATOR = "/";

	/** CMIS PWC Version Label */
	public static final String CMIS_DOCUMENT_PWC_VERSION_LABEL = "pwc";

	// Column index on the Preference Settings Table
	/** Workspace name column No */
	public static final int PREFERENCE_TABLE_COLUMN_COUNT_WORKSPACE_NAME = 0;

	/** URL column No */
	public static final int PREFERENCE_TABLE_COLUMN_COUNT_CMIS_URL = 1;

	/** Repository name column No */
	public static final int PREFERENCE_TABLE_COLUMN_COUNT_REPOSITORY_NAME = 2;

	/** Folder path column No */
	public static final int PREFERENCE_TABLE_COLUMN_COUNT_FOLDER_PATH = 3;

	/** User ID column No */
	public static final int PREFERENCE_TABLE_COLUMN_COUNT_USER_ID = 4;

	/**
	 * Name of each column on the Commit UploadDialog Table
	 */
	public static final String COMMIT_DLG_TABLE_COLUMN_NAME_FILENAME = "fileName";

	/**
	 * Name of each column on the Commit UploadDialog Table
	 */
	public static final String COMMIT_DLG_TABLE_COLUMN_NAME_WORKSPACE_NAME = "workspaceName";

	/**
	 * Name of each column on the Commit UploadDialog Table
	 */
	public static final String COMMIT_DLG_TABLE_COLUMN_NAME_FOLDER_PATH = "folderPath";

	/**
	 * Name of each column on the Commit UploadDialog Table
	 */
	public static final String COMMIT_DLG_TABLE_COLUMN_NAME_PROGRESS = "progress";

	/**
	 * Column No of UploadDialog Table
	 */
	public static final int COMMIT_DLG_TABLE_COLUMN_INDEX_FILENAME = 0;

	/**
	 * Column No of UploadDialog Table
	 */
	public static final int COMMIT_DLG_TABLE_COLUMN_INDEX_WORKSPACE_NAME = 1;

	/**
	 * Column No of UploadDialog Table
	 */
	public static final int COMMIT_DLG_TABLE_COLUMN_INDEX_FOLDER_PATH = 2;

	/**
	 * Column No of UploadDialog Table
	 */
	public static final int COMMIT_DLG_TABLE_COLUMN_INDEX_PROGRESS = 3;

	/**
	 * Column No of CheckConflictDialog Table
	 */
	public static final int CHK_MODIFY_VIEW_TABLE_COLUMN_INDEX_NODENAME = 0;

	/**
	 * Column No of CheckConflictDialog Table
	 */
	public static final int CHK_MODIFY_VIEW_TABLE_COLUMN_INDEX_FILENAME = 1;

	/**
	 * Column No of CheckConflictDialog Table
	 */
	public static final int CHK_MODIFY_VIEW_TABLE_COLUMN_INDEX_STATUS = 2;

	/**
	 * Column No of CheckConflictDialog Table
	 */
	public static final int CHK_MODIFY_VIEW_TABLE_COLUMN_INDEX_MODIFY_DATE = 3;

	/**
	 * Column No of CheckConflictDialog Table
	 */
	public static final int CHK_MODIFY_VIEW_TABLE_COLUMN_INDEX_MODIFIED_BY = 4;

	/**
	 * HistoryView ID
	 */
	public static final String HISTORY_VIEW_ID = "net.raltadex.dcase.toolchain.evidencemanager.ui.evidencehistoryview";

	/**
	 * Column No of HistoryView Tree.
	 */
	public static final int HISTORY_VIEW_TREE_COLUMN_INDEX_FILENAME = 0;

	/**
	 * Column No of HistoryView Tree.
	 */
	public static final int HISTORY_VIEW_TREE_COLUMN_INDEX_VERSION = 1;

	/**
	 * Column No of HistoryView Tree.
	 */
	public static final int HISTORY_VIEW_TREE_COLUMN_INDEX_CURRENT = 2;

	/**
	 * Column No of HistoryView Tree.
	 */
	public static final int HISTORY_VIEW_TREE_COLUMN_INDEX_PATH = 3;

	/**
	 * Column No of HistoryView Tree.
	 */
	public static final int HISTORY_VIEW_TREE_COLUMN_INDEX_MODIFY_DATE = 4;

	/**
	 * Column No of HistoryView Tree.
	 */
	public static final int HISTORY_VIEW_TREE_COLUMN_INDEX_MODIFIED_BY = 5;

	/**
	 * Column No of HistoryView Tree.
	 */
	public static final int HISTORY_VIEW_TREE_COLUMN_INDEX_CHECKIN_COMMENT = 6;

	/**
	 * DCASE Search View ID
	 */
	public static final String DCASE_SEARCH_VIEW_ID = "net.raltadex.dcase.toolchain.evidencemanager.ui.dcasefilesearchview";

	/**
	 * Column No of DCASE Search View Tree.
	 */
	public static final int DCASE_SEARCH_VIEW_TREE_COLUMN_INDEX_FILENAME = 0;

	/**
	 * Column No of DCASE Search View Tree.
	 */
	public static final int DCASE_SEARCH_VIEW_TREE_COLUMN_INDEX_PATH = 1;

	/**
	 * Column No of DCASE Search View Tree.
	 */
	public static final int DCASE_SEARCH_VIEW_TREE_COLUMN_INDEX_VERSION = 2;

	/**
	 * Column No of DCASE Search View Tree.
	 */
	public static final int DCASE_SEARCH_VIEW_TREE_COLUMN_INDEX_MODIFICATION_DATE = 3;

	/**
	 * Column No of DCASE Search View Tree.
	 */
	public static final int DCASE_SEARCH_VIEW_TREE_COLUMN_INDEX_MODIFIED_BY = 4;

	/**
	 * Column No of DCASE Search View Tree.
	 */
	public static final int DCASE_SEARCH_VIEW_TREE_COLUMN_INDEX_CREATION_DATE = 5;

	/**
	 * Column No of DCASE Search View Tree.
	 */
	public static final int DCASE_SEARCH_VIEW_TREE_COLUMN_INDEX_CREATED_BY = 6;

	/**
	 * Column No of DCASE Search View Tree.
	 */
	public static final int DCASE_SEARCH_VIEW_TREE_COLUMN_INDEX_CHECKIN_COMMENT = 7;

	/**
	 * Column No of Repository Document Table Field.
	 */
	public static final int REPOSITORY_DOCUMENT_TABLE_COLUMN_INDEX_FILENAME = 0;

	/**
	 * Column No of Repository Document Table Field.
	 */
	public static final int REPOSITORY_DOCUMENT_TABLE_COLUMN_INDEX_CHECKIN_COMMENT = 1;

	/**
	 * Column No of Repository Document Table Field.
	 */
	public static final int REPOSITORY_DOCUMENT_TABLE_COLUMN_INDEX_VERSION = 2;

	/**
	 * Column No of Repository Document Table Field.
	 */
	public static final int REPOSITORY_DOCUMENT_TABLE_COLUMN_INDEX_MODIFIED_BY = 3;

	/**
	 * Column No of Repository Document Table Field.
	 */
	public static final int REPOSITORY_DOCUMENT_TABLE_COLUMN_INDEX_MODIFY_DATE = 4;

	/**
	 * Column No of Repository Document Table Field (path).
	 */
	public static final int REPOSITORY_ADDED_DOCUMENT_TABLE_COLUMN_INDEX_PATH = 5;

	/** Label of Download Project name */
	public static final String DOWNLOAD_PROJECT_NAME = "dcase";

	/** Label of Download Folder name */
	public static final String DOWNLOAD_FOLDER_NAME = "Document";

	/** Label of Commit Temporary Folder name */
	public static final String COMMIT_TEMPORARY_FOLDER_NAME = "dcase_tmp";

	/** Temporary Folder for Upload */
	public static final String UPLOAD_TEMP_FOLDER_NAME = "dcase_tmp";

	/** Namespace(Sync) */
	public static final String NS_EVIDENCE_MANAGER_DATA_TYPE =
		"http://www.toolchain.example/2012/08/dcase/CMS_collaborate/cms_config";

	/** Sync tag(Tag) */
	public static final String DATA_TYPE_TAG_CONFIGURATIONS = "configurations";

	/** Sync tag(Tag) */
	public static final String DATA_TYPE_TAG_WORKSPACES = "workspaces";

	/** Sync tag(Tag) */
	public static final String DATA_TYPE_TAG_WORKSPACE = "workspace";

	/** Sync tag(Attribute) */
	public static final String DATA_ATTRIBUTE_NAME = "name";

	/** Sync tag(Attribute) */
	public static final String DATA_ATTRIBUTE_CMIS_URL = "CMISUrl";

	/** Sync tag(Attribute) */
	public static final String DATA_ATTRIBUTE_REPOSITORY_ID = "repositoryId";

	/** Sync tag(Attribute) */
	public static final String DATA_ATTRIBUTE_FOLDER_PATH = "folderPath";

	/** Sync tag(Tag) */
	public static final String DATA_TYPE_TAG_MEMBERS = "members";

	/** Sync tag(Tag) */
	public static final String DATA_TYPE_TAG_MEMBER = "member";

	/** Namespace(Diagram) */
	public static final String NS_DCASE_ATTR_DATA_TYPE =
		"http://www.toolchain.example/2012/08/dcase/CMS_collaborate/dcase_attr";

	/** Dcase attribute tag(Tag) */
	public static final String DATA_TYPE_TAG_DCASE_ATTRIBUTES = "dcaseAttributes";

	/** Diagram tag(Tag) */
	public static final String DATA_TYPE_TAG_REPOSITORY_LOCATION = "repositoryLocation";

	/** Diagram tag(Attribute) */
	public static final String DATA_ATTRIBUTE_WORKSPACE_NAME = "workspaceName";

	/** Diagram tag(Attribute) */
	public static final String DATA_ATTRIBUTE_DOCUMENT_PATH = "documentPath";

	/** Diagram tag(Attribute) */
	public static final String DATA_ATTRIBUTE_DOCUMENT_NAME = "documentName";

	/** Document Upload Thread name */
	public static final String DOCUMENT_UPLOAD_THREAD_NAME = "DocumentUploadMonitorThread";

	/** File extension of DCASE attribute file */
	public static final String DCASE_ATTRIBUTE_FILE_EXTENSION = "dcase_attr";

	/**
	 * Column No of Repository Search Keyword Table Field.
	 */
	public static final int DCASE_SEARCH_DLG_TABLE_COLUMN_INDEX_ATTR_NAME = 0;

	/**
	 * Column No of Repository Search Keyword Table Field.
	 */
	public static final int DCASE_SEARCH_DLG_TABLE_COLUMN_INDEX_KEYWORD = 1;

	/**
	 * Column No of Repository Search Keyword Table Field.
	 */
	public static final int DCASE_SEARCH_DLG_TABLE_COLUMN_INDEX_OPERATOR = 2;

	/** Diagram attribute tag(Attribute) */
	public static final String DIAGRAM_ATTRIBUTE_NAME = "name";

	/** Diagram attribute tag(Attribute) */
	public static final String DIAGRAM_ATTRIBUTE_HREF = "href";

	/** Diagram tag(Tag) */
	public static final String DIAGRAM_TYPE_TAG_ELEMENT = "element";

	/** Diagram tag(Tag) */
	public static final String DATA_TYPE_TAG_LENGTH = "length";

	/** Placeholder for the approvers in the approval comment */
	public static final String REPLACE_STRING_APPROVERS = "{$APPROVERS}";

	/** Placeholder for the date and time in the approval comment */
	public static final String REPLACE_STRING_DATETIME = "{$DATE_TIME}";

	/** Default approval comment */
	public static final String APPROVE_DEFAULT_COMMENT = "Approve the version. " + REPLACE_STRING_DATETIME + ".\n"
			+ REPLACE_STRING_APPROVERS;

	/**
	 * Search Result View ID for Linkage Node
	 */
	public static final String SEARCH_LINKAGE_NODE_VIEW_ID =
		"net.raltadex.dcase.toolchain.evidencemanager.ui.searchlinkagenoderesultview";

	/**
	 * Column No of Search Result View for Linkage Node
	 */
	public static final int LINKAGE_NODE_VIEW_TABLE_COLUMN_INDEX_RESOURCE_PATH = 0;

	/**
	 * Column No of Search Result View for Linkage Node
	 */
	public static final int LINKAGE_NODE_VIEW_TABLE_COLUMN_INDEX_DCASE_NAME = 1;

	/**
	 * Column No of Search Result View for Linkage Node
	 */
	public static final int LINKAGE_NODE_VIEW_TABLE_COLUMN_INDEX_NODE_NAME = 2;

	/**
	 * Column No of Search Result View for Linkage Node
	 */
	public static final int LINKAGE_NODE_VIEW_TABLE_COLUMN_INDEX_DOCUMENT_NAME = 3;

	/**
	 * Column No of Search Result View for Linkage Node
	 */
	public static final int LINKAGE_NODE_VIEW_TABLE_COLUMN_INDEX_FOLDER_PATH = 4;

	/**
	 * Column No of Search Result View for Linkage Node
	 */
	public static final int LINKAGE_NODE_VIEW_TABLE_COLUMN_INDEX_VERSION = 5;

	/**
	 * Column No of Search Result View for Linkage Node
	 */
	public static final int LINKAGE_NODE_VIEW_TABLE_COLUMN_INDEX_WORKSPACE_NAME = 6;

}
