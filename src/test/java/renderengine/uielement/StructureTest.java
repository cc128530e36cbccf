/*
 * Checks the Structure tree without a window: which events listeners registered for "child" and
 * "property" hear, how reparenting moves a child, and what clone carries over. recorder turns each
 * event into one line of type, context, causer name and contents, naming a Structure by its name,
 * so whole event sequences compare as lists of strings.
 */
package renderengine.uielement;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The tree and event rules that the render engine rests on. */
class StructureTest {

	static ChangedEvents recorder(List<String> log) {
		return (type, context, causer, contents) -> log.add(type + " " + context + " " + causer.name + " " + (contents instanceof Structure ? ((Structure) contents).name : contents));
	}

	static Frame named(String name) {
		Frame f = new Frame();
		f.name = name;
		return f;
	}

	@Test
	void childListenersHearTheWholeSubtreeAndPropertyListenersOnlyTheirOwn() {
		List<String> child = new ArrayList<>(), property = new ArrayList<>();
		Frame root = named("root"), a = named("a"), b = named("b");
		ChangedEvents childListener = recorder(child);
		root.appendEventListener("child", childListener);
		root.appendEventListener("property", recorder(property));

		root.appendChild(a);
		a.appendChild(b);
		b.setZIndex(3);
		root.setVisibility(false);

		// The "child" listener on root also hears property changes deep in the subtree, such as
		// b's ZIndex.
		assertEquals(List.of("child NewChildren root a", "child NewChildren a b", "property ZIndex b 3",
				"property Visible root true", "property Visible root false"), child);
		// The "property" listener hears root's own changes and the child root gains, but nothing
		// from a or b.
		assertEquals(List.of("child NewChildren root a", "property Visible root true", "property Visible root false"), property);

		root.removeEventListener(childListener);
		b.setZIndex(4);
		// Once removed, the listener hears nothing more, so the count stays at five.
		assertEquals(5, child.size());
	}

	@Test
	void movingAChildTakesItOutOfItsOldParentOnce() {
		List<String> log = new ArrayList<>();
		Frame root = named("root"), a = named("a"), b = named("b"), c = named("c");
		root.appendChild(a);
		root.appendChild(b);
		root.appendEventListener("child", recorder(log));

		a.appendChild(c);
		// Setting the parent the child already has adds no event to the log.
		c.setParent(a);
		b.appendChild(c);

		// Moving c to b gives one RemoveChildren from a and then one NewChildren on b.
		assertEquals(List.of("child NewChildren a c", "child RemoveChildren a c", "child NewChildren b c"), log);
		assertEquals(0, a.getChildren().length);
		assertSame(b, c.getParent());
		// The result matches b's place, second under root, then c's place, first under b; root
		// itself gives an empty array.
		assertArrayEquals(new int[] {1, 0}, c.getHierarchyGlobals());
		assertArrayEquals(new int[0], root.getHierarchyGlobals());
	}

	@Test
	void cloneCopiesPropertiesWithoutParentChildrenOrListeners() {
		List<String> log = new ArrayList<>();
		Frame parent = named("parent");
		TextBox box = new TextBox();
		box.setText("text");
		box.setParent(parent);
		box.appendChild(new Frame());
		box.appendEventListener("property", recorder(log));

		TextBox copy = box.clone();
		copy.setText("other");

		assertEquals("text", box.getText());
		assertNull(copy.getParent());
		assertEquals(0, copy.getChildren().length);
		// The copy comes without parent, children or listeners, and setting its text changes
		// neither the original nor what the original's listener hears.
		assertTrue(log.isEmpty());
	}
}
