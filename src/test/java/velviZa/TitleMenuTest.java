/*
 * Opens a JWindow, waits until its rendering engine reports the content size (window size less
 * insets), adds a mouse listener that records the hovered structure, and starts the title menu.
 * click turns scale fractions into pixels, repeats synthetic moves until the hovered element
 * passes a predicate, then presses and releases there. The test opens the create-game form, types
 * into its lobby name box, and leaves by each of its two buttons. Each reopening must append a new
 * form to the title screen, which at() sees arriving at x scale 0 and leaving to 1.
 */
package velviZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import renderengine.engine.InputController;
import renderengine.engine.JWindow;
import renderengine.uielement.Frame;
import renderengine.uielement.Structure;
import renderengine.uielement.TextBox;
import renderengine.uielement.TextLabel;

/** The QRT Run title menu on a JWindow, driven by the mouse and key events that the window hands its InputController (needs a display). */
class TitleMenuTest {

	static JWindow window;
	static InputController ic;
	/**
	 * Volatile because listener threads write it while the test thread reads it inside await
	 * loops.
	 */
	static volatile Structure hovered;

	static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			Thread.sleep(20);
		}
	}

	/** moves the mouse to (x, y) until the engine reports an element there that fits, then clicks it, holding the button as a hand does (each listener hears each event on a thread of its own) */
	static Structure click(double x, double y, Predicate<Structure> fits) throws InterruptedException {
		Dimension d = window.getRenderingEngine().getDimension();
		// Fractions of the content area become pixels, e.g. x 0.5 of a width of 1000 gives px 500.
		int px = (int) (x * d.width), py = (int) (y * d.height);
		await(() -> {
			ic.mouseMoved(new MouseEvent(window, MouseEvent.MOUSE_MOVED, 0, 0, px, py, 0, false));
			return hovered != null && fits.test(hovered);
		});
		// Taken before the press, since listener threads from earlier moves may still overwrite
		// hovered.
		Structure clicked = hovered;
		ic.mousePressed(new MouseEvent(window, MouseEvent.MOUSE_PRESSED, 0, 0, px, py, 1, false, MouseEvent.BUTTON1));
		Thread.sleep(100);
		ic.mouseReleased(new MouseEvent(window, MouseEvent.MOUSE_RELEASED, 0, 0, px, py, 1, false, MouseEvent.BUTTON1));
		return clicked;
	}

	static Predicate<Structure> text(String text) {
		return s -> s instanceof TextLabel && ((TextLabel) s).getText().equals(text);
	}

	static boolean at(Frame form, double xScale) {
		return form.getPosition().xScale == xScale && form.getPosition().yScale == 0;
	}

	@Test
	void createGameFormTakesTextAndEitherButtonReturnsToAMenuThatReactsAgain() throws Exception {
		window = new JWindow("TitleMenu");
		window.setSize(1000, 700);
		Insets in = window.getInsets();
		Dimension content = new Dimension(1000 - in.left - in.right, 700 - in.top - in.bottom);
		await(() -> window.getRenderingEngine().getDimension().equals(content));
		ic = window.getInputController();
		ic.appendMouseListener(new InputController.MouseInputEvent() {
			public void onMouseButtonEvent(InputController.MouseDetails e) {}
			public void onMouseMovedEvent(InputController.MouseDetails e) { hovered = e.getHoveredStructure(); }
		});
		TitleMenu.animateOnto(window);
		// 275 pixels expressed as a fraction of the content height; with a height of 660 this is
		// about 0.417.
		double createY = 275.0 / content.height;

		// The label's grandparent is the title screen. Each opening adds one form child to it, so
		// the counts 3, 4 and 5 track the reopenings.
		Structure titleScreen = click(0.5, createY, text("Create Multiplayer Game")).getParent().getParent();
		await(() -> titleScreen.getChildren().length == 3);
		Frame form = (Frame) titleScreen.getChildren()[2];
		await(() -> at(form, 0));

		TextBox name = (TextBox) form.getChildren()[2];
		assertEquals("Enter Lobby Name", name.getPlaceHolderText());
		AtomicBoolean focused = new AtomicBoolean();
		ic.appendTextBoxListener(name, new InputController.TextInputEvent() {
			public void onFocus() { focused.set(true); }
			public void focusLost(boolean onReturn) {}
		});
		click(0.25, 0.195, s -> s == name);
		// Keys are sent only after the focus callback has fired for the name box.
		await(focused::get);
		for (String typed : new String[] {"L", "Lo", "Lob"}) { // each key is heard on a thread of its own: one at a time
			char c = typed.charAt(typed.length() - 1);
			ic.keyPressed(new KeyEvent(window, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.getExtendedKeyCodeForChar(c), c));
			ic.keyReleased(new KeyEvent(window, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.getExtendedKeyCodeForChar(c), c));
			await(() -> name.getText().equals(typed));
		}

		click(0.375, 0.95, text("Return to Main Menu"));
		// x scale 1 is the position at() takes for a closed form.
		await(() -> at(form, 1));

		click(0.5, createY, text("Create Multiplayer Game"));
		await(() -> titleScreen.getChildren().length == 4);
		Frame again = (Frame) titleScreen.getChildren()[3];
		await(() -> at(again, 0));

		click(0.125, 0.95, text("Create Lobby"));
		// Create Lobby also sends the form to x scale 1, and the menu must still open a further
		// form afterwards.
		await(() -> at(again, 1));
		click(0.5, createY, text("Create Multiplayer Game"));
		await(() -> titleScreen.getChildren().length == 5);
	}
}
