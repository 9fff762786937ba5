package net.raltadex.dcase.tests;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs test steps on the UI thread and waits for the workbench, from the test thread.
 */
final class UI {
	private static final long TIMEOUT_MS = 30000;

	private UI() {
	}

	static <T> T call(Callable<T> step) {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> error = new AtomicReference<>();
		Display.getDefault().syncExec(() -> {
			try {
				result.set(step.call());
			} catch (Throwable e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw new AssertionError(error.get().toString(), error.get());
		}
		return result.get();
	}

	static void run(ThrowingRunnable step) {
		call(() -> {
			step.run();
			return null;
		});
	}

	/** Starts a step that opens a modal dialog; it goes on in the dialog's event loop. */
	static java.util.concurrent.atomic.AtomicBoolean start(Runnable step) {
		java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
		Display.getDefault().asyncExec(() -> {
			try {
				step.run();
			} finally {
				done.set(true);
			}
		});
		return done;
	}

	/**
	 * Runs the opener (which opens a JFace dialog with the title), then the body on the dialog,
	 * and waits until the opener has returned.
	 */
	static <T> void dialog(Runnable opener, String title, java.util.function.Consumer<T> body) {
		java.util.concurrent.atomic.AtomicBoolean done = start(opener);
		T window = window(title);
		run(() -> body.accept(window));
		waitFor(done::get);
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (!call(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			sleep(100);
		}
	}

	/** Waits for a shell with the title to open and returns it. */
	static Shell shell(String title) {
		AtomicReference<Shell> found = new AtomicReference<>();
		waitFor(() -> {
			for (Shell shell : Display.getDefault().getShells()) {
				if (shell.isVisible() && title.equals(shell.getText())) {
					found.set(shell);
					return true;
				}
			}
			return false;
		});
		return found.get();
	}

	/** Waits for a JFace window's shell with the title to open and returns the window. */
	@SuppressWarnings("unchecked")
	static <T> T window(String title) {
		Shell shell = shell(title);
		return (T) call(shell::getData);
	}

	/** The first control of the type, in creation order, whose text matches (null for any). */
	static <T extends Control> T find(Composite parent, Class<T> type, String text, int index) {
		int[] count = { 0 };
		return find(parent, type, text, index, count);
	}

	private static <T extends Control> T find(Composite parent, Class<T> type, String text, int index, int[] count) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child) && (text == null || text.equals(textOf(child))) && count[0]++ == index) {
				return type.cast(child);
			}
			if (child instanceof Composite) {
				T found = find((Composite) child, type, text, index, count);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String textOf(Control control) {
		return control instanceof Button ? ((Button) control).getText() : null;
	}

	static void click(Button button) {
		if ((button.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
			button.setSelection(!button.getSelection());
		}
		button.notifyListeners(SWT.Selection, null);
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	interface ThrowingRunnable {
		void run() throws Exception;
	}
}
