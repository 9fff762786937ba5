/*
 * Asks for one new member name and accepts it only if, after trimming, it is non-empty and not
 * already among the names given to the constructor. Checks run in okPressed. On failure the error
 * appears in the title area and the dialog stays open. The accepted name is stored just before the
 * dialog closes, so getAddedMemberName returns null unless the dialog was closed with a valid OK.
 */
package net.raltadex.dcase.toolchain.evidencemanager.ui;

import java.util.Arrays;

import net.raltadex.dcase.diagram.common.util.StringUtil;
import net.raltadex.dcase.toolchain.evidencemanager.message.Messages;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * メンバー追加ダイアログ。空の名前と一覧に既にある名前は受け付けない。
 */
public class AddMemberDialog extends TitleAreaDialog {
	/** 既存のメンバー名 */
	private final String[] existingMembers;
	/** メンバー名テキストフィールド */
	private Text memberNameText;
	/** 追加されたメンバー名 */
	private String addedMemberName;

	public AddMemberDialog(Shell parentShell, String[] existingMembers) {
		super(parentShell);
		this.existingMembers = existingMembers;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.AddMemberDialog_DialogTitle);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		setTitle(Messages.AddMemberDialog_DialogTitle);
		Composite panel = new Composite(area, SWT.NONE);
		panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		panel.setLayout(new GridLayout(2, false));
		new Label(panel, SWT.LEFT).setText(Messages.AddMemberDialog_MemberNameTitleLabel);
		memberNameText = new Text(panel, SWT.SINGLE | SWT.BORDER);
		memberNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return area;
	}

	@Override
	protected void okPressed() {
		// Trimming means "  bob " is checked and stored as "bob", and a name made only of spaces
		// becomes empty and is rejected.
		String name = memberNameText.getText().trim();
		if (StringUtil.isNullOrEmpty(name)) {
			setErrorMessage(Messages.AddMemberDialog_MemberEmptyErrorMessage);
			return;
		}
		// existingMembers must not be null, because Arrays.asList would fail on it. The match is
		// exact and case-sensitive: with {"alice"}, "Alice" is accepted.
		if (Arrays.asList(existingMembers).contains(name)) {
			setErrorMessage(Messages.AddMemberDialog_AlreadyExistsErrorMessage);
			return;
		}
		// The name is kept before super.okPressed closes the dialog, because the text widget is
		// disposed once it closes and can no longer be read.
		addedMemberName = name;
		super.okPressed();
	}

	/**
	 * OKで閉じたときに追加されたメンバー名
	 */
	public String getAddedMemberName() {
		return addedMemberName;
	}
}
