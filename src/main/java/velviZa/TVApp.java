/*
 * A five-by-five grid of television-style frames is drawn above a floor strip, and an intro
 * animation plays text into the first one. The window, engine and animation provider are stored in
 * static fields. main must assign them before animateText runs, because the helper tweens through
 * the shared provider.
 */
package velviZa;

import java.awt.Color;
import java.awt.Font;

import renderengine.engine.AnimationProvider;
import renderengine.engine.JWindow;
import renderengine.engine.RenderEngine;
import renderengine.uielement.Frame;
import renderengine.uielement.TextLabel;
import renderengine.uielement.UDim2;

public class TVApp
{
	
	static JWindow window;
	static RenderEngine re;
	static AnimationProvider ap;
	
	static class TV extends Frame
	{
		public TV()
		{
			this.setBackgroundColor(new Color(45, 45, 45));
			this.setBorderThickness(5);
			this.setBorderColor(new Color(29, 29, 29));
		}
		
	}
	
	/**
	 * Builds a text label five times the size of the target, offset by -1.25 of it, and tweens it
	 * to exactly fill the target at (0, 0) over one unit of time. A brighter copy sits one offset
	 * unit down and right on a lower z-index.
	 */
	private static void animateText(TV tv, String txt)
	{
		TextLabel mains = new TextLabel();
		mains.setZIndex(2);
		mains.setMaterialColor(new Color(0, 170, 255));
		mains.setBackgroundTransparency(1f);
		mains.setFont(new Font("", Font.PLAIN, 30));
		mains.setTextHorizontalAlignment(1);
		mains.setTextVerticalAlignment(1);
		mains.setSize(new UDim2(5.0,5.0));
		
		mains.setPosition(new UDim2(-1.25,-1.25));
		mains.setText(txt);
		
		// Cloned after the text is set, then made a child of the main label so it follows the
		// label through the tween.
		TextLabel underlay = mains.clone();
		{
			underlay.setZIndex(1);
			underlay.setParent(mains);
			
			underlay.setSize(new UDim2(1.0, 1.0));
			underlay.setPosition(new UDim2(1, 1));
			underlay.setMaterialColor(new Color(0, 170, 255).brighter());
			
		}
		
		// Parented before the tweens start, so the animation begins from the oversized, off-centre
		// layout.
		mains.setParent(tv);
		ap.tweenElementPosition(mains, new UDim2(0,0), 1, AnimationProvider.transition1_idk);
		ap.tweenElementSize(mains, new UDim2(1.0,1.0), 1, AnimationProvider.transition1_idk);
		
	}
	
	public static void main(String[] args) throws Exception
	{
		window = new JWindow();
		re = window.getRenderingEngine();
		
		re.enableOptimizationAlgorithm(false);
		ap = re.getAnimationProvider();
		Frame background = new Frame();
		background.setSize(new UDim2(1.0, 1.0));
		background.setBackgroundColor(new Color(10, 10, 29));
		
		Frame floor = new Frame();
		floor.setBackgroundColor(new Color(100, 100, 100));
		// Full width and 100 units tall, placed 100 units above the bottom edge of its parent.
		floor.setSize(new UDim2(1.0, 0, 0.0d, 100));
		floor.setPosition(new UDim2(0.0d, 0, 1.0d, -100));
		floor.setParent(background);
		
		int tvWidth = 200;
		int tvHeight = 150;
		
		int numberOfTvs = 5;
		TV[][] tvs = new TV[numberOfTvs][numberOfTvs];
		for(int x = 0; x < numberOfTvs; x++)
		{
			for(int y = 0; y < numberOfTvs; y++)
			{
				TV e = new TV();
				e.setSize(new UDim2(tvWidth, tvHeight));
				// Each offset is -(width * count / 2) + width * index. For a width of 200 and a
				// count of 5, that gives -500, -300, -100, 100 and 300, so the 1000-unit grid is
				// centred on the parent's midpoint.
				e.setPosition(new UDim2(.5d, -(tvWidth * numberOfTvs / 2) + (tvWidth * x), 0.5d, 
										-(tvHeight * numberOfTvs / 2) + (tvHeight * y)));
				
				background.appendChild(e);
				tvs[x][y] = e;
			}
		}
		
		re.setStructure(background);

		// Waits 100 milliseconds after the structure is attached before the text animation starts.
		Thread.sleep(100);
		animateText(tvs[0][0], "Hello!");
		
		re.setAutomaticFPSAdjust(true);
	}	

}
