// Stand-in for ijkplayer (tv.danmaku.ijk.media.player.IjkMediaPlayer): ijkplayer's native
// libraries can't run here, so every call is handed on to android.media.MediaPlayer and its
// callbacks to the IMediaPlayer listeners. It keeps ijkplayer's own rules where they differ:
// playback starts by itself once prepared (option "start-on-prepared", 1 unless set to 0);
// start, pause and seekTo before that are ignored, and position and duration read 0.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_PLAYER = 4;

    /**
     * All playback goes through Android's MediaPlayer, so only the formats and protocols the
     * device's MediaPlayer supports will play; ijkplayer's FFmpeg core also plays streams such as
     * RTMP, which MediaPlayer does not.
     */
    private final MediaPlayer mp = new MediaPlayer();
    private boolean startOnPrepared = true;
    private volatile boolean preparing;
    private volatile boolean prepared;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    public IjkMediaPlayer() {
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer m) {
                if (!preparing) {
                    return;
                }
                preparing = false;
                prepared = true;
                if (startOnPrepared) {
                    mp.start();
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer m, int percent) {
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, percent);
                }
            }
        });
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer m) {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer m, int width, int height) {
                // MediaPlayer gives no sample aspect ratio: its pixels are square (1:1).
                if (onVideoSizeChangedListener != null) {
                    // ijkplayer passes the stream's real sample aspect ratio here, so video with
                    // non-square pixels is reported as 1:1 by this stub.
                    onVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this, width, height, 1, 1);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer m, int what, int extra) {
                preparing = false;
                prepared = false;
                // false makes MediaPlayer report completion next, as ijkplayer does.
                return onErrorListener != null && onErrorListener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer m, int what, int extra) {
                return onInfoListener != null && onInfoListener.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    /** The native libraries: nothing to load here. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    /** Profiling of the native library: nothing to profile here. */
    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    /** Only "start-on-prepared" means anything without the native player. */
    public void setOption(int category, String name, long value) {
        // ijkplayer hands every other option, in any category, on to its native core; this stub
        // drops them, so settings such as hardware decoding or network timeouts have no effect
        // here.
        if (category == OPT_CATEGORY_PLAYER && "start-on-prepared".equals(name)) {
            startOnPrepared = value != 0;
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mp.setDisplay(sh);
    }

    @Override
    public void setSurface(Surface surface) {
        mp.setSurface(surface);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mp.setDataSource(path);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mp.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mp.setDataSource(context, uri, headers);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mp.prepareAsync();
        preparing = true;
    }

    @Override
    public void start() throws IllegalStateException {
        if (prepared) {
            mp.start();
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (preparing || prepared) {
            mp.stop();
        }
        preparing = false;
        prepared = false;
    }

    @Override
    public void pause() throws IllegalStateException {
        if (prepared && mp.isPlaying()) {
            mp.pause();
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mp.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        return mp.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mp.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return prepared && mp.isPlaying();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (prepared) {
            // ijkplayer seeks by a long position in milliseconds, but MediaPlayer takes an int, so
            // a position above Integer.MAX_VALUE milliseconds wraps in this cast.
            mp.seekTo((int) msec);
        }
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mp.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return prepared ? mp.getDuration() : 0;
    }

    @Override
    public void release() {
        preparing = false;
        prepared = false;
        mp.release();
    }

    @Override
    public void reset() {
        preparing = false;
        prepared = false;
        mp.reset();
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        mp.setAudioStreamType(streamtype);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
