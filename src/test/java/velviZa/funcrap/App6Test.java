package velviZa.funcrap;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import renderengine.engine.InputController;
import renderengine.engine.JWindow;
import renderengine.uielement.Structure;

/** The microphone visualizer as it runs, hearing the sound card stand-in's noise (stubs/asound.conf, handed on by the pom; needs a display). */
class App6Test {

	/**
	 * Written by the input listener and read by the test thread, hence volatile.
	 */
	static volatile Structure hovered;

	static void await(BooleanSupplier condition) throws InterruptedException {
		// Ten-second deadline, polled every 50 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			Thread.sleep(50);
		}
	}

	@Test
	void barsMoveWithTheRecordedSound() throws Exception {
		Thread program = new Thread(() -> {
			try {
				App6.main(new String[0]);
			} catch (Exception er) {
				er.printStackTrace();
			}
		});
		program.setDaemon(true); // it never ends
		program.start();
		// A one-slot array, because the lambda cannot assign a local variable.
		JWindow[] window = new JWindow[1];
		// Waits for the rendering engine as well as the frame before any input is sent.
		await(() -> (window[0] = (JWindow) Arrays.stream(Frame.getFrames()).filter(f -> " [AJK] - Visualizer".equals(f.getTitle())).findAny().orElse(null)) != null
				&& window[0].getRenderingEngine() != null);
		InputController ic = window[0].getInputController();
		ic.appendMouseListener(new InputController.MouseInputEvent() {
			public void onMouseButtonEvent(InputController.MouseDetails e) {}
			public void onMouseMovedEvent(InputController.MouseDetails e) { hovered = e.getHoveredStructure(); }
		});
		await(() -> { // the mouse over the window finds an element of its tree, whose root holds the bars
			// The move is re-sent on every poll, since nothing may be hovered until the tree is
			// laid out.
			ic.mouseMoved(new MouseEvent(window[0], MouseEvent.MOUSE_MOVED, 0, 0, 5, 5, 0, false));
			return hovered != null;
		});
		Structure root = hovered;
		while (root.getParent() != null) root = root.getParent();
		Structure[] bars = root.getChildren();
		// the bars start at full height, and silence would take them all to none
		await(() -> Arrays.stream(bars).mapToDouble(bar -> ((renderengine.uielement.Frame) bar).getSize().yScale).anyMatch(h -> h > 0 && h < 1));
	}
}
