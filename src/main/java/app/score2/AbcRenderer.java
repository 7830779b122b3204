package app.score2;

import midi.MidiPlayer;

import dt.BarLine;
import dt.LineBreak;
import dt.Measure;
import dt.MusicElement;
import dt.Series;
import dt.Spacer;

import tune.AbcParser;
import tune.Tune;

import app.score.ElementView;
import app.score.ScorePanel;

import exceptions.AbcParseException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * La classe <code>AbcRenderer</code> correspond à la classe qui effectue le rendu d'une partition au format ABC.
 * Cette classe permet après avoir entré une chaine de caractères correspondant au format ABC
 * de renvoyer une BufferedImage (nécessaire pour affichage graphiques) et de jouer le son propre au format ABC.
 */


public class AbcRenderer extends AbcScore {

    /**
     * Constructeur de la classe <code>AbcRenderer</code>.
     *
     * @param midiPlayer MidiPlayer à paramétrer
     */

    public AbcRenderer(MidiPlayer midiPlayer) {
        super(midiPlayer);
    }

    /**
     * Permet la définition du corps d'une partition au format ABC.
     * Le nouvel entête ABC est créé a partir de l'objet <code>AbcScore</code> héridté.
     *
     * @param tuneBody Corps de la partition au format ABC
     */

    @Override
    public void setBody(String tuneBody) {
        this.tuneBody = new StringBuilder(tuneBody);
        abcText = super.createHeader();
        renderScore();
        // The colour map is replaced after each render, so colours set before a new body or text
        // are forgotten.
        voiceColors = new HashMap<>(5);
    }

    /**
     * Permet la définition du contenu de la partition au format ABC.
     *
     * @param text Paramètre d'entrée correspondant au format ABC
     */

    @Override
    public void setText(String text) {
        abcText = new StringBuilder(text);
        tuneBody = new StringBuilder("");
        renderScore();
        voiceColors = new HashMap<>(5);
    }

    /**
     * Réalise le rendu de la partition ABC.
     * On se sert de <code>AbcParser</code> pour parser le format ABC.
     * Les sorties du parsing sont capturées ; toute erreur est levée sous forme d'<code>AbcParseException</code>.
     */

    private void renderScore() {

        AbcParser abcp = new AbcParser();
        Tune parsedTune;

        PrintStream outDefaultStream = System.out;
        PrintStream errDefaultStream = System.err;
        ByteArrayOutputStream errByteArray = new ByteArrayOutputStream();
        // Parser diagnostics go to the standard streams, so both are redirected to buffers for the
        // duration of the parse.
        System.setErr(new PrintStream(errByteArray));
        ByteArrayOutputStream outByteArray = new ByteArrayOutputStream();
        System.setOut(new PrintStream(outByteArray));
        // Header and body are concatenated here, so the body must not repeat header fields already
        // produced by createHeader.
        parsedTune = abcp.parse(abcText.toString() + tuneBody.toString());
        byte[] error = errByteArray.toByteArray();
        // Streams are restored before any exception is thrown, so the console is not left pointing
        // at the buffers.
        System.setErr(errDefaultStream);
        System.setOut(outDefaultStream);
        // Only output on the error stream counts as failure; standard output is appended to the
        // message purely as context.
        if (error.length != 0)
            throw new AbcParseException(new String(error, StandardCharsets.UTF_8) + outByteArray.toString());

        ScorePanel scorePanel = new ScorePanel();
        scorePanel.setTune(parsedTune);
        tune = new Tune();
        Series series = tune.getSeries();

        tune.setTitle(super.getTitle());

        ElementView view;
        Rectangle2D bounds;
        double offset = 0;
        double measureWidth = 0;
        boolean isPersistent = false;
        // Only voice "1" is read, so elements of any other voice are dropped from the rendered
        // tune.
        int n = parsedTune.getSeries().getElements("1").size();
        ArrayList<MusicElement> tmp = new ArrayList<>(n + 5);
        for (int i = 0; i < n; i++) {
            MusicElement it = parsedTune.getSeries().getElements("1").get(i);
            tmp.add(it);
            if (it instanceof Measure) {
                view = scorePanel.getView(it);
                bounds = view.getBounds();
                // The right edge of each measure is absolute, so subtracting the accumulated
                // offset gives the width since the last inserted break.
                measureWidth = bounds.getMaxX() - offset;
                // A width above scale marks the line as too long; the break waits for the next bar
                // line so a measure is never split.
                if (measureWidth > scale) isPersistent = true;
            }
            if (isPersistent && it instanceof BarLine) {
                tmp.add(new Spacer());
                tmp.add(new LineBreak());
                // With scale 900, measures ending at 400 and 950 break after the second, and later
                // widths are then measured from 950.
                offset += measureWidth;
                isPersistent = false;
            }
        }

        // Elements are staged in tmp and added afterwards, so the parsed series is not modified
        // while it is being read.
        for (MusicElement it : tmp)
            series.add("1", it);

        this.scorePanel = new ScorePanel();
        // Options are disabled on the display panel, which is the one renderImage paints.
        this.scorePanel.getOptions().setEnabled(false);
        this.scorePanel.setTune(tune);
    }

    /**
     * Réalise le rendu graphique de la partition ABC.
     *
     * @return Image de la partition ABC au format BufferedImage {@link BufferedImage}
     */

    @Override
    public BufferedImage renderImage() {
        int iMeasure = 0;
        // Measures are counted in order, so the keys of voiceColors are measure indices starting
        // at zero, not voice numbers.
        for (int i = 0; i < tune.getSeries().getElements("1").size(); i++)
            if (tune.getSeries().getElements("1").get(i) instanceof Measure) {
                if (voiceColors.containsKey(iMeasure)) {
                    Color measureColor = voiceColors.get(iMeasure);
                    Measure it = (Measure) tune.getSeries().getElements("1").get(i);
                    ElementView colorize = scorePanel.getView(it);
                    colorize.setColor(measureColor);
                }
                iMeasure++;
            }

        int height = scorePanel.getHeight();
        int width = scorePanel.getWidth();
        // The image takes the panel's current width and height; a panel with zero size makes this
        // constructor throw.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D drawer = image.createGraphics();
        scorePanel.paint(drawer);
        return image;
    }
}
