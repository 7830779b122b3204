// Stand-in: a silent audio device for machines without sound hardware, used by tests and the example only.
package silent;

import java.util.concurrent.atomic.AtomicLong;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.SourceDataLine;

/**
 * A line that takes the bytes written to it at real-time pace and plays nothing, counting them for
 * all lines together: {@link #bytesWritten()} and {@link #nonZeroBytes()} (non-zero bytes mean sound).
 * Only what Java's synthesizer calls is implemented; the rest is unsupported.
 */
public class SilentLine implements SourceDataLine {
    private static final AtomicLong WRITTEN = new AtomicLong();
    private static final AtomicLong NON_ZERO = new AtomicLong();

    private AudioFormat format;
    private int bufferSize;
    private boolean open;
    private boolean active;
    private long due;

    SilentLine() { }

    /** @return the bytes written so far to all silent lines */
    public static long bytesWritten() { return WRITTEN.get(); }

    /** @return the non-zero bytes among them */
    public static long nonZeroBytes() { return NON_ZERO.get(); }

    @Override public void open(AudioFormat format, int bufferSize) {
        this.format = format;
        this.bufferSize = bufferSize;
        open = true;
    }

    /** Takes the bytes once their time has come, as a sound card would. */
    @Override public int write(byte[] b, int off, int len) {
        int nonZero = 0;
        for (int i = off; i < off + len; i++)
            if (b[i] != 0)
                nonZero++;
        WRITTEN.addAndGet(len);
        NON_ZERO.addAndGet(nonZero);
        long now = System.nanoTime();
        due = Math.max(due, now) + (long) (len / format.getFrameSize() * 1e9 / format.getFrameRate());
        try {
            Thread.sleep((due - now) / 1_000_000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return len;
    }

    @Override public boolean isOpen() { return open; }
    @Override public boolean isActive() { return active; }
    @Override public void start() { active = true; }
    @Override public int getBufferSize() { return bufferSize; }
    @Override public void close() { open = false; active = false; }

    private static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("silent stand-in line");
    }

    @Override public void open(AudioFormat format) { throw unsupported(); }
    @Override public void open() { throw unsupported(); }
    /**
     * These throw here, while a real SourceDataLine supports them: drain waits for queued data to
     * play and stop pauses output.
     */
    @Override public void drain() { throw unsupported(); }
    @Override public void flush() { throw unsupported(); }
    @Override public void stop() { throw unsupported(); }
    @Override public boolean isRunning() { throw unsupported(); }
    @Override public AudioFormat getFormat() { throw unsupported(); }
    @Override public int available() { throw unsupported(); }
    @Override public int getFramePosition() { throw unsupported(); }
    @Override public long getLongFramePosition() { throw unsupported(); }
    @Override public long getMicrosecondPosition() { throw unsupported(); }
    @Override public float getLevel() { throw unsupported(); }
    @Override public Line.Info getLineInfo() { throw unsupported(); }
    @Override public Control[] getControls() { throw unsupported(); }
    @Override public boolean isControlSupported(Control.Type control) { throw unsupported(); }
    @Override public Control getControl(Control.Type control) { throw unsupported(); }
    @Override public void addLineListener(LineListener listener) { throw unsupported(); }
    @Override public void removeLineListener(LineListener listener) { throw unsupported(); }
}
