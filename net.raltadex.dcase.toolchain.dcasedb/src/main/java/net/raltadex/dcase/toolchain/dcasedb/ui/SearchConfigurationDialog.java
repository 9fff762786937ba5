/*
 * Lets the user pick which of three search parameters to use and enter a URL, and stores these
 * choices in the instance-scope preference node under the plug-in namespace. createDialogArea
 * builds the checkboxes, label and text field, then fills them from the stored preferences.
 * Pressing OK writes all four values back and flushes them before the base class handles the
 * button, while other buttons leave the stored values as they were. The use*Parameter accessors
 * read the checkboxes' current selection.
 */
package net.raltadex.dcase.toolchain.dcasedb.ui;

import net.raltadex.dcase.diagram.common.util.MessageTypeImpl;
import net.raltadex.dcase.diagram.editor.common.util.MessageWriter;
import net.raltadex.dcase.toolchain.dcasedb.messages.DcaseDBMessages;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.osgi.service.prefs.BackingStoreException;

public class SearchConfigurationDialog extends Dialog {

  /**
   * Pixel size returned by getInitialSize, as width 400 by height 300.
   */
  private static final int INITIAL_HEIGHT = 300;

  private static final int INITIAL_WIDTH = 400;

  /**
   * Node path that both saveSettings and setButtonSelection open, so saved values are read back on
   * the next opening.
   */
  private static final String PREFERENCE_ID_DCASEDB_NAMESPACE = "net.raltadex.dcase.toolchain.dcasedb";

  private static final String PREFERENCE_ID_DCASEDB_URL = "D-CaseDB_URL";

  private static final String PREFERENCE_ID_PARAMETER_COUNT = "ParameterCount";

  private static final String PREFERENCE_ID_PARAMETER_TYPE = "ParameterType";

  private static final String PREFERENCE_ID_PARAMETER_NAME = "ParameterName";

  // チェックボックス「ゴール名での検索」
  private Button nameParameterCheckbox;

  // チェックボックス「ゴールタイプでの検索」
  private Button typeParameterCheckbox;

  // チェックボックス「被覆率での検索」
  private Button countParameterCheckbox;

  // テキストフィールド（URL）
  private Text urlInputField;

  public SearchConfigurationDialog(Shell parentShell) {
    super(parentShell);
  }

  @Override
  protected Point getInitialSize() {
    return new Point(INITIAL_WIDTH, INITIAL_HEIGHT);
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(DcaseDBMessages.SearchConfigurationDialog_0);
  }

  @Override
  protected void buttonPressed(int buttonId) {
    // Only OK persists the settings; Cancel or any other button goes straight to the base handling
    // without saving.
    if (buttonId == IDialogConstants.OK_ID) {
      saveSettings();
    }

    // Saving runs first because the base handling of OK closes the dialog and disposes the widgets
    // that saveSettings reads.
    super.buttonPressed(buttonId);
  }

  private void saveSettings() {
    IEclipsePreferences pref = InstanceScope.INSTANCE.getNode(PREFERENCE_ID_DCASEDB_NAMESPACE);

    // 選択状況をプリファレンスに保存
    pref.putBoolean(PREFERENCE_ID_PARAMETER_NAME, nameParameterCheckbox.getSelection());
    pref.putBoolean(PREFERENCE_ID_PARAMETER_TYPE, typeParameterCheckbox.getSelection());
    pref.putBoolean(PREFERENCE_ID_PARAMETER_COUNT, countParameterCheckbox.getSelection());

    // URLフィールドの値をプリファレンスに保存
    pref.put(PREFERENCE_ID_DCASEDB_URL, urlInputField.getText());

    // プリファレンスをストアにフラッシュする
    try {
      // If flushing to the backing store fails, the error is only written to the console as a
      // diagnosis message, and the dialog still closes.
      pref.flush();
    } catch (BackingStoreException e) {
      MessageWriter.writeMessageToConsole(e.getMessage(), MessageTypeImpl.DIAGNOSIS);
    }
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite composite = (Composite) super.createDialogArea(parent);

    nameParameterCheckbox = new Button(composite, SWT.CHECK);
    nameParameterCheckbox.setText(DcaseDBMessages.SearchConfigurationDialog_1);

    typeParameterCheckbox = new Button(composite, SWT.CHECK);
    typeParameterCheckbox.setText(DcaseDBMessages.SearchConfigurationDialog_2);

    countParameterCheckbox = new Button(composite, SWT.CHECK);
    countParameterCheckbox.setText(DcaseDBMessages.SearchConfigurationDialog_3);

    Label urlLabel = new Label(composite, SWT.LEFT);
    urlLabel.setText(DcaseDBMessages.SearchConfigurationDialog_4);

    urlInputField = new Text(composite, SWT.BORDER | SWT.SINGLE);

    // Must come after all four widgets are created, since it dereferences each of them.
    setButtonSelection();

    return composite;
  }

  private void setButtonSelection() {

    // When nothing is stored, name search defaults to checked while type and count default to
    // unchecked, so a first opening searches by name only.
    IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode(PREFERENCE_ID_DCASEDB_NAMESPACE);
    // プリファレンスの値をチェックボックスとURLフィールドの初期値とする
    nameParameterCheckbox.setSelection(prefs.getBoolean(PREFERENCE_ID_PARAMETER_NAME, true));
    typeParameterCheckbox.setSelection(prefs.getBoolean(PREFERENCE_ID_PARAMETER_TYPE, false));
    countParameterCheckbox.setSelection(prefs.getBoolean(PREFERENCE_ID_PARAMETER_COUNT, false));

    // A missing URL shows as an empty field.
    urlInputField.setText(prefs.get(PREFERENCE_ID_DCASEDB_URL, ""));
  }

  /**
   * Returns the widget's live state, so the field stays null until createDialogArea has run.
   */
  public boolean useNameParameter() {
    return nameParameterCheckbox.getSelection();
  }

  public boolean useTypeParameter() {
    return typeParameterCheckbox.getSelection();
  }

  public boolean useCountParameter() {
    return countParameterCheckbox.getSelection();
  }
}
