/*
 * Checks the glyph code that each SonoraGlyphFont lookup returns for accidentals, clefs,
 * decorations, dynamics and note values. It also checks that the font it loads is shared and can
 * draw the whole code range. Lookups that have no glyph must raise MissingGlyphException, which
 * the missing helper verifies. The table helper pairs each key with its expected code by position.
 */
package abc.ui.fonts;

import static org.junit.Assert.*;

import dt.Accidental;
import dt.Clef;
import dt.Glyph;
import java.awt.Font;
import java.util.function.IntFunction;
import org.junit.Test;

public class SonoraGlyphFontTest {
    final SonoraGlyphFont f = new SonoraGlyphFont();

    /**
     * fail() throws an AssertionError, which this catch does not take, so the runnable must itself
     * throw MissingGlyphException, and that exception's message must end with the font's name.
     */
    static void missing(Runnable r) {
        try { r.run(); fail(); } catch (MissingGlyphException e) { assertTrue(e.getMessage().endsWith("in font SONORA")); }
    }

    /**
     * keys and glyphs are parallel arrays. The key becomes the assertion message, and the returned
     * Character is widened to its int code before the comparison.
     */
    static void table(int[] keys, int[] glyphs, IntFunction<Character> g) {
        for (int i = 0; i < keys.length; i++) assertEquals("" + keys[i], glyphs[i], (int) g.apply(keys[i]));
    }

    @Test public void accidentals() {
        Accidental[] a = Accidental.values(); // NONE first
        int[] g = {0, 0xf06e, 0xf023, 0xf062, 0xf099, 0xf0ba, 0xf0f6, 0xf0f5, 0xf0f8, 0xf0f7};
        // The loop starts at 1 because g[0] belongs to NONE, which has no glyph; for NONE the call
        // must instead throw IllegalAccessError.
        for (int i = 1; i < a.length; i++) assertEquals(a[i].name(), g[i], f.accidentalGlyph(a[i]));
        try { f.accidentalGlyph(Accidental.NONE); fail(); } catch (IllegalAccessError e) { }
    }

    @Test public void clefs() {
        String[] c = {"treble", "treble-8", "treble+8", "bass", "bass-8", "bass+8", "alto", "alto-8", "tab",
            "perc", "soprano", "mezzosoprano", "baritone", "none"};
        int[] g = {0xf026, 0xf056, 0xf0a0, 0xf03f, 0xf074, 0xf10e, 0xf042, 0xf042, 0xf03a,
            0xf0c3, 0xf0d7, 0xf0db, 0xf100, ' '};
        // alto-8 shares alto's glyph, and none maps to a plain space character.
        for (int i = 0; i < c.length; i++) assertEquals(c[i], g[i], f.noteheadGlyph(new Clef(c[i])));
        assertEquals(0xf0c3, f.noteheadGlyph(Clef.percussion()));
        // tenor is not in the table, so it must be reported missing.
        missing(() -> f.noteheadGlyph(new Clef("tenor")));
    }

    @Test public void decorationsAboveAndBelow() {
        int[] d = {1, 2, 12, 16, 17, 18, 19, 25, 32, 36, 45, 46, 47, 60, 61, 99};
        // The flag changes the glyph only for codes 2, 12, 16, 17, 18 and 19. The other codes map
        // the same either way, including 36 and 45, which share one glyph.
        table(d, new int[] {0xf02e, 0xf016, 0xf054, 0xf076, 0xf091, 0xf03c, 0xf0e8, 0xf075, 0xf08e,
            0xf10c, 0xf10c, 0xf10d, 0xf10d, 0xf0d4, 0xf0c7, 0xf015}, i -> f.ornamentGlyph(new Glyph((byte) i), true));
        table(d, new int[] {0xf02e, 0xf017, 0xf04e, 0xf05e, 0xf0df, 0xf090, 0xf0ac, 0xf075, 0xf08e,
            0xf10c, 0xf10c, 0xf10d, 0xf10d, 0xf0d4, 0xf0c7, 0xf015}, i -> f.ornamentGlyph(new Glyph((byte) i)));
        // decorationGlyph(2) matches the one-argument ornament lookup, and decorationGlyphFor(2,
        // true) matches the flagged one.
        assertEquals(0xf017, f.decorationGlyph(2));
        assertEquals(0xf016, f.decorationGlyphFor(2, true));
        // Codes 0 and 100 lie outside the known codes, and 37 and 59 fall between them.
        for (int i : new int[] {0, 37, 59, 100}) missing(() -> f.decorationGlyphFor(i, true));
    }

    @Test public void dynamics() {
        // Codes 0 to 16 are accepted; 17, just above that range, and -1, just below it, must be
        // reported missing.
        table(new int[] {0, 3, 8, 16}, new int[] {0xf0af, 0xf070, 0xf0ec, 0xf08d}, i -> f.dynamicGlyph((byte) i));
        missing(() -> f.dynamicGlyph((byte) 17));
        missing(() -> f.dynamicGlyph((byte) -1));
    }

    @Test public void noteValues() {
        int[] v = {12, 96, 192, 384, 768, 3072, 100};
        // 100 is not a value in the table, so each lookup gives a fallback; for sizedValueGlyph
        // that fallback equals defaultGlyph.
        table(v, new int[] {0xf01d, 0xf045, 0xf051, 0xf048, 0xf092, 0xf0dd, 0xf0ad}, i -> f.valueGlyph((short) i));
        table(v, new int[] {0xf01c, 0xf065, 0xf071, 0xf068, 0xf092, 0xf0dd, 0xf0ad}, i -> f.altValueGlyph((short) i));
        table(v, new int[] {0xf0cf, 0xf0cf, 0xf0cf, 0xf092, 0xf092, 0xf0dd, 0xf0cf}, i -> f.sizedValueGlyph((short) i));
        table(v, new int[] {0xf0f4, 0xf0e4, 0xf0ce, 0xf0ee, 0xf0b7, 0xf0ad, 0xf0ad}, i -> f.beamedValueGlyph((short) i));
        table(v, new int[] {0xf01b, 0xf050, 0xf019, 0xf019, 0xf0ad, 0xf0ad, 0xf0ad}, i -> f.flaggedValueGlyph((short) i));
        table(v, new int[] {0xf01a, 0xf06a, 0xf018, 0xf018, 0xf0ad, 0xf0ad, 0xf0ad}, i -> f.tremoloValueGlyph((short) i));
        assertEquals(0xf0cf, f.defaultGlyph());
    }

    @Test public void loadsTheFontThatDrawsItsGlyphs() throws Exception {
        Font font = f.loadFont();
        assertEquals("SONORA", font.getFamily());
        // A second instance must return the very same Font object, so the loaded font is shared
        // instead of being read again.
        assertSame(font, new SonoraGlyphFont().loadFont());
        // Every code from 0xf000 to 0xf1ff must be drawable; this range covers every code expected
        // above.
        for (char c = 0xf000; c < 0xf200; c++) assertTrue(font.canDisplay(c));
    }
}
