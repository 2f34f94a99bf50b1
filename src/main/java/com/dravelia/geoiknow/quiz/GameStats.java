/*
 * Serializable record of one game: a result per question, plus the seed, random-call count and
 * pool size that describe how its questions were drawn.
 */
package com.dravelia.geoiknow.quiz;

import java.io.Serializable;

/** Compound data registration vehicle for complete tracing of a game. */
public final class GameStats implements Serializable {
	private static final long serialVersionUID = -5633386511L;
	public String[] answerNames;
	public String[] questionNames;
	public String regionName;
	public QuestionState[] questions;
	public int rngCalls;
	public int seed;
	public int poolSize;

	/**
	 * Fills every slot with a fresh QuestionState, so indexes 0 to qCount-1 are never null.
	 */
	public GameStats(final int qCount) {
		this.questions = new QuestionState[qCount];
		for (int i = 0; i < qCount; i++) {
			this.questions[i] = new QuestionState();
		}
		this.rngCalls = 0;
	}
}
