/*
 * Four differently coloured text boxes are laid out in the quadrants of a dark frame. Focus is
 * given to the first box, and its text is then swapped for a long multi-line passage. box2 is
 * cloned from box1, and box3 and box4 from box2. Each clone then sets its own font, colour, parent
 * and position, so only shared settings such as size, alignment and wrapping come from the
 * original. A nested class supplies empty handlers for keyboard and change events.
 */
package velviZa;

import java.awt.Color;
import java.awt.Font;

import renderengine.engine.InputController;
import renderengine.engine.JWindow;
import renderengine.uielement.ChangedEvents;
import renderengine.uielement.Frame;
import renderengine.uielement.Structure;
import renderengine.uielement.TextBox;
import renderengine.uielement.UDim2;

public class App9
{
	/**
	 * Implements both the keyboard interface and ChangedEvents with empty bodies, so an instance
	 * handles every callback as a no-op.
	 */
	static class EventReciever implements InputController.KeyboardInputEvent, ChangedEvents
	{

		public EventReciever()
		{
			
		}
		
		@Override
		public void onEvent(String eventType, String identifier, Structure source, Object eventInfo)
		{
		}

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

	public static void main(String[] args) throws InterruptedException
	{
		JWindow window = new JWindow();
		Frame frame = new Frame();
		frame.setSize(new UDim2(1.0d, 1.0d));
		frame.setBackgroundColor(new Color(29, 29, 29));
		
		TextBox box1 = new TextBox();
		box1.setFont(new Font("Source Sans Pro", Font.PLAIN, 45));
		// An alignment value of 1 is used on both axes for every box cloned from this one.
		box1.setTextHorizontalAlignment(1);
		box1.setTextVerticalAlignment(1);
		// Set on box1 before cloning, so box2 to box4 are built from a box with this option
		// already set.
		box1.setEnterOnSubmit(true);
		box1.setText("Hello World\nHello\nWorld!");
		box1.setMaterialColor(new Color(29, 29, 29));
		box1.setTextWrap(true);
		box1.setParent(frame);
		// Half width and half height with no offset; each clone then moves to its own quadrant by
		// position alone.
		box1.setSize(new UDim2(0.5, 0, 0.5, 0));
		box1.setBackgroundColor(new Color(0, 255, 85));
		box1.setZIndex(1);
		
		TextBox box2 = box1.clone();
		box2.setFont(new Font("Cooper Black", Font.PLAIN, 45));
		box2.setText("Hello World\nHello\nWorld!");
		box2.setMaterialColor(new Color(29, 29, 29));
		box2.setBackgroundColor(new Color(255, 0, 85));
		box2.setParent(frame);
		// Top-right quadrant; box3 goes bottom-left and box4 bottom-right, while box1 keeps the
		// default position.
		box2.setPosition(new UDim2(0.5d, 0, 0.0d, 0));
		
		TextBox box3 = box2.clone();
		box3.setPosition(new UDim2(0.0, 0.5d));
		box3.setParent(frame);
		box3.setFont(new Font("Arial", Font.PLAIN, 45));
		box3.setBackgroundColor(new Color(0, 170, 255));
		
		TextBox box4 = box2.clone();
		box4.setPosition(new UDim2(0.5, 0.5d));
		box4.setParent(frame);
		box4.setFont(new Font("Comic Sans MS", Font.PLAIN, 45));
		box4.setBackgroundColor(new Color(255, 170, 0));
		
		window.getRenderingEngine().setStructure(frame);
		window.getRenderingEngine().setAutomaticFPSAdjust(true);
		window.getRenderingEngine().enableOptimizationAlgorithm(true);
		// Focus is captured before the text below is replaced, so the focused box receives the new
		// content.
		window.getRenderingEngine().captureTextBoxFocus(box1);
		
		// Replaces the short greeting with a passage containing several newline breaks, which,
		// together with the wrapping enabled above, exercises multi-line layout in the focused
		// box.
		box1.setText("Specials is a short Unicode block allocated at the very end of the Basic Multilingual Plane, at U+FFF0\u2013FFFF. Of these 16 code points, five have been assigned since Unicode 3.0:\nU+FFF9 INTERLINEAR ANNOTATION ANCHOR, marks start of annotated text\n U+FFFA INTERLINEAR ANNOTATION SEPARATOR, marks start of annotating character(s)\nU+FFFB INTERLINEAR ANNOTATION TERMINATOR, marks end of annotation block\nU+FFFC \ufffc OBJECT REPLACEMENT CHARACTER, placeholder in the text for another unspecified object, for example in a compound document.\nU+FFFD \ufffd REPLACEMENT CHARACTER used to replace an unknown, unrecognized or unrepresentable character\nU+FFFE <noncharacter-FFFE> not a character.\nU+FFFF <noncharacter-FFFF> not a character.");
	}
}
