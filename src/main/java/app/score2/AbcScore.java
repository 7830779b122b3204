package app.score2;

import midi.MidiPlayer;

import tune.Tune;

import app.score.ScorePanel;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.regex.Matcher;

/**
 * La classe <code>AbcScore</code> correspond à la classe mère abstraite permettant le rendu de partition au format abc
 */

public abstract class AbcScore {

    /**
     * StringBuilder contenant le corps d'une partition ABC.
     */
    protected StringBuilder tuneBody;
    /**
     * Titre d'une partition ABC.
     */
    private String title = "";
    /**
     * StringBuilder contenant le text ABC (entete et body combiné)
     */
    protected StringBuilder abcText;
    private String newline = "\n";
    private MidiPlayer midiPlayer;
    /**
     * Panel d'image pour la partition ABC. {@link ScorePanel}
     */
    protected ScorePanel scorePanel;
    /**
     * Hashmap qui stocker les couleurs des mesures par voix.
     */
    protected HashMap<Integer, Color> voiceColors;
    /**
     * Taille de l'image de la partition ABC (en abs).
     */
    protected double scale = 900;
    /**
     * Objet tune contenant la partition ABC
     */
    protected Tune tune;

    /**
     * Constructeur de la classe <code>AbcScore</code>.
     *
     * @param midiPlayer MidiPlayer à paramétrer
     */

    protected AbcScore(MidiPlayer midiPlayer) {
        // The body starts as a single space, so the initial text is a header followed by an empty
        // body.
        tuneBody = new StringBuilder(" ");
        abcText = createHeader();
        this.midiPlayer = midiPlayer;

    }

    /**
     * Permet la définition de la taille (scale) de la partition
     *
     * @param scale Taille de la partition
     */

    public final void setScale(int scale) {
        this.scale = scale;
    }

    /**
     * Permet la création de l'entête de la partition ABC
     *
     * @return StringBuilder de l'entête de la partition ABC.
     */

    protected final StringBuilder createHeader() {
        // The 30 extra characters cover the fixed fields and line breaks that surround the title.
        StringBuilder builder = new StringBuilder(30 + title.length());
        builder.append("X:1").append(newline);
        builder.append("T:").append(title).append(newline);
        // Common time, C key and quarter-note unit length are fixed for every tune built from a
        // body.
        builder.append("M:C").append(newline);
        builder.append("K:C").append(newline);
        builder.append("L:1/4").append(newline);
        return builder;
    }

    /**
     * Méthode abstraite permettant la définition du corps d'une partition ABC
     *
     * @param tuneBody Corps de la partition ABC
     * @see MidiScore
     * @see AbcRenderer
     */

    public abstract void setBody(String tuneBody);

    /**
     * Associe une couleur aux mesures indiquées
     *
     * @param color copie de de la couleur de la mesure
     * @param voices Voix à colorer
     */

    public final void colorVoices(Color color, int... voices) {
        // voiceColors stays null until setBody or setText has run, so calling this earlier throws
        // NullPointerException.
        for (int it : voices)
            voiceColors.put(it, color);
    }

    /**
     * Accesseur à la variable <code>midiPlayer</code>
     *
     * @param player MidiPlayer à paramétrer {@link MidiPlayer}
     */

    public final void setPlayer(MidiPlayer player) {
        midiPlayer = player;
    }

    /**
     * Méthode abstraite qui gère le rendu graphique i.e. image de la partition à jours
     *
     * @return Image de la partition ABC au format BufferedImage {@link BufferedImage}
     */
    public abstract BufferedImage renderImage();

    /**
     * Méthode abstraire qui permet le rendu graphique ABC et graphique
     *
     * @param text ABC & Midi à rendre
     */

    public abstract void setText(String text);

    /**
     * Accesseur à la variable <code>title</code> de la partition ABC
     *
     * @param title Titre de la partition
     */

    public final void setTitle(String title) {
        this.title = title;
        // Only the first "T:" line is replaced; the title is quoted, so "$" or "\" in it stay as
        // they are.
        abcText = new StringBuilder(abcText.toString().replaceFirst("T:.*\n", Matcher.quoteReplacement("T:" + this.title + newline)));
    }

    /**
     * Accesseur à la variable <code>title</code> de la partition ABC
     *
     * @return Titre de la partition au format {@link String}
     */

    public final String getTitle() {
        return title;
    }

    /**
     * Permet le lancement lecture de la partition ABC
     */

    public final void play() {
        // Stopping first lets a new play restart the tune instead of overlapping the current
        // playback.
        if (midiPlayer.isPlaying()) midiPlayer.stop();
        // The tune is built when the text is set, so play uses the last rendered version and not a
        // title changed later.
        midiPlayer.setTune(tune);
    }

}
