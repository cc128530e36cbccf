/*
 * Holds an image and how the Frame draws it: a render mode, mirroring on each axis, and a position
 * and size for the image as UDim2 relative to the label. Each setter stores its value and then
 * reports it through changed under a property name, so listeners on the Structure hear it. The two
 * offsets have no setter and are edited in place through the objects their getters return, which
 * raises no event.
 */
package renderengine.uielement;

import java.awt.Image;

/**
 * A Frame that draws an image, faded by its transparency.
 */
public class ImageLabel extends Frame {
	
	private Image image = null;
	private int imageRenderMode = 0;
	private boolean horizontalReflect = false;
	private boolean verticalReflect = false;
	/**
	 * The defaults put the image at the label's corner with the label's full size, by scale on
	 * each axis.
	 */
	private UDim2 imagePositionOffset = new UDim2(0, 0);
	private UDim2 imageSizeOffset = new UDim2(1.0, 1.0);
	
	public Image getImage() {
		return image;
	}
	
	public void setImage(Image image) {
		this.image = image;
		changed("Image", image);
	}
	
	/**
	 * @return 0 stretch, 1 fit inside, 2 fill, 3 by the image offsets
	 */
	public int getImageRenderMode() {
		return imageRenderMode;
	}
	
	public void setImageRenderMode(int mode) {
		this.imageRenderMode = mode;
		changed("ImageRenderMode", mode);
	}
	
	public boolean getHorizontalReflect() {
		return horizontalReflect;
	}
	
	public void setHorizontalReflection(boolean state) {
		this.horizontalReflect = state;
		// Listeners hear this under the name "HorizontalReflection", though the getter is named
		// getHorizontalReflect.
		changed("HorizontalReflection", state);
	}
	
	public boolean getVerticalReflect() {
		return verticalReflect;
	}
	
	public void setVerticalReflection(boolean state) {
		this.verticalReflect = state;
		changed("VerticalReflection", state);
	}
	
	public UDim2 getImagePositionOffset() {
		return imagePositionOffset;
	}
	
	public UDim2 getImageSizeOffset() {
		return imageSizeOffset;
	}
	
	// a copy gets offsets of its own, as they are changed through their getters
	@Override
	public ImageLabel clone() {
		ImageLabel copy = (ImageLabel) super.clone();
		// Both scale and pixel offset are carried over for each axis through the four-argument
		// constructor.
		copy.imagePositionOffset = new UDim2(imagePositionOffset.xScale, imagePositionOffset.xOffset, imagePositionOffset.yScale, imagePositionOffset.yOffset);
		copy.imageSizeOffset = new UDim2(imageSizeOffset.xScale, imageSizeOffset.xOffset, imageSizeOffset.yScale, imageSizeOffset.yOffset);
		return copy;
	}
}
