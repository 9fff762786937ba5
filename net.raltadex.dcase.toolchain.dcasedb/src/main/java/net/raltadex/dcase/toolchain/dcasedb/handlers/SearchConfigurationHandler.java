/*
 * Eclipse command handler that opens the search configuration dialog over the active shell each
 * time the command runs.
 */
package net.raltadex.dcase.toolchain.dcasedb.handlers;

import net.raltadex.dcase.toolchain.dcasedb.ui.SearchConfigurationDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * 検索設定ダイアログを開くハンドラ
 */
public class SearchConfigurationHandler extends AbstractHandler {

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    // getActiveShellChecked throws ExecutionException when the event has no active shell, so the
    // dialog is not opened without a parent shell.
    new SearchConfigurationDialog(HandlerUtil.getActiveShellChecked(event)).open();
    return null;
  }
}
