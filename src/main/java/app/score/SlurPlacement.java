package app.score;

import dt.Component;
import dt.CompositeGlyph;
import dt.NoteHead;

import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * An instance of the <code>SlurPlacement</code> class evaluates the quality
 * of a candidate slur curve.
 */
final class SlurPlacement {
  //+--------------------------------------------------------------------------------------------+
  // Dynamic fields.
  //+--------------------------------------------------------------------------------------------+
  /**
   * A flag used for determining if the computed slur is above notes or under
   * notes.
   */
  boolean above;
  /**
   * The total weight of note heads.
   */
  private float totalWeight;
  /**
   * The total number of above notes.
   */
  private float aboveCount;
  /**
   * The total number of below notes.
   */
  private float belowCount;
  /**
   * The total number of notes colliding with the curve.
   */
  float collisionCount;
  /**
   * The flatness coefficient of the computed curve.
   */
  private double flatness;
  /**
   * The absolute vertical offset ratio between <code>start</code> and the
   * start of the computed curve.
   */
  private double leftOffset;
  /**
   * The absolute vertical offset ratio between <code>stop</code> and the
   * end of the computed curve.
   */
  private double rightOffset;
  /**
   * The quality score of the computed curve.
   */
  float score;
  //+--------------------------------------------------------------------------------------------+
  //+--------------------------------------------------------------------------------------------+
  // Constructors and factories.
  //+--------------------------------------------------------------------------------------------+
  /**
   * Constructs a new slur placement object.
   * 
   * @param points
   *          the three anchor points.
   * @param notes
   *          the notes spanned by the slur.
   * @param context
   *          the context to consider when analyzing.
   * @throws InvalidCurveException
   *           when the middle point is neither above nor below both ends.
   */
  protected SlurPlacement(Point2D[] points, Collection<NoteViewBase> notes, StaffContext context)
  throws InvalidCurveException {
    // The middle anchor must be strictly above both ends or strictly below both ends; a tie with
    // either end is rejected.
    this.above = false;

    // Screen coordinates grow downward, so a smaller y means the middle point lies higher.
    if ((points[1].getY() < points[0].getY()) &&
        (points[1].getY() < points[2].getY())) {
      this.above = true;
    }
    else if ((points[1].getY() > points[0].getY()) &&
             (points[1].getY() > points[2].getY())) {
      this.above = false;
    }
    else {
      throw new InvalidCurveException();
    }

    Point2D sp = points[0];
    Point2D ep = points[2];

    // Curve.
    QuadCurve2D curve = new QuadCurve2D.Float();
    // The quadratic control point is derived so the curve runs through all three anchors.
    curve.setCurve(
      points[0],
      CurveUtil.controlPoint(points[0], points[1], points[2]),
      points[2]
    );

    // Re-center the middle point when the curve overshoots its ends.
    if ((curve.getBounds2D().getMinX() < points[0].getX()) ||
        (curve.getBounds2D().getMaxX() > points[2].getX())) {
      points[1] = new Point2D.Double(
        curve.getBounds2D().getCenterX(),
        (this.above ? curve.getBounds2D().getMinY()
                    : curve.getBounds2D().getMaxY())
      );
      curve.setCurve(
        points[0],
        CurveUtil.controlPoint(points[0], points[1], points[2]),
        points[2]
      );
      this.score += -5.0f;
    }

    // Flatten curve for "collision" detection.
    PathIterator curvePathIterator = curve.getPathIterator(null);
    FlatteningPathIterator curveFlatteningPathIterator =
      new FlatteningPathIterator(curvePathIterator, 0.1);
    float[] p0 = null;
    Collection<Line2D> curveSegments = new Vector<>();
    while (!curveFlatteningPathIterator.isDone()) {
      float[] p1 = new float[6];
      int segmentType = curveFlatteningPathIterator.currentSegment(p1);
      if ((segmentType == PathIterator.SEG_LINETO) ||
          (segmentType == PathIterator.SEG_MOVETO)) {
        // The first MOVETO only records a start point; every later point closes a segment with the
        // one before it.
        if (p0 != null) {
          curveSegments.add(
            new Line2D.Float(
              p0[0], p0[1], p1[0], p1[1]
            )
          );
        }
        p0 = p1;
      }
      curveFlatteningPathIterator.next();
    }

    // The first note sets the start anchor, the last sets the end anchor, and only notes in
    // between are tested for collisions.
    boolean first = true;
    Iterator<NoteViewBase> notesIterator = notes.iterator();
    while (notesIterator.hasNext()) {
      NoteViewBase note = notesIterator.next();
      Component component = note.getComponent();

      short noteDuration =
        (component instanceof CompositeGlyph ?
          ((CompositeGlyph)component).getPrimary().getDuration() :
            ((NoteHead)component).getDuration());

      // Only a plain glyph can report a stem; composite glyphs are always treated as stemless.
      boolean noteHasStem =
        (component instanceof NoteHead ?
          ((NoteHead)component).hasStem() : false);

      // Only durations below 768 count as note heads.
      if ((noteDuration < 768) && !noteHasStem) {
        if (note.isAbove()) {
          this.aboveCount += 1.0f;
        }
        else {
          this.belowCount += 1.0f;
        }
      }
      if (first) {
        sp = (this.above ? note.getTopAnchor() : note.getBottomAnchor());
      }
      else if (notesIterator.hasNext()) {
        Rectangle2D noteBounds = note.getBounds();
        // Each inner note box is stretched up and down by the context margin, so a curve that
        // passes close by still counts as a collision.
        noteBounds.add(
          noteBounds.getCenterX(),
          (noteBounds.getMinY() - context.getMargin())
        );
        noteBounds.add(
          noteBounds.getCenterX(),
          (noteBounds.getMaxY() + context.getMargin())
        );

        // A note counts once, whatever the number of crossing segments.
        Iterator<Line2D> i = curveSegments.iterator();
        while (i.hasNext()) {
          Line2D cs = i.next();
          if (cs.intersects(noteBounds)) {
            this.collisionCount += 1.0f;
            break;
          }
        }
      }
      else {
        ep = (this.above ? note.getTopAnchor() : note.getBottomAnchor());
      }
      first = false;
    }

    // Zero when no stemless head is counted; the above/below ratios are then left out.
    totalWeight = (aboveCount + belowCount);

    /*
     * Score computation.
     */

    int scoreEntityCount = 1;

    // Place above or under weighted note heads.
    scoreEntityCount++;
    // A slur above earns up to +10 as more heads lie below and loses as more lie above; a slur
    // below is scored the opposite way.
    if (this.totalWeight == 0.0f) {
      // No weighted head: neither side is preferred.
    }
    else if (this.above) {
      this.score +=
        -(this.aboveCount / this.totalWeight) * 10f +
            this.belowCount / this.totalWeight * 10f;
    }
    else {
      this.score +=
        this.aboveCount / this.totalWeight * 10f -
          this.belowCount / this.totalWeight * 10f;
    }

    // Curve flatness.
    scoreEntityCount++;
    this.flatness = curve.getFlatness();
    // For example, 4 heads with flatness 5 add 20 - 4 * 0.5 = 18, so flat curves over few heads
    // score best.
    this.score += (20.0 - this.totalWeight * (this.flatness / 10));

    // Collisions.
    if (this.collisionCount > 0.0f) {
      scoreEntityCount++;
      // Each colliding note costs one point per counted head.
      this.score -= this.totalWeight * this.collisionCount;
    }

    // Left offset.
    this.leftOffset =
      (Math.abs(points[0].getY() - sp.getY()) / context.getLineSpacing());
    // Offsets are measured in line spacings and are penalised only above one spacing; for example,
    // 3 spacings costs 6.
    if (this.leftOffset > 1.0) {
      scoreEntityCount++;
      this.score -= this.leftOffset * 2;
    }

    // Right offset.
    this.rightOffset =
      (Math.abs(points[2].getY() - ep.getY()) / context.getLineSpacing());
    if (this.rightOffset > 1.0) {
      scoreEntityCount++;
      this.score -= this.rightOffset * 2;
    }

    // The total is divided by the number of terms that applied, from 3 up to 6, so the penalties
    // that did not trigger do not lower the average.
    this.score = (this.score / scoreEntityCount);
  }
}

//-------------------------------------------------------------------------------------------------
