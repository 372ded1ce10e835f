package com.obvedor.navigator.navigation.audio;

import android.content.Context;

import java.util.Vector;

/**
 * <p>
 * Creates a list of maneuver audio files that are passed as a command to perform speech output on the device.
 * 
 */
public class AudioController {

	/*
	 * Constants
	 */
	public static final int START_COMMAND = 200;
	/**
	 * Command ids 21 to 29 are not constants here: addCommandToPlayList reads them as exit numbers
	 * 1 to 9.
	 */
	public static final int TURN_RIGHT_COMMAND = 1;
	public static final int TURN_LEFT_COMMAND = 2;
	public static final int KEEP_LEFT_COMMAND = 3;
	public static final int KEEP_RIGHT_COMMAND = 4;
	public static final int TURN_LEFT_SHARPLY_COMMAND = 5;
	public static final int TURN_RIGHT_SHARPLY_COMMAND = 6;
	public static final int U_TURN_COMMAND = 7;
	public static final int LEFT_COMMAND = 8;
	public static final int RIGHT_COMMAND = 9;
	public static final int CONTINUE_COMMAND = 10;
	public static final int DRIVE_COMMAND = 11;
	public static final int TAKE_THE_HIGHWAY_COMMAND = 12;
	public static final int TAKE_THE_EXIT_COMMAND = 13;
	public static final int TAKE_ROUND_ABOUT = 19;
	public static final int DESTINATION_ON_LEFT = 30;
	public static final int DESTINATION_ON_RIGHT = 31;
	public static final int DESTINATION_COMMAND = 100;
	public static final int RECALCULATE_COMMAND = 150;
	public static final int FOLLOW_ROAD_COMMAND = 4004;

	

	/*
	 * Member variables
	 */
	private Vector<Integer> allowedCommandIdList; // Valid command id list
	private Vector<String> soundFileNameListForCommands; // ..and the
															// corresponding
															// names of audio
															// files
	private Vector<Integer> allowedIntegerList; // Valid list of integers (each
												// representing a distance)
	private Vector<Integer> allowedOrdinalList; // Valid list of ordinals (in
												// number format, e.g. 1, 2, 3)
	private Vector<String> soundFileNameListForIntegers; // ..names of
															// corresponding
															// audio files
	private Vector<String> soundFileNameListForOrdinals; // ..names of
															// corresponding
															// audio files

	
	private String soundFileNameAnd;
	private String soundFileNameThen;
	private String soundFileNameBeep;
	
	private final String soundFileNameExit = "exit";
	private AudioPlayer audioPlayer; // Plays audio files one by one

	private Vector<String> playList; // The current audio files to be played
	private Context context;

	/*
	 * Class variables
	 */
	private static AudioController instance = null; // Singleton instance
	private boolean playBeep = true; // Should a beep be placed at the beginning of the audio files?

	/**
	 * Constructor.
	 * 
	 * @param context
	 */
	public AudioController(Context context) {
		super();


		this.context = context;
		// Initialize member variables
		allowedCommandIdList = new Vector<Integer>();
		soundFileNameListForCommands = new Vector<String>();
		allowedIntegerList = new Vector<Integer>();
		allowedOrdinalList = new Vector<Integer>();
		soundFileNameListForIntegers = new Vector<String>();
		soundFileNameListForOrdinals = new Vector<String>();

		soundFileNameAnd = "and";
		soundFileNameThen = "then";
		soundFileNameBeep = "beep";
		
		// Populate the allowed commands, integers and ordinals
		populateIntegers();
		populateCommands();
		addOrdinal(1, "first");
		addOrdinal(2, "second");
		addOrdinal(3, "third");
		addOrdinal(4, "fourth");
		addOrdinal(5, "fifth");
		addOrdinal(6, "sixth");
		addOrdinal(7, "seventh");
		addOrdinal(8, "eighth");
		addOrdinal(9, "ninth");

		// Create the play list
		playList = new Vector<String>();
		// Create Player
		audioPlayer = AudioPlayer.getInstance(this.context);
	}

	/*
	 * Class methods
	 */
	public static AudioController getInstance(Context context) {

		// Lazily created and not synchronized; the context from the first call is kept until reset
		// clears the instance.
		if (AudioController.instance == null) {
			AudioController.instance = new AudioController(context);
		}

		return AudioController.instance;

	}

	private void populateIntegers() {

		// Distances only match when exactly equal to one of these values; 250 finds no file name.
		addInteger(100, "in_one_hundred_meters"); // One hundred meters
		addInteger(200, "in_two_hundred_meters");
		addInteger(300, "in_three_hundred_meters");
		addInteger(400, "in_four_hundred_meters");
		addInteger(500, "in_five_hundred_meters");
		addInteger(600, "in_six_hundred_meters");
		addInteger(700, "in_seven_hundred_meters");
		addInteger(800, "in_eight_hundred_meters");
		addInteger(900, "in_nine_hundred_meters");
		addInteger(1000, "in_one_kilometer"); // One kilometer
		addInteger(2000, "in_two_kilometers");
		addInteger(3000, "in_three_kilometers");
		addInteger(4000, "in_four_kilometers");
		addInteger(5000, "in_five_kilometers");
		addInteger(6000, "in_six_kilometers");
		addInteger(7000, "in_seven_kilometers");
		addInteger(8000, "in_eight_kilometers");
		addInteger(9000, "in_nine_kilometers");
		addInteger(10000, "in_ten_kilometers");
	}

	/**
	 * Ids 8 to 11 have constants but no sound file, so getCommandSoundFileName returns null for
	 * them.
	 */
	private void populateCommands() {

		addCommand(TURN_RIGHT_COMMAND, "turn_right");
		addCommand(TURN_LEFT_COMMAND, "turn_left");
		addCommand(KEEP_LEFT_COMMAND, "keep_left");
		addCommand(KEEP_RIGHT_COMMAND, "keep_right");
		addCommand(TURN_LEFT_SHARPLY_COMMAND, "sharply_left");
		addCommand(TURN_RIGHT_SHARPLY_COMMAND, "sharply_right");
		addCommand(U_TURN_COMMAND, "uturn");
		addCommand(TAKE_THE_HIGHWAY_COMMAND, "take_highway");
		addCommand(TAKE_THE_EXIT_COMMAND, "take_exit");

		addCommand(TAKE_ROUND_ABOUT, "take_round_about");

		addCommand(DESTINATION_ON_LEFT, "destination_on_your_left");
		addCommand(DESTINATION_ON_RIGHT, "destination_on_your_right");
		addCommand(DESTINATION_COMMAND, "you_have_reached_destination");
		addCommand(START_COMMAND, "start_command"); 
		addCommand(RECALCULATE_COMMAND, "recalculating");

		addCommand(FOLLOW_ROAD_COMMAND, "follow_road");
	}

	/**
	 * Plays the audio sequence from the list of input arrays (indices).
	 * 
	 * @param commandIdList
	 * @param distance
	 * @throws IllegalArgumentException
	 */
	public void play(Vector<Integer> commandIdList, int distance)
			throws IllegalArgumentException {

		playList.removeAllElements();
		
		playList.addElement(this.soundFileNameBeep);
		
		// For a roundabout sequence of three or more ids, the last id is dropped; this changes the
		// caller's vector.
		if (commandIdList.size() > 2
				&& commandIdList.elementAt(0) == TAKE_ROUND_ABOUT) {
			
			commandIdList.remove(commandIdList.size() - 1); 
		}
			
		// Put distance to the command sequence into the play list (only if > 200 meters)
		if (distance > 200){
			try {
				addDistanceToPlayList(distance);
			} catch (IllegalArgumentException illegalArgException) {
				throw illegalArgException;
			}
		}
		
		
		// Put each commands into the play list.
		int commandIdCount = commandIdList.size();
		
		for (int commandIdIndex = 0; commandIdIndex < commandIdCount; commandIdIndex++) {
			
			int commandId = commandIdList.elementAt(commandIdIndex);

			// Insert "then" between commands 
			if (commandIdIndex != 0){
				playList.addElement(soundFileNameThen);
			}
			
			addCommandToPlayList(commandId); 

		}
			
		for (int i=0; i<playList.size(); i++){
		}
		// Play the list
		audioPlayer.play(playList);
	}

	/**
	 * Stops audio and removes all the commands from queue of commands
	 */
	public void stopAndClearAll() {

		// Clearing the player's queue first means a stopped sequence cannot resume through the
		// completion callback.
		audioPlayer.reset();
		if (audioPlayer.isPlayerRunning()) {
			audioPlayer.stopAudio();
		}

		if (!playList.isEmpty())
			playList.removeAllElements();
	}

	public void stopAudio() {

		if (audioPlayer.isPlayerRunning()) {
			audioPlayer.stopAudio();
		}
	}

	public boolean isPlaying() {

		return audioPlayer.isPlayerRunning();

	}

	/**
	 * Creates the sound file string of the distance and places it in the list of sound files
	 * to play when an audio command is input.
	 * 
	 * @param distance
	 * @throws IllegalArgumentException
	 */
	private void addDistanceToPlayList(int distance)
			throws IllegalArgumentException {

		String soundFileName = getIntegerSoundFileName(distance);
		playList.addElement(soundFileName);
	}

	/**
	 * Creates the sound file string of the command and places it in the list
	 * of sound files to play when an audio command is input.
	 * 
	 * @param commandId
	 */
	private void addCommandToPlayList(int commandId) {

		// If the command is an exit number, insert the ordinal followed by "exit"

		String soundFileName;

		// Ids 21 to 29 speak the ordinal followed by "exit", e.g. 23 gives third, exit. The
		// DESTINATION and START checks can never be true inside this range.
		if (commandId > 20 && commandId < 30
				&& commandId != DESTINATION_COMMAND 
				&& commandId != START_COMMAND) {
			
			int exitNo = commandId - 20;
			soundFileName = getOrdinalSoundFileName(exitNo);	
					
		} else {
				soundFileName = getCommandSoundFileName(commandId);	
		}
		
		playList.addElement(soundFileName);
		
		if (commandId > 20 && commandId < 30
				&& commandId != DESTINATION_COMMAND 
				&& commandId != START_COMMAND) {
			playList.addElement(soundFileNameExit);
		}

	}

	/**
	 * Adds a command to a list of allowed commands.
	 * 
	 * @param commandId
	 * @param voiceCommandFileName
	 */
	private void addCommand(int commandId, String voiceCommandFileName) {

		// Ids and names live in parallel vectors, so both must always be added together to keep
		// indexes aligned.
		allowedCommandIdList.addElement(commandId);
		soundFileNameListForCommands.addElement(voiceCommandFileName);
	}

	/**
	 * Adds an ordinal to a list of allowed ordinals.
	 * 
	 * @param ordinal
	 * @param soundFileName
	 */
	private void addOrdinal(int ordinal, String soundFileName) {

		allowedOrdinalList.addElement(new Integer(ordinal));
		soundFileNameListForOrdinals.addElement(soundFileName);
	}

	/**
	 * Validates whether a command identifier is valid and allowed.
	 * 
	 * @param commandId
	 * @return
	 */
	private boolean isValidCommandId(int commandId) {

		// The range 1 to 20 admits ids that have no sound file.
		if ((commandId >= TURN_RIGHT_COMMAND && commandId <= 20) // Commands 1 to 20
				|| (commandId == RECALCULATE_COMMAND)
				|| (commandId == DESTINATION_ON_LEFT)
				|| (commandId == DESTINATION_ON_RIGHT)
				|| (commandId == DESTINATION_COMMAND)
				|| (commandId == START_COMMAND)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Retrieves the name of the audio file of a specified command.
	 * 
	 * @param commandId
	 * @return
	 */
	private String getCommandSoundFileName(int commandId) {

			// Find the index of the command Id
			Integer CommandID = new Integer(commandId);
			// indexOf returns the first match, so a duplicated id would always resolve to its
			// first file name.
			int indexInCommandIdList = allowedCommandIdList
					.indexOf(CommandID);

			if (indexInCommandIdList >= 0
					&& indexInCommandIdList < soundFileNameListForCommands
							.size()) {

				return soundFileNameListForCommands
						.elementAt(indexInCommandIdList);
			} else {

				return null;
			}
	}

	/**
	 * Adds an integer value to the list of allowed integers.
	 * 
	 * @param integer
	 * @param soundFileName
	 */
	private void addInteger(int integer, String soundFileName) {

		allowedIntegerList.addElement(new Integer(integer));
		soundFileNameListForIntegers.addElement(soundFileName);
	}

	/**
	 * Retrieves the sound file name associated with the input integer.
	 * 
	 * @param inte
	 *            The input integer.
	 * @return Sound file name of the input integer.
	 */
	private String getIntegerSoundFileName(int inte) {

		// Don't expect to receive negative values
		if (inte < 0) {
			return null;
		}

		// Find the corresponding index
		Integer integer = new Integer(inte);
		int indexInIntegerList = this.allowedIntegerList.indexOf(integer);
		if (indexInIntegerList >= 0
				&& indexInIntegerList < soundFileNameListForIntegers.size()) {

			return soundFileNameListForIntegers
					.elementAt(indexInIntegerList);
		} else {
			return null;
		}
	}

	/**
	 * Retrieves the sound file name associated with the input ordinal (in number format).
	 * 
	 * @param ord The ordinal.
	 * @return The ordinal sound file name.
	 */
	private String getOrdinalSoundFileName(int ord) {

		// Check that the ordinal is between 1 and 9
		if (ord >= 1 && ord <= 9) {

			// Find the corresponding index
			Integer ordinal = new Integer(ord);
			int indexInOrdinalList = allowedOrdinalList.indexOf(ordinal);
			if (indexInOrdinalList >= 0
					&& indexInOrdinalList < soundFileNameListForOrdinals.size()) {

				return soundFileNameListForOrdinals
						.elementAt(indexInOrdinalList);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Returns current play list
	 * 
	 * @return Vector<String> Currenct play list
	 */
	public Vector<String> getPlayList() {

		return this.playList;
	}


	/**
	 * Mutes sound
	 */
	
	public void soundOFF(){
		audioPlayer.muteSound();
	}
	
	/**
	 * Resumes mute sound for particular audio
	 */
	
	public void soundON(){
		audioPlayer.resumeSound();
	}
	
	/**
	 * Turns audio volume up 
	 * @param volumeAmount
	 */
	
	public void increaseVolume(float volumeAmount){
		audioPlayer.increaseVolume(volumeAmount);
	}
	
	/**
	 *  Turns audio volume down
	 * @param volumeAmount
	 */
	
	public void decreaseVolume(float volumeAmount){
		audioPlayer.decreaseVolume(volumeAmount);
	}
	
	/**
	 * 
	 * @return volume
	 */
	
	public float getVolume(){
		return audioPlayer.getVolume();
	}
	
	/**
	 * Deletes all elements from all vectors and other objects of AudioController class
	 */
	public void reset(){
		if(allowedCommandIdList != null)
			allowedCommandIdList.removeAllElements();
		
		if(allowedIntegerList != null) 
			allowedIntegerList.removeAllElements();
		
		if(allowedOrdinalList != null)  
			allowedOrdinalList.removeAllElements();
		
		if(playList != null)
			playList.removeAllElements();
		
		if(soundFileNameListForCommands != null)
			soundFileNameListForCommands.removeAllElements();
		
		if(soundFileNameListForIntegers != null)
			soundFileNameListForIntegers.removeAllElements();
		
		if(soundFileNameListForOrdinals != null)
			soundFileNameListForOrdinals.removeAllElements();
		
		// Clearing the instance makes the next getInstance build a fresh controller and refill the
		// tables; this object is left empty and unusable.
		if(this != null)
			instance = null;
		
	}
}
