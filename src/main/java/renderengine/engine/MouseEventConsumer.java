/*
 * Hands one mouse button event to a listener's onMouseButtonEvent on a separate thread, so a slow
 * listener does not hold up the caller.
 */
package renderengine.engine;

import java.util.function.Consumer;

import renderengine.basicframeworks.ConsoleScript;

class MouseEventConsumer implements Consumer<InputController.MouseInputEvent> {

	private InputController.MouseDetails eventInfo = null;
	
	public MouseEventConsumer(InputController.MouseDetails eventInfo){
		this.eventInfo = eventInfo;
	}
	
	@Override
	public void accept(InputController.MouseInputEvent item) {
		new Thread() { //Each listener call runs on its own thread
	    	public void run() {
	    		try {
	    			item.onMouseButtonEvent(eventInfo);
	    		}catch(Exception er) {
	    			// Errors are logged and not rethrown, ending only this listener's thread.
	    			ConsoleScript.warn("An error occured in a Mouse Input Listener");
	    			ConsoleScript.error(er);
	    		}
	    	}
		}.start();
	}

}
