package com.dravelia.geoiknow.quiz;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dravelia.geoiknow.R;

/**
 * The result of one answer: message, the answer given, points, the teaching line and the progress.
 * Next closes it, which brings the next question.
 */
public class IntermezzoA extends Activity {
	protected int currQ;
	protected int maxQ;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intermezzo);
		final Bundle extras = getIntent().getExtras();
		currQ = Integer.parseInt(extras.getString("currQ"));
		maxQ = Integer.parseInt(extras.getString("MAX_Q"));
		((TextView) findViewById(R.id.imessage)).setText(extras.getCharSequence("message"));
		((TextView) findViewById(R.id.ianswered)).setText(extras.getCharSequence("answered"));
		((TextView) findViewById(R.id.ipoints)).setText(extras.getCharSequence("points"));
		((TextView) findViewById(R.id.iteach)).setText(extras.getCharSequence("teach"));
		((TextView) findViewById(R.id.iprogress)).setText(currQ + "/" + maxQ);
		findViewById(R.id.inext).setOnClickListener(new FinishClickListener(this));
	}
}
