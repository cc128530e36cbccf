/*
 * Two horizontal ground strips, a platform with two small blocks, and a controllable square are
 * built and drawn in a window. Arrow keys steer the square. The two static velocity fields are the
 * only link between the keyboard listener, which writes them, and the per-frame callback, which
 * reads them. Each frame adds the velocities to the square's position offsets.
 */
package velviZa;

import static java.awt.event.KeyEvent.VK_LEFT;
import static java.awt.event.KeyEvent.VK_RIGHT;
import static java.awt.event.KeyEvent.VK_UP;

import java.awt.Color;

import renderengine.engine.InputController;
import renderengine.engine.JWindow;
import renderengine.engine.RenderEngine;
import renderengine.uielement.Frame;
import renderengine.uielement.ImageLabel;
import renderengine.uielement.UDim2;

public class App5
{
	//User input controlled
	static int velocity = 0;
	/**
	 * Vertical step per frame. It rests at 3, so the square keeps drifting by 3 each frame. It is
	 * set to -5 while up is held, which moves it the opposite way.
	 */
	static int velocityVertical = 3;
	
	public static void main(String[] args) throws Exception
	{
		class KeyA implements InputController.KeyboardInputEvent
		{
			@Override
			public void onKeyDown(InputController.KeyboardDetails eventInfo)
			{
				
			}

			@Override
			public void onKeyClick(InputController.KeyboardDetails eventInfo)
			{

			}
			
			@Override
			public void onKeyUp(InputController.KeyboardDetails eventInfo)
			{
				
			}	
		}

		Frame background;
		Frame floor;
		Frame floor2;
		Frame platform;
		Frame spike;
		// Created up front because both the frame callback and the later setup code refer to it.
		Frame character = new Frame();
		
		//Set up the ClientFrame ;)
		{
			
			background = new Frame();
			background.setSize(new UDim2(1.0, 1.0));
			background.setBackgroundColor(new Color(200, 200, 200));
			
			//Ground
			floor = new Frame();
			// The two floor strips span scale 0 to 0.3 and 0.5 to 1.0 horizontally, leaving a gap
			// from 0.3 to 0.5 that the platform below partly covers.
			floor.setSize(new UDim2(0.3, 0.25));
			floor.setPosition(new UDim2(0.0, 0.85));
			floor.setBackgroundColor(new Color(120,120,120));
			background.appendChild(floor);
			
			//Ground 2
			floor2 = new Frame();
			floor2.setSize(new UDim2(0.5, 0.25));
			floor2.setPosition(new UDim2(0.5, 0.85));
			floor2.setBackgroundColor(new Color(120,120,120));
			background.appendChild(floor2);
			
			
			platform = new Frame();
			platform.name = "Platform";
			platform.setSize(new UDim2(0.1, 0.05));
			// At x scale 0.35 with width 0.1, the platform covers 0.35 to 0.45, inside the gap
			// between the floors.
			platform.setPosition(new UDim2(0.35, 0.85));
			platform.setBackgroundColor(new Color(120,120,120));
			background.appendChild(platform);
			
			{
				spike = new Frame();
				spike.setSize(new UDim2(75, 75));
				// A negative y offset equal to the block's 75-unit height places its bottom edge
				// on the platform's top edge.
				spike.setPosition(new UDim2(.7, 0, 0.0, -75));
				spike.setZIndex(25);
				spike.setBackgroundColor(new Color(255, 0, 85));
				platform.appendChild(spike);
				
				Frame spike2;
				spike2 = new Frame();
				spike2.setSize(new UDim2(75, 75));
				spike2.setPosition(new UDim2(0.675, 0, 0.0, -75));
				spike2.setBackgroundColor(new Color(255, 0, 85));
				platform.appendChild(spike2);
			}
			
			ImageLabel image = new ImageLabel();
			
		}
		
		//Create the window and move the character every frame
		JWindow test = new JWindow()
		{
			
			@Override
			public void instructGraphics(long timeElapsed)
			{
				// Builds a new UDim2 from the current offsets plus the shared velocities. For
				// example, with velocity 5 and velocityVertical 3, an offset of (10, 20) becomes
				// (15, 23).
				character.setPosition(new UDim2(character.getPosition().xOffset + velocity, character.getPosition().yOffset + velocityVertical));
			}
			
		};
		RenderEngine re = test.getRenderingEngine();
		re.setStructure(background);
		// Attached to the root after it has been handed to the engine, so the square joins a
		// structure that is already live.
		background.appendChild(character);
		character.setSize(new UDim2(100, 100));

		// Prints the engine's computed on-screen position of the first block.
		System.out.println(RenderEngine.calculateActualPosition(spike));
		
		//Script Time!
		{
			InputController ic = re.getInputController();
			ic.appendKeyboardListener(new KeyA() {
				
				@Override
				public void onKeyDown(InputController.KeyboardDetails eventInfo)
				{
					// Only the three arrow keys change the velocities; any other key falls through
					// the switch with no effect.
					switch(eventInfo.getKeyId())
					{
						case VK_LEFT:
							velocity = -5;
						break;
						
						case VK_RIGHT:
							velocity = 5;
						break;
						
						case VK_UP:
							velocityVertical = -5;
						break;
					}
				}
				
				@Override
				public void onKeyUp(InputController.KeyboardDetails eventInfo)
				{
					// Releasing up restores the resting vertical step of 3, and releasing either
					// side key zeroes the horizontal step, whichever side key is still held.
					switch(eventInfo.getKeyId())
					{
						case VK_LEFT:
							velocity = 0;
						break;
						case VK_UP:
							velocityVertical = 3;
						break;
						case VK_RIGHT:
							velocity = 0;
						break;
					
					}
				}
			});
			
		}
	}
}
