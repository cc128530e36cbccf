package renderengine.engine;

import renderengine.uielement.Frame;
import renderengine.uielement.UDim2;

/**
 * Outlines the minimum number of functions required for automatic tween operations.
 * 
 */
public abstract class AnimationProvider {
	/**
	 * Dynamically defines the animation style.
	 * 
	 */
	public static class Style {
		
		protected int identifier = 0;
		
		/**
		 * @param identifier
		 */
		private Style(int identifier) {
			// The constructor is private, so the only styles are the constants declared in
			// AnimationProvider.
			this.identifier = identifier;
		}
	}
	
	/**
	 * A general transition style.
	 */
	public final static Style transition1_idk = new Style(0);
	
	/**
	 * Applies a linear transition style.
	 */
	public final static Style transition2_linear = new Style(1);
	
	
	/**
	 * Linearly interpolates between two double numbers.
	 * 
	 * @param initialValue
	 * @param finalValue
	 * @param lerpFactor
	 * @return
	 */
	public static double lerpNumber(double initialValue, double finalValue, double lerpFactor) {
		// The factor is not clamped: 0 gives the initial value, 1 gives the final value, and
		// values outside 0..1 extrapolate. For example, lerp(10, 20, 0.25) = 12.5.
		return initialValue + ((finalValue - initialValue) * lerpFactor);
	}
	
	/**
	 * Linearly interpolates between two float numbers.
	 * 
	 * @param initialValue
	 * @param finalValue
	 * @param lerpFactor
	 * @return
	 */
	public static float lerpNumber(float initialValue, float finalValue, double lerpFactor) {
		// Computed in double and then narrowed, so the result is rounded to float precision.
		return (float)(initialValue + ((finalValue - initialValue) * lerpFactor));
	}

	/**
	 * Linearly interpolates between two integers.
	 * 
	 * @param initialValue
	 * @param finalValue
	 * @param lerpFactor
	 * @return
	 */
	public static int lerpNumber(int initialValue, int finalValue, double lerpFactor) {
		// The cast truncates toward zero, so lerp(0, 5, 0.5) = 2 and lerp(0, -5, 0.5) = -2.
		return (int)(initialValue + ((finalValue - initialValue) * lerpFactor));
	}
	
	/**
	 * Linearly interpolates between two UDim2 structures.
	 * 
	 * @param initialValue
	 * @param finalValue
	 * @param lerpFactor
	 * @return
	 */
	public static UDim2 lerpUDim2(UDim2 initialValue, UDim2 finalValue, double lerpFactor) {
		// All four components use the same factor. A null initial or final value throws
		// NullPointerException.
		return new UDim2(lerpNumber(initialValue.xScale, finalValue.xScale, lerpFactor),
				lerpNumber(initialValue.xOffset, finalValue.xOffset, lerpFactor),
				lerpNumber(initialValue.yScale, finalValue.yScale, lerpFactor),
				lerpNumber(initialValue.yOffset, finalValue.yOffset, lerpFactor));
	}
	
	/**
	 * If implemented as function, will tween the current UIElement size to the end size using the Style.
	 * 
	 * @param element
	 * @param endSize
	 * @param animationTime
	 * @param style
	 */
	public abstract void tweenElementSize(Frame element, UDim2 endSize, float animationTime, Style style);
	
	/**
	 * If implemented as function, will tween the current UIElement location to the end location using the Style.
	 * 
	 * @param element
	 * @param endLocation
	 * @param animationTime
	 * @param style
	 */
	public abstract void tweenElementPosition(Frame element, UDim2 endLocation, float animationTime, Style style);
	
}
