/*
 * Keeps each node's parent link and child list consistent: setParent alone edits both sides, and
 * appendChild just delegates to it. Every change is routed through fireEvent, which notifies this
 * node's property listeners and then the child listeners of this node and every ancestor.
 * Copy-on-write lists let listeners be added or removed during notification.
 */
package renderengine.uielement;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A node of the UI tree: its parent, its children and the listeners that hear its changes.
 */
public class Structure implements Cloneable {
	
	public String name = getClass().getSimpleName();
	private Structure parent = null;
	private List<Structure> children = new CopyOnWriteArrayList<>();
	// "property" listeners hear this structure's changes, "child" listeners those of its descendants too
	private List<ChangedEvents> propertyListeners = new CopyOnWriteArrayList<>();
	private List<ChangedEvents> childListeners = new CopyOnWriteArrayList<>();
	
	public void appendChild(Structure child) {
		child.setParent(this);
	}
	
	public void setParent(Structure newParent) {
		// Re-parenting to the current parent, including appending an existing child again, does
		// nothing and fires no event.
		if(newParent == parent) return;
		Structure oldParent = parent;
		if(oldParent != null) {
			oldParent.children.remove(this);
			// The link is cleared before RemoveChildren fires, so listeners already see the child
			// as detached; NewChildren fires only after the child joins the new list.
			parent = null;
			oldParent.fireEvent("child", "RemoveChildren", this);
		}
		parent = newParent;
		if(newParent != null) {
			newParent.children.add(this);
			newParent.fireEvent("child", "NewChildren", this);
		}
	}
	
	public Structure getParent() {
		return parent;
	}
	
	public Structure[] getChildren() {
		return children.toArray(new Structure[0]);
	}
	
	public boolean isA(Class<?> type) {
		return type.isInstance(this);
	}
	
	public String getClassName() {
		return getClass().getSimpleName();
	}
	
	/**
	 * @return the child indices from the root down to this structure
	 */
	public int[] getHierarchyGlobals() {
		int depth = 0;
		for(Structure s = this; s.parent != null; s = s.parent) depth++;
		int[] globals = new int[depth];
		// The array is filled from the end while climbing, so index 0 belongs to the root's child.
		// For example, the first child of the root's second child gives [1, 0], and the root
		// itself gives an empty array.
		for(Structure s = this; s.parent != null; s = s.parent) globals[--depth] = s.parent.children.indexOf(s);
		return globals;
	}
	
	/**
	 * Any type other than "child" registers a property listener.
	 */
	public void appendEventListener(String type, ChangedEvents listener) {
		(type.equals("child") ? childListeners : propertyListeners).add(listener);
	}
	
	public void removeEventListener(ChangedEvents listener) {
		propertyListeners.remove(listener);
		childListeners.remove(listener);
	}
	
	protected void fireEvent(String type, String context, Object contents) {
		for(ChangedEvents listener : propertyListeners) listener.onEvent(type, context, this, contents);
		// The structure that changed is passed as the source to every ancestor's listeners, and
		// the walk starts at this node itself, so a child listener also hears its own node's
		// changes.
		for(Structure s = this; s != null; s = s.parent) {
			for(ChangedEvents listener : s.childListeners) listener.onEvent(type, context, this, contents);
		}
	}
	
	@Override
	public Structure clone() {
		try {
			Structure copy = (Structure) super.clone();
			// The copy starts with no parent, children or listeners, so it is outside the tree
			// until it is appended.
			copy.parent = null;
			copy.children = new CopyOnWriteArrayList<>();
			copy.propertyListeners = new CopyOnWriteArrayList<>();
			copy.childListeners = new CopyOnWriteArrayList<>();
			return copy;
		} catch(CloneNotSupportedException er) {
			throw new InternalError(er);
		}
	}
}
