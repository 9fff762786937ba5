/*
 * Holds the D-Case DB screen texts as static strings that NLS fills from the messages bundle of
 * this package when the class loads.
 */
package net.raltadex.dcase.toolchain.dcasedb.messages;

import org.eclipse.osgi.util.NLS;

/**
 * D-Case DB の画面に表示するメッセージ
 */
public class DcaseDBMessages extends NLS {
  private static final String BUNDLE_NAME = "net.raltadex.dcase.toolchain.dcasedb.messages.messages"; //$NON-NLS-1$

  public static String SearchConfigurationDialog_0;

  public static String SearchConfigurationDialog_1;

  public static String SearchConfigurationDialog_2;

  public static String SearchConfigurationDialog_3;

  public static String SearchConfigurationDialog_4;

  static {
    // Assigns each public static field the bundle value whose key equals the field name, so
    // renaming a field also means renaming its key.
    NLS.initializeMessages(BUNDLE_NAME, DcaseDBMessages.class);
  }

  private DcaseDBMessages() {
  }
}
