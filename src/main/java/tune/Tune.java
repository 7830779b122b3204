package tune;

import dt.Series;

/**
 * A tune: its title and its series of elements.
 */
public class Tune {
    /**
     * Created once per tune and never replaced; callers add their elements to this one series.
     */
    private final Series series = new Series();
    private String title = "";

    public Series getSeries() { return series; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }
}
