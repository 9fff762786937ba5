/*
 * Builds a preference page where the user keeps a list of workspace connection entries and a list
 * of member names, and hands both to EvidenceWorkspaceManager when OK is pressed. createContents
 * lays out the widgets first, and then load copies both lists from the manager into the page's own
 * ArrayLists. Workspace edits go straight into the workspaces list, and the table is re-rendered
 * from that list. Member edits change only the SWT list widget, so refreshMembers must copy the
 * widget back into members before import, export or save reads that list. Import merges an XML
 * file into both lists, and export writes both lists to an XML file.
 */
package net.raltadex.dcase.toolchain.evidencemanager.preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import net.raltadex.dcase.toolchain.evidencemanager.EvidenceWorkspaceManager;
import net.raltadex.dcase.toolchain.evidencemanager.WorkspaceData;
import net.raltadex.dcase.toolchain.evidencemanager.message.Messages;
import net.raltadex.dcase.toolchain.evidencemanager.ui.AddMemberDialog;
import net.raltadex.dcase.toolchain.evidencemanager.ui.WorkspaceEditDialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.xml.sax.SAXException;

/**
 * This class represents a preference page that is contributed to the Preferences dialog.
 *
 * @see org.eclipse.jface.preference.FieldEditorPreferencePage
 *
 */
public class EvidenceWorkspacesPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    /**
     * Width hint, in pixels, shared by every push button so the buttons in the right-hand column
     * line up.
     */
    private static final int BUTTON_WIDTH = 80;

    private static final int LABEL_MINIMUM_WIDTH = 80;
    /**
     * Two grid columns: a table or list on the left and its buttons on the right, with the title
     * labels spanning both.
     */
    private static final int GRID_COLUMN = 2;
    /**
     * The table's vertical span of three matches its three buttons (add, edit, delete), and the
     * member list's span of two matches its two buttons, so each button takes one row beside its
     * control.
     */
    private static final int VERTICAL_SPAN_WORKSPACE = 3;
    private static final int VERTICAL_SPAN_MEMBER = 2;
    private static final int TABLEVIEW_HEIGHT = 100;
    private static final int LISTVIEW_WIDTH = 340;
    private static final int LISTVIEW_HEIGHT = 50;

    /** Filename for the export preference file */
    private static final String EXPORT_PREFERENCE_FILE_NAME = "evidence_manager_preferences.xml"; //$NON-NLS-1$

    /**
     * Joined with XML_FILE_EXTENSION to form the "*.xml" filter that both file dialogs use.
     */
    private static final String ASTERISK = "*"; //$NON-NLS-1$
    public static final String XML_FILE_EXTENSION = ".xml"; //$NON-NLS-1$

    /**
     * Working copy of the workspace entries. The table shows this list directly, and a row index
     * equals the list index, which the edit and delete handlers rely on.
     */
    private List<WorkspaceData> workspaces;
    /**
     * Member names as last copied from memberList. The list goes stale between refreshMembers
     * calls, because adding and deleting members touch only the widget.
     */
    private List<String> members;

    private TableViewer configTableViewer;
    private Button addButton;
    private Button deleteButton;
    private Button editButton;

    /**
     * Holds the live member names while the page is open, and is the source for members whenever
     * refreshMembers runs.
     */
    private org.eclipse.swt.widgets.List memberList;
    private Button addMemberButton;
    private Button deleteMemberButton;

    private Button importButton;
    private Button exportButton;

    /**
     * Create the preference page.
     */
    public EvidenceWorkspacesPage() {
        // GRID style makes the base page lay field editors out in a grid; this page adds none and
        // builds its own widgets in createContents.
        super(GRID);
    }

    /**
     * Creates the field editors. Field editors are abstractions of the common GUI blocks needed to manipulate various types
     * of preferences. Each field editor knows how to save and restore itself.
     */
    @Override
    public void createFieldEditors() {
    }

    @Override
    protected Control createContents(Composite parent) {
        // The base page returns the composite it builds for field editors, which stays empty
        // because createFieldEditors adds none; that composite is reused as the panel for all the
        // custom widgets.
        Composite panel = (Composite) super.createContents(parent);
        panel.setLayoutData(new GridData(GridData.FILL_BOTH));

        GridLayout layout = new GridLayout();
        layout.numColumns = GRID_COLUMN;
        panel.setLayout(layout);

        // The widgets must exist before load runs, because load fills memberList and sets the
        // table input.
        createContentsControl(panel);

        load();

        return panel;
    }

    /**
     * initialize data
     */
    private void load() {
        // New ArrayLists are made so that adding or removing entries here leaves the manager's
        // lists alone until performOk calls save. The WorkspaceData elements themselves are the
        // same references.
        this.workspaces = new ArrayList<>(EvidenceWorkspaceManager.getWorkspaceConfigurations());
        this.members = new ArrayList<>(EvidenceWorkspaceManager.getMemberConfigurations());

        // The widget gets its own array of the names, and from here on memberList and members are
        // edited separately.
        this.memberList.setItems(this.members.toArray(new String[0]));

        this.showWorkspaceTableView();
    }

    /**
     * Create contents control
     *
     * @param panel Panel
     */
    private void createContentsControl(Composite panel) {
        // To hide default button
        noDefaultAndApplyButton();

        // Create workspace title label
        Label workspaceTitleLabel = new Label(panel, SWT.LEFT);
        // The title label spans both grid columns so it sits alone on its row above the table.
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.verticalAlignment = SWT.CENTER;
        gridData.horizontalSpan = GRID_COLUMN;
        gridData.minimumWidth = LABEL_MINIMUM_WIDTH;
        workspaceTitleLabel.setLayoutData(gridData);
        workspaceTitleLabel.setText(Messages.EvidenceWorkspacesPage_WorkspacesTitileLabel);

        // Create table
        configTableViewer = new TableViewer(panel, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
        // SINGLE selection means getSelectionIndex in the edit and delete handlers refers to
        // exactly one row, or returns -1 when nothing is selected.
        Table table = configTableViewer.getTable();
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        gridData = new GridData(GridData.FILL_BOTH);
        // Spanning three rows leaves room for the add, edit and delete buttons placed beside the
        // table in the second column.
        gridData.verticalSpan = VERTICAL_SPAN_WORKSPACE;
        gridData.heightHint = TABLEVIEW_HEIGHT;
        gridData.widthHint = LISTVIEW_WIDTH;
        table.setLayoutData(gridData);

        // Set table column
        TableColumn column = new TableColumn(table, SWT.NONE);
        // Columns are created in display order: name, CMIS URL, repository, folder path, user id.
        // WorkspaceLabelProvider picks each cell's text by this index.
        column.setText(Messages.EvidenceWorkspacesPage_TableHeaderWorkspaceName);
        column = new TableColumn(table, SWT.NONE);
        column.setText(Messages.EvidenceWorkspacesPage_TableHeaderCmisUrl);
        column = new TableColumn(table, SWT.NONE);
        column.setText(Messages.EvidenceWorkspacesPage_TableHeaderRepositoryName);
        column = new TableColumn(table, SWT.NONE);
        column.setText(Messages.EvidenceWorkspacesPage_TableHeaderFolderPath);
        column = new TableColumn(table, SWT.NONE);
        column.setText(Messages.EvidenceWorkspacesPage_TableHeaderUserId);

        // These strings key each column, and WorkspaceCellModifier compares against the same
        // Messages constants to choose which field to read or write.
        String[] columnProperties = {
                Messages.EvidenceWorkspacesPage_ColumnPropertiesWorkspaceName,
                Messages.EvidenceWorkspacesPage_ColumnPropertiesCminUrl,
                Messages.EvidenceWorkspacesPage_ColumnPropertiesRepositoryName,
                Messages.EvidenceWorkspacesPage_ColumnPropertiesFolderPath,
                Messages.EvidenceWorkspacesPage_ColumnPropertiesUserId
        };

        // Set table colume property setting
        configTableViewer.setColumnProperties(columnProperties);
        // One text editor per column. An editor only opens if the cell modifier's canModify allows
        // it, and WorkspaceCellModifier returns false for every cell.
        CellEditor[] editors = new CellEditor[] {
                new TextCellEditor(table),
                new TextCellEditor(table),
                new TextCellEditor(table),
                new TextCellEditor(table),
                new TextCellEditor(table)
        };
        configTableViewer.setCellEditors(editors);
        configTableViewer.setCellModifier(new WorkspaceCellModifier(configTableViewer));
        // ArrayContentProvider turns the workspaces list given to setInput into one row per
        // element, in list order.
        configTableViewer.setContentProvider(new ArrayContentProvider());
        configTableViewer.setLabelProvider(new WorkspaceLabelProvider());

        // Create button for workspace
        createWorkspaceOperationButton(panel);

        // Create label for member
        Label memberTitleLabel = new Label(panel, SWT.LEFT);
        gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.verticalAlignment = SWT.CENTER;
        gridData.horizontalSpan = GRID_COLUMN;
        gridData.minimumWidth = LABEL_MINIMUM_WIDTH;
        memberTitleLabel.setLayoutData(gridData);
        memberTitleLabel.setText(Messages.EvidenceWorkspacesPage_MembersTitleLabel);

        // Create list for member
        memberList = new org.eclipse.swt.widgets.List(panel, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        // The member delete button follows the selection: it is enabled while an item is selected
        // and disabled when the index is -1.
        memberList.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (memberList.getSelectionIndex() >= 0) {
                    deleteMemberButton.setEnabled(true);
                } else {
                    deleteMemberButton.setEnabled(false);
                }
            }
        });
        gridData = new GridData(GridData.FILL_BOTH);
        gridData.grabExcessVerticalSpace = true;
        // Spanning two rows matches the add and delete member buttons placed beside the list.
        gridData.verticalSpan = VERTICAL_SPAN_MEMBER;
        gridData.widthHint = LISTVIEW_WIDTH;
        gridData.heightHint = LISTVIEW_HEIGHT;
        memberList.setLayoutData(gridData);

        // Create button for member
        createMemberOperationButton(panel);

        // Create button for importing and exporting
        createPreferenceOperationButton(panel);
    }

    /**
     * Create workspace operation button
     *
     * @param panel Panel
     */
    private void createWorkspaceOperationButton(Composite panel) {
        // Create add button
        addButton = new Button(panel, SWT.PUSH | SWT.CENTER);
        addButton.setText(Messages.EvidenceWorkspacesPage_AddButtonLabel);
        GridData createGridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        createGridData.widthHint = BUTTON_WIDTH;
        createGridData.horizontalAlignment = GridData.FILL;
        createGridData.verticalAlignment = SWT.TOP;
        addButton.setLayoutData(createGridData);
        addButton.addSelectionListener(new SelectionAdapter() {
            /**
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The dialog receives the current workspaces list. On OK the returned entry is
                // appended and the table is re-rendered; on Cancel nothing changes.
                WorkspaceEditDialog dialog = new WorkspaceEditDialog(panel.getShell(), workspaces);
                if(dialog.open() == Dialog.OK) {
                    WorkspaceData workspaceData = dialog.getResult();
                    workspaces.add(workspaceData);
                    showWorkspaceTableView();
                }
            }
        });

        // Create edit button
        editButton = new Button(panel, SWT.PUSH | SWT.CENTER);
        editButton.setText(Messages.EvidenceWorkspacesPage_EditButtonLabel);
        GridData editGridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        editGridData.widthHint = BUTTON_WIDTH;
        editGridData.horizontalAlignment = GridData.FILL;
        editGridData.verticalAlignment = SWT.TOP;
        editButton.setLayoutData(editGridData);
        editButton.addSelectionListener(new SelectionAdapter() {
            /**
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Get selected index
                int index = configTableViewer.getTable().getSelectionIndex();

                // Case of not selected(row is nothing)
                if (index < 0) {
                    return;
                }

                // The selected row's object is handed to the dialog. On OK the page replaces
                // nothing and only re-renders, so the table shows whatever that same object holds
                // afterwards.
                WorkspaceEditDialog dialog = new WorkspaceEditDialog(panel.getShell(), workspaces, workspaces.get(index));
                if(dialog.open() == Dialog.OK) {
                    showWorkspaceTableView();
                }
            }
        });

        // Create delete button
        deleteButton = new Button(panel, SWT.PUSH | SWT.CENTER);
        deleteButton.setText(Messages.EvidenceWorkspacesPage_DeleteButtonLabel);
        GridData delGridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        delGridData.widthHint = BUTTON_WIDTH;
        delGridData.horizontalAlignment = GridData.FILL;
        delGridData.verticalAlignment = SWT.TOP;
        deleteButton.setLayoutData(delGridData);
        deleteButton.addSelectionListener(new SelectionAdapter() {
            /**
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(SelectionEvent e) {
                Table table = configTableViewer.getTable();
                // Get selected index
                int index = table.getSelectionIndex();
                // Case of not selected(row is nothing)
                if (index < 0) {
                    return;
                }

                // Confirm delete or not
                boolean selectOk = MessageDialog.openConfirm(
                        getShell(),
                        Messages.EvidenceWorkspacesPage_DeleteWorkspaceConfirmDialogTitle,
                        Messages.EvidenceWorkspacesPage_DeleteWorkspaceConfirmDialogMessage);
                if (selectOk == false) {
                    // Case of not delete workspace
                    return;
                }

                // The table index equals the list index because rows are built from workspaces in
                // order with no sorter, so this removes exactly the row the user selected.
                workspaces.remove(index);
                showWorkspaceTableView();
            }
        });
    }

    /**
     * Create member operation button
     *
     * @param panel Panel
     */
    private void createMemberOperationButton(Composite panel) {
        // Create add button
        addMemberButton = new Button(panel, SWT.PUSH | SWT.CENTER);
        addMemberButton.setText(Messages.EvidenceWorkspacesPage_AddButtonLabel);
        GridData createGridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        createGridData.widthHint = BUTTON_WIDTH;
        createGridData.horizontalAlignment = GridData.FILL;
        createGridData.verticalAlignment = SWT.TOP;
        addMemberButton.setLayoutData(createGridData);
        addMemberButton.addSelectionListener(new SelectionAdapter() {
            /**
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The dialog receives the current widget items. An accepted name is added only to
                // the widget, not to members.
                String[] existingMembers = memberList.getItems();
                AddMemberDialog dialog = new AddMemberDialog(panel.getShell(), existingMembers);
                if(dialog.open() == Dialog.OK) {
                    memberList.add(dialog.getAddedMemberName());
                }
            }
        });

        // Create delete button
        deleteMemberButton = new Button(panel, SWT.PUSH | SWT.CENTER);
        deleteMemberButton.setText(Messages.EvidenceWorkspacesPage_DeleteButtonLabel);
        GridData delGridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        delGridData.widthHint = BUTTON_WIDTH;
        delGridData.horizontalAlignment = GridData.FILL;
        delGridData.verticalAlignment = SWT.TOP;
        deleteMemberButton.setLayoutData(delGridData);
        deleteMemberButton.addSelectionListener(new SelectionAdapter() {
            /**
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(SelectionEvent e) {
                int index = memberList.getSelectionIndex();
                if (index < 0) {
                    return;
                }

                // Confirm delete or not
                boolean selectOk = MessageDialog.openConfirm(
                        getShell(),
                        Messages.EvidenceWorkspacesPage_DeleteMemberConfirmDialogTitle,
                        Messages.EvidenceWorkspacesPage_DeleteMemberConfirmDialogMessage);
                if (selectOk == false) {
                    // Case of not delete member
                    return;
                }

                // Removal touches only the widget; members catches up the next time refreshMembers
                // runs.
                memberList.remove(index);
            }
        });
    }

    /**
     * Create import / export button
     *
     * @param panel Panel
     */
    private void createPreferenceOperationButton(Composite panel) {
        // Create import button
        importButton = new Button(panel, SWT.PUSH | SWT.CENTER);
        importButton.setText(Messages.EvidenceWorkspacesPage_ImportButtonLabel);
        // Import and export sit side by side on one row, one cell each, right-aligned within their
        // cells.
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
        gridData.widthHint = BUTTON_WIDTH;
        gridData.verticalAlignment = SWT.TOP;
        importButton.setLayoutData(gridData);
        importButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                try {
                    File importFile = selectImportFile(panel.getShell(), Messages.EvidenceWorkspacesPage_SelectImportFileMessage);
                    if (importFile != null) {
                        // Widget edits are copied into members first, so the merge starts from
                        // what the user sees rather than from the list as it was loaded.
                        refreshMembers();
                        FileInputStream fis = null;
                        // The stream is closed in finally, so it is released even when parsing
                        // throws.
                        try {
                            fis = new FileInputStream(importFile);
                            // The page's own two lists are passed in. Afterwards the page reads
                            // them back, pushing members into the widget and workspaces into the
                            // table.
                            EvidenceWorkspaceManager.mergePreferencesFromXml(fis, workspaces, members);
                        } finally {
                            if (fis != null) {
                                fis.close();
                            }
                        }
                        // Members are written back to the widget because later syncs read from the
                        // widget, not from the list.
                        memberList.setItems(members.toArray(new String[0]));
                        showWorkspaceTableView();
                        showMessageBox(Messages.EvidenceWorkspacesPage_ImportSuccessMessage, panel.getShell());
                    }
                } catch (ParserConfigurationException | SAXException | IOException e1) {
                    // A parser setup error, an XML error or a file error, including a failed
                    // close, all end in one error box and skip the success message.
                    showErrorMessageBox(Messages.EvidenceWorkspacesPage_ImportErrorMessage, panel.getShell());
                }
            }
        });

        // Create export button
        exportButton = new Button(panel, SWT.PUSH | SWT.CENTER);
        exportButton.setText(Messages.EvidenceWorkspacesPage_ExportButtonLabel);
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
        gridData.widthHint = BUTTON_WIDTH;
        gridData.verticalAlignment = SWT.TOP;
        exportButton.setLayoutData(gridData);
        exportButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                File exportFile = selectExportFile(panel.getShell(), Messages.EvidenceWorkspacesPage_SelectExportFileMessage);
                if (exportFile != null) {
                    // Syncs members from the widget so that member edits not yet saved are
                    // exported too.
                    refreshMembers();
                    try {
                        // Each checked exception shows the same error box and returns early, so
                        // the success box appears only when export returns normally.
                        EvidenceWorkspaceManager.export(exportFile, workspaces, members);
                    } catch (UnsupportedEncodingException e1) {
                        showErrorMessageBox(Messages.EvidenceWorkspacesPage_ExportErrorMessage, panel.getShell());
                        return;
                    } catch (ParserConfigurationException e1) {
                        showErrorMessageBox(Messages.EvidenceWorkspacesPage_ExportErrorMessage, panel.getShell());
                        return;
                    } catch (TransformerException e1) {
                        showErrorMessageBox(Messages.EvidenceWorkspacesPage_ExportErrorMessage, panel.getShell());
                        return;
                    }
                    showMessageBox(Messages.EvidenceWorkspacesPage_ExportSuccessMessage, panel.getShell());
                }
            }
        });
    }

    /**
     * Display workspace table view
     */
    protected void showWorkspaceTableView() {
        // Setting the same list again makes the viewer rebuild every row, which is how add, edit,
        // delete and import show their changes.
        configTableViewer.setInput(this.workspaces);
        TableColumn[] columns = configTableViewer.getTable().getColumns();
        // Packing resizes each column to fit its widest text after every refresh.
        for(int i = 0; i < columns.length; i++){
            columns[i].pack();
        }
    }

    /**
     * Select export file from dialog
     *
     * @param parent Parent
     * @param title Title
     * @return Selected file
     */
    private static File selectExportFile(Shell parent, String title) {
        FileDialog dialog = new FileDialog(parent, SWT.SAVE);
        dialog.setText(title);
        dialog.setFileName(EXPORT_PREFERENCE_FILE_NAME);
        dialog.setFilterExtensions(new String[] { ASTERISK + XML_FILE_EXTENSION });
        // With overwrite on, SWT asks the user to confirm before returning a path to a file that
        // already exists.
        dialog.setOverwrite(true);
        String parametersFilePath = dialog.open();
        // Cancel returns null, and the export handler then does nothing.
        if (parametersFilePath == null) {
            return null;
        }
        return new File(parametersFilePath);
    }

    /**
     * Select import file from dialog
     *
     * @param parent Parent
     * @param title Title
     * @return Selected file
     */
    private static File selectImportFile(Shell parent, String title) {
        FileDialog dialog = new FileDialog(parent, SWT.OPEN);
        dialog.setText(title);
        dialog.setFilterExtensions(new String[] { ASTERISK + XML_FILE_EXTENSION });
        String parametersFilePath = dialog.open();
        // Cancel gives null, and a path that is blank after trimming is treated the same way, so
        // the import handler does nothing in either case.
        if (parametersFilePath == null || parametersFilePath.trim().length() == 0) {
            return null;
        }

        return new File(parametersFilePath);
    }

    /**
     * Show message box
     *
     * @param message Message
     * @param shell Shell
     */
    public static void showMessageBox(String message, Shell shell) {
        MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
        box.setMessage(message);
        box.open();
    }

    /**
     * Show error message box
     *
     * @param message Error message
     * @param shell Shell
     */
    public static void showErrorMessageBox(String message, Shell shell) {
        MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
        // Only the error box sets a fixed title; the information box keeps the platform default.
        box.setText("ERROR"); //$NON-NLS-1$
        box.setMessage(message);
        box.open();
    }

    /**
     * Initialize the preference page.
     */
    @Override
    public void init(IWorkbench workbench) {
    }

    /**
     * Replaces the contents of members with the widget's current items, in widget order. The list
     * object stays the same, so import, export and save all receive this one instance.
     */
    private void refreshMembers() {
        this.members.clear();
        String[] memberNames = memberList.getItems();
        for (String member : memberNames) {
            this.members.add(member);
        }
    }

    /**
     * @see org.eclipse.jface.preference.PreferencePage#performOk()
     */
    @Override
    public boolean performOk() {
        // Syncs before saving so that members added or removed in the widget are stored.
        // Workspaces needs no sync because it is edited directly.
        this.refreshMembers();
        EvidenceWorkspaceManager.save(this.workspaces, this.members);
        return super.performOk();
    }

}
