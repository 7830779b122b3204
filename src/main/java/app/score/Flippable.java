package app.score;

/**
 * Marks a group that is drawn flipped, on the other side of its beam.
 */
interface Flippable
{
}
