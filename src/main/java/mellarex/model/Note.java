package mellarex.model;

import exceptions.TranspositionException;

import java.util.Arrays;
import java.util.List;

/** Une note est un objet qui contient la hauteur de la note et sa durée.
* La hauteur est un indice en demi-tons : 0 à 11 pour l'octave grave,
* 12 à 23 pour l'octave medium, 24 à 35 pour l'octave aiguë.
*/
public class Note extends ScoreElement
{
    private int pitch; // indice de hauteur en demi-tons
    private static List<String> noteNames = Arrays.asList("","","","","","","","","","","","");
    private static List<String> abcOctaveMarks = Arrays.asList("","","","","","",
            "","","","","","",
            "","","","","","",
            "","","","","","",
            "","","","","","",
            "","","","","","");

    /** Construit une note avec octave par defaut (medium) et durée par defaut (noire)
     * @param note le nom de la note
     */
    public Note(String note) {
        this(note, Octave.MEDIUM, Duree.NOIRE);
    }

    /** Construit une note avec octave par défaut (médium)
     * @param note le nom de la note
     * @param duree la durée de la note
     */
    public Note(String note, Duree duree) {
        this(note,Octave.MEDIUM,duree);
    }
    
    /** Constructeur d'une note, attribut par attribut;
     * un nom inconnu donne la première note de l'octave
     * @param note le nom de la note
     * @param octave valeur de l'enumeration OCTAVE
     * @param duree valeur de l'enumeration DUREE
     */
    public Note(String note, Octave octave, Duree duree) {
        pitch = noteNames.indexOf(note);
        if (pitch==-1) pitch=0;
        if (octave.equals(Octave.MEDIUM))  pitch+=12;
        else if (octave.equals(Octave.AIGU)) pitch +=24;
        duration = duree;
    }

    /**
     * @return la figure à utiliser pour cette note
    **/
    public String getFigure() {
         return duration.getFigureNote();
    }

    /**
     * @return OCTAVE (GRAVE, MEDIUM ou AIGU) à laquelle appartient notre note
     */
    public Octave getOctave(){
        if (pitch<12) return Octave.GRAVE;
        if (pitch<24) return Octave.MEDIUM;
        else return Octave.AIGU;
    }
    
    public boolean canTranspose(int nbDemiTons) {
        return pitch + nbDemiTons>= 0 && pitch + nbDemiTons<36;
    }

    /**
    * Décale la hauteur de la note
    * @param nbDemiTons le nombre de demi-tons pour transposer la note
    * @throws TranspositionException si la note sort de la tessiture
    */
    public void transpose(int nbDemiTons) throws TranspositionException
    {
        int tt = pitch+nbDemiTons;
        if (tt>=36 || tt<0) throw new TranspositionException("Transposition impossible");
        else pitch = tt;

    }
    
    /**
     * @return la chaîne de caractère qui représente la note dans ABC
     */
    public String toAbc(){
         return abcOctaveMarks.get(pitch)+duration.noteToABC();
    }

    public boolean isRest(){
        return false;
    }

    
    /**
     * @return le nom de la note sans octave
     */
    public String toString(){
        return noteNames.get(pitch%12);
    }

    /**
     * tests manuels de la classe
     * @param args inutilisé
     */
    public static void main(String[] args) {
        try {
        Note n = new Note("");
        System.out.println("On ajoute -5 1/2tons");
        n.transpose(-5);
        System.out.println(n.toAbc());
        System.out.println("On ajoute 12 1/2tons");
        n.transpose(12);
        System.out.println(n.toAbc());
        new Note("",Octave.MEDIUM,Duree.RONDE);
        Note n2 = new Note("");
        n2.transpose(-4);
        } catch (Exception s) { System.out.println(s.getMessage()); }
    }
}
