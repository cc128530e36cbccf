/*
 * Hands one keyboard event to a listener on a new thread: onKeyClick when downBefore is set,
 * otherwise onKeyDown or onKeyUp, chosen by the key's pressed state.
 */
package renderengine.engine;

import java.util.function.Consumer;

import renderengine.basicframeworks.ConsoleScript;

class KeyboardEventConsumer implements Consumer<InputController.KeyboardInputEvent> {

	private InputController.KeyboardDetails eventInfo = null;
	private boolean downBefore = false;
	
	public KeyboardEventConsumer(InputController.KeyboardDetails eventInfo, boolean downBefore){
		this.eventInfo = eventInfo;
		this.downBefore = downBefore;
	}
	
	@Override
	public void accept(InputController.KeyboardInputEvent item) {
		new Thread() { //Each listener call runs on its own thread
			public void run() {
				try {
					// downBefore takes priority, so a click skips the isKeyPressed check and
					// neither onKeyDown nor onKeyUp is called.
					if (downBefore) {
						item.onKeyClick(eventInfo);
					} else {
						if (eventInfo.isKeyPressed()) {
							item.onKeyDown(eventInfo);
						} else {
							item.onKeyUp(eventInfo);
						}
					}
				}catch(Exception er) {
					// Errors are logged and not rethrown, so a failing listener ends only its own
					// thread.
					ConsoleScript.warn("An error occured in a Keyboard Input Listener");
					ConsoleScript.error(er);
				}
			}
		}.start();
	}

}
