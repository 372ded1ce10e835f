package com.obvedor.navigator.navigation.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.InputStream;
import java.util.Vector;

/**
 * <p>
 * Provides an object that plays audio files from the application assets one after another using a
 * built-in media player.
 * 
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener {

	private MediaPlayer player; // Default player
	private boolean isPlaying = false; // Can we play or not
	private static AudioPlayer audioPlayer; // Audio player
	/**
	 * Values here range 0 to 100; MediaPlayer.setVolume is given them divided by 100, as its scale
	 * is 0 to 1.
	 */
	private float volume = 100f;
	private float previousVolume = 100f;
	private Context context;
	private Vector<String> filePaths = new Vector<String>();
	private boolean isFileFromDevice = false;


	private AudioPlayer(Context context) {

		isPlaying = false;
		this.context = context;
	}

	public static synchronized AudioPlayer getInstance(Context context) {

		if (audioPlayer == null) {
			audioPlayer = new AudioPlayer(context);
		}

		return audioPlayer;
	}
	

	private void initializePlayer() {
	}

	/**
	 * Attempt to play the input file
	 * 
	 * @param filePaths
	 *            Adds file name/id to vector
	 */
	public boolean play(Vector<String> filePaths) {
		return play(filePaths, false);
	}
	
	/**
	 * Attempt to play the input file
	 * 
	 * @param filePaths
	 *            Adds file name/id to vector
	 * @param isFileFromDevice
	 *            the input file is added to inner filePaths vector after processing it so it can be played at next
	 *            playNextFile call
	 */
	public boolean play(Vector<String> filePaths, boolean isFileFromDevice) {

		if (filePaths == null) {
			this.isPlaying = false;
			return false;
		}

		initializePlayer(); // Initialize the player for every new play
		// request.

		this.isFileFromDevice = isFileFromDevice;

		// Replaces rather than appends: a new request discards any files still queued.
		synchronized (this.filePaths) {
			this.copyPlayList(filePaths);
		}

		// If a file is already playing, the new list starts when onCompletion fires for the
		// current one.
		if (!isPlaying) {
			playNextFile();
		}

		return true;
	}

	/**
	 * Reset filePaths with given playList
	 */
	private void copyPlayList(Vector<String> playList) {

		this.filePaths.removeAllElements();
		int playListSize = playList.size();
		for (int fileNo = 0; fileNo < playListSize; fileNo++) {
			this.filePaths.addElement(playList.elementAt(fileNo));
		}
	}

	/**
	 * Play next file in vector filePaths FIFO and removes it
	 */
	private synchronized void playNextFile() {

		// Files are consumed from the front, one per completion callback.
		if (this.filePaths.size() > 0) // Are there still any files to be played ?
		{
			// Get the first element from the list & remove it
			String filePath = null;

			synchronized (this.filePaths) {
				filePath = this.filePaths.elementAt(0);
				this.filePaths.removeElementAt(0);
			}

			// A null name ends the sequence and leaves the rest of the queue in place.
			if (filePath != null) {
				playSingleFile(filePath); // Play the file
			} else {
				this.isPlaying = false;
			}

		} else {
			this.isPlaying = false;
			this.stopAudio();
		}
	}

	InputStream input = null;

	/**
	 * Play input file (name of an mp3 in the audio assets folder).
	 */
	private void playSingleFile(String filePathOrID) {

		try {
			if (player != null) {

				// Errors on release are ignored
				try {
					// The previous player is released before a new one is built, so only one
					// MediaPlayer is held.
					player.release();
				} catch (Exception i) {

				}
			}
			player = null;
			isPlaying = false;

			// Names map to assets under obvedor_navigator_audio with a .mp3 suffix; a missing
			// asset is caught below and stops the chain, as no completion callback is set.
			AssetFileDescriptor afd = context.getAssets()
			.openFd("obvedor_navigator_audio/"+filePathOrID+".mp3");
			player = new MediaPlayer();
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			player.setVolume(volume / 100f, volume / 100f);
			player.prepare();
			player.start();
			// The listener is set after start, so a clip that finishes first would not advance the
			// queue.
			player.setOnCompletionListener(this);
			isPlaying = true;
		} catch (Exception ex) {
			isPlaying = false;
		}
	}

	
	/**
	 * Resumes mute sound for particular audio
	 */
	public void resumeSound(){
		setVolume(previousVolume);
	}
	
	/**
	 * Mute sound
	 */
	public void muteSound(){
		// The current volume is saved so resumeSound can restore it; muting twice saves 0. Before
		// any clip, the volume is kept for the first one.
		this.previousVolume = volume;
		setVolume(0f);
	}
	
	public void setVolume(float volume){
		this.volume = volume;
		if (player != null)
			player.setVolume(volume / 100f, volume / 100f);
	}
	
	/**
	 * Set volume up
	 * @param volumeAmount
	 */
	
	public void increaseVolume(float volumeAmount){
		
		volume += volumeAmount;
		if(volume > 100){
			volume = 100;
		}
		setVolume(volume);
	}
	
	/**
	 * Set volume down
	 * @param volumeAmount
	 */
	public void decreaseVolume(float volumeAmount){
		volume -= volumeAmount;
		if(volume < 0){
			volume = 0;
		}
		setVolume(volume);
	}
	

	/**
	 * Gets volume
	 * @return float
	 */
	public float getVolume() {
		return volume;
	}

	/**
	 * Marks the audio play as stopped
	 */
	public void stopAudio() {

		// Only clears the flag; the MediaPlayer keeps playing its current file and will still
		// advance the queue on completion.
		if (!isPlaying)
			return;

		isPlaying = false;
	}

	/**
	 * Check if the player is currently playing
	 * 
	 * @return isPlaying
	 */
	public boolean isPlayerRunning() {
		return isPlaying;
	}

	/**
	 * Check if the player is currently playing
	 * 
	 * @return isPlaying
	 */
	public boolean isAudioPlaying() {
		return isPlaying;
	}

	/**
	 * Print play list to console
	 */
	private void printPlayList() {

		System.out.print("@ AudioPlayer::printPlayList() # Current play list = ");

		int playListSize = this.filePaths.size();
		for (int currentItem = 0; currentItem < playListSize; currentItem++) {

			String currentItemName = this.filePaths.elementAt(currentItem);
			if (currentItem != 0) {
				System.out.print(", ");
			}
			System.out.print(currentItemName);
		}
	}

	/**
	 * Closes the input stream and releases the player.
	 */
	public void refreshPlayer() {

		try{
			if (input != null) {
				input.close();
				input = null;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		if (player != null) {
			// reset comes before release, as a released MediaPlayer can't be reset.
			player.reset();
			player.release();
			player = null;
		}
	}

	/**
	 * Clears the queue and releases the player; the next play starts afresh.
	 */
	public void reset() {
		if(this.filePaths != null)
			this.filePaths.removeAllElements();
		
		if(this.player  != null)
		{
		try {
			this.player.release();
		} catch (Exception exp) {
			exp.printStackTrace();
			exp.printStackTrace();
		}
		this.player = null;
		}
		this.isPlaying = false;
	}

	/**
	 * Plays the next file of the play list once the current one has finished.
	 */
	public void onCompletion(MediaPlayer mediaPlayer) {
		playNextFile();
	}
}
