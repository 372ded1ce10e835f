package com.obvedor.navigator.navigation.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** N6: spoken guidance from the audio assets, through AudioController as the canvases call it. */
@RunWith(RobolectricTestRunner.class)
public class AudioControllerTest {

	private AudioController audio;
	/** The prompts played, in order, each with the volume it played at. */
	private final List<String> played = new ArrayList<String>();
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void setUp() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// each asset lies at its own offset in the resource APK, which names it
		final Map<Long, String> byOffset = new HashMap<Long, String>();
		for (String file : activity.getAssets().list("obvedor_navigator_audio")) {
			byOffset.put(activity.getAssets().openFd("obvedor_navigator_audio/" + file).getStartOffset(), file.replace(".mp3", ""));
		}
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			played.add(byOffset.get(offset));
			return byOffset.get(offset);
		});
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		audio = AudioController.getInstance(activity);
	}

	private List<String> play(int distance, Integer... commands) {
		played.clear();
		players.clear();
		audio.play(new Vector<Integer>(Arrays.asList(commands)), distance);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return played;
	}

	private float volume(int clip) {
		return players.get(clip).getLeftVolume();
	}

	@Test
	public void commandWithDistancePlaysInOrderAndMutePlaysNothing() {
		assertEquals(Arrays.asList("beep", "in_five_hundred_meters", "turn_right", "then", "you_have_reached_destination"),
				play(500, AudioController.TURN_RIGHT_COMMAND, AudioController.DESTINATION_COMMAND));
		assertEquals(1f, volume(2), 0);

		audio.soundOFF();
		assertEquals(Arrays.asList("beep", "in_one_kilometer", "turn_left"), play(1000, AudioController.TURN_LEFT_COMMAND));
		for (int clip = 0; clip < 3; clip++) {
			assertEquals(0f, volume(clip), 0);
		}
		audio.soundON();
		play(300, AudioController.KEEP_LEFT_COMMAND);
		assertEquals(1f, volume(2), 0);
	}

	@Test
	public void muteWorksBeforeAnyClipAndAResetPlayerPlaysAgain() {
		ReflectionHelpers.setStaticField(AudioPlayer.class, "audioPlayer", null);
		AudioPlayer player = AudioPlayer.getInstance(RuntimeEnvironment.getApplication());
		player.muteSound();
		player.resumeSound();
		player.play(new Vector<String>(Arrays.asList("beep")));
		player.reset();
		played.clear();
		player.play(new Vector<String>(Arrays.asList("turn_left")));
		assertEquals(Arrays.asList("turn_left"), played);
	}

	@Test
	public void roundaboutExitsAreOrdinalsAndDistancesComeFromTheTable() {
		// a roundabout sequence drops its last id; exit 23 is the third exit
		assertEquals(Arrays.asList("beep", "take_round_about", "then", "third", "exit"),
				play(150, AudioController.TAKE_ROUND_ABOUT, 23, AudioController.TURN_LEFT_COMMAND));
		// 250 m has no prompt, and the sequence ends there
		assertEquals(Arrays.asList("beep"), play(250, AudioController.TURN_RIGHT_COMMAND));
		assertEquals(Arrays.asList("beep", null, "turn_right"), audio.getPlayList());
	}
}
