package renderengine.engine;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedList;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

/**
 * This JFrame object provides an easier
 * interface and customization options
 * for the AJK Render Engine. <br> <br>
 * 
 * Use the existing <i>RenderEngine</i> class directly
 * for a more flexible basis.
 * 
 * @see RenderEngine
 * 
 */
public class JWindow extends JFrame implements WindowListener,WindowStateListener {
	/** Changes the debugger menu to display short details about the engine and render calculations.
	 * This menu is intended for standard users.
	 * 
	 *  (Used by default)
	 * 	
	 * 	
	 * @see #setDebugDisplayMode(int) */
	public static final int debugMenu_usage = 1;
	
	/** Changes the debugger menu to display basic details about the engine and render processes.
	 * This menu is intended for more advanced users.
	 * 	
	 * @see #setDebugDisplayMode(int) */
	public static final int debugMenu_basic = 2;
	
	/** Changes the debugger menu to display full details about the engine and render processes.
	 * This menu is intended for advanced users.
	 * 	
	 * @see #setDebugDisplayMode(int) */
	public static final int debugMenu_detailed = 3;
	
	/** Changes the debugger menu to display basic details about the engine and render processes.
	 * This menu displays a histogram designed for measuring cpu-usage in a time distance of one minute.
	 * This means that cpu-usage data will be recorded by the time distance specified in the program and graphed to represent the last 60 seconds.
	 * This menu is intended for more advanced users.
	 * 	
	 * @see #setDebugDisplayMode(int) */
	public static final int debugMenu_graph_60s = 4;
	
	/** Changes the debugger menu to display basic details about the engine and render processes.
	 * This menu displays a histogram designed for measuring cpu-usage in a time distance of 30 seconds.
	 * This means that cpu-usage data will be recorded by the time distance specified in the program and graphed to represent the last 30 seconds.
	 * This menu is intended for more advanced users.
	 * 	
	 * @see #setDebugDisplayMode(int) */
	public static final int debugMenu_graph_30s = 5;
	
	/** Changes the debugger menu to display basic details about the engine and render processes.
	 * This menu displays a histogram designed for measuring cpu-usage in a time distance of 15 seconds.
	 * This means that cpu-usage data will be recorded by the time distance specified in the program and graphed to represent the last 15 seconds.
	 * This menu is intended for more advanced users.
	 * 	
	 * @see #setDebugDisplayMode(int) */
	public static final int debugMenu_graph_15s = 6;
	
	/** Changes the debugger menu to display basic details about the engine and render processes.
	 * This menu displays a histogram designed for measuring cpu-usage in a time distance of 7 seconds.
	 * This means that cpu-usage data will be recorded by the time distance specified in the program and graphed to represent the last 7 seconds.
	 * This menu is intended for more advanced users.
	 * 	
	 * @see #setDebugDisplayMode(int) */
	public static final int debugMenu_graph_7s = 7;
	
	
	
	/** Overrides the previous debugger menu state to display nothing. <b> The Debugger menu can still be shown by using the <i>setDebugDisplayMode()</i> method.
	 * 	
	 * @see #setDebugDisplayMode(int) */
	public static final int debugMenu_disabled = 0;
	
	private static final long serialVersionUID = -1786716435023341687L;
	
	/**
	 * Shared by every JWindow, so the first window's load serves all later ones, and setIconImage
	 * replaces the debug-menu logo for all windows.
	 */
	private static Image defaultImage = null;
	private RenderEngine renderingEngine = null;
	private InputController inputController = null;
	/**
	 * Lets the anonymous RenderEngine below reach this window, since "this" inside it means the
	 * engine.
	 */
	private JWindow self = this;
	private static Toolkit tk = Toolkit.getDefaultToolkit();
	
	private static Cursor type_Cursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
	private static Cursor pointer_Cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	private static Cursor normal_Cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	
	
	/**
	 * Last measured content size; it starts at 0x0, so the first frame always counts as a resize.
	 */
	private Dimension originalSize = new Dimension();
	private int debugInfo = debugMenu_usage;
	private boolean enableDebugDisplayUpdates = false;
	private long resizedTimeout = 5;
	private RenderEngine.DebugInfo debugInformation = null;
	private BufferedImage debugImage = null;
	private BufferedImage finalImage = null;
	
	
	/** The AJK RenderEngine JFrame extension.
	 * 
	 * @see RenderEngine */
    public JWindow(){
		this(null);
    }
    
	/** The AJK RenderEngine JFrame extension.
	 * 
	 * @see RenderEngine */
    public JWindow(String title) {
    	setTitle(title);
    	
    	// The icon comes from the classpath first, then from the working directory. Load errors
    	// are ignored, so defaultImage may stay null.
    	if (defaultImage == null)
    		try {
    			defaultImage = ImageIO.read(getClass().getResource("resources/Window.png"));
    		}catch (Exception ex) {
    		}
    	if (defaultImage == null)
    		try {
    			defaultImage = ImageIO.read(new File("resources\\Window.png"));
    		}catch (Exception ex) {
    		}
    	
    	super.setIconImage(defaultImage);
    	
  	    Canvas graphicalFrame = new Canvas();
  	    // With focus traversal keys disabled, Tab and Shift+Tab reach the key listener instead of
  	    // moving focus.
  	    graphicalFrame.setFocusTraversalKeysEnabled(false);
  	    add(graphicalFrame);
  	    setIgnoreRepaint(true);
  	    // The frame must be visible (displayable) before createBufferStrategy, which otherwise
  	    // throws IllegalStateException.
  	    setVisible(true);
  	    graphicalFrame.createBufferStrategy(1);
  	    
  	    BufferStrategy bs = graphicalFrame.getBufferStrategy();
  	    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
  	    GraphicsDevice gd = ge.getDefaultScreenDevice();
  	    GraphicsConfiguration gc = gd.getDefaultConfiguration();
  	    // Starts at screen size; it is recreated at content size once the first frame sees the
  	    // window size.
  	    finalImage = gc.createCompatibleImage(tk.getScreenSize().width, tk.getScreenSize().height);
  	    
  	    // All debug-menu drawing happens on this fixed 450x700 translucent layer; anything drawn
  	    // beyond it is cut off.
  	    debugImage = gc.createCompatibleImage(450, 700, Transparency.TRANSLUCENT);
  	    
  	    addWindowListener(this);
  	    addWindowStateListener(this);
  	    // debugInformation is still null here, so the menu shows the waiting message until the
  	    // engine delivers info.
  	    updateDebugMenu();
  	    
  	  
  	    //Construct the 2D RenderEngine, with Rendering Algorithms:
  	    
  	    renderingEngine = new RenderEngine(tk.getScreenSize()) {
  	    	
	    	/** Renders the essentials of a 2D RenderEngine */
	    	@Override
	    	public void renderGraphics(Image image, Shape renderMap, DebugInfo updatedDebugInfo){

	    		// A null update keeps the previous info and skips the menu redraw for this frame.
	    		if (updatedDebugInfo != null) {
	    			debugInformation = updatedDebugInfo;
	    			updateDebugMenu();
	    		}
	    			

	    		// Content area is the frame size minus borders and title bar. Example: a 1000x800
	    		// frame with insets top 31, left/right/bottom 8 gives 984x761.
	    		Insets insets = self.getInsets();
	    		Dimension adjustedDimension = self.getSize();
	    			
	    		adjustedDimension.width = adjustedDimension.width - insets.left - insets.right;
	    		adjustedDimension.height = adjustedDimension.height - insets.top - insets.bottom;
	    			
	    			
	    		if (!adjustedDimension.equals(originalSize)) {
	    			originalSize = adjustedDimension;
	    			resizedTimeout = System.currentTimeMillis();
	    		}

	    			
	    		if (System.currentTimeMillis() - resizedTimeout < 0) return;
	    		
	    			
	    		// Engine size and finalImage change together; the new image starts empty, dropping
	    		// earlier frame content.
	    		if (!renderingEngine.getDimension().equals(originalSize)) {
	    			renderingEngine.setDimension(originalSize);
	    			finalImage = gc.createCompatibleImage(originalSize.width,originalSize.height);
	    		}
	    			
	    			
	    		Graphics2D driver = (Graphics2D) bs.getDrawGraphics();
	    		Graphics2D g2 = finalImage.createGraphics();
				
				
				//Begin Rendering 2D Graphics:
				
				if (enableDebugDisplayUpdates) {
					// Render-map mode: a nearly transparent dark fill each frame fades old map
					// fills gradually instead of clearing them. The image itself is not drawn in
					// this mode.
					g2.setColor(new Color(29,29,29,7));
					g2.fillRect(0, 0, adjustedDimension.width, adjustedDimension.height);
					g2.setColor(new Color(0,170,255));
					g2.fill(renderMap);
				}else {
					// With the menu off, the image goes straight to the buffer, skipping
					// finalImage. Both graphics are still disposed before returning.
					if (debugInfo == debugMenu_disabled) { //If not needed to show/update debug menu, save graphics calculations:
						driver.drawImage(image, 0,0,null);
						driver.dispose();
						g2.dispose();
						bs.show();
						return;
					}
					// Only the render-map region is copied, so the rest of finalImage keeps
					// earlier frames' pixels.
					g2.setClip(renderMap);
					g2.drawImage(image, 0,0,null);
					// Resets the clip so the menu drawing below is not limited to the render map.
					g2.setClip(0,0,finalImage.getWidth(),finalImage.getHeight());
				}
				
				
				
				if (debugInfo != debugMenu_disabled) {
					//Render extra information (Debug Display)
					
					
					
					if (!enableDebugDisplayUpdates) {
						// Repaints the area under the menu from the full image so the translucent
						// menu is not layered over its own previous copy.
						g2.setClip(0,0,debugImage.getWidth(), debugImage.getHeight());
						
						//Update the image behind the debugger:
						g2.drawImage(image, 0,0,null);
						
						
					}
					
					g2.drawImage(debugImage,20,0, null);
					
					
					
				}
				
				
				g2.dispose();
				

				driver.drawImage(finalImage, 0,0,null);
				driver.dispose();
				bs.show();
	    	}
	    	
	    	
	    	/** Performs the logic instructions of a JWindow */
	    	@Override
	    	public void instructGraphics(long timeElapsed) {
	    		// Forwards to the window's overridable instructGraphics, not the engine's.
	    		self.instructGraphics(timeElapsed); //Proceed with JWindow logic instructions
	    	}
	    	
	    	
	    };
	    
	    inputController = renderingEngine.getInputController();
	    
	    
	    inputController.appendMouseListener(new InputController.MouseInputEvent() {
			
			@Override
			public void onMouseButtonEvent(InputController.MouseDetails eventInfo) {}
			
			
			private String previousClassNameHover = "";
			@Override
			public void onMouseMovedEvent(InputController.MouseDetails eventInfo) {
				// The literal "null" stands for no hovered structure and falls through to the
				// default cursor.
				String actualClassName = "null";
				if (eventInfo.getHoveredStructure() != null) {
					actualClassName = eventInfo.getHoveredStructure().getClassName();//Get class name:
					
				}
				
				if (actualClassName.equals(previousClassNameHover)) return; //No changes required
				
				
				//Else, change cursor:
				switch (actualClassName) {
				case "TextBox":
					setCursor(type_Cursor);
					return;
				case "TextButton":
					setCursor(pointer_Cursor);
					return;
				}
				
				setCursor(normal_Cursor);
				
			}
		});
	    
	    
	    // Input is taken from the canvas, which fills the frame, not from the frame itself.
	    graphicalFrame.addKeyListener(inputController);
	    graphicalFrame.addMouseMotionListener(inputController);
	    graphicalFrame.addMouseListener(inputController);
	    
	    inputController.appendKeyboardListener(new InputController.KeyboardInputEvent() {
		
			@Override
			public void onKeyDown(InputController.KeyboardDetails eventInfo) {}
		
			@Override
			public void onKeyClick(InputController.KeyboardDetails eventInfo) {
				// F3 cycles 0..7 and wraps at 8, passing through disabled. The menu is only
				// redrawn when the next non-null debug info arrives. keyButtonDown still gets F3
				// and F4.
				if (eventInfo.getKeyId() == KeyEvent.VK_F4) enableDebugDisplayUpdates = !enableDebugDisplayUpdates;//Toggle render map display
				if (eventInfo.getKeyId() == KeyEvent.VK_F3) debugInfo = (debugInfo + 1) % 8;//Cycle debugger menu modes
				keyButtonDown(eventInfo);
			}
		
			@Override
			public void onKeyUp(InputController.KeyboardDetails eventInfo) {}
		
		});
	    
	    setMinimumSize(new Dimension(150,150)); //Absolute Minimum Size
	    
	    setExtendedState(MAXIMIZED_BOTH); //Show in a maximized state
	    renderingEngine.setFPS(60); //Request 60 FPS
		
	}
    
    /**
     * A null title gets the default name; any other title is prefixed.
     */
    public void setTitle(String title) {
    	if (title == null) {
    		super.setTitle(" [AJK Render Engine] - \"Unnamed\"");
    	}else {
    		super.setTitle(" [AJK] - " + title);
    	}
    }
    
    /**
     * highValue is the peak marker position in pixels (0..380). lastUpdateRate is when the menu
     * was last redrawn. histogramTimeTrack holds the newest sample first.
     */
    private int highValue = 0;
    private long timeSinceHeldHighValue = 0;
    private long lastUpdateRate = System.currentTimeMillis();
    private LinkedList<float[]> histogramTimeTrack = new LinkedList<float[]>();
    
	/**
	 * Redraws the whole menu layer. In graph modes each call adds one histogram sample, so the
	 * sample rate equals the call rate.
	 */
	private void updateDebugMenu() {

		//Update the Debug Display (Debugger Menu)
		
		if (debugInfo == debugMenu_disabled) return;
		
		
		Graphics2D g2 = debugImage.createGraphics();
		
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setBackground(new Color(0,0,0,0));
		// clearRect fills with the background colour, here fully transparent, so nothing from the
		// last redraw remains.
		g2.clearRect(0,0,debugImage.getWidth(),debugImage.getHeight());
		
		// Panel height follows content: detailed adds 20 px per info line, graph modes 20 px per
		// stats entry. Example: 5 info lines give 100 + 100 = 200 px.
		switch (debugInfo) {
		case debugMenu_basic:
			g2.setColor(new Color(15,15,29,225));
			g2.fillRoundRect(0,20,400,180,25,25);
			break;
			
		case debugMenu_detailed:
			g2.setColor(new Color(15,15,29,225));
			g2.fillRoundRect(0,20,400,100 + 20*(debugInformation == null ? 0 : debugInformation.getInformation().length),25,25);
			break;
			
		case debugMenu_graph_60s:
		case debugMenu_graph_30s:
		case debugMenu_graph_15s:
		case debugMenu_graph_7s:
			g2.setColor(new Color(15,15,29,225));
			g2.fillRoundRect(0,20,400,300 + 20*(debugInformation == null ? 0 : debugInformation.getStatsArray().length),25,25);
			break;
			
		case debugMenu_usage:
		default:
			g2.setColor(new Color(15,15,29,225));
			g2.fillRoundRect(0,20,400,100,25,25);
			
			break;
		}
		
		
		
		
		g2.setFont(new Font("Arial", Font.BOLD, 25));
		g2.setColor(new Color(255,255,255));
		
		g2.drawString("AJK Render Engine", 75, 50);
		g2.drawImage(defaultImage,25,25,30,30,null);
		g2.setFont(new Font("Arial", Font.BOLD, 15));
		// Number of samples kept; 500 applies to the 60 s mode and is lowered below for the
		// shorter modes.
		float maxSize = 500;
		if (debugInformation != null) {
			
			// Cases fall through on purpose: detailed → basic → usage bar. Basic redraws the first
			// lines from y=125 and stops at y 205, so it shows at most 4.
			switch (debugInfo) {
			case debugMenu_detailed:
				//Show all details:
				int y = 125;
				for (RenderEngine.DebugText v : debugInformation.getInformation()) {
					g2.setColor(v.color);
					g2.drawString(v.title + ": " + v.description, 10,y);
					y += 20;
				}
				//Continues with the top details and the usage bar
				
			case debugMenu_basic:
				//Get the top details:
				y = 125;
				for (RenderEngine.DebugText v : debugInformation.getInformation()) {
					g2.setColor(v.color);
					g2.drawString(v.title + ": " + v.description, 10,y);
					y += 20;
					
					if (y >= 205) break;
				}
				//Continues with the usage bar
				
			case debugMenu_usage:
				//Show cpu usage details:
				g2.setColor(new Color(0,0,0));
				g2.fillRect(10, 90, 380, 15);
				
				
				float addedValues = 0;
				float total = debugInformation.totalStatsValue;
				for (RenderEngine.DebugStats v : debugInformation.getStatsArray()) {
					addedValues += v.value;
				}
				
				// The bar scales by the larger of the summed stats and totalStatsValue, so it
				// never exceeds 380 px. Example: values 30 and 20 of total 100 give 114 px and 76
				// px.
				total = Math.max(addedValues, total); //Get the greatest value
				float valueHeader = 0;
				for (RenderEngine.DebugStats v : debugInformation.getStatsArray()) {
					g2.setColor(v.color);
					
					// The extra pixel keeps rounding from leaving gaps between segments.
					g2.fillRect(10 + (int) (380f*(valueHeader/total)), 90, (int) (380f*(v.value/total)) + 1, 15);
					valueHeader += v.value;
				}
				
				
				int coordinateHeader = (int) (380f*(valueHeader/total));
				// The marker jumps up to a new peak at once. It is held for 1 s, then drops to the
				// current value.
				if (coordinateHeader >= highValue) {
					timeSinceHeldHighValue = System.currentTimeMillis();
					highValue = coordinateHeader;
				}
				
				
				g2.setColor(new Color(255,255,255));
				
				if (System.currentTimeMillis() - timeSinceHeldHighValue > 1000) { //1 Second delay
					highValue = coordinateHeader;
				}
				
				g2.fillRect(10 + Math.min(380, highValue), 90, 5, 15);
				// The percentage is taken against totalStatsValue, not the bar scale, and capped
				// at 100.
				g2.drawString("Thread Usage: " + Math.min(100, (int) (addedValues/debugInformation.totalStatsValue * 100)) + "%", 10, 85);
				
				break;
				
			case debugMenu_graph_60s:
			case debugMenu_graph_30s:
			case debugMenu_graph_15s:
			case debugMenu_graph_7s:
				
				//Number of samples kept in the histogram:
				switch (debugInfo) {
				case debugMenu_graph_30s:
					maxSize = 250;
					break;
				case debugMenu_graph_15s:
					maxSize = 125;
					break;
				case debugMenu_graph_7s:
					maxSize = 62;
					break;
				}
				
				y = 320;
				
				// Estimates the seconds the graph spans from the last redraw interval. Example:
				// 120 ms between redraws × 500 samples = 60 s.
				int aproxTime = (int) ((System.currentTimeMillis() - lastUpdateRate)/1000.0*maxSize);
				g2.drawString("time (" + aproxTime + " s interval)", 125, 300);
				
				
				RenderEngine.DebugStats[] array = debugInformation.getStatsArray();
				float[] newArray = new float[array.length];
				for (int i = 0; i < array.length; i++) {
					RenderEngine.DebugStats v = array[i];
					g2.setColor(v.color);
					g2.fillRect(10,y - 15, 15,15);
					g2.drawString(": " + v.name, 30,y);
					y += 20;
					newArray[i] = v.value;
				}
				
				histogramTimeTrack.addFirst(newArray);
				
				
				float[][] arrays = new float[histogramTimeTrack.size()][0];
				histogramTimeTrack.toArray(arrays);
				
				// The vertical scale is never below 10000 and grows to the largest stored sample.
				float maximumValue = 10000;
				for (int i = 0; i < arrays.length; i++) {
					float[] segmentArray = arrays[i];
					for (int r = 0; r < segmentArray.length; r++) {
						maximumValue = Math.max(segmentArray[r], maximumValue);
					}
				}
				
				g2.setFont(new Font("Arial", Font.PLAIN, 10));
				g2.setColor(new Color(255,255,255));
				g2.drawString("cpu-usage (min: 0 " + new String(new byte[] {-62, -75}) + "s - max: " + maximumValue + " " + new String(new byte[] {-62, -75}) + "s)", 0,75);
				
				// Eleven axis labels from 0 to max, 20 px apart, mapping 0..max onto y 280..80.
				for (int i = 0; i <= 10; i++) {
					g2.drawString((int) (maximumValue*i/10f) + " " + new String(new byte[] {-62, -75}) + "s", 350, 75 + (int)(200-200*i/10.0) + 5);
				}
				
				
				for (int i = 0; i < arrays.length; i++) {
					float[] segmentArray = arrays[i];
					
					// The oldest sample has no older neighbour to connect to.
					if (i + 1 == arrays.length) continue;
					
					float[] nextSegments = arrays[i + 1];
					
					for (int r = 0; r < segmentArray.length; r++) {
						g2.setColor(array[r].color);
						// Joins sample i+1 (older) to sample i. The newest is at x≈349 and older
						// samples move left by 350/maxSize px each; values map onto y 275..75.
						g2.drawLine(350 - ((int) ((i + 1)/maxSize * 350)) - 1, 75 + (int)(200.0-200.0*nextSegments[r]/maximumValue) - 1, 350 - ((int) (i/maxSize * 350)) - 1, 75 + (int)(200.0-200.0*segmentArray[r]/maximumValue) - 1);
					}
				}
				
				// Trims one entry per call, so after switching to a shorter mode the history
				// shrinks gradually to maxSize.
				if (histogramTimeTrack.size() > maxSize) {
					histogramTimeTrack.removeLast();
				}
				
				
				
				
				break;
			}
		}else {
			g2.drawString("Waiting for Render Engine...",35,100);
		}
		
		
		
		
		g2.dispose();

    	lastUpdateRate = System.currentTimeMillis();
		
	}
    
    /**
     * Also replaces the shared debug-menu logo and redraws the menu.
     */
    public void setIconImage(Image icon) {
    	super.setIconImage(icon);
    	defaultImage = icon;
    	updateDebugMenu();
    }

	///////////////////////////////////////////////////////////// BEGIN USER INTERFACE (UI) ///////////////////////////////////////////////////////////////////////////////////
    
    public RenderEngine getRenderingEngine() {
    	return renderingEngine;
    }
    
    public InputController getInputController() {
    	return getRenderingEngine().getInputController();
    }
    
    
    //////////////////////////////////////////////////////////// PUBLIC INTERFACES (OVERRIDABLE METHODS) ///////////////////////////////////////////////////////////
    
    
	//Performs the logic instructions of a JWindow
	public void instructGraphics(long timeElapsed){
		
	}
	
	//specific key was just pressed or is being held.
	public void keyButtonDown(InputController.KeyboardDetails event) {

	}
	

	
	//Returns the position of the mouse in the render engine (RELATIVE)
	public Point getMousePosition() {
		return renderingEngine.virtualMousePosition;
	}
			
	
	
	
	//Returns if the UI should show a debug display of the current image
	public boolean getDebugDisplay_UpdateUI() {
		return enableDebugDisplayUpdates;
	}
	
	/**
	 * Same effect as pressing F4.
	 */
	public void setDebugDisplay_UpdateUI(boolean state) {
		enableDebugDisplayUpdates = state;
	}
	
	
	
	/////////// Debugger Menu Settings ///////////
	// JWindow By default will display a menu in the top-left corner of the window
	// With the thread usage of the Program/Engine
	
	//Returns the current debugger menu mode
	public int getDebugDisplayMode() {
		return debugInfo;
	}
	
	
	//Set a specific status for the debug menu
	public void setDebugDisplayMode(int state) {
		// Any int is accepted. Values other than 0..7 draw the usage background with only the
		// header.
		debugInfo = state;
		updateDebugMenu();
	}
	
	
	
	
	///////////////////////////////////////////////////////////// End of User Interface (UI) Section ///////////////////////////////////////////////////////////////


	@Override
	public void windowOpened(WindowEvent e) {
				
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Closing any JWindow ends the whole process.
		this.dispose();
		System.exit(0); //Exit the program
	}

	@Override
	public void windowClosed(WindowEvent e) {
		
	}

	@Override
	public void windowIconified(WindowEvent e) {
		
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
		
	}

	@Override
	public void windowActivated(WindowEvent e) {
		
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
		
	}

	@Override
	public void windowStateChanged(WindowEvent e) {
		
	}


	

	
}
