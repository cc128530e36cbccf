package soundengine;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingDeque;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

public class AudioPlayer {
	
		//rounds the byte count down to a whole number of frames
		private static int integralAdjustToFrameSize(int bytes, int frameSize) {
			// Example: 1003 bytes with 4-byte frames gives 1000.
			return ((int)((float)bytes/frameSize))*frameSize;
		}
		
		/**
		 * Copies data[start, end) into a new array of length end-start, so start == end gives an
		 * empty array.
		 */
		private static byte[] takeCrossSectionOfByteArray(byte[] data, int start, int end) {
			byte[] crossSection = new byte[end-start];
			for(int i = start; i < end; i++) {
				crossSection[i-start] = data[i];
			}
			return crossSection;
		}
		
		/**
		 * Resamples interleaved audio data so it plays back at the given speed.
		 * @param data The audio data that needs to have its speed adjusted
		 * @param playbackSpeed the speed factor, 1 is normal playback speed
		 * @param frameSize the frame size of the audio data
		 * @return the resampled audio data
		 */
		static byte[] adjustPlaybackSpeed(byte[] data, float playbackSpeed, int frameSize) {
			// Drops a trailing partial frame, so every read below indexes whole frames.
			data = takeCrossSectionOfByteArray(data, 0, integralAdjustToFrameSize(data.length, frameSize));
			int frames = data.length/frameSize;
			byte[] newData = new byte[integralAdjustToFrameSize((int)(data.length/playbackSpeed), frameSize)];
			for(int i = 0; i < newData.length; i += frameSize) {//each frame is copied whole, all its channels and bytes together
				// Picks the nearest lower source frame, without interpolation. Example: 8000 bytes
				// of 4-byte frames at speed 2 give 4000 bytes, where output frame k is source
				// frame 2k, and at 0.5 each source frame appears twice. Because i <
				// newData.length, frame stays below frames. Empty data gives an empty result.
				int frame = (int)((float)i/newData.length*frames);
				for(int b = 0; b < frameSize; b++) {
					newData[i+b] = data[frame*frameSize+b];
				}
			}
			return newData;
		}
		
		private static String toTime(int second) {
			// Example: 125 gives 2:05.
			return second/60 + ":" + ((second%60 < 10) ? ("0" + second%60) : second%60);
		}
	
		public static class Sound implements Closeable {
			
			    SourceDataLine clip = null;
			    private AudioInputStream stream = null;//The stream of continuous data from the sound object that is removed from memory and used.
			    private FloatControl volumeControl = null;
			    private float volume = 25;
			    boolean playing = false;
			    private File referencedFile = null;
			    boolean destroyed = false;
			    float playbackSpeed = 1;
			    boolean loop = false;
		        private Thread audioPlayingThread = null;
		        private Thread audioStreamingThread = null;
		        private int bufferSize = 100;
		        boolean streamEnded = false;
		        LinkedBlockingDeque<byte[]> audioStreamBuffer = new LinkedBlockingDeque<byte[]>();//shared by the playing, streaming and calling threads
		        /**
		         * Counts source bytes taken from the buffer before the speed adjustment, so it
		         * tracks the position in the file rather than bytes written to the line.
		         */
		        int timePositionByte = 0;//TODO see if this will ever be out of scope
		        /**
		         * Bytes per section, while bufferSize counts sections. The defaults of 50 sections
		         * of 81920 bytes hold 4,096,000 bytes, about 23 s of 44.1 kHz 16-bit stereo.
		         */
		        private int writeRateByte = 81920;
		        private int timeLengthByte = 0;// used for math to calculate timePosition
		        private float timeLength = 0;//length of the track in seconds
		        private float timePosition = 0;

		        private Sound(File file, int bufferSizeInternal, int bufferSize, int writeRate) throws LineUnavailableException, IOException, UnsupportedAudioFileException {
		        	this.writeRateByte = writeRate;
		        	this.referencedFile = file;
		        	this.bufferSize = bufferSize;
		        	// Must run before stream is used below. It opens the stream and fills the
		        	// buffer before either thread starts.
		        	resetAudioStreamToBytePosition(0);//populates the appropiate audio stream.
		        	AudioFormat audioFormat = stream.getFormat();
		        	// Example: 441000 frames at 44100 frames per second gives 10 s.
		        	timeLength = stream.getFrameLength() / audioFormat.getFrameRate();
					clip = AudioSystem.getSourceDataLine(audioFormat);
				    clip.open(stream.getFormat(), bufferSizeInternal);
					if(clip.getControl(FloatControl.Type.MASTER_GAIN) != null) {//all clips have volume controls? I am just making sure.
						volumeControl = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);//A check is required becase, a gain needs to exist
					}
					audioPlayingThread = new Thread() {
						@Override
						public void run(){
							while(!destroyed) {
							  try {
								  // When the stream is drained, play() restarts from zero and
								  // refills the buffer. stop() rewinds and clears playing, so the
								  // loop below parks.
								  if(audioStreamBuffer.size() == 0 && streamEnded) {
									  ConsoleScript.print("Reached the end of the audo track!");
									  if(loop) {
										  self.play();
									  } else {
										  self.stop();
									  }
							     }
								  // Parks on the sound's monitor, which getNewBufferData, resume,
								  // play and close wake with notifyAll. Stopping and flushing
								  // first discards what the line had queued but not yet played.
								  while(audioStreamBuffer.size() == 0 || !playing) {//waits until there is data and the track is playing
									  if(audioStreamBuffer.size() == 0) {
										  ConsoleScript.warn("Buffering....  Slow audio stream is causing audio stutters/pauses. Hardware/external software issue.");
									  }
									  synchronized(self) {
										  clip.stop();
										  clip.flush();
										  self.wait(); 
										  if(destroyed) return;//closed while waiting
										  clip.start();
									  }
			    				}
								  byte[] streamSection = audioStreamBuffer.removeFirst();
								  timePositionByte += streamSection.length;
								  byte[] adjustedAudio = adjustPlaybackSpeed(streamSection, playbackSpeed, audioFormat.getFrameSize());
					    		  // SourceDataLine.write blocks until the bytes fit into the
					    		  // line's buffer, which paces this loop to playback.
					    		  clip.write(adjustedAudio, 0, adjustedAudio.length);
								} catch (Exception e) {
									ConsoleScript.warn("An unexpected exception in the loaded sound Audio Playing Thread: " + file.getName());
									ConsoleScript.error(e);
									try {
										// Waits after a failure so a repeating error doesn't spin
										// the loop.
										Thread.sleep(100);
									} catch(Exception er) {
										
									}
								}
							}
						}
					};
					
					audioStreamingThread = new Thread() {
						@Override
						public void run(){
							while(!destroyed) {
							  try {
								  getNewBufferData();
								  // Refills once per second, so the buffer has to hold more than a
								  // second of audio or the playing thread stalls with the
								  // buffering warning.
								  Thread.sleep(1000);
								} catch (Exception e) {
									ConsoleScript.warn("An unexpected exception in the loaded sound Audio Streaming Thread: " + file.getName());
									ConsoleScript.error(e);
									try {
										Thread.sleep(100);
									} catch(Exception er) {
										
									}
								}
							}
						}
					};
					
					clip.start();//starting the clip resources. Waiting for source 
					audioPlayingThread.start();
					audioStreamingThread.start();
					this.setVolume(volume);
		        }
		        
		        //fills the buffer up to bufferSize sections and wakes up threads waiting on this sound; one thread at a time uses the stream
		        final synchronized void getNewBufferData() throws IOException {
		        	// Only tops the buffer up to bufferSize sections. A read of -1 marks the end
		        	// and stops early.
		        	if((bufferSize - audioStreamBuffer.size()) > 0) {
		        		ConsoleScript.print(referencedFile.getName() + " sound. Getting new data from Audio Stream... Attempting to grab " + (bufferSize - audioStreamBuffer.size()) + " sections of the audio stream. " + ((bufferSize - audioStreamBuffer.size()) * writeRateByte) + " bytes might be sent to memory." );
			        	int grabbedSections = 0;
			        	int needToGrab = bufferSize - audioStreamBuffer.size();
			        	for(int i = 0; i < needToGrab; i++) { 
			                byte[] readByte = new byte[writeRateByte];
			                int status = stream.read(readByte);
			                if(status == -1) { //if integer is -1, then that means that we hit the end of the stream
			                	this.streamEnded = true;
			                	break;
			                } else {
			                	// A read can return fewer bytes than writeRateByte, so only the
			                	// bytes actually read are kept, and the last section is usually
			                	// short.
			                	audioStreamBuffer.addLast(takeCrossSectionOfByteArray(readByte, 0, status));
			                	grabbedSections++;
			                }
			            }//pushes the buffer to the internal buffer of usable byte data
			        	if(grabbedSections > 0) {
			        		ConsoleScript.print(referencedFile.getName() + " sound. Was able to grab "+ grabbedSections + " sections of the stream. " + (grabbedSections * writeRateByte) + " bytes will be sent to memeory.");
			        	} else {
			        		ConsoleScript.print(referencedFile.getName() + " sound. Stream ended. No data left to be read." );
			        	}
		        	}
		        	// Runs even when nothing was grabbed, so a waiting playing thread rechecks its
		        	// condition. The lock is already held here and is simply re-entered.
		        	synchronized(this) {
		        		this.notifyAll();
		        	}
		        }
		        
		        private synchronized void resetAudioStreamToBytePosition(int bytePosition) throws UnsupportedAudioFileException, IOException {
		        	// Clearing first keeps sections from the old position out of playback.
		        	this.audioStreamBuffer.clear();//Since we have to start grabbing bytes into the buffer
		        	if(stream != null) stream.close();
		        	// Opens a fresh stream every time, because positioning only skips forward from
		        	// the start.
		        	stream = AudioSystem.getAudioInputStream(referencedFile);
		        	// available() at the start is taken as the track's byte length for the time
		        	// conversions.
		        	timeLengthByte = stream.available();
		        	stream.skip(bytePosition);
		        	getNewBufferData();//because we need to populate the buffer.
		        	this.streamEnded = false;
		        }
		        
		        /**
		         * Field initialisers run before the constructor body, so self is set before the
		         * threads started there read it. Inside their anonymous classes, this refers to
		         * the Thread.
		         */
		        Sound self = this;
		        
		        @Override
		        public void close() throws IOException {
		        	clip.close();
		        	ConsoleScript.print(referencedFile.getName() + " sound. Destroyed the audio and released all resources this audio uses");
					// destroyed is set before notifyAll, so the woken playing thread returns
					// instead of restarting the line.
					destroyed = true;
		        	synchronized(this) {
		        		this.notifyAll();//the playing thread ends instead of waiting on
		        	}
		        	stream.close();
					this.audioStreamBuffer.clear();
		        	this.audioStreamBuffer = null;
		        }
		    
		        public void resume() {
		        	ConsoleScript.print(referencedFile.getName() + " sound. Resumed the track.");
		            // Continues from the current position, whereas play() restarts from zero.
		            playing = true;
		            synchronized(this) {
		                this.notifyAll();
		            }
		        }

	
		        public boolean isPlaying() {
		            return playing;
		        }
		        
		        public boolean isPaused() {
		        	if(!playing && this.getTimePosition() != 0)
		        		return true;
		        	return false;
		        }
		        
		        public boolean isStopped() {
		        	if(!playing && this.getTimePosition() == 0)
		        		return true;
		        	return false;
		        }
		        	        
		        public float getTimePosition() {
		        	// Example: 441000 of 1764000 bytes in a 10 s track gives 2.5 s. With
		        	// timeLengthByte at 0, the float division gives NaN instead of throwing.
		        	return  (float)timePositionByte / (float)timeLengthByte * timeLength;
		        }

		        public float getPlaybackSpeed() {
		            return playbackSpeed;
		        }

		        public float getVolume() {
		            return volume;
		        }

		        public float getTimeLength() {
		        	return this.timeLength;
		        }

		        public void pause() {
		        	ConsoleScript.print(referencedFile.getName() + " sound. Paused the track.");
		            // Only clears the flag. The playing thread parks once its current section is
		            // written.
		            this.playing = false;
		        }
		        

		        public void play() {
		        	this.timePosition = 0;
		        	this.timePositionByte = 0;
		        	try {
		        		this.resetAudioStreamToBytePosition(0);
		        	}catch(Exception er) {
		        		ConsoleScript.warn("An unknown error occured when reseting Audio Stream.");
		        		ConsoleScript.error(er);
		        	}
		        	ConsoleScript.print(referencedFile.getName() + " sound. Played the track.");
		            this.playing = true;
		            synchronized(this) {
		                this.notifyAll();
		            }
		        }

		        public void setLoop(boolean state) {
		        	ConsoleScript.print(referencedFile.getName() + " sound. Changed loop from " + ((loop == true) ? "true" : "false") + " to " + ((state == true) ? "true" : "false"));
		            loop = state;
		        }

		        public void stop() {
		        	ConsoleScript.print(referencedFile.getName() + " sound. Stopped the track.");
		        	this.timePosition = 0;
		        	this.timePositionByte = 0;
		        	try {
		        		this.resetAudioStreamToBytePosition(0);
		        	}catch(Exception er) {
		        		ConsoleScript.warn("An unknown error occured when reseting Audio Stream.");
		        		ConsoleScript.error(er);
		        	}
		        	this.playing = false;
		        }
		        
		        public void setTimePosition(float second) {//note setting the time can be done while th audio paused
		        	// Clamped to 0..timeLength, then converted to bytes with the same ratio
		        	// getTimePosition uses. The playing flag is left as it was.
		        	second = Math.max(Math.min(second, this.getTimeLength()),0);
		        	ConsoleScript.print(referencedFile.getName() + " sound. Changed the time position from " + this.timePosition + "sec (" + toTime((int) this.timePosition) + ") to " + second + "sec (" + toTime((int) second) + ")");
		        	timePositionByte = (int) (second / timeLength * (float) timeLengthByte);
		        	try {
		        		this.resetAudioStreamToBytePosition(timePositionByte);
		        	}catch(Exception er) {
		        		ConsoleScript.warn("An unknown error occured when reseting Audio Stream.");
		        		ConsoleScript.error(er);
		        	}
		        }
		        
		        public void setPlaybackSpeed(float factor) {
		        	ConsoleScript.print(referencedFile.getName() + " sound. Changed the pitch from " + this.playbackSpeed + " to " + factor);
		        	// Applies from the next section the playing thread takes, while sections
		        	// already in the line play at the old speed. The line's sample rate stays
		        	// fixed, so pitch moves with speed.
		        	this.playbackSpeed = factor;
		        }
		        
		        public void setVolume(float volume) throws IllegalArgumentException {
		        /* 10^(x/20) where x is the magnitude of amplitude Decimal into Decible with volume control value
		        x = 20log10(changeAmplitude) where change amplitude is a scaler
		        */
		        //scaling the percent to the debals
		        	float percentage = volume/100f;
		        	// Maps 0..100 percent linearly in amplitude between the control's limits, then
		        	// converts back to dB. With a -80 to 6 dB range, 25 gives 0.25 × (1.995 −
		        	// 0.0001) + 0.0001 ≈ 0.499, about −6.0 dB.
		        	float maximumScaler = (float) Math.pow(10, ((volumeControl.getMaximum()) / 20.0));// 10^(# of decibles / 20)
		        	float minimumScaler = (float) Math.pow(10, ((volumeControl.getMinimum()) / 20.0));// 10^(# of decibles / 20)
		        	float equivalentScaler = percentage*(maximumScaler - minimumScaler) + minimumScaler;
		        	float dbEquivalent = (float) (20 * Math.log10(equivalentScaler));// 20log_10(scalar)
		        	// Keeps the value inside the control's range, because FloatControl.setValue
		        	// throws IllegalArgumentException outside it. Percentages above 100 land on
		        	// the maximum.
		        	dbEquivalent = Math.max(volumeControl.getMinimum(),Math.min(volumeControl.getMaximum(), dbEquivalent));
		        	ConsoleScript.print(referencedFile.getName() + " sound. Changed volumes from " + (int) this.volume + "% (" + ((int) (volumeControl.getValue() * 10) / 10f) + "dB) to " + ((int) (volume)) + "% (" + ((int) (dbEquivalent * 10) / 10f) + "dB)");
		        	// Updated after the log line, so the log shows the old value next to the new
		        	// one.
		        	this.volume = volume;
		        	volumeControl.setValue(dbEquivalent);
		        }
		    }
	
		    /**
		     * @param internalBufferSize the buffer size of the line, the other overloads use 16384
		     */
		    public static Sound createSoundInstance(File audioFile, int internalBufferSize, int bufferSize, int readWriteRate) throws IOException, UnsupportedAudioFileException, LineUnavailableException {
		        Sound soundObject = null;
		        try {
		        	soundObject = new Sound(audioFile,internalBufferSize,bufferSize,readWriteRate);
		        } catch(Exception er) {
		        	ConsoleScript.warn("An unexpected exception occured when trying to instantiated a sound object. Configuration: AudioFile-" + audioFile.getAbsolutePath() + ",IntBufferSize-" + internalBufferSize + ",bufferSize-" + bufferSize +  ",readWriteRate-" + readWriteRate);
		        	ConsoleScript.error(er);
		        	// Rethrowing er fits the throws clause because er is never reassigned, so only
		        	// the checked exceptions the constructor declares can reach here. A returned
		        	// Sound is never null.
		        	throw er;
		        }
		        return soundObject;
		    }
		    
		    
		    public static Sound createSoundInstance(File audioFile) throws IOException, UnsupportedAudioFileException, LineUnavailableException {
		        // Defaults are a 16384-byte line buffer and 50 sections of 81920 bytes.
		        return AudioPlayer.createSoundInstance(audioFile, 16384, 50, 81920);
		    }
		    
		    
		    public static Sound createSoundInstance(File audioFile, int bufferSize, int readWriteRate) throws IOException, UnsupportedAudioFileException, LineUnavailableException {
		        return AudioPlayer.createSoundInstance(audioFile, 16384, bufferSize, readWriteRate);
		    }
		    
	
}
