package app.score;

/**
 * Thrown for a curve whose middle point is not above or below both ends.
 */
final class InvalidCurveException extends Exception
{
}
