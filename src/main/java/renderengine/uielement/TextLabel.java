/*
 * Adds text content, font, wrapping, alignment and an outline flag to a Frame, and each setter
 * stores the value and then fires the inherited "property" event with it. The alignment setters
 * store any int without checking it against the documented 0 to 2 range.
 */
package renderengine.uielement;

import java.awt.Font;

/**
 * A Frame that draws text in its material colour.
 */
public class TextLabel extends Frame {
	
	private String text = "";
	/**
	 * The default font is the logical Dialog font, plain, at 12 points.
	 */
	private Font font = new Font(Font.DIALOG, Font.PLAIN, 12);
	private boolean textWrapped = false;
	private int horizontalAlignment = 0;
	private int verticalAlignment = 0;
	private boolean debugOutline = false;
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
		changed("Text", text);
	}
	
	public Font getFont() {
		return font;
	}
	
	public void setFont(Font font) {
		this.font = font;
		changed("Font", font);
	}
	
	public boolean isTextWrapped() {
		return textWrapped;
	}
	
	public void setTextWrap(boolean state) {
		this.textWrapped = state;
		changed("TextWrap", state);
	}
	
	/**
	 * @return 0 left, 1 centre, 2 right
	 */
	public int getTextHorizontalAlignment() {
		return horizontalAlignment;
	}
	
	public void setTextHorizontalAlignment(int alignment) {
		this.horizontalAlignment = alignment;
		changed("TextHorizontalAlignment", alignment);
	}
	
	/**
	 * @return 0 top, 1 centre, 2 bottom
	 */
	public int getTextVeriticalAlignment() {
		return verticalAlignment;
	}
	
	public void setTextVerticalAlignment(int alignment) {
		this.verticalAlignment = alignment;
		changed("TextVerticalAlignment", alignment);
	}
	
	public boolean getDebugOutline() {
		return debugOutline;
	}
	
	public void setDebugOutline(boolean state) {
		this.debugOutline = state;
		changed("DebugOutline", state);
	}
	
	@Override
	public TextLabel clone() {
		// The copy shares the text and the Font object with the original and has no parent,
		// children or listeners.
		return (TextLabel) super.clone();
	}
}
