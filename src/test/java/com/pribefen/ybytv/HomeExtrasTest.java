package com.pribefen.ybytv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import android.media.MediaPlayer;
import android.view.View;

import com.pribefen.ybytv.fragmentpager.videoview.VitamoVideoViewActivity;

import io.vov.vitamio.widget.VideoView;

/** The home screen's extras (video, personal, QR and ad tiles) and the screens nothing starts. */
public class HomeExtrasTest extends AppHost {

	/** Starts the app and waits until the home screen has its tiles and the TV is logged in. */
	MainActivity3 home() throws Exception {
		launch();
		MainActivity3 home = (MainActivity3) run(300, MainActivity3.class);
		for (int i = 0; i < 500 && !(MyApplication.instance.isLogin && ShellJobsTest.tiles(home).size() > 0); i++) {
			run(1, null);
		}
		run(5, null);
		return home;
	}

	static View tile(MainActivity3 home, int type) {
		for (View v : ShellJobsTest.tiles(home)) {
			if (v.getTag(R.id.tag_Four).equals(type)) {
				return v;
			}
		}
		return null;
	}

	JSONObject menuItem(int type) throws Exception {
		JSONArray tabs = server.seed.getJSONObject("menus").getJSONArray("data");
		for (int i = 0; i < tabs.length(); i++) {
			JSONArray items = tabs.getJSONObject(i).getJSONArray("items");
			for (int j = 0; j < items.length(); j++) {
				if (items.getJSONObject(j).getInt("itemType") == type) {
					return items.getJSONObject(j);
				}
			}
		}
		return null;
	}

	/** The video decoder's part, left to the host: opens the video at the server, gives its length (ms). */
	static int open(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		byte[] b = out.toByteArray();
		ByteBuffer h = ByteBuffer.wrap(b, new String(b, "ISO-8859-1").indexOf("mvhd") + 16, 8);
		return (int) (h.getInt(h.position() + 4) * 1000L / h.getInt(h.position()));
	}

	/** The decoder prepares the view's video; returns the player that reports its buffering. */
	static MediaPlayer prepare(VideoView v) throws Exception {
		assertTrue(open(shadowOf(v).getVideoPath()) > 0);
		MediaPlayer mp = new MediaPlayer();
		shadowOf(v).getOnPreparedListener().onPrepared(mp);
		return mp;
	}

	static void buffered(MediaPlayer mp, int percent) throws Exception {
		Field f = MediaPlayer.class.getDeclaredField("mOnBufferingUpdateListener");
		f.setAccessible(true);
		((MediaPlayer.OnBufferingUpdateListener) f.get(mp)).onBufferingUpdate(mp, percent);
	}

	static void ends(VideoView v) {
		shadowOf(v).getOnCompletionListener().onCompletion(new MediaPlayer());
	}

	@Test
	public void theVideoTilePlaysTheServersListAndADoubleClickOpensTheSameItemFullScreen() throws Exception {
		MainActivity3 home = home();
		View tile = tile(home, 7);
		VideoView video = (VideoView) tile.findViewById(R.id.videoview);
		String[] list = menuItem(7).getString("itemVideos").split(";");
		assertEquals(list[0], shadowOf(video).getVideoPath());
		// thumbnail and spinner until more than half is buffered
		MediaPlayer mp = prepare(video);
		assertTrue(video.isPlaying());
		buffered(mp, 40);
		assertEquals(View.VISIBLE, tile.findViewById(R.id.imageview).getVisibility());
		assertEquals(View.VISIBLE, tile.findViewById(R.id.progress).getVisibility());
		buffered(mp, 60);
		assertEquals(View.GONE, tile.findViewById(R.id.imageview).getVisibility());
		assertEquals(View.GONE, tile.findViewById(R.id.progress).getVisibility());
		// the next of the list follows
		ends(video);
		assertEquals(list[1], shadowOf(video).getVideoPath());
		prepare(video);
		// a click pauses
		tile.performClick();
		assertFalse(video.isPlaying());
		assertEquals(R.drawable.play, shadowOf(tile.findViewById(R.id.playorpause).getBackground()).getCreatedFromResId());
		Thread.sleep(600);
		// two clicks within 500 ms: full screen, on the same item
		tile.performClick();
		tile.performClick();
		VitamoVideoViewActivity full = (VitamoVideoViewActivity) run(20, VitamoVideoViewActivity.class);
		assertNotNull(full);
		assertArrayEquals(list, full.getIntent().getStringArrayExtra("videoUrl"));
		assertEquals(list[1], shadowOf((VideoView) full.findViewById(R.id.surfaceview)).getVideoPath());
	}
}
