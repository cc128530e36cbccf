/*
 * Builds a nested frame tree (background holds st, st holds st1), gives it to a window's render
 * engine, and animates st and st1 from that window's instructGraphics override. On each call,
 * seven values (position, size and RGB) move 2% closer to random targets, and the targets are
 * redrawn once 250 calls have passed. The constructor's local double array holds these values
 * between calls and is captured by the anonymous subclass. Targets are bounded by the window's
 * width and height at the time they are drawn.
 */
package velviZa;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import renderengine.engine.JWindow;
import renderengine.engine.RenderEngine;
import renderengine.uielement.Frame;
import renderengine.uielement.Structure;
import renderengine.uielement.UDim2;

public class App11 {
	public App11 self = this;

	public App11 () throws InterruptedException{	
		
		Frame background = new Frame();

		Frame st = new Frame();
		
		Toolkit.getDefaultToolkit();
		Frame st1 = new Frame();
		
		st.setVisibility(true);
		st.setBackgroundTransparency(0.5f);
		st.appendChild(st1);
		System.out.println(st.isA(Structure.class));

		
		st1.setVisibility(true);
		st1.setSize(new UDim2(0.0, 100, 0.0, 100));
		// A -100 pixel x offset with zero scale shifts st1's position left of zero.
		st1.setPosition(new UDim2(0.0, -100, 0.0, 0));
		st1.setBackgroundTransparency(0.25f);
		
		background.appendChild(st);
		background.setBackgroundTransparency(1f);
		background.setBackgroundColor(new Color(29, 29, 29));
	
		st.setPosition(new UDim2(50, 50));
		
		// The layout is x, y, width, height, red, green and blue. Every slot starts at 0, so st
		// begins with no size and in black.
		double[] positionTween = new double[7];
		
		JWindow hu = new JWindow("Hu"){
			private JWindow hu = this;
			private RenderEngine re = getRenderingEngine();
			private Point randomPosition = new Point((int)(50*Math.random()), (int)(50*Math.random()));
			
			// Initializers run from top to bottom, so hu is set before it is read here. These
			// first targets use the window's size before it is resized to 100 by 100.
			Dimension newSize = new Dimension((int)(Math.random()*hu.getWidth()), (int)(Math.random()*hu.getHeight()));
			// Keeping x below width minus target width keeps the box inside. For example, 400 and
			// 100 give 0 to 299.
			Point newLocation = new Point((int)(Math.random()*(hu.getWidth()-newSize.getWidth())), (int)(Math.random()*(hu.getHeight()-newSize.getHeight())));
			Color shit = new Color((int)(Math.random()*255), (int)(Math.random()*255), (int)(Math.random()*255));

			int i = 0;

			@Override
			public void instructGraphics (long timeElapsed){
				// pick a new random target every 250 ticks
				if(i >= 250){
					newSize = new Dimension((int)(Math.random()*hu.getWidth()), (int)(Math.random()*hu.getHeight()));
					newLocation = new Point((int)(Math.random()*(hu.getWidth()-newSize.getWidth())), (int)(Math.random()*(hu.getHeight()-newSize.getHeight())));
					shit = new Color((int)(Math.random()*255), (int)(Math.random()*255), (int)(Math.random()*255));
					i = 0;
				}
				
				// move each tweened value 1/50 of the way toward its target
				positionTween[0] = positionTween[0] + (newLocation.x - positionTween[0])/50.0;
				positionTween[1] = positionTween[1] + (newLocation.y - positionTween[1])/50.0;
				positionTween[2] = positionTween[2] + (newSize.width - positionTween[2])/50.0;
				positionTween[3] = positionTween[3] + (newSize.height - positionTween[3])/50.0;
				positionTween[4] = positionTween[4] + (shit.getRed() - positionTween[4])/50.0;
				positionTween[5] = positionTween[5] + (shit.getGreen() - positionTween[5])/50.0;
				positionTween[6] = positionTween[6] + (shit.getBlue() - positionTween[6])/50.0;
				
				st.setSize(new UDim2((int)positionTween[2], (int)positionTween[3]));
				st.setPosition(new UDim2((int)positionTween[0], (int)positionTween[1]));
				// Channels are at most 254, so 255 minus a channel stays within 1 to 255.
				st1.setBackgroundColor(new Color(255-(int)positionTween[4], 255-(int)positionTween[5], 255-(int)positionTween[6]));
				st.setBackgroundColor(new Color((int)positionTween[4], (int)positionTween[5], (int)positionTween[6]));
				// The double constructor receives blue/255 and green/255, each from 0 to 1.
				st1.setSize(new UDim2(positionTween[6]/255.0, positionTween[5]/255.0));
				
				i++;
			}
		};
		
		RenderEngine re = hu.getRenderingEngine();
		
		re.setFPS(60);
		re.setEventClockSpeed(10);
		re.enableOptimizationAlgorithm(true);
		re.setStructure(background);
		
		background.setSize(new UDim2(1.0, 0, 1.0, 0));
		// Later target draws are bounded by this 100 by 100 size.
		hu.setSize(new Dimension(100, 100));
		
		 int currentFps = 10; 
		 int samples = 25; 
		
		System.out.println("___TargetFps___|___ResultFps___");
	}
	/**
	 * Construction does all the work.
	 */
	public static void main (String[] args) throws InterruptedException {
		 App11 app = new App11();
	}
}
