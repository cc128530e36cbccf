/*
 * A 300-unit frame is spun, with a label nested inside it and a second label nested in that. All
 * three are rotated by the same growing angle held in a static field. The per-frame callback
 * increments the angle and applies it to each element, so they share one absolute angle rather
 * than adding up their own amounts.
 */
package velviZa;

import java.awt.Color;

import renderengine.engine.JWindow;
import renderengine.engine.RenderEngine;
import renderengine.uielement.Frame;
import renderengine.uielement.TextLabel;
import renderengine.uielement.UDim2;

public class RotationTest
{
	/**
	 * Current rotation in radians, shared by the frame callback and the initial setup.
	 */
	static float rads = 0f;
	
	public static void main(String[] args)
	{
		Frame background = new Frame();
		Frame testFrame = new Frame();
		testFrame.setRotation(rads);
		testFrame.name = "TestFrame";
		
	
		TextLabel tl2 = new TextLabel();
		tl2.name = "Test";
		tl2.setSize(new UDim2(.75, .75));
		tl2.setPosition(new UDim2(1.0, 1.0));
		tl2.setText("I have rotated!");
		tl2.setTextWrap(true);
		tl2.setMaterialColor(new Color(0, 170, 255));
		
		TextLabel tl = new TextLabel();
		tl.name = "Stuff";
		tl.setSize(new UDim2(.75, .75));
		// Hidden, but it still parents tl2 through the appendChild calls below.
		tl.setVisibility(false);
		tl.setPosition(new UDim2(1.0, 1.0));
		tl.setBackgroundColor(new Color(255, 0, 85));
		
		testFrame.setPosition(new UDim2(.5, .5));
		testFrame.setBorderThickness(25);
		
		testFrame.setSize(new UDim2(300, 300));
		
		background.appendChild(testFrame);
		testFrame.appendChild(tl);
		tl.appendChild(tl2);
		
		testFrame.setBackgroundColor(new Color(0, 170, 255));
		
		background.setBackgroundColor(new Color(29, 29, 29));
		background.setSize(new UDim2(1.0, 1.0));
		
		JWindow window = new JWindow() {
			
			@Override
			public void instructGraphics(long timeElasped)
			{
				// Adds PI/1000 per frame, so a full turn of 2 * PI takes 2000 frames, about 33
				// seconds at the 60 frames per second requested below.
				rads+=(float) (Math.PI/1000f);
				
				testFrame.setRotation(rads);
				tl.setRotation(rads);
				tl2.setRotation(rads);
				
			}
		};
		RenderEngine re = window.getRenderingEngine();
		re.setFPS(60);
		re.enableOptimizationAlgorithm(true);
		re.setAutomaticFPSAdjust(true);
		re.setStructure(background);
	
		// Printed after the structure is attached, showing where the engine places the frame at
		// that moment.
		System.out.println(testFrame.getAbsolutePosition());
	}

	
}
