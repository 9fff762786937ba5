/*
 * Answers the table viewer's cell-editing callbacks for WorkspaceData rows. It maps a column
 * property string, compared against the same Messages constants the page passes to
 * setColumnProperties, to the matching getter or setter.
 */
package net.raltadex.dcase.toolchain.evidencemanager.preferences;

import net.raltadex.dcase.toolchain.evidencemanager.WorkspaceData;
import net.raltadex.dcase.toolchain.evidencemanager.message.Messages;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Item;

/**
 * This class deal with table operation.
 *
 */
public class WorkspaceCellModifier implements ICellModifier {

    /** TableViewer */
    private TableViewer viewer;

    /**
     * Constructor
     *
     * @param viewer TableViewer
     */
    public WorkspaceCellModifier(TableViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * @see org.eclipse.jface.viewers.ICellModifier#canModify(java.lang.Object, java.lang.String)
     */
    public boolean canModify(Object element, String property) {
        // Returning false for every cell means the viewer never opens its text cell editors, so
        // getValue and modify are not reached through in-place editing.
        return false;
    }

    /**
     * @see org.eclipse.jface.viewers.ICellModifier#getValue(java.lang.Object, java.lang.String)
     */
    public Object getValue(Object element, String property) {
        WorkspaceData item = (WorkspaceData) element;
        // Properties are matched by string equality. A property that matches none of these,
        // including the repository-name property, yields null.
        if( property.equals(Messages.EvidenceWorkspacesPage_ColumnPropertiesWorkspaceName) ) {
            return item.getWorkspaceName();
        } else if ( property.equals(Messages.EvidenceWorkspacesPage_ColumnPropertiesCminUrl) ) {
            return item.getCmisUrl();
        } else if ( property.equals(Messages.EvidenceWorkspacesPage_ColumnPropertiesFolderPath) ) {
            return item.getFolderPath();
        } else if ( property.equals(Messages.EvidenceWorkspacesPage_ColumnPropertiesUserId) ) {
            return item.getUserId();
        }
        return null;
    }

    /**
     * @see org.eclipse.jface.viewers.ICellModifier#modify(java.lang.Object, java.lang.String, java.lang.Object)
     */
    public void modify(Object element, String property, Object value) {
        // JFace passes the table Item to modify instead of the row object, so the WorkspaceData is
        // unwrapped from the item's data first.
        if ( element instanceof Item ) {
            element = ((Item)element).getData();
        }

        WorkspaceData item = (WorkspaceData) element;
        if( property.equals(Messages.EvidenceWorkspacesPage_ColumnPropertiesWorkspaceName) ) {
            item.setWorkspaceName((String) value);
        }
        if ( property.equals(Messages.EvidenceWorkspacesPage_ColumnPropertiesCminUrl) ) {
            item.setCmisUrl((String) value);
        }
        if ( property.equals(Messages.EvidenceWorkspacesPage_ColumnPropertiesFolderPath) ) {
            item.setFolderPath((String) value);
        }
        if ( property.equals(Messages.EvidenceWorkspacesPage_ColumnPropertiesUserId) ) {
            item.setUserId((String) value);
        }

        // A null property list makes the viewer refresh every column label of that row.
        this.viewer.update(element, null);
    }
}
