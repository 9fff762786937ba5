/*
 * A background job that fills a shared map from each registered QM provider to the test cases its
 * query returns, then refreshes the tree viewer on the display thread. setTestCases must be called
 * before the job runs, because run writes into that map; the tree viewer is optional. The map is
 * written from the job's thread and read by the viewer.
 */
package net.raltadex.dcase.toolchain.oslcintegration.views;

import java.util.List;
import java.util.Map;

import net.raltadex.dcase.toolchain.oslcintegration.OslcIntegrationPlugin;
import net.raltadex.dcase.toolchain.oslcintegration.util.OslcUtils;
import net.raltadex.dcase.toolchain.oslcintegration.util.SerializableServiceProvider;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.lyo.client.oslc.OSLCConstants;
import org.eclipse.lyo.client.oslc.resources.QmConstants;
import org.eclipse.lyo.client.oslc.resources.TestCase;
import org.eclipse.swt.widgets.Display;

/**
 * Reloads every QM provider's test cases into the map, then refreshes the tree on the UI thread.
 */
public class RefreshTestCasesJob extends Job {
	private TreeViewer treeViewer;
	private Map<SerializableServiceProvider, List<TestCase>> testCases;

	public RefreshTestCasesJob(String name) {
		super(name);
	}

	public void setTreeViewer(TreeViewer treeViewer) {
		this.treeViewer = treeViewer;
	}

	public void setTestCases(Map<SerializableServiceProvider, List<TestCase>> testCases) {
		this.testCases = testCases;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		IStatus status = Status.OK_STATUS;
		try {
			for (SerializableServiceProvider serviceProvider : OslcUtils.getQMServiceProviders()) {
				monitor.subTask(serviceProvider.getTitle());
				// Each provider's list is replaced whole. The first exception ends the loop, so
				// providers after it keep their earlier lists.
				testCases.put(serviceProvider, OslcUtils.query(OslcUtils.getClient(serviceProvider),
						serviceProvider.getUri(), OSLCConstants.OSLC_QM_V2, QmConstants.TYPE_TEST_CASE, TestCase.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = new Status(IStatus.ERROR, OslcIntegrationPlugin.PLUGIN_ID, e.getMessage(), e);
		} finally {
			monitor.done();
		}
		// Runs even after a failure, so the tree shows what was loaded. The check skips a viewer
		// whose control was disposed while the job ran.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (treeViewer != null && !treeViewer.getControl().isDisposed()) {
					treeViewer.refresh();
				}
			}
		});
		return status;
	}
}
