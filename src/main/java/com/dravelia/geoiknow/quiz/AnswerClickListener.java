/*
 * Maps clicks on the four answer buttons to answer indexes 0 to 3 and passes them to the quiz
 * controller. Clicks from any other view, or after timeLeft has reached zero, are ignored.
 */
package com.dravelia.geoiknow.quiz;

import android.view.View;

import com.dravelia.geoiknow.R;

final class AnswerClickListener implements View.OnClickListener {

	private QuizController controller;

	AnswerClickListener(final QuizController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(final View view) {
		int answer;
		switch (view.getId()) {
			case R.id.a0:
				answer = 0;
				break;
			case R.id.a1:
				answer = 1;
				break;
			case R.id.a2:
				answer = 2;
				break;
			case R.id.a3:
				answer = 3;
				break;
			default:
				answer = -1;
				break;
		}
		if (answer != -1 && this.controller.timeLeft > 0) {
			this.controller.answer(answer);
		}
	}

}
