/*
 * Fifty frames are nested, each a child of the one before. Every frame is rotated by the same
 * slowly growing angle, giving a spiral of bordered squares. The first frame is the root of the
 * chain. The other 49 are clones of a template made from it, each slightly smaller than its parent
 * and given a random colour.
 */
package velviZa;

import java.awt.Color;

import renderengine.engine.JWindow;
import renderengine.engine.RenderEngine;
import renderengine.uielement.Frame;
import renderengine.uielement.UDim2;

public class RotationTest2
{

	static float angle = 0f;
	
	public static void main(String[] args)
	{
		Frame background;
		Frame[] frames;
		Frame initialFrame;
		Frame template;
		background = new Frame();
		background.setSize(new UDim2(1.0, 1.0));
		background.setBackgroundColor(new Color(10, 10, 29));
		
		// Holds the chain in parent-to-child order, so index i's parent is index i - 1.
		frames = new Frame[50];
		initialFrame = new Frame();
		initialFrame.setSize(new UDim2(100, 100));
		initialFrame.setPosition(new UDim2(1.0, 1.0));
		initialFrame.setParent(background);

		template = initialFrame.clone();
		template.setBorderThickness(4);
		template.setBorderColor(new Color(29, 29, 29));
		// A 0.99 scale per level means that by the fiftieth frame the size is 0.99 to the power
		// 49, about 61 percent of the root's size.
		template.setSize(new UDim2(.99, .99));
		
		
		frames[0] = initialFrame;
		// Starts at 1 because slot 0 already holds the root. Each clone is parented to the
		// previous entry, building a single chain rather than siblings.
		for(int i = 1; i < frames.length; i++)
		{
			Frame newFrame = template.clone();
			
			newFrame.setParent(frames[i-1]);
			frames[i] = newFrame;
			// Each channel is Math.random() * 255 cast to int, so it falls between 0 and 254.
			newFrame.setBackgroundColor(new Color((int)(Math.random() * 255), (int)(Math.random() * 255), (int)(Math.random() * 255)));
		}
		
		// Runs after the loop, so the template and its clones were made before the root moved to
		// the centre.
		initialFrame.setPosition(new UDim2(0.5, .5));
		
		JWindow window = new JWindow() {
			
			@Override
			public void instructGraphics(long timeElapsed)
			{
				// Adds PI/10000 per call, so a full turn takes 20000 calls. The same angle is then
				// applied to every frame in the chain.
				angle += Math.PI / 10000;
				for(Frame frame : frames)
				{
					frame.setRotation(angle);
				}
			}
		};
		RenderEngine re = window.getRenderingEngine();
		re.setEventClockSpeed(1);
		re.enableOptimizationAlgorithm(true);
		re.setAutomaticFPSAdjust(true);
		re.setStructure(background);
	}

	
}
