package javax.microedition.media;

import java.io.InputStream;
import javax.microedition.media.control.VolumeControl;

/**
 * Stand-in for the sound device. The machines here have no audio device and the emulator's own
 * players hand back no controls, so this Manager, first on the classpath, gives players that
 * play nothing and keep a volume level.
 */
public final class Manager {

    private Manager() {
    }

    public static Player createPlayer(InputStream stream, String type) throws MediaException {
        // A null stream gives MediaException here; MMAPI's Manager throws
        // IllegalArgumentException.
        if (stream == null) {
            throw new MediaException("no data");
        }
        // Every player here is silent: start only changes state, and loop counts and listeners are
        // ignored, so no events such as END_OF_MEDIA arrive.
        return new SilentPlayer(type);
    }

    private static final class SilentPlayer implements Player, VolumeControl {
        private final String type;
        private int state = UNREALIZED;
        private int level = 100;
        private boolean muted;

        SilentPlayer(String type) {
            this.type = type;
        }

        public void realize() {
            if (state < REALIZED) state = REALIZED;
        }

        public void prefetch() {
            if (state < PREFETCHED) state = PREFETCHED;
        }

        public void start() {
            state = STARTED;
        }

        public void stop() {
            if (state == STARTED) state = PREFETCHED;
        }

        public void deallocate() {
            if (state > REALIZED) state = REALIZED;
        }

        public void close() {
            state = CLOSED;
        }

        public long setMediaTime(long now) {
            return 0;
        }

        public long getMediaTime() {
            return 0;
        }

        public int getState() {
            return state;
        }

        /**
         * 0 here, where MMAPI reports the length or TIME_UNKNOWN.
         */
        public long getDuration() {
            return 0;
        }

        public String getContentType() {
            return type;
        }

        public void setLoopCount(int count) {
        }

        public void addPlayerListener(PlayerListener listener) {
        }

        public void removePlayerListener(PlayerListener listener) {
        }

        public Control[] getControls() {
            return new Control[]{this};
        }

        public Control getControl(String name) {
            return name.endsWith("VolumeControl") ? this : null;
        }

        public void setMute(boolean mute) {
            muted = mute;
        }

        public boolean isMuted() {
            return muted;
        }

        public int setLevel(int level) {
            this.level = level < 0 ? 0 : level > 100 ? 100 : level;
            return this.level;
        }

        public int getLevel() {
            return level;
        }
    }
}
