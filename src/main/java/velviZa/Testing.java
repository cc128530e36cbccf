/*
 * A stack of z-indexed labels is drawn, and a blue bar that follows the mouse is given a random
 * z-index on each frame. A caption shows the bar's current z-index. The anonymous window holds the
 * counter that decides when to reshuffle, and the bar and caption are captured from main.
 */
package velviZa;

import java.awt.Color;
import java.awt.Font;

import renderengine.engine.JWindow;
import renderengine.engine.RenderEngine;
import renderengine.uielement.Frame;
import renderengine.uielement.TextLabel;
import renderengine.uielement.UDim2;

public class Testing
{

	public static void main(String[] args) throws InterruptedException
	{
		Frame a = new Frame();
		a.setSize(new UDim2(1.0, 1.0));
		a.setBackgroundColor(new Color(29,29,29));
		
		// Cloned from the root and then resized to a fixed 1920 by 250 bar.
		Frame ms = a.clone();
		ms.setSize(new UDim2(1920, 250));
		ms.setBackgroundColor(new Color(0,170,255));
		ms.name = "cbt";
		
		// The loop runs i from 1 to 24, so 24 labels are made. Each is 1/25 of the parent's width
		// and placed at i/25, which leaves the first slot empty.
		int viewers = 25;
		for(int i = 1; i < viewers; i++)
		{
			TextLabel tl = new TextLabel();
			tl.name = "ZIndexViewer: " + i;
			tl.setZIndex(i);
			tl.setFont(new Font("", Font.BOLD, 15));
			tl.setSize(new UDim2( ((double) 1) / ((double) viewers), 0,1.0, 0));
			tl.setPosition(new UDim2(( (double) i) / ((double) viewers), 0, 0.0, 0));
			tl.setText("ZIndex: " + i);
			tl.setBackgroundColor(new Color((int) (Math.random() * 255), (int) (Math.random() * 255), (int) (Math.random() * 255)));
			tl.setVisibility(true);
			tl.setTextVerticalAlignment(1);
			a.appendChild(tl);
		}
		
		TextLabel tl = new TextLabel();
		tl.setFont(new Font("", Font.BOLD, 25));
		tl.setSize(new UDim2(400, 200));
		// A z-index of 25 is above every value the bar can draw, which is 0 to 24, and above all
		// the labels.
		tl.setZIndex(25);
		tl.setBackgroundTransparency(1f);
		tl.setMaterialColor(new Color(255, 255, 255));
		a.appendChild(ms);
		a.appendChild(tl);
		
		JWindow j = new JWindow() {
			private int i = 10000;
			private int r = 0;
			
			@Override
			public void instructGraphics(long elasped)
			{
				// The counter rises by 2 per call. After a reset to 0 it reaches 2, which passes
				// the check below, so the bar's z-index is redrawn on every call.
				i++;
				{
					i++;
				}
				
				if(i > 1)
				{
					i = 0;
					// Math.random() * 25 cast to int gives 0 to 24, so the bar can fall behind or
					// rise above any of the labels.
					ms.setZIndex((int) (Math.random() *25));
					tl.setText("Box's ZiNdex: " + ms.getzIndex());
				}
				
				// Builds the bar's position from the window's current mouse position on every
				// frame.
				ms.setPosition(new UDim2(this.getMousePosition()));
			}
			
		};
		j.setVisible(true);
		RenderEngine re = j.getRenderingEngine();
		re.setStructure(a);
		re.setAutomaticFPSAdjust(true);
		re.enableOptimizationAlgorithm(true);
		// The event clock is set to 25 and the frame rate to 120 once the structure is attached.
		re.setEventClockSpeed(25);
		re.setFPS(120);
	}

}
