package abc.ui.fonts;

/**Thrown when a font has no glyph for the requested symbol. */
 public final class MissingGlyphException extends RuntimeException
{
  protected MissingGlyphException( final String _name,
                                   final GlyphFont _font
                                 )
  {
    super( "Missing glyph for " + _name + " in font " + _font.fontName() );
  }


  protected MissingGlyphException( final Object _name,
                                   final GlyphFont _font
                                 )
  {
    this( _name.toString(), _font );
  }
}
