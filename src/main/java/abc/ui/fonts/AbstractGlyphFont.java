package abc.ui.fonts;

import dt.Glyph;

import java.io.Serializable;

/**Base for glyph fonts: ornament and decoration lookups all go through
 * {@link #decorationGlyphFor}. */
 public abstract class AbstractGlyphFont implements GlyphFont, Serializable
{
  @Override public final char ornamentGlyph( final Glyph _a )
  {
    return ornamentGlyph( _a, false );
  }


  @Override public final
  char ornamentGlyph(Glyph _a, final boolean _abovestaff )
  {
    return decorationGlyphFor( _a.decorationIndex(), _abovestaff );
  }


  @Override public final char decorationGlyph( final int _a )
  {
    return decorationGlyphFor( _a, false );
  }


  /**Throws {@link MissingGlyphException} for an unknown decoration */
  public abstract char decorationGlyphFor( final int     _a,
                                           final boolean _b
                                         );
}
