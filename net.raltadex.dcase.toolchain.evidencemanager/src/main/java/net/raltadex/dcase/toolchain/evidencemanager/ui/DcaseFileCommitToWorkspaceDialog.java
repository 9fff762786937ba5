/*
 * Uploads a model file, its diagram file and a dcase file converted from the model to a folder of
 * a chosen evidence workspace's repository, and remembers the choice in an attribute file next to
 * the model. The constructor derives the base name and the attribute file path from the model
 * file. The JFace createContents call builds the widgets through createDialogArea and
 * createButtonsForButtonBar, then fills them from that attribute file or from workspace defaults.
 * okPressed checks the inputs and the connection, converts the model into the dcase file, copies
 * the model and diagram into a temporary folder under the document name, and runs the upload in a
 * progress dialog. It then deletes the temporary folder and rewrites the attribute file; OK stays
 * disabled while the upload runs, and the dialog stays open afterwards.
 */
package net.raltadex.dcase.toolchain.evidencemanager.ui;

import java.lang.reflect.InvocationTargetException;

import net.raltadex.dcase.diagram.common.exception.DcaseRuntimeException;
import net.raltadex.dcase.diagram.common.exception.DcaseSystemException;
import net.raltadex.dcase.diagram.common.util.FileUtil;
import net.raltadex.dcase.diagram.common.util.MessageTypeImpl;
import net.raltadex.dcase.diagram.common.util.ModelUtil;
import net.raltadex.dcase.diagram.common.util.PropertyUtil;
import net.raltadex.dcase.diagram.common.util.StringUtil;
import net.raltadex.dcase.diagram.editor.common.util.MessageWriter;
import net.raltadex.dcase.diagram.editor.wizard.XmlConversionToDcaseRunnable;
import net.raltadex.dcase.toolchain.evidencemanager.DcaseAttrFileDataItem;
import net.raltadex.dcase.toolchain.evidencemanager.DcaseFilesDocumentItem;
import net.raltadex.dcase.toolchain.evidencemanager.EvidenceWorkspaceManager;
import net.raltadex.dcase.toolchain.evidencemanager.WorkspaceData;
import net.raltadex.dcase.toolchain.evidencemanager.cmis.RepositoryServicesUtil;
import net.raltadex.dcase.toolchain.evidencemanager.message.EvidenceManagerMessageType;
import net.raltadex.dcase.toolchain.evidencemanager.message.Messages;
import net.raltadex.dcase.toolchain.evidencemanager.message.SystemDefinitionConst;
import net.raltadex.dcase.toolchain.evidencemanager.ui.runnable.DcaseFilesUploadProgress;
import net.raltadex.dcase.toolchain.evidencemanager.util.FileResourceUtil;

import org.apache.chemistry.opencmis.client.api.Session;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * DcaseFileのアップロード先選択ダイアログ表示クラス
 */
public class DcaseFileCommitToWorkspaceDialog extends Dialog
{
	/** 初期表示時の横幅 */
	private static final int INIT_WIDTH = 300;
	/** テキストフィールドの横幅 */
	private static final int TEXT_WIDTH = 350;
	/** ボタンの横幅 */
	private static final int BUTTON_WIDTH = 60;
	/** ラベルの横幅 */
	private static final int LABEL_MINIMUM_WIDTH = 50;
	/** コメントを入力するテキストエリアの高さ */
	private static final int TEXT_AREA_HEIGHT = 60;
	/** 水平方向の項目数 */
	private static final int GRID_COLUMN = 3;

	/** リポジトリ・フォルダパステキストフィールド */
	private Text repositoryFolderText;
	/** リポジトリ・ドキュメント名テキストフィールド */
	private Text repositoryDocumentName;
	/** ワークスペースコンボ */
	private Combo workspaceCombo;
	/** コメントテキストエリア */
	private Text commentText;

	/** OKボタン */
	private Button okButton;
	/** キャンセルボタン */
	private Button cancelButton;

	/** アップロード対象ダイアグラムファイル */
	private IFile diagramFile = null;
	/** アップロード対処モデルファイル */
	private IFile modelFile = null;
	/** アップロード対象dcaseファイル*/
	private IFile dcaseFile = null;

	/** ダイアグラムに紐付くdcaseファイルの名前 */
	private String dcaseFileName = null;
	/** ダイアグラムに紐付くdcase_attrファイル */
	private IFile dcaseAttrFile = null;

	/**
	 * コンストラクタ.
	 * @param parentShell 親シェル
	 * @param diagramFile アップロード対象ダイアグラムファイル
	 * @param modelFile アップロード対象モデルファイル
	 */
	public DcaseFileCommitToWorkspaceDialog(final Shell parentShell, final IFile diagramFile, final IFile modelFile)
	{
		super(parentShell);
		this.diagramFile = diagramFile;
		this.modelFile = modelFile;

		// The base name is the file name up to the dot before its extension. For example,
		// "plan.xyz" with extension "xyz" gives indexOf 5, minus 1 is 4, and substring(0, 4) is
		// "plan". It is used in the title and as the default document name.
		String fileName = this.modelFile.getName();
		this.dcaseFileName = fileName.substring(0, fileName.indexOf(this.modelFile.getFileExtension()) - 1);

		IPath modelFilePath = modelFile.getFullPath();
		// The attribute file sits beside the model file with the same name and only its extension
		// swapped. createContents reads it to prefill the fields, and okPressed rewrites it after
		// a successful upload.
		IPath attrFilePath = modelFilePath.removeFileExtension();
		attrFilePath = attrFilePath.addFileExtension(SystemDefinitionConst.DCASE_ATTRIBUTE_FILE_EXTENSION);
		this.dcaseAttrFile = FileUtil.getWorksapceFileFromPath(attrFilePath.toOSString());
	}

	/**
	 * 初期表示時の横幅設定をオーバーライドします。
	 */
	@Override
	protected Point getInitialSize()
	{
		// Only the width is raised to a floor; a computed size of 250 by 400 becomes 300 by 400,
		// while wider sizes are kept as they are.
		Point size = super.getInitialSize();
		if (size.x < INIT_WIDTH)
		{
			size.x = INIT_WIDTH;
		}
		return size;
	}

	/**
	 * ワークスペースコンボ、フォルダパス、ドキュメント名の初期値を設定します。
	 */
	@Override
	protected Control createContents(final Composite parent)
	{
		// The superclass builds the dialog area and the button bar first, so the combo and text
		// fields exist before the code below fills them.
		Control control = super.createContents(parent);

		// dcase_attrに設定が存在するなら読み込み
		int workspaceIndex = 0;
		// These stay empty strings when there is no attribute file or it cannot be read, so the
		// defaults below apply.
		String currentWorkspaceName = "";
		String currentFolderPath = "";
		String currentDocumentName = "";

		if (this.dcaseAttrFile.exists())
		{
			try
			{
				// A NullPointerException while parsing is reported in the Problems view against
				// the attribute file, whereas a CoreException from reading the contents goes to
				// the error log; neither stops the dialog from opening.
				DcaseAttrFileDataItem item = DcaseAttrFileDataItem.getDcaseAttrDataFromXml(this.dcaseAttrFile.getContents());
				currentWorkspaceName = item.getWorkspaceName();
				currentFolderPath = item.getRepositoryDocumentPath();
				currentDocumentName = item.getRepositoryDocumentName();
			}
			catch (NullPointerException e)
			{
				DcaseRuntimeException ume = new DcaseRuntimeException(Messages.DcaseAttrFileDataItem_FailedToReadDcaseAttrFileMessage, e, this.dcaseAttrFile, 0, MessageTypeImpl.DIAGNOSIS);
				MessageWriter.writeMessageToProblemsView(ume);
			}
			catch (CoreException e)
			{
				DcaseSystemException dse = new DcaseSystemException(Messages.DcaseAttrFileDataItem_FailedToReadDcaseAttrFileMessage, e, MessageTypeImpl.DIAGNOSIS);
				MessageWriter.writeMessageToErrorLog(dse);
			}
		}

		// ワークスペース名リスト取得
		String[] workspaceNames = EvidenceWorkspaceManager.getWorkspaceNames();
		// With no workspaces the combo stays empty and nothing is selected, so the fields stay
		// blank and okPressed returns at once.
		if (workspaceNames.length > 0)
		{
			for (int i = 0; i < workspaceNames.length; i++)
			{
				if (StringUtil.isNullOrBlank(workspaceNames[i]) == false)
				{
					this.workspaceCombo.add(workspaceNames[i]);
					// A saved workspace name matches case-insensitively, and the index recorded is
					// its position in the combo, where blank names are skipped.
					if (currentWorkspaceName.equalsIgnoreCase(workspaceNames[i]))
					{
						// For example, with names "A", " ", "B" and a saved name "b", the combo
						// holds A and B, and index 1 is chosen, not 2.
						workspaceIndex = this.workspaceCombo.getItemCount() - 1;
					}
				}
			}

			// When no saved name matches, the first combo entry is selected.
			this.workspaceCombo.select(workspaceIndex);

			// Without a saved folder path, both fields take defaults: the folder comes from the
			// workspace at combo position 0 and the name is the base name.
			if (StringUtil.isNullOrBlank(currentFolderPath))
			{
				String workspaceName = this.workspaceCombo.getItem(0);
				this.repositoryFolderText.setText(EvidenceWorkspaceManager.getWorkspaceData(workspaceName).getFolderPath());
				this.repositoryDocumentName.setText(this.dcaseFileName);
			}
			else
			{
				this.repositoryFolderText.setText(currentFolderPath);
				// A saved folder path with a blank saved document name still falls back to the
				// base name for the document.
				if (StringUtil.isNullOrBlank(currentDocumentName) == false)
				{
					this.repositoryDocumentName.setText(currentDocumentName);
				}
				else
				{
					this.repositoryDocumentName.setText(this.dcaseFileName);
				}
			}
		}

		return control;
	}

	@Override
	protected Control createDialogArea(final Composite parent)
	{
		// The dialog area uses a three-column grid; each row below places a label and fills the
		// remaining two columns.
		Composite panel = (Composite) super.createDialogArea(parent);

		panel.setLayoutData(new GridData(GridData.FILL_BOTH));

		// ボタン領域以外のコンポーネント配置
		GridLayout layout = new GridLayout();
		layout.numColumns = GRID_COLUMN;
		panel.setLayout(layout);

		// ダイアログタイトル設定
		getShell().setText(NLS.bind(Messages.DcaseFileCommitToWorkspaceDialog_DialogTitle, this.dcaseFileName));

		// ボタン領域以外のコントロールを作成
		createDialogControl(panel);

		return panel;
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent)
	{
		// The superclass creates the OK and Cancel buttons. setButtonLayoutData is called again so
		// the button width fits the new OK label.
		super.createButtonsForButtonBar(parent);

		// OKボタンのテキスト初期化
		this.okButton = getButton(IDialogConstants.OK_ID);
		this.okButton.setText(Messages.DcaseFileCommitToWorkspaceDialog_DefaultOkButtonLabel);
		setButtonLayoutData(this.okButton);

		// Cancelボタン取得
		this.cancelButton = getButton(IDialogConstants.CANCEL_ID);
	}

	/**
	 * OK/Cancel以外のコンポーネントを配置します。
	 * @param parent 親のコンポジット
	 */
	private void createDialogControl(final Composite parent)
	{
		// ワークスペースコンボ
		Label workspaceLabel = new Label(parent, SWT.LEAD);
		workspaceLabel.setText(Messages.DcaseFileCommitToWorkspaceDialog_WorkspaceLabelText);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.minimumWidth = LABEL_MINIMUM_WIDTH;
		workspaceLabel.setLayoutData(gridData);

		// The combo is read-only, so only names added in createContents can be chosen.
		this.workspaceCombo = new Combo(parent, SWT.READ_ONLY);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.widthHint = TEXT_WIDTH;
		gridData.horizontalSpan = GRID_COLUMN - 1;
		this.workspaceCombo.setLayoutData(gridData);
		this.workspaceCombo.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Picking a workspace replaces the folder path with that workspace's default
				// folder, or with an empty string if no data is found. The document name is left
				// unchanged.
				int index = workspaceCombo.getSelectionIndex();
				if (index >= 0)
				{
					String workspaceName = workspaceCombo.getItem(index);
					WorkspaceData workspaceData = EvidenceWorkspaceManager.getWorkspaceData(workspaceName);
					if (workspaceData != null)
					{
						repositoryFolderText.setText(workspaceData.getFolderPath());
					}
					else
					{
						repositoryFolderText.setText("");
					}
				}
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
				// nop
			}
		});

		// リポジトリ・フォルダパステキスト
		Label repositoryPathLabel = new Label(parent, SWT.LEAD);
		repositoryPathLabel.setText(Messages.DcaseFileCommitToWorkspaceDialog_RepositoryFolderPathLabelText);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.minimumWidth = LABEL_MINIMUM_WIDTH;
		repositoryPathLabel.setLayoutData(gridData);

		// The folder path is read-only, so it changes only through the combo listener or the
		// browse dialog below.
		this.repositoryFolderText = new Text(parent, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = TEXT_WIDTH;
		this.repositoryFolderText.setLayoutData(gridData);

		// リポジトリ・フォルダパス参照ボタン
		Button referButton = new Button(parent, SWT.PUSH | SWT.CENTER);
		referButton.setText(Messages.DcaseFileCommitToWorkspaceDialog_ReferButtonLabel);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gridData.widthHint = BUTTON_WIDTH;
		referButton.setLayoutData(gridData);
		referButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Browsing needs a selected workspace with data; otherwise the click does nothing.
				int selectionIndex = workspaceCombo.getSelectionIndex();
				if (selectionIndex >= 0)
				{
					String workspaceName = workspaceCombo.getItem(selectionIndex);
					WorkspaceData workspaceData = EvidenceWorkspaceManager.getWorkspaceData(workspaceName);

					if (workspaceData != null)
					{
						try
						{
							// ECM接続
							Session session = RepositoryServicesUtil.createSession(workspaceData);
							if (session != null)
							{
								// 初期フォルダパス設定
								String folderPath = repositoryFolderText.getText();
								if (StringUtil.isNullOrEmpty(folderPath))
								{
									folderPath = workspaceData.getFolderPath();
								}

								// ダイアログ表示
								RepositoryPathSelectDialog dialog = new RepositoryPathSelectDialog(getShell(), session, folderPath);
								if (dialog.open() == Window.OK)
								{
									repositoryFolderText.setText(dialog.getFolderPath());
								}
							}
						}
						catch (DcaseRuntimeException e1)
						{
							// Errors are routed by exception type. Runtime errors go to the
							// Problems view with an error box that carries the message, while
							// system errors go to the error log with a box pointing there.
							MessageWriter.writeMessageToProblemsView(e1);
							MessageWriter.showErrorMessageBox(e1.getMessage());
						}
						catch (DcaseSystemException e1)
						{
							MessageWriter.writeMessageToErrorLog(e1);
							MessageWriter.showMessageBoxSeeErroLog();
						}
					}
				}
			}
		});

		// リポジトリ・ドキュメント名テキスト
		Label documentNameLabel = new Label(parent, SWT.LEAD);
		documentNameLabel.setText(Messages.DcaseFileCommitToWorkspaceDialog_DocumentNameLabelText);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.minimumWidth = LABEL_MINIMUM_WIDTH;
		documentNameLabel.setLayoutData(gridData);

		// The document name is editable. It becomes the base name of the copied model and diagram
		// files and of the uploaded document.
		this.repositoryDocumentName = new Text(parent, SWT.SINGLE | SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = TEXT_WIDTH;
		gridData.horizontalSpan = GRID_COLUMN - 1;
		this.repositoryDocumentName.setLayoutData(gridData);

		// コメントラベル
		Label commentLabel = new Label(parent, SWT.LEAD);
		commentLabel.setText(Messages.DcaseFileCommitToWorkspaceDialog_CommentLabelText);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = GRID_COLUMN;
		commentLabel.setLayoutData(gridData);

		// コメント
		this.commentText = new Text(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.heightHint = TEXT_AREA_HEIGHT;
		gridData.horizontalSpan = GRID_COLUMN;
		this.commentText.setLayoutData(gridData);
	}

	/**
	 * 指定モデルファイルを元に新しくdcaseファイルを作成します。
	 * @return dcaseファイル
	 */
	private IFile createDcaseFile()
	{
		// モデルファイルと同じ場所に拡張子を変えてファイルを作成する
		IPath modelFilePath = this.modelFile.getFullPath();
		// The new dcase file gets the model's folder and name, with the extension read from the
		// system property "model.dcase.file.extension".
		IPath dcaseFilePath = modelFilePath.removeFileExtension();
		dcaseFilePath = dcaseFilePath.addFileExtension(PropertyUtil.getSystemProperty("model.dcase.file.extension"));
		IFile newDcaseFile = FileUtil.getWorksapceFileFromPath(dcaseFilePath.toOSString());

		// modelファイルからdcaseファイルへの変換
		IRunnableWithProgress operation = new XmlConversionToDcaseRunnable(this.modelFile, newDcaseFile, true);
		ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(getShell());
		try
		{
			// The conversion runs forked and can be cancelled. Failure is logged and shown;
			// cancellation returns null silently. In both cases okPressed sees null and stops with
			// OK enabled again.
			progressDialog.run(true, true, operation);

			return newDcaseFile;
		}
		catch (InvocationTargetException e)
		{
			// dcaseファイル作成失敗
			DcaseSystemException dce = new DcaseSystemException(Messages.DcaseFileCommitToWorkspaceDialog_CreateDcaseFileFailedMessage, e.getTargetException(), MessageTypeImpl.CONVERT_TO_DCASE_FAILED);
			MessageWriter.writeMessageToErrorLog(dce);
			MessageWriter.showMessageBoxSeeErroLog();
			return null;
		}
		catch (InterruptedException e)
		{
			return null;
		}
	}

	@Override
	protected void okPressed()
	{
		// ワークスペース名取得
		int selectionIndex = this.workspaceCombo.getSelectionIndex();
		// Does nothing when no workspace is selected, whatever the folder path holds.
		if (selectionIndex < 0)
		{
			// 未選択場合何もしない
			return;
		}

		// ワークスペースデータ取得
		String workspaceName = this.workspaceCombo.getItem(selectionIndex);
		// A name taken from the combo can still lack data, which is reported with the workspace
		// name bound into the message.
		WorkspaceData workspaceData = EvidenceWorkspaceManager.getWorkspaceData(workspaceName);

		if (workspaceData == null)
		{
			MessageWriter.showErrorMessageBox(NLS.bind(Messages.DcaseFileCommitToWorkspaceDialog_WorkspaceNotFoundMessage, workspaceName), getShell());
			return;
		}

		// 接続確認
		try
		{
			// The session is opened only to test the connection and is not used further. A failure
			// shows its message and leaves the dialog as it was.
			RepositoryServicesUtil.createSession(workspaceData);
		}
		catch (DcaseRuntimeException e)
		{
			MessageWriter.showErrorMessageBox(e.getMessage(), getShell());
			return;
		}
		catch (DcaseSystemException e)
		{
			MessageWriter.showErrorMessageBox(e.getMessage(), getShell());
			return;
		}

		// OK stays disabled while the upload is prepared and run. Each early return below enables
		// it again so the user can retry.
		this.okButton.setEnabled(false);

		String folderPath = this.repositoryFolderText.getText();
		String documentName = this.repositoryDocumentName.getText();

		// フォルダパス未入力の場合はエラーメッセージを表示
		if (StringUtil.isNullOrEmpty(folderPath) == true)
		{
			MessageWriter.showErrorMessageBox(Messages.DcaseFileCommitToWorkspaceDialog_FolderPathEmptyMessage, getShell());
			this.okButton.setEnabled(true);
			return;
		}

		// ドキュメント名未入力の場合はエラーメッセージを表示
		if (StringUtil.isNullOrBlank(documentName) == true)
		{
			MessageWriter.showErrorMessageBox(Messages.DcaseFileCommitToWorkspaceDialog_DocumentNameEmptyMessage, getShell());
			this.okButton.setEnabled(true);
			return;
		}

		try
		{
			// アップロード対象のdcaseファイル作成
			this.dcaseFile = createDcaseFile();
			if (this.dcaseFile == null)
			{
				// dcaseファイル作成失敗
				this.okButton.setEnabled(true);
				return;
			}

			// ワークスペースルートの取得
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IWorkspaceRoot root = workspace.getRoot();

			// プロジェクト作成
			IProject project = FileResourceUtil.createProject(root, "dcase");

			// 作業フォルダ作成
			IContainer container = FileResourceUtil.createResourceFolder(project, SystemDefinitionConst.COMMIT_TEMPORARY_FOLDER_NAME);

			try
			{
				// アップロード前に各ファイルをコピー
				IFile tempModelFile = FileUtil.copyFileTo(this.modelFile, container.getFullPath().append(documentName + "." + PropertyUtil.getSystemProperty("model.gmf.file.extension")));
				IFile tempDiagramFile = FileUtil.copyFileTo(this.diagramFile, container.getFullPath().append(documentName + "." + PropertyUtil.getSystemProperty("diagram.file.extension")));

				// モデルとダイアグラムの紐付け更新
				ModelUtil.updateModelFileReference(this.diagramFile, tempModelFile, tempDiagramFile, false);

				// ファイルの存在チェック
				checkFile();

				// ドキュメント
				DcaseFilesDocumentItem dcaseDocument = new DcaseFilesDocumentItem();

				// コンテンツ情報設定
				dcaseDocument.setBaseDocumentName(documentName);
				dcaseDocument.setWorkspaceName(workspaceName);
				dcaseDocument.setTargetFolderPath(folderPath);
				dcaseDocument.setDcaseContentStream(this.dcaseFile, documentName);
				dcaseDocument.setModelContentStream(tempModelFile);
				dcaseDocument.setDiagramContentStream(tempDiagramFile);
				// The flag is always false here, so every upload is sent as non-major.
				dcaseDocument.setMajor(false);

				// アップロード処理
				DcaseFilesUploadProgress progress = new DcaseFilesUploadProgress(dcaseDocument, this.commentText.getText());

				ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());
				try
				{
					// The upload runs forked and can be cancelled. A DcaseRuntimeException or
					// DcaseSystemException wrapped in the InvocationTargetException is rethrown as
					// is; any other cause is wrapped with COMMIT_TO_ECM_FAILED. All of them reach
					// the outer catch blocks.
					dialog.run(true, true, progress);
				}
				catch (InvocationTargetException e)
				{
					Throwable throwable = e.getTargetException();
					if (throwable instanceof DcaseRuntimeException)
					{
						throw (DcaseRuntimeException) throwable;
					}
					else if (throwable instanceof DcaseSystemException)
					{
						throw (DcaseSystemException) throwable;
					}
					else
					{
						throw new DcaseSystemException(throwable.getMessage(), throwable, EvidenceManagerMessageType.COMMIT_TO_ECM_FAILED);
					}
				}
				catch (InterruptedException e)
				{
					// After a cancel, the finally block still deletes the temporary folder, and
					// the attribute file is not rewritten.
					MessageBox mbox = new MessageBox(getShell(), SWT.CANCEL);
					mbox.setText(Messages.DcaseFileCommitToWorkspaceDialog_MessageBoxTitle);
					mbox.setMessage(Messages.DcaseFileCommitToWorkspaceDialog_UploadCancelMessageBoxMessage);
					mbox.open();

					this.okButton.setEnabled(true);
					return;
				}
			}
			finally
			{
				// 作業フォルダ削除
				try
				{
					// The finally block runs after success, failure and cancel alike. A failed
					// delete is only reported in the Problems view, with no resource attached, and
					// does not change the outcome of the upload.
					container.delete(false, new NullProgressMonitor());
				}
				catch (Exception e)
				{
					DcaseRuntimeException re = new DcaseRuntimeException(NLS.bind(Messages.DcaseFileCommitToWorkspaceDialog_FailedToDeleteTempFolderErrorMessage, container.toString()), e, null, 0, MessageTypeImpl.DIAGNOSIS);
					MessageWriter.writeMessageToProblemsView(re);
				}
			}

			// dcase_attr作成
			FileResourceUtil.createDcaseAttrFile(this.dcaseAttrFile, this.workspaceCombo.getItem(this.workspaceCombo.getSelectionIndex()), this.repositoryFolderText.getText(), documentName);

			// ボタンテキスト変更
			this.cancelButton.setText(Messages.DcaseFileCommitToWorkspaceDialog_CancelButtonTextClose);

			// アップロード成功メッセージ表示
			MessageBox mbox = new MessageBox(getShell(), SWT.ICON_INFORMATION);
			// This point is reached only when the upload returned normally. By then the attribute
			// file holds the chosen workspace, folder and document name, so the next dialog
			// prefills them, and Cancel is relabelled for closing.
			mbox.setText(Messages.DcaseFileCommitToWorkspaceDialog_MessageBoxTitle);
			mbox.setMessage(Messages.DcaseFileCommitToWorkspaceDialog_UploadSuccessMessageBoxMessage);
			mbox.open();
		}
		catch (DcaseRuntimeException e)
		{
			// Failures from copying, the file check, the upload or writing the attribute file end
			// here. Runtime errors go to the Problems view and system errors to the error log,
			// with OK enabled again.
			MessageWriter.writeMessageToProblemsView(e);
			MessageWriter.showMessageBoxSeeProblems(getShell());
			this.okButton.setEnabled(true);
		}
		catch (DcaseSystemException e)
		{
			MessageWriter.writeMessageToErrorLog(e);
			MessageWriter.showMessageBoxSeeErroLog(getShell());
			this.okButton.setEnabled(true);
		}

		// The superclass okPressed is never called, so OK never closes the dialog; the user closes
		// it with the Cancel button.
		return;
	}

	/**
	 * 指定されたファイルの存在チェックを行います。
	 */
	private void checkFile()
	{
		// The files are checked in the order diagram, model, dcase. The first one that is null or
		// missing throws a DcaseRuntimeException naming that file, which okPressed reports in the
		// Problems view.
		if (this.diagramFile != null && this.diagramFile.exists() == true)
		{
			if (this.modelFile != null && this.modelFile.exists() == true)
			{
				if (this.dcaseFile != null && this.dcaseFile.exists() == true)
				{
					return;
				}
				else
				{
					throw new DcaseRuntimeException(Messages.DcaseFileCommitToWorkspaceDialog_DcaseFileNotExistMessage, null, this.dcaseFile, 0, EvidenceManagerMessageType.COMMIT_TO_ECM_FAILED);
				}
			}
			else
			{
				throw new DcaseRuntimeException(Messages.DcaseFileCommitToWorkspaceDialog_ModelFileNotExistMessage, null, this.modelFile, 0, EvidenceManagerMessageType.COMMIT_TO_ECM_FAILED);
			}
		}
		else
		{
			throw new DcaseRuntimeException(Messages.DcaseFileCommitToWorkspaceDialog_DiagramFileNotExistMessage, null, this.diagramFile, 0, EvidenceManagerMessageType.COMMIT_TO_ECM_FAILED);
		}
	}
}
