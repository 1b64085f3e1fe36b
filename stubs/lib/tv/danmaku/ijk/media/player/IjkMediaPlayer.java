/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer. The real player is an
 * ffmpeg decoder in native libraries (a device); this one decodes and draws nothing, but plays a
 * source the way its callers see it:
 * - setDataSource takes a path (absolute, file:// or http(s)://) or an IMediaDataSource.
 * - prepareAsync opens the source on a background thread and reads up to its first 64 KB. When
 *   that fails (a missing file, an unreachable host, an HTTP status of 400 or more, a read error,
 *   an empty source) it sends onError(MEDIA_ERROR_IO = -1004, 0), then onCompletion if no
 *   listener handled the error. Else it sends onPrepared, onVideoSizeChanged (sar 1/1) and
 *   onBufferingUpdate(100).
 * - Duration rule: when those bytes hold an MP4 'mvhd' box, its duration / timescale; else 60 s.
 *   Size rule: the first 'tkhd' box with a non-zero width and height; else 640x360.
 * - While started, the position advances with SystemClock.uptimeMillis() (the looper clock that
 *   Robolectric moves in tests), scaled by setSpeed. At the duration it sends onCompletion, or
 *   starts again at 0 when looping. seekTo sends onInfo 701, onSeekComplete, onInfo 702.
 * Every listener is called on the main looper. Options, display, volume, stream type and
 * screen-on are accepted and have no effect.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_WARN = 5;
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;

    private static final int HEADER_SIZE = 64 * 1024;
    private static final long DEFAULT_DURATION_MS = 60 * 1000;
    private static final int DEFAULT_WIDTH = 640;
    private static final int DEFAULT_HEIGHT = 360;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;

    private String mPath;
    private IMediaDataSource mDataSource;
    // Raised by every prepareAsync, reset and release, so that a late result of an older open is dropped.
    private volatile int mGeneration;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mLooping;
    private long mDuration;
    private long mPosition;
    private long mStartedAt;
    private float mSpeed = 1f;
    private int mWidth;
    private int mHeight;

    private final Runnable mReachEnd = new Runnable() {
        @Override
        public void run() {
            synchronized (IjkMediaPlayer.this) {
                if (!mPlaying) {
                    return;
                }
                if (mLooping) {
                    mPosition = 0;
                    mStartedAt = SystemClock.uptimeMillis();
                    scheduleEnd();
                    return;
                }
                mPosition = mDuration;
                mPlaying = false;
            }
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    /**
     * Sets nothing here; ijkplayer passes the level to its native logger.
     */
    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, long value) {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setVolume(float leftVolume, float rightVolume) {
    }

    public void setAudioStreamType(int streamType) {
    }

    public int getAudioSessionId() {
        // Always 0 here; ijkplayer reports the audio session of its audio output.
        return 0;
    }

    public synchronized void setDataSource(String path) throws IOException {
        mPath = path;
        mDataSource = null;
    }

    public synchronized void setDataSource(IMediaDataSource dataSource) {
        mDataSource = dataSource;
        mPath = null;
    }

    public synchronized void prepareAsync() {
        final int generation = ++mGeneration;
        final String path = mPath;
        final IMediaDataSource dataSource = mDataSource;
        Thread opener = new Thread("IjkMediaPlayer-open") {
            @Override
            public void run() {
                byte[] header;
                try {
                    header = readHeader(path, dataSource);
                } catch (IOException | RuntimeException e) {
                    header = null;
                }
                final byte[] result = header;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onOpened(generation, result);
                    }
                });
            }
        };
        opener.setDaemon(true);
        opener.start();
    }

    private void onOpened(int generation, byte[] header) {
        synchronized (this) {
            if (generation != mGeneration) {
                return;
            }
            if (header != null) {
                mDuration = readDuration(header);
                int[] size = readSize(header);
                mWidth = size[0];
                mHeight = size[1];
                mPosition = 0;
                mPrepared = true;
            }
        }
        if (header == null) {
            boolean handled = mOnErrorListener != null && mOnErrorListener.onError(this, MEDIA_ERROR_IO, 0);
            if (!handled && mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(this);
            }
            return;
        }
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(this);
        }
        if (mOnVideoSizeChangedListener != null) {
            mOnVideoSizeChangedListener.onVideoSizeChanged(this, mWidth, mHeight, 1, 1);
        }
        if (mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingUpdate(this, 100);
        }
    }

    public synchronized void start() {
        if (!mPrepared || mPlaying) {
            return;
        }
        if (mPosition >= mDuration) {
            mPosition = 0;
        }
        mPlaying = true;
        mStartedAt = SystemClock.uptimeMillis();
        scheduleEnd();
    }

    public synchronized void pause() {
        if (mPlaying) {
            mPosition = position();
            mPlaying = false;
            mHandler.removeCallbacks(mReachEnd);
        }
    }

    public synchronized void stop() {
        pause();
        mPrepared = false;
    }

    public synchronized void reset() {
        mGeneration++;
        mHandler.removeCallbacks(mReachEnd);
        if (mDataSource != null) {
            try {
                mDataSource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mDataSource = null;
        mPath = null;
        mPrepared = false;
        mPlaying = false;
        mDuration = 0;
        mPosition = 0;
        mSpeed = 1f;
        mWidth = 0;
        mHeight = 0;
    }

    /**
     * Only resets here, so the player can take a new source and be prepared again; a released
     * ijkplayer has freed its native player and is not reused.
     */
    public synchronized void release() {
        reset();
    }

    public void seekTo(long msec) {
        final int generation;
        synchronized (this) {
            if (!mPrepared) {
                return;
            }
            mPosition = Math.max(0, Math.min(msec, mDuration));
            mStartedAt = SystemClock.uptimeMillis();
            if (mPlaying) {
                scheduleEnd();
            }
            generation = mGeneration;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation != mGeneration) {
                    return;
                }
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_BUFFERING_START, 0);
                }
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_BUFFERING_END, 0);
                }
            }
        });
    }

    public synchronized long getCurrentPosition() {
        return position();
    }

    public synchronized long getDuration() {
        return mDuration;
    }

    public synchronized void setSpeed(float speed) {
        mPosition = position();
        mStartedAt = SystemClock.uptimeMillis();
        mSpeed = speed;
        if (mPlaying) {
            scheduleEnd();
        }
    }

    public synchronized int getVideoWidth() {
        return mWidth;
    }

    public synchronized int getVideoHeight() {
        return mHeight;
    }

    /**
     * Always 1 here, as is the denominator; ijkplayer reports the stream's own sample aspect
     * ratio.
     */
    public int getVideoSarNum() {
        return 1;
    }

    public int getVideoSarDen() {
        return 1;
    }

    public synchronized void setLooping(boolean looping) {
        mLooping = looping;
    }

    public synchronized boolean isLooping() {
        return mLooping;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnTimedTextListener(OnTimedTextListener listener) {
        // no subtitles are decoded, so this listener is never called
    }

    private long position() {
        if (!mPlaying) {
            return mPosition;
        }
        long played = (long) ((SystemClock.uptimeMillis() - mStartedAt) * mSpeed);
        return Math.min(mDuration, mPosition + played);
    }

    private void scheduleEnd() {
        mHandler.removeCallbacks(mReachEnd);
        mHandler.postDelayed(mReachEnd, (long) Math.ceil((mDuration - mPosition) / mSpeed));
    }

    private static byte[] readHeader(String path, IMediaDataSource dataSource) throws IOException {
        byte[] buffer = new byte[HEADER_SIZE];
        int count = 0;
        int read;
        if (dataSource != null) {
            while (count < buffer.length && (read = dataSource.readAt(count, buffer, count, buffer.length - count)) > 0) {
                count += read;
            }
        } else {
            InputStream in = open(path);
            try {
                while (count < buffer.length && (read = in.read(buffer, count, buffer.length - count)) > 0) {
                    count += read;
                }
            } finally {
                in.close();
            }
        }
        if (count == 0) {
            throw new IOException("empty source");
        }
        return Arrays.copyOf(buffer, count);
    }

    private static InputStream open(String path) throws IOException {
        if (path == null) {
            throw new IOException("no data source");
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Range", "bytes=0-" + (HEADER_SIZE - 1));
            int code = connection.getResponseCode();
            if (code >= 400) {
                connection.disconnect();
                throw new IOException("HTTP " + code);
            }
            return connection.getInputStream();
        }
        return new FileInputStream(path.startsWith("file://") ? path.substring("file://".length()) : path);
    }

    private static long readDuration(byte[] header) {
        int p = find(header, "mvhd", 0);
        if (p < 0 || p + 36 > header.length) {
            return DEFAULT_DURATION_MS;
        }
        boolean version1 = header[p + 4] == 1;
        long timescale = readUInt(header, p + (version1 ? 24 : 16));
        long duration = version1 ? readUInt(header, p + 28) << 32 | readUInt(header, p + 32) : readUInt(header, p + 20);
        return timescale > 0 ? duration * 1000 / timescale : DEFAULT_DURATION_MS;
    }

    private static int[] readSize(byte[] header) {
        for (int p = find(header, "tkhd", 4); p >= 0; p = find(header, "tkhd", p + 4)) {
            // width and height are the box's last two 16.16 fixed-point numbers
            long end = p - 4 + readUInt(header, p - 4);
            if (end <= header.length && end >= p + 16) {
                int width = (int) (readUInt(header, (int) end - 8) >> 16);
                int height = (int) (readUInt(header, (int) end - 4) >> 16);
                if (width > 0 && height > 0) {
                    return new int[]{width, height};
                }
            }
        }
        return new int[]{DEFAULT_WIDTH, DEFAULT_HEIGHT};
    }

    private static int find(byte[] data, String tag, int from) {
        byte[] t = tag.getBytes();
        outer:
        for (int i = from; i + t.length <= data.length; i++) {
            for (int j = 0; j < t.length; j++) {
                if (data[i + j] != t[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static long readUInt(byte[] data, int at) {
        return ((data[at] & 0xffL) << 24) | ((data[at + 1] & 0xffL) << 16) | ((data[at + 2] & 0xffL) << 8) | (data[at + 3] & 0xffL);
    }
}
