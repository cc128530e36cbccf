/*
 * Opens a window with the debug display turned off, a dark full-size background and a counter
 * label near the top right. An instruction handler runs on each engine event and adds a 25-pixel
 * square with a random colour and z-index at the mouse position. Each new square is counted, and
 * the label shows the running total.
 */
package velviZa;

import java.awt.Color;
import java.awt.Point;

import renderengine.engine.ClassAdditions;
import renderengine.engine.InputController;
import renderengine.engine.JWindow;
import renderengine.engine.RenderEngine;
import renderengine.uielement.Frame;
import renderengine.uielement.TextLabel;
import renderengine.uielement.UDim2;

public class App10 {

	public static void main (String[] args) throws InterruptedException {
		JWindow window = new JWindow("zindex testing");
		window.setDebugDisplayMode(JWindow.debugMenu_disabled);
		
		RenderEngine re = window.getRenderingEngine();
		InputController ic = re.getInputController();
		
		final Frame background = new Frame();
		background.setSize(new UDim2(1.0, 0, 1.0, 0));
		background.setBackgroundColor(new Color(29, 29, 29));
		
		final TextLabel frameCounters = new TextLabel();
		frameCounters.setSize(new UDim2(0.0, 400, 0.0, 100));
		// A scale of 1.0 with a -420 offset, together with the 400 width, leaves a 20-pixel right
		// margin that matches the 20-pixel top offset.
		frameCounters.setPosition(new UDim2(1.0, -420, 0.0, 20));
		// Z-index 1000 puts the label above most squares, but not above all of them.
		frameCounters.setZIndex(1000);
		frameCounters.setText("# of Frames: 0");
		frameCounters.setParent(background);
		frameCounters.setBackgroundTransparency(1f);
		
		re.setStructure(background);
		
		class RenderTask implements RenderEngine.InstructionEventHandler{
			/**
			 * Only this handler reads and writes the counter.
			 */
			int newFrames = 0;
			
			@Override
			public void onNewInstructions (long timeElapsed) {
				Frame newFrame = new Frame();
				newFrame.setSize(new UDim2(0.0, 25, 0.0, 25));
				// The -13 offset puts the centre of the 25-pixel square near the cursor.
				newFrame.setPosition(new UDim2(ClassAdditions.A_Point.addPoints(ic.getMouseLocation(), new Point(-13, -13))));
				newFrame.setBackgroundColor(new Color( (int)(Math.random()*256), (int)(Math.random()*256), (int)(Math.random()*256) ));
				// Truncating random times 1020 gives 0 to 1019, so about 2% of squares land above
				// the label's 1000.
				newFrame.setZIndex((int)(Math.random()*255*4));
				newFrame.setParent(background);
				
				newFrames++;
				frameCounters.setText("# of Frames: "+newFrames);
			}
		}
		
		re.attachInstructionalEventListener(new RenderTask());
		
		// Turns off automatic adjustment so the 60 FPS set below holds, while events run at clock
		// speed 2.
		re.setAutomaticFPSAdjust(false);
		re.setEventClockSpeed(2);
		re.setFPS(60);
	}
}
