/*
 * Turns ABC text into a Tune one line at a time: read hands field lines to field and key, and
 * every other line to body, which dispatches to chord, note, length and place. All state lives in
 * instance fields. It holds a cursor (line, pos) and the running context: voice, clef, key, unit
 * length, open beam, slur and annotations. So parse builds a fresh parser for each text. A K field
 * or the first bar line, note, rest or chord ends the header. From then on, ready opens each voice
 * once with clef, key and meter before its first element, and a bar line makes the next note open
 * a new Measure.
 */
package tune;

import dt.Accidental;
import dt.Annotation;
import dt.BarLine;
import dt.BeamSpan;
import dt.Clef;
import dt.Component;
import dt.CompositeGlyph;
import dt.KeySignature;
import dt.Measure;
import dt.MusicElement;
import dt.NoteHead;
import dt.TimeSignature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a tune written in ABC: the fields X, T, M, L, K and V, notes, rests, chords,
 * bar lines, beams, slurs and annotations. Each character it cannot read is reported
 * by one line on System.err and skipped; nothing else is printed there.
 */
public class AbcParser {
    /**
     * A line counts as a field only when it opens with a letter and a colon not followed by '|' or
     * ':'; any other line is read as music.
     */
    private static final Pattern FIELD = Pattern.compile("[A-Za-z]:(?![|:]).*");
    private static final Pattern KEY = Pattern.compile("([A-G])([#b]?)(m|min)?");
    private static final Pattern FRACTION = Pattern.compile("(\\d+)/([1-9]\\d*)");
    private static final String LETTERS = "CDEFGABcdefgab";
    /**
     * Signs are tried in this order with startsWith, so two-character signs win over the single
     * "|"; BAR_TYPES gives the BarLine type at the same index.
     */
    private static final String[] BARS = {"||", "|]", "|:", "[|", ":|", "::", "|"};
    private static final byte[] BAR_TYPES = {6, 4, 1, 3, 2, 9, 0};
    /**
     * Doubled signs come first, so "^^" is not read as "^" followed by a stray sign.
     */
    private static final String[] SIGNS = {"^^", "__", "^", "_", "="};
    private static final Accidental[] ACCIDENTALS = {Accidental.DOUBLE_SHARP, Accidental.DOUBLE_FLAT,
            Accidental.SHARP, Accidental.FLAT, Accidental.NATURAL};

    private final Tune tune = new Tune();
    /**
     * Voices already opened, each mapped to its current Measure; the value stays null between
     * opening and the first note.
     */
    private final Map<String, Measure> measures = new HashMap<>();
    /**
     * Voices whose next note, rest or chord must open a new Measure: added on opening and at each
     * bar line.
     */
    private final Set<String> barred = new HashSet<>();
    /**
     * The run of short notes and chords waiting for a beam; endBeam flushes it.
     */
    private final List<Component> beam = new ArrayList<>();
    private final List<Annotation> annotations = new ArrayList<>();
    private String voice = "1", clefName = "treble", src;
    private Clef clef = Clef.treble();
    private Integer meter;
    /**
     * The last element placed, which a ')' marks as ending a slur.
     */
    private Component last;
    private boolean header = true, slur;
    /**
     * The unit length defaults to an eighth (1/8); fifths is the current key as sharps, or minus
     * its flats.
     */
    private int fifths, unitNum = 1, unitDen = 8, line, pos;

    /**
     * @param text a tune in ABC
     * @return the tune, its elements in the series by voice ("1" by default)
     */
    public Tune parse(String text) { return new AbcParser().read(text); }

    private Tune read(String text) {
        String[] lines = text.split("\r\n|\r|\n", -1);
        for (line = 0; line < lines.length; line++) {
            src = lines[line];
            pos = 0;
            if (FIELD.matcher(src).matches())
                field(src.charAt(0), src.substring(2).replaceAll("%.*", "").trim());
            else
                body();
            // Calling endBeam after every line keeps a beam from spanning two lines.
            endBeam();
        }
        return tune;
    }

    private void field(char name, String value) {
        Matcher fraction = FRACTION.matcher(value);
        // Only the first T field sets the title.
        if (name == 'T' && tune.getTitle().isEmpty())
            tune.setTitle(value);
        else if (name == 'M' && (value.matches("C\\|?") || fraction.matches())) {
            // "C" gives 1, "C|" gives 2 and "6/8" gives 0; until the voice is opened, the meter is
            // only kept for open to write.
            meter = value.equals("C") ? 1 : value.equals("C|") ? 2 : 0;
            if (!header && measures.containsKey(voice))
                put(new TimeSignature(meter));
        } else if (name == 'L' && fraction.matches()) {
            unitNum = Integer.parseInt(fraction.group(1));
            unitDen = Integer.parseInt(fraction.group(2));
        } else if (name == 'K')
            key(value);
        else if (name == 'V')
            voice = value.isEmpty() ? "1" : value.split("\\s+")[0];
        else if (name == 'M' || name == 'L')
            error("cannot read " + name + ": '" + value + "'", 2);
    }

    /** Reads a key: tonic, # or b, m or min for minor, and clef=NAME. */
    private void key(String value) {
        String newClef = null;
        for (String t : value.split("\\s+")) {
            Matcher m = KEY.matcher(t);
            // k is the key's place on the circle of fifths: index in "FCGDAEB" minus one, plus 7
            // for '#', minus 7 for 'b', minus 3 for minor. Example: "Bb" gives 5 - 7 = -2 and "Am"
            // gives 3 - 3 = 0; a token that does not match gives 99, which is out of range.
            int k = m.matches() ? "FCGDAEB".indexOf(m.group(1)) - 1 + (m.group(2).equals("#") ? 7 : 0)
                    - (m.group(2).equals("b") ? 7 : 0) - (m.group(3) != null ? 3 : 0) : 99;
            if (t.startsWith("clef=")) {
                try {
                    clef = new Clef(t.substring(5));
                    // clefName changes only after the Clef constructor accepted the name, so open
                    // never builds an unknown clef.
                    newClef = clefName = t.substring(5);
                } catch (IllegalArgumentException e) {
                    error("cannot read clef '" + t.substring(5) + "'", 2);
                }
            } else if (Math.abs(k) <= 7)
                fifths = k;
            else if (!t.isEmpty())
                error("cannot read key '" + t + "'", 2);
        }
        // A K field in the header ends it and opens voice "1" and the current voice; later, a key
        // change is written only into a voice already opened.
        if (header)
            ready();
        else if (measures.containsKey(voice)) {
            if (newClef != null)
                put(clef);
            put(new KeySignature(fifths));
        }
    }

    private void body() {
        while (pos < src.length()) {
            char c = src.charAt(pos);
            int bar = 0;
            while (bar < BARS.length && !src.startsWith(BARS[bar], pos))
                bar++;
            if (bar < BARS.length) {
                endBeam();
                ready();
                put(new BarLine(BAR_TYPES[bar]));
                barred.add(voice);
                pos += BARS[bar].length();
            } else if (Character.isWhitespace(c)) {
                endBeam();
                pos++;
            } else if (c == '%')
                return;
            else if (c == '[')
                chord();
            else if (c == 'z') {
                pos++;
                // A rest is never beamed, so it closes any running beam.
                place(NoteHead.rest(duration(length())), false);
            } else if (isNote(c)) {
                NoteHead h = note();
                // Notes shorter than a quarter (192) join the running beam.
                if (h != null)
                    place(h, h.getDuration() < 192);
            } else if (c == '"' && src.indexOf('"', pos + 1) > 0) {
                int end = src.indexOf('"', pos + 1);
                annotations.add(new Annotation(src.substring(pos + 1, end)));
                pos = end + 1;
            } else if (c == '(' && pos + 1 < src.length() && Character.isDigit(src.charAt(pos + 1))) {
                error("cannot read tuplet '(" + src.charAt(pos + 1) + "'", pos);
                pos++;
                number(0);
            } else if (c == '(') {
                slur = true;
                pos++;
            } else if (c == ')' && last != null) {
                last.setSlurEnd(true);
                pos++;
            } else
                unreadable();
        }
    }

    private void chord() {
        int start = pos++;
        List<NoteHead> notes = new ArrayList<>();
        while (pos < src.length() && src.charAt(pos) != ']' && !Character.isWhitespace(src.charAt(pos))) {
            NoteHead h = isNote(src.charAt(pos)) ? note() : unreadable();
            if (h != null)
                notes.add(h);
        }
        boolean closed = pos < src.length() && src.charAt(pos) == ']';
        if (!closed || notes.isEmpty()) {
            // An unclosed or empty chord is reported and dropped; ++pos also consumes a closing
            // ']' so it is not read again.
            error("cannot read chord '" + src.substring(start, closed ? ++pos : pos) + "'", start);
            return;
        }
        pos++;
        int[] f = length();
        // The length after ']' scales each note's own length: with L:1/8, "[CE]2" gives each note
        // 96 * 2 / 1 = 192.
        notes.replaceAll(h -> new NoteHead(h.getPitch(), h.getStep(), h.getAccidental(),
                (short) (h.getDuration() * f[0] / f[1])));
        place(new CompositeGlyph(notes.toArray(new NoteHead[0])), notes.get(0).getDuration() < 192);
    }

    private static boolean isNote(char c) { return "^_=".indexOf(c) >= 0 || LETTERS.indexOf(c) >= 0; }

    /** Reads a note at pos: accidental, letter, octave marks and length; null if none. */
    private NoteHead note() {
        int start = pos;
        Accidental acc = Accidental.NONE;
        for (int i = 0; i < SIGNS.length && acc.isNone(); i++)
            if (src.startsWith(SIGNS[i], pos)) {
                acc = ACCIDENTALS[i];
                pos += SIGNS[i].length();
            }
        // The index in LETTERS is the step: C to B give 0 to 6 and c to b 7 to 13, an octave up;
        // each ' adds 7 and each , takes 7.
        int step = pos < src.length() ? LETTERS.indexOf(src.charAt(pos)) : -1;
        if (step < 0) {
            // pos is already past the signs, so a sign without a letter is skipped, not read
            // again.
            error("cannot read '" + src.substring(start, pos) + "' without a note", start);
            return null;
        }
        for (pos++; pos < src.length() && (src.charAt(pos) == '\'' || src.charAt(pos) == ','); pos++)
            step += src.charAt(pos) == '\'' ? 7 : -7;
        // A note without its own sign takes the key's alteration of its letter. Example: F in K:G
        // has step 3, which the key sharpens, so its pitch is 5 + 1 = 6.
        int alter = acc.isNone() ? new KeySignature(fifths).getAlteration(step) : acc.getSemitones();
        return new NoteHead((byte) (NoteHead.naturalPitch(step) + alter), step, acc, duration(length()));
    }

    /** Reads a length at pos: {numerator, denominator}, 1/1 when none is written. */
    private int[] length() {
        // "/" gives {1, 2}, "//" gives {1, 4} and "3/2" gives {3, 2}.
        int[] f = {number(1), 1};
        while (pos < src.length() && src.charAt(pos) == '/') {
            pos++;
            f[1] *= number(2);
        }
        return f;
    }

    private int number(int none) {
        int start = pos;
        while (pos < src.length() && Character.isDigit(src.charAt(pos)))
            pos++;
        return pos > start ? Integer.parseInt(src.substring(start, pos)) : none;
    }

    /**
     * 768 is a whole note; with L:1/8, "3/2" gives 768 * 1 * 3 / (8 * 2) = 144, and long math
     * keeps the product from overflowing before the division.
     */
    private short duration(int[] f) { return (short) (768L * unitNum * f[0] / ((long) unitDen * f[1])); }

    /** Adds a note, rest or chord, opening a measure first if one is due. */
    private void place(Component c, boolean beamed) {
        ready();
        // remove both tests and clears the flag, so only the first element after a bar opens the
        // Measure; measures keeps it for the elements that follow.
        if (barred.remove(voice)) {
            measures.put(voice, new Measure());
            put(measures.get(voice));
        }
        // Pending annotations get the same staff, clef and measure as the element they attach to.
        annotations.forEach(this::mark);
        c.getAnnotations().addAll(annotations);
        annotations.clear();
        c.setSlurStart(slur);
        slur = false;
        put(c);
        last = c;
        if (beamed)
            beam.add(c);
        else
            endBeam();
    }

    /** Gives the beamed group, when of two or more, one beam. */
    private void endBeam() {
        // A lone short note gets no beam.
        if (beam.size() > 1) {
            BeamSpan span = new BeamSpan();
            span.setStart(beam.get(0));
            span.setEnd(beam.get(beam.size() - 1));
            beam.forEach(c -> c.setBeam(span));
        }
        beam.clear();
    }

    /** Ends the header and starts the current voice, adding their head elements. */
    private void ready() {
        if (header)
            open("1");
        if (!measures.containsKey(voice))
            open(voice);
    }

    private void open(String name) {
        header = false;
        // voice is switched so the head elements below go to the voice being opened, then
        // restored.
        String current = voice;
        voice = name;
        // The null value marks the voice as opened before it has a measure.
        measures.put(name, null);
        barred.add(name);
        // Opening also resets the shared clef to the one last named.
        put(clef = new Clef(clefName));
        put(new KeySignature(fifths));
        if (meter != null)
            put(new TimeSignature(meter));
        voice = current;
    }

    private void put(MusicElement e) {
        mark(e);
        tune.getSeries().add(voice, e);
    }

    private void mark(MusicElement e) {
        e.setStaff(voice);
        e.setClef(clef);
        e.setMeasure(measures.get(voice));
    }

    /** Reports the character at pos and skips it; null, as no note could be read. */
    private NoteHead unreadable() {
        // pos++ skips the character after reporting it, so body and chord always move on.
        error("cannot read '" + src.charAt(pos) + "'", pos++);
        return null;
    }

    /** Prints one line on System.err: what could not be read, its line and column. */
    private void error(String what, int at) {
        System.err.println("AbcParser: " + what + " at line " + (line + 1) + ", column " + (at + 1));
    }
}
