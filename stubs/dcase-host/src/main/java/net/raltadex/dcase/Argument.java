/* Stand-in for the D-Case model's Argument (host program's model, not rebuilt). */
package net.raltadex.dcase;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of a D-Case model: its nodes and links. Adding to either list tells the listeners,
 * so an open editor shows the change.
 */
public class Argument {
	private final List<Runnable> listeners = new ArrayList<Runnable>();
	private final List<BasicNode> rootBasicNode = new NotifyingList<BasicNode>();
	private final List<BasicLink> rootBasicLink = new NotifyingList<BasicLink>();

	public List<BasicNode> getRootBasicNode() {
		return rootBasicNode;
	}

	public List<BasicLink> getRootBasicLink() {
		return rootBasicLink;
	}

	public void addChangeListener(Runnable listener) {
		listeners.add(listener);
	}

	private class NotifyingList<E> extends ArrayList<E> {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean add(E element) {
			super.add(element);
			for (Runnable listener : listeners) {
				listener.run();
			}
			return true;
		}
	}
}
