package mellarex.model;

import exceptions.TranspositionException;

import java.io.Serializable;

/**
 * Élément d'une partition : note ou silence
 */

public abstract class ScoreElement implements Serializable
{
    protected Duree duration;
    /** Retourne la longueur de notre élément en temps
     * @return le nombre de temps du ScoreElement
     */
    public double getBeats(){
        return duration.getTemps();
    }

    /**  retourne la figure de notre silence/note
     * @return la figure à utiliser pour ce scoreElement
     */
    public abstract  String getFigure();

    /**
     * Indique si on peut ou non transposer notre element
     * @param nbDemiTons le nombre de demi-tons vérifié
     * @return boolean si on peut transposer ou non
     */
    public abstract boolean canTranspose(int nbDemiTons);

    /**
     * Transpose l'élément
     * @param nbDemiTons le nombre de demi-tons à transposer
     * @throws TranspositionException si la transposition est impossible
     */
    public abstract void transpose(int nbDemiTons) throws TranspositionException ;

    /**
     * Retourne la notation ABC pour notre élément, soit sa durée, hauteur si c'est une note
     * @return la chaîne de caractère idoine pour représenter notre élément en ABC
     */
    public abstract String toAbc();

    /**
     * Indique si notre ScoreElement est un silence
     * @return true si notre élement est un silence
     */
    public boolean isRest(){
        return false;
    }
}
