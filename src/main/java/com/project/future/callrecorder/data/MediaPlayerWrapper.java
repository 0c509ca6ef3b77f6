/*
 * Wraps a MediaPlayer so that a missing player is tolerated. Without a player, each control call
 * does nothing, and each query returns false or 0. create returns null when MediaPlayer.create
 * throws, after logging the error to Crashlytics. If MediaPlayer.create returns null instead, the
 * wrapper simply holds no player. Most methods are synchronized on the wrapper, but the two
 * listener setters are not.
 */
package com.project.future.callrecorder.data;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

public class MediaPlayerWrapper {
    private MediaPlayer player;

    /**
     * Accepts null, which gives a wrapper whose every call is a no-op.
     */
    public MediaPlayerWrapper(MediaPlayer mediaPlayer) {
        player = mediaPlayer;
    }

    public static MediaPlayerWrapper create(Context context, Uri contentUri) {
        try {
            return new MediaPlayerWrapper(MediaPlayer.create(context, contentUri));
        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.logException(e);
            return null;
        }
    }


    private boolean hasPlayer() {
        return player != null;
    }

    public synchronized void stop() {
        if (!hasPlayer()) {
            return;
        }
        player.stop();
    }

    public synchronized void seekTo(int millis) {
        if (!hasPlayer()) {
            return;
        }
        player.seekTo(millis);
    }

    /**
     * Not synchronized, unlike the control methods. It is skipped silently when there is no
     * player.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        if (player == null) return;
        player.setOnCompletionListener(listener);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        if (player == null) return;

        player.setOnErrorListener(listener);
    }

    public synchronized void reset() {
        if (!hasPlayer()) {
            return;
        }
        player.reset();
    }

    public synchronized void release() {
        if (!hasPlayer()) {
            return;
        }
        // Setting player to null after release makes every later call a no-op, instead of reaching
        // the released player.
        player.release();
        player = null;
    }

    public synchronized void pause() {
        if (!hasPlayer()) {
            return;
        }
        player.pause();
    }

    public synchronized void start() {
        if (!hasPlayer()) {
            return;
        }

        player.start();
    }

    public synchronized boolean isPlaying() {
        if (!hasPlayer()) {
            return false;
        }
        return player.isPlaying();
    }

    /**
     * Returns 0 without a player, so callers cannot tell a missing player from an empty clip.
     */
    public synchronized int getDuration() {
        if (!hasPlayer()) {
            return 0;
        }
        return player.getDuration();
    }

    public synchronized int getCurrentPosition() {
        if (!hasPlayer()) {
            return 0;
        }
        return player.getCurrentPosition();
    }
}
