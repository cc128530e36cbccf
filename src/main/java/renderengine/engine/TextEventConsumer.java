/*
 * Passes a text-box focus change to a listener on its own thread, calling onFocus when focused is
 * true and otherwise focusLost with the onEnter flag.
 */
package renderengine.engine;

import java.util.function.Consumer;

import renderengine.basicframeworks.ConsoleScript;

class TextEventConsumer implements Consumer<InputController.TextInputEvent> {

	public boolean focused = false;
	public boolean onEnter = false;
	
	public TextEventConsumer(boolean focused, boolean onEnter){
		this.focused = focused;
		this.onEnter = onEnter;
	}
	
	@Override
	public void accept(InputController.TextInputEvent t) {
		new Thread() { //Each listener call runs on its own thread
	    	public void run() {
	    		try {
	    			// onEnter matters only on the focus-lost path; it is ignored when focused is
	    			// true.
	    			if (focused)
	    				t.onFocus();
	    			else
	    				t.focusLost(onEnter);
	    		}catch(Exception er) {
	    			ConsoleScript.warn("An error occured in a TextBox Input Listener");
	    			ConsoleScript.error(er);
	    		}
	    	}
		}.start();

	}

}
