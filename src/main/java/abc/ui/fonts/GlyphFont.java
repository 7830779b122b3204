/*
 * Declares how a renderer turns music symbols into single characters of one font: accidentals,
 * clefs, ornaments, note values, dynamics and numbers, plus loading the font itself. In
 * AbstractGlyphFont, both ornament lookups and decorationGlyph lead into one indexed decoration
 * method.
 */
package abc.ui.fonts;

import dt.Accidental;
import dt.Clef;
import dt.Glyph;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;
import java.io.Serializable;

/**Maps music symbols to the characters of a glyph font. */
 public interface GlyphFont extends Serializable, Cloneable
{
  public Font  loadFont()
                     throws FontFormatException, IOException;


  public String fontName();

  public char accidentalGlyph(final Accidental    _type);

  public char    noteheadGlyph( final Clef _clef );

  public char ornamentGlyph(final Glyph _glyph );

  /**
   * _abovestaff selects the variant drawn above the staff where one exists; the one-argument form
   * passes false.
   */
  public char ornamentGlyph(final Glyph _glyph, final boolean _abovestaff);

  public char altValueGlyph( final short _value );

  public char valueGlyph(final short     _value);

  public char defaultGlyph();

  public char sizedValueGlyph(final short  _value);

  public char beamedValueGlyph(final short     _value);

  public char flaggedValueGlyph(final short     _value);

  public char tremoloValueGlyph(final short     _value);

  public char dynamicGlyph(final byte     _dynamic);

  /**
   * The implementation returns one glyph per decimal digit, in the digit order of the number.
   */
  public char[] baseNumerals( final int _nr);

  public char[] altNumerals(final int     _nr);

  /* Glyph for a decoration index */
  public char decorationGlyph(final int _abcvalue );
}
