/*
 * Creates a VideoView player activity: onCreate inflates the layout, attaches a controller to the
 * view, and starts playback of the intent's URL.
 */
package kr.co.cytavo.letsgo.phonics.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import app.webview.ui.AnchorMediaController;

import kr.co.cytavo.letsgo.phonics.R;

/**
 * Plays the intent's videoUrl with a media controller anchored to the video view.
 */
public class VideoViewActivity extends Activity {

	public VideoView videoView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_view);

		videoView = findViewById(R.id.videoView);
		AnchorMediaController mediaController = new AnchorMediaController(this);
		videoView.setMediaController(mediaController);
		// The controller is set on the view before it is anchored to it; WebViewActivityTest reads
		// both private fields to check this wiring.
		mediaController.setAnchorView(videoView);

		// openVideoAsksOnceThenPlays shows that WebViewActivity fills this extra with the bridge's
		// openVideo argument.
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoUrl")));
		videoView.start();
	}
}
