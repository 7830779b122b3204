package mellarex.model;

import exceptions.MeasureException;
import exceptions.TranspositionException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

/**
 * classe container de la partition, observable
 */
public class Score  extends Observable implements Iterable<ScoreElement>
{
    protected String title;
    protected List<ScoreElement> elements ;
    protected double beatsInMeasure = 0; // beats = temps en français
    /**
     * initialise une nouvelle partition vide
     */
    public Score()
    { 
        clear();
    }   

    /**
     * reinitialise la partition et avertit les observers
     */
    public void clear()
    { 
        title = "";
        elements = new ArrayList<ScoreElement>(50);
        beatsInMeasure = 0;
        this.setChanged();
        this.notifyObservers(false);
    }

    /**
     * retourne l'iterateur sur les élements de la partition
     * @return iterator sur {@link ScoreElement}
     */
    public Iterator<ScoreElement> iterator(){
        return elements.iterator();
    }

    /**
     * determine si la partition est vide
     * @return true si aucun ScoreElement
     */
    public boolean isEmpty() {
        return elements.size() == 0;
    }

    /**
     * Ajoute une note ou un silence à la fin de la partition
     * @param n nom de la note, ou "Silence"
     * @param octave l'octave de la note
     * @param duree la durée de la note
     * @throws MeasureException si l'élément dépasse les 4 temps de la mesure
     */
    public void addNote(String n,  Octave octave, Duree duree) throws MeasureException
    {
        ScoreElement sm;
        if (n.equals("Silence"))  sm = new Silence(duree);
        else  sm = new Note(n,octave, duree);
        double nbTempsSM = sm.getBeats();
        if (beatsInMeasure+nbTempsSM<4)
            beatsInMeasure +=nbTempsSM ;
        else
            if (beatsInMeasure+nbTempsSM==4)
                beatsInMeasure =0; // on replace notre compteur à zero
            else throw new MeasureException("Une mesure n'a que 4 temps");
        elements.add(sm );
        setChanged();
        notifyObservers(true);

    }

    /**
     * Décale toutes les notes de la partition
     * d'un certain nombre de demi-tons vers le haut ou le bas
     *
     * @param nbDemiTons le nombre de demi-tons à décaler
     * @throws TranspositionException si une note sort de la tessiture
     */
    public void transpose(int nbDemiTons) throws TranspositionException
    {
        boolean transPoss = true;
        Iterator<ScoreElement> itsm = elements.iterator();
        while (transPoss && itsm.hasNext())
            transPoss = itsm.next().canTranspose(nbDemiTons);
        if (!transPoss)  throw new TranspositionException("Transposition impossible");
        for (ScoreElement n : elements)
            n.transpose(nbDemiTons);
        setChanged();
        notifyObservers(false);
    }

    /**
     * Décale la sélection de notes de la partition
     * d'un certain nombre de demi-tons vers le haut ou le bas;
     * les silences de la sélection restent inchangés
     * @param li Liste des indices à traiter
     * @param nbDemiTons nombre de demi-tons à décaler
     * @throws TranspositionException si une note sort de la tessiture
     */
    public void transposeSelection(List<Integer> li, int nbDemiTons) throws TranspositionException
    {
        boolean transPoss = true;
        Iterator<Integer> iti = li.iterator();
        ScoreElement sm;
        while (transPoss && iti.hasNext())
        {
            sm = elements.get(iti.next());
            transPoss = sm.canTranspose(nbDemiTons);
        }
        if (!transPoss)
            throw new TranspositionException("Transposition impossible");

        for (Integer i : li)
            elements.get(i).transpose(nbDemiTons);
        setChanged();
        notifyObservers(false);
    }


    /** 
     * Remplace les éléments de la sélection par des silences de même durée,
     * puis retire les silences en fin de partition.
     * @param li la collection d'indices de notes à remplacer
     */
    public void replaceWithSilences(List<Integer> li)
    {
        for (Integer i : li)
        {
            elements.set(i, new Silence(elements.get(i)));
        }
        boolean trouve = false;
        int k = elements.size()-1;
        while (!trouve && k>=0)
        {
            System.out.println(""+k );

            trouve = !elements.get(k).isRest();
            if (!trouve) {elements.remove(k);   k--; }
        }
        compterTemps();
        setChanged();
        notifyObservers(false);

    }

    /**
     * Recompte les temps de la mesure en cours, comme addNote les a comptés
     */
    private void compterTemps()
    {
        beatsInMeasure = 0;
        for (ScoreElement sm : elements)
            beatsInMeasure = (beatsInMeasure+sm.getBeats()<4) ? beatsInMeasure+sm.getBeats() : 0;
    }

    /**
     * Restitue la partition comme description Java
     * @return la description de la partition sous forme de chaine
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder("");
        for (ScoreElement n : elements )
            sb.append(n).append("\n");
        return sb.toString();
    }

    /**
     * Restitue la partition comme description ABC
     * 
     * @return la description ABC de la partition sous forme de chaine
     */
    public String toAbc()
    {
        double nbTemps = 0;
        StringBuilder sb =new StringBuilder("");
        for (ScoreElement n : elements )
        {
            sb.append(n.toAbc());
            double nbt = n.getBeats();
            if (nbTemps+nbt<4)   {    nbTemps+=nbt; sb.append(" "); }
            else   {    nbTemps=0; sb.append(" | ");}
        }
        return sb.toString();

    }
    
    /**
     * @return le dernier ScoreElement de la partition, ou null si elle est vide
     */
    public ScoreElement last(){
        return elements.size()==0 ? null : elements.get(elements.size()-1);
    }

    /**
     * @return l'indice de la dernière note de la partition
     * ou 0 si partition vide
     */
    public int lastNoteIndex()
    {
        if (elements.size()==0) return 0;
        int indice = elements.size()-1;
        while ((indice>=0) && 
                !(elements.get(indice) instanceof Note) && 
                !(elements.get(indice) instanceof Silence) ) 
            indice --;
        return indice;
    }

    /**
     * Redéfinit le titre de notre partition.
     * Avertit les observers
     * @param titre le nouveau titre
     */
    public void setTitle(String titre){
        title = titre;
        setChanged();
        notifyObservers(false);
    }

    /**
     * @return le titre de notre partition
     */
    public String getTitle(){
        return title;
    }

    /**
     * Charge une partition depuis un fichier binaire.
     * Avertit les observers, que la lecture réussisse ou non.
     * @param fichier le fichier à lire
     * @throws IOException si la lecture échoue ; la partition reste alors inchangée
     */
    public void load(File fichier) throws IOException {
        try (ObjectInputStream fis = new ObjectInputStream( new FileInputStream(fichier))) {
            fis.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                    "java.lang.String;java.util.ArrayList;java.lang.Object;java.lang.Enum;mellarex.model.*;!*"));
            String titre = (String)fis.readObject();
            elements = (List<ScoreElement>)fis.readObject();
            title = titre;
            compterTemps();
        }
        catch (ClassNotFoundException | ClassCastException e) {
            throw new IOException(e.getMessage(), e);
        }
        finally {
            setChanged();
            notifyObservers(false);
        }
    }
    
    /**
     * Sauvegarde notre partition dans un fichier binaire.
     * N'avertit pas les observers.
     * @param fichier le fichier pour y sauver la partition
     * @throws IOException si l'écriture échoue
     */
    public void save(File fichier) throws IOException {
        try (ObjectOutputStream fos = new ObjectOutputStream( new FileOutputStream(fichier))) {
            fos.writeObject(this.title);
            fos.writeObject(this.elements);
        }

    }
}
