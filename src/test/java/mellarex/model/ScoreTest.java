/*
 * Tests Score's four-beat measures, ABC output, transposition, replacement by silences, and saving
 * and loading. An observer records each notification's argument in told. Notes are added by octave
 * and duration, and a rest is added under the name Silence. Pitches are read back through
 * canTranspose, so the tests see them only as numbers from 0 upward. Failed adds and
 * transpositions must leave the elements unchanged.
 */
package mellarex.model;

import static mellarex.model.Duree.*;
import static mellarex.model.Octave.*;
import static org.junit.Assert.*;

import exceptions.*;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.management.ManagementFactory;
import java.util.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class ScoreTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Score s = new Score();
    List<Object> told = new ArrayList<>();

    @Before public void watch() { s.addObserver((o, arg) -> told.add(arg)); }

    void n(Octave o, Duree d) throws MeasureException { s.addNote("", o, d); }
    /**
     * The name Silence makes the added element a rest; the tests pass MEDIUM as its octave.
     */
    void r(Duree d) throws MeasureException { s.addNote("Silence", MEDIUM, d); }

    // a note's pitch, probed through canTranspose; a rest reads 40
    static int pitch(ScoreElement e) { int p = 0; while (p < 40 && e.canTranspose(-p - 1)) p++; return p; }

    List<ScoreElement> els(Score sc) { List<ScoreElement> l = new ArrayList<>(); sc.forEach(l::add); return l; }

    /**
     * Gives the pitches of all elements, separated by spaces; GRAVE, MEDIUM and AIGU notes read 0,
     * 12 and 24.
     */
    String pitches() { String t = ""; for (ScoreElement e : els(s)) t += pitch(e) + " "; return t.trim(); }

    @Test public void addsIntoFourBeatMeasures() throws Exception {
        // The BLANCHE counts two beats and each NOIRE one, which fills four.
        n(MEDIUM, BLANCHE); r(NOIRE); n(MEDIUM, NOIRE); // full measure
        n(AIGU, RONDE);
        n(GRAVE, BLANCHE);
        // After the two-beat BLANCHE only two beats remain, so a four-beat RONDE is refused and no
        // notification is sent: five successful adds leave five entries.
        try { n(MEDIUM, RONDE); fail(); } catch (MeasureException e) { }
        assertEquals(Arrays.asList(true, true, true, true, true), told);
        assertEquals("12 40 12 24 0", pitches());
        assertTrue(els(s).get(1).isRest());
        r(BLANCHE); // what is left of the measure still fits
        assertEquals(6, els(s).size());
    }

    @Test public void toAbcBarsAndLengths() throws Exception {
        n(MEDIUM, CROCHE); n(MEDIUM, CROCHE); r(NOIRE); n(MEDIUM, BLANCHE); n(GRAVE, CROCHE); n(AIGU, NOIRE);
        // Two CROCHE at half a beat each, a NOIRE rest and a BLANCHE fill the first measure, so
        // the bar follows the fourth token.
        assertEquals("/ / 1 2 | /  ", s.toAbc());
    }

    @Test public void transposesWholeScoreOrNothing() throws Exception {
        n(GRAVE, NOIRE); n(MEDIUM, NOIRE); r(NOIRE); n(AIGU, NOIRE);
        // Transposing by 11 moves 0, 12 and 24 to 11, 23 and 35, while the rest stays at 40.
        s.transpose(11);
        assertEquals("11 23 40 35", pitches());
        told.clear();
        // +1 would take 35 to 36, and -12 would take 11 to -1. Both must be refused with the
        // pitches unchanged and no notification sent.
        for (int k : new int[] {1, -12}) {
            try { s.transpose(k); fail(); } catch (TranspositionException e) { }
        }
        assertEquals("11 23 40 35", pitches());
        assertTrue(told.isEmpty());
    }

    @Test public void transposesSelectionOrNothing() throws Exception {
        n(GRAVE, NOIRE); n(MEDIUM, NOIRE); r(NOIRE); n(AIGU, NOIRE);
        // Indices 0 and 2 are the GRAVE note and the rest, so only the note moves, to 5.
        s.transposeSelection(Arrays.asList(0, 2), 5);
        assertEquals("5 12 40 24", pitches());
        // Index 3 would go from 24 to 36, so the whole selection is refused, including index 1,
        // which could move.
        try { s.transposeSelection(Arrays.asList(1, 3), 12); fail(); } catch (TranspositionException e) { }
        assertEquals("5 12 40 24", pitches());
    }

    @Test public void replacesWithSilencesAndDropsTrailingOnes() throws Exception {
        n(MEDIUM, NOIRE); n(MEDIUM, BLANCHE); n(AIGU, NOIRE); n(MEDIUM, RONDE); r(RONDE);
        // Elements 1 and 3 become rests. Element 3 and the rest after it are then trailing and
        // dropped, which leaves three elements.
        s.replaceWithSilences(Arrays.asList(1, 3));
        List<ScoreElement> l = els(s);
        assertEquals(3, l.size());
        assertTrue(l.get(1).isRest());
        assertEquals(2.0, l.get(1).getBeats(), 0);
        assertEquals(24, pitch(s.last()));
        assertEquals(2, s.lastNoteIndex());
        // Turning the two remaining notes into rests leaves only rests, all of them trailing, so
        // the score empties.
        s.replaceWithSilences(Arrays.asList(0, 2));
        assertTrue(s.isEmpty());
        assertNull(s.last());
        assertEquals(0, s.lastNoteIndex());
        assertEquals(false, told.get(told.size() - 1));
        // A NOIRE plus a BLANCHE use three beats. After the BLANCHE becomes a dropped trailing
        // rest, another BLANCHE and NOIRE must still fit, which needs those two beats freed.
        n(MEDIUM, NOIRE); n(MEDIUM, BLANCHE);
        s.replaceWithSilences(Arrays.asList(1)); // one beat is left in the measure
        n(MEDIUM, BLANCHE); n(MEDIUM, NOIRE);
    }

    @Test public void savesAndLoads() throws Exception {
        s.setTitle("Air");
        n(GRAVE, BLANCHE); r(NOIRE); n(AIGU, CROCHE); n(MEDIUM, CROCHE); n(MEDIUM, NOIRE);
        s.transpose(3);
        File f = tmp.newFile();
        s.save(f);
        Score t = new Score();
        t.load(f);
        assertEquals("Air", t.getTitle());
        assertEquals(s.toAbc(), t.toAbc());
        s = t;
        // Transposing by 3 before saving shows that the loaded pitches keep the shift.
        assertEquals("3 40 27 15 15", pitches());
        // The two-beat BLANCHE, the one-beat rest, two half-beat CROCHE and the one-beat NOIRE
        // make five beats. The second measure therefore holds one beat, and a RONDE no longer
        // fits.
        try { t.addNote("", MEDIUM, RONDE); fail(); } catch (MeasureException e) { } // one beat is taken
        assertThrows(IOException.class, () -> t.load(new File(tmp.getRoot(), "none")));
        File bad = tmp.newFile();
        // A file holding a string and then an object that is not a list must fail to load with an
        // IOException.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(bad))) {
            out.writeObject("Autre");
            out.writeObject("pas une liste");
        }
        assertThrows(IOException.class, () -> t.load(bad));
        // The failed load must leave the earlier title and all five elements in place.
        assertEquals("Air", t.getTitle());
        assertEquals(5, els(t).size());
        // Saving under a directory that does not exist must fail with IOException.
        assertThrows(IOException.class, () -> t.save(new File(tmp.getRoot(), "none/score")));
    }

    static long openFiles() {
        // The cast needs a platform bean that implements the Unix interface, so this count works
        // only on such systems.
        return ((com.sun.management.UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getOpenFileDescriptorCount();
    }

    @Test public void loadingClosesTheFile() throws Exception {
        File f = tmp.newFile();
        s.save(f);
        long open = openFiles();
        for (int k = 0; k < 50; k++) s.load(f);
        // Fifty loads must not add 25 descriptors; the margin allows for descriptors opened
        // elsewhere in the JVM.
        assertTrue(openFiles() < open + 25);
    }
}
