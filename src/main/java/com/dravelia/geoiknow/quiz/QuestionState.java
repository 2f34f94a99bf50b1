package com.dravelia.geoiknow.quiz;

import java.io.Serializable;

/** Record of a single question of a game. */
public final class QuestionState implements Serializable {
	private static final long serialVersionUID = -8432656212L;
	public boolean hintUsed;
	public int id;
	/**
	 * Stays -1 unless the question is answered correctly for non-zero points; then it holds the
	 * tick count.
	 */
	public int ticksTaken = -1;
}
