/*
 * Timer task that sends message 2 to the owner's handler on every run, reading the handler fresh
 * each time.
 */
package com.dravelia.geoiknow.quiz;

import java.util.TimerTask;

final class TickTask extends TimerTask {

	private TickTimer owner;

	TickTask(final TickTimer parent) {
		this.owner = parent;
	}

	@Override
	public void run() {
		this.owner.handler.sendEmptyMessage(2);
	}
}
