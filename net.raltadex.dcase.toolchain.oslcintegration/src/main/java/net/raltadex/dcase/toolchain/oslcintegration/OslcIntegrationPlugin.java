package net.raltadex.dcase.toolchain.oslcintegration;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the OSLC integration plug-in.
 */
public class OslcIntegrationPlugin extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "net.raltadex.dcase.toolchain.oslcintegration"; //$NON-NLS-1$

	private static OslcIntegrationPlugin plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static OslcIntegrationPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the image descriptor of an image file of this plug-in, such as "icons/test.gif".
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
