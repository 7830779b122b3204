/*
 * Drives an Orchestra over the platform synthesizer. The tests check that rendering grows with
 * more lines, colours last until the body changes, playback makes sound, instrument names are
 * checked, titles keep special characters and parse errors surface. A new Orchestra is opened
 * before each test and closed after it. Sound is measured through the silent line's shared count
 * of non-zero bytes.
 */
package app.score2;

import exceptions.AbcParseException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import silent.SilentLine;

import java.awt.Color;
import java.awt.image.BufferedImage;
import javax.sound.midi.MidiSystem;

import static org.junit.Assert.*;

public class OrchestraTest {
    private Orchestra orchestra;

    @Before
    public void open() throws Exception {
        orchestra = new Orchestra(MidiSystem.getSynthesizer());
    }

    @After
    public void close() {
        orchestra.close();
    }

    /**
     * Counts the pixels whose RGB, ignoring alpha, equals the colour's RGB.
     */
    private static int count(BufferedImage image, Color color) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if ((image.getRGB(x, y) & 0xffffff) == (color.getRGB() & 0xffffff))
                    n++;
        return n;
    }

    private long soundOf(Runnable play) throws InterruptedException {
        // The counter is shared by all silent lines, so only its change across the call is used.
        // The one-second sleep gives the line time to take the bytes, which it accepts at
        // real-time pace.
        long before = SilentLine.nonZeroBytes();
        play.run();
        Thread.sleep(1000);
        return SilentLine.nonZeroBytes() - before;
    }

    @Test
    public void aLongBodyAtASmallScaleBreaksIntoMoreLines() {
        orchestra.setScale(300);
        orchestra.setHeader("X:1\nT:Air\nM:3/4\nL:1/4\nK:D\nA B c |");
        BufferedImage oneLine = orchestra.render();
        orchestra.setBody("C D E F | G A B c | c B A G | F E D C | C D E F | G A B c |]");
        BufferedImage lines = orchestra.render();
        // At scale 300 the longer body must wrap onto more lines, which makes the image taller
        // than the first render.
        assertTrue(lines.getHeight() > oneLine.getHeight());
        assertTrue(count(lines, Color.BLACK) > 0);
    }

    @Test
    public void colouredMeasuresShowTheirColourUntilTheNextBody() {
        orchestra.setBody("C D E F | G A B c |");
        orchestra.colorVoices(Color.GREEN, 1);
        assertTrue(count(orchestra.render(), Color.GREEN) > 0);
        orchestra.setBody("C D E F | G A B c |");
        // Setting a body, even the same one, must clear the colouring.
        assertEquals(0, count(orchestra.render(), Color.GREEN));
    }

    @Test
    public void playSoundsTheScore() throws InterruptedException {
        orchestra.setTempo(480);
        orchestra.setVolume(100);
        orchestra.setBody("C E G c |");
        assertTrue(soundOf(orchestra::play) > 0);
    }

    @Test
    public void playMelodySoundsTheMelody() throws InterruptedException {
        assertTrue(soundOf(() -> orchestra.playMelody("[CEG]2 c2 |")) > 0);
    }

    @Test
    public void selectsItsFourInstrumentsAndNoOther() {
        for (String name : new String[] {"Piano", "Guitare", "Saxophone", "Trompette"})
            orchestra.selectInstrument(name);
        // Any name other than the four accepted ones must throw.
        assertThrows(UnknownInstrumentException.class, () -> orchestra.selectInstrument("Violon"));
    }

    @Test
    public void aTitleKeepsItsDollarAndBackslash() {
        // $ and \ are the characters that String.replaceAll treats specially in a replacement
        // string, so both must come back unchanged.
        orchestra.setTitle("Air à 2 $ \\");
        assertEquals("Air à 2 $ \\", orchestra.getTitle());
    }

    @Test
    public void aBodyThatDoesNotParseGivesTheParsersMessage() {
        AbcParseException e = assertThrows(AbcParseException.class, () -> orchestra.setBody("C D # E |"));
        // The parser's message must quote the offending character; the same message also serves as
        // the assertion message.
        assertTrue(e.getMessage(), e.getMessage().contains("'#'"));
    }
}
