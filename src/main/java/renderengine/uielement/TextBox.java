/*
 * Adds placeholder text and focus and submit flags to a text label, and each setter announces its
 * change through the inherited property event.
 */
package renderengine.uielement;

/**
 * A TextLabel that takes the keyboard when it is clicked, see RenderEngine.captureTextBoxFocus.
 */
public class TextBox extends TextLabel {
	
	private String placeHolderText = "";
	private boolean clearOnFocus = false;
	private boolean enterOnSubmit = true;
	
	public String getPlaceHolderText() {
		return placeHolderText;
	}
	
	public void setPlaceHolderText(String text) {
		this.placeHolderText = text;
		changed("PlaceHolderText", text);
	}
	
	public boolean isClearOnFocus() {
		return clearOnFocus;
	}
	
	public boolean isEnterOnSubmit() {
		return enterOnSubmit;
	}
	
	public void setEnterOnSubmit(boolean state) {
		this.enterOnSubmit = state;
		changed("EnterOnSubmit", state);
	}
	
	@Override
	public TextBox clone() {
		// The copy shares the field values, with Structure.clone detaching it from the tree and
		// its listeners.
		return (TextBox) super.clone();
	}
}
