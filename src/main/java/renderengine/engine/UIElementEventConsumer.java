/*
 * Passes a UI element's mouse enter or leave event to a listener on a separate thread, calling
 * mouseEnter or mouseLeave according to the flag given at construction.
 */
package renderengine.engine;

import java.util.function.Consumer;

import renderengine.basicframeworks.ConsoleScript;

class UIElementEventConsumer implements Consumer<InputController.UIElementInputEvent> {

	public InputController.MouseDetails eventInfo = null;
	public boolean mouseEnter = false;
	
	public UIElementEventConsumer(InputController.MouseDetails eventInfo, boolean mouseEnter){
		this.eventInfo = eventInfo;
		this.mouseEnter = mouseEnter;
	}
	
	@Override
	public void accept(InputController.UIElementInputEvent t) {
		new Thread() { //Each listener call runs on its own thread
	    	public void run() {
	    		try {
	    			// The flag is read only when the thread runs, not when accept is called.
	    			if (mouseEnter)
	    				t.mouseEnter(eventInfo);
	    			else
	    				t.mouseLeave(eventInfo);
	    		}catch(Exception er) {
	    			// Listener exceptions are logged and never reach the caller of accept.
	    			ConsoleScript.warn("An error occured in a UIElement Input Listener");
	    			ConsoleScript.error(er);
	    		}
	    	}
		}.start();

	}

}
