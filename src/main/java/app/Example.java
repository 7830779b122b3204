package app;

import app.score2.Orchestra;
import mellarex.model.Duree;
import mellarex.model.Octave;
import mellarex.model.Score;

import java.awt.Color;
import java.io.File;
import javax.imageio.ImageIO;
import javax.sound.midi.MidiSystem;

/**
 * Exemple : une partition ABC rendue en image PNG puis jouée, une mélodie jouée,
 * et une partition du modèle <code>mellarex</code> transposée.
 */
public class Example {

    /**
     * @param args le corps ABC de la partition (facultatif), en noires à 4 temps par mesure
     * @throws Exception si le synthétiseur, l'image ou la partition échoue
     */
    public static void main(String[] args) throws Exception {
        // Without an argument the built-in tune is used; a first argument replaces it whole, and
        // any further arguments are ignored.
        String body = args.length > 0 ? args[0]
                : "\"^Allegro\" (C D E F) | G2 G2 | A/B/c/d/ c2 | [CEG]2 z2 |]";
        Orchestra orchestra = new Orchestra(MidiSystem.getSynthesizer());
        orchestra.setTitle("Exemple");
        orchestra.setBody(body);
        orchestra.colorVoices(Color.BLUE, 1);
        File image = new File("example.png");
        ImageIO.write(orchestra.render(), "png", image);
        System.out.println("Image : " + image.getAbsolutePath());

        // Tempo and volume are set after the image is written, so they affect only playback.
        orchestra.setTempo(240);
        orchestra.setVolume(80);
        System.out.println("Lecture de la partition");
        orchestra.play();
        // 16 temps à 240 noires par minute durent 4 s
        Thread.sleep(4500);
        System.out.println("Lecture d'une mélodie");
        orchestra.selectInstrument("Trompette");
        orchestra.playMelody("C E G c |");
        // As with the pause above, the orchestra stays open while the melody sounds.
        Thread.sleep(1500);
        orchestra.close();

        // This part uses only the mellarex model and does not touch the closed orchestra.
        Score score = new Score();
        score.addNote("", Octave.GRAVE, Duree.NOIRE);
        score.addNote("Silence", Octave.GRAVE, Duree.NOIRE);
        score.addNote("", Octave.GRAVE, Duree.BLANCHE);
        score.transpose(14);
        System.out.println("Partition transposée en ABC : " + score.toAbc());
    }
}
