package app.score2;

import midi.MidiPlayer;

import dt.MusicElement;
import dt.Series;

import tune.AbcParser;
import tune.Tune;

import app.score.ScorePanel;

import exceptions.AbcParseException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * La classe <code>MidiScore</code> correspond à la classe qui prépare une mélodie pour la lecture Midi.
 * Cette classe permet après avoir entré une chaine de caractères correspondant au format ABC
 * de jouer le son sans le rendu graphique.
 */

public class MidiScore extends AbcScore {

    /**
     * Constructeur de la classe <code>MidiScore</code>.
     *
     * @param midiPlayer MidiPlayer à paramétrer
     * @see AbcScore
     * @see AbcRenderer
     */

    public MidiScore(MidiPlayer midiPlayer) {
        super(midiPlayer);
    }

    /**
     * Réalise le rendu graphique des mélodies Midi.
     * Ne renvoie rien dans ce cas, le rendu graphique est inutile dans le cas de l'emploi de Midi, on retourne donc Null.
     *
     * @return Null : pas de rendu graphique pour les mélodies
     */

    @Override
    public BufferedImage renderImage() {
        return null;
    }

    /**
     * Permet la définition du corps d'une partition au format ABC.
     * Le nouvel entête ABC est créé a partir de l'objet <code>AbcScore</code> héridté.
     *
     * @param tuneBody Corps de la partition au format ABC
     * @see AbcScore
     */

    @Override
    public void setBody(String tuneBody) {
        this.tuneBody = new StringBuilder(tuneBody);
        // The header is rebuilt so that the current title is part of each melody.
        abcText = super.createHeader();
        renderMidi();
    }

    /**
     * Réalise le rendu de la partition Midi.
     * On se sert de <code>AbcParser</code> pour parser la série de caractères au format ABC.
     * Cette méthode est utilisé pour le lancement de mélodies.
     *
     */

    private void renderMidi() {

        AbcParser abcp = new AbcParser();
        Tune parsedTune;

        PrintStream outDefaultStream = System.out;
        PrintStream errDefaultStream = System.err;
        ByteArrayOutputStream errByteArray = new ByteArrayOutputStream();
        // The same capture as in AbcRenderer applies: only output on the error stream marks a
        // parse failure.
        System.setErr(new PrintStream(errByteArray));
        ByteArrayOutputStream outByteArray = new ByteArrayOutputStream();
        System.setOut(new PrintStream(outByteArray));
        parsedTune = abcp.parse(abcText.toString() + tuneBody.toString());
        byte[] error = errByteArray.toByteArray();
        System.setErr(errDefaultStream);
        System.setOut(outDefaultStream);
        if (error.length != 0)
            throw new AbcParseException(new String(error, StandardCharsets.UTF_8) + outByteArray.toString());

        ScorePanel scorePanel = new ScorePanel();
        scorePanel.setTune(parsedTune);
        tune = new Tune();
        Series series = tune.getSeries();

        tune.setTitle(super.getTitle());

        // Only voice "1" is copied, and without line breaks, because nothing is displayed.
        int n = parsedTune.getSeries().getElements("1").size();
        for (int i = 0; i < n; i++) {
            MusicElement it = parsedTune.getSeries().getElements("1").get(i);
            series.add("1", it);
        }

        this.scorePanel = new ScorePanel();
        this.scorePanel.setTune(tune);

    }

    /**
     * Sans effet pour les mélodies.
     */
    @Override
    public final void setText(String text) {
    }

}
