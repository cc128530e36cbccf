/*
 * Each helper returns a new Point or Dimension built from component-wise sums or differences,
 * leaving both arguments unchanged; for example (3,4) minus (1,5) gives (2,-1).
 */
package renderengine.engine;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Arithmetic on AWT's Point and Dimension.
 */
public class ClassAdditions {
	
	public static class A_Point {
		public static Point addPoints(Point a, Point b) {
			return new Point(a.x + b.x, a.y + b.y);
		}
		
		public static Point subtractPoints(Point a, Point b) {
			return new Point(a.x - b.x, a.y - b.y);
		}
	}
	
	public static class A_Dimension {
		public static Dimension addDimensions(Dimension a, Dimension b) {
			return new Dimension(a.width + b.width, a.height + b.height);
		}
	}
}
