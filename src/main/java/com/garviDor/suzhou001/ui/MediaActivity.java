/*
 * Plays a video from the "URL" intent extra in a VideoView with a MediaController. onStart sets
 * the URI and starts playback. onPause records the position and stops playback, and onResume
 * reopens the URI and seeks back to that position. The progress layout stays visible until the
 * player reports it is prepared; errors and completion are only logged.
 */
package com.garviDor.suzhou001.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.garviDor.suzhou001.R;

public class MediaActivity extends Activity implements MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	private final String TAG = getClass().getSimpleName();
	private MediaController mMediaController;
	private VideoView mVideoView;
	/**
	 * -1 means no saved position; any value of 0 or more is a millisecond position waiting to be
	 * restored in onResume.
	 */
	private int mPositionWhenPaused = -1;
	private Uri uri;

	private RelativeLayout rlLayout;

	private String rtsp_test_1 = "http://203.0.113.64/~Admin/LaoWuSuoYi.html";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.video);
		mVideoView = (VideoView) findViewById(R.id.video_view);
		rlLayout = (RelativeLayout) findViewById(R.id.id_video_progressLayout);

		mMediaController = new MediaController(this);
		mVideoView.setMediaController(mMediaController);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnPreparedListener(this);
		
		mVideoView.setSoundEffectsEnabled(true);

		String url = getIntent().getStringExtra("URL");
		if (url != null) {
			uri = Uri.parse(url);
		}

	}

	@Override
	public void onStart() {

		// After a stop, this opens the video from the start, and the onResume that follows opens
		// it again and seeks to the position saved in onPause.
		mVideoView.setVideoURI(uri);
		mVideoView.requestFocus();
		mVideoView.start();
		super.onStart();
	}

	@Override
	public void onResume() {

		// onPause released the player and onStart does not run after a pause alone, so playback is
		// opened again here before the seek. Resetting to -1 makes the seek happen only once.
		if (mPositionWhenPaused >= 0) {
			mVideoView.setVideoURI(uri);
			mVideoView.start();
			mVideoView.seekTo(mPositionWhenPaused);
			mPositionWhenPaused = -1;
		}

		super.onResume();
	}

	@Override
	public void onPause() {

		// The position is read before stopPlayback releases the player, and it is kept for
		// onResume.
		mPositionWhenPaused = mVideoView.getCurrentPosition();
		mVideoView.stopPlayback();
		Log.d(TAG, "OnStop: mPositionWhenPaused = " + mPositionWhenPaused);
		Log.d(TAG, "OnStop: getDuration  = " + mVideoView.getDuration());
		super.onPause();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		Log.d(TAG, " ---------Error--------- ");
		// Returning false tells the player the error was not handled, so the completion listener
		// is called next.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		Log.d(TAG, " ---------Complete--------- ");
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		Log.d(TAG, " ---------Prepared---------准备完成");
		// Hides the loading overlay once the stream is ready; later prepares hide it again without
		// effect.
		rlLayout.setVisibility(View.GONE);
	}
}
