/*
 * Fills the window with a single frame and recolours it in an endless loop every 5 ms, with one
 * clock-driven sine wave for each channel.
 */
package velviZa;

import java.awt.Color;

import renderengine.engine.JWindow;
import renderengine.engine.RenderEngine;
import renderengine.uielement.Frame;
import renderengine.uielement.UDim2;

public class App13 {
	public static void main (String[] args) throws Exception{
		JWindow window = new JWindow();
		RenderEngine engine = window.getRenderingEngine();

		engine.setFPS(60);
		engine.setAutomaticFPSAdjust(true);
		engine.enableOptimizationAlgorithm(false);
		
		Frame r = new Frame();
		engine.setStructure(r);
		
		r.setSize(new UDim2(1.0, 1.0));
		
		while(true){
			Thread.sleep(5);
			
			r.setBackgroundColor(new Color( 
					(int)((Math.sin((System.currentTimeMillis()/1000.0))/2.0+0.5)*255),
					(int)((Math.sin((System.currentTimeMillis()/500.0))/2.0+0.5)*255),
					(int)((Math.sin((System.currentTimeMillis()/2000.0))/2.0+0.5)*255)
					));
		}
		
	}
}
