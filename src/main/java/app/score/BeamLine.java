package app.score;

import dt.BeamSpan;

/**
 * The view of a beam span that carries a group's mark. Its line is drawn
 * by the group's beams, so it takes no room of its own.
 */
final class BeamLine extends NotationElement
{
	private short type;
	private boolean visible, linked;

	BeamLine (BeamSpan beam, StaffContext context)
	{
		super (context);
		setElement (beam);
	}

	void setType (short type) {this.type = type;}

	void setVisible (boolean visible) {this.visible = visible;}

	void setLinked (boolean linked) {this.linked = linked;}

	@Override
	public double getWidth () {return 0;}

	@Override
	protected void layout () {}
}
