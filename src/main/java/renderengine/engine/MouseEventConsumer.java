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
		try {
			new Thread() { //Each listener call runs on its own thread
		    	public void run() {
		    		item.onMouseButtonEvent(eventInfo);
		    	}
			}.start();
		}catch(Exception er) {
			ConsoleScript.warn("An error occured in a Mouse Input Listener");
			ConsoleScript.error(er);
		}
	}

}
