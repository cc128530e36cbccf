/*
 * Opens audio capture on one mixer chosen by exact name and prints the captured bytes until an
 * exception stops it. main walks the system's mixers; for the named one it asks
 * getPortMixerInfoFor for a port mixer, which checks that the mixer can record in the fixed format
 * and then looks for a mixer named "Port " plus the same name offering a microphone source port.
 * Whether or not a port is found, the named mixer is opened and a capture line in that format is
 * started and read in a loop.
 */
package velviZa.funcrap;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.Port;
import javax.sound.sampled.TargetDataLine;

public class App4 {
    private static final String THE_INPUT_TYPE_I_WANT = "MICROPHONE";
    private static final String THE_NAME_OF_THE_MIXER_I_WANT_TO_GET_THE_INPUT_FROM = "[B]-Microphone (Realtek High De";
    /**
     * 44.1 kHz signed 16-bit little-endian stereo, so each frame is 4 bytes, 2 per channel.
     */
    private static final AudioFormat af = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 44100, 16, 2, 4, 44100, false);
    private static final DataLine.Info targetDataLineInfo = new DataLine.Info(TargetDataLine.class, af);
    /**
     * Source port of the microphone type, tested against the candidate port mixer.
     */
    private static final Port.Info myInputType = new Port.Info(Port.class, THE_INPUT_TYPE_I_WANT, true);
    private static TargetDataLine targetDataLine = null;

    public static void main(String[] args) {
        Mixer portMixer = null;
        Mixer targetMixer = null;
        try {
            //Get everything set up for capture
            for (Mixer.Info mi : AudioSystem.getMixerInfo()) {
            	if(mi.getName().equals(THE_NAME_OF_THE_MIXER_I_WANT_TO_GET_THE_INPUT_FROM)) {
            		System.out.println("Trying to get portMixer for :" + mi.getName());
                    //Shouldn't be a port mixer but we'll test it
                    targetMixer = AudioSystem.getMixer(mi);
                    // targetMixer is already set, so a null result does not prevent capture; only
                    // a non-null port ends the search early.
                    portMixer = getPortMixerInfoFor(mi);
                    if (portMixer != null) {
                        System.out.println(portMixer.getMixerInfo().toString());
                        targetMixer = AudioSystem.getMixer(mi);
                        break;
                    }
            	}
            }
            if (targetMixer != null) {
                targetMixer.open();
                targetDataLine = (TargetDataLine) targetMixer.getLine(targetDataLineInfo);
                targetDataLine.open(af);
                targetDataLine.start();
                System.out.println("Got TargetDataLine from :" + targetMixer.getMixerInfo().getName());
                // Each pass reads one 4-byte frame, a left and a right sample, and prints the four
                // signed byte values back to back with no separator.
                while(true) {
                	Thread.sleep(10);
                	byte[] bytes = new byte[4];
                    targetDataLine.read(bytes, 0, bytes.length);
                    for(byte b : bytes)System.out.print(b);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the matching port mixer already closed, or null when the mixer cannot record in af,
     * has no port counterpart, the counterpart lacks a microphone port, or something throws. On
     * the paths without an exception, each mixer it opens is closed before it returns.
     */
    private static Mixer getPortMixerInfoFor(Mixer.Info mixerInfo) {
        try {
            Mixer targetMixer = AudioSystem.getMixer(mixerInfo);
            targetMixer.open();
            //Mixer doesn't support target info do, so go no further (otherwise exception is thrown)
            //Important because otherwise we may be able to query for linked port but not be able to
            //use it to actually get the TargetDataLine
            if (targetMixer.isLineSupported(targetDataLineInfo)) {
                System.out.println(mixerInfo.getName() + " supports recording @ " + af);
                for (Mixer.Info portMixerInfo : AudioSystem.getMixerInfo()) {
                    String port_string = "Port ";
                    // Matching is by name alone: the candidate must be named exactly "Port "
                    // followed by the capture mixer's name.
                    if ((port_string + mixerInfo.getName()).equals(portMixerInfo.getName())) {
                        System.out.println("Matched Port to Mixer:" + mixerInfo.getName());
                        Mixer portMixer = AudioSystem.getMixer(portMixerInfo);
                        portMixer.open();
                        boolean lineTypeSupported = portMixer.isLineSupported(myInputType);
                        System.out.println(portMixerInfo.getName() + " does " + (lineTypeSupported ? "" : "NOT") + " support " + myInputType.getName());
                        if (lineTypeSupported) {
                            portMixer.close();
                            targetMixer.close();
                            return portMixer;
                        } else {
                            portMixer.close();
                        }
                    }
                }
            }
            targetMixer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
