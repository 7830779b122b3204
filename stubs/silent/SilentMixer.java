// Stand-in: a silent audio device for machines without sound hardware, used by tests and the example only.
package silent;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

/**
 * A mixer giving any number of {@link SilentLine}s for signed PCM of any rate, size and channel count.
 * Only what {@link AudioSystem} and Java's synthesizer call is implemented; the rest is unsupported.
 */
class SilentMixer implements Mixer {
    static final Mixer.Info INFO = new Mixer.Info("Silent", "stand-in", "Silent audio device", "1") { };
    static final DataLine.Info LINE_INFO = new DataLine.Info(SourceDataLine.class,
            new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED,
                    AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false));

    @Override public boolean isLineSupported(Line.Info info) { return info.matches(LINE_INFO); }

    @Override public int getMaxLines(Line.Info info) { return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0; }

    @Override public Line getLine(Line.Info info) {
        if (!isLineSupported(info))
            throw new IllegalArgumentException("not supported: " + info);
        return new SilentLine();
    }

    private static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("silent stand-in mixer");
    }

    /**
     * This stub throws UnsupportedOperationException here and in every member below, including
     * open, close and isOpen, although INFO exists; the Mixer contract has getMixerInfo return the
     * mixer's info object and these members act rather than throw.
     */
    @Override public Mixer.Info getMixerInfo() { throw unsupported(); }
    @Override public Line.Info[] getSourceLineInfo() { throw unsupported(); }
    @Override public Line.Info[] getTargetLineInfo() { throw unsupported(); }
    @Override public Line.Info[] getSourceLineInfo(Line.Info info) { throw unsupported(); }
    @Override public Line.Info[] getTargetLineInfo(Line.Info info) { throw unsupported(); }
    @Override public Line[] getSourceLines() { throw unsupported(); }
    @Override public Line[] getTargetLines() { throw unsupported(); }
    @Override public void synchronize(Line[] lines, boolean maintainSync) { throw unsupported(); }
    @Override public void unsynchronize(Line[] lines) { throw unsupported(); }
    @Override public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { throw unsupported(); }
    @Override public Line.Info getLineInfo() { throw unsupported(); }
    @Override public void open() { throw unsupported(); }
    @Override public void close() { throw unsupported(); }
    @Override public boolean isOpen() { throw unsupported(); }
    @Override public Control[] getControls() { throw unsupported(); }
    @Override public boolean isControlSupported(Control.Type control) { throw unsupported(); }
    @Override public Control getControl(Control.Type control) { throw unsupported(); }
    @Override public void addLineListener(LineListener listener) { throw unsupported(); }
    @Override public void removeLineListener(LineListener listener) { throw unsupported(); }
}
