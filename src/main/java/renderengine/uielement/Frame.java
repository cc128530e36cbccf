/*
 * Holds one UI rectangle's layout and look, and every setter announces its change through the
 * inherited "property" event so listeners up the tree can react. Absolute size, position, rotation
 * and visibility are derived by walking up through Frame parents. A Frame whose parent is not a
 * Frame uses its overridden dimension, the origin and zero rotation, and it counts as visible.
 */
package renderengine.uielement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

import renderengine.engine.RenderEngine;

/**
 * A rectangle of the UI: size and position as UDim2 of its parent Frame, a background, a border, rotation and zIndex.
 */
public class Frame extends Structure {
	
	/**
	 * The defaults are pure pixel offsets with no scale: 100 by 100, placed at 0,0.
	 */
	private UDim2 size = new UDim2(100, 100);
	private UDim2 position = new UDim2(0, 0);
	private float rotation = 0;
	private int zIndex = 1;
	private boolean visible = true;
	private Color backgroundColor = Color.WHITE;
	private float backgroundTransparency = 0;
	private Color materialColor = Color.WHITE;
	private float transparency = 0;
	private int borderThickness = 0;
	private Color borderColor = Color.BLACK;
	private boolean indicateOnHighlight = false;
	/**
	 * This stays 0 by 0 until overrideAbsoluteDimension is called, and it is read only while there
	 * is no Frame parent.
	 */
	private Dimension absoluteDimension = new Dimension();
	
	/**
	 * Each setter calls this only after assigning its field, so a listener that reads the getter
	 * sees the new value.
	 */
	protected void changed(String property, Object value) {
		fireEvent("property", property, value);
	}
	
	// a change of the area that a frame covers is also announced before it is made, with the old value, so that the area it leaves is redrawn
	private void leaving(String property, Object oldValue) {
		changed(property, oldValue);
	}
	
	public UDim2 getSize() {
		return size;
	}
	
	public void setSize(UDim2 size) {
		// Listeners get two Size events for each call, the old value first and then the new one.
		leaving("Size", this.size);
		this.size = size;
		changed("Size", size);
	}
	
	public UDim2 getPosition() {
		return position;
	}
	
	public void setPosition(UDim2 position) {
		leaving("Position", this.position);
		this.position = position;
		changed("Position", position);
	}
	
	public float getRotation() {
		return rotation;
	}
	
	public void setRotation(float rotation) {
		leaving("Rotation", this.rotation);
		this.rotation = rotation;
		changed("Rotation", rotation);
	}
	
	public int getzIndex() {
		return zIndex;
	}
	
	/**
	 * Unlike size, position, rotation and visibility, zIndex and the colour setters announce only
	 * the new value.
	 */
	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
		changed("ZIndex", zIndex);
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public void setVisibility(boolean visible) {
		leaving("Visible", this.visible);
		this.visible = visible;
		changed("Visible", visible);
	}
	
	public void setBackgroundColor(Color color) {
		this.backgroundColor = color;
		changed("BackgroundColor", color);
	}
	
	public float getBackgroundTransparency() {
		return backgroundTransparency;
	}
	
	public void setBackgroundTransparency(float transparency) {
		this.backgroundTransparency = transparency;
		changed("BackgroundTransparency", transparency);
	}
	
	/**
	 * @return the background colour with the alpha of the background transparency
	 */
	public Color getBackgroundColorRepresentation() {
		return withTransparency(backgroundColor, backgroundTransparency);
	}
	
	public void setMaterialColor(Color color) {
		this.materialColor = color;
		changed("MaterialColor", color);
	}
	
	public float getTransparency() {
		return transparency;
	}
	
	public void setTransparency(float transparency) {
		this.transparency = transparency;
		changed("Transparency", transparency);
	}
	
	/**
	 * @return the material (text) colour with the alpha of the transparency
	 */
	public Color getMaterialColorRepresentation() {
		return withTransparency(materialColor, transparency);
	}
	
	private static Color withTransparency(Color color, float transparency) {
		// Alpha runs inversely to transparency: 0 gives 255, 0.25 gives round(191.25) = 191, and 1
		// gives 0. Values outside 0 to 1 give an alpha outside 0 to 255, which the Color
		// constructor rejects with IllegalArgumentException.
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.round(255 * (1 - transparency)));
	}
	
	public int getBorderThickness() {
		return borderThickness;
	}
	
	public void setBorderThickness(int thickness) {
		this.borderThickness = thickness;
		changed("BorderThickness", thickness);
	}
	
	public Color getBorderColor() {
		return borderColor;
	}
	
	public void setBorderColor(Color color) {
		this.borderColor = color;
		changed("BorderColor", color);
	}
	
	public boolean getIndiciateOnHighlight() {
		return indicateOnHighlight;
	}
	
	public void setIndiciateOnHighlight(boolean state) {
		this.indicateOnHighlight = state;
		changed("IndicateOnHighlight", state);
	}
	
	/**
	 * Sets the size that this Frame is laid out in while it has no Frame parent
	 */
	public void overrideAbsoluteDimension(Dimension dimension) {
		this.absoluteDimension = dimension;
		changed("AbsoluteDimension", dimension);
	}
	
	private Frame getParentFrame() {
		return getParent() instanceof Frame ? (Frame) getParent() : null;
	}
	
	public Dimension getAbsoluteSize() {
		Frame parent = getParentFrame();
		// Without a Frame parent, the stored Dimension itself is returned, so a caller that
		// mutates it changes the override without firing any event.
		return parent == null ? absoluteDimension : RenderEngine.calculateActualSize(parent);
	}
	
	public Point getAbsolutePosition() {
		Frame parent = getParentFrame();
		return parent == null ? new Point() : RenderEngine.calculateActualPosition(parent);
	}
	
	public float getAbsoluteRotation() {
		Frame parent = getParentFrame();
		// This sums the rotations of the ancestors only and stops at the first parent that is not
		// a Frame. With a parent at 10 and a root Frame grandparent at 20, it gives 30, and this
		// frame's own rotation is not included.
		return parent == null ? 0 : parent.getRotation() + parent.getAbsoluteRotation();
	}
	
	public boolean getAbsoluteVisibility() {
		Frame parent = getParentFrame();
		// This is false as soon as any Frame ancestor is hidden. The frame's own visible flag is
		// not part of the result.
		return parent == null || (parent.isVisible() && parent.getAbsoluteVisibility());
	}
	
	@Override
	public Frame clone() {
		// Structure.clone detaches the copy from the tree and its listeners, but the other fields
		// are shared by reference, so the copy and the original hold the same UDim2 and Dimension
		// objects.
		return (Frame) super.clone();
	}
}
