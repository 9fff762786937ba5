/*
 * Holds the OSLC integration plug-in's localized strings in public static fields, which NLS fills
 * from the properties bundle named by BUNDLE_NAME when the class is first loaded. Each field name
 * is the key looked up in that bundle. A field with no matching key receives an NLS
 * missing-message text rather than null. There are no instances, and the fields are only read
 * statically.
 */
package net.raltadex.dcase.toolchain.oslcintegration.resources;

import org.eclipse.osgi.util.NLS;

/**
 * Message strings of the OSLC integration plug-in.
 */
public class Messages extends NLS {
	/**
	 * NLS resolves this name to messages.properties in the resources package, plus locale variants
	 * such as messages_ja.properties, through the class loader.
	 */
	private static final String BUNDLE_NAME = "net.raltadex.dcase.toolchain.oslcintegration.resources.messages"; //$NON-NLS-1$
	/**
	 * Each field name must match its key exactly, including the numeric suffix. Renaming a field
	 * without renaming its key leaves it holding the missing-message text.
	 */
	public static String AddOslcServiceProviderWizardPage_0;
	public static String AddOslcServiceProviderWizardPage_10;
	public static String AddOslcServiceProviderWizardPage_11;
	public static String AddOslcServiceProviderWizardPage_12;
	public static String AddOslcServiceProviderWizardPage_13;
	public static String AddOslcServiceProviderWizardPage_14;
	public static String AddOslcServiceProviderWizardPage_15;
	public static String AddOslcServiceProviderWizardPage_16;
	public static String AddOslcServiceProviderWizardPage_17;
	public static String AddOslcServiceProviderWizardPage_18;
	public static String AddOslcServiceProviderWizardPage_19;
	public static String AddOslcServiceProviderWizardPage_2;
	public static String AddOslcServiceProviderWizardPage_20;
	public static String AddOslcServiceProviderWizardPage_21;
	public static String AddOslcServiceProviderWizardPage_22;
	public static String AddOslcServiceProviderWizardPage_3;
	public static String AddOslcServiceProviderWizardPage_4;
	public static String AddOslcServiceProviderWizardPage_5;
	public static String AddOslcServiceProviderWizardPage_6;
	public static String AddOslcServiceProviderWizardPage_7;
	public static String AddOslcServiceProviderWizardPage_8;
	public static String AddOslcServiceProviderWizardPage_9;
	public static String AddOslcServiceProviderWizardPage_btnDiscover_1_text;
	public static String OSLCChangeRequestView_1;
	public static String OSLCChangeRequestView_11;
	public static String OSLCChangeRequestView_12;
	public static String OSLCChangeRequestView_13;
	public static String OSLCChangeRequestView_14;
	public static String OSLCChangeRequestView_15;
	public static String OSLCChangeRequestView_16;
	public static String OSLCChangeRequestView_17;
	public static String OSLCChangeRequestView_18;
	public static String OSLCChangeRequestView_19;
	public static String OSLCChangeRequestView_22;
	public static String OSLCChangeRequestView_23;
	public static String OSLCChangeRequestView_25;
	public static String OSLCChangeRequestView_26;
	public static String OSLCChangeRequestView_27;
	public static String OSLCChangeRequestView_29;
	public static String OSLCChangeRequestView_30;
	public static String OSLCChangeRequestView_31;
	public static String OSLCChangeRequestView_32;
	public static String OSLCChangeRequestView_36;
	public static String OSLCChangeRequestView_37;
	public static String OslcChangeRequestEditorPart_10;
	public static String OslcChangeRequestEditorPart_11;
	public static String OslcChangeRequestEditorPart_13;
	public static String OslcChangeRequestEditorPart_15;
	public static String OslcChangeRequestEditorPart_17;
	public static String OslcChangeRequestEditorPart_19;
	public static String OslcChangeRequestEditorPart_21;
	public static String OslcChangeRequestEditorPart_23;
	public static String OslcChangeRequestEditorPart_25;
	public static String OslcChangeRequestEditorPart_28;
	public static String OslcChangeRequestEditorPart_3;
	public static String OslcChangeRequestEditorPart_31;
	public static String OslcChangeRequestEditorPart_33;
	public static String OslcChangeRequestEditorPart_4;
	public static String OslcChangeRequestEditorPart_5;
	public static String OslcChangeRequestEditorPart_8;

	static {
		// Filling the fields by reflection in the static initializer guarantees that they are set
		// before any of them is read.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so that the class is used only through its static fields.
	 */
	private Messages() {
	}
}
