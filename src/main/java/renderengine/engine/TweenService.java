/*
 * Holds the abstract Tween type, whose mathCalculation maps one double value to another.
 */
package renderengine.engine;

public class TweenService {
	
	public static abstract class Tween {
		
		public abstract double mathCalculation(double val);
		
	}
	
}
