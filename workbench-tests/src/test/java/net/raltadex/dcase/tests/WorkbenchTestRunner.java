package net.raltadex.dcase.tests;

import org.eclipse.ui.IStartup;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs the workbench tests once the workbench is up (off the UI thread), prints
 * "N passed, N failed" and ends the IDE: exit code 0 when all passed, 1 otherwise.
 */
public class WorkbenchTestRunner implements IStartup {
	static final Class<?>[] TESTS = { SearchConfigurationDialogTest.class, OslcWizardTest.class, ChangeRequestTest.class, QualityManagementTest.class, EvidenceDropTest.class, EvidenceWorkspacesPageTest.class, DcaseCommitTest.class };

	@Override
	public void earlyStartup() {
		int status = 1;
		try {
			Result result = new JUnitCore().run(TESTS);
			for (Failure failure : result.getFailures()) {
				System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace());
			}
			int failed = result.getFailureCount();
			System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
			status = result.wasSuccessful() ? 0 : 1;
		} finally {
			System.out.flush();
			System.exit(status);
		}
	}
}
