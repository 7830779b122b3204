// Stand-in: a silent audio device for machines without sound hardware, used by tests and the example only.
package silent;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Offers the one silent mixer to {@link javax.sound.sampled.AudioSystem}.
 */
public class SilentMixerProvider extends MixerProvider {
    private static final SilentMixer MIXER = new SilentMixer();

    @Override
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {SilentMixer.INFO};
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (info == null || info.equals(SilentMixer.INFO))
            return MIXER;
        throw new IllegalArgumentException("not a silent mixer: " + info);
    }
}
