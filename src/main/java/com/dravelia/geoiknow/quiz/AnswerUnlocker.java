package com.dravelia.geoiknow.quiz;

final class AnswerUnlocker implements Runnable {

	private QuizController activity;

	AnswerUnlocker(final QuizController activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Leaves the clock stopped if an answer locked input during the delay.
		if (!QuizController.answerLocked) {
			this.activity.timerRunning = true;
		}
	}

}
