package dt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The elements of a tune, one list a voice, in the order they were added.
 */
public class Series {
    /**
     * Keeps voices in the order they first received an element.
     */
    private final Map<String, List<MusicElement>> voices = new LinkedHashMap<>();

    public void add(String voice, MusicElement element) {
        voices.computeIfAbsent(voice, v -> new ArrayList<>()).add(element);
    }

    /** @return the elements of the voice, empty for an unknown voice */
    public List<MusicElement> getElements(String voice) {
        // The default list is new each time and never stored, so adding to it changes no voice.
        return voices.getOrDefault(voice, new ArrayList<>());
    }

    public Set<String> getVoices() { return voices.keySet(); }

    /** @return the shortest note of all voices, chords by their primary note, or null */
    public NoteHead getMaster() {
        NoteHead master = null;
        for (List<MusicElement> elements : voices.values())
            for (MusicElement e : elements) {
                NoteHead n = e instanceof CompositeGlyph ? ((CompositeGlyph) e).getPrimary()
                        : e instanceof NoteHead ? (NoteHead) e : null;
                // Rests are skipped. On equal durations the first note found stays.
                if (n != null && !n.isRest() && (master == null || n.getDuration() < master.getDuration()))
                    master = n;
            }
        return master;
    }
}
