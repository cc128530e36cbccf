package soundengine;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** AudioPlayer through the sound card stand-in (stubs/asound.conf, handed on by the pom): what it plays lands in played.wav. */
class AudioPlayerTest {

	static final int FRAMES = 8000; // one second, stereo, 16 bit
	@TempDir
	Path dir;

	static short sample(int i) {
		return (short) ((i % 100) * 150 - 7000);
	}

	File track() throws Exception {
		byte[] data = new byte[FRAMES * 4];
		for (int i = 0; i < FRAMES * 2; i++) {
			data[2 * i] = (byte) sample(i);
			data[2 * i + 1] = (byte) (sample(i) >> 8);
		}
		File file = dir.resolve("track.wav").toFile();
		AudioFormat format = new AudioFormat(8000, 16, 2, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, FRAMES), AudioFileFormat.Type.WAVE, file);
		return file;
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			Thread.sleep(10);
		}
	}

	static double gain(AudioPlayer.Sound sound) {
		return Math.pow(10, ((FloatControl) sound.clip.getControl(FloatControl.Type.MASTER_GAIN)).getValue() / 20);
	}

	/** plays the sound from its start until the stream has ended and the player has done what the end asks, then closes it */
	static short[] play(AudioPlayer.Sound sound, long millis) throws Exception {
		await(() -> sound.streamEnded);
		sound.resume();
		Thread.sleep(millis);
		return closeAndRead(sound);
	}

	static short[] closeAndRead(AudioPlayer.Sound sound) throws Exception {
		sound.close();
		byte[] played = AudioSystem.getAudioInputStream(new File("played.wav")).readAllBytes();
		short[] samples = new short[played.length / 2];
		for (int i = 0; i < samples.length; i++) samples[i] = (short) ((played[2 * i] & 0xff) | (played[2 * i + 1] << 8));
		return samples;
	}

	@Test
	void playsATrackScaledByItsVolumeAndStopsAtItsEnd() throws Exception {
		AudioPlayer.Sound sound = AudioPlayer.createSoundInstance(track(), 4096, 100, 1024);
		sound.setVolume(25);
		double gain = gain(sound);
		assertTrue(gain < 0.9);
		await(() -> sound.streamEnded);
		sound.resume();
		await(() -> !sound.isPlaying());
		assertTrue(sound.isStopped());
		short[] played = closeAndRead(sound);
		assertEquals(FRAMES * 2, played.length, 2048);
		for (int i = 0; i < FRAMES * 2; i++) assertEquals(sample(i) * gain, played[i], 2, "sample " + i);
	}

	@Test
	void loopPlaysTheTrackAgain() throws Exception {
		AudioPlayer.Sound sound = AudioPlayer.createSoundInstance(track(), 4096, 100, 1024);
		sound.setLoop(true);
		double gain = gain(sound);
		short[] played = play(sound, 500);
		int pass = 32 * 512; // 32000 bytes read in 1024-byte sections, the last filled up with silence
		assertTrue(played.length >= 2 * pass);
		for (int i = 0; i < 100; i++) assertEquals(sample(i) * gain, played[pass + i], 2);
	}

	@Test
	void timePositionSeeksAndPauseAndStopTellApart() throws Exception {
		AudioPlayer.Sound sound = AudioPlayer.createSoundInstance(track(), 4096, 100, 1024);
		assertEquals(1.0f, sound.getTimeLength(), 0.001);
		assertTrue(sound.isStopped());
		sound.setTimePosition(5);
		assertEquals(1.0f, sound.getTimePosition(), 0.001);
		sound.setTimePosition(-1);
		assertEquals(0f, sound.getTimePosition(), 0.001);
		sound.setTimePosition(0.5f);
		assertEquals(0.5f, sound.getTimePosition(), 0.001);
		assertTrue(sound.isPaused());
		assertFalse(sound.isStopped());
		sound.stop();
		assertTrue(sound.isStopped());
		assertEquals(0f, sound.getTimePosition(), 0.001);

		sound.setTimePosition(0.5f);
		double gain = gain(sound);
		short[] played = play(sound, 300);
		assertEquals(FRAMES, played.length, 2048);
		for (int i = 0; i < 100; i++) assertEquals(sample(FRAMES + i) * gain, played[i], 2);
	}

	@Test
	void playbackSpeedResamplesByItsFactor() {
		byte[] samples = {1, 10, 2, 20, 3, 30, 4, 40, 99};
		assertArrayEquals(new byte[] {1, 10, 3, 30}, AudioPlayer.adjustPlaybackSpeed(samples, 2, 2));
		assertArrayEquals(new byte[] {1, 10, 1, 10, 2, 20, 2, 20, 3, 30, 3, 30, 4, 40, 4, 40}, AudioPlayer.adjustPlaybackSpeed(samples, 0.5f, 2));
	}
}
