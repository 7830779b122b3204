package mellarex.model;

import exceptions.TranspositionException;

/** Un silence est un ScoreElement qui ne joue pas.
 * Il n'a comme attribut que sa durée, qui compte dans le nombre de temps de la mesure.
 */
public class Silence extends ScoreElement
{

    /** Constructeur par défaut du silence
     * init la durée à NOIRE
     */
    public Silence(){
        duration = Duree.NOIRE;
    }

    /** Silence d'une durée donnée
     * @param duree Valeur de l'enumeration DUREE
     */
    public Silence(Duree duree) {
        duration = duree;
    }

    /**
     * Constructeur du silence destiné à remplacer un élément
     * lors de la méthode replaceWithSilences.
     * Sa durée est celle de l'élément remplacé
     * @param sm le ScoreElement depuis lequel on copie la durée
     */
    public Silence(ScoreElement sm) {
        duration = sm.duration;
    }

    /**
     * @return la figure du silence
     */
    public String getFigure(){
        return duration.getFigureSilence();
    }

    /** La description Java de notre Silence
     * @return "" car Silence
     */
    public String toString()
    {
        return "";
    }

    /**
     * Quel que soit le nombre de tons à transposer
     * @param nbT le nombre de tons visé
     * @return true, puisqu'on ne fera rien au silence
     */
    public boolean canTranspose(int nbT){
        return true;
    }

    /**
     * On ne fait rien
     * @param nbT le nombre de tons de transposition
     * @throws TranspositionException jamais
     */
    public void transpose(int nbT) throws TranspositionException
    {
    }


    @Override
    public boolean isRest(){
        return true;
    }
    
    /**
     * @return la chaîne de caractères équivalente au silence dans le langage ABC
     */
    public String toAbc(){
        return duration.silenceToABC(); }
}
