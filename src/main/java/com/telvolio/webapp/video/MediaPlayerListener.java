/*
 * Callbacks from TexureviewVideo: MediaPlayer events passed straight through, the remaining
 * seconds in onProgress, and initError when player setup throws.
 */
package com.telvolio.webapp.video;

import android.media.MediaPlayer;

/**
 * 视频广告播放回调
 */
public interface MediaPlayerListener {
    void onBufferingUpdate(MediaPlayer mp, int percent);

    void onCompletion(MediaPlayer mp);

    void onError(MediaPlayer mp, int what, int extra);

    void onPrepared(MediaPlayer mp);

    void onProgress(int playTime);

    void initError();
}
