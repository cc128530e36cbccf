/*
 * Drives a real JWindow and its RenderEngine, then reads the drawn image back pixel by pixel to
 * check layout, redraws, text, tweens, images and input handling. openWindow builds one window
 * shared by all tests, with keyButtonDown overridden to log keys into heard, and waits until the
 * engine's dimension matches the window's content area. Each test installs its own root Frame
 * through root or setStructure, feeds synthetic AWT events straight into the InputController, and
 * polls with await for the result to show. Colours are compared as 24-bit RGB with the alpha byte
 * masked off.
 */
package renderengine.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import renderengine.basicframeworks.ConsoleScript;

import renderengine.uielement.Frame;
import renderengine.uielement.ImageLabel;
import renderengine.uielement.TextBox;
import renderengine.uielement.TextButton;
import renderengine.uielement.TextLabel;
import renderengine.uielement.UDim2;

/** The render engine's jobs, through a JWindow as the programs start it (needs a display: xvfb-run). */
class RenderEngineTest {

	/**
	 * A copy-on-write list can be added to while a test iterates it in contains.
	 */
	static final List<String> heard = new CopyOnWriteArrayList<>();
	static JWindow window;
	static RenderEngine re;
	static InputController ic;
	/**
	 * Test colours as 0xRRGGBB, the form rgb returns.
	 */
	static final int GRAY = 0x323232, BLUE = 0x0000ff, GREEN = 0x00ff00, RED = 0xff0000, YELLOW = 0xffff00;

	@BeforeAll
	static void openWindow() throws Exception {
		window = new JWindow("tests") {
			@Override
			public void keyButtonDown(InputController.KeyboardDetails event) {
				heard.add("key " + event.getKeyId());
			}
		};
		window.setSize(400, 300);
		re = window.getRenderingEngine();
		ic = window.getInputController();
		Insets in = window.getInsets();
		// The drawing area is expected to be the 400 by 300 window less its insets, and waiting
		// for it means the engine has sized itself before any test runs.
		Dimension content = new Dimension(400 - in.left - in.right, 300 - in.top - in.bottom);
		await(() -> re.getDimension().equals(content));
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			Thread.sleep(10);
		}
	}

	static int rgb(int x, int y) {
		// The engine's current image is read as a BufferedImage and the alpha byte masked off.
		return ((BufferedImage) re.getImage()).getRGB(x, y) & 0xffffff;
	}

	/**
	 * Strict on both sides, so a tween still at its start or already at its target does not count
	 * as between.
	 */
	static boolean between(double value, double start, double target) {
		return value > start && value < target;
	}

	/**
	 * Layout and colour are set before the parent, so the frame joins the tree already complete.
	 */
	static Frame frame(Frame parent, Frame f, UDim2 position, UDim2 size, int color) {
		f.setPosition(position);
		f.setSize(size);
		f.setBackgroundColor(new Color(color));
		f.setParent(parent);
		return f;
	}

	static Frame root() {
		Frame root = new Frame();
		root.setSize(new UDim2(1.0, 1.0));
		root.setBackgroundColor(new Color(GRAY));
		re.setStructure(root);
		return root;
	}

	static void move(int x, int y) {
		ic.mouseMoved(new MouseEvent(window, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
	}

	static void click(int x, int y) {
		// A press and then a release of button 1, the pair a click is made of.
		ic.mousePressed(new MouseEvent(window, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
		ic.mouseReleased(new MouseEvent(window, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	static void key(int code, char c) {
		ic.keyPressed(new KeyEvent(window, KeyEvent.KEY_PRESSED, 0, 0, code, c));
		ic.keyReleased(new KeyEvent(window, KeyEvent.KEY_RELEASED, 0, 0, code, c));
	}

	@Test
	void drawsAFrameTreeByScaleOffsetNestingZIndexAndVisibility() throws Exception {
		Dimension d = re.getDimension();
		Frame root = new Frame();
		root.setSize(new UDim2(1.0, 1.0));
		root.setBackgroundColor(new Color(GRAY));
		Frame over = frame(root, new Frame(), new UDim2(10, 10), new UDim2(20, 20), YELLOW);
		over.setZIndex(2); // an earlier sibling, drawn over by its zIndex
		Frame quarter = frame(root, new Frame(), new UDim2(0, 0), new UDim2(0.5, 0.5), BLUE);
		// The quarter spans half of each axis; this child sits at half the quarter plus 5 pixels,
		// so its 20-pixel square covers d.width/4+5 to d.width/4+25, which holds the pixel checked
		// at d.width/4+15.
		frame(quarter, new Frame(), new UDim2(0.5, 5, 0.5, 5), new UDim2(20, 20), GREEN);
		frame(root, new Frame(), new UDim2(40, 10), new UDim2(20, 20), RED); // a later sibling
		Frame hidden = frame(root, new Frame(), new UDim2(0.5, 0.5), new UDim2(0.5, 0.5), YELLOW);
		frame(hidden, new Frame(), new UDim2(0, 0), new UDim2(1.0, 1.0), GREEN);
		hidden.setVisibility(false);
		frame(root, new Frame(), new UDim2(300, 20), new UDim2(60, 10), GREEN).setRotation((float) (Math.PI / 2)); // turned about its corner, down and to the left
		re.setStructure(root);

		// Waiting for the most deeply nested frame shows the tree has been drawn before the single
		// reads below.
		await(() -> rgb(d.width / 4 + 15, d.height / 4 + 15) == GREEN);
		assertEquals(BLUE, rgb(d.width / 4, d.height / 4));
		// Two pixels either side of the quarter's right edge at d.width/2 show the scale is
		// applied exactly.
		assertEquals(BLUE, rgb(d.width / 2 - 2, 5));
		assertEquals(GRAY, rgb(d.width / 2 + 2, 5));
		// 20,20 lies in both the yellow square, 10 to 30, and the blue quarter added after it;
		// yellow shows by its zIndex of 2.
		assertEquals(YELLOW, rgb(20, 20));
		// The red square, 40 to 60, is added after the blue quarter and shows over it at the
		// default zIndex.
		assertEquals(RED, rgb(50, 20));
		// The hidden frame and its green child are both left undrawn, so the gray root shows
		// through.
		assertEquals(GRAY, rgb(d.width * 3 / 4, d.height * 3 / 4));
		// Turned a quarter, the 60 by 10 bar spans x 290 to 300 and y 20 to 80, so 295,60 is
		// green, while 330,25, where it would lie unturned, stays gray.
		assertEquals(GREEN, rgb(295, 60));
		assertEquals(GRAY, rgb(330, 25));
	}

	@Test
	void optimizedRedrawKeepsTheRestAndClearsWhatAFrameLeaves() throws Exception {
		// This is never switched off, so later tests on the shared engine may run with it on.
		re.enableOptimizationAlgorithm(true);
		Frame root = root();
		Frame changing = frame(root, new Frame(), new UDim2(10, 10), new UDim2(50, 50), BLUE);
		frame(root, new Frame(), new UDim2(200, 150), new UDim2(50, 50), GREEN);
		await(() -> rgb(225, 175) == GREEN && rgb(35, 35) == BLUE);

		changing.setBackgroundColor(new Color(RED));
		// After the colour change the distant green frame must still be there 100 ms later, so the
		// redraw kept it.
		await(() -> rgb(35, 35) == RED);
		Thread.sleep(100);
		assertEquals(GREEN, rgb(225, 175));

		// Moving from x 10 to x 100 leaves the old area 10 to 60; 20,20 lies only in the old area
		// and must be cleared to the root's gray.
		changing.setPosition(new UDim2(100, 10));
		await(() -> rgb(125, 35) == RED);
		assertEquals(GRAY, rgb(20, 20));
	}

	@Test
	void drawsTextInItsMaterialColour() throws Exception {
		int text = 0xff00ff, background = 0x00ffff;
		Font font = new Font(Font.DIALOG, Font.BOLD, 40);
		TextLabel label = new TextLabel();
		label.setText("MMMM");
		label.setFont(font);
		label.setMaterialColor(new Color(text));
		frame(root(), label, new UDim2(30, 120), new UDim2(200, 60), background);
		FontRenderContext frc = re.getFontRenderContext();
		// The glyph outlines are placed at the label's top-left corner with the baseline one
		// ascent below it, where the label is expected to draw its text.
		Shape glyphs = font.createGlyphVector(frc, "MMMM").getOutline(30, 120 + font.getLineMetrics("MMMM", frc).getAscent());
		List<Point> inside = new ArrayList<>(), outside = new ArrayList<>();
		for (int x = 30; x < 230; x++)
			for (int y = 120; y < 180; y++) {
				Rectangle around = new Rectangle(x - 2, y - 2, 5, 5); // the pixel and the two around it each way, so edges and hinting decide nothing
				if (glyphs.contains(around)) inside.add(new Point(x, y));
				else if (!glyphs.intersects(around)) outside.add(new Point(x, y));
			}
		// Guards against an empty inside set, which would let the allMatch below pass with nothing
		// checked.
		assertTrue(inside.size() > 200);
		await(() -> inside.stream().allMatch(p -> rgb(p.x, p.y) == text));
		// Pixels clear of every glyph must keep the label's background colour.
		for (Point p : outside) assertEquals(background, rgb(p.x, p.y), p.toString());
	}

	@Test
	void clickedTextBoxTakesTheKeysUntilEnter() throws Exception {
		TextBox box = new TextBox();
		frame(root(), box, new UDim2(20, 20), new UDim2(200, 40), BLUE);
		List<String> events = new CopyOnWriteArrayList<>();
		ic.appendTextBoxListener(box, new InputController.TextInputEvent() {
			public void onFocus() { events.add("focus"); }
			public void focusLost(boolean onReturn) { events.add("lost " + onReturn); }
		});
		move(60, 40);
		// The move is awaited until the engine names the box as under the mouse, before the click
		// is sent.
		await(() -> re.virtualMouseInside == box);
		click(60, 40);
		await(() -> events.contains("focus"));
		key(KeyEvent.VK_H, 'h');
		await(() -> box.getText().equals("h"));
		key(KeyEvent.VK_I, 'i');
		await(() -> box.getText().equals("hi"));
		// Ctrl+Delete with the caret at the end of the text must neither raise the ConsoleScript
		// error count nor change the text.
		int errors = ConsoleScript.errored;
		ic.keyPressed(new KeyEvent(window, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
		key(KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED); // at the end of the text: nothing to delete
		Thread.sleep(200);
		ic.keyReleased(new KeyEvent(window, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
		assertEquals(errors, ConsoleScript.errored);
		assertEquals("hi", box.getText());
		// Enter ends the focus with onReturn true, and a key typed afterwards must not reach the
		// box.
		key(KeyEvent.VK_ENTER, '\n');
		await(() -> events.contains("lost true"));
		key(KeyEvent.VK_X, 'x');
		Thread.sleep(200);
		assertEquals("hi", box.getText());
	}

	@Test
	void uiElementListenerHearsEnterAndClickOnATextButton() throws Exception {
		TextButton button = new TextButton();
		frame(root(), button, new UDim2(250, 20), new UDim2(100, 40), GREEN);
		List<String> events = new CopyOnWriteArrayList<>();
		ic.appendUIElementListener(button, new InputController.UIElementInputEvent() {
			// Each button id is logged with its down state, so presses of different buttons can be
			// told apart.
			public void onMouseButtonEvent(InputController.MouseDetails e) { events.add("button " + e.getMouseButtonId() + " " + e.isButtonDown()); }
			public void onMouseMovedEvent(InputController.MouseDetails e) {}
			public void mouseEnter(InputController.MouseDetails e) { events.add("enter"); }
			public void mouseLeave(InputController.MouseDetails e) { events.add("leave"); }
		});
		move(300, 40);
		await(() -> events.contains("enter"));
		click(300, 40);
		await(() -> events.contains("button 1 true"));
		for (int id : new int[] {MouseEvent.BUTTON3, 4}) // the right button, then a side button
			ic.mousePressed(new MouseEvent(window, MouseEvent.MOUSE_PRESSED, 0, 0, 300, 40, 1, false, id));
		// The right button is checked against MouseDetails.mouse_button_right, whatever AWT id it
		// comes from, and the side button by its own number 4.
		await(() -> events.contains("button " + InputController.MouseDetails.mouse_button_right + " true") && events.contains("button 4 true"));
		move(300, 200);
		await(() -> events.contains("leave"));
	}

	@Test
	void tweensPassBetweenAndEndAtTheirTargets() throws Exception {
		Frame moving = frame(root(), new Frame(), new UDim2(0, 0), new UDim2(10, 10), BLUE);
		UDim2 position = new UDim2(0.5, 5, 0.25, 0);
		UDim2 size = new UDim2(0.0, 40, 0.0, 30);
		// Both tweens run on the same frame at once, each with a duration argument of 1 and a
		// different transition.
		re.getAnimationProvider().tweenElementPosition(moving, position, 1, AnimationProvider.transition1_idk);
		re.getAnimationProvider().tweenElementSize(moving, size, 1, AnimationProvider.transition2_linear);
		// Caught midway: position scale strictly between 0 and 0.5, size offset strictly between
		// 10 and 40.
		await(() -> between(moving.getPosition().xScale, 0, 0.5) && between(moving.getSize().xOffset, 10, 40));
		// At the end the frame holds the very target objects, compared by identity.
		await(() -> moving.getPosition() == position && moving.getSize() == size);
		Dimension d = re.getDimension();
		// The target position is half the width plus 5 and a quarter of the height, so with the 40
		// by 30 size the point 20 further right and 15 further down is inside.
		await(() -> rgb(d.width / 2 + 25, d.height / 4 + 15) == BLUE);
	}

	@Test
	void imageLabelDrawsItsImageMirrored() throws Exception {
		// A two-pixel image, red on the left and blue on the right, stretched over the 40 by 20
		// label at 10,10 in render mode 0.
		BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, RED);
		image.setRGB(1, 0, BLUE);
		ImageLabel label = new ImageLabel();
		label.setImage(image);
		label.setHorizontalReflection(true);
		frame(root(), label, new UDim2(10, 10), new UDim2(40, 20), GREEN);
		// Mirrored, blue lands on the left half, x 10 to 30, and red on the right half, x 30 to
		// 50.
		await(() -> rgb(15, 20) == BLUE);
		assertEquals(RED, rgb(45, 20));
	}

	@Test
	void keysReachKeyButtonDownAndF3F4DriveTheDebugMenu() throws Exception {
		key(KeyEvent.VK_Q, 'q');
		await(() -> heard.contains("key " + KeyEvent.VK_Q));
		// F3 steps the mode by one through eight values and wraps, so each press is awaited at
		// (mode + i) % 8 and the eighth returns to the start.
		int mode = window.getDebugDisplayMode();
		for (int i = 1; i <= 8; i++) {
			int next = (mode + i) % 8;
			key(KeyEvent.VK_F3, KeyEvent.CHAR_UNDEFINED);
			await(() -> window.getDebugDisplayMode() == next);
		}
		// F4 flips the update-UI flag on each press, so two presses restore it.
		boolean updates = window.getDebugDisplay_UpdateUI();
		key(KeyEvent.VK_F4, KeyEvent.CHAR_UNDEFINED);
		await(() -> window.getDebugDisplay_UpdateUI() != updates);
		key(KeyEvent.VK_F4, KeyEvent.CHAR_UNDEFINED);
		await(() -> window.getDebugDisplay_UpdateUI() == updates);
	}
}
