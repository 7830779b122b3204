package units;

import java.io.Serializable;

/**
 * A unit of size, such as a percentage of the default size.
 */
public final class Unit implements Serializable, Cloneable
{
	/** The percentage of the default size. */
	public static final Unit DEFAULT = new Unit ("%");

	private final String symbol;

	private Unit (String symbol) {this.symbol = symbol;}

	@Override
	public Object clone () {return new Unit (symbol);}

	@Override
	public String toString () {return symbol;}
}
