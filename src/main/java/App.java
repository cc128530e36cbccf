import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

public class App {
    public static void main(String[] args) throws Exception {
        System.out.println("Hello, World!");
        AudioInputStream as = AudioSystem.getAudioInputStream(new File("DemoTrack.wav"));
        AudioInputStream as1 = AudioSystem.getAudioInputStream(new File("Home of Beings.wav"));
        SourceDataLine sdl = AudioSystem.getSourceDataLine(as.getFormat());
        byte[] a = as.readAllBytes();
        byte[] b1 = as1.readAllBytes();
        // The mix buffer takes the shorter track's length so indexes into both arrays stay in
        // bounds; the rest of the longer track is dropped.
        byte[] c = new byte[Math.min(b1.length, a.length)];
        for (int i = 0; i + 1 < c.length; i += 2) { // 16-bit little-endian samples, averaged whole
            // Each sample is two bytes, low byte masked against sign extension. Two shorts summed
            // in an int cannot overflow, and the shift halves the sum back into 16-bit range:
            // 30000 and 30000 give 60000 >> 1 = 30000. Both files are read this way, but the line
            // uses only the first file's format.
            int mixed = ((short)((a[i] & 0xff) | (a[i+1] << 8)) + (short)((b1[i] & 0xff) | (b1[i+1] << 8))) >> 1;
            c[i] = (byte)mixed;
            c[i+1] = (byte)(mixed >> 8);
        }
        sdl.open(as.getFormat(), 40960);
        FloatControl volumeControl = (FloatControl)sdl.getControl(FloatControl.Type.MASTER_GAIN);
        sdl.start();
        System.out.println("a");
        new Thread() {
            @Override public void run() {
                for (int i = 0; i < 1000; i++) {
                    try {
                        sleep(1000);
        
                    } catch (Exception e) {}
        
                    // Math.sin returns -1 to 1, so volume spans 0 to 100.
                    float volume = (float)Math.sin(i)*50+50; // 0 to 100
                    
                    // Convert percentage to dB
                    float percentage = volume / 100.0f; // Convert percentage to a value between 0 and 1
                    float maximumScaler = (float)Math.pow(10.0, volumeControl.getMaximum() / 20.0); // Calculate the maximum allowed gain
                    float minimumScaler = (float)Math.pow(10.0, volumeControl.getMinimum() / 20.0); // Calculate the minimum allowed gain
                    // Interpolating in linear amplitude: percentage 0 gives minimumScaler, which
                    // converts back to the minimum dB.
                    float equivalentScaler = percentage * (maximumScaler - minimumScaler) + minimumScaler; // Calculate the equivalent volume in a linear scale
                    float dbEquivalent = (float)(20.0 * Math.log10(equivalentScaler)); // Calculate the equivalent volume in dB
        
                    // Clamp the dB value between the minimum and maximum allowed for your FloatControl
                    dbEquivalent = Math.max(volumeControl.getMinimum(), Math.min(volumeControl.getMaximum(), dbEquivalent));
        
                    System.out.println("Volume: " + volume + "%");
                    volumeControl.setValue(dbEquivalent);
                }

            }

        }.start();
        // Frames divided by frames per second gives seconds.
        float timeLength = as.getFrameLength() / as.getFormat().getFrameRate(); // Time length of the audio in seconds

// Ensure that the time position is within bounds
        for (int i = 125; i < timeLength-1; i++) {
            System.out.println("Time Position: " + i);

            int frameSize = as.getFormat().getFrameSize(); // the line takes whole frames only
            // Byte offset of second i, rounded down to a whole frame: with frameSize 4, 1001
            // becomes 1000.
            int improvisedTime = (int)(i / timeLength * c.length) / frameSize * frameSize;
            int improvisedTimeNext = (int)((i + 1) / timeLength * c.length) / frameSize * frameSize;
            // SourceDataLine.write blocks until the line accepts the bytes, so this loop runs at
            // playback speed.
            sdl.write(c, improvisedTime, improvisedTimeNext - improvisedTime);
}
Thread.sleep(50000);
    }
}
