/*
 * Gives a window's engine a background frame at half width and full height, then registers a
 * "property" listener on it. Every event the listener receives prints the size that
 * RenderEngine.calculateActualSize computes for the background.
 */
package velviZa;

import java.awt.Dimension;

import renderengine.engine.JWindow;
import renderengine.engine.RenderEngine;
import renderengine.uielement.ChangedEvents;
import renderengine.uielement.Frame;
import renderengine.uielement.Structure;
import renderengine.uielement.UDim2;

public class App2 {
	public App2 self = this;

	public App2 () throws InterruptedException{	
		
		Frame background = new Frame();
		
		double[] positionTween = new double[7];
		
		JWindow hu = new JWindow("Hu");
		
		RenderEngine re = hu.getRenderingEngine();
		
		re.setFPS(60);
		re.setEventClockSpeed(10);
		re.enableOptimizationAlgorithm(true);
		re.setStructure(background);
		
		background.setSize(new UDim2(0.5, 0, 1, 0));
		hu.setSize(new Dimension(100, 100));
		
		// This local class captures background, which works because the variable is never
		// reassigned.
		class Event implements ChangedEvents {
			public void onEvent (String instructionType, String propertyChanged, Structure causerStructure, Object causerPacket){
				// It prints whatever the event is, ignoring its type and property name.
				System.out.println(RenderEngine.calculateActualSize(background));
			};
		};
		
		// The listener is attached only after the earlier setSize calls have run.
		background.appendEventListener("property", new Event());
	}
	public static void main (String[] args) throws InterruptedException {
		 App2 app = new App2();
	}
}
