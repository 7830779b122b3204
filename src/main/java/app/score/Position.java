/*
 * Holds a pair of alignment codes, one vertical and one horizontal, tied to an owning staff.
 * Equality compares only the two codes, either against another Position or against a two-byte
 * array laid out as vertical then horizontal. The hash combines both codes, and toString maps each
 * known code to a readable label.
 */
package app.score;

import java.io.Serializable;

final class Position implements Serializable, Cloneable {
  //+--------------------------------------------------------------------------------------------+
  byte horizontal;
  byte vertical;

  @SuppressWarnings("unused")
  private Staff owner;

  private Position(Staff owner, byte vertical, byte horizontal) {
    this.owner = owner;
    this.vertical = vertical;
    this.horizontal = horizontal;
  }

  Position(Staff owner, byte vertical, byte horizontal, byte tag) {
    this(owner, vertical, horizontal);
  }

  public final Object clone() {
    return new Position(this.owner, this.vertical, this.horizontal);
  }

  public final boolean equals(Object that) {
    if (that instanceof Position) {
      Position p = (Position)that;
      return ((p.horizontal == this.horizontal) && (p.vertical == this.vertical));
    }
    else if (that instanceof byte[]) {
      byte[] p = (byte[])that;
      // The array must hold at least two bytes, or indexing throws ArrayIndexOutOfBoundsException.
      return ((this.vertical == p[0]) && (this.horizontal == p[1]));
    }

    return super.equals(that);
  }

  public final int hashCode() {
    // Vertical 2 and horizontal 3 hash to 2003, so positions with equal codes get equal hashes.
    return (this.vertical * 1000 + this.horizontal);
  }

  public final String toString() {
    StringBuilder value = new StringBuilder();
    value.append("Position[");
    String v = "<unknown vertical align>";
    // An unmatched code keeps the unknown label set just above.
    switch(this.vertical) {
      case 1:
        v = "top";
        break;
      case 2:
        v = "bottom";
        break;
      case 3:
        v = "middle";
        break;
      case 4:
        v = "above staff";
        break;
      case 5:
        v = "under staff";
        break;
    }
    value.append(v + ";");
    String h = "<unknown horizontal align>";
    switch (this.horizontal) {
      case 1:
        h = "left";
        break;
      case 2:
        h = "center";
        break;
      case 3:
        h = "right";
        break;
      case 4:
        h = "staff left";
        break;
      case 5:
        h = "staff right";
        break;
      case 6:
        h = "left tab";
        break;
    }
    value.append(h + "]");

    return value.toString();
  }
  }

//-------------------------------------------------------------------------------------------------
