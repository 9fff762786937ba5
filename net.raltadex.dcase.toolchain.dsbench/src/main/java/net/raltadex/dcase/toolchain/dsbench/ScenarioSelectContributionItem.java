package net.raltadex.dcase.toolchain.dsbench;

import java.util.List;

import net.raltadex.dcase.toolchain.dsbench.action.EvidenceServerSelectAdapter;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class ScenarioSelectContributionItem extends ContributionItem {

	// Constructor
	public ScenarioSelectContributionItem() {
	}

	public ScenarioSelectContributionItem(String id) {
		super(id);
	}

	@Override
	public void fill(Menu menu, int index) {
		// Adds one push item per configured server at this item's position, each with its own
		// adapter bound to that server. An empty list adds nothing to the menu.
		List<DSBenchServer> configurations = DSBenchServerManager.getConfigurations();

		for (DSBenchServer config : configurations) {
			MenuItem item = new MenuItem(menu, SWT.PUSH, index++);
			item.setText(config.getServerName());

			// Register listener
			EvidenceServerSelectAdapter adapter = new EvidenceServerSelectAdapter();
			adapter.setServerConfig(config);
			item.addSelectionListener(adapter);
		}
	}
}
