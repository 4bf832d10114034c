/*
 * Plays the video at url on the view's own surface and forwards MediaPlayer events to a
 * MediaPlayerListener. Preparation starts only once both a listener is set and the surface texture
 * is available, whichever comes last, so setUrl must be called before either. After start(), a
 * main-thread runnable reports the remaining whole seconds once per second while the player is
 * playing. stop() or destruction of the surface releases the player, and if the surface becomes
 * available again a new player is prepared.
 */
package com.telvolio.webapp.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * 播放本地视频广告，播放中每秒回报剩余秒数
 */
public class TexureviewVideo extends TextureView implements TextureView.SurfaceTextureListener {
    private MediaPlayer mediaPlayer;
    private MediaPlayerListener listener;
    private String url;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reports the remaining time in whole seconds by integer division: a 15000 ms duration at
     * position 3400 ms gives 11. It reschedules itself only while playing, so a pause or
     * completion ends the loop, and start() has to post it again.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (listener != null) {
                    listener.onProgress((mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000);
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TexureviewVideo(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public TexureviewVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setListener(MediaPlayerListener listener) {
        this.listener = listener;
        // If the surface already exists, preparation starts right away. Otherwise
        // onSurfaceTextureAvailable starts it once the surface is ready.
        if (isAvailable()) {
            prepare(getSurfaceTexture());
        }
    }

    /**
     * Builds a new player bound to the texture and starts preparing it asynchronously; the
     * listener's onPrepared marks when start() may be called. Any setup failure, such as a null or
     * unreadable url, is reported through initError instead of being thrown.
     */
    private void prepare(SurfaceTexture texture) {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setSurface(new Surface(texture));
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (listener != null) listener.onPrepared(mp);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    handler.removeCallbacks(progress);
                    if (listener != null) listener.onCompletion(mp);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    handler.removeCallbacks(progress);
                    if (listener != null) listener.onError(mp, what, extra);
                    // Returning false makes MediaPlayer also call the completion listener, so a
                    // listener can get onCompletion after onError.
                    return false;
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    if (listener != null) listener.onBufferingUpdate(mp, percent);
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) listener.initError();
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Posting the runnable now gives a first report at once, then one every second.
            handler.post(progress);
        }
    }

    public void pause() {
        // The progress runnable does not need removing here: on its next run it sees isPlaying is
        // false and stops rescheduling.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        handler.removeCallbacks(progress);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the field lets onSurfaceTextureAvailable prepare a fresh player, and it
            // turns later start and pause calls into no-ops.
            mediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Waits for a listener; if setListener has not been called yet, setListener starts
        // preparation when it is.
        if (listener != null && mediaPlayer == null) {
            prepare(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true tells TextureView to release the SurfaceTexture, after the player that
        // drew on it has been released.
        stop();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
