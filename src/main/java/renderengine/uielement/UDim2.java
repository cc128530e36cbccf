package renderengine.uielement;

import java.awt.Point;

/**
 * A size or position: a scale of the parent's size plus an offset in pixels, for each axis.
 */
public class UDim2 {
	public double xScale = 0;
	public double yScale = 0;
	public int xOffset = 0;
	public int yOffset = 0;
	
	public UDim2(double xScale, int xOffset, double yScale, int yOffset) {
		this.xScale = xScale;
		this.xOffset = xOffset;
		this.yScale = yScale;
		this.yOffset = yOffset;
	}
	
	public UDim2(double xScale, double yScale) {
		this(xScale, 0, yScale, 0);
	}
	
	public UDim2(int xOffset, int yOffset) {
		this(0, xOffset, 0, yOffset);
	}
	
	public UDim2(Point offset) {
		this(offset.x, offset.y);
	}
}
