/*
 * Delayed task that starts the question countdown by setting timerRunning, unless an answer has
 * locked input since.
 */
package com.dravelia.geoiknow.quiz;

final class AnswerUnlocker implements Runnable {

	private QuizController controller;

	AnswerUnlocker(final QuizController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		if (!QuizController.answerLocked) {
			this.controller.timerRunning = true;
		}
	}

}
