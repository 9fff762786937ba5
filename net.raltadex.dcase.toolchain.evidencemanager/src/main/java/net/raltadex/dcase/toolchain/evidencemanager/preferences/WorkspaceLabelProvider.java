/*
 * Supplies the text for each table cell by switching on the column index and calling the matching
 * WorkspaceData getter; no column shows an image.
 */
package net.raltadex.dcase.toolchain.evidencemanager.preferences;

import net.raltadex.dcase.toolchain.evidencemanager.WorkspaceData;
import net.raltadex.dcase.toolchain.evidencemanager.message.SystemDefinitionConst;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * This class is LabelProvider for Table.
 * @see org.eclipse.jface.viewers.ITableLabelProvider
 * @see org.eclipse.jface.viewers.LabelProvider
 *
 */
public class WorkspaceLabelProvider extends LabelProvider implements ITableLabelProvider {

    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        return null;
    }

    @Override
    public String getColumnText(Object element, int columnIndex) {
        WorkspaceData item = (WorkspaceData) element;
        String result = "";
        // The SystemDefinitionConst values must follow the order in which the page creates its
        // columns: name, CMIS URL, repository, folder path, user id. An index outside these leaves
        // the empty string.
        switch(columnIndex) {
            case SystemDefinitionConst.PREFERENCE_TABLE_COLUMN_COUNT_WORKSPACE_NAME :
                result = item.getWorkspaceName();
                break;
            case SystemDefinitionConst.PREFERENCE_TABLE_COLUMN_COUNT_CMIS_URL :
                result = item.getCmisUrl();
                break;
            case SystemDefinitionConst.PREFERENCE_TABLE_COLUMN_COUNT_REPOSITORY_NAME :
                result = item.getRepositoryName();
                break;
            case SystemDefinitionConst.PREFERENCE_TABLE_COLUMN_COUNT_FOLDER_PATH :
                result = item.getFolderPath();
                break;
            case SystemDefinitionConst.PREFERENCE_TABLE_COLUMN_COUNT_USER_ID :
                result = item.getUserId();
                break;
            default :
                break;
        }
        return result;
    }

}
