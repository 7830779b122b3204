/*
 * Parses ABC text and checks the elements placed in each voice of the tune's series. It covers
 * their kinds and order, pitches, durations, beams, slurs, annotations, chords, bar types and
 * which measure owns them. The parse helper also captures what the parser writes to System.err.
 * Tests can then require the parser to stay silent, or to report each unreadable token while
 * parsing goes on.
 */
package tune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dt.Accidental;
import dt.BarLine;
import dt.Clef;
import dt.CompositeGlyph;
import dt.KeySignature;
import dt.Measure;
import dt.MusicElement;
import dt.NoteHead;
import dt.TimeSignature;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AbcParserTest {
    private String err;

    /** Parses the text, keeping what the parser printed on System.err in err. */
    private Tune parse(String text) {
        // System.err is global, so the finally block restores it even if parsing throws, and only
        // then stores the captured text in err.
        PrintStream saved = System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            // Autoflush and UTF-8 make sure each printed line reaches the byte buffer in a known
            // encoding.
            System.setErr(new PrintStream(bytes, true, StandardCharsets.UTF_8));
            return new AbcParser().parse(text);
        } finally {
            System.setErr(saved);
            err = bytes.toString(StandardCharsets.UTF_8);
        }
    }

    /**
     * Collects only voice 1 noteheads; chords are CompositeGlyph elements and are left out.
     */
    private static List<NoteHead> notes(Tune tune) {
        List<NoteHead> notes = new ArrayList<>();
        for (MusicElement e : tune.getSeries().getElements("1"))
            if (e instanceof NoteHead)
                notes.add((NoteHead) e);
        return notes;
    }

    @Test
    public void readsATuneIntoTheSeries() {
        Tune tune = parse("X:1\nT:Air\nM:C\nL:1/8\nK:G\n\"^Am\"(FA) [CEG]2 z2 B2 |\nG2 c4 d ||\nV:2\nC8 |]\n");
        assertEquals("", err);
        assertEquals("Air", tune.getTitle());
        List<MusicElement> v = tune.getSeries().getElements("1");
        // Voice 1 opens with a clef, key and time, then a Measure before each bar's contents. The
        // rest z2 is a NoteHead too, and the V:2 line starts a separate voice.
        Class<?>[] kinds = {Clef.class, KeySignature.class, TimeSignature.class, Measure.class, NoteHead.class,
            NoteHead.class, CompositeGlyph.class, NoteHead.class, NoteHead.class, BarLine.class, Measure.class,
            NoteHead.class, NoteHead.class, NoteHead.class, BarLine.class};
        assertEquals(kinds.length, v.size());
        for (int i = 0; i < kinds.length; i++)
            assertEquals("element " + i, kinds[i], v.get(i).getClass());
        assertTrue(((Clef) v.get(0)).isTreble());
        // K:G is read as KeySignature(1), and M:C as time mode 1.
        assertEquals(new KeySignature(1), v.get(1));
        assertEquals(1, ((TimeSignature) v.get(2)).getMode());
        NoteHead f = (NoteHead) v.get(4), a = (NoteHead) v.get(5);
        // Pitch counts semitones from C with the key applied: F is 5, raised to 6 by the key's
        // sharp, and A is 9.
        assertEquals(6, f.getPitch());
        assertEquals(9, a.getPitch());
        // With L:1/8, a note of unit length lasts 96, so two units last 192 and eight units last
        // 768.
        assertEquals(96, f.getDuration());
        assertNotNull(f.getBeam());
        // F and A are written without a space between them and share one beam object.
        assertSame(f.getBeam(), a.getBeam());
        assertTrue(f.isSlurStart() && !f.isSlurEnd() && a.isSlurEnd() && !a.isSlurStart());
        assertEquals("^Am", f.getAnnotations().get(0).getValue());
        assertTrue(a.getAnnotations().isEmpty());
        CompositeGlyph chord = (CompositeGlyph) v.get(6);
        // The chord [CEG]2 is not beamed; its notes read 0, 4 and 7, and each lasts two units,
        // 192.
        assertNull(chord.getBeam());
        int[] pitches = {0, 4, 7};
        for (int i = 0; i < 3; i++) {
            assertEquals(pitches[i], chord.getNotes()[i].getPitch());
            assertEquals(192, chord.getNotes()[i].getDuration());
        }
        assertTrue(((NoteHead) v.get(7)).isRest());
        assertEquals(192, ((NoteHead) v.get(7)).getDuration());
        // Bar type 0 is |, type 6 is ||, and in voice 2 type 4 is |].
        assertEquals(0, ((BarLine) v.get(9)).getType());
        assertEquals(6, ((BarLine) v.get(14)).getType());
        // v.get(13) is the d written alone before ||, so it has no beam.
        NoteHead lone = (NoteHead) v.get(13);
        assertEquals(96, lone.getDuration());
        assertNull(lone.getBeam());
        // Each element points back to the Measure that opens its bar: the chord and the first bar
        // line to v.get(3), and the d to v.get(10).
        assertSame(v.get(3), chord.getMeasure());
        assertSame(v.get(3), v.get(9).getMeasure());
        assertSame(v.get(10), lone.getMeasure());
        assertEquals("1", lone.getStaff());

        List<MusicElement> v2 = tune.getSeries().getElements("2");
        assertEquals(6, v2.size());
        // Voice 2 gets its own clef, key, time and measure, and its key is taken over from K:G.
        assertEquals(new KeySignature(1), v2.get(1));
        // C8 at L:1/8 lasts 8 × 96 = 768.
        assertEquals(768, ((NoteHead) v2.get(4)).getDuration());
        assertEquals("2", v2.get(4).getStaff());
        assertEquals(4, ((BarLine) v2.get(5)).getType());
    }

    @Test
    public void reportsWhatItCannotReadAndGoesOn() {
        // The # cannot be read and (3 is reported; both are skipped, while C D E F G still become
        // notes.
        Tune tune = parse("X:1\nK:C\nC#D (3EFG |\n");
        String[] lines = err.trim().split("\n");
        assertEquals(2, lines.length);
        // The body is the third line of the text, after X:1 and K:C, and the report names that
        // line.
        assertTrue(lines[0], lines[0].contains("'#'") && lines[0].contains("line 3"));
        assertTrue(lines[1], lines[1].contains("(3"));
        List<NoteHead> notes = notes(tune);
        assertEquals(5, notes.size());
        // Skipping the # leaves D, pitch 2, as the second note.
        assertEquals(2, notes.get(1).getPitch());
        List<MusicElement> v = tune.getSeries().getElements("1");
        // Parsing goes on to the end, so the last element is still the closing bar.
        assertTrue(v.get(v.size() - 1) instanceof BarLine);
    }

    @Test
    public void readsLengthsAccidentalsAndOctaves() {
        List<NoteHead> n = notes(parse("K:G\nL:1/4\nC C/ C3/2 C// \nL:1/8\nC F =F ^c __d c' C,\n"));
        // Under L:1/4, C is 192, C/ halves it to 96, C3/2 makes 288 and C// quarters it to 48;
        // L:1/8 then makes C 96.
        int[] durations = {192, 96, 288, 48, 96};
        for (int i = 0; i < durations.length; i++)
            assertEquals("note " + i, durations[i], n.get(i).getDuration());
        // Pitches start at note 5, the F under K:G. That F is 6 with no written accidental, =F is
        // 5 with NATURAL, ^c is 12+1 = 13, __d is 14-2 = 12, c' is 24 and C, is -12.
        int[] pitches = {6, 5, 13, 12, 24, -12};
        // Steps count letter positions from C, seven to an octave, whatever the accidental: F is
        // 3, c 7, d 8, c' 14 and C, -7.
        int[] steps = {3, 3, 7, 8, 14, -7};
        Accidental[] accidentals = {Accidental.NONE, Accidental.NATURAL, Accidental.SHARP,
            Accidental.DOUBLE_FLAT, Accidental.NONE, Accidental.NONE};
        for (int i = 0; i < pitches.length; i++) {
            NoteHead h = n.get(i + 5);
            assertEquals("pitch " + i, pitches[i], h.getPitch());
            assertEquals("step " + i, steps[i], h.getStep());
            assertEquals(accidentals[i], h.getAccidental());
        }
        assertEquals("", err);
    }
}
