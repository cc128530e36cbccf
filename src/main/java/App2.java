/*
 * Builds three AudioPlayer sounds from WAV files with the same numeric arguments, and sets volume,
 * looping, start position and speed on each before any is resumed. The main thread then sleeps,
 * closes the first sound, and sleeps again before returning.
 */
import java.io.File;

import soundengine.AudioPlayer;

public class App2 {
    public static void main(String[] args) throws Exception { 
        System.out.println("Hello, World!");
        AudioPlayer.Sound sound = AudioPlayer.createSoundInstance(new File("DemoTrack.wav"),4096,1000,1024);
        sound.setVolume(5);
        sound.setLoop(true);
        sound.setTimePosition(0);
        sound.setPlaybackSpeed(2);
        AudioPlayer.Sound sound2 = AudioPlayer.createSoundInstance(new File("DemoTrack1.wav"),4096,1000,1024);
        sound2.setVolume(50);
        sound2.setLoop(true);
        sound2.setTimePosition(0);
        sound2.setPlaybackSpeed(2);
        AudioPlayer.Sound sound3 = AudioPlayer.createSoundInstance(new File("Home of Beings.wav"),4096,1000,1024);
        sound3.setVolume(5);
        sound3.setLoop(true);
        sound3.setTimePosition(0);
        sound3.setPlaybackSpeed(2);
        sound.resume();
        sound2.resume();
        sound3.resume();
        // The main thread does nothing else while sleeping here for 265 seconds.
        Thread.sleep(265000);
        sound.close();;
        Thread.sleep(10000);
    }
}
