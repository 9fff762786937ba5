/*
 * Edits the connection settings of one evidence workspace (name, CMIS URL, user, password,
 * repository and folder path), either for a new entry or for an existing WorkspaceData that is
 * passed in. Two buttons query the server with the values currently typed: one fills the
 * repository combo, the other opens RepositoryPathSelectDialog on a session built from the same
 * values. readFields is the single place that turns the fields into a WorkspaceData. It is used on
 * a throwaway object for those queries and, on OK, on the target itself or on a new object.
 * okPressed rejects a name that another workspace already uses and a CMIS URL that java.net.URL
 * cannot parse.
 */
package net.raltadex.dcase.toolchain.evidencemanager.ui;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import net.raltadex.dcase.diagram.common.exception.DcaseRuntimeException;
import net.raltadex.dcase.diagram.common.exception.DcaseSystemException;
import net.raltadex.dcase.toolchain.evidencemanager.WorkspaceData;
import net.raltadex.dcase.toolchain.evidencemanager.cmis.RepositoryServicesUtil;
import net.raltadex.dcase.toolchain.evidencemanager.message.Messages;

import org.apache.chemistry.opencmis.client.api.Repository;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * ワークスペースの追加・編集ダイアログ。
 * 編集のときはOKで渡されたオブジェクトを書き換え、追加のときは新しいオブジェクトを作ります。
 */
public class WorkspaceEditDialog extends TitleAreaDialog {
	/**
	 * Width hint shared by every text field created through createText.
	 */
	private static final int TEXT_WIDTH = 300;
	/**
	 * Each row is label, field and an optional button: fields without a button span 2 columns, and
	 * those with one span 1.
	 */
	private static final int GRID_COLUMN = 3;

	/** 既存のワークスペース一覧（名前の重複確認用） */
	private final List<WorkspaceData> workspaces;
	/** 編集対象（追加のときはnull） */
	private final WorkspaceData target;
	/** 結果 */
	private WorkspaceData result;
	/** リポジトリ取得で得たリポジトリ（コンボの並び順） */
	private List<Repository> repositories;

	private Text workspaceNameText;
	private Text cmisUrlText;
	private Text userIdText;
	private Text passwordText;
	/**
	 * Once repositories are fetched, combo index i is repositories.get(i), because the combo is
	 * refilled in list order. Before that it holds only the saved repository name, in edit mode.
	 */
	private Combo repositoryCombo;
	private Text folderPathText;

	public WorkspaceEditDialog(Shell parentShell, List<WorkspaceData> workspaces) {
		// A null target selects add mode; titles, initial values and the result object all branch
		// on it.
		this(parentShell, workspaces, null);
	}

	public WorkspaceEditDialog(Shell parentShell, List<WorkspaceData> workspaces, WorkspaceData workspaceData) {
		super(parentShell);
		this.workspaces = workspaces;
		this.target = workspaceData;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(target == null ? Messages.WorkspaceEditDialog_DialogShellTextAdd
				: Messages.WorkspaceEditDialog_DialogShellTextEdit);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		setTitle(target == null ? Messages.WorkspaceEditDialog_DialogShellTextAdd
				: Messages.WorkspaceEditDialog_DialogShellTextEdit);
		Composite panel = new Composite(area, SWT.NONE);
		panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		panel.setLayout(new GridLayout(GRID_COLUMN, false));
		workspaceNameText = createText(panel, Messages.WorkspaceEditDialog_WorkspaceNameLabelTitle, SWT.NONE, 2);
		cmisUrlText = createText(panel, Messages.WorkspaceEditDialog_CmisUrlLabelTitle, SWT.NONE, 2);
		userIdText = createText(panel, Messages.WorkspaceEditDialog_UserIdLabelTitle, SWT.NONE, 2);
		passwordText = createText(panel, Messages.WorkspaceEditDialog_PasswordLabelTitle, SWT.PASSWORD, 2);

		new Label(panel, SWT.LEFT).setText(Messages.WorkspaceEditDialog_RepositoryLabelTitle);
		repositoryCombo = new Combo(panel, SWT.READ_ONLY);
		repositoryCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button getRepositoriesButton = new Button(panel, SWT.PUSH);
		getRepositoriesButton.setText(Messages.WorkspaceEditDialog_GetRepositoriesButtonLabel);
		getRepositoriesButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				fetchRepositories();
			}
		});

		// Span 1 leaves the third column free for the browse button on the same row.
		folderPathText = createText(panel, Messages.WorkspaceEditDialog_FolderPathLabelTitle, SWT.NONE, 1);
		Button referButton = new Button(panel, SWT.PUSH);
		referButton.setText(Messages.WorkspaceEditDialog_ReferButtonLabel);
		referButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				browseFolder();
			}
		});

		// In edit mode the combo holds only the saved repository name while repositories is still
		// null, so readFields keeps the target's id and name until the user fetches the list.
		if (target != null) {
			workspaceNameText.setText(target.getWorkspaceName());
			cmisUrlText.setText(target.getCmisUrl());
			userIdText.setText(target.getUserId());
			passwordText.setText(target.getPassword());
			repositoryCombo.add(target.getRepositoryName());
			repositoryCombo.select(0);
			folderPathText.setText(target.getFolderPath());
		}
		return area;
	}

	private Text createText(Composite panel, String label, int style, int span) {
		new Label(panel, SWT.LEFT).setText(label);
		Text text = new Text(panel, SWT.SINGLE | SWT.BORDER | style);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = TEXT_WIDTH;
		gridData.horizontalSpan = span;
		text.setLayoutData(gridData);
		return text;
	}

	/**
	 * CMIS URLのリポジトリ一覧を取得してコンボに並べます。
	 */
	private void fetchRepositories() {
		// Clears any earlier error so a message from a previous attempt does not stay visible
		// after a successful fetch.
		setErrorMessage(null);
		try {
			// Reads into a fresh object so the values typed so far are used without touching
			// target. If the call throws, repositories and the combo keep their previous contents,
			// which stay consistent with each other.
			repositories = RepositoryServicesUtil.getRepositories(readFields(new WorkspaceData()));
			repositoryCombo.removeAll();
			for (Repository repository : repositories) {
				repositoryCombo.add(repository.getName());
			}
			// When the list is empty, select(0) is out of range and SWT ignores it, so the combo
			// has no selection and readFields takes the fallback branch.
			repositoryCombo.select(0);
		} catch (DcaseRuntimeException | DcaseSystemException e) {
			setErrorMessage(e.getMessage());
		}
	}

	/**
	 * リポジトリのフォルダを選ぶダイアログを開きます。
	 */
	private void browseFolder() {
		setErrorMessage(null);
		try {
			// The folder path typed in the field becomes the initial path of the tree dialog.
			WorkspaceData workspaceData = readFields(new WorkspaceData());
			RepositoryPathSelectDialog dialog = new RepositoryPathSelectDialog(getShell(),
					RepositoryServicesUtil.createSession(workspaceData), workspaceData.getFolderPath());
			if (dialog.open() == Window.OK) {
				// If the user presses OK without choosing a folder, the tree dialog returns the
				// path it was given, so the field keeps its text.
				folderPathText.setText(dialog.getFolderPath());
			}
		} catch (DcaseRuntimeException | DcaseSystemException e) {
			setErrorMessage(Messages.WorkspaceEditDialog_ConfirmFailedMessageFolderPath + " " + e.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * 入力欄の値を設定に写します。リポジトリは取得済みならそのID、無ければ編集前のものを使います。
	 */
	private WorkspaceData readFields(WorkspaceData workspaceData) {
		workspaceData.setWorkspaceName(workspaceNameText.getText().trim());
		workspaceData.setCmisUrl(cmisUrlText.getText().trim());
		// User id and password are not trimmed, unlike the name, URL and path, so leading and
		// trailing spaces in them are kept.
		workspaceData.setUserId(userIdText.getText());
		workspaceData.setPassword(passwordText.getText());
		int index = repositoryCombo.getSelectionIndex();
		// Example: repositories [A, B] with B selected gives index 1, and B's id and name are
		// stored. In add mode without a fetch, neither branch applies and the repository values
		// are not set.
		if (repositories != null && index >= 0) {
			workspaceData.setRepositoryId(repositories.get(index).getId());
			workspaceData.setRepositoryName(repositories.get(index).getName());
		} else if (target != null) {
			workspaceData.setRepositoryId(target.getRepositoryId());
			workspaceData.setRepositoryName(target.getRepositoryName());
		}
		workspaceData.setFolderPath(folderPathText.getText().trim());
		return workspaceData;
	}

	@Override
	protected void okPressed() {
		String name = workspaceNameText.getText().trim();
		for (WorkspaceData workspaceData : workspaces) {
			// Comparing by identity with target lets an edited workspace keep its own name. The
			// name match is exact and case-sensitive.
			if (workspaceData != target && workspaceData.getWorkspaceName().equals(name)) {
				setErrorMessage(Messages.WorkspaceEditDialog_AlreadyExistsMessage);
				return;
			}
		}
		try {
			new URL(cmisUrlText.getText().trim());
		} catch (MalformedURLException e) {
			setErrorMessage(Messages.WorkspaceEditDialog_NotUrlFormatMessageCmisUrl);
			return;
		}
		// In edit mode the passed object is overwritten in place, so anyone holding that object
		// sees the new values as soon as OK succeeds.
		result = readFields(target != null ? target : new WorkspaceData());
		super.okPressed();
	}

	/**
	 * OKで閉じたときの設定（編集のときは渡されたオブジェクト）
	 */
	public WorkspaceData getResult() {
		return result;
	}
}
