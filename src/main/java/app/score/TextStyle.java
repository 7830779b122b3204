/*
 * Holds the display style of one text field, owned by a staff: font faces, size and unit, AWT
 * style flags, prefix, suffix, optional attribute table and visibility. The field code alone is
 * the identity, since equals and hashCode look at nothing else, so two styles for the same field
 * compare equal even when their fonts differ. Cloning copies the face array, the unit and the
 * attribute table, so the copy can be restyled without touching the original. toString prints
 * every setting as a multi-line block.
 */
package app.score;

import units.Unit;

import java.awt.Font;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

@SuppressWarnings("unused")
final class TextStyle implements Serializable, Cloneable {
  //+----------------------------------------------------------------------------------------------+
  private Staff owner;

  String[] fontFaces;
  float fontSize;
  Unit fontSizeUnit;
  int fontStyle;
  String prefix;
  String suffix;
  Hashtable textAttributes;

  private byte textField;

  boolean visible;

  TextStyle(Staff owner, byte textField) {
    this.owner = owner;

    // Defaults are no font faces, size 100 in the default unit, style 0 (Font.PLAIN), no prefix,
    // suffix or attributes, and visible.
    this.fontFaces = new String[0];
    this.fontSize = 100.0f;
    this.fontSizeUnit = Unit.DEFAULT;
    this.fontStyle = 0;
    this.prefix = null;
    this.suffix = null;
    this.textAttributes = null;
    this.visible = true;

    this.textField = textField;
  }

  public final Object clone() {
    TextStyle result = new TextStyle(owner, textField);

    // fontFaces and fontSizeUnit must not be null here, or clone throws NullPointerException; the
    // strings inside the array stay shared.
    result.fontFaces = fontFaces.clone();
    result.fontSize = fontSize;
    result.fontSizeUnit = (Unit)fontSizeUnit.clone();
    result.fontStyle = fontStyle;
    result.prefix = prefix;
    result.suffix = suffix;
    if (textAttributes != null) {
      // Hashtable.clone copies only the table, so its keys and values stay shared with the
      // original.
      result.textAttributes = (Hashtable)textAttributes.clone();
    }
    result.textField = textField;
    result.visible = visible;

    return result;
  }

  public final boolean equals(Object that) {
    if (that instanceof TextStyle) {
      return (((TextStyle)that).textField == textField);
    }

    // Object.equals falls back to identity for any other type.
    return super.equals(that);
  }

  /**
   * Hashes the field byte, which is all that equals compares, so equal styles hash alike.
   */
  public final int hashCode() {
    return textField;
  }

  public final String toString() {
    StringBuilder value = new StringBuilder();
    String tf;
    // Codes with no case, such as 8, print as "<unknown text field #8>".
    switch (this.textField) {
      case 2:
        tf = "book";
        break;
      case 3:
        tf = "composer";
        break;
      case 4:
        tf = "discography";
        break;
      case 5:
        tf = "group";
        break;
      case 6:
        tf = "history";
        break;
      case 7:
        tf = "informations";
        break;
      case 9:
        tf = "origin";
        break;
      case 10:
        tf = "rhythm";
        break;
      case 11:
        tf = "source";
        break;
      case 12:
        tf = "title";
        break;
      case 13:
        tf = "subtitle";
        break;
      case 14:
        tf = "transcriber notes";
        break;
      case 15:
        tf = "words";
        break;
      case 16:
        tf = "file url";
        break;
      case 17:
        tf = "lyricist";
        break;
      case 18:
        tf = "chords";
        break;
      case 19:
        tf = "lyrics";
        break;
      case 20:
        tf = "part label";
        break;
      case 21:
        tf = "parts order";
        break;
      case 22:
        tf = "tempo";
        break;
      case 23:
        tf = "annotations";
        break;
      case 24:
        tf = "tablature";
        break;
      default:
        tf = "<unknown text field #" + this.textField + ">";
        break;
    }
    value.append(tf + " (" + this.textField + ") {\n");
    value.append("\tfont face: " + Arrays.toString(this.fontFaces) + ";\n");
    // Size and unit are joined with no space, so the output depends on the unit's toString.
    value.append("\tfont size: " + this.fontSize + this.fontSizeUnit + ";\n");
    String fs = "<unknown font style>";
    // The style is matched against AWT flags; BOLD plus ITALIC is 3, and any other value keeps the
    // unknown label.
    switch (this.fontStyle) {
      case Font.PLAIN:
        fs = "plain";
        break;
      case Font.BOLD:
        fs = "bold";
        break;
      case Font.ITALIC:
        fs = "italic";
        break;
      case (Font.BOLD + Font.ITALIC):
        fs = "bold+italic";
        break;
    }
    value.append("\tfont style: " + fs + ";\n");
    value.append("\tprefix: " + this.prefix + ";\n");
    value.append("\tsuffix: " + this.suffix + ";\n");
    if (this.textAttributes != null) {
      value.append("\ttext attributes {\n");
      // Hashtable key order is not specified, so attribute lines may print in any order.
      Iterator ai = this.textAttributes.keySet().iterator();
      while (ai.hasNext()) {
        Object a = ai.next();
        Object av = this.textAttributes.get(a);
        value.append("\t" + a + ": " + av + ";\n");
      }
      value.append("\t}\n");
    }
    value.append("\tvisible: " + (this.visible ? "true" : "false") + ";\n");
    value.append("}");

    return value.toString();
  }
  }

//-------------------------------------------------------------------------------------------------
