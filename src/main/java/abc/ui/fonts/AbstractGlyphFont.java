package abc.ui.fonts;

import dt.Glyph;

import java.io.Serializable;

/**Base for glyph fonts: ornament and decoration lookups all go through
 * {@link #decorationGlyphFor}. */
 public abstract class AbstractGlyphFont implements GlyphFont, Serializable
{
  @Override public final char ornamentGlyph( final Glyph _glyph )
  {
    return ornamentGlyph( _glyph, false );
  }


  @Override public final
  char ornamentGlyph(Glyph _glyph, final boolean _abovestaff )
  {
    return decorationGlyphFor( _glyph.decorationIndex(), _abovestaff );
  }


  @Override public final char decorationGlyph( final int _decoration )
  {
    return decorationGlyphFor( _decoration, false );
  }


  /**Throws {@link MissingGlyphException} for an unknown decoration */
  public abstract char decorationGlyphFor( final int     _decoration,
                                           final boolean _over
                                         );
}
