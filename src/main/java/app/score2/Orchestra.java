package app.score2;

import midi.MidiPlayer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.sound.midi.Instrument;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Synthesizer;

/**
 * La classe <code>Orchestra</code> correspond à la classe qui effectue la gestions du partiton écoutée à runtime.
 * Cette classe permet de manier et de jouer les objets de classe <code>AbcRenderer</code>.
 * Cette classe sert en quelque sort de boite à outils avec toutes les fonctionnalités de la partition ABC
 * possible à jouer à runtime.
 */


public class Orchestra {
    private MidiPlayer player;
    private Instrument[] instruments;
    private HashMap<String, Instrument> instrumentMap;
    private Synthesizer synthesizer;
    private AbcScore soundRenderer;
    private AbcScore midiRenderer;

    /**
     * Constructeur de la classe <code>Orchestra</code>.
     *
     * @param synthesizer Synthétiseur fournissant les instruments disponibles
     */

    public Orchestra(Synthesizer synthesizer) {
        this.synthesizer = synthesizer;
        player = new MidiPlayer();
        player.open();
        instrumentMap = new HashMap<>(3);
        instruments = this.synthesizer.getAvailableInstruments();
        String osName = System.getProperty("os.name");
        // Instrument names differ between the Windows sound bank and others, so each platform has
        // its own name patterns.
        if (osName.contains("indows")) {
            for (Instrument it : instruments) {
                String alias = it.toString();
                // Patterns are checked on every instrument, so when several match, the last one in
                // the bank wins the entry.
                if (alias.matches(".*Piano 3.*"))
                    instrumentMap.put("Piano", it);
                if (alias.matches(".* Jazz Gt.*"))
                    instrumentMap.put("Guitare", it);
                if (alias.matches(".* Alto Sax.*"))
                    instrumentMap.put("Saxophone", it);
                if (alias.matches(".* Trumpet.*"))
                    instrumentMap.put("Trompette", it);
            }
        } else {
            for (Instrument it : instruments) {
                String alias = it.toString();
                // The pattern stops at "Pian" and so also matches a name that is cut short after
                // those letters.
                if (alias.matches(".*Bright Acoustic Pian.*"))
                    instrumentMap.put("Piano", it);
                if (alias.matches(".*Acoustic Guitar.*"))
                    instrumentMap.put("Guitare", it);
                if (alias.matches(".*Alto Sax.*"))
                    instrumentMap.put("Saxophone", it);
                if (alias.matches(".*Trumpet.*"))
                    instrumentMap.put("Trompette", it);
            }
        }
        // One renderer draws and plays the score, the other only plays short melodies, and both
        // share the same player.
        soundRenderer = new AbcRenderer(player);
        midiRenderer = new MidiScore(player);
        // Piano is selected from the start so the player has an instrument before anything is
        // played.
        selectInstrument("Piano");
    }

    /**
     * Permet la définition du corps d'une partition ABC
     *
     * @param tuneBody Corps de la partition au format ABC
     */

    public void setBody(String tuneBody) {
        soundRenderer.setBody(tuneBody);
    }

    /**
     * Permet la définition de l'entête d'une partition ABC
     *
     * @param tuneHeader Entête de la partition au format ABC
     */

    public void setHeader(String tuneHeader) {
        soundRenderer.setText(tuneHeader);
    }

    /**
     * Permet la selection d'un instrument jouable a runtime à partir de la map <code>instrumentMap</code>
     *
     * @param instrument Nom de l'instrument à sélectionner
     */

    public void selectInstrument(String instrument) {
        try {
            // A name missing from the map gives a null instrument to the player.
            player.setInstrument(instrumentMap.get(instrument));
        } catch (MidiUnavailableException e) {
            // The exception carries the instrument looked up from the map, which is "null" when
            // the name was not found.
            throw new UnknownInstrumentException(instrumentMap.get(instrument) + "");
        }
        // The same player is assigned to both renderers again so that they stay in sync.
        soundRenderer.setPlayer(player);
        midiRenderer.setPlayer(player);
    }

    /**
     * Permet la définition de la taille (scale) de la partition
     *
     * @param scale Taille de la partition
     */

    public void setScale(int scale) {
        soundRenderer.setScale(scale);
    }

    /**
     * Réalise le rendu graphique de la partition ABC
     *
     * @return Image de la partition ABC au format BufferedImage {@link BufferedImage}
     */

    public BufferedImage render() {
        return soundRenderer.renderImage();
    }

    /**
     * Permet la définition du titre de la partition ABC
     *
     * @param title Titre de la partition
     */

    public void setTitle(String title) {
        soundRenderer.setTitle(title);
    }

    /**
     * Permet la récupération du titre de la partition ABC
     *
     * @return Titre de la partition au format {@link String}
     */

    public String getTitle() {
        return soundRenderer.getTitle();
    }

    /**
     * Permet le lancement lecture de la partition ABC
     */

    public void play() {
        soundRenderer.play();
    }

    /**
     * Permet le lancement lecture d'une mélodie (gammes, partition ABC)
     *
     * @param melody Mélodie à lire
     */

    public void playMelody(String melody) {
        // Each call parses the melody again and replaces the tune held by the melody renderer.
        midiRenderer.setBody(melody);
        midiRenderer.play();
    }

    /**
     * Définition du tempo du lecteur <code>player</code>
     *
     * @param tempo Tempo de la partition à appliquer à la lecteur <code>player</code>
     */

    public void setTempo(int tempo) {
        player.setTempo(tempo);
    }

    /**
     * Changement du volume du partition à jour
     *
     * @param volume Volume de la partition  à appliquer {@link MidiPlayer#setVolume(float)}
     */

    public void setVolume(double volume) {
        // The volume is expected on a 0 to 100 scale and converted to 0 to 1, for example 75
        // becomes 0.75.
        player.setVolume((float) (volume/100));
    }

    /**
     * Coloration des voix de la partition
     *
     * @param color Couleur défini par l'utilisateur (défaut : Noir)
     * @param voices Voix à colorer
     */

    public void colorVoices(Color color, int... voices) {
        soundRenderer.colorVoices(color, voices);
    }

    /**
     * Fermeture du lecteur <code>player</code> et du synthétiseur
     */

    public void close() {
        // The player is closed before the synthesizer that supplies its instruments.
        player.close();
        synthesizer.close();
    }

    /**
     * Affichage des instruments disponibles (print)
     */

    protected void printInstruments() {
        // The list is read again, so it shows the synthesizer's current instruments.
        instruments = synthesizer.getAvailableInstruments();

        StringBuilder builder = new StringBuilder();
        String line = System.getProperty("line.separator");
        builder.append("The orchestra has ");
        builder.append(instruments.length);
        builder.append(" instruments.");
        builder.append(line);
        for (Instrument instrument : instruments) {
            builder.append(instrument.toString());
            builder.append(line);
        }
        System.out.println("resultat : " + builder);
    }

    /**
     * Méthode <code>toString<code/>
     *
     * @return <code>soundRenderer.toString()<code/>
     */

    @Override
    public String toString() {
        return soundRenderer.toString();
    }
}
