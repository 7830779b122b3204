/*
 * Maps music symbols onto characters of the SONORA TrueType font through fixed switch tables, one
 * method per kind of symbol. Ornament and decoration lookups arrive through the inherited methods
 * and end in decorationGlyphFor. Numerals and digit decorations go through per-digit lookups into
 * the static arrays. Accidentals, clefs, decorations and dynamics with no match raise
 * MissingGlyphException, while unmatched note values fall back to one shared glyph. The only state
 * is the static font cache, filled by loadFont and shared by all instances.
 */
package abc.ui.fonts;

import dt.Accidental;
import dt.Clef;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;
import java.io.Serializable;

/**Glyphs of the SONORA font, loaded from the bundled SONORA3.TTF */
  public final class SonoraGlyphFont extends AbstractGlyphFont
                                     implements GlyphFont, Serializable
{
  /**
   * Indexed by a decimal digit value; baseNumerals reads it.
   */
  private static final char[] baseNumeralGlyphs =
  {
  };
  /**
   * Indexed by a digit value; decorationDigits reads it for decorations 26 to 31.
   */
  private static final char[] digitGlyphs =
  {
  };
  /**
   * Holds the font after the first successful loadFont; being static, every instance sees the same
   * value.
   */
  private static transient Font fontCache = null;
  /**
   * Indexed by a digit value; altNumerals reads it.
   */
  private static final char[] altNumeralGlyphs =
  {
  };


  /**Loads the font once and caches it*/
  @Override public java.awt.Font loadFont()
                                throws FontFormatException, IOException
  {
    // If createFont throws, the cache stays null, so a later call reads the file again.
    if( fontCache == null )
    {
      // The resource name resolves relative to this class's package; try-with-resources closes the
      // stream once the font is built.
      try( java.io.InputStream stream = getClass().getResourceAsStream("SONORA3.TTF") )
      {
        fontCache = java.awt.Font.createFont( Font.TRUETYPE_FONT, stream );
      }
    }
    return fontCache;
   }


  @Override public char accidentalGlyph( final Accidental _type )
  {
    // NONE is tested first and rejected with an Error. The flat, natural, sharp and double tests
    // come before the quarter-tone constants, which are matched by equality.
    if( _type.isNone() )
      throw new IllegalAccessError( "No glyph for NONE accidental type" );
    else if( _type.isFlat() )
      return 0xf062;
    else if( _type.isNatural() )
      return 0xf06e;
    else if( _type.isSharp() )
      return 0xf023;
    else if( _type.isDoubleFlat() )
      return 0xf0ba;
    else if( _type.isDoubleSharp() )
      return 0xf099;
    else if( _type.equals( Accidental.QUARTER_FLAT ) )
      return 0xf0f5;
    else if( _type.equals( Accidental.QUARTER_SHARP ) )
      return 0xf0f6;
    else if( _type.equals( Accidental.THREE_QUARTER_FLAT ) )
      return 0xf0f7;
    else if( _type.equals( Accidental.THREE_QUARTER_SHARP ) )
      return 0xf0f8;
    // Reached only when none of the tests above matched.
    throw new MissingGlyphException( "Accidental type "
                                     + _type.toString(), this );
  }


  @Override public char noteheadGlyph( final Clef     _clef )
  {
    // Treble and bass pick by octave shift: -1 and 1 have their own glyphs, and any other shift,
    // such as 0 or 2, takes the default.
    if( _clef.isTreble() )
      switch( _clef.octaveShift() )
      {
        case -1: return 0xf056;
        case 1: return 0xf0a0;
        default: return 0xf026;
      }
    else if( _clef.isBass() )
      switch( _clef.octaveShift() )
      {
        case -1: return 0xf074;
        case 1: return 0xf10e;
        default: return 0xf03f;
      }
    else if( _clef.isAlto() )
      switch( _clef.octaveShift() )
      {
        /* same glyph for every octave shift */
        case -1:
        case 1:
        case 0:
        default: return 0xf042;
      }
    else if( _clef.isTab() )
      return 0xf03a;
    else if( _clef.matches(Clef.percussion()) )
      return 0xf0c3;
    else if( _clef.matches(Clef.soprano()) )
      return 0xf0d7;
    else if( _clef.matches(Clef.mezzoSoprano()) )
      return 0xf0db;
    else if( _clef.matches(Clef.baritone()) )
      return 0xf100;
    else if( _clef.isNone() )
      return ' ';
    // Thrown for a clef that none of the tests match; the message uses the clef's toString.
    throw new MissingGlyphException( _clef, this );
  }


  @Override public char decorationGlyphFor( final int _decoration,
                                             final boolean _over
                                           )
  {
    // _over matters only for 2, 12, 16, 17, 18 and 19, which return a different glyph when true;
    // every other index ignores it. Any index without a case, such as 40 or 50, throws.
    switch( _decoration )
    {
      case 1: return 0xf02e;
      case 2:
        if( ! _over )
          return 0xf017;
        return 0xf016;
      case 3: return 0xf076;
      case 4: return 0xf0b3;
      case 5: return 0xf0d9;
      case 6: return 0xf055;
      case 7: return 0xf03e;
      case 8: return 0xf101;
      case 9: return 0xf06d;
      case 10: return 0xf025;
      case 11: return 0xf0de;
      case 12:
        if( ! _over )
          return 0xf04e;
        return 0xf054;
      case 13: return 0xf02c;
      case 14: return 0xf022;
      case 15: return 0xf05f;
      case 16:
        if( ! _over )
          return 0xf05e;
        return 0xf076;
      case 17:
        if( ! _over )
          return 0xf0df;
        return 0xf091;
      case 18:
        if( ! _over )
          return 0xf090;
        return 0xf03c;
      case 19:
        if( ! _over )
          return 0xf0ac;
        return 0xf0e8;
      case 20: return 0xf0a1;
      case 21: return 0xf02a;
      case 22: return 0xf021;
      case 23: return 0xf040;
      case 24: return 0xf0be;
      case 25: return 0xf075;
      /* 26..31 are the digits 0..5 */
      case 26: return decorationDigits( 0 )[0];
      // A single digit n gives a one-element array, so [0] is digitGlyphs[n]; for example, 27
      // yields digitGlyphs[1].
      case 27: return decorationDigits( 1 )[0];
      case 28: return decorationDigits( 2 )[0];
      case 29: return decorationDigits( 3 )[0];
      case 30: return decorationDigits( 4 )[0];
      case 31: return decorationDigits( 5 )[0];
      case 32: return 0xf08e;
      case 33: return 0xf0ae;
      case 34: return 0xf08f;
      case 35: return 0xf098;
      case 36:
      // 36 and 45 share one glyph, and 46 and 47 share another.
      case 45:
        return 0xf10c;
      case 46:
      case 47:
        return 0xf10d;
      case 60: return 0xf0d4;
      case 61: return 0xf0c7;
      case 99: return 0xf015;
      default:
        // For index 50, the message reads "Missing glyph for Decoration 50 in font SONORA".
        throw new MissingGlyphException( "Decoration " + _decoration, this );
    }
  }


  @Override public char dynamicGlyph( final byte _dynamic )
  {
    // Dynamics 0 to 16 each have a glyph. The switch has no default, so any other byte, negatives
    // included, falls through to the exception.
    switch( _dynamic )
    {
      case 0: return 0xf0af;
      case 1: return 0xf0b8;
      case 2: return 0xf0b9;
      case 3: return 0xf070;
      case 4: return 0xf050;
      case 5: return 0xf046;
      case 6: return 0xf066;
      case 7: return 0xf0c4;
      case 8: return 0xf0ec;
      case 9: return 0xf0eb;
      case 10: return 0xf0ea;
      case 11: return 0xf053;
      case 12: return 0xf082;
      case 13: return 0xf0b6;
      case 14: return 0xf0a7;
      case 15: return 0xf05a;
      case 16: return 0xf08d;
    }
    throw new MissingGlyphException( "Dynamic " + _dynamic, this );
  }


  /* Replaces every decimal digit of _nr by its decoration glyph */
  private static char[] decorationDigits( final int _nr )
  {
    // Example: 305 becomes '3','0','5', and each is replaced by digitGlyphs at that index. A
    // negative _nr keeps its '-' character, which parseInt rejects with NumberFormatException.
    final char[] glyphs   = String.valueOf( _nr ).toCharArray();
    for( int q = 0; q < glyphs.length; ++q )
      glyphs[q] = digitGlyphs[Integer.parseInt( glyphs[q] + "" )];
    return glyphs;
  }


  public String fontName()
  {
    return "SONORA";
  }


  @Override public char valueGlyph( final short _value )
  {
    // Keys double from 12 to 3072; any other value, such as 36 or 0, gets the shared fallback
    // glyph.
    switch( _value )
    {
      case 12: return 0xf01d;
      case 24: return 0xf058;
      case 48: return 0xf052;
      case 96: return 0xf045;
      case 192: return 0xf051;
      case 384: return 0xf048;
      case 768: return 0xf092;
      case 1536: return 0xf057;
      case 3072: return 0xf0dd;
      default: return 0xf0ad;
    }
  }


  public char altValueGlyph( final short _value )
  {
    // Same keys as valueGlyph; from 768 up the results equal valueGlyph's, and below that they
    // differ.
    switch( _value )
    {
      case 12: return 0xf01c;
      case 24: return 0xf078;
      case 48: return 0xf072;
      case 96: return 0xf065;
      case 192: return 0xf071;
      case 384: return 0xf068;
      case 768: return 0xf092;
      case 1536: return 0xf057;
      case 3072: return 0xf0dd;
      default: return 0xf0ad;
    }
  }


  public char defaultGlyph()
  {
    // 192 is below 384, so this returns sizedValueGlyph's lowest-range glyph.
    return sizedValueGlyph( (short) 192 );
  }


  public char sizedValueGlyph( final short _value )
  {
    // Three ranges. 768 and above defers to altValueGlyph, so an unlisted value like 1000 gets the
    // fallback. 384 to 767 maps to one glyph. Below 384, including zero and negatives, maps to
    // another.
    if( _value >= 768 )
      return altValueGlyph( _value );
    if( _value >= 384 )
      return 0xf092;
    return 0xf0cf;
  }


  public char beamedValueGlyph( final short _value )
  {
    // Covers 12 to 1536; 3072 has no beamed glyph here and gets the fallback.
    switch( _value )
    {
      case 12: return 0xf0f4;
      case 24: return 0xf0a8;
      case 48: return 0xf0c5;
      case 96: return 0xf0e4;
      case 192: return 0xf0ce;
      case 384: return 0xf0ee;
      case 768: return 0xf0b7;
      case 1536: return 0xf0e3;
      default: return 0xf0ad;
    }
  }


  public char flaggedValueGlyph( final short _value )
  {
    // 192 and 384 share one glyph; 768 and above get the fallback.
    switch( _value )
    {
      case 12: return 0xf01b;
      case 24: return 0xf041;
      case 48: return 0xf049;
      case 96: return 0xf050;
      case 192:
      case 384: return 0xf019;
      default: return 0xf0ad;
    }
  }


  public char tremoloValueGlyph( final short _value )
  {
    // Same keys and sharing as flaggedValueGlyph, each with its own glyph.
    switch( _value )
    {
      case 12: return 0xf01a;
      case 24: return 0xf061;
      case 48: return 0xf069;
      case 96: return 0xf06a;
      case 192:
      case 384: return 0xf018;
      default: return 0xf0ad;
    }
  }


  /**Replaces every decimal digit of _nr by its base numeral glyph */
  public char[] baseNumerals( final int _nr )
  {
    // Example: 12 becomes baseNumeralGlyphs[1] followed by baseNumeralGlyphs[2]. A negative number
    // throws NumberFormatException on its '-' character.
    final char[] glyphs   = String.valueOf( _nr ).toCharArray();
    for( int q = 0; q < glyphs.length; ++q )
    {
      glyphs[q] = baseNumeralGlyphs[Integer.parseInt( glyphs[q] + "" )];
    }
    return glyphs;
  }


  /**Replaces every decimal digit of _nr by its alternative numeral glyph */
  public char[] altNumerals( final int _nr )
  {
    // Same per-digit walk as baseNumerals, reading altNumeralGlyphs instead.
    final char[] glyphs   = String.valueOf( _nr ).toCharArray();
    for( int q = 0; q < glyphs.length; ++q )
    {
      glyphs[q] = altNumeralGlyphs[Integer.parseInt(glyphs[q] + "" )];
    }
    return glyphs;
  }
}
