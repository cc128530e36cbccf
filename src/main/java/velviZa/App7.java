/*
 * A single dark screen is composed with three children: a large text box, a mirrored
 * semi-transparent image, and an invisible frame. It is then passed to the rendering engine with
 * automatic frame-rate adjustment and the optimisation algorithm switched on. Everything is
 * configured before the window exists, except the text alignment, which is set after it.
 */
package velviZa;

import java.awt.Color;
import java.awt.Font;
import java.io.File;

import javax.imageio.ImageIO;

import renderengine.engine.JWindow;
import renderengine.engine.RenderEngine;
import renderengine.uielement.Frame;
import renderengine.uielement.ImageLabel;
import renderengine.uielement.TextBox;
import renderengine.uielement.UDim2;

public class App7
{

	public static void main(String[] args) throws Exception
	{
		Frame background = new Frame();
		Frame hidden = new Frame();
		TextBox text = new TextBox();
		ImageLabel image = new ImageLabel();
		
		background.setPosition(new UDim2(0, 0));
		text.setBackgroundTransparency(0.15f);
		background.setSize(new UDim2(1.0, 1.0));
		background.setBackgroundColor(new Color(29,29,29));
		text.setText("Howdy how!");
		text.setPosition(new UDim2(.5, .5));
		text.setSize(new UDim2(.5, .5));
		text.setMaterialColor(new Color(255, 255, 255));
		// The mixed form places this frame 100 units in from the bottom-right corner of its
		// parent.
		hidden.setPosition(new UDim2(1.0, -100, 1.0, -100));
		hidden.setParent(background);
		background.appendChild(text);
		text.setDebugOutline(false);
		
		text.setFont(new Font("Source Sans Pro", Font.PLAIN, 150));
		
		image.setHorizontalReflection(true);
		image.setVerticalReflection(true);
		image.setImageRenderMode(0);
		// Reads the image from a path relative to the working directory. If the file cannot be
		// read, the exception leaves main through its throws clause.
		image.setImage(ImageIO.read(new File("resources/SquareSelection.png")));
		// Half the parent's size, offset by a quarter on each axis, which centres the image.
		image.setSize(new UDim2(.5d, .5d));
		image.setPosition(new UDim2(.25d, .25d));
		image.setBackgroundTransparency(0.75f);
		image.setIndiciateOnHighlight(true);
		image.setBackgroundColor(new Color(100, 200, 100));
		image.setTransparency(0.4f);
		image.setParent(background);
		background.appendChild(image);
		
		// Still added as a child, but set to not render.
		hidden.setVisibility(false);
		background.appendChild(hidden);
		
		JWindow window = new JWindow("asdasd") {
			
			@Override
			public void instructGraphics(long timeEllapsed)
			{
				
			}
		};
		RenderEngine engine = window.getRenderingEngine();
		text.setTextVerticalAlignment(0);
		text.setTextHorizontalAlignment(0);
		engine.setStructure(background);
		engine.setAutomaticFPSAdjust(true);
		// Called after setStructure, so these engine options apply to the structure that is
		// already attached.
		engine.enableOptimizationAlgorithm(true);
	}

}
