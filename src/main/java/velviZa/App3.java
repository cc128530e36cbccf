/*
 * Builds a bar-graph audio visualizer on the render engine: a background frame holds 200 bars, two
 * stacked caption labels with shadow children, three settings text boxes and one button per audio
 * mixer. Clicking a mixer button stores that mixer in the static info field and starts the
 * musicListener thread. That thread reads the capture line in a loop and writes normalized byte
 * magnitudes into barValues. On each graphics call the window eases every bar toward its barValues
 * entry and blends the color scheme through the transitions palette. Keyboard input edits the
 * caption text, and showTextOnTimer slides captions in on a schedule measured from startTime.
 */
package velviZa;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

import renderengine.engine.InputController;
import renderengine.engine.JWindow;
import renderengine.engine.RenderEngine;
import renderengine.uielement.Frame;
import renderengine.uielement.TextBox;
import renderengine.uielement.TextButton;
import renderengine.uielement.TextLabel;
import renderengine.uielement.UDim2;

public class App3 {

	private static final String THE_INPUT_TYPE_I_WANT = "MICROPHONE";
	private static final String THE_NAME_OF_THE_MIXER_I_WANT_TO_GET_THE_INPUT_FROM = "[A] - Stereo Mix (Realtek High ";

	/**
	 * 16-bit signed big-endian stereo at 192 kHz, so each frame is 4 bytes: two channels of two
	 * bytes, high byte first. The capture loop's chunk rounding and byte indexing both depend on
	 * this layout.
	 */
	private static final AudioFormat audioFormat =  new AudioFormat(192_000, 16, 2, true, true);
	private static final DataLine.Info targetDataLineInfo = new DataLine.Info(TargetDataLine.class, audioFormat);

	/**
	 * Palette the window's color cycles through in order, wrapping from the last entry back to the
	 * first; each pair of neighbours is blended over 400 graphics calls.
	 */
	private static Color[] transitions = {
			new Color(235, 64, 52),
			new Color(245, 139, 0),
			new Color(71, 230, 18),
			new Color(0, 170, 255),
			new Color(8, 82, 255),
			new Color(219, 15, 216)
			};

	/**
	 * Reference point for showTextOnTimer's absolute timings; the caption thread resets it to
	 * restart the schedule from zero.
	 */
	private static long startTime = System.currentTimeMillis();
	/**
	 * Label showing the current caption; secondaryText holds the incoming one above it, and the
	 * two swap roles at the end of each showTextOnTimer call.
	 */
	private static TextLabel primaryText = new TextLabel();
	private static TextLabel secondaryText = new TextLabel();

	/**
	 * Waits until time seconds have passed since startTime, then slides the new caption in. With
	 * time 4 and 2500 ms already elapsed it sleeps 1500 ms, while a deadline already passed still
	 * sleeps the 1 ms floor. The slide then takes 75 ten-millisecond steps, so a caption whose
	 * mark comes before the previous slide ends is shown late.
	 */
	private static void showTextOnTimer(String text, int time) throws InterruptedException {
		Thread.sleep(Math.max((time * 1000) - (System.currentTimeMillis() - startTime), 1));
		secondaryText.setText(text);
		((TextLabel) secondaryText.getChildren()[0]).setText(text);
		final int speed = 75;

		for (int i = 0; i < speed; i++) {
			// Each step closes one seventh of the remaining vertical gap: secondaryText goes from
			// -1 toward 0 as -1, -0.857, -0.735, while primaryText goes from 0 toward 1, sliding
			// the old caption down out of view.
			secondaryText.setPosition(new UDim2(0.0, (0 - secondaryText.getPosition().yScale) / 7.0 + secondaryText.getPosition().yScale));
			primaryText.setPosition(new UDim2(0.0, (1 - primaryText.getPosition().yScale) / 7.0 + primaryText.getPosition().yScale));
			Thread.sleep(10);
		}

		// After the slide, the finished caption moves onto primaryText and both labels snap back,
		// leaving secondaryText one full height above, ready for the next call.
		primaryText.setText(text);
		((TextLabel) primaryText.getChildren()[0]).setText(text);
		secondaryText.setPosition(new UDim2(0.0, 0, -1.0, 0));
		primaryText.setPosition(new UDim2(0.0, 0, 0.0, 0));
	}

	/**
	 * Mixer chosen by a mixer button press; musicListener reads it when it opens its capture line.
	 */
	private static Mixer.Info info = null;
	private static Thread musicListener = null;
	private static TargetDataLine dataLine = null;

	public static void main(String[] args) throws InterruptedException, LineUnavailableException, IOException {
		// Asks Java2D for its Metal pipeline on macOS; it is set first so it is in place before
		// any window or graphics object is created.
		System.setProperty("sun.java2d.metal", "true");

		Frame backgroundFrame = new Frame();
		{
			backgroundFrame.setBackgroundColor(new Color(10, 10, 29));
			backgroundFrame.setBackgroundTransparency(0);
			backgroundFrame.setIndiciateOnHighlight(false);
			backgroundFrame.setSize(new UDim2(1.0, 1.0));
		}

		// Black copy of primaryText's caption, added as its child and placed at (-5, -5) so it
		// reads as a drop shadow; ZIndex 3 keeps it under primaryText at 4.
		TextLabel shadow = new TextLabel();
		{
			shadow.setFont(new Font("", Font.ITALIC, 60));
			shadow.setSize(new UDim2(1.0, 1.0));
			shadow.setTextHorizontalAlignment(1);
			shadow.setTextVerticalAlignment(1);
			shadow.setBackgroundTransparency(1);
			shadow.setMaterialColor(new Color(0, 0, 0));
			shadow.setPosition(new UDim2(-5, -5));
			shadow.setIndiciateOnHighlight(false);
			shadow.setVisibility(true);
			shadow.setZIndex(3);
		}

		TextLabel shadow2 = new TextLabel();
		{
			shadow2.setFont(new Font("", Font.ITALIC, 35));
			shadow2.setTextHorizontalAlignment(1);
			shadow2.setTextVerticalAlignment(1);
			shadow2.setSize(new UDim2(1.0, 1.0));
			shadow2.setPosition(new UDim2(-5, -5));
			shadow2.setMaterialColor(new Color(0, 0, 0));
			shadow2.setIndiciateOnHighlight(false);
			shadow2.setBackgroundTransparency(1);
			shadow2.setZIndex(3);
		}

		{
			primaryText.setSize(new UDim2(1.0, 1.0));
			primaryText.setTextWrap(true);

			// Initial text only; the keyboard editor and showTextOnTimer both overwrite it.
			primaryText.setText(
					"Specials is a short Unicode block allocated at the very end of the Basic Multilingual Plane, at U+FFF0\u2013FFFF. Of these 16 code points, five have been assigned since Unicode 3.0:\n" +
							"U+FFF9 INTERLINEAR ANNOTATION ANCHOR, marks start of annotated text\n" +
							"U+FFFA INTERLINEAR ANNOTATION SEPARATOR, marks start of annotating character(s)\n " +
							"U+FFFB INTERLINEAR ANNOTATION TERMINATOR, marks end of annotation block\n" +
							"U+FFFC \uFFFC OBJECT REPLACEMENT CHARACTER, placeholder in the text for another unspecified object, for example in a compound document.\n" +
							"U+FFFD \uFFFD REPLACEMENT CHARACTER used to replace an unknown, unrecognized or unrepresentable character\n" +
							"U+FFFE <noncharacter-FFFE> not a character.\n" +
							"U+FFFF <noncharacter-FFFF> not a character."
					);

			primaryText.setFont(new Font("", Font.ITALIC, 60));
			primaryText.setIndiciateOnHighlight(true);
			primaryText.setBackgroundTransparency(1);
			primaryText.setMaterialColor(new Color(0, 170, 255));
			primaryText.setTextHorizontalAlignment(1);
			primaryText.setTextVerticalAlignment(1);
			primaryText.setZIndex(4);
			primaryText.appendChild(shadow);
			primaryText.setVisibility(false);
			primaryText.setDebugOutline(false);
		}

		{
			secondaryText.setSize(new UDim2(1.0, 1.0));
			secondaryText.setFont(new Font("", Font.ITALIC, 60));
			secondaryText.setIndiciateOnHighlight(false);
			secondaryText.setMaterialColor(new Color(255, 255, 255));
			secondaryText.setBackgroundTransparency(1);
			secondaryText.setTextHorizontalAlignment(1);
			secondaryText.setTextVerticalAlignment(1);
			secondaryText.setZIndex(3);
			secondaryText.setVisibility(false);
			secondaryText.appendChild(shadow2);
		}

		// Keyboard listener that edits primaryText and copies the result to secondaryText and both
		// shadows, so all four labels hold the same text after each handled key. Its four label
		// fields must be set before it is registered, since every handled key dereferences them.
		class TextEditor implements InputController.KeyboardInputEvent {

			public TextLabel primaryText = null;
			public TextLabel secondaryText = null;
			public TextLabel shadow = null;
			public TextLabel shadow2 = null;
			/**
			 * Tracks whether Control is held: onKeyClick sets it on press and onKeyUp clears it,
			 * which is what turns Backspace into clear-all.
			 */
			public boolean control = false;

			@Override
			public void onKeyDown(InputController.KeyboardDetails event) {

			}

			@Override
			public void onKeyUp(InputController.KeyboardDetails event) {
				if (event.getKeyId() == KeyEvent.VK_CONTROL) {
					control = false;
				}
			}

			@Override
			public void onKeyClick(InputController.KeyboardDetails event) {

				if (event.getKeyId() == KeyEvent.VK_CONTROL) {
					control = true;
					return;
				}

				// Shift alone adds no character, so it returns before the text is touched.
				if (event.getKeyId() == KeyEvent.VK_SHIFT) {
					return;
				}

				// Ctrl+Backspace empties the text. Plain Backspace drops the last character, and
				// on an empty string it leaves the text as it is instead of calling substring(0,
				// -1), which would throw.
				if (event.getKeyId() == KeyEvent.VK_BACK_SPACE) {
					if (control) {
						primaryText.setText("");
					} else if (!primaryText.getText().isEmpty()) {
						primaryText.setText(primaryText.getText().substring(0, primaryText.getText().length() - 1));
					}
				} else {
					// Every other key appends whatever getValidCharacter returns.
					primaryText.setText(primaryText.getText() + event.getValidCharacter());
				}

				secondaryText.setText(primaryText.getText());
				shadow.setText(primaryText.getText());
				shadow2.setText(primaryText.getText());
			}

		}

		TextEditor editor = new TextEditor();
		editor.primaryText = primaryText;
		editor.secondaryText = secondaryText;
		editor.shadow = shadow;
		editor.shadow2 = shadow2;

		// Caption schedule in which each call blocks until its second mark counted from startTime,
		// so the marks must rise; empty strings slide in a blank caption. Any exception, including
		// an interrupt during a sleep, is caught and ends the schedule silently.
		Thread lyrics = new Thread() {
			@Override
			public void run() {

				try {

					startTime = System.currentTimeMillis();
					showTextOnTimer("Almost ready", 2);
					showTextOnTimer("Get ready to press play", 4);
					showTextOnTimer("Press Play!", 7);

					// Restarts the clock so every later mark counts from here, after the 'Press
					// Play!' slide has finished.
					startTime = System.currentTimeMillis();
					showTextOnTimer("", 5);

					showTextOnTimer("Well, you were the aftermath", 35);
					showTextOnTimer("Of every judgement", 38);
					showTextOnTimer("So cold by the sweat that", 43);
					showTextOnTimer("You'll waste away", 47);
					showTextOnTimer("And you carry your enemies", 51);
					showTextOnTimer("But they're so familar", 55);
					showTextOnTimer("I am sick of the company", 60);
					showTextOnTimer("So I cull the shame", 65);

					showTextOnTimer("And I know you say how much I am a burden ", 67);

					showTextOnTimer("Yea do your worse all at once", 71);
					showTextOnTimer("And I know what you want from me", 75);
					showTextOnTimer("from me", 78);
					showTextOnTimer("I know what you're thinking", 80);
					showTextOnTimer("And it's not like the voice of all the others", 84);
					showTextOnTimer("You've only said it to yourself", 89);
					showTextOnTimer("I know what you want from me", 93);
					showTextOnTimer("from me", 95);
					showTextOnTimer("I know what you're thinking", 97);

					showTextOnTimer("\"They come to feel like things we're saying to ourselves\"", 99);

					showTextOnTimer("An inch from my ears again", 103);
					showTextOnTimer("\"You should be sorry\"", 107);
					showTextOnTimer("A solemn man,", 111);
					showTextOnTimer("\"A better song-", 113);
					showTextOnTimer("could fix my problems\"", 115);
					showTextOnTimer("I'm tired of your questionings", 120);
					showTextOnTimer("You're cut down too easily", 123);
					showTextOnTimer("And I don't know what's good for me", 128);
					showTextOnTimer("I can't decide", 133);

					showTextOnTimer("And I know you say how much I am a burden", 135);
					showTextOnTimer("Yea do your worse all at once", 140);
					showTextOnTimer("And I know what you want from me", 144);
					showTextOnTimer("from me", 147);
					showTextOnTimer("I know what you're thinking", 149);
					showTextOnTimer("It's not like the voice of all the others", 153);
					showTextOnTimer("You only said it to yourself", 157);
					showTextOnTimer("I know what you want from me", 162);
					showTextOnTimer("from me", 163);
					showTextOnTimer("I know what you're thinking", 165);

					showTextOnTimer("\"Now these voices have become our own\"", 167);
					showTextOnTimer("", 169);

					showTextOnTimer("An inch from my ears again", 189);
					showTextOnTimer("\"You should be sorry\"", 193);
					showTextOnTimer("A solemn man", 197);
					showTextOnTimer("\"A better song-", 199);
					showTextOnTimer("could fix my problems\"", 202);
					showTextOnTimer("I'm tired of your questioning", 205);
					showTextOnTimer("You're cut down too easily", 210);
					showTextOnTimer("I don't know what's good for me", 214);
					showTextOnTimer("I can't decide", 219);
					showTextOnTimer("And I know you say how much I'm a burden", 221);
					showTextOnTimer("Yea do your worse all at once", 225);
					showTextOnTimer("I know what you want from me", 229);
					showTextOnTimer("from me", 232);
					showTextOnTimer("I know what's you're thinking", 235);
					showTextOnTimer("It's not like the voice of all the others", 239);
					showTextOnTimer("You only said it to yourself", 244);
					showTextOnTimer("And I know what you want from me", 247);
					showTextOnTimer("from me", 250);
					showTextOnTimer("I know what you're thinking", 252);
					showTextOnTimer("", 254);

					showTextOnTimer("And I know you say how much I am a burden", 259);
					showTextOnTimer("Yea do your worse all at once", 262);
					showTextOnTimer("I know what you want from me", 266);
					showTextOnTimer("from me", 269);
					showTextOnTimer("I know what you're thinking", 271);
					showTextOnTimer("It's not like the voice of all the others", 275);
					showTextOnTimer("You've only said it to yourself", 280);
					showTextOnTimer("I know what you want from me", 284);
					showTextOnTimer("from me", 287);
					showTextOnTimer("I know what you're thinking", 288);

					showTextOnTimer("", 292);

					showTextOnTimer("\"Sometimes in a voice is encouraging-", 294);
					showTextOnTimer("calling for you to run those final few yards", 296);
					showTextOnTimer("we need you to keep going, keep going", 299);
					showTextOnTimer(", keep going, keep going", 302);
					showTextOnTimer(", it will all be okay in the end\"", 303);
					showTextOnTimer("", 307);

					showTextOnTimer("Howdy how!", 310);

					showTextOnTimer("", 315);


				} catch (Exception e) {

				}

			}
		};

		backgroundFrame.appendChild(primaryText);
		backgroundFrame.appendChild(secondaryText);

		final int amount = 200;
		Frame[] bars = new Frame[amount];
	    // Target heights in 0..1, one per bar, written by musicListener and eased toward by the
	    // window's graphics callback.
	    double[] barValues = new double[bars.length];
	    // Splits the width into amount + 1 = 201 slots. Each bar is one slot wide and shifted half
	    // a slot right, so bar 0 starts at 1/402 ≈ 0.0025 and bar 199 ends at about 0.9975,
	    // leaving half a slot empty at each side.
	    final int DIM_LOL = bars.length + 1;
		for (int i = 0; i < bars.length; i++) {
			Frame newFrame = new Frame();
			newFrame.setVisibility(true);
			newFrame.setIndiciateOnHighlight(true);
			newFrame.setSize(new UDim2(1.0 / DIM_LOL, 0, 1.0, 0));
			newFrame.setPosition(new UDim2((1.0 / DIM_LOL) * i + (1.0 / (DIM_LOL * 2)), 2, 0.0, -5));
			newFrame.name = "DropShadowBar";
			newFrame.setBackgroundColor(new Color(0, 170, 255).darker().darker());
			backgroundFrame.appendChild(newFrame);
			bars[i] = newFrame;
		}

		JWindow window = new JWindow("Visualizer") {
			
			private static final long serialVersionUID = 3525644686069851288L;
			
			// index picks the palette pair being blended and loopIndex counts graphics calls
			// within it; every 400 calls the blend moves on to the next pair.
			public int index = 0;
			public int loopIndex = 0;

			@Override
			public void instructGraphics(long deltaSinceLast) {
				loopIndex++;
				if (loopIndex == 400) {
					loopIndex = 0;
					index = (index + 1) % transitions.length;
				}

				// Blends from transitions[index] toward the next entry, wrapping after the last.
				// At index 0 and loopIndex 200 this is halfway from (235, 64, 52) to (245, 139,
				// 0), giving (240, 101, 26) after truncation.
				final Color color = lerp(transitions[index], transitions[(index + 1) % transitions.length], (float) loopIndex / 400.0f);

				// Animation stuff
				backgroundFrame.setBackgroundColor(color.darker().darker().darker().darker());
				
				for (int i = 0; i < bars.length; i++) {
					bars[i].setBackgroundColor(color.darker());
					// Moves each bar a quarter of the way to its target height per call, so 0.2
					// heading for 1.0 becomes 0.4, then 0.55. The next line sets the top to 1 -
					// height so bars grow up from the bottom.
					bars[i].setSize(new UDim2(bars[i].getSize().xScale, 0, bars[i].getSize().yScale + ((barValues[i] - bars[i].getSize().yScale) / 4), 0));
					bars[i].setPosition(new UDim2(bars[i].getPosition().xScale, 2, 1.0 - (bars[i].getSize().yScale), -5));
				}
			}
		};

		InputController inputController = window.getInputController();
		inputController.appendKeyboardListener(editor);

		class MouseATrolloListener implements InputController.MouseInputEvent {

			@Override
			public void onMouseButtonEvent(InputController.MouseDetails eventInfo) {

			}

			@Override
			public void onMouseMovedEvent(InputController.MouseDetails eventInfo) {

			}

		}

		inputController.appendMouseListener(new MouseATrolloListener());

		RenderEngine renderEngine = window.getRenderingEngine();
		renderEngine.setStructure(backgroundFrame);
		// Frame rate and event clock speed set here are starting values that the text boxes below
		// can change at run time.
		renderEngine.setFPS(60);
		renderEngine.setEventClockSpeed(25);
		renderEngine.setAutomaticFPSAdjust(true);
		renderEngine.enableOptimizationAlgorithm(true);

		// Control Shit
		{
			
			// Three 200-wide text boxes stacked down the top-right corner at y 0, 50 and 100 set
			// the event clock speed, frame rate and capture chunk size.
			TextBox clockSpeed = new TextBox();
			{
				clockSpeed.setParent(backgroundFrame);
				clockSpeed.setPlaceHolderText("Animation Clock Speed (ms)");
				clockSpeed.setSize(new UDim2(0.0, 200, 0.0, 50));
				clockSpeed.setBackgroundColor(new Color(29, 29, 29));
				clockSpeed.setPosition(new UDim2(1.0, -200, 0.0, 0));
			}
			
			TextBox frameRate = new TextBox();
			{
				frameRate.setParent(backgroundFrame);
				frameRate.setPlaceHolderText("Frame Rate (fps)");
				frameRate.setSize(new UDim2(0.0, 200, 0.0, 50));
				frameRate.setBackgroundColor(new Color(29, 29, 29));
				frameRate.setPosition(new UDim2(1.0, -200, 0.0, 50));
			}
			
			TextBox sampleSize = new TextBox();
			{
				sampleSize.setParent(backgroundFrame);
				sampleSize.setPlaceHolderText("Sample Size (bitrate)");
				sampleSize.setSize(new UDim2(0.0, 200, 0.0, 50));
				sampleSize.setBackgroundColor(new Color(29, 29, 29));
				sampleSize.setPosition(new UDim2(1.0, -200, 0.0, 100));
			}
			
			{
				class FrameRateInput implements InputController.TextInputEvent {

					@Override
					public void onFocus() {

					}

					/**
					 * Enter applies the typed rate; losing focus any other way puts the current
					 * rate back in the box, discarding the edit. Text that is not an integer makes
					 * parseInt throw NumberFormatException out of this callback.
					 */
					@Override
					public void focusLost(boolean onEnter) {
						if (onEnter) {
							int time = Integer.parseInt(frameRate.getText());
							renderEngine.setFPS(time);
						} else {
							frameRate.setText(renderEngine.getFPS() + "");
						}
					}

				}

				inputController.appendTextBoxListener(frameRate, new FrameRateInput());
			}
			
			{
				class ClockSpeedInput implements InputController.TextInputEvent {

					@Override
					public void onFocus() {

					}

					@Override
					public void focusLost(boolean onEnter) {
						// Only Enter applies; unlike the frame-rate box, the typed text is left in
						// place otherwise.
						if (onEnter) {
							int time = Integer.parseInt(clockSpeed.getText());
							renderEngine.setEventClockSpeed(time);
						}
					}

				}

				inputController.appendTextBoxListener(clockSpeed, new ClockSpeedInput());
			}
			
			{
				class SampleSizeInput implements InputController.TextInputEvent {
	
					/**
					 * Bytes requested per capture read. musicListener reads it afresh on every
					 * loop, so a change takes effect on the next read.
					 */
					public int sampleSizeInt = 2048;
					
					@Override
					public void onFocus() {
						
					}
	
					@Override
					public void focusLost(boolean onEnter) {
						if (onEnter) {
							int time = Integer.parseInt(sampleSize.getText());
							sampleSizeInt = time;
						}
					}
	
				}
				
				final SampleSizeInput bitrateReader = new SampleSizeInput();
				
				inputController.appendTextBoxListener(sampleSize, bitrateReader);
				
				
				int slot = 0;

				// One button per mixer reported by AudioSystem. The array is sized from one call
				// and filled from a second, so both calls are expected to return the same list.
				final TextButton[] elements = new TextButton[AudioSystem.getMixerInfo().length];

				for (Mixer.Info mixerEntry : AudioSystem.getMixerInfo()) {
					
					TextButton mixerButton = new TextButton();
					mixerButton.setText("Use " + mixerEntry.getName() + ":" + mixerEntry.getDescription());
					elements[slot] = mixerButton;
					// slot++ both places the button 50 units below the previous one and advances
					// the array index.
					mixerButton.setPosition(new UDim2(25, (50 * (slot++))));
					mixerButton.setParent(backgroundFrame);
					mixerButton.setBackgroundColor(new Color(29, 29, 29));
					mixerButton.setSize(new UDim2(1000, 50));
					mixerButton.setZIndex(25);
				
					// Remembers its own mixer so a press knows which device to capture from.
					class TextButtonInput implements InputController.UIElementInputEvent {
						
						public Mixer.Info selection = null;
						
						@Override
						public void onMouseButtonEvent(InputController.MouseDetails eventInfo) {
							// Only a press selects, not a release. info is set before start, so
							// the capture thread sees the chosen mixer when it opens its line.
							if (eventInfo.isButtonDown()) {
								info = selection;
								musicListener.start();
							}
						}

						@Override
						public void onMouseMovedEvent(InputController.MouseDetails eventInfo) {
							
						}

						@Override
						public void mouseEnter(InputController.MouseDetails eventInfo) {
							
						}

						@Override
						public void mouseLeave(InputController.MouseDetails eventInfo) {
							
						}
						
					}
					
					TextButtonInput selectionInput = new TextButtonInput();
					selectionInput.selection = mixerEntry;
					
					inputController.appendUIElementListener(mixerButton, selectionInput);	
				
				}
				
				// Capture loop: hides all mixer buttons, opens a line in audioFormat on the chosen
				// mixer, then reads without end. A failure to get or open the line is printed and
				// ends the thread, while a failing read is printed and the loop goes on.
				musicListener = new Thread() {
					@Override
					public void run() {
						try {
							
							for (TextButton button : elements) {
								button.setVisibility(false);
							}
							
							dataLine = AudioSystem.getTargetDataLine(audioFormat, info);
							dataLine.open();
							// 8192 bytes is the largest chunk a single read can ask for, whatever
							// the sample-size box holds.
							byte data[] = new byte[8192];
				
						    dataLine.start();
						    int bytesRead = 0;
						    
						    while (true) {
						    	
						    	// The sleep sits outside the inner try, so an interrupt here ends
						    	// the thread through the outer catch.
						    	Thread.sleep(1);
						    	
						    	// With the default 2048 this gives 2048, while an entry of 1001
						    	// becomes 1000, since read needs a whole number of 4-byte frames.
						    	// An entry of 0 reads nothing, and a negative entry makes read
						    	// throw, which the inner catch prints.
						    	final int CHUNK_SIZE = Math.min(bitrateReader.sampleSizeInt, data.length) / audioFormat.getFrameSize() * audioFormat.getFrameSize(); // whole frames that fit the buffer
						    	
						    	try {
						    		int numBytesRead = dataLine.read(data, 0, CHUNK_SIZE);
							        bytesRead += numBytesRead;
	
							        for (int i = 0; i < barValues.length && i <= data.length - 1; i++) {
							        	// Takes the byte at every eighth offset, which with 4-byte
							        	// big-endian frames is the high byte of the left channel
							        	// in every second frame; bar 199 reads offset 1592. Its
							        	// magnitude over 32 is clamped to 1, so a byte of -16
							        	// gives 0.5 and any magnitude of 32 or more fills the bar.
							        	// Offsets past the bytes just read keep whatever an
							        	// earlier read left there.
							        	barValues[i] = Math.max(0, Math.min((Math.abs((int) data[i * 8]) / 32.0), 1));
							        }
						    	} catch (Exception e) {
						    		e.printStackTrace();
						    	}
						    
					        }
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				
			}
			
		}

	}
	
	/**
	 * Linear blend per channel with truncation toward zero. lerp is expected in 0..1, since values
	 * outside that range can push a channel past 0..255, which the Color constructor rejects.
	 */
	public static Color lerp(Color colorFrom, Color colorTo, float lerp) {
		return new Color((int) (colorFrom.getRed() + (colorTo.getRed() - colorFrom.getRed()) * lerp),
				(int) (colorFrom.getGreen() + (colorTo.getGreen() - colorFrom.getGreen()) * lerp),
				(int) (colorFrom.getBlue() + (colorTo.getBlue() - colorFrom.getBlue()) * lerp));
	}

}
