/*
 * Checks that a MidiPlayer plays a parsed tune to its end with sound, stops on request and refuses
 * a null instrument. A player is opened before each test and closed after it. Sound is read from
 * the silent line's shared count of non-zero bytes.
 */
package midi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.sound.midi.MidiUnavailableException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import silent.SilentLine;
import tune.AbcParser;
import tune.Tune;

/** Plays through the silent stand-in device of stubs/ (silent.SilentLine counts what it gets). */
public class MidiPlayerTest {
    private MidiPlayer player;

    @Before
    public void open() {
        player = new MidiPlayer();
        player.open();
    }

    @After
    public void close() {
        player.close();
    }

    private static Tune tune(int repeats) {
        // With L:1/4, each repeat is one measure of four quarter-length events: C, E, a chord and
        // a rest.
        return new AbcParser().parse("X:1\nL:1/4\nK:C\n" + "C E [CEG] z|".repeat(repeats));
    }

    /** Waits until the tune ends by itself, at most the given time; returns the time waited. */
    private long waitEnd(long maxMillis) throws InterruptedException {
        long start = System.currentTimeMillis();
        // Polls every 10 ms until playing ends or maxMillis passes, whichever comes first.
        while (player.isPlaying() && System.currentTimeMillis() - start < maxMillis)
            Thread.sleep(10);
        return System.currentTimeMillis() - start;
    }

    @Test
    public void playsToItsEndWithSound() throws InterruptedException {
        long before = SilentLine.nonZeroBytes();
        player.setTempo(240);
        player.setTune(tune(1)); // 4 quarters at 240 a minute: one second
        // setTune starts playback at once.
        assertTrue(player.isPlaying());
        long waited = waitEnd(5000);
        assertFalse("still playing after 5 s", player.isPlaying());
        // Waiting more than 700 ms rules out a tune that stopped well short of its one second.
        assertTrue("ended after " + waited + " ms", waited > 700);
        // The line takes bytes at real-time pace, so the count can lag behind the end of playback.
        Thread.sleep(300);
        assertTrue("no sound", SilentLine.nonZeroBytes() > before);
    }

    @Test
    public void stopStopsThePlayingTune() throws InterruptedException {
        player.setTune(tune(10)); // 20 seconds
        Thread.sleep(300);
        assertTrue(player.isPlaying());
        player.stop();
        assertFalse(player.isPlaying());
        Thread.sleep(3000); // the last notes fade out
        long after = SilentLine.nonZeroBytes();
        Thread.sleep(500);
        // Once the fade time has passed, the counter must not move over half a second.
        assertTrue("sound after stop", SilentLine.nonZeroBytes() == after);
    }

    @Test(expected = MidiUnavailableException.class)
    public void noInstrument() throws MidiUnavailableException {
        // A null instrument must be rejected with MidiUnavailableException.
        player.setInstrument(null);
    }
}
