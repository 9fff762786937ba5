/*
 * Wraps one OSLC TestCase as an editor input, with the test case's title as its name and a fixed
 * tooltip. It offers no adapters, is never persisted and does not override equals, so two inputs
 * for the same test case are different objects to the workbench.
 */
package net.raltadex.dcase.toolchain.oslcintegration.editors;

import net.raltadex.dcase.toolchain.oslcintegration.OslcIntegrationPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.lyo.client.oslc.resources.TestCase;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class OslcTestCaseEditorInput implements IEditorInput {

    /**
     * Fixed at construction; getTestCase returns it.
     */
    private final TestCase testCase;

    public OslcTestCaseEditorInput(TestCase testCase) {
        // The assert rejects null only when assertions are enabled, so a null test case can still
        // get through.
        assert(testCase != null);
        this.testCase = testCase;
    }

    @Override
    public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
        return null;
    }

    @Override
    public boolean exists() {
        // Returning false keeps this input out of the workbench's recently used list.
        return false;
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return OslcIntegrationPlugin.getImageDescriptor("icons/test.gif");
    }

    @Override
    public String getName() {
        if(testCase != null) {
            return testCase.getTitle();
        }
        // This name is used only when the test case is null.
        return "New Oslc Test Case";
    }

    @Override
    public IPersistableElement getPersistable() {
        // Null means the editor is not restored after a restart.
        return null;
    }

    @Override
    public String getToolTipText() {
        return "Edit Oslc Test Case";
    }

    public TestCase getTestCase() {
        return this.testCase;
    }
}
