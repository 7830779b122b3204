package app.score;

import dt.Component;
import dt.CompositeGlyph;
import dt.NoteHead;
import dt.Series;
import tune.Tune;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * A table that maps durations to size values.
 */
public final class SizeTable implements Serializable {
	/** The current size (set in {@link #setScale}). */
	private int size = 0;
	
	/** The current size adjustment factor. */
	private int adjustment = 0;
	
	/** The mapping between duration and size */
	private HashMap<Integer, Double> values = new HashMap<>();
	
	/**
	 * Creates a table for size 0 without adjustment.
	 */
	protected SizeTable() {
		this(0);
	}
	
	/**
	 * Used by the default constructor.
	 */
	private SizeTable(int dummy) {
		setScale(0, 0);
	}

	/**
	 * Creates a new size table for the specified size
	 * and size adjustment factor.
	 */
	protected SizeTable(int size, int adjustment) {
		setScale(size, adjustment);
	}
	
	/**
	 * Adapts the table to the line distance of the specified graphics
	 * context and to the master duration of the chart's system.
	 * @param c the chart to update
	 * @param graphics the graphics context
	 */
	protected final void update(Tune c, StaffContext graphics) {
		// Cleared first, so that the values shifted by the last update are built again.
		values.clear();
		setScale(size, adjustment);
		
		if (size != -1) {
			double OPTIMAL_STAFF_LINE_DISTANCE = 11;
			double optimum =
				((OPTIMAL_STAFF_LINE_DISTANCE/graphics.getLineSpacing()) * 100) - 100;
			int oldAdjustment = adjustment;
			setScale(size, adjustment - (int)(optimum));
			// Restores the logical adjustment so the next update starts from the same base rather
			// than compounding the line-distance correction.
			adjustment = oldAdjustment;
			
			Series s = c.getSeries();
			NoteHead master = s.getMaster();
			short top = (master != null) ? master.getDuration() : 48;
			// Only a master longer than 48 shifts values; a null master counts as 48 and leaves
			// the table untouched.
			if (top > 48) {
				// shift the values upwards so that the master duration gets
				// the value of duration 48
				TreeSet<Integer> tree = new TreeSet<>(values.keySet());
				Integer[] durations = tree.toArray(new Integer[0]);
				int offset = 0, position = 0;
				for (int k=0; k < durations.length; k++) {
					int duration = durations[k];
					if (duration == 48)
						offset = k;
					if (duration == top)
						position = k;
				}
				
				// Entries from the master's index upward take the value stored move places lower,
				// walking downward; e.g. with keys 48,72,96 and master 96, move is 2 and 96
				// receives the value of 48.
				if (position > offset) {
					int move = position - offset;
					for (int k=durations.length-1; k >= position; k--) {
						int duration = durations[k];
						int copy = durations[k-move];
						put(duration, interpolate(copy));
					}
				}
			}
		}
	}
	
	/**
	 * Finds the two stored durations that are closest above
	 * and below the specified duration.
	 */
	private int[] bracketKeys(int duration) {
		// Starts at 1152 and 12, the largest and smallest keys setScale stores, so a missing
		// neighbour falls back to the table's extremes.
		int[] found = new int[] { 1152, 12 };
		Iterator<Integer> i = values.keySet().iterator();
		while (i.hasNext()) {
			int key = i.next();
			if ((key > duration) && (key < found[0]))
				found[0] = key;
			else if ((key < duration) && (key > found[1]))
				found[1] = key;
		}
		return found;
	}
		
	/**
	 * Returns the size value of the note of the specified item.
	 */
	protected final double measure(ElementView item) {
		// a composite uses its last glyph
		NoteHead note = null;
		if (item instanceof Composite) {
			Composite composite = (Composite)item;
			Component last = composite.notes[composite.notes.length-1];
			
			if (last instanceof CompositeGlyph)
				note = ((CompositeGlyph)last).getPrimary();
			else
				note = (NoteHead)last;
		}

		else if (item instanceof ChordView)
			note = ((ChordView)item).content.getPrimary();
		
		else if (item instanceof NoteView)
			note = ((NoteView)item).note;
		
		if (note == null)
			return 0;
		
		return interpolate(note.getDuration());
	}
	
	/**
	 * Interpolates the size value for the given duration.
	 */
	private double interpolate(int duration) {
		// A size of -1 disables sizing and every duration measures 0.
		if (size == -1)
			return 0;
		else if (values.containsKey(duration))
			return values.get(duration);
		
		// Finds the smallest and largest stored keys so durations outside them clamp to the end
		// values instead of extrapolating.
		int minKey = 3072;
		int maxKey = 12;
		Iterator<Integer> i = values.keySet().iterator();
		while (i.hasNext()) {
			int key = i.next();
			
			if (key < minKey) minKey = key;
			if (key > maxKey) maxKey = key;
		}
		
		// An empty table leaves minKey at 3072, so lookups go to a missing key and the unboxing
		// fails with an exception.
		if (duration < minKey)
			return values.get(minKey);
		else if (duration > maxKey)
			return values.get(maxKey);
			
		try {
			// linear interpolation between the nearest stored durations
			int[] durations = bracketKeys(duration);
			int longerKey = durations[0], shorterKey = durations[1];
			// Equal brackets mean the duration lies on the table edge; reuse that key's value.
			if (longerKey == shorterKey)
				return interpolate(longerKey);
			// Linear position between neighbours; e.g. 120 between 96 (5.0) and 144 (7.0) gives
			// scale 0.5 and result 6.0.
			float scale = (float)(duration - shorterKey)
				/ (float)(longerKey - shorterKey);
			double longer = interpolate(longerKey);
			double shorter = interpolate(shorterKey);
			double distance = longer - shorter;
			return (scale * distance) + shorter;
		} catch (Exception e) {
			System.err.println(e.getMessage());
			return 0;
		}	
	}
	
	/**
	 * Sets the size and size adjustment factor for this table.
	 */
	public final void setScale(int newSize, int newAdjustment) {
		// Unchanged parameters keep a filled map; an empty one is built, as for a new table.
		if ((this.size == newSize) && (this.adjustment == newAdjustment) && !values.isEmpty())
			return;
			
		// clear collection of size/duration mappings
		values.clear();
		
		this.size = newSize;
		// The stored adjustment is clamped to -100..100, but the factors below use the unclamped
		// argument.
		this.adjustment = Math.max(-100, Math.min(100, newAdjustment));
		
		if (size == 0) {
			// Float division, so an adjustment of 20 makes positive sizes 1.2 times larger.
			double factor = 1 + newAdjustment / 100F;
			
			put( 1152, 30.0 * factor);
			put( 768, 25.0 * factor);
			put( 576, 20.0 * factor);
			put( 384, 15.0 * factor);
			put( 288, 12.0 * factor);
			put( 192, 10.0 * factor);
			put( 144, 7.0 * factor);
			put( 96, 5.0 * factor);
			put( 72, 2.0 * factor);
			
			// Float division, so an adjustment of 20 makes negative sizes 0.8 times as large.
			factor = 1 - (newAdjustment / 100F);
			put( 48, -1.0 * factor);
			put( 36, -2.0 * factor);
			put( 24, -3.0 * factor);
			put( 18, -4.0 * factor);
			put( 12, -5.0 * factor);
		}
	}
	
	/**
	 * Associates a duration with a size.
	 */
	private void put(int duration, double norm) {
		values.put(duration, norm);
	}
}
