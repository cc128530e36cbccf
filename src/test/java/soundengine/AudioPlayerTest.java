package soundengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AudioPlayer through the sound card stand-in (stubs/asound.conf, handed on by the pom), which takes sound at a card's pace:
 * what a line plays lands in played.wav, the first file a line opens once earlier ones are removed.
 */
class AudioPlayerTest {

	static final int FRAMES = 12288; // 1.536 s, stereo, 16 bit: one pass outlasts the player's one-second refill, and fills 48 sections of 1024 bytes
	static final File PLAYED = new File("played.wav");
	@TempDir
	Path dir;

	static short sample(int i) {
		// A sawtooth with a period of 100 samples, from -7000 to 7850, well within 16 bits and
		// nowhere silent, so the gain shows.
		return (short) ((i % 100) * 150 - 7000);
	}

	/** a fresh track, after the files that earlier lines wrote are removed */
	AudioPlayer.Sound sound() throws Exception {
		for (File old : new File(".").listFiles((folder, name) -> name.startsWith("played.wav"))) old.delete();
		byte[] data = new byte[FRAMES * 4];
		for (int i = 0; i < FRAMES * 2; i++) {
			// Little-endian, low byte first, as the format's bigEndian false requires; two samples
			// per frame, left then right.
			data[2 * i] = (byte) sample(i);
			data[2 * i + 1] = (byte) (sample(i) >> 8);
		}
		File file = dir.resolve("track.wav").toFile();
		AudioFormat format = new AudioFormat(8000, 16, 2, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, FRAMES), AudioFileFormat.Type.WAVE, file);
		return AudioPlayer.createSoundInstance(file, 4096, 100, 1024);
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			Thread.sleep(10);
		}
	}

	static double gain(AudioPlayer.Sound sound) {
		// Converts the decibel gain to an amplitude factor: -6 dB gives about 0.5.
		return Math.pow(10, ((FloatControl) sound.clip.getControl(FloatControl.Type.MASTER_GAIN)).getValue() / 20);
	}

	/** once the stream has been read to its end (a song's length gives the player that time), plays the sound until it stops, then closes it */
	static short[] playToItsEnd(AudioPlayer.Sound sound) throws Exception {
		await(() -> sound.streamEnded);
		sound.resume();
		await(() -> !sound.isPlaying());
		return closeAndRead(sound);
	}

	static short[] closeAndRead(AudioPlayer.Sound sound) throws Exception {
		sound.close();
		byte[] played = AudioSystem.getAudioInputStream(PLAYED).readAllBytes();
		short[] samples = new short[played.length / 2];
		// The low byte is masked so it doesn't sign-extend; the high byte carries the sign.
		for (int i = 0; i < samples.length; i++) samples[i] = (short) ((played[2 * i] & 0xff) | (played[2 * i + 1] << 8));
		return samples;
	}

	@Test
	void playsATrackScaledByItsVolumeAndStopsAtItsEnd() throws Exception {
		AudioPlayer.Sound sound = sound();
		sound.setVolume(25);
		double gain = gain(sound);
		assertTrue(gain < 0.9);
		short[] played = playToItsEnd(sound);
		assertTrue(sound.isStopped());
		assertEquals(FRAMES * 2, played.length);
		// A tolerance of 2 absorbs the rounding of the scaled samples.
		for (int i = 0; i < FRAMES * 2; i++) assertEquals(sample(i) * gain, played[i], 2, "sample " + i);
	}

	@Test
	void loopPlaysTheTrackAgainAndAgain() throws Exception {
		AudioPlayer.Sound sound = sound();
		sound.setLoop(true);
		double gain = gain(sound);
		sound.resume();
		int pass = FRAMES * 2;
		// A 44-byte WAV header plus two bytes per sample: longer than that means the third pass
		// has begun.
		await(() -> PLAYED.length() > 44 + 3 * pass * 2);
		short[] played = closeAndRead(sound);
		for (int i = 0; i < 100; i++) assertEquals(sample(i) * gain, played[2 * pass + i], 2);
	}

	@Test
	void timePositionSeeksAndPauseAndStopTellApart() throws Exception {
		AudioPlayer.Sound sound = sound();
		assertEquals(1.536f, sound.getTimeLength(), 0.001);
		assertTrue(sound.isStopped());
		// Seeking past either end clamps to the track's length or to 0.
		sound.setTimePosition(5);
		assertEquals(1.536f, sound.getTimePosition(), 0.001);
		sound.setTimePosition(-1);
		assertEquals(0f, sound.getTimePosition(), 0.001);
		sound.setTimePosition(0.5f);
		assertEquals(0.5f, sound.getTimePosition(), 0.001);
		// A seek while stopped leaves the sound paused, not stopped.
		assertTrue(sound.isPaused());
		assertFalse(sound.isStopped());
		sound.stop();
		assertTrue(sound.isStopped());
		assertEquals(0f, sound.getTimePosition(), 0.001);

		sound.setTimePosition(0.5f);
		double gain = gain(sound);
		short[] played = playToItsEnd(sound);
		// 0.5 s at 8000 frames/s skips 4000 frames, 8000 samples; the tolerance of 512 samples is
		// one 1024-byte section.
		assertEquals(FRAMES * 2 - 8000, played.length, 512);
		for (int i = 0; i < 100; i++) assertEquals(sample(8000 + i) * gain, played[i], 2);
	}

	@Test
	void playbackSpeedTwoPlaysEveryOtherFrameWholeInTheTracksOrder() throws Exception {
		AudioPlayer.Sound sound = sound();
		sound.setPlaybackSpeed(2);
		double gain = gain(sound);
		short[] played = playToItsEnd(sound);
		assertEquals(FRAMES, played.length);
		for (int i = 0; i < FRAMES; i++) assertEquals(sample(4 * (i / 2) + i % 2) * gain, played[i], 2, "sample " + i); // frame k is the track's frame 2k, both channels
	}

	@Test
	void closingASoundThatIsNotPlayingEndsItsThreads() throws Exception {
		// The threads running before the sound is made, so only its own are watched.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		AudioPlayer.Sound sound = sound();
		Set<Thread> its = new HashSet<>(Thread.getAllStackTraces().keySet());
		its.removeAll(before);
		its.removeIf(Thread::isDaemon); // the sound system's own
		sound.close();
		await(() -> its.stream().noneMatch(Thread::isAlive));
	}
}
