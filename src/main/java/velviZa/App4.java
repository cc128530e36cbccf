/*
 * Moves a fixed 250-unit frame to a random position inside a blue full-window root on each
 * graphics call, while the main thread flips the engine's optimization algorithm on and off every
 * two seconds.
 */
package velviZa;

import java.awt.Color;

import renderengine.engine.JWindow;
import renderengine.uielement.Frame;
import renderengine.uielement.UDim2;

public class App4 {

	public static void main(String[] args) throws Exception {
		Frame innerFrame = new Frame();
		innerFrame.setSize(new UDim2(250, 250));

		Frame rootFrame = new Frame();
		rootFrame.setBackgroundColor(new Color(0, 170, 255));
		rootFrame.setSize(new UDim2(1.0, 1.0));
		rootFrame.appendChild(innerFrame);

		JWindow window = new JWindow() {

			@Override
			public void instructGraphics(long interval) {
				innerFrame.setPosition(new UDim2(Math.random(), Math.random()));
			}

		};
		
		window.getRenderingEngine().setStructure(rootFrame);
		window.getRenderingEngine().setEventClockSpeed(50);
		window.getRenderingEngine().setFPS(60);
		window.getRenderingEngine().setAutomaticFPSAdjust(true);
		
		// Toggle the optimization algorithm every two seconds
		while (true) {
			
			Thread.sleep(2000);
			
			// Reads the current setting and writes its opposite; this loop never exits, so main
			// never returns.
			window.getRenderingEngine().enableOptimizationAlgorithm(!window.getRenderingEngine().isUsingOptimizingAlgorithm());
			
		}
		
	}

}
