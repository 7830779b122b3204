/*
 * Builds ScorePanels from parsed ABC text and checks the view the panel keeps for each element. It
 * covers measure order and containment, stem direction, key-change and bar-line widths, slur
 * scoring, spacing-table updates, text-style equality and line breaks. Some tests also paint the
 * panel into an image and inspect pixel colours. Most tests follow one path: parse the text, set
 * the tune on a new panel, then look up views by element from voice 1.
 */
package app.score;

import abc.ui.fonts.SonoraGlyphFont;
import dt.BarLine;
import dt.KeySignature;
import dt.LineBreak;
import dt.Measure;
import dt.MusicElement;
import dt.NoteHead;
import dt.TimeSignature;
import org.junit.Test;
import tune.AbcParser;
import tune.Tune;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.*;

public class ScorePanelTest {
    /**
     * The common header gives common time, an eighth-note default length and the key of G.
     */
    private static final String HEAD = "X:1\nT:Air\nM:C\nL:1/8\nK:G\n";

    /**
     * paint sizes its image from the panel's width and height, which the first test shows are
     * positive once the tune is set.
     */
    private static ScorePanel panel(Tune tune) {
        ScorePanel panel = new ScorePanel();
        panel.setTune(tune);
        return panel;
    }

    /**
     * Only voice 1 is searched; elements of other voices are left out.
     */
    private static <T> List<T> all(Tune tune, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (MusicElement e : tune.getSeries().getElements("1"))
            if (type.isInstance(e))
                out.add(type.cast(e));
        return out;
    }

    private static BufferedImage paint(ScorePanel panel) {
        BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        panel.paint(image.createGraphics());
        return image;
    }

    @Test
    public void drawsATuneMeasureByMeasureAndColoursOne() {
        Tune tune = new AbcParser().parse(HEAD + "\"^Am\"(GABc) [CEG]2 z2 |: d2 B2) G4 :| A8 |]");
        ScorePanel panel = panel(tune);
        assertTrue(panel.getWidth() > 0 && panel.getHeight() > 0);
        List<Measure> measures = all(tune, Measure.class);
        // The bars |:, :| and |] close three measures.
        assertEquals(3, measures.size());
        double right = 0;
        for (Measure m : measures) {
            Rectangle2D bounds = panel.getView(m).getBounds();
            // Each measure must start at or to the right of where the previous one ended, so the
            // measures run left to right without overlap.
            assertTrue(bounds.getMinX() >= right);
            right = bounds.getMaxX();
        }
        for (NoteHead n : all(tune, NoteHead.class)) {
            // Every notehead's centre must fall inside the bounds of the measure it belongs to.
            Rectangle2D spanned = panel.getView(n.getMeasure()).getBounds();
            assertTrue(spanned.contains(panel.getView(n).getBounds().getCenterX(), panel.getView(n).getBounds().getCenterY()));
        }

        panel.getView(measures.get(1)).setColor(Color.RED);
        BufferedImage image = paint(panel);
        // Calling getBounds() on the Rectangle2D gives the enclosing integer rectangle. grow(1, 1)
        // then widens it by a pixel on every side, to allow for rounding when shapes are
        // rasterised.
        Rectangle inside = panel.getView(measures.get(1)).getBounds().getBounds();
        inside.grow(1, 1);
        int red = 0, black = 0;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++) {
                // The mask drops the alpha byte, so colours compare as plain RGB.
                int rgb = image.getRGB(x, y) & 0xffffff;
                if (rgb == 0xff0000) {
                    // A pure red pixel outside the coloured measure would mean the colour reached
                    // other elements.
                    assertTrue("red at " + x + "," + y, inside.contains(x, y));
                    red++;
                } else if (rgb == 0)
                    black++;
            }
        assertTrue(red > 0);
        assertTrue(black > 0);
    }

    @Test
    public void beamStemsFollowTheOuterPitches() {
        Tune tune = new AbcParser().parse(HEAD + "CDEF c'd'e'f'");
        ScorePanel panel = panel(tune);
        List<NoteHead> notes = all(tune, NoteHead.class);
        // Note 0 is the low C and note 4 the high c'. Since y grows downward, the low note's stem
        // must rise and the high note's stem must fall.
        NoteViewBase low = (NoteViewBase) panel.getView(notes.get(0));
        NoteViewBase high = (NoteViewBase) panel.getView(notes.get(4));
        assertTrue(low.getStemEnd().getY() < low.getAnchor().getY());
        assertTrue(high.getStemEnd().getY() > high.getAnchor().getY());
    }

    @Test
    public void aKeyChangeDrawsNaturalsForTheAccidentalsItDrops() {
        Tune tune = new AbcParser().parse(HEAD + "G8 |\nK:C\nG8 |\nK:C\nG8 |");
        ScorePanel panel = panel(tune);
        List<KeySignature> keys = all(tune, KeySignature.class);
        // keys.get(1) is the change from G to C and must take room for the naturals. keys.get(2)
        // repeats C, drops no accidental, and must come out narrower.
        assertTrue(panel.getView(keys.get(1)).getWidth() > 0);
        assertTrue(panel.getView(keys.get(2)).getWidth() < panel.getView(keys.get(1)).getWidth());
    }

    @Test
    public void barLinesWidenWithTheirStrokesAndDots() {
        Tune tune = new AbcParser().parse(HEAD + "G8 | G8 || G8 |: G8 :: G8 |]");
        ScorePanel panel = panel(tune);
        List<BarLine> bars = all(tune, BarLine.class);
        // Bars 0 to 4 are |, ||, |:, :: and |]. A plain bar must be narrower than || and |:, and
        // :: must be wider than |:.
        double plain = panel.getView(bars.get(0)).getWidth();
        assertTrue(plain < panel.getView(bars.get(1)).getWidth());
        assertTrue(plain < panel.getView(bars.get(2)).getWidth());
        assertTrue(panel.getView(bars.get(2)).getWidth() < panel.getView(bars.get(3)).getWidth());

        // the double bar's two strokes stand apart and fill the width it reports
        BufferedImage image = paint(panel);
        Rectangle2D bounds = panel.getView(bars.get(1)).getBounds();
        // The scanned row sits five pixels below the bar's top. runs counts stretches of black
        // pixels, starting a new stretch whenever x does not directly follow the last black pixel.
        int y = (int) bounds.getY() + 5, runs = 0, last = -1;
        // The scan goes one pixel past the right edge so that a stroke drawn on that edge is still
        // seen. For example, black pixels at 100, 101, 104 and 105 give runs 2 and last 105.
        for (int x = (int) bounds.getMinX(); x <= bounds.getMaxX() + 1; x++)
            if ((image.getRGB(x, y) & 0xffffff) == 0) {
                if (x != last + 1)
                    runs++;
                last = x;
            }
        assertEquals(2, runs);
        // The right stroke must reach to within a pixel of the reported right edge.
        assertTrue(last >= bounds.getMaxX() - 1);
    }

    @Test
    public void aFractionTimeSignatureStaysInPlaceWhenDrawnAgain() {
        Tune tune = new AbcParser().parse("X:1\nM:3/4\nL:1/4\nK:C\nC D E |");
        ScorePanel panel = panel(tune);
        ElementView view = panel.getView(all(tune, TimeSignature.class).get(0));
        Rectangle2D before = view.getBounds();
        paint(panel);
        paint(panel);
        // Painting twice must leave the view's bounds where layout put them.
        assertEquals(before, view.getBounds());
    }

    @Test
    public void aSlurOverStemmedNotesGetsAScore() throws Exception {
        Tune tune = new AbcParser().parse(HEAD + "(C2 D2 E2 F2)");
        ScorePanel panel = panel(tune);
        List<NoteViewBase> notes = new ArrayList<>();
        for (NoteHead n : all(tune, NoteHead.class))
            notes.add((NoteViewBase) panel.getView(n));
        Point2D start = notes.get(0).getTopAnchor(), end = notes.get(3).getTopAnchor();
        // The middle control point lies halfway across and 20 pixels above the higher anchor; for
        // example, anchors at y 50 and 40 give y 20.
        Point2D middle = new Point2D.Double((start.getX() + end.getX()) / 2, Math.min(start.getY(), end.getY()) - 20);
        SlurPlacement placement = new SlurPlacement(new Point2D[] {start, middle, end}, notes, notes.get(0).getStaffContext());
        assertFalse(Float.isNaN(placement.score));
    }

    @Test
    public void theSpacingTableStartsFilledAndUpdatesFromItsBase() throws Exception {
        Tune tune = new AbcParser().parse(HEAD + "C8 | C2 D2 E2 F2 |");
        ScorePanel panel = panel(tune);
        List<NoteHead> notes = all(tune, NoteHead.class);
        ElementView whole = panel.getView(notes.get(0)), quarter = panel.getView(notes.get(1));
        // A SizeTable built with no arguments already holds values, giving 10 for a quarter-note
        // view.
        assertEquals(10.0, new SizeTable().measure(quarter), 0);

        // a line spacing of 11 needs no correction; a quarter master shifts the table
        Font font = new SonoraGlyphFont().loadFont().deriveFont(44f);
        StaffContext context = new StaffContext(new Staff(0, 0, 0, 44), font, font, new SonoraGlyphFont());
        SizeTable table = new SizeTable(0, 20);
        table.update(tune, context);
        double once = table.measure(whole);
        // A second update from the same tune and context must give the same result, so repeated
        // updates do not compound on earlier ones.
        table.update(tune, context);
        assertEquals(once, table.measure(whole), 0);
    }

    @Test
    public void textStylesOfOneFieldAreOneInAHashedSet() {
        HashSet<TextStyle> styles = new HashSet<>();
        // Two separately built styles with equal fields must be equal and have equal hash codes,
        // so the set keeps only one.
        styles.add(new TextStyle(null, (byte) 12));
        styles.add(new TextStyle(null, (byte) 12));
        assertEquals(1, styles.size());
    }

    @Test
    public void aLineBreakStartsANewStaffBelowTheFirst() {
        Tune parsed = new AbcParser().parse(HEAD + "G8 | A8 |");
        Tune tune = new Tune();
        // Elements are copied from the parsed tune into a new one so that a LineBreak can be
        // inserted after the first bar line.
        for (MusicElement e : parsed.getSeries().getElements("1")) {
            tune.getSeries().add("1", e);
            // The instanceof check limits the insert to bar elements, and the count is 1 only when
            // the first bar has just been copied.
            if (e instanceof BarLine && all(tune, BarLine.class).size() == 1)
                tune.getSeries().add("1", new LineBreak());
        }
        ScorePanel panel = panel(tune);
        List<Measure> measures = all(tune, Measure.class);
        Rectangle2D first = panel.getView(measures.get(0)).getBounds();
        Rectangle2D second = panel.getView(measures.get(1)).getBounds();
        // The second measure must lie wholly below the first and start left of the first's right
        // edge, so it begins a new staff line.
        assertTrue(second.getMinY() > first.getMaxY());
        assertTrue(second.getMinX() < first.getMaxX());
    }
}
