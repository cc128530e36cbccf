package renderengine.engine;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;
import java.util.LinkedList;

import renderengine.uielement.Structure;
import renderengine.uielement.TextBox;

/**
 * Implements an event controller that is used to handle mouse and keyboard data.
 * 
 * This can be used to register keyboard, mouse, UI element and text box callbacks.
 * 
 */
public class InputController implements KeyListener, MouseListener, MouseMotionListener {
	
	/**
	 * A class that handles the storage of mouse movement details.
	 * 
	 */
	public static class MouseDetails {
		
		/**
		 * holds data of the current hovered structure according to the mouse.
		 */
		private Structure structure = null;
		
		/**
		 * current mouse location
		 */
		private Point mouseLocation = null;
		
		/**
		 * current mouse location relative to the element
		 */
		private Point mouseLocationRelativeToElement = null;
		
		/**
		 * This is -1 for move and drag events. Otherwise it is the AWT button number, which can be
		 * 0 or above 3.
		 */
		private int mouseButtonId = 0;
		
		private boolean buttonPressedDown = false;
		
		/**
		 * These match AWT's BUTTON1, BUTTON2 and BUTTON3, where button 3 is the right button and
		 * button 2 is the middle button.
		 */
		public final static int mouse_button_left = 1;
		
		public final static int mouse_button_right = 3;
		
		public final static int mouse_button_middle = 2;
		
		/**
		 * Every event built in this class passes null for the structure and for the relative
		 * location.
		 */
		MouseDetails(Structure structure, Point mouseLocation, Point mouseLocationRelativeToElement, int mouseButtonId, boolean buttonPressedDown) {
			this.mouseLocation = mouseLocation;
			this.mouseLocationRelativeToElement = mouseLocationRelativeToElement;
			this.mouseButtonId = mouseButtonId;
			this.buttonPressedDown = buttonPressedDown;
			this.structure = structure;
		}
		
		public Point getMouseLocation() {
			return mouseLocation;
		}
		
		public Point getMouseLocationRelativeToElement() {
			return mouseLocationRelativeToElement;
		}
		
		public int getMouseButtonId() {
			return mouseButtonId;
		}
		
		public boolean isButtonDown() {
			return buttonPressedDown;
		}
		
		public Structure getHoveredStructure() {
			return structure;
		}
		
		@Override
		public String toString() {
			return "{[MouseDetails] ML: " + getMouseLocation() + ", MLR: " + getMouseLocationRelativeToElement() + ", MBID: " + mouseButtonId + ", BD?: " + (isButtonDown() ? "Yes" : "No") + ", Structure:\n  " + structure + '}';
		}
	}
	
	/**
	 * A class that handles data input from the keyboard.
	 * 
	 */
	public static class KeyboardDetails {
		
		private int keyId = 0;
		
		private boolean keyPressed = false;
		
		private char associatedCharacter = ' ';
		
		private String keyName = "";
		
		/**
		 * Stays empty when the key has no character, for example Shift or the arrow keys.
		 */
		private String validCharacter = "";
		
		KeyboardDetails(int keyId, boolean keyPressed, String keyName, char associatedCharacter) {
			this.keyId = keyId;
			this.keyPressed = keyPressed;
			this.keyName = keyName;
			this.associatedCharacter = associatedCharacter;
			// only keep the character when the key has one
			if (associatedCharacter != KeyEvent.CHAR_UNDEFINED) {
				validCharacter = associatedCharacter + "";
			}
		}
		
		public int getKeyId() {
			return keyId;
		}
		
		public boolean isKeyPressed() {
			return keyPressed;
		}
		
		public String getKeyName() {
			return keyName;
		}
		
		public char getAssociatedCharacter() {
			return associatedCharacter;
		}
		
		public String getValidCharacter() {
			return validCharacter;
		}
		
		@Override
		public String toString() {
			return "{[KeyboardDetails] KID: " + keyId + ", BD?: " + (isKeyPressed() ? "Yes" : "No") + ", KEYNAME: " + keyName + ", CHAR: " + associatedCharacter + '}';
		}
	}
	
	/**
	 * A MouseInputEvent interface which will run callbacks whenever various mouse events occur.
	 * 
	 */
	public static interface MouseInputEvent {
		
		/**
		 * A mouse button had been pressed or released.
		 * @param event
		 */
		void onMouseButtonEvent(MouseDetails event);
		
		/**
		 * The mouse moved.
		 * @param event
		 */
		void onMouseMovedEvent(MouseDetails event);
	}
	
	/**
	 * The UIElementInputEvent interface shall be used on all mouse events on a UIElement.
	 * 
	 */
	public static interface UIElementInputEvent extends MouseInputEvent {
		
		/**
		 * This is called when the mouse enters the hovered element.
		 * @param event
		 */
		void mouseEnter(MouseDetails event);
				
		/**
		 * This is called when the mouse leaves the hovered element.
		 * @param event
		 */
		void mouseLeave(MouseDetails event);
	}

	/**
	 * Fired on a text input element when the element is selected.
	 * 
	 */
	public static interface TextInputEvent {
		/**
		 * Fired when the input element is selected.
		 */
		void onFocus();
		
		/**
		 * Fired when the input element is not selected.
		 * 
		 * @param onReturn whether the focus was lost through the return key
		 */
		void focusLost(boolean onReturn);
	}
	
	/**
	 * Button events from the keyboard are fired using this interface.
	 * 
	 */
	public static interface KeyboardInputEvent  {
		/**
		 * Called when a key is pressed down.
		 *
		 */
		void onKeyDown(KeyboardDetails event);
		
		/**
		 * Called on every key press, including repeated presses while the key is held.
		 * 
		 * @param event
		 */
		void onKeyClick(KeyboardDetails event);
		
		/**
		 * Called when a key is released.
		 * @param event
		 */
		void onKeyUp(KeyboardDetails event);
	}
	
	/**
	 * Listeners fire in registration order. A listener added twice fires twice, and remove only
	 * drops its first occurrence.
	 */
	private LinkedList<KeyboardInputEvent> keyboardListener = new LinkedList<KeyboardInputEvent>();
	
	private LinkedList<MouseInputEvent> mouseListener = new LinkedList<MouseInputEvent>();
	
	/**
	 * Lookups rely on Structure's equals and hashCode. Disconnecting leaves an empty list, so the
	 * key stays in the map.
	 */
	private HashMap<Structure, LinkedList<UIElementInputEvent>> frameMouseListener = new HashMap<Structure, LinkedList<UIElementInputEvent>>();
	
	private LinkedList<MouseInputEvent> mouseRawListener = new LinkedList<MouseInputEvent>();
	
	private HashMap<TextBox, LinkedList<TextInputEvent>> textBoxListener = new HashMap<TextBox, LinkedList<TextInputEvent>>();
	
	/**
	 * Only presence matters here. A key is present from its first press until its release, and the
	 * value is always true.
	 */
	private HashMap<Integer, Boolean> pressedKeys = new HashMap<Integer, Boolean>();	
		
	private Point mouseLocation = new Point();
	
	/**
	 * Slot index is the button number minus 1, so only buttons 1 to 3 have a slot.
	 */
	private boolean[] mouseButton = new boolean[3];
	
	/**
	 * Protected, so instances come only from subclasses or from this package.
	 */
	protected InputController() {}
	
	/**
	 * Appends a keyboard listener provider to the queue.
	 * @param kbe
	 */
	public void appendKeyboardListener(KeyboardInputEvent kbe) {
		keyboardListener.add(kbe);
	}
	
	/**
	 * Disconnects the listener if found.
	 * @param kbe
	 */
	public void disconnectKeyboardListener(KeyboardInputEvent kbe) {
		keyboardListener.remove(kbe);
	}
	
	/**
	 * Fires a key down or key up event to the keyboard listeners.
	 * @param event
	 */
	protected void keyboardEvent(KeyboardDetails event) {
		// A listener that adds or removes keyboard listeners during dispatch makes forEach throw
		// ConcurrentModificationException.
		keyboardListener.forEach(new KeyboardEventConsumer(event, false));
	}
	
	/**
	 * Fires a key click event to the keyboard listeners.
	 * @param event
	 */
	protected void keyboardClickEvent(KeyboardDetails event) {
		keyboardListener.forEach(new KeyboardEventConsumer(event, true));
	}
	
	/**
	 * Appends a mouse callback provider to the queue.
	 * @param mce
	 */
	public void appendMouseListener(MouseInputEvent mce) {
		mouseListener.add(mce);
	}
	
	/**
	 * Disconnects the listener if found from the queue.
	 * @param mce
	 */
	public void disconnectMouseListener(MouseInputEvent mce) {
		mouseListener.remove(mce);
	}
	
	/**
	 * Appends a mouse callback provider holding the raw mouse press information (regardless if a structure is selected or not) to the queue.
	 * @param mce
	 */
	public void appendRawMouseListener(MouseInputEvent mce) {
		mouseRawListener.add(mce);
	}
	
	/**
	 * Disconnects the listener if found from the queue.
	 * @param mce
	 */
	public void disconnectRawMouseListener(MouseInputEvent mce) {
		mouseRawListener.remove(mce);
	}
	
	/**
	 * Called on a mouse button click.
	 * @param event
	 */
	protected void rawMouseEvent(MouseDetails event) {
		mouseRawListener.forEach(new MouseEventConsumer(event));
	}
	
	/**
	 * Called on a mouse move event.
	 * @param event
	 */
	protected void rawMouseMoveEvent(MouseDetails event) {
		mouseRawListener.forEach(new MouseMovedEventConsumer(event));
	}
	
	protected void mouseEvent(MouseDetails event) {
		mouseListener.forEach(new MouseEventConsumer(event));
	}
	
	protected void mouseMoveEvent(MouseDetails event) {
		mouseListener.forEach(new MouseMovedEventConsumer(event));
	}
	
	public boolean isKeyPressed(int keyCode) {
		// Key codes are autoboxed to Integer for the map lookup.
		return pressedKeys.containsKey(keyCode);
	}
	
	public boolean isShiftDown() {
		return isKeyPressed(KeyEvent.VK_SHIFT);
	}
	
	/**
	 * Either the control or the command key is down.
	 * @return
	 */
	public boolean isControlDown() {
		// True if either Ctrl or Meta is held, so one check covers both platform shortcut keys.
		return isKeyPressed(KeyEvent.VK_CONTROL) || isKeyPressed(KeyEvent.VK_META);
	}
	
	/**
	 * Windows Control Down
	 * @return
	 */
	public boolean isWControlDown() {
		return isKeyPressed(KeyEvent.VK_CONTROL);
	}
	
	/**
	 * Command (meta) key down
	 * @return
	 */
	public boolean isCommandDown() {
		return isKeyPressed(KeyEvent.VK_META);
	}
	
	public boolean isAltDown() {
		return isKeyPressed(KeyEvent.VK_ALT);
	}
	
	public Point getMouseLocation() {
		// Returns the stored Point, not a copy. It is replaced on every move or drag and is not
		// changed by presses.
		return mouseLocation;
	}
	
	/**
	 * Registers this mouse controller when this frame is clicked on or hovered on.
	 * @param element
	 * @param uicp
	 */
	public void appendUIElementListener(Structure element, UIElementInputEvent uicp) {
		LinkedList<UIElementInputEvent> frameListeners = null;
		// Creates the list on the first registration for an element and reuses it afterwards.
		if (!frameMouseListener.containsKey(element)) {
			frameListeners = new LinkedList<UIElementInputEvent>();
			frameMouseListener.put(element, frameListeners);
		} else {
			frameListeners = frameMouseListener.get(element);
		}
		frameListeners.add(uicp);
	}

	/**
	 * Disconnects this callback.
	 * @param element
	 * @param uicp
	 */
	public void disconnectUIElementListener(Structure element, UIElementInputEvent uicp) {
		if (!frameMouseListener.containsKey(element)) {
			return;
		}		
		LinkedList<UIElementInputEvent> frameListeners = frameMouseListener.get(element);
		frameListeners.remove(uicp);
	}
	
	/**
	 * Registers this text listener for the given text box.
	 * @param element
	 * @param uicp
	 */
	public void appendTextBoxListener(TextBox element, TextInputEvent uicp) {
		LinkedList<TextInputEvent> frameListeners = null;
		if (!textBoxListener.containsKey(element)) {
			frameListeners = new LinkedList<TextInputEvent>();
			textBoxListener.put(element, frameListeners);
		} else {
			frameListeners = textBoxListener.get(element);
		}
		frameListeners.add(uicp);
	}

	/**
	 * Disconnects this callback.
	 * @param element
	 * @param uicp
	 */
	public void disconnectTextBoxListener(TextBox element, TextInputEvent uicp) {
		if (!textBoxListener.containsKey(element)) {
			return;
		}		
		LinkedList<TextInputEvent> frameListeners = textBoxListener.get(element);
		frameListeners.remove(uicp);
	}

	
	/**
	 * Fires the textbox focus event handler to the registered listeners.
	 * @param element
	 * @param focus
	 * @param onReturn
	 */
	protected void textboxFocusEvent(TextBox element, boolean focus, boolean onReturn) {
		// Does nothing for text boxes that never had a listener.
		if (!textBoxListener.containsKey(element)) {
			return;
		}
		LinkedList<TextInputEvent> frameListeners = textBoxListener.get(element);
		frameListeners.forEach(new TextEventConsumer(focus, onReturn));
	}
	
	/**
	 * Fires the mouse enter or leave event to all listeners registered for the given frame element.
	 * 
	 * @param element
	 * @param event
	 * @param enter
	 */
	protected void frameMouseEvent(Structure element, MouseDetails event, boolean enter) {
		if (!frameMouseListener.containsKey(element)) {
			return;
		}
		LinkedList<UIElementInputEvent> frameListeners = frameMouseListener.get(element);
		frameListeners.forEach(new UIElementEventConsumer(event, enter));
	}
	
	/**
	 * Fires the mouse click event handler to the given frame element and all registered listeners.
	 * @param element
	 * @param event
	 */
	protected void frameMouseButtonEvent(Structure element, MouseDetails event) {
		if (!frameMouseListener.containsKey(element)) {
			return;
		}
		LinkedList<UIElementInputEvent> frameListeners = frameMouseListener.get(element);
		frameListeners.forEach(new MouseEventConsumer(event));
	}

	/**
	 * Ignored; characters are taken from the key char of keyPressed events instead.
	 */
	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Fires on every keyPressed, including auto-repeat. On the first press this fires before
		// the down event.
		keyboardClickEvent(new KeyboardDetails(e.getKeyCode(), true, KeyEvent.getKeyText(e.getKeyCode()), e.getKeyChar()));
		// The down event fires only once per hold, because repeats find the key already recorded.
		if (!pressedKeys.containsKey(e.getKeyCode())) {
			pressedKeys.put(e.getKeyCode(), true);
			keyboardEvent(new KeyboardDetails(e.getKeyCode(), true, KeyEvent.getKeyText(e.getKeyCode()), e.getKeyChar()));
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// A release with no recorded press fires nothing, for example when the key was already
		// held as focus arrived.
		if (pressedKeys.containsKey(e.getKeyCode())) {
			pressedKeys.remove(e.getKeyCode());
			keyboardEvent(new KeyboardDetails(e.getKeyCode(), false, KeyEvent.getKeyText(e.getKeyCode()), e.getKeyChar()));
		}
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		mouseLocation = event.getPoint();
		// Drags count as button-down moves with button id -1. Only raw listeners receive these
		// events.
		rawMouseMoveEvent(new MouseDetails(null, event.getPoint(), null, -1, true));
	}

	@Override
	public void mouseMoved(MouseEvent event) {
		mouseLocation = event.getPoint();
		// Same as a drag but marked not pressed. Plain mouse listeners are not fired here.
		rawMouseMoveEvent(new MouseDetails(null, event.getPoint(), null, -1, false));
	}

	/**
	 * Ignored; presses and releases are handled on their own.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// getButton() can be 0 (no button), and the range check also skips that value. The raw
		// event below still fires with the original id.
		if (e.getButton() >= 1 && e.getButton() <= mouseButton.length) mouseButton[e.getButton() - 1] = true; // side buttons have no slot
		rawMouseEvent(new MouseDetails(null, e.getPoint(), null, e.getButton(), true));
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Mirrors mousePressed, so the same out-of-range buttons are skipped.
		if (e.getButton() >= 1 && e.getButton() <= mouseButton.length) mouseButton[e.getButton() - 1] = false;
		rawMouseEvent(new MouseDetails(null, e.getPoint(), null, e.getButton(), false));
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}
}
