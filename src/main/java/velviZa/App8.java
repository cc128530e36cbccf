/*
 * A blue square is spun and grown on a dark background. A small marker frame sits at the centre.
 * An instruction listener adds a fixed angle to the square's rotation on each engine tick, while
 * the animation provider tweens the square's size and position over five units of time. Both
 * tweens start after the listener and frame-rate settings are in place.
 */
package velviZa;

import java.awt.Color;

import renderengine.engine.AnimationProvider;
import renderengine.engine.JWindow;
import renderengine.engine.RenderEngine;
import renderengine.uielement.Frame;
import renderengine.uielement.UDim2;

public class App8
{

	public static void main(String[] args) throws Exception
	{
		JWindow window = new JWindow();
		AnimationProvider ap = window.getRenderingEngine().getAnimationProvider();
		
		Frame background = new Frame();
		background.setSize(new UDim2(1.0d, 1.0d));
		background.setBackgroundColor(new Color(29, 29, 29));
		window.getRenderingEngine().setStructure(background);
	
		Frame pivot = new Frame();
		// A 4-by-4 marker shifted back by half its size, so its centre lands on the parent's
		// midpoint. A z-index of 5 keeps it drawn above the spinner.
		pivot.setPosition(new UDim2(0.5d, -2, 0.5d, -2));
		pivot.setSize(new UDim2(4, 4));
		pivot.setParent(background);
		pivot.setZIndex(5);
		
		Frame spinner = new Frame();
		// The starting size for the size tween at the end of main.
		spinner.setSize(new UDim2(-250, -250));
		spinner.setPosition(new UDim2(0.5d, 0, 0.5d, 0));
		spinner.setRotation(2f);
		spinner.setBackgroundColor(new Color(0, 170, 255));
		spinner.setParent(background);

		class InstructionEventList implements RenderEngine.InstructionEventHandler
		{
			
			private boolean active = false;
			
			@Override
			public void onNewInstructions(long timeElapsed)
			{
				// Adds 0.8 * PI / 1000, about 0.0025 radians, per call, so one full turn takes
				// about 2500 calls.
				spinner.setRotation(spinner.getRotation() +(float) (0.8d * (float) (Math.PI / 1000f)));
			}
			
		}
		window.getRenderingEngine().attachInstructionalEventListener(new InstructionEventList());
		window.getRenderingEngine().setFPS(60);
		window.getRenderingEngine().setAutomaticFPSAdjust(true);
		// Both tweens use the same duration and transition, so size and position change together
		// toward filling the parent from its top-left.
		ap.tweenElementSize(spinner, new UDim2(1.0, 1.0), 5f, AnimationProvider.transition1_idk);
		ap.tweenElementPosition(spinner, new UDim2(0, 0), 5f, AnimationProvider.transition1_idk);
		
	}

}
