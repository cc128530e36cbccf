/*
 * Runs an off-screen UI renderer: a background thread wakes at the target FPS, fires fixed-rate
 * instruction events (tweens and attached handlers), redraws only the dirty area of a back buffer
 * in the order given by zIndexAlgorithm, and passes the image to renderGraphics with debug
 * statistics refreshed every 100 ms. Structure change events keep zIndexAlgorithm current and grow
 * a dirty rectangle, renderMap, which the thread takes and resets under the engine's monitor each
 * frame. InputController callbacks update the virtual mouse state and edit the focused TextBox
 * through a two-index caret and selection. Hover hit-testing runs inside the draw pass.
 * setStructure must supply a root Frame before anything is drawn, and close ends the loop.
 */
package renderengine.engine;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.Closeable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedDeque;

import renderengine.basicframeworks.ConsoleScript;
import renderengine.engine.ClassAdditions.A_Dimension;
import renderengine.engine.ClassAdditions.A_Point;
import renderengine.engine.InputController.KeyboardDetails;
import renderengine.engine.InputController.KeyboardInputEvent;
import renderengine.engine.InputController.MouseDetails;
import renderengine.engine.InputController.MouseInputEvent;
import renderengine.uielement.ChangedEvents;
import renderengine.uielement.Frame;
import renderengine.uielement.ImageLabel;
import renderengine.uielement.Structure;
import renderengine.uielement.TextBox;
import renderengine.uielement.TextLabel;
import renderengine.uielement.UDim2;
import renderengine.uielement.zIndexAlgorithm;

/**
 * The RenderEngine class is responsible for handling the following:
 * - Rendering Thread (RT)
 * - Parsing Ux Elements (UE) via zIndexAlgorithm
 * - Providing Interpolation Services on Elements (IS)
 * - Input Event Tracking (IET)
 * - DebugInfo Query System (DQS)
 * - Drawing Ux Elements (DR)
 *
 * The RenderEngine handles all drawing and event listening.
 */

public class RenderEngine implements Closeable, KeyboardInputEvent, MouseInputEvent {
	
	/**
	 * New handlers go to the front, so the most recently attached one runs first. The render
	 * thread iterates over a snapshot, so a handler can detach itself mid-frame without disturbing
	 * the iteration.
	 */
	private ConcurrentLinkedDeque<InstructionEventHandler> attachedEventListeners = new ConcurrentLinkedDeque<>(); // attached from any thread, read by the rendering thread
	/**
	 * Routes child-list and z-index changes from the root tree into zIndexAlgorithm. Any other
	 * context string is ignored.
	 */
	private class StructureHandler implements ChangedEvents{
		public StructureHandler() {
			
		}
		
		@Override
		public void onEvent(String type, String context, Structure causer, Object contents) {
			switch (context) {
				case "NewChildren":
					// register new elements to zIndexAlgorithm
					zIndexAlgorithm.insertElement((Structure) contents);
					break;
				case "RemoveChildren":
					// deregister removed elements from zIndexAlgorithm
					zIndexAlgorithm.removeElement((Structure) contents);
					break;
				case "ZIndex":
					// notify zIndexAlgorithm of the changed element
					zIndexAlgorithm.elementOnModify(causer);
					break;
			}
		}
		
	}
	/**
	 * Registered under "child" on the root in setStructure, and removed from the old root when the
	 * root is replaced.
	 */
	private StructureHandler handler = new StructureHandler();
	/**
	 * In expressions inside this class the field name wins over the type name, so the
	 * StructureHandler calls above reach this instance.
	 */
	private zIndexAlgorithm zIndexAlgorithm = new zIndexAlgorithm();
	private InputController inputController = new InputController();
	private AnimationProvider animationProvider;
	/**
	 * Taken from the back buffer's Graphics2D at the start of each draw. It stays null until the
	 * first frame, and text measuring in renderInstruction depends on it.
	 */
	private FontRenderContext fontRenderContext = null;
	/**
	 * Only one TextBox holds focus. Key clicks edit its text, and the text renderer draws its
	 * caret or selection.
	 */
	private TextBox focusedTextBox = null;
	/**
	 * Anchor end of the selection. Shift+arrow moves only dragCursorTextBox, so a selection spans
	 * the range between the two indices whenever they differ.
	 */
	private int cursorTextBox = 0;
	/**
	 * Caret end, where typing and pasting insert. For example, with text "abc" and a
	 * clear-on-focus box, capture sets this to 3 and the anchor to 0, which selects everything.
	 */
	private int dragCursorTextBox = -1;
	/**
	 * When true, the dirty map is replaced by an empty one after each frame and structure events
	 * add to it. When false, the last map is reused unchanged every frame, and EventLis stops
	 * adding areas.
	 */
	private boolean optimizeAlgorithm = true;
	
	// root structure and back buffer
	private Structure rootStructure;
	/**
	 * Back buffer drawn on the render thread. setDimension replaces it, discarding its contents.
	 */
	private BufferedImage bi;
	private Dimension dimension = new Dimension();
	/**
	 * Default configuration of the default screen, used to create images compatible with the
	 * display.
	 */
	private GraphicsConfiguration gc = null;
	
	// Thread engine		
	private Thread renderingThread = null;
	/**
	 * Volatile so the render loop sees a close() made on another thread. The loop checks it only
	 * at the top of each iteration.
	 */
	private volatile boolean isClosed = false;
	/**
	 * Lets the anonymous Thread synchronize on the engine, because inside it 'this' is the thread.
	 */
	private RenderEngine self = this;
	private boolean autoAdjustFPS = false;
	/**
	 * Despite the name, this is the rate from the most recent single frame interval, not an
	 * average.
	 */
	private int averageFPS = 0;
	private int fps = 60;
	/**
	 * Microseconds for the last frame, from taking the dirty map until renderGraphics returned.
	 */
	private int averageRenderTime = 0;
	/**
	 * Microseconds from frame start until all instruction events for that frame finished.
	 */
	private int averageInstructionTime = 0;
	/**
	 * At 60 FPS with the default 10 ms, a frame spans about 16.7 ms, so each frame runs one or two
	 * instruction events and carries the remainder forward.
	 */
	private int eventClockspeed = 10; // milliseconds per instruction event
	
	// Render debug
	public class DebugInfo {
		// text pane information (only contains debug_text)
		protected LinkedList<DebugText> information = new LinkedList<>();
		/**
		 * Bar-chart entries, kept in insertion order.
		 */
		protected LinkedList<DebugStats> stats = new LinkedList<DebugStats>();
		/**
		 * Sum of the added stat values. The render loop overwrites it with the frame budget plus
		 * the measured times.
		 */
		protected float totalStatsValue = 0f;
		
		/**
		 * Only the engine builds these, on the render thread, once per debug refresh.
		 */
		protected DebugInfo() {}
		
		/**
		 * Negative values are clamped to 0, so a negative derived time adds nothing to the total.
		 */
		protected void addUsageStats(String nameOfStats, float value, Color color) {
			value = Math.max(value, 0);
			
			DebugStats stat = new DebugStats(nameOfStats);
			stat.value = value;
			if(stat != null) stat.color = color;
			
			totalStatsValue += value;
			stats.addLast(stat);
		}
		/**
		 * A null color keeps the white default.
		 */
		protected void addInformationPane(String title, String description, Color color) {
			DebugText info = new DebugText(title);
			info.description = description;
			if(color != null) info.color = color;
			information.addLast(info);
		}
		
		/**
		 * Returns a new array in insertion order, so callers can iterate it while the next
		 * DebugInfo is being built.
		 */
		public DebugStats[] getStatsArray() {
			DebugStats[] array = new DebugStats[stats.size()];
			return stats.toArray(array);
		}
		
		public DebugText[] getInformation() {
			DebugText[] array = new DebugText[information.size()];
			return information.toArray(array);
		}
	}
	/**
	 * One named value with a display color for the usage bars.
	 */
	class DebugStats {
		protected String name = "";
		protected float value = 0;
		protected Color color = new Color(255,255,255);
		
		protected DebugStats(String name) {
			this.name = name;
		}
		
		public String getName() {
			return name;
		}
		
		public float getValue() {
			return value;
		}
		
		public Color getColor() {
			return color;
		}
	}
	/**
	 * One titled text pane, such as "FPS" with its reading.
	 */
	class DebugText {
		protected String title = "";
		protected String description = "";
		protected Color color = new Color(255,255,255);
		
		protected DebugText(String title) {
			this.title = title;
		}
		
		public String getTitle() {
			return title;
		}
		
		public String getDescription() {
			return description;
		}
		
		public Color getColor() {
			return color;
		}
	}
	/**
	 * Both decorations are built from raw bytes with the platform default charset and wrap the
	 * ERRORS and WARNS titles when counts are non-zero.
	 */
	private static String yellowBox =  new String(new byte[] {(byte)0xf0, (byte)0x9f, (byte)0x9f, (byte)0xa8});	
	private static String redX = new String(new byte[] {(byte)0xe2, (byte)0x9d, (byte)0x8c});
	/**
	 * Microseconds of hit-testing and enter/leave dispatch in the last draw pass. It stays 0 on
	 * frames without mouse movement.
	 */
	private int inputEventTime = 0;
	private int drawTime = 0;
	/**
	 * Microseconds spent inside renderGraphics.
	 */
	private int displayToScreenTime = 0;

	// virtual mouse tracking
	protected Point virtualMousePosition = new Point();
	/**
	 * Indexed by button id minus one, so slots 0 and 2 hold buttons 1 and 3. The hover highlight
	 * and caret placement read them.
	 */
	protected boolean[] virtualMouseClick = new boolean[3];
	/**
	 * Set by either mouse callback. The draw pass hit-tests only when it is set, then clears it.
	 */
	protected boolean virtualMouseChangedPositions = false;
	/**
	 * Topmost visible frame under the mouse, as found by the last hit-test. The key and mouse code
	 * and the text renderer read it.
	 */
	protected Frame virtualMouseInside = null;
	/**
	 * Set when the left button is pressed inside the already-focused TextBox. The text renderer
	 * consumes it by moving both caret indices to the clicked character.
	 */
	private boolean virtualMouseClickTextBox = false;
	
	// automatic rendering
	private ChangedEvents renderEventListener = null;
	/**
	 * Dirty area accumulated between frames, guarded by the engine's monitor. An empty rectangle
	 * means nothing is queued.
	 */
	private Rectangle renderMap = new Rectangle();
	/**
	 * The map taken for the frame being drawn. drawElementOnGraphics skips any element that does
	 * not intersect it.
	 */
	private Shape renderFinalMap = null;
	/**
	 * Counts the visible Frame and TextLabel draws in the current pass. getGraphics resets it, and
	 * the debug pane shows it.
	 */
	private int renderedFrames = 0; 
	
	private static Toolkit tk = Toolkit.getDefaultToolkit();
	
	/**
	 * Each channel above 127 moves down by factor, and any other channel moves up. For example,
	 * (200, 40, 128) with factor 50 gives (150, 90, 78). With the factors 50 and 100 used here,
	 * every channel stays within 0 to 255. Alpha is kept.
	 */
	private static Color produceHighConstastColor(Color color, int factor) {
		return new Color(
				color.getRed() > 127 ? color.getRed() - factor : color.getRed() + factor,
				color.getGreen() > 127? color.getGreen() - factor : color.getGreen() + factor,
				color.getBlue() > 127? color.getBlue() - factor : color.getBlue() + factor,
				color.getAlpha());
	}
	
	/**
	 * Marks a frame's on-screen area as dirty. Any Structure that is not a Frame is ignored. The
	 * padding is the border thickness plus 5, split across both sides, because a stroked border
	 * extends past the box edge.
	 */
	private void appendUpdateArea(Structure frame) {
		if(frame.isA(Frame.class)) {
			Frame frameA = (Frame)frame;
			int thickness = frameA.getBorderThickness() + 5;
			// Own rotation plus inherited rotation. At zero the box is axis-aligned. For example,
			// position (100, 50), size 200x80 and border 2 give a padding of 7, and 7/2 is 3, so
			// the area is (97, 47) at 207x87.
			if(frameA.getRotation() + frameA.getAbsoluteRotation() == 0) {
				Rectangle rect = new Rectangle(
						A_Point.subtractPoints(calculateActualPosition(frameA),new Point(thickness/2,thickness/2)),
						A_Dimension.addDimensions(calculateActualSize(frameA), new Dimension(thickness, thickness)));
			
				appendUpdateArea(rect);
			}
			else {
				Dimension dim = calculateActualSize(frameA);
				Point pos = calculateActualPosition(frameA);
				Point corner1 = pos;
				// Corners are rotated about the element's position, matching the g2.rotate around
				// actualPosition in drawElementOnGraphics. The dirty area is their bounding box.
				Point corner2 = A_Point.addPoints(pos, rotationTransform(new Point(dim.width,0), new Point(), frameA.getRotation() + frameA.getAbsoluteRotation()));
				Point corner3 = A_Point.addPoints(pos, rotationTransform(new Point(dim.width,dim.height), new Point(), frameA.getRotation() + frameA.getAbsoluteRotation()));
				Point corner4 = A_Point.addPoints(pos, rotationTransform(new Point(0,dim.height), new Point(), frameA.getRotation() + frameA.getAbsoluteRotation()));
				int minX = Math.min(Math.min(corner3.x, corner4.x),Math.min(corner1.x, corner2.x));
				int minY = Math.min(Math.min(corner3.y, corner4.y),Math.min(corner1.y, corner2.y));
				int maxX = Math.max(Math.max(corner3.x, corner4.x),Math.max(corner1.x, corner2.x));
				int maxY = Math.max(Math.max(corner3.y, corner4.y),Math.max(corner1.y, corner2.y));
				// An extra 5 pixels on every side, applied before the border padding.
				Point topLeftPos = new Point(minX-5, minY-5);
				Dimension dimensionFromTopLeft = new Dimension(maxX-minX+10,maxY-minY+10);
				Rectangle rect = new Rectangle(
						A_Point.subtractPoints(topLeftPos,new Point(thickness/2,thickness/2)),
						A_Dimension.addDimensions(dimensionFromTopLeft, new Dimension(thickness, thickness)));
							
				appendUpdateArea(rect);
			}
		}
	}
	/**
	 * Synchronized on the engine, the same monitor the render thread holds while taking the map.
	 * An empty map adopts the given rectangle object, a map that already contains it stays
	 * unchanged, and otherwise the map grows to the bounding box of both.
	 */
	private synchronized void appendUpdateArea(Rectangle rect) {
		if(renderMap.isEmpty()) {
			renderMap = rect;
		}else {
			if(renderMap.contains(rect)) return;
			renderMap.add(rect);
		}
	}
	
	/**
	 * Constructor for the RenderEngine takes on dimension parameter
	 * @param dimension - the default dimension of this RenderEngine
	 */
	public RenderEngine(Dimension dimension) {
		// Each tween attaches an anonymous handler that updates the element on every instruction
		// event. Once the duration has passed, it sets the final value and detaches itself.
		animationProvider = new AnimationProvider() {
			// No-op base that the tweens below override.
			class Animation implements InstructionEventHandler {
				@Override
				public void onNewInstructions(long timeElapsed) {}
			}

			@Override
			public void tweenElementSize(Frame element, UDim2 finalSize, float seconds, Style transitionType) {
				Animation animation = new Animation() {
					
					private long nanoSecondTarget;
					private long startedTime;
					private UDim2 originalSize;
					
					{
						// Converts seconds to nanoseconds, so 0.5 s becomes 500,000,000.
						nanoSecondTarget = (long)(seconds * Math.pow(10,9));
						// Start time and original size are captured when the tween is created, not
						// on its first tick.
						startedTime = System.nanoTime();
						originalSize = element.getSize();
					}
					@Override
					public void onNewInstructions(long timeElapsed) {
						// Progress uses wall-clock time since creation. The timeElapsed argument
						// is not used.
						long addedTime = System.nanoTime() - startedTime;
						if(addedTime > nanoSecondTarget) {
							element.setSize(finalSize);
							disconnectInstructionalEventListener(this);
							return;
						}
						// Style 0 eases with 0.5^(5 - 5t): t = 0 gives about 0.031, t = 0.5 gives
						// about 0.177 and t = 1 gives 1, so the element jumps about 3% at once and
						// accelerates. Style 1 is linear. Any other identifier changes nothing
						// until the final value is set.
						switch(transitionType.identifier) {
							case 0:
								element.setSize(AnimationProvider.lerpUDim2(originalSize,finalSize,(float)Math.pow(0.5f, 5f-((float)addedTime/(float)nanoSecondTarget)*5f)));
								break;
							case 1:
								element.setSize(AnimationProvider.lerpUDim2(originalSize,finalSize,(float)addedTime/(float)nanoSecondTarget));
								break;
						}
					}
					
				};
				// Attached from the caller's thread. The first update happens in a later frame's
				// instruction events, because each frame snapshots the list.
				attachInstructionalEventListener(animation);
			}
			
			@Override
			public void tweenElementPosition(Frame element, UDim2 finalPosition, float seconds,
					Style transitionType) {
				// Same timing and easing as tweenElementSize, applied to the position.
				Animation animation = new Animation() {
					
					private long nanoSecondTarget;
					private long startedTime;
					private UDim2 originalPosition;
					
					{
						nanoSecondTarget = (long)(seconds * Math.pow(10,9));
						startedTime = System.nanoTime();
						originalPosition = element.getPosition();
					}
					@Override
					public void onNewInstructions(long timeElapsed) {
						long addedTime = System.nanoTime() - startedTime;
						if(addedTime > nanoSecondTarget) {
							element.setPosition(finalPosition);
							disconnectInstructionalEventListener(this);
							return;
						}
						switch(transitionType.identifier) {
							case 0:
								// Style 0 uses the exponential curve, and style 1 uses linear
								// progress.
								element.setPosition(AnimationProvider.lerpUDim2(originalPosition,finalPosition,(float)Math.pow(0.5f, 5f-((float)addedTime/(float)nanoSecondTarget)*5f)));
								break;
							case 1:
								element.setPosition(AnimationProvider.lerpUDim2(originalPosition,finalPosition,(float)addedTime/(float)nanoSecondTarget));
								break;
						}
					}
					
				};
				attachInstructionalEventListener(animation);
				
			}
		};
		// In a headless environment, getDefaultScreenDevice throws a HeadlessException, so the
		// engine needs a display.
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gd = ge.getDefaultScreenDevice();
		
		// The engine receives its own controller's keyboard and raw mouse events, then
		// re-dispatches them with element context.
		this.inputController.appendKeyboardListener(this);
		this.inputController.appendRawMouseListener(this);
		
		
		gc = gd.getDefaultConfiguration();
		// Runs before the thread starts, so the back buffer exists for the first frame.
		setDimension(dimension);
		// Each frame sleeps, runs the due instruction events, takes the dirty map, draws the tree
		// into the back buffer, optionally builds debug info, and hands the image to
		// renderGraphics.
		renderingThread = new Thread() {
			public void run() { 
				long lastTime = System.nanoTime();
				long lastInstructionEvent = System.nanoTime();
				long subtractedValue = 0;
				// Starts 1000 ms in the past so the first frame builds debug info.
				long timeSinceInternalUpdate = System.currentTimeMillis()-1000;
				while(isClosed==false) {
					try {
						// Wakes any thread blocked in syncRenderEngine once per frame, before the
						// sleep.
						synchronized(self) {
							self.notifyAll();
						}
						// When the measured FPS is more than 1 away from the target, the sleep is
						// shortened by the last frame's work time in milliseconds, capped at the
						// frame period minus 1. For example, at 60 FPS the period is 16 ms, and
						// 5000 µs of work gives a sleep of 11 ms. Within 1 FPS, the previous
						// reduction is kept.
						if(autoAdjustFPS) {
							if(Math.abs(averageFPS - fps) > 1) 
								subtractedValue = Math.min((int)((averageRenderTime + averageInstructionTime)*Math.pow(10,-3)),(1000/fps)-1);
						}else {
							subtractedValue = 0;
						}
						// Integer division: 60 FPS sleeps 16 ms. An FPS of 0 makes this throw an
						// ArithmeticException, which the catch below handles by sleeping 1 s on
						// every iteration.
						Thread.sleep((1000/fps) - subtractedValue);
						Thread.yield();

						// Computes 1e9 divided by the nanoseconds since the last frame. A 16.7 ms
						// gap reads as 59.
						averageFPS = (int)((1.0 / (System.nanoTime() - lastTime)) / (Math.pow(10,-9)));
						lastTime = System.nanoTime();
						// Milliseconds since the last consumed instruction tick, floored to whole
						// clock periods. For example, 23 ms with a 10 ms clock runs 2 events and
						// leaves 3 ms for the next frame.
						double instrutionEventElapsed = ((System.nanoTime() - lastInstructionEvent) * (Math.pow(10, -6)));
						int eventsDetermined = (int)(instrutionEventElapsed/eventClockspeed); 
						// The snapshot fixes the handler set for this frame. Handlers attached
						// meanwhile wait for the next frame.
						InstructionEventHandler[] handlers = attachedEventListeners.toArray(new InstructionEventHandler[0]);
						
						// one instruction event per elapsed clock period
						for(int i = 0; i < eventsDetermined; i++) {
							// Advances by exactly one clock period in nanoseconds (10 ms gives 1e7
							// ns), so leftover time carries over instead of drifting.
							lastInstructionEvent = (long)((double)lastInstructionEvent + (double)eventClockspeed/(Math.pow(10, -6)));
							// The argument is nanoseconds since this frame's start, not since the
							// previous event.
							internalInstructGraphics(System.nanoTime() - lastTime);
							
							for(InstructionEventHandler listener : handlers) {
								listener.onNewInstructions(System.nanoTime() - lastTime);
							}
							
						}
						averageInstructionTime = (int)((System.nanoTime() - lastTime) * Math.pow(10,-3));
						long renderTimeLast = System.nanoTime();
						Rectangle renderMapFinalized;
						// Taking the map and starting a new one happen under the monitor used by
						// appendUpdateArea, so no area added concurrently is lost between them.
						synchronized(self) { // no update area is added between taking the map and starting a new one
							renderMapFinalized = renderMap;
							renderFinalMap = renderMapFinalized;
							if(optimizeAlgorithm) {
								renderMap = new Rectangle();
							}
						}
						
						long startTime = System.nanoTime();
						// A fresh antialiased Graphics2D is used each frame and disposed after
						// drawing.
						Graphics2D g2 = bi.createGraphics();
						g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
						// Captured before drawing so text layout in renderInstruction measures
						// with this frame's context.
						fontRenderContext = g2.getFontRenderContext();
						// clearRect respects the clip, so only the dirty area is wiped to the
						// Graphics2D background before being redrawn. The rest keeps last frame's
						// pixels.
						g2.setClip(renderMapFinalized);
						g2.clearRect(0, 0, bi.getWidth(), bi.getHeight()); // the redrawn area starts blank
						getGraphics(g2);
						g2.dispose();
						drawTime = (int)((System.nanoTime() - startTime) * Math.pow(10,-3));
						DebugInfo updatedDebugInfo = null;
						
						// Debug info is rebuilt at most every 100 ms. Otherwise renderGraphics
						// receives null.
						if(System.currentTimeMillis() - timeSinceInternalUpdate > 100) {
							timeSinceInternalUpdate = System.currentTimeMillis();
							updatedDebugInfo = new DebugInfo();
							updatedDebugInfo.addInformationPane("FPS", averageFPS+"(frames/second)", null);
							updatedDebugInfo.addInformationPane("INSTRUCTION_EVENTS", eventsDetermined +"(events/frame)", null);
							
							// ConsoleScript keeps running error and warning counts. A non-zero
							// count switches the pane to a colored, decorated title.
							if(ConsoleScript.errored == 0) updatedDebugInfo.addInformationPane("ERRORS", "All is well.", null);
							else updatedDebugInfo.addInformationPane(redX + "ERRORS" + redX, "Errors: "+ConsoleScript.errored+", check consoles for errors", new Color(255,0,85));
							if(ConsoleScript.warned == 0) updatedDebugInfo.addInformationPane("WARNS", "All is well.", null);
							else updatedDebugInfo.addInformationPane(yellowBox+"WARNS"+yellowBox, "Warns: "+ConsoleScript.warned+", check consoles for warns", new Color(255,255,0));
							
							
							// Time values are microseconds, since each one is nanoseconds times
							// 1e-3.
							updatedDebugInfo.addInformationPane("INSTRUCTION_TIME", averageInstructionTime+ "("+new String(new byte[] { (byte)0xc2, (byte)0xb5})+"s)",new Color(252, 148, 3));
							updatedDebugInfo.addUsageStats("INSTRUCTION_TIME", averageInstructionTime, new Color(252,148,3));
							updatedDebugInfo.addInformationPane("INSTRUCTION_EVENT_LOAD", attachedEventListeners.size()+"(listeners)", new Color(255,255,255));

							updatedDebugInfo.addInformationPane("RENDER_TIME",averageRenderTime + "("+new String(new byte[] { (byte)0xc2, (byte)0xb5})+"s)",new Color(180,180,180));
							updatedDebugInfo.addInformationPane("INPUT_PROCCESS_TIME", inputEventTime + "("+new String(new byte[] { (byte)0xc2, (byte)0xb5})+"s)",new Color(123,3,252));
							updatedDebugInfo.addUsageStats("INPUT_PROCCESS_TIME", inputEventTime, new Color(123,3,252));
							updatedDebugInfo.addInformationPane("DRAW_PROCCESS_TIME", drawTime + "("+new String(new byte[] { (byte)0xc2, (byte)0xb5})+"s)",new Color(252,3,177));
							updatedDebugInfo.addUsageStats("DRAW_PROCCESS_TIME", drawTime, new Color(252,3,177));
							updatedDebugInfo.addInformationPane("DISPLAY_PROCCESS_TIME", displayToScreenTime + "("+new String(new byte[] { (byte)0xc2, (byte)0xb5})+"s)",new Color(53,3,252));
							updatedDebugInfo.addUsageStats("DISPLAY_PROCCESS_TIME", displayToScreenTime, new Color(53,3,252));
							updatedDebugInfo.addInformationPane("TARGET_FPS", fps+"(frames/second)", null);
							
							// Render time not spent drawing or displaying. A negative difference
							// is clamped to 0 by addUsageStats.
							updatedDebugInfo.addUsageStats("BACKGROUND_RENDER_TIME", averageRenderTime - displayToScreenTime - drawTime, new Color(180,180,180));
							
							// for threadsleep debug
							int calculatedThreadAdjust = (autoAdjustFPS?1+(int)subtractedValue : 0)*1000;
							if(autoAdjustFPS) {
								// Extra frames per second gained by the shorter sleep. For
								// example, at 60 FPS with a 5 ms reduction, 1000/(16.667 - 5) - 60
								// gives about 25.
								int calculatedAdjusted = (int) (1000.0/(1000.0/fps - subtractedValue) - fps);
								// The reduction has reached its cap, so the sleep cannot shrink
								// further and the pane reports the rate as hardware limited.
								if(subtractedValue == (1000/fps) - 1) {
									updatedDebugInfo.addUsageStats("ADJUSTED_FPS", calculatedThreadAdjust, new Color(255,255,0));
									updatedDebugInfo.addInformationPane("ADJUSTED_FPS", calculatedAdjusted+"(frames/second)(hardware limited)", new Color(255,255,0));
								} else {
									updatedDebugInfo.addUsageStats("ADJUSTED_FPS", calculatedThreadAdjust, new Color(0,255,85));
									updatedDebugInfo.addInformationPane("ADJUSTED_FPS", calculatedAdjusted+"(frames/second)", new Color(0,255,85));
								}
							}else {
								updatedDebugInfo.addInformationPane("ADJUSTED_FPS", "disabled", new Color(255,0,85));
								updatedDebugInfo.addUsageStats("ADJUSTED_FPS", 0, new Color(255,0,85));
							}
							updatedDebugInfo.addInformationPane("ACTIVE_ELEMENTS", renderedFrames + "(frames)", null);
							updatedDebugInfo.addInformationPane("MOUSE_LOCA", virtualMousePosition.x + ", " + virtualMousePosition.y, null);
							updatedDebugInfo.addInformationPane("SELEC_ELEMENT", virtualMouseInside != null? virtualMouseInside.name : "null", null);
							// Replaces the summed stats with the frame budget in microseconds plus
							// render and instruction time. 60 FPS gives a budget of 16,666 µs.
							updatedDebugInfo.totalStatsValue = 1000000/fps + averageRenderTime + averageInstructionTime;
							if(virtualMouseInside != null) {
								Point abs = calculateActualPosition(virtualMouseInside);
								Point mousePos = virtualMousePosition;
								updatedDebugInfo.addInformationPane("RELATIVE_MS_LOC", (mousePos.x - abs.x) + ", " + (mousePos.y - abs.y), null);
							}else {
								updatedDebugInfo.addInformationPane("RELATIVE_MS_LOC", "null", null);
							}
							if(optimizeAlgorithm) {
								// 100 minus the percentage of the screen redrawn this frame. A
								// 192x108 map on a 1920x1080 screen covers 1%, which reads as 99%.
								// The floor of 0 covers maps that extend past the screen.
								updatedDebugInfo.addInformationPane("RENDER_OPTIMIZE", "enabled. effectiveness: " + Math.max(100 - (int)(renderMapFinalized.getHeight() * renderMapFinalized.getWidth()/(dimension.width * dimension.height) * 100.0), 0) + "%"
									, new Color(0,255,85));
							}else {
								updatedDebugInfo.addInformationPane("RENDER_OPTIMIZE", "disabled", new Color(255,0,85));
							}
						
						}
						startTime = System.nanoTime();
						// The same BufferedImage is passed every frame and is drawn into again on
						// the next one.
						renderGraphics(bi,renderMapFinalized,updatedDebugInfo);
						displayToScreenTime = (int)((System.nanoTime() - startTime) * Math.pow(10,-3));
						averageRenderTime = (int)((System.nanoTime() - renderTimeLast) * Math.pow(10,-3));
					} catch (Exception er) {
						try {
							Thread.sleep(1000);
							ConsoleScript.warn("An unexpected exception has occured when rendering: ");
							ConsoleScript.error(er);
							} catch (Exception e) {}
					}
				}
			}
		};
		// The thread starts inside the constructor, so overridden callbacks such as renderGraphics
		// can run before a subclass constructor has finished.
		renderingThread.start();
	}
	
	/********************
	  EVENT CALLBACKS *
	 ********************/		
	/**
	 * renderGraphics is called with the freshly drawn image after every frame; override it to display the image.
	 * @param image - the rendered image
	 * @param renderMap - the area that was redrawn
	 * @param updatedDebugInfo - contains some debug information, null when not refreshed this frame
	 */
	public void renderGraphics(Image image, Shape renderMap, DebugInfo updatedDebugInfo) {
		
	}
	
	/**
	 * internalInstructGraphics is called on every instruction event and forwards to instructGraphics.
	 * >>>SHOULD<<< not be too heavy
	 * @param timeElapsed - nanoseconds elapsed since the start of the current frame
	 */
	private void internalInstructGraphics(long timeElapsed) {
		// Runs on the render thread once per instruction event, before the attached handlers for
		// that event.
		instructGraphics(timeElapsed);
	}
	
	/**
	 * instructGraphics is called on every instruction event, it allows the programmer themselves to set their own instructions for things to be rendered.
	 * >>>CAN<<< be heavy. with great power comes great responsibility.
	 * @param timeElapsed - same as internalInstructGraphics
	 */
	public void instructGraphics(long timeElapsed) {
		
	}
	
	public InputController getInputController() {
		return this.inputController;
	}
	
	/**
	 * Blocks until the render thread calls notifyAll at the top of its next frame. wait releases
	 * the engine monitor, so appendUpdateArea is not held up meanwhile.
	 */
	public synchronized void syncRenderEngine() throws InterruptedException {
		this.wait();
	}
	
	/**********************************************************************
	 *		BELOW ARE EXPOSED FUNCTIONS									*
	 **********************************************************************/
	 
	/**
	 * Sets the dimension of this RenderEngine and recreates the image it renders into
	 * 
	 * @param dimension
	 */
	public void setDimension(Dimension dimension) {
		// Not coordinated with the render thread. A frame in progress keeps drawing into the old
		// buffer it already read.
		this.dimension = dimension;
		bi = gc.createCompatibleImage(dimension.width, dimension.height);
		if(rootStructure != null) {
			// The root is assumed to be a Frame. Its absolute dimension becomes the new size, so
			// scale-based children resize with it.
			Frame fr = (Frame)rootStructure;
			fr.overrideAbsoluteDimension(dimension);
		}
	}
	
	public AnimationProvider getAnimationProvider() {
		return animationProvider;
	}
	
	/**
	 * Sets the time between instruction events
	 * 
	 * @param clockSpeed - milliseconds per instruction event
	 */
	public void setEventClockSpeed(int clockSpeed) {
		// Sets how many events run per elapsed time. For example, 5 ms runs about 200 instruction
		// events per second, spread over the frames.
		this.eventClockspeed = clockSpeed;
	}
	
	/**
	 * Sets whether the Rendering Thread shortens its sleep to reach the target FPS
	 * @param state - the new state
	 */
	public void setAutomaticFPSAdjust(boolean state) {
		this.autoAdjustFPS = state;
	}
	
	/**
	 * Gets whether the Rendering Thread shortens its sleep to reach the target FPS
	 * @return boolean
	 */
	public boolean getAutomaticFPSAdjust() {
		return this.autoAdjustFPS;
	}

/********************
 FRAME/TEXT HANDLING*
 ********************/		
	public FontRenderContext getFontRenderContext() {
		// Null until the render thread has started its first draw.
		return fontRenderContext;
	}

	/** 
	 * Returns current dimension
	 * @return - the current dimensions of the class
	 * 
	 * @see setDimension
	 */
	public Dimension getDimension() {
		return dimension;
	}
	
	/**
	 * Stops the rendering thread
	 */
	@Override
	public void close() {
		// The current frame finishes. The thread is not joined, and the last image stays in the
		// back buffer.
		this.isClosed = true;
	}
	
	/**
	 * Sets the maximun FPS this RenderEngine is limited to.
	 * This does not mean that it is going to be rendering at this FPS all the time
	 * 
	 * @param fps - the maximun FPS to limit to 
	 */
	public void setFPS(int fps) {
		// Used as 1000/fps in whole milliseconds, so 144 gives a 6 ms sleep, which is about 166
		// FPS before work time is counted.
		this.fps = fps;
	}
	/** Captures a TextBox's focus
	 * 
	 *  The RenderEngine will track mouse inputs and direct key character inputs into this instance of the TextBox (if any currently exists) until a mouse click on a different TextBox/Frame/Label occurs.
	 *  
	 *  You can also choose the enter callback to release focus at a given moment.
	 *
	*   @param textbox - the textbox instance
	*/
	public void captureTextBoxFocus(TextBox textbox) {
		// The previous box loses focus first, so its focus-lost event fires before the new focus
		// event.
		if(this.focusedTextBox != null) releaseFocus(false);
		this.focusedTextBox = textbox;
		// Marks the box dirty so its caret and selection are drawn at once.
		appendUpdateArea(focusedTextBox);
		this.inputController.textboxFocusEvent(textbox, true, false);
		// Selects the whole text, with the anchor at 0 and the caret at the end, so the first
		// typed character replaces it.
		if(textbox.isClearOnFocus()) {
			this.dragCursorTextBox = textbox.getText().length();
			this.cursorTextBox = 0;
		}
		else {
			// Otherwise the caret sits at the end of the text with no selection.
			this.dragCursorTextBox = textbox.getText().length();
			this.cursorTextBox = this.dragCursorTextBox;
		}
	}
	
	/** Releases a TextBox's focus
	 * 
	 *  Once given the callback, the RenderEngine will clear focus on the focused TextBox
	 *  
	 * @param enterCause - whether the enter key was pressed to release focus
	 * 
	*/
	public void releaseFocus(boolean enterCause) {
		// no focus to be released
		if(focusedTextBox == null) return;
		// The event reports whether Enter caused the release. The area is marked dirty before the
		// reference is cleared, so the caret is erased.
		this.inputController.textboxFocusEvent(focusedTextBox, false, enterCause);
		appendUpdateArea(focusedTextBox);
		this.focusedTextBox = null;
	}
	
	/**
	 * Returns the selected FPS
	 * @return the FPS thing
	*/
	public int getFPS() {
		return this.fps; 
	}
	
	/**
	 * Returns whether this instance is using the optimizing algorithm (RTOA)
	 * @return - the Rendering Thread Optimize Attribute (RTOA)
	*/
	public boolean isUsingOptimizingAlgorithm() {
		return this.optimizeAlgorithm;
	}

	/**
	 * Attaches an InstructionEventHandler that is called on every instruction event (mimics real EventListeners)
	 * @param ieh - the event handler to add.
	 * 
	@see InstructionEventHandler
	*/
	public void attachInstructionalEventListener(InstructionEventHandler ieh) {
		// Can be called from any thread. The handler starts on the next frame's snapshot.
		this.attachedEventListeners.addFirst(ieh);
	}
	
	/**
	 * Disconnects an attached InstructionEventHandler (mimics real EventListeners)
	 * @param ieh - the event handler to disconnect. 
	 * 
	@see InstructionEventHandler
	*/
	public void disconnectInstructionalEventListener(InstructionEventHandler ieh) {
		// Removes one matching occurrence. If the handler is already in the current frame's
		// snapshot, it may still run for the rest of that frame.
		this.attachedEventListeners.remove(ieh);
	}
	
	
	
	/**
	 * Enables or disables the optimizing algorithm (RTOA)
	 * @param state - boolean for new RTOA state
	*/
	public void enableOptimizationAlgorithm(boolean state) {
		// Also gates EventLis in setStructure. Switching it off mid-run freezes the dirty map at
		// its current area.
		this.optimizeAlgorithm = state;
	}
	
	/**
	 * Gets the current FPS of the RenderEngine
	 * @return The current FPS that was calculated previously
	*/
	public int getCurrentFPS() {
		// Returns the last single-frame rate computed by the render loop.
		return this.averageFPS;
	}
	
	public RenderEngine() {
		// Defaults to the full screen size reported by the toolkit.
		this(tk.getScreenSize());
	}
	
	/*****************************
	 *    ZINDEXING ALGORITHM    *
	 *****************************/
	/**
	 * Sets the root structure of this RenderEngine. It's the parent.
	*/
	public void setStructure(Structure rootStructure) {
		((Frame)rootStructure).overrideAbsoluteDimension(this.dimension);
		// Detaches the previous root from the handler and zIndexAlgorithm so its elements stop
		// being drawn.
		if(this.rootStructure != null) {
			this.rootStructure.removeEventListener(handler);
			zIndexAlgorithm.removeElement(this.rootStructure);
		}
		// The new root's child events feed zIndexAlgorithm through StructureHandler.
		rootStructure.appendEventListener("child", handler);
		zIndexAlgorithm.insertElement(rootStructure);
		// this.rootStructure still points at the old root here, so the listener comes off the tree
		// it was added to.
		if(renderEventListener != null) {
			this.rootStructure.removeEventListener(renderEventListener);
		}
		this.rootStructure = rootStructure;
		// Marks the area of any visible Frame that raises a child event as dirty, but only while
		// the optimizing algorithm is on.
		class EventLis implements ChangedEvents {
			public EventLis() {}
			@Override
			public void onEvent(String type, String context, Structure causer, Object contents) {
				if(causer.isA(Frame.class) &&
						((Frame)causer).isVisible() && 
						((Frame)causer).getAbsoluteVisibility() &&
						optimizeAlgorithm) {
					appendUpdateArea(causer);
				}
			}
		}
		renderEventListener = new EventLis();
		rootStructure.appendEventListener("child", renderEventListener);
		synchronized(this) {
			// Marks the whole screen dirty so the first frame after a root change redraws
			// everything.
			renderMap = new Rectangle(dimension.width,dimension.height);
		}
	}
	

	
/*****************************
 RENDERING                    *                    
 *****************************/
	/**
	 * Returns the Image that was most recently rendered. 
	 * @return The Image
	*/
	public Image getImage() {
		// The live back buffer. Reading it from another thread can catch a frame part-way through
		// drawing.
		return bi; 
	}
	
	/*
	 * This is the actual graphic engine, current Algorithm uses the zIndexAlgorithm (see zIndexAlgorithm class)
	*/
	/**
	 * Renders the root structure onto the given graphics
	 * @param graphic Graphics passed over for rendering
	 */
	public void getGraphics(Graphics2D graphic) {
		// Resets the draw count. With no root, nothing is drawn, though the dirty area has already
		// been cleared.
		this.renderedFrames = 0;
		if(rootStructure == null) return;
		getGraphicsUsingZIndexAlgorithm(graphic);
	}
	
	/**
	 * Each axis is the parent's absolute size times the scale plus the offset, made positive. For
	 * example, a parent of 800x600 with (0.5, 10, 0.25, -20) gives 410x130.
	 */
	public static Dimension calculateActualSize(Frame frame) {
		UDim2 size = frame.getSize();
		Dimension abSize = frame.getAbsoluteSize();
		return new Dimension((int)Math.abs(abSize.getWidth() * size.xScale + size.xOffset),(int)Math.abs(abSize.getHeight() * size.yScale + size.yOffset));
	}
	
	/**
	 * Same as calculateActualSize but keeps the sign, so calculateActualPosition can detect
	 * flipped elements.
	 */
	public static Dimension calculateRawActualSize(Frame frame) {
		UDim2 size = frame.getSize();
		Dimension abSize = frame.getAbsoluteSize();
		return new Dimension((int)(abSize.getWidth() * size.xScale + size.xOffset),(int)(abSize.getHeight() * size.yScale + size.yOffset));
	}
	
	/**
	 * c1 equals -sin and s equals sin, so this is the standard rotation matrix about origin. The
	 * result is relative to origin, not shifted back, and is truncated to int. For example, (10,
	 * 0) rotated by pi/2 gives (0, 10).
	 */
	public static Point rotationTransform(Point point, Point origin, double radianAngle) {
		int localPointX = point.x - origin.x;
		int localPointY = point.y - origin.y;
		double c = Math.cos(radianAngle);
		double c1 = Math.cos(radianAngle + Math.PI/2);
		double s = -Math.cos(radianAngle + Math.PI/2);
		double s1 = Math.cos(radianAngle);
		return new Point((int)((double)localPointX*c + (double)localPointY*c1), (int) ((double)localPointX*s + (double)localPointY*s1));
	}
	
	/**
	 * The offset is the position's offset plus parent size times scale. A negative size shifts the
	 * element back by its magnitude, rotated by its own rotation. The whole offset is rotated by
	 * the inherited rotation and added to the parent's absolute position. For example, a parent at
	 * (100, 100) of 400x300 with position (0.5, 0, 0, 20) gives (300, 120).
	 */
	public static Point calculateActualPosition(Frame frame) {
		UDim2 position = frame.getPosition();
		Dimension actualSize = calculateRawActualSize(frame);
		Dimension abSize = frame.getAbsoluteSize();
		Point abPosition = frame.getAbsolutePosition();
		float inheritedRot = frame.getAbsoluteRotation();

		// compensate for negative sizes, which flip the element around its position
		Point transformedFlip = rotationTransform(new Point(Math.max(-actualSize.width,0), Math.max(-actualSize.height,0)),new Point(),frame.getRotation());
		Point transformedPoint = rotationTransform(new Point((int)(position.xOffset - transformedFlip.x + (abSize.getWidth() * position.xScale)),(int)(position.yOffset - transformedFlip.y + abSize.getHeight() * position.yScale)),new Point(0,0),inheritedRot);
		
		return new Point(transformedPoint.x + abPosition.x,  transformedPoint.y + abPosition.y);
	}
	
	/**
	 * Cached line split for a TextLabel, so wrapping is recomputed only when its inputs change.
	 */
	class TextInstructionState {
		String utilizedText = "";
		Font font = null;
		Dimension dimension = null;
		HashMap<Integer,Boolean> wrapLocations = null;
		boolean textWrap = false;
		String[] instructions = null;
		
		public TextInstructionState(String utilizedText, String[] instructions, Dimension dimension, Font font, boolean textWrap,HashMap<Integer,Boolean> wrapLocations) {
			this.utilizedText = utilizedText;
			this.font = font;
			this.dimension = dimension;
			this.instructions = instructions;
			this.textWrap = textWrap;
			this.wrapLocations = wrapLocations;
		}
		
		/**
		 * Valid when font, text and wrap flag match. Size matters only when wrapping, because
		 * unwrapped lines do not depend on width.
		 */
		public boolean compareState(TextLabel textLabel) {
			if(textLabel.getFont().equals(this.font) && 
					textLabel.getText().equals(this.utilizedText) && 
					textLabel.isTextWrapped() == this.textWrap && 
					((this.textWrap == true && calculateActualSize(textLabel).equals(this.dimension)) || this.textWrap == false)) {
				return true;
			}
			return false;
		}
	}
	/**
	 * Keyed by label, and filled and read only on the render thread.
	 */
	private HashMap<TextLabel,TextInstructionState> savedTextInstructionStates = new HashMap<>();
	/**
	 * Reset whenever the caret index changes, so the caret shows solid right after moving.
	 */
	private long timeSinceCursorChange = System.currentTimeMillis();
	private int lastCursor = 0;
	/**
	 * Rotates (x, y) by the angle about (0, 0) using cos(a + pi/2) and sin(a + pi/2) for the y
	 * axis, and truncates to int.
	 */
	protected Point calculateTransformation(float angleInRadians, int x, int y) {
		return new Point((int)(x * Math.cos(angleInRadians) + y * Math.cos(angleInRadians + (Math.PI/2))), (int)(x * Math.sin(angleInRadians) + y * Math.sin(angleInRadians + (Math.PI/2))));
	}
	/**
	 * Draws one layer of an element, chosen by className. Callers pass the position before
	 * rotation, because the Graphics2D is already rotated about it.
	 */
	protected void renderInstruction(Graphics2D g2, String className, Frame frame, Dimension actualSize, Point actualPosition) {
		switch(className) {
		case("Frame"):
			if(frame.isVisible() && frame.getAbsoluteVisibility()) {
				renderedFrames++;
				Color c;
				// The hovered frame with highlighting enabled is drawn in a contrast-shifted
				// color: 50 while hovered, and 100 while button 1 or 3 is down.
				if(virtualMouseInside != null && frame.getIndiciateOnHighlight() && virtualMouseInside.equals(frame)) {
					c = frame.getBackgroundColorRepresentation();
					if(virtualMouseClick[0] || virtualMouseClick[2]) {
						g2.setColor(produceHighConstastColor(c,100));	
					}
					else {
						g2.setColor(produceHighConstastColor(c,50));
					}
				}else {
					g2.setColor(frame.getBackgroundColorRepresentation());
				}
				// The fill is skipped only when transparency is 1 or more.
				if(frame.getBackgroundTransparency() < 1) g2.fillRect(actualPosition.x, actualPosition.y, actualSize.width, actualSize.height);
				int thickness = frame.getBorderThickness();
				// The stroke is centered on the rectangle edge, so half of it lies outside the
				// box. appendUpdateArea pads for this. The previous stroke is restored afterward.
				if(thickness != 0) {
					Stroke previousStroke = g2.getStroke();
					g2.setStroke(new BasicStroke(thickness));
					g2.setColor(frame.getBorderColor());
					g2.drawRect(actualPosition.x,actualPosition.y,actualSize.width,actualSize.height);
					g2.setStroke(previousStroke);
				}
			}
			break;
		case("TextLabel"):
			if(frame.isVisible() == true && frame.getAbsoluteVisibility() == true) {
				renderedFrames++;
				TextLabel tl = (TextLabel)frame;
				// fonts and strings
				Font f = tl.getFont();
				g2.setFont(f);
				String toBeRenderedString = tl.getText();
				
				// render the placeholder text / is a textbox
				if(tl.isA(TextBox.class)) {
					if(tl.getText().equals("")) {
						toBeRenderedString = ((TextBox)tl).getPlaceHolderText();
					}
				}
				
				// String stuff
				FontRenderContext frc = this.fontRenderContext;
				LineMetrics lm = f.getLineMetrics(toBeRenderedString, frc);
				
				// clipping
				Rectangle oldClipBounds = g2.getClipBounds();
				// Narrows the dirty-area clip to the element box so text cannot draw outside it.
				// The old clip is restored after the lines.
				g2.clipRect(actualPosition.x, actualPosition.y, actualSize.width, actualSize.height);
				
				// interpreation of wrapping text to a string array
				TextInstructionState instructions = savedTextInstructionStates.get(tl);
				// The cached split is reused only if compareState still matches the label.
				instructions =  instructions == null ? null : instructions.compareState(tl) ? instructions : null;
				String[] textInstructions = null;
				if(instructions == null) {
					StringBuffer strBuf = new StringBuffer(toBeRenderedString);
					// The trailing newline ensures every line ends with one, so the wrap loop
					// stops when readHead reaches the last character.
					String processedString = toBeRenderedString + "\n";

					int initialReadHead = 0;
					HashMap<Integer,Boolean> newWrapLine = new HashMap<>();
					if(tl.isTextWrapped()) {
						strBuf = new StringBuffer(processedString);
						int readHead = -1;
						initialReadHead = 0;
						int lineNumber = 0;
						// Each pass measures one line. If it is at least the box width, the last
						// space whose prefix fits becomes a newline. For example, with a 100 px
						// box, "hello world foo" breaks at the second space when "hello world"
						// measures 90 px.
						do {
							initialReadHead = readHead + 1;
							readHead = strBuf.indexOf("\n",initialReadHead);
							
							String line = strBuf.substring(initialReadHead,readHead);
							
							int lineWidth = (int)f.getStringBounds(line, frc).getWidth();
							lineNumber++;
							if(lineWidth >= actualSize.width) {
								int breakPoint = initialReadHead - 1;
								
								while(true) {
									int newBreakPoint = strBuf.indexOf(" ", breakPoint+1);
									if(newBreakPoint == -1 || (int)f.getStringBounds(strBuf.substring(initialReadHead, newBreakPoint), frc).getWidth() >= actualSize.width) {
										break;
									}
									breakPoint = newBreakPoint;
								}
								// No space fits, so the line is split inside the word before the
								// first character that reaches the width. With 10 px characters in
								// a 30 px box, "abcdefgh" becomes "ab" and "cdefgh". At least one
								// character stays on each line.
								if(breakPoint == initialReadHead-1) {
									// no space to break at, break inside the word
									breakPoint = initialReadHead;
									while((int)f.getStringBounds(strBuf.substring(initialReadHead,breakPoint),frc).getWidth() < actualSize.width) {
										breakPoint++;
									}
									breakPoint = Math.max(breakPoint, initialReadHead+2);
									strBuf.insert(breakPoint-1, "\n");
									// Records lines that end at an inserted newline rather than a
									// replaced space. Caret arithmetic must not count a consumed
									// character for them.
									newWrapLine.put(lineNumber, true);
									readHead = breakPoint-1;
								} else {
									strBuf.setCharAt(breakPoint, '\n');
									readHead = breakPoint;
								}
							}
						} while(readHead != strBuf.length()-1);
						processedString = strBuf.toString();
					}
					// The limit -1 keeps empty strings, so the array ends with an empty entry from
					// the trailing newline. Vertical centering therefore uses length - 1.
					textInstructions = processedString.split("\n",-1);
					
					instructions = new TextInstructionState(toBeRenderedString, textInstructions, calculateActualSize(tl), tl.getFont(), tl.isTextWrapped(), newWrapLine);
					savedTextInstructionStates.put(tl, instructions);
				} else {
					textInstructions = instructions.instructions;
				}
				// render the text
				int offsetY = -(int)lm.getHeight();
				HashMap<Integer,Boolean> wrapLocations = instructions.wrapLocations;
				switch(tl.getTextVeriticalAlignment()) {
				case 1:	
					// Centered: for example, a 100 px box with 20 px lines and two text lines adds
					// (100 - 40)/2, so the first line's top lands at 30.
					offsetY += (actualSize.height - ((int)lm.getHeight() * ((textInstructions.length-1))))/2;
					break;
				case 2:
					// Bottom-aligned: the first entry sits at the bottom, and each later entry is
					// drawn one line height higher.
					offsetY = actualSize.height - (int)lm.getAscent() - (int)lm.getDescent() + (int)lm.getHeight(); // shift down one textline
					break;
				}
				
				// render text formatting and info
				int cursorCurrent = -1;
				int offsetCursorCurrent = -1;
				// Running character index for placing the caret with the mouse. It becomes 0 while
				// button 1 is held or a click is pending.
				int possibleNewCursorLocation = -1;
				if(tl.isA(TextBox.class)) {
					// render the cursor
					if(tl.equals(focusedTextBox)) {
						// The focused box marks itself dirty every frame so the caret blink
						// repaints.
						appendUpdateArea(tl);
						// Clamped because the text may have been shortened by setText since the
						// indices were set.
						this.cursorTextBox = Math.min(this.cursorTextBox, tl.getText().length());
						this.dragCursorTextBox = Math.min(this.dragCursorTextBox, tl.getText().length());
						cursorCurrent = this.cursorTextBox;
						if(virtualMouseClick[0]  || this.virtualMouseClickTextBox) possibleNewCursorLocation = 0;
						if(cursorCurrent != lastCursor) {
							lastCursor = cursorCurrent;
							timeSinceCursorChange = System.currentTimeMillis();
						}
						if(this.dragCursorTextBox != cursorCurrent) {
							int selectionStart = Math.min(this.cursorTextBox, this.dragCursorTextBox);
							int selectionEnd = Math.max(this.cursorTextBox, this.dragCursorTextBox);
							cursorCurrent = selectionStart;
							// The caret is hidden during odd 500 ms periods. At 1200 ms since the
							// last move, 1200/500 = 2, so it is shown.
							offsetCursorCurrent = selectionEnd;
						}else if(((System.currentTimeMillis() - timeSinceCursorChange)/500)%2 == 1) {
							// blink the cursor
							cursorCurrent = -1;
						}
					}
				}
				int line = 0;
				for(String text : textInstructions) {
					line += 1;
					switch(tl.getTextVeriticalAlignment()) {
					case(0):
					case(1):
						offsetY += (int)lm.getHeight();
						break;
					case(2):
						offsetY -= (int)lm.getHeight(); // this will shift the entire textbox up.
						break;
					}
					Rectangle2D bounds = f.getStringBounds(text, frc);
					int offsetX = 0;
					// 0 is left, 1 is centered and 2 is right. For example, 80 px of text in a 200
					// px box starts at 60 when centered and at 120 when right-aligned.
					switch(tl.getTextHorizontalAlignment()) {
					case(0):
						// left align, do nothign
						break;
					case(1):
						offsetX = (int)((actualSize.width - bounds.getWidth()) / 2);
						break;
					case(2):
						offsetX = (int)(actualSize.width - bounds.getWidth());
						break;
					}
					// Debug bands mark each line's ascent and descent areas.
					if(tl.getDebugOutline()) {
						g2.setColor(new Color(85, 100, 0));
						g2.fillRect(offsetX + actualPosition.x, offsetY + actualPosition.y,(int)bounds.getWidth(),(int)lm.getAscent());
						g2.setColor(new Color(0, 170, 255));
						g2.fillRect(offsetX + actualPosition.x, (int)lm.getAscent() + offsetY + actualPosition.y, (int)bounds.getWidth(), (int)lm.getDescent());
					}
					g2.setColor(frame.getMaterialColorRepresentation());
					// drawString takes a baseline, so it is placed one ascent below the line's
					// top.
					g2.drawString(text, offsetX + actualPosition.x, lm.getAscent() + offsetY + actualPosition.y);
					if(possibleNewCursorLocation != -1 && tl.equals(virtualMouseInside)) {
						// The mouse selects this line if it is within half a line height of the
						// line's middle, or above the first line.
						if(Math.abs(offsetY + (lm.getHeight()/2) + actualPosition.y - this.inputController.getMouseLocation().y) < (lm.getHeight()/2) ||
								(line == 1 && inputController.getMouseLocation().y < offsetY + actualPosition.y)) {
							int remainingCursorPos = 0;
							// Advances while the next character's midpoint is left of the mouse.
							// With 10 px characters and the mouse 24 px in, midpoints 5 and 15
							// pass and 25 does not, giving column 2.
							while(remainingCursorPos < text.length() && offsetX + f.getStringBounds(text.substring(0,remainingCursorPos), frc).getWidth() + f.getStringBounds(text.substring(remainingCursorPos,remainingCursorPos+1), frc).getWidth()/2.0f + actualPosition.x < inputController.getMouseLocation().x) {
								remainingCursorPos++;
							}
							// Column plus the characters of earlier lines gives the text index. A
							// click moves both ends, while a held drag moves only the caret and
							// extends the selection.
							possibleNewCursorLocation += remainingCursorPos;
							this.dragCursorTextBox = Math.min(possibleNewCursorLocation, tl.getText().length());
							if(this.virtualMouseClickTextBox) {
								this.virtualMouseClickTextBox = false;
								this.cursorTextBox = this.dragCursorTextBox;
							}
							possibleNewCursorLocation = -1;
						}else {
							// A skipped line adds its length, plus one for the newline it consumed
							// unless it was wrapped at an inserted break.
							possibleNewCursorLocation += text.length() + (!wrapLocations.containsKey(line) ? 1 : 0);
						}
					}
					if(cursorCurrent != -1) {
						if(offsetCursorCurrent != -1) {
							// A trailing space on non-wrapped lines lets a selection that crosses
							// the line break show a highlight past the text.
							if(!wrapLocations.containsKey(line)) {
								text += " ";
							}
							int offsetXCursor1 = (int)f.getStringBounds(text.substring(0,Math.min(cursorCurrent,text.length())), frc).getWidth();
							int offsetXCursor2 = (int)f.getStringBounds(text.substring(0,Math.min(offsetCursorCurrent,text.length())), frc).getWidth();
							// Shifts the selection indices to the next line's coordinates.
							// Clamping at 0 makes a continuing selection start at that line's
							// column 0.
							cursorCurrent = Math.max(0,cursorCurrent - text.length());
							offsetCursorCurrent = Math.max(0,offsetCursorCurrent - text.length());
							g2.setColor(new Color(255,255,255,127));
							g2.setStroke(new BasicStroke(1));
							g2.fillRect(offsetXCursor1 + actualPosition.x + offsetX, offsetY + actualPosition.y, offsetXCursor2 - offsetXCursor1, (int)lm.getHeight()); // x ; y; w ; h
						}else{
							if(cursorCurrent > text.length()) {
								// The caret is on a later line: subtract this line plus its
								// newline, if any, and keep looking.
								cursorCurrent -= text.length() + (!wrapLocations.containsKey(line) ? 1 : 0);
							}else {
								int offsetXCursor = (int)f.getStringBounds(text.substring(0,cursorCurrent), frc).getWidth();
								g2.setColor(new Color(255,255,255));
								g2.setStroke(new BasicStroke(2));
								// An italic font gets a slanted caret that leans with the glyphs.
								if(f.isItalic()) {
									g2.drawLine(offsetXCursor + actualPosition.x + offsetX + 6, offsetY + actualPosition.y, offsetXCursor + actualPosition.x + offsetX - 4, offsetY + actualPosition.y + (int)lm.getHeight());
								}else {
									g2.drawLine(offsetXCursor + actualPosition.x + offsetX, offsetY + actualPosition.y, offsetXCursor + actualPosition.x + offsetX, offsetY + actualPosition.y + (int)lm.getHeight());
								}
								cursorCurrent = -1;
							}
						}
					}
				};
				// restore clip
				g2.setClip(oldClipBounds);
			}
			break;
		case("ImageLabel"):
			if(frame.isVisible() == true && frame.getAbsoluteVisibility() == true) {
				ImageLabel il = (ImageLabel)frame;
				Image img = il.getImage();
				Point imagePosition = new Point();
				Dimension imageSize = new Dimension();
				if(img == null) break;
				// Transparency above 0.99 is treated as invisible, and nothing is drawn.
				if(il.getTransparency() > 0.99f) break;
				// 0 stretches the image to the box. 1 fits it entirely inside, centered. 2 covers
				// the box, centered, and can extend past it. 3 sizes and places it from the
				// label's UDim2 image offsets.
				switch(il.getImageRenderMode()) {
				case(0):
					imageSize = actualSize;
					break;
				case(1):
					Dimension imageResolution = new Dimension(img.getWidth(null), img.getHeight(null));
					// Image.getHeight(null) returns -1 while dimensions are unknown. The draw then
					// uses a zero size.
					if(imageResolution.height == -1) break;
					// Fit example: a 400x400 image in a 200x100 box first scales to 200x200. That
					// is too tall, so it becomes 100x100 at x 50.
					imageResolution = new Dimension(actualSize.width, (int)(((double)actualSize.width/(double)imageResolution.width) * (double)imageResolution.height));
					imagePosition = new Point(0,(actualSize.height - imageResolution.height)/2);
					if(imageResolution.height > actualSize.height) {
						imageResolution = new Dimension((int)(((double)actualSize.height/(double)imageResolution.height) * (double)imageResolution.width), actualSize.height);
						imagePosition = new Point((actualSize.width - imageResolution.width)/2,0);
					}
					imageSize = imageResolution;
					break;
				case(2):
					Dimension imageResolution2 = new Dimension(img.getWidth(null), img.getHeight(null));
					if(imageResolution2.height == -1) break;
					// Cover example: a 400x100 image in a 200x100 box scales to 200x50. That is
					// too short, so it becomes 400x100 at x -100.
					imageResolution2 = new Dimension(actualSize.width, (int)(((double)actualSize.width/(double)imageResolution2.width) * (double)imageResolution2.height));
					imagePosition = new Point(0,(actualSize.height - imageResolution2.height)/2);
					if(imageResolution2.height < actualSize.height) {
						imageResolution2 = new Dimension((int)(((double)actualSize.height/(double)imageResolution2.height) * (double)imageResolution2.width), actualSize.height);
						imagePosition = new Point((actualSize.width - imageResolution2.width)/2,0);
					}
					imageSize = imageResolution2;
					break;
				case(3):
					imagePosition = new Point(actualPosition.x + (int)(actualSize.width * il.getImagePositionOffset().xScale) + il.getImagePositionOffset().xOffset,
							actualPosition.y + (int)(actualSize.height * il.getImagePositionOffset().yScale) + il.getImagePositionOffset().yOffset);
					imageSize = new Dimension((int)(actualSize.width * il.getImageSizeOffset().xScale) + il.getImageSizeOffset().xOffset,
							(int)(actualSize.height * il.getImageSizeOffset().yScale) + il.getImageSizeOffset().yOffset);
					break;
				}
				// A reflection moves the origin to the far edge and negates that extent.
				if(il.getHorizontalReflect())  {
					imagePosition = new Point((imagePosition.x + imageSize.width),imagePosition.y);
					imageSize = new Dimension(-imageSize.width,imageSize.height);
				}
				if(il.getVerticalReflect()) {
					imagePosition = new Point(imagePosition.x,(imagePosition.y + imageSize.height));
					imageSize = new Dimension(imageSize.width,-imageSize.height);
				}
				// Opacity is 1 minus transparency for this image only. The composite is reset to
				// opaque afterward.
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,1-il.getTransparency()));
				g2.drawImage(img, imagePosition.x + actualPosition.x, imagePosition.y + actualPosition.y, imageSize.width, imageSize.height, null);
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,1));
			}
			break;
		}
	}
	/**
	 * Depth-first walk that draws each node before its children. It matches exact simple class
	 * names, so a subclass of Frame under another name draws nothing here.
	 */
	protected void getGraphicsUsingInheritedAlgorithm(Graphics2D graphic, Structure structure, LinkedList<Structure> defaultAncestorStack) {
		Structure[] children = structure.getChildren();
		LinkedList<Structure> ancestorStack = defaultAncestorStack != null ? defaultAncestorStack : new LinkedList<>();
		String className = structure.getClass().getSimpleName();
		Frame frame = (Frame) structure;
		Dimension actualSize = calculateActualSize(frame);
		Point actualPosition = calculateActualPosition(frame);
		switch(className) {
		case("Frame"):
			renderInstruction(graphic,"Frame",frame,actualSize,actualPosition);
			break;
		case("TextLabel"):
			renderInstruction(graphic,"Frame",frame,actualSize,actualPosition);
			renderInstruction(graphic,"TextLabel",frame,actualSize,actualPosition);
			break;
		case("ImageLabel"):
			renderInstruction(graphic,"Frame",frame,actualSize,actualPosition);
			renderInstruction(graphic,"ImageLabel",frame,actualSize,actualPosition);
			break;
		}
		ancestorStack.addLast(structure);
		for(int i = 0; i < children.length; i++) {
			getGraphicsUsingInheritedAlgorithm(graphic, children[i],ancestorStack);
		}
	}
	/**
	 * Rotates the Graphics2D about the element's position by its total rotation, and draws only if
	 * the unrotated box intersects this frame's dirty map. The rotation is undone afterward so
	 * siblings are unaffected.
	 */
	protected void drawElementOnGraphics(Frame element, Graphics2D g2) {
		Dimension actualSize = calculateActualSize(element);
		Point actualPosition = calculateActualPosition(element);
		float actualRotation = element.getAbsoluteRotation()+element.getRotation();
		g2.rotate(actualRotation,actualPosition.x,actualPosition.y);
		if(renderFinalMap.intersects(new Rectangle(actualPosition,actualSize))){
		Class<?> scanningClass;
		scanningClass = element.getClass();
		
		renderInstruction(g2,"Frame",element,actualSize,actualPosition);
		
		// walk up the class hierarchy to render every element type the element extends
		while(!scanningClass.equals(Object.class) && scanningClass != null) {
			String className = scanningClass.getSimpleName();
			scanningClass = scanningClass.getSuperclass();
			switch(className) {
			case("TextLabel"):
				renderInstruction(g2,"TextLabel",element,actualSize,actualPosition);
				break;
			case("ImageLabel"):
				renderInstruction(g2,"ImageLabel",element,actualSize,actualPosition);
				break;
			}
		}
		}
		g2.rotate(-actualRotation,actualPosition.x,actualPosition.y);
		
	
	}
	/**
	 * Draws in the compiled order from zIndexAlgorithm. When the mouse has moved, it also
	 * hit-tests every frame, and the last visible match, drawn on top, becomes the hovered frame.
	 */
	protected void getGraphicsUsingZIndexAlgorithm(Graphics2D graphic) {
		Structure[] compiledInstructions = zIndexAlgorithm.getCompiledInstructions();
		this.inputEventTime = 0;
		if(virtualMouseChangedPositions) {
			Frame mouseInside = null;
			for(Structure structure : compiledInstructions) {
				// Null entries are skipped here. The branch without mouse movement does not check
				// for them.
				if(structure == null) continue;
				if(!structure.isA(Frame.class)) continue;
				
				Frame element = (Frame) structure;
				Dimension actualSize = calculateActualSize(element);
				Point actualPosition = calculateActualPosition(element);
				drawElementOnGraphics(element,graphic);
				long startTime = System.nanoTime();
				// Strict inequalities exclude the edges. A frame starting at x 10 does not contain
				// a mouse at x 10.
				if(element.getAbsoluteVisibility() && element.isVisible() && virtualMousePosition.x > actualPosition.x && virtualMousePosition.y > actualPosition.y && virtualMousePosition.x < actualPosition.x + actualSize.width && virtualMousePosition.y < actualPosition.y + actualSize.height) {
					mouseInside = element;
				}
				
				this.inputEventTime += (int)((System.nanoTime() - startTime) * Math.pow(10,-3));
				
			}
			long startTime = System.nanoTime();
			// On a change, the old frame gets a leave event and then the new one an enter event.
			// Both are marked dirty to update the hover highlight.
			if(virtualMouseInside != mouseInside) {
				if(virtualMouseInside != null) {
					Point abs = calculateActualPosition(virtualMouseInside);
					Point mousePos = virtualMousePosition;
					appendUpdateArea(virtualMouseInside);
					// The button flag is true while button 1 or 3 is held.
					inputController.frameMouseEvent(virtualMouseInside, new MouseDetails(virtualMouseInside, virtualMousePosition, new Point(mousePos.x - abs.x, mousePos.y - abs.y), 0, (virtualMouseClick[0] || virtualMouseClick[2])), false);
				}
				virtualMouseInside = mouseInside;
				if(mouseInside != null) {
					Point abs = calculateActualPosition(virtualMouseInside);
					Point mousePos = virtualMousePosition;
					appendUpdateArea(virtualMouseInside);
					inputController.frameMouseEvent(virtualMouseInside, new MouseDetails(virtualMouseInside, virtualMousePosition, new Point(mousePos.x - abs.x, mousePos.y - abs.y), 0, (virtualMouseClick[0] || virtualMouseClick[2])), true);
				}
			}
			inputEventTime += (int)((System.nanoTime() - startTime) * Math.pow(10,-3));
			virtualMouseChangedPositions = false;
		}else {
			// No mouse movement, so frames are drawn without hit-testing.
			for(Structure structure : compiledInstructions) {
				if(!structure.isA(Frame.class)) continue;
				Frame element = (Frame) structure;
				drawElementOnGraphics(element,graphic);
			}
		}
	}
	
	
	/*****************************
	 *      EVENT HANDLING       *
	 *****************************/
	@Override
	public void onKeyDown(KeyboardDetails eventInfo) {}
	
	/**
	 * Applies editing and navigation keys to strBuf and the two caret indices. It returns true
	 * when the key was consumed, so onKeyClick does not also insert a character.
	 */
	private boolean controlKeyAction(int keyId, StringBuffer strBuf) {
		boolean altered = false;
		switch(keyId) {
		case(KeyEvent.VK_BACK_SPACE):
			// An active selection is deleted as a whole and collapses to its start.
			if(this.dragCursorTextBox != this.cursorTextBox) {
				strBuf.delete(Math.min(this.cursorTextBox, this.dragCursorTextBox), Math.max(this.cursorTextBox, this.dragCursorTextBox));
				this.dragCursorTextBox = Math.min(this.cursorTextBox, this.dragCursorTextBox);
				this.cursorTextBox = this.dragCursorTextBox;
				focusedTextBox.setText(strBuf.toString());
				altered = true;
			}
			else if(this.dragCursorTextBox == 0) {altered = true; break;}
			else if(inputController.isControlDown()) {
				// Ctrl+Backspace skips letters, then non-letters, backward. In "foo bar" with the
				// caret at 7, it stops at 3 and leaves "foo".
				int deletePoint = Math.max(0, this.dragCursorTextBox-1);
				while(deletePoint != 0 && Character.isAlphabetic(strBuf.charAt(deletePoint-1))) deletePoint--;
				while(deletePoint != 0 && !Character.isAlphabetic(strBuf.charAt(deletePoint-1))) deletePoint--;
				strBuf.delete(deletePoint,this.cursorTextBox);
				this.dragCursorTextBox = deletePoint;
				this.cursorTextBox = deletePoint;
				focusedTextBox.setText(strBuf.toString());
			}else {
				// Plain Backspace removes the one character before the caret.
				this.dragCursorTextBox -= 1;
				this.cursorTextBox = this.dragCursorTextBox;
				strBuf.deleteCharAt(this.cursorTextBox);
				focusedTextBox.setText(strBuf.toString());
			}
			altered = true;
			break; 
		case(KeyEvent.VK_ENTER):
			// Enter releases focus only if the box submits on Enter. Otherwise it falls through to
			// character insertion.
			if(focusedTextBox.isEnterOnSubmit()) {
				altered = true;
				releaseFocus(true);
			}
			break;
		// arrow key
		case(KeyEvent.VK_LEFT):
			altered = true;
			if(inputController.isControlDown()) {
				// Ctrl+Left skips non-letters, then letters. In "foo bar" from 7, the caret lands
				// at 4, the start of "bar".
				int deletePoint = Math.max(0, this.dragCursorTextBox-1);
				while(deletePoint != 0 && !Character.isAlphabetic(strBuf.charAt(deletePoint-1))) deletePoint--;
				while(deletePoint != 0 && Character.isAlphabetic(strBuf.charAt(deletePoint-1))) deletePoint--;
				this.dragCursorTextBox = deletePoint;
			}else this.dragCursorTextBox = Math.max(0, this.dragCursorTextBox-1);
			// Without Shift the anchor follows, so there is no selection. With Shift the anchor
			// stays and the selection grows.
			if(!inputController.isShiftDown()) this.cursorTextBox = this.dragCursorTextBox;
			break;
		case(KeyEvent.VK_RIGHT):
			altered = true;
			// At the end of the text, Right only collapses the selection.
			if(this.dragCursorTextBox == strBuf.length()) {
				this.cursorTextBox = this.dragCursorTextBox;
				break;
			}
			if(inputController.isControlDown()) {
				// Ctrl+Right skips letters, then non-letters. In "foo bar" from 0, the caret lands
				// at 4.
				int deletePoint = Math.max(0, this.dragCursorTextBox);
				while(deletePoint != strBuf.length()-1 && Character.isAlphabetic(strBuf.charAt(deletePoint+1))) deletePoint++;
				while(deletePoint != strBuf.length()-1 && !Character.isAlphabetic(strBuf.charAt(deletePoint+1))) deletePoint++;
				this.dragCursorTextBox = deletePoint+1;
			}else this.dragCursorTextBox += 1;
			if(!inputController.isShiftDown()) this.cursorTextBox = this.dragCursorTextBox;
			break;
		// controls
		case(KeyEvent.VK_V):
			if(inputController.isControlDown()) {
				// Paste first replaces any selection, then inserts the clipboard text at the caret
				// and moves past it.
				if(this.dragCursorTextBox != this.cursorTextBox) {
					strBuf.delete(Math.min(this.cursorTextBox, this.dragCursorTextBox), Math.max(this.cursorTextBox, this.dragCursorTextBox));
					this.dragCursorTextBox = Math.min(this.cursorTextBox, this.dragCursorTextBox);
					this.cursorTextBox = this.dragCursorTextBox;
					focusedTextBox.setText(strBuf.toString());
				}
				Transferable data = (tk.getSystemClipboard()).getContents(null);
				// A clipboard without text leaves the key unconsumed, but onKeyClick returns early
				// because Ctrl is down.
				if(data != null && data.isDataFlavorSupported(DataFlavor.stringFlavor)) {
					altered = true;
					try {
						String stringData = (String)data.getTransferData(DataFlavor.stringFlavor);
						strBuf.insert(this.dragCursorTextBox, stringData);
						focusedTextBox.setText(strBuf.toString());
						this.dragCursorTextBox += stringData.length();
						this.cursorTextBox = this.dragCursorTextBox;
					}catch(Exception er) {
						ConsoleScript.warn("An exception occured when accessing system's clipboard");
						ConsoleScript.error(er);
					}
				}
			}
			break;
		case(KeyEvent.VK_C):
			// Copying needs Ctrl and a non-empty selection.
			if(inputController.isControlDown() && this.dragCursorTextBox != this.cursorTextBox) {
				altered = true;
				String copiedString = strBuf.substring(Math.min(this.cursorTextBox, this.dragCursorTextBox), Math.max(this.cursorTextBox, this.dragCursorTextBox));
				Clipboard cp = tk.getSystemClipboard();
				cp.setContents(new StringSelection(copiedString), new StringSelection("AJKRenderEngine"));
			}
			break;
		case(KeyEvent.VK_X):
			// Cut copies the selection, then deletes it and collapses the caret to its start.
			if(inputController.isControlDown() && this.dragCursorTextBox != this.cursorTextBox) {
				altered = true;
				String copiedString = strBuf.substring(Math.min(this.cursorTextBox, this.dragCursorTextBox), Math.max(this.cursorTextBox, this.dragCursorTextBox));
				Clipboard cp = tk.getSystemClipboard();
				cp.setContents(new StringSelection(copiedString), new StringSelection("AJKRenderEngine"));
				strBuf.delete(Math.min(this.cursorTextBox, this.dragCursorTextBox), Math.max(this.cursorTextBox, this.dragCursorTextBox));
				this.dragCursorTextBox = Math.min(this.cursorTextBox, this.dragCursorTextBox);
				this.cursorTextBox = this.dragCursorTextBox;
				focusedTextBox.setText(strBuf.toString());
			}
			break;
		case(KeyEvent.VK_DELETE):
			altered = true;
			if(inputController.isControlDown()) {
				// Ctrl+Delete skips letters, then non-letters, forward and deletes through that
				// point. In "foo bar" from 0, it leaves "bar".
				int deletePoint = Math.max(0, this.dragCursorTextBox);
				while(deletePoint < strBuf.length()-1 && Character.isAlphabetic(strBuf.charAt(deletePoint+1))) deletePoint++;
				while(deletePoint < strBuf.length()-1 && !Character.isAlphabetic(strBuf.charAt(deletePoint+1))) deletePoint++;
				strBuf.delete(this.dragCursorTextBox, deletePoint+1);
				focusedTextBox.setText(strBuf.toString());
			}else {
				// Plain Delete at the end of the text does nothing.
				if(this.dragCursorTextBox == strBuf.length()) break;
				strBuf.deleteCharAt(this.dragCursorTextBox);
				focusedTextBox.setText(strBuf.toString());
			}
			// Any selection collapses to the caret after Delete.
			this.cursorTextBox = this.dragCursorTextBox;
			break;
		case(KeyEvent.VK_A):
			// Ctrl+A selects everything, with the anchor at 0 and the caret at the end.
			if(inputController.isControlDown()) {
				this.dragCursorTextBox = focusedTextBox.getText().length();
				this.cursorTextBox = 0;
				altered = true;
			}
			break;
		}
		return altered;
	}
	@Override
	public void onKeyClick(KeyboardDetails eventInfo) {
		// Keys are ignored unless a TextBox has focus.
		if(focusedTextBox != null) {
			StringBuffer strBuf = new StringBuffer(focusedTextBox.getText());
			if(!controlKeyAction(eventInfo.getKeyId(), strBuf)) {
				// An unconsumed key inserts its character, replacing any selection. While Ctrl is
				// held, or when the key has no character, nothing is inserted.
				if(inputController.isControlDown()) return;
				if(eventInfo.getValidCharacter().equals("")) return;
				if(this.dragCursorTextBox != this.cursorTextBox) {
					strBuf.delete(Math.min(this.cursorTextBox, this.dragCursorTextBox), Math.max(this.cursorTextBox, this.dragCursorTextBox));
					this.dragCursorTextBox = Math.min(this.cursorTextBox, this.dragCursorTextBox);
					this.cursorTextBox = this.dragCursorTextBox;
				}
				strBuf.insert(this.dragCursorTextBox, eventInfo.getValidCharacter());
				this.dragCursorTextBox += 1;
				this.cursorTextBox = this.dragCursorTextBox;
				focusedTextBox.setText(strBuf.toString());
			}
		}
	}
	@Override
	public void onKeyUp(KeyboardDetails eventInfo) {}
	
	@Override
	public void onMouseButtonEvent(MouseDetails eventInfo) {
		
		// The hovered frame used here comes from the last draw pass, not from this event's
		// location.
		boolean pressedDown = eventInfo.isButtonDown();
		int buttonId = eventInfo.getMouseButtonId();
		this.virtualMousePosition = eventInfo.getMouseLocation();
		this.virtualMouseChangedPositions = true;
		// Only buttons 1 to 3 have a slot in virtualMouseClick.
		if(buttonId >= 1 && buttonId <= virtualMouseClick.length) this.virtualMouseClick[buttonId-1] = pressedDown; // side buttons have no slot
		if(buttonId == MouseEvent.BUTTON1 && pressedDown == true) {
			// Marks the pressed frame dirty so its pressed highlight is drawn.
			if(this.virtualMouseInside != null) appendUpdateArea(this.virtualMouseInside);
			if(virtualMouseInside != null && virtualMouseInside.isA(TextBox.class)) {
				// A click inside the focused box flags a caret placement, which the text renderer
				// resolves on the next frame.
				if(virtualMouseInside.equals(focusedTextBox)) {
					this.virtualMouseClickTextBox = true;
				}
				else {
					// Clearing the button flag stops the next draw from moving the caret that
					// focus capture has just set.
					virtualMouseClick[buttonId-1] = false;
					TextBox selected = (TextBox)virtualMouseInside;
					this.captureTextBoxFocus(selected);
				}
			}else {
				this.virtualMouseClickTextBox = false;
				// Clicking anywhere that is not a TextBox drops focus.
				this.releaseFocus(false);
			}
		}
		else if(buttonId == MouseEvent.BUTTON1 && this.virtualMouseInside != null) {
			// Releasing button 1 over a frame marks it dirty so its highlight returns to the hover
			// color.
			appendUpdateArea(this.virtualMouseInside);
		}
		if(virtualMouseInside != null) {
			Point abs = calculateActualPosition(virtualMouseInside);
			Point mousePos = virtualMousePosition;
			// Coordinates relative to the element are the mouse position minus the element's
			// position.
			this.inputController.mouseEvent(new MouseDetails(virtualMouseInside, virtualMousePosition, new Point(mousePos.x - abs.x, mousePos.y - abs.y), buttonId, pressedDown));
			this.inputController.frameMouseButtonEvent(virtualMouseInside, new MouseDetails(virtualMouseInside, virtualMousePosition, new Point(mousePos.x - abs.x, mousePos.y - abs.y), buttonId, pressedDown));
		}else {
			// With no hovered frame, the event carries no element and no relative position.
			this.inputController.mouseEvent(new MouseDetails(null, virtualMousePosition, null, buttonId, pressedDown));
		}
	}
	@Override
	public void onMouseMovedEvent(MouseDetails eventInfo) {
		this.virtualMousePosition = eventInfo.getMouseLocation();
		// The hovered frame is recomputed only on the next draw, so the move event below reports
		// the previously hovered frame.
		this.virtualMouseChangedPositions = true;
		
		if(virtualMouseInside != null) {
			Point abs = calculateActualPosition(virtualMouseInside);
			Point mousePos = virtualMousePosition;
			this.inputController.mouseMoveEvent(new MouseDetails(virtualMouseInside, virtualMousePosition, new Point(mousePos.x - abs.x, mousePos.y - abs.y), -1, false));
		}else {
			this.inputController.mouseMoveEvent(new MouseDetails(null, virtualMousePosition, null, -1, false));
		}
	}
	
	/**
	 * Called on the render thread once per instruction event, with nanoseconds since the current
	 * frame began.
	 */
	public interface InstructionEventHandler {
		public void onNewInstructions(long timeElapsed);
	}
}
