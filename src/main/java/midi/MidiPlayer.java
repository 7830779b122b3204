package midi;

import dt.CompositeGlyph;
import dt.MusicElement;
import dt.NoteHead;
import tune.Tune;
import javax.sound.midi.Instrument;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Patch;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Track;

/**
 * La classe <code>MidiPlayer</code> joue la voix "1" d'une partition sur un séquenceur relié à un
 * synthétiseur, sur le canal 0, avec l'instrument, le tempo et le volume choisis.
 */
public class MidiPlayer {
    /**
     * This meta type closes every sequence built here and is also the end that ended() watches
     * for.
     */
    private static final int END_OF_TRACK = 0x2F;
    private Sequencer sequencer;
    private Synthesizer synthesizer;
    private Instrument instrument;
    private int tempo = 120;
    private float volume = 1;
    /** Vrai du lancement d'une partition jusqu'à {@link #stop()} ou jusqu'à l'annonce de sa fin. */
    private boolean playing;

    /** Constructeur de la classe <code>MidiPlayer</code>, à ouvrir ensuite par {@link #open()}. */
    public MidiPlayer() { }

    /**
     * Ouverture du séquenceur et du synthétiseur, et liaison du premier au second.
     * @throws IllegalStateException si le séquenceur ou le synthétiseur est indisponible
     */
    public void open() {
        try {
            // false means no default receiver is linked, so sound goes only to the synthesizer
            // linked below.
            sequencer = MidiSystem.getSequencer(false);
            synthesizer = MidiSystem.getSynthesizer();
            sequencer.open();
            synthesizer.open();
            sequencer.getTransmitter().setReceiver(synthesizer.getReceiver());
            // The sequencer announces the end of a tune with this event once it is done with it.
            sequencer.addMetaEventListener(message -> ended(message.getType()));
        } catch (MidiUnavailableException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fermeture du séquenceur et du synthétiseur. */
    public void close() {
        // Stopping first clears playing for a running tune. The null checks allow close() before
        // or without open().
        stop();
        if (sequencer != null)
            sequencer.close();
        if (synthesizer != null)
            synthesizer.close();
    }

    /**
     * Lecture depuis le début de la voix "1" de la partition : notes, accords (pour la durée de leur
     * note principale) et silences.
     * @param tune Partition à jouer
     */
    public synchronized void setTune(Tune tune) {
        try {
            // A tune that has just ended by itself is still being wound up by the sequencer, which
            // would move the next one to its end: its end is awaited first.
            while (playing && !sequencer.isRunning())
                wait();
            // At 192 ticks per quarter, the same unit as NoteHead durations, durations serve as
            // ticks directly.
            Sequence sequence = new Sequence(Sequence.PPQ, 192);
            Track track = sequence.createTrack();
            // Placed at tick 0 so the chosen instrument holds from the start of each tune.
            if (instrument != null)
                track.add(event(ShortMessage.PROGRAM_CHANGE, instrument.getPatch().getProgram(), 0, 0));
            // Controller 7 is channel volume, set at tick 0 so each tune starts at the kept level.
            track.add(event(ShortMessage.CONTROL_CHANGE, 7, level(), 0));
            long tick = 0;
            // Only voice "1" is played. Elements other than notes and chords add no time.
            for (MusicElement element : tune.getSeries().getElements("1")) {
                NoteHead[] notes = element instanceof CompositeGlyph ? ((CompositeGlyph) element).getNotes()
                        : element instanceof NoteHead ? new NoteHead[] {(NoteHead) element} : new NoteHead[0];
                if (notes.length == 0)
                    continue;
                // A chord lasts as long as its first note, whatever the other notes' durations.
                long end = tick + notes[0].getDuration();
                for (NoteHead note : notes)
                    if (!note.isRest()) {
                        // Pitch 0 is middle C, MIDI note 60, so 60 plus the pitch must stay within
                        // MIDI's 0 to 127.
                        track.add(event(ShortMessage.NOTE_ON, 60 + note.getPitch(), 100, tick));
                        // Every note of a chord stops at the chord's end.
                        track.add(event(ShortMessage.NOTE_OFF, 60 + note.getPitch(), 0, end));
                    }
                // Rests add no events but still move time forward by their duration.
                tick = end;
            }
            // The end of the track is moved to the end of the tune, so that a last rest lasts too.
            track.add(new MidiEvent(new MetaMessage(END_OF_TRACK, new byte[0], 0), tick));
            sequencer.setSequence(sequence);
        } catch (InvalidMidiDataException e) {
            throw new IllegalArgumentException(e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns without loading or starting anything.
            Thread.currentThread().interrupt();
            return;
        }
        // Always plays from the beginning.
        sequencer.setTickPosition(0);
        // Applies the kept tempo to this tune.
        sequencer.setTempoInBPM(tempo);
        sequencer.start();
        // Set while the lock is held. An end event of the previous tune, handled afterwards, finds
        // the sequencer running and leaves this flag alone.
        playing = true;
    }

    /** Fin annoncée par le séquenceur, ignorée si une autre partition a été lancée depuis. */
    private synchronized void ended(int type) {
        if (type == END_OF_TRACK && !sequencer.isRunning()) {
            playing = false;
            // Wakes a setTune that is waiting for the previous tune to wind down.
            notifyAll();
        }
    }

    /** @return <code>true</code> tant qu'une partition est en cours de lecture */
    public synchronized boolean isPlaying() {
        return playing;
    }

    /** Arrêt de la lecture en cours. */
    public synchronized void stop() {
        // A tune that has just ended by itself is left to announce its end.
        if (sequencer != null && sequencer.isRunning()) {
            sequencer.stop();
            // Cleared here rather than by ended().
            playing = false;
        }
    }

    /**
     * Définition du tempo, appliqué aussitôt et conservé pour les partitions suivantes.
     * @param bpm Tempo en noires par minute
     */
    public void setTempo(int bpm) {
        tempo = bpm;
        // Before open(), the kept tempo takes effect when the next tune starts.
        if (sequencer != null)
            sequencer.setTempoInBPM(bpm);
    }

    /**
     * Chargement et sélection d'un instrument sur le canal 0, conservé pour les partitions suivantes.
     * @param instrument Instrument à jouer
     * @throws MidiUnavailableException si l'instrument est <code>null</code> ou ne peut être chargé
     */
    public void setInstrument(Instrument instrument) throws MidiUnavailableException {
        if (instrument == null)
            throw new MidiUnavailableException("no instrument");
        // Before open(), the instrument is only kept, and it reaches the channel through the next
        // tune's program change.
        if (synthesizer != null) {
            if (!synthesizer.loadInstrument(instrument))
                throw new MidiUnavailableException("cannot load " + instrument);
            Patch patch = instrument.getPatch();
            synthesizer.getChannels()[0].programChange(patch.getBank(), patch.getProgram());
        }
        // Kept only once loading succeeded, so a failed load leaves the previous instrument.
        this.instrument = instrument;
    }

    /**
     * Définition du volume du canal 0, appliqué aussitôt et conservé pour les partitions suivantes.
     * @param volume Volume de 0 à 1
     */
    public void setVolume(float volume) {
        this.volume = volume;
        // Before open(), only the kept value changes, and the next tune applies it at tick 0.
        if (synthesizer != null)
            synthesizer.getChannels()[0].controlChange(7, level());
    }

    /** @return le volume en valeur du contrôleur 7, de 0 à 127 */
    private int level() {
        // The volume is clamped to 0 to 1 first. For example, 0.5 gives round(63.5) = 64, and 2
        // gives 127.
        return Math.round(Math.max(0, Math.min(1, volume)) * 127);
    }

    private static MidiEvent event(int command, int data1, int data2, long tick) throws InvalidMidiDataException {
        // Always channel 0, the channel that setInstrument and setVolume change.
        return new MidiEvent(new ShortMessage(command, 0, data1, data2), tick);
    }
}
