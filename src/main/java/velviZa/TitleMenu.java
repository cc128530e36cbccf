/*
 * Builds a title screen on the render engine and runs its two actions: a half-width centered menu
 * with a title label and three buttons over a hidden background image. animateOnto caches the
 * window's engine, input controller and animation provider in static fields that createGame and
 * quitGame use, so it must run first. The create button slides a full-screen lobby form up; its
 * two buttons slide it off to the right and re-enable the title buttons. The exit button slides a
 * goodbye panel up, types a random message and ends the process. A shared flag blocks a second
 * title action while one is active.
 */
package velviZa;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

import renderengine.basicframeworks.ConsoleScript;
import renderengine.engine.AnimationProvider;
import renderengine.engine.InputController;
import renderengine.engine.JWindow;
import renderengine.engine.RenderEngine;
import renderengine.uielement.Frame;
import renderengine.uielement.ImageLabel;
import renderengine.uielement.TextBox;
import renderengine.uielement.TextButton;
import renderengine.uielement.TextLabel;
import renderengine.uielement.UDim2;

public class TitleMenu {
	private static JWindow renderFrame = null;
	/**
	 * Loaded once, when the class is initialized, and shared by every title screen that
	 * animateOnto builds.
	 */
	private static Image bgrImage = ResourceLoader.readImage("TitleScreenImage.png");
	/**
	 * Set when a title button starts the lobby form or the exit sequence; only the lobby form's
	 * buttons clear it, since the exit path ends the process.
	 */
	private static boolean selectionDebounce = false;
	/**
	 * Null until animateOnto runs; createGame and quitGame dereference these without checks.
	 */
	private static RenderEngine re = null;
	private static InputController ic = null;
	private static AnimationProvider ap = null;
	public static void main(String[] args) {
		JWindow window = new JWindow();
		animateOnto(window);
	}
	
	/**
	 * Builds the lobby form as a full-screen child of titleScreen, starting one screen height
	 * below (position yScale 1), then tweens it to the origin. Any exception while building is
	 * reported through ConsoleScript rather than reaching the input listener that called it.
	 */
	private static void createGame(Frame titleScreen) {
		try {
			Frame menu = new Frame();
			menu.setBackgroundTransparency(.5f);
			Frame cover = new Frame();
			cover.setBackgroundColor(new Color(29, 29, 29));
			cover.setSize(new UDim2(.5, 1));
			menu.appendChild(cover);
			TextLabel title = new TextLabel();
			title.setText("Create a Lobby");
			title.setSize(new UDim2(.5, .1));
			title.setMaterialColor(new Color(255, 255, 255));
			title.setBackgroundTransparency(1);
			title.setTextHorizontalAlignment(1);
			title.setFont(new Font("", Font.BOLD, 65));
			menu.setBackgroundColor(new Color(29, 29, 29));
			menu.setSize(new UDim2(1.0, 1.0));
			menu.setPosition(new UDim2(0.0, 1.0));
			menu.appendChild(title);
			menu.setParent(titleScreen);
			TextBox name = new TextBox();
			name.setText("");
			name.setSize(new UDim2(.5, .09));
			name.setMaterialColor(new Color(255, 255, 255));
			name.setPosition(new UDim2(0, 0, .15, 0));
			name.setBackgroundColor(new Color(10,10,29));
			name.setFont(new Font("", Font.PLAIN, 45));
			name.setPlaceHolderText("Enter Lobby Name");
			name.setTextVerticalAlignment(1);
			menu.appendChild(name);
			// The clone carries over the size, colors, font and alignment set on name, so only
			// text, placeholder and vertical position change.
			TextBox accessCode = name.clone();
			accessCode.setText("");
			accessCode.setPlaceHolderText("Enter Lobby Password(blank if no password)");
			accessCode.setPosition(new UDim2(0, 0, .25, 0));
			menu.appendChild(accessCode);
			TextButton create = new TextButton();
			create.setText("Create Lobby");
			create.name = "Test";
			create.setSize(new UDim2(.25, .1));
			create.setMaterialColor(new Color(29, 29, 29));
			create.setPosition(new UDim2(0, 0, .9, 0));
			create.setBackgroundColor(new Color(0,255,85));
			create.setFont(new Font("", Font.PLAIN, 45));
			// Cloned after create is styled, so it shares size, font and text color; only its
			// text, background color and x position (.25, right beside create) differ.
			TextButton cancel = (TextButton)create.clone();
			cancel.setText("Return to Main Menu");
			cancel.setBackgroundColor(new Color(255, 0, 85));
			
			// Each listener acts on its first mouse event only, through its own pressedDown flag;
			// the next create press builds a new form with new listeners.
			ic.appendUIElementListener(cancel, new InputUIEvent() {
				private boolean pressedDown = false;
				@Override
				public void onMouseButtonEvent(InputController.MouseDetails event) {
					if(pressedDown) return;
					pressedDown = true;
					// Clearing the shared flag lets the title buttons respond again; the tween
					// moves the form to x scale 1, fully off the right edge.
					selectionDebounce = false;
					ap.tweenElementPosition(menu, new UDim2(1, 0, 0, 0), 1, AnimationProvider.transition1_idk);
				}
			});
			ic.appendUIElementListener(create, new InputUIEvent() {
				private boolean pressedDown = false;
				@Override
				public void onMouseButtonEvent(InputController.MouseDetails event) {
					if(pressedDown) return;
					pressedDown = true;
					selectionDebounce = false;
					ap.tweenElementPosition(menu, new UDim2(1, 0, 0, 0), 1, AnimationProvider.transition1_idk);
					// Runs after the tween starts; an empty name is replaced and any typed name is
					// kept.
					if(name.getText().equals("")) name.setText("Unnamed Lobby");
				}
			});
			cancel.setPosition(new UDim2(.25, 0, .9, 0));
			menu.appendChild(create);
			// Must follow menu.appendChild(create) so that create.getParent() is the form and
			// cancel lands beside create.
			cancel.setParent(create.getParent());
			ap.tweenElementPosition(menu, new UDim2(0, 0, 0, 0), 1, AnimationProvider.transition1_idk);
		} catch (Exception er) { ConsoleScript.error(er); }
	}
	
	/**
	 * Slides a full-screen goodbye panel up over titleScreen, types a random message and exits.
	 * The sleeps run on the calling thread, which waits 50 ms per character plus 50 ms and a final
	 * 1 s before System.exit.
	 */
	private static void quitGame(Frame titleScreen) {
		final Frame exit = new Frame();
		exit.setBackgroundColor(new Color(29, 29, 29));
		TextLabel goodbye = new TextLabel();
		goodbye.setText("");
		goodbye.name = "Goodbye";
		exit.name = "Exit";
		goodbye.setBackgroundTransparency(1);
		exit.setSize(new UDim2(1.0, 1.0));
		exit.setPosition(new UDim2(0.0, 1.0));
		goodbye.setTextHorizontalAlignment(1);
		goodbye.setTextVerticalAlignment(1);
		goodbye.setFont(new Font("Arial", Font.BOLD, 100));
		goodbye.setSize(new UDim2(1.0,1.0));
		goodbye.setParent(exit);
		exit.setParent(titleScreen);
		// Each engine tick moves the panel a twenty-fifth of the remaining distance toward yScale
		// 0, an exponential ease: 1.0, then 0.96, then 0.9216.
		re.attachInstructionalEventListener(new InstructionEvent() {
			@Override
			public void onNewInstructions(long timeElapsed) {
				exit.setPosition(new UDim2(0, 0, exit.getPosition().yScale +
						((0-exit.getPosition().yScale)/25), 0));
			}
		});
		try {
			String[] ls = {"Goodbye! Have a nice day!", "Ay Blyat! You leave so soon?", "Thanks for playing!", 
					 "QRT is the best, come visit again!", "Get a cup of coffee!", "System.exit(0);"};
			// Math.random() is in [0, 1), so the index is 0 to ls.length - 1, here 0 to 5.
			String selected = ls[(int)(Math.random()*ls.length)];
			// i runs from 0 to the length inclusive so the last substring is the whole message; a
			// 25-character message takes 26 steps, about 1.3 s.
			for(int i=0; i<selected.length()+1; i++) {
				Thread.sleep(50);
				goodbye.setText(selected.substring(0,i));
			}
			Thread.sleep(1000);
			System.exit(0);
		} catch(Exception er) { ConsoleScript.error(er); }
	}

	/**
	 * Binds the title screen to window: caches the engine services, builds the UI tree, installs
	 * it with setStructure, registers the button listeners, then sets the event clock and frame
	 * rate. It returns once set up; later work happens in the listeners.
	 */
	public static void animateOnto(JWindow window) {
		renderFrame = window;
		re = window.getRenderingEngine();
		ic = re.getInputController();
		ap = re.getAnimationProvider();
		
		final Frame titleScreen = new Frame();
		titleScreen.setBackgroundColor(new Color(29, 29, 29));
		titleScreen.setBackgroundTransparency(.5f);
		titleScreen.setSize(new UDim2(1, 0, 1, 0));
		ImageLabel backgroundImage = new ImageLabel();
		backgroundImage.setSize(new UDim2(1, 1));
		backgroundImage.setImageRenderMode(2);
		backgroundImage.setImage(bgrImage);
		// Kept in the tree but hidden; the half-transparent frame backgrounds show instead.
		backgroundImage.setVisibility(false);
		titleScreen.appendChild(backgroundImage);
		final Frame menu = new Frame();
		menu.setSize(new UDim2(.5, 0, 1, 0));
		menu.setPosition(new UDim2(0.25, 0, 0, 0));
		menu.setParent(titleScreen);
		menu.setBackgroundColor(new Color(29, 29, 29));
		menu.setBackgroundTransparency(.5f);
		TextLabel tl = new TextLabel();
		tl.setText("QRT Run");
		tl.setFont(new Font("", Font.BOLD, 75));
		tl.setMaterialColor(new Color(0, 0, 0));
		tl.setBackgroundTransparency(.5f);
		tl.setTextHorizontalAlignment(1);
		tl.setTextVerticalAlignment(1);
		tl.setParent(menu);
		tl.setSize(new UDim2(1, 0, 0, 150));
		tl.setPosition(new UDim2(0, 0, 0, 25));
		TextButton create = new TextButton();
		create.setText("Create Multiplayer Game");
		create.setFont(new Font("", Font.PLAIN, 45));
		create.setMaterialColor(new Color(0, 0, 0));
		create.setBackgroundTransparency(.5f);
		create.setTextHorizontalAlignment(1);
		create.setTextVerticalAlignment(1);
		create.setParent(menu);
		create.setSize(new UDim2(1, 0, 0, 100));
		create.setPosition(new UDim2(0, 0, 0, 225));
		// Clones share the create button's style; y offsets 225, 350 and 475 stack the 100-pixel
		// buttons 125 pixels apart, 25 pixels between each.
		TextButton join = (TextButton)create.clone();
		join.setText("Join Multiplayer Game");
		join.setPosition(new UDim2(0, 0, 0, 350));
		join.setParent(menu);
		TextButton quit = (TextButton)create.clone();
		quit.setText("Exit game");
		quit.setPosition(new UDim2(0, 0, 0, 475));
		quit.setParent(menu);
		re.setStructure(titleScreen);
		// Registers a handler whose callback does nothing.
		re.attachInstructionalEventListener(new InstructionEvent());
		ic.appendUIElementListener(quit, new InputUIEvent() {
			@Override
			public void onMouseButtonEvent(InputController.MouseDetails eventInfo) {
				// Acts only on a press with no title action in progress; the flag is set before
				// the work starts, so a second press during it is ignored.
				if(selectionDebounce || !eventInfo.isButtonDown()) return;
				selectionDebounce = true;
				quitGame(titleScreen);
			}
		});
		ic.appendUIElementListener(create, new InputUIEvent() {
			@Override
			public void onMouseButtonEvent(InputController.MouseDetails eventInfo) {
				if(selectionDebounce || !eventInfo.isButtonDown()) return;
				selectionDebounce = true;
				createGame(titleScreen);
			}
		});
		re.setEventClockSpeed(10);
		re.setAutomaticFPSAdjust(true);
		re.setFPS(60);
	}
	
	public static void cancelRender() {
		
	}
	
	/**
	 * Empty tick handler; quitGame subclasses it to move the goodbye panel on each engine tick.
	 */
	static class InstructionEvent implements RenderEngine.InstructionEventHandler {
		@Override
		public void onNewInstructions(long timeElapsed) {
		}
	}
	
	/**
	 * Adapter with empty bodies for its four input callbacks, so the anonymous listeners override
	 * only onMouseButtonEvent.
	 */
	static class InputUIEvent implements InputController.UIElementInputEvent {
		@Override public void onMouseButtonEvent(InputController.MouseDetails eventInfo) {}
		@Override public void onMouseMovedEvent(InputController.MouseDetails eventInfo) {}
		@Override public void mouseEnter(InputController.MouseDetails eventInfo) {}
		@Override public void mouseLeave(InputController.MouseDetails eventInfo) {}
	}
}
