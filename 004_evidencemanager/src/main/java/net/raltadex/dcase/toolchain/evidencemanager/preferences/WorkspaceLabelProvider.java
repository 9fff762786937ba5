package net.raltadex.dcase.toolchain.evidencemanager.preferences;

import net.raltadex.dcase.toolchain.evidencemanager.WorkspaceData;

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
        // Cells have text only, never an image.
        return null;
    }

    @Override
    public String getColumnText(Object element, int columnIndex) {
        // The column indexes follow the column order built on the page: name, CMIS URL,
        // repository, folder path and user id. Reordering the columns there needs the same change
        // here.
        WorkspaceData item = (WorkspaceData) element;
        String result = "";
        switch(columnIndex) {
            case 0 :
                result = item.getWorkspaceName();
                break;
            case 1 :
                result = item.getCmisUrl();
                break;
            case 2 :
                result = item.getRepositoryName();
                break;
            case 3 :
                result = item.getFolderPath();
                break;
            case 4 :
                result = item.getUserId();
                break;
            // An index past the five columns yields an empty string. A null from a getter is
            // returned unchanged.
            default :
                break;
        }
        return result;
    }

}
