package mellarex.model;

/** Les différentes durées possibles d'une note et d'un silence,
 *  avec leurs figures, leur nombre de temps et leur notation ABC
*/
public enum Duree {

    /** la croche - 1/2 */
    CROCHE("croche", "demiSoupir", 0.5,"1/2", "/"),
    /** la noire - 1 temps */
    NOIRE("noire", "soupir", 1.0,"1", ""),
    /** la blanche - 2 temps */
    BLANCHE("blanche", "demiPause", 2.0,"2", "2"),
    /** la ronde - 4 temps */
    RONDE ("ronde", "pause", 4.0,"4", "4"),
    ;

    
    private String figureNote;
    private String figureSilence;
    private double temps;
    private String noteToABC;
    private String silenceToABC;
    
    /** Constructeur indiquant les valeurs pour chaque durée
     * @param figureNote la figure de la note
     * @param figureSilence la figure du silence
     * @param temps le nombre de temps
     * @param silenceToABc la chaîne qui indique la durée du silence dans ABC
     * @param noteToABC la chaîne qui indique la durée de la note dans ABC
     */
    Duree(String figureNote, String figureSilence, double temps, String silenceToABc, String noteToABC) {
        this.figureNote = figureNote;
        this.figureSilence = figureSilence;
        this.temps = temps;
        this.silenceToABC = silenceToABc;
        this.noteToABC = noteToABC;
    }
    
    /**
     * @return le nombre de temps
     */
    public double getTemps(){
        return temps;
    }
    
    /**
     * @return la figure de la note
     */
    public String getFigureNote(){
        return figureNote;
    }
    
    /**
     * @return la figure du silence
     */
    public String getFigureSilence(){
        return figureSilence;
    }
    
    /**
     * @return la chaîne de caractères ABC pour un silence
     */
    public String silenceToABC(){
        return silenceToABC;
    }
    
    /**
     * @return la chaîne de caractères ABC pour une note
     */
    public String noteToABC(){
        return noteToABC;
    }
}
