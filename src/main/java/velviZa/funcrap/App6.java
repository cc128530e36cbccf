/*
 * Shows the loudness of one capture line as 100 animated bars. main picks the capture mixer by
 * exact name, opens a 4 kHz mono line and builds the bar frames. It then loops on its own thread,
 * reading audio and storing a rough loudness figure in an AtomicInteger. The window's
 * instructGraphics, called by the render engine, reads that figure each frame and eases every bar
 * toward a height set by how close the loudness is to that bar's random target.
 */
package velviZa.funcrap;

import java.awt.Color;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

import renderengine.engine.JWindow;
import renderengine.engine.RenderEngine;
import renderengine.uielement.Frame;
import renderengine.uielement.UDim2;

public class App6 {

	private static final String THE_INPUT_TYPE_I_WANT = "MICROPHONE";
    private static final String THE_NAME_OF_THE_MIXER_I_WANT_TO_GET_THE_INPUT_FROM = "[A]-Stereo Mix (Realtek High De";
    /**
     * 4000 Hz, 16-bit signed, mono, big-endian: 2 bytes per sample with the high byte first, which
     * the sum in the read loop relies on.
     */
    private static final AudioFormat af = new AudioFormat(4000, 16, 1, true, true);
    private static final DataLine.Info targetDataLineInfo = new DataLine.Info(TargetDataLine.class, af);
	
	public static void main(String[] args) throws InterruptedException, LineUnavailableException {
		
        Mixer.Info targetMixer = null;
        for (Mixer.Info mi : AudioSystem.getMixerInfo()) {
        	// There is no break, so if several mixers share the name the last one is used.
        	if(mi.getName().equals(THE_NAME_OF_THE_MIXER_I_WANT_TO_GET_THE_INPUT_FROM))
                targetMixer = mi;
        }
        TargetDataLine dataLine = AudioSystem.getTargetDataLine(af, targetMixer);
        dataLine.open();
        
        final Frame backgroundFrame = new Frame();
        backgroundFrame.setBackgroundColor(new Color(10,10,29));
        backgroundFrame.setBackgroundTransparency(.5f);
        backgroundFrame.setSize(new UDim2(1.0, 1.0));
        final Frame[] bars = new Frame[100];
        final double[] barValues = new double[bars.length];
        final double[] familarValues = new double[bars.length];
        // One more slot than bars leaves half a slot of margin at each side: bar i starts at i/101
        // + 1/202 of the width, 0.005 for the first and about 0.985 for the last, each 1/101 wide
        // minus 4 pixels.
        final int segments = bars.length+1;
        for(int i=0; i<bars.length; i++) {
        	Frame newFrame = new Frame();
        	Frame secondaryFrame = new Frame();
        	secondaryFrame.setBackgroundColor(new Color(0,200,255));
        	secondaryFrame.setPosition(new UDim2(-10, -10));
        	secondaryFrame.setSize(new UDim2(1, 0 , 1, 10));
        	newFrame.setSize(new UDim2(1.0/segments, -4, 1, 0));
        	newFrame.setPosition(new UDim2((1.0/segments)*(i)+(1.0/(segments*2)), 2, 0, 0));
        	newFrame.setBackgroundColor(new Color(0, 170, 255).darker().darker());
        	backgroundFrame.appendChild(newFrame);
        	newFrame.appendChild(secondaryFrame);
        	// Random target loudness in [0, 1); the bar grows most when the measured loudness is
        	// near it.
        	familarValues[i] = Math.random();
        	bars[i] = newFrame;
        }
        AtomicInteger loud = new AtomicInteger(); // written by this loop, read by the render thread
        JWindow window = new JWindow("Visualizer") {
			@Override
			public void instructGraphics(long howLong) {
				// The raw sum lies in -256..254; its magnitude over 128 is capped at 1, and after
				// abs it is never negative, so loudness is 0..1.
				double loudness = Math.max(-1, Math.min((double)Math.abs(loud.get())/128, 1));
				for(int i=0; i<barValues.length; i++) {
					// With d = |loudness - target| / max(0.1, 0.75 * loudness) clamped to [0, 1],
					// price is 1 - d, rate is 0.1 + d, and the bar moves 1/(8*rate) of the way to
					// price * loudness squared. Example: loudness 0.5, target 0.6 gives d ≈ 0.267,
					// goal ≈ 0.183 and a step of about 0.34 of the gap; a bar with d = 1 decays
					// toward 0 by 1/8.8 per frame.
					final double price = 1-Math.min(Math.max(Math.abs(loudness-familarValues[i])/Math.max(.1,0.75*loudness),0), 1);
					final double rate = 0.1+Math.min(Math.max(Math.abs(loudness-familarValues[i])/Math.max(.1,0.75*loudness),0), 1);
					barValues[i] = barValues[i] + ((price*loudness*loudness)-barValues[i])/(8*rate);
				}
				for(int i=0; i<bars.length; i++) {
					bars[i].setSize(new UDim2(bars[i].getSize().xScale, -4, barValues[i], 0));
					// Heights are scale values, so putting the top at 1 - height keeps every bar's
					// base on the bottom edge.
					bars[i].setPosition(new UDim2(bars[i].getPosition().xScale, 2, 1-bars[i].getSize().yScale, 0));
				}
			}
        };
        RenderEngine re = window.getRenderingEngine();
        re.setStructure(backgroundFrame);
        re.setFPS(60);
        re.setEventClockSpeed(15);
        re.setAutomaticFPSAdjust(true);
        dataLine.start();
        byte[] data = new byte[dataLine.getBufferSize()/5];
        int readBytes = 0;
        // Number of leading samples summed per chunk; with 2, bytes 0 and 2 are added, for example
        // 40 and -70 give -30, shown as 30/128 ≈ 0.23 loudness.
        int using = 2;
        while(true) {
        	int CHUNK_SIZE = 512;
        	Thread.sleep(10);
            try {
            	// The read blocks until 512 bytes arrive; at 4000 two-byte samples per second that
            	// is 256 samples, about 64 ms of audio per update.
            	int numBytesRead = dataLine.read(data , 0 , CHUNK_SIZE);
                readBytes += numBytesRead;
                int compiledSoundData = 0;
                // sum the high bytes of the first samples (big-endian)
                for(int sample = 0; sample<using; sample++)
                	compiledSoundData+=data[2*(sample)];
                loud.set(compiledSoundData);
            } catch(Exception er) {
            	er.printStackTrace();
            }
        }
	}

}
