/*
 * Runs one quiz game inside a MainA activity. It restores a game from the activity's preferences
 * or starts a new one, draws four distinct places from the database with a seeded Mersenne
 * Twister, shows the question on the map and scores the chosen answer. tick() advances the time
 * only while timerRunning is set, and the delayed AnswerUnlocker sets that flag. After each answer
 * a result activity is started; advance() then either moves on or, after the last question, stores
 * a hall-of-fame entry. The static answerLocked flag is shared with the listener and the unlocker
 * so that one question cannot be answered twice.
 */
package com.dravelia.geoiknow.quiz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.dravelia.geoiknow.HoFNameA;
import com.dravelia.geoiknow.MainA;
import com.dravelia.geoiknow.R;
import com.j256.ormlite.dao.Dao;

import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class QuizController implements org.velrolor.osm.a.a.OsmConstants, org.velrolor.osm.views.c.a.AppConstants {

	/**
	 * This flag is static, so it outlives any one controller. answer() sets it. A granted second
	 * try or advance() clears it, and it is saved under "inzzo".
	 */
	public static boolean answerLocked = false;
	// points are calculated with the formula
	// (1800 - (ticks * duration factor)) * question count factor
	// where the duration factor belongs to 10, 30, 60, 90 seconds
	// and the question count factor to 10, 25, 50 questions
	private static final int[] DURATION_FACTORS = { 18, 6, 3, 2 };
	private static final int[] QUESTION_FACTORS = { 5, 2, 1 };
	/**
	 * timeLeft is in whole seconds. questionIndex is the 1-based number of the shown question once
	 * nextQuestion has run. latE6 and lonE6 hold the map centre in microdegrees.
	 */
	public int difficulty, duration, questionCount, timeLeft, questionIndex, score, lonE6, latE6;
	public boolean timerRunning;
	/**
	 * ticks counts the 100 ms steps of the current question. kmlId is 0 for a point question and
	 * holds the place id when an outline must be drawn. oneMissIndex is -1 until a first wrong
	 * answer disables a button.
	 */
	private int ticks, kmlId, correctIndex, oneMissIndex;
	private String[] answerNames, askedNames;
	private final int[] answerButtonIds = {
			R.id.a0, R.id.a1, R.id.a2, R.id.a3
	};
	private final View.OnClickListener answerListener;
	private final MainA activity;
	private Handler handler;
	private MersenneTwister rng;

	private boolean showResult;
	private GameStats stats;
	private TickTimer ticker;
	private Runnable unlockTask;
	private List polylines;

	public QuizController(final MainA activity, final Handler handler) {
		this.unlockTask = new AnswerUnlocker(this);
		this.questionIndex = 0;
		this.timerRunning = false;
		this.kmlId = 0;
		this.oneMissIndex = -1;
		this.polylines = null;
		this.activity = activity;
		this.handler = handler;
		this.answerListener = new AnswerClickListener(this);
		for (int i = 0; i < 4; i++) {
			this.activity.findViewById(this.answerButtonIds[i]).setOnClickListener(this.answerListener);
		}
		// restore the saved game state
		final SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
		// These are the keys saveState writes. A questionIndex of 0 means no game is in progress.
		this.questionIndex = pref.getInt("currQ", 0);
		this.difficulty = pref.getInt("pref_difficulty", 0);
		this.duration = pref.getInt("pref_Qduration", 90);
		this.questionCount = pref.getInt("pref_Qnumber", 25);
		if (this.questionIndex != 0) {
			this.score = pref.getInt("currScore", 0);
			this.timeLeft = pref.getInt("currTime", 0);
			this.correctIndex = pref.getInt("corAid", 0);
			this.latE6 = pref.getInt("lat", 0);
			this.lonE6 = pref.getInt("lon", 0);
			answerLocked = pref.getBoolean("inzzo", false);
			this.ticks = pref.getInt("currTicks", 0);
			this.kmlId = pref.getInt("currId", 0);
			this.oneMissIndex = pref.getInt("onemissId", -1);
			final String hofStats = pref.getString("hofstats", "");
			if (!hofStats.equals("")) {
				this.stats = (GameStats) deserialize(hofStats);
				this.answerNames = this.stats.answerNames;
				this.askedNames = this.stats.questionNames;
				// This must follow the stats assignment. With questionIndex above 0, restoreRng
				// deserializes the saved generator, so the random sequence resumes where it
				// stopped.
				restoreRng(pref.getString("MTF", ""));
			}
		}
		if (this.questionIndex == 0) {
			// start new game
			this.score = 0;
			this.answerNames = new String[4];
			this.askedNames = new String[this.questionCount];
			this.stats = new GameStats(this.questionCount);
			// This runs after stats exists because restoreRng writes the new time-based seed into
			// stats.seed.
			restoreRng("");
			answerLocked = false;
			nextQuestion();
		}
		else {
			// resuming a saved game
			showQuestion(this.latE6, this.lonE6);
		}
	}

	/**
	 * Fills in the answer buttons and keeps an already missed button disabled. It then centres the
	 * map, draws outlines for outline questions and fetches the tick source. The countdown stays
	 * paused until timerRunning is set again.
	 */
	private void showQuestion(final int lat, final int lon) {
		final SlidingDrawer answerDrawer = (SlidingDrawer) this.activity.findViewById(R.id.answer_sd);
		for (int i = 0; i < 4; i++) {
			((Button) this.activity.findViewById(this.answerButtonIds[i])).setText(this.answerNames[i]);
			if (i == this.oneMissIndex) {
				((Button) this.activity.findViewById(this.answerButtonIds[i])).setEnabled(false);
			}
			else {
				((Button) this.activity.findViewById(this.answerButtonIds[i])).setEnabled(true);
			}
		}
		this.activity.mapView.setMapCenter(lat, lon);
		this.activity.locationOverlay.addItem(new org.velrolor.osm.a.GeoPointE6(lat, lon));
		this.polylines = new ArrayList();
		if (this.kmlId > 0) {
			((TextView) this.activity.findViewById(R.id.question)).setText(this.activity.getText(R.string.whichs));
			// build the outline polylines from the place's stored kml
			DatabaseHelper db;
			try {
				db = (DatabaseHelper) this.activity.getHelper();
				final GeoData gd = db.getGeoDataById(db.getGeoDataDao(), this.kmlId);
				if (gd != null) {
					boolean addPoly = true;
					// addPoly is cleared at once, so the body runs once for a non-empty kml.
					while (addPoly && gd.kml != null && !gd.kml.equals("")) {
						addPoly = false;
						// Each line holds one serialized Double array. The first line has a
						// 7-character prefix that is cut off before decoding.
						final String[] poly = gd.getKml().trim().split("\n");
						for (int i = 0; i < poly.length; i++) {
							String line;
							if (i == 0) {
								line = poly[i].substring(7);
							} else {
								line = poly[i];
							}
							final Double[] point = (Double[]) deserialize(line);
							final Polyline polygon = new Polyline();

							// Values alternate longitude and latitude. Example: {10.0, 50.0, 11.0,
							// 51.0} gives the vertices (lon 10, lat 50) and (lon 11, lat 51).
							for (int n = 0; n < point.length; n = n + 2) {
								polygon.vertex = new GeoPoint((byte) 0);
								if (polygon.points == null) {
									polygon.points = new ArrayList(1);
								}
								polygon.points.add(polygon.vertex);
								polygon.vertex.lon = point[n];
								polygon.vertex.lat = point[n + 1];
							}
							this.polylines.add(polygon);
						}
					}
				} else {
					throw new SQLException("showQgui: no record with id" + this.kmlId);
				}
			} catch (final SQLException e) {
				e.printStackTrace();
				// finishQuiz ends the activity, but the code below still runs with the polylines
				// built so far.
				finishQuiz();
			}
		}
		else {
			((TextView) this.activity.findViewById(R.id.question)).setText(this.activity.getText(R.string.whichc));
		}
		this.activity.polygonOverlay.setPolygons(this.polylines);
		this.activity.polygonOverlay.buildPaths(this.activity.mapView);
		answerDrawer.open();
		this.handler.sendEmptyMessage(3);
		this.timerRunning = false;
		// start ticker
		this.ticker = TickTimer.getInstance(this.handler);
		// A null ticker means the timer could not start, so the game ends.
		if (this.ticker == null) {
			finishQuiz();
		}
	}

	/**
	 * After one second, AnswerUnlocker starts the countdown unless an answer has locked input in
	 * the meantime.
	 */
	public void scheduleAnswerUnlock() {
		if (!answerLocked) {
			this.handler.postDelayed(this.unlockTask, 1000);
		}
	}

	/**
	 * Returns the correct place and fills answerNames with four distinct names. It returns null on
	 * a database error, an unknown difficulty, a pool of fewer than four places, or 100 draws
	 * without four distinct names.
	 */
	private GeoData generateQuestion() {
		List<GeoData> localGeoData = null;
		this.stats.regionName = "";
		final DatabaseHelper db = (DatabaseHelper) this.activity.getHelper();
		try {
			final Dao<GeoData, Integer> dao = db.getGeoDataDao();
			switch (this.difficulty) {
				case 0:
					localGeoData = db.getEasyGeoData(dao);
					break;
				case 1:
					localGeoData = db.getNormalGeoData(dao);
					break;
				case 2:
					localGeoData = db.getHardGeoData(dao);
					break;
				case 3:
					localGeoData = db.getExtremeGeoData(dao);
					break;
				default:
					throw new Exception("Unknown velue for difficulty!");
			}
		}
		catch (final SQLException e) {
			e.printStackTrace();
			return null;
		}
		catch (final Exception e) {
			e.printStackTrace();
			return null;
		}
		GeoData question = null;
		if (localGeoData != null && localGeoData.size() >= 4) {
			final List<GeoData> chosen = new ArrayList<GeoData>();
			int r, i;
			final int max = localGeoData.size();
			this.stats.poolSize = max;
			int gencount = 0;
			// gencount counts every draw, rejected duplicates included, so a pool with few
			// distinct names cannot loop forever.
			for (i = 0; i < 4 && gencount < 100; gencount++) {
				final GeoData gd = localGeoData.get(nextRandom(max));
				final String name = gd.getName();
				boolean breakMeFlag = false;
				for (final GeoData element : chosen) {
					r = name.equals(element.getName()) ? 0 : 1;
					if (r == 0) {
						breakMeFlag = true;
						break;
					}
				}
				if (!breakMeFlag) {
					this.answerNames[i] = name;
					// i equals chosen.size() here, so this appends and keeps chosen in step with
					// answerNames.
					chosen.add(i, gd);
					i++;
				}
			}
			if (i == 4) {
				// This is drawn after the four names, so the position of the right answer is
				// random too.
				this.correctIndex = nextRandom(4);
				question = chosen.get(this.correctIndex);
				// Region names are looked up only for places of kind 0. answer() uses them for the
				// teaching text.
				if (question.getKindof() == 0) {
					try {
						this.stats.regionName = db.getAdminAreaDataById(db.getAdminAreaDataDao(), question
								.getAdminarea().getId()).getName();
					}
					catch (final SQLException e) {
						e.printStackTrace();
					}
				}
			} else {
				Log.e(LOG_TAG, "genQ: genbreak reached 100");
				question = null;
			}
		} else {
			Log.e(LOG_TAG, "lgd=" + ((localGeoData == null) ? "null" : String.valueOf(localGeoData.size())));
			question = null;
		}
		return question;
	}

	/**
	 * inAnswerIndex is 0 to 3 from a button, or -1 when time ran out.
	 */
	public void answer(final int inAnswerIndex) {
		if (!answerLocked) {
			Intent i;
			answerLocked = true;
			this.timerRunning = false;
			final int correctAnswer = this.correctIndex;
			int powerUp = 0;
			CharSequence message = this.activity.getText(R.string.wrong);
			String teaching = "";
			final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.activity);
			if (inAnswerIndex == correctAnswer) {
				int durs = -1;
				switch (this.duration) {
					case 10:
						durs = 0;
						break;
					case 30:
						durs = 1;
						break;
					case 60:
						durs = 2;
						break;
					case 90:
						durs = 3;
						break;
				}
				// A duration or question count outside the tables leaves powerUp at 0. The answer
				// then gets the wrong message and no score.
				if (durs != -1) {
					int qs = -1;
					powerUp = DURATION_FACTORS[durs] * this.ticks;
					powerUp = 1800 - powerUp;
					switch (this.questionCount) {
						case 10:
							qs = 0;
							break;
						case 25:
							qs = 1;
							break;
						case 50:
							qs = 2;
							break;
					}
					if (qs != -1) {
						powerUp *= QUESTION_FACTORS[qs];
					}
					else {
						powerUp = 0;
					}
				}
				if (powerUp != 0) {
					// nextQuestion has already incremented questionIndex, so the current question
					// sits at questionIndex - 1.
					this.stats.questions[this.questionIndex - 1].ticksTaken = this.ticks;
					if (this.oneMissIndex != -1) {
						// Example: 2800 points become 1400 when a wrong answer was given first.
						powerUp = powerUp / 2;
						this.stats.questions[this.questionIndex - 1].hintUsed = true;
					}
					// The score grows by the points the result screen shows, halved after a miss.
					this.score = this.score + powerUp;
					message = this.activity.getText(R.string.correct);
					this.handler.sendEmptyMessage(3);
				}
			}
			else {
				// A first wrong button answer, with pref_onemiss on and no earlier miss, disables
				// that button and grants a second try. timerRunning stays false until the unlock
				// task fires one second later. A time-out never gets this chance.
				if (inAnswerIndex != -1 && pref.getBoolean("pref_onemiss", true) && this.oneMissIndex == -1) {
					this.oneMissIndex = inAnswerIndex;
					((Button) this.activity.findViewById(this.answerButtonIds[inAnswerIndex])).setEnabled(false);
					answerLocked = false;
					scheduleAnswerUnlock();
					return;
				}
			}
			this.showResult = true;
			if (this.showResult) {
				i = new Intent(this.activity, AdsIntermezzoA.class);
				i.putExtra("message", message);
				final boolean teach = pref.getBoolean("pref_teach", true);
				String answered = "";
				if (inAnswerIndex != -1) {
					answered = this.answerNames[inAnswerIndex];
				}
				// The region is added to the chosen name only for a correct answer with teaching
				// on.
				if (inAnswerIndex != correctAnswer || !teach || "".equals(this.stats.regionName)) {
					teaching = answered;
				}
				else {
					teaching = answered + ", " + this.stats.regionName;
				}
				i.putExtra("answered", teaching);
				teaching = "";
				if (inAnswerIndex == -1) {
					teaching = this.activity.getText(R.string.timesup) + "";
				}
				teaching = teaching + " " + powerUp + " " + this.activity.getText(R.string.points);
				i.putExtra("points", teaching);
				// After a wrong answer or a time-out with teaching on, the correct name is passed
				// on so the result screen can show it.
				if (inAnswerIndex != correctAnswer && teach) {
					teaching = this.answerNames[correctAnswer];
					if (!"".equals(this.stats.regionName)) {
						teaching += ", " + this.stats.regionName;
					}
				}
				else {
					teaching = "";
				}
				i.putExtra("teach", teaching);
				i.putExtra("currQ", String.valueOf(this.questionIndex));
				i.putExtra("MAX_Q", String.valueOf(this.questionCount));
				this.activity.startActivityForResult(i, R.id.inzzo_activity_closed);
			}
		}

	}

	/**
	 * Inserts the finished game into the ranked list for its difficulty, duration and question
	 * count. It returns the row id that now holds the new score, or 0 when the score ranks tenth
	 * or lower or a database call fails.
	 */
	private int recordHofScore() {
		List<HofData> data;
		int insertIndex;
		int r;
		try {
			final DatabaseHelper db = (DatabaseHelper) this.activity.getHelper();
			final Dao<HofData, Integer> dao = db.getHofDataDao();
			data = db.getHof(dao, this.difficulty, this.duration, this.questionCount);
			if (data != null) {
				HofData lastData = new HofData("", this.difficulty, this.score, this.duration, this.questionCount,
						this.stats.rngCalls, this.stats.seed, this.stats.poolSize, serialize(this.stats));
				lastData.setId(0);
				data.add(0, lastData);
				Collections.sort(data);
				// The order comes from HofData's natural ordering, and insertIndex is where the
				// new entry lands.
				insertIndex = data.indexOf(lastData);
				if (insertIndex >= 10) {
					r = 0;
				}
				else {
					// add to table IF table size <= 10.
					if (data.size() <= 10 && dao.create(lastData) != 1) {
						throw new SQLException("Failure adding hofdata");
					}
					final int newId = lastData.getId();
					r = newId;
					int count = 0;
					// Rows keep their ids while the entries move: each entry after insertIndex
					// passes its id to the entry above it. Example: ids [a, new, b, c] end as new
					// in b, old b in c, old c in newId, and r = b.
					for (final HofData h : data) {
						if (count > insertIndex) {
							if (count == insertIndex + 1) {
								r = h.getId();
							}
							// move the following entries one row down
							lastData.setId(h.getId());
							dao.update(lastData);
							lastData = h;
						}
						count++;
					}
					// When newId is 0, the last shifted entry is not written back, so it drops out
					// of the table.
					if (newId != 0) {
						lastData.setId(newId);
						dao.update(lastData);
					}
				}
			}
			else {
				r = 0;
			}
		}
		catch (final SQLException e) {
			e.printStackTrace();
			r = 0;
		}
		return r;
	}

	public void advance() {
		// More questions remain while questionIndex is below questionCount.
		if (this.questionIndex < this.questionCount) {
			answerLocked = false;
			nextQuestion();
			this.activity.updateInfoText();
		}
		else {
			if (this.score > 0) {
				final int rank = recordHofScore();
				// rank is the id of the stored row, which may be above 10; 0 means the score was
				// not recorded.
				if (rank > 0) {
					final Intent i = new Intent(this.activity, HoFNameA.class);
					i.putExtra("id", String.valueOf(rank));
					i.putExtra("score", String.valueOf(this.score));
					this.activity.startActivityForResult(i, R.id.hofname_activity_closed);
				}
				else {
					this.activity.finishWithResult();
				}
			} else {
				// no score? get out of here!
				this.activity.finishWithResult();
			}
		}
	}

	/**
	 * Draws up to 100 candidates until the correct place's name has not been asked before. If all
	 * 100 are repeats, the last one is used anyway.
	 */
	private void nextQuestion() {
		GeoData gd = null;
		// askedNames starts as questionCount nulls, which never match a real name, and grows by
		// one name per question.
		final List<String> nameList = new ArrayList<String>(Arrays.asList(this.askedNames));
		int genCount;

		for (genCount = 0; genCount < 100; genCount++) {
			gd = generateQuestion();
			if (gd == null) {
				// exhausted candidate pool or can't connect to db
				finishQuiz();
				return;
			}
			final String name = gd.getName();
			final int index = nameList.indexOf(name);
			if (index == -1) {
				nameList.add(name);
				this.askedNames = nameList.toArray(new String[nameList.size()]);
				break;
			}
		}

		if (genCount >= 100) {
			Log.e(LOG_TAG, "nextQ: genbreak reached 100");
		}

		final int id = gd.getId();
		// Places whose kindof is above 0 are outline questions; showQuestion loads their kml by
		// this id.
		if (gd.getKindof() > 0) {
			this.kmlId = id;
		}
		else {
			this.kmlId = 0;
		}
		// This runs before the increment below, so question n is stored in slot n-1.
		this.stats.questions[this.questionIndex].id = id;

		this.ticks = 0;
		this.timeLeft = this.duration;
		this.questionIndex++;
		this.oneMissIndex = -1;
		this.latE6 = (int) (gd.getLat() * 1e6);
		this.lonE6 = (int) (gd.getLon() * 1e6);
		showQuestion(this.latE6, this.lonE6);
	}

	/**
	 * Example: with a duration of 30, timeLeft drops on every tenth tick and reaches 0 at tick
	 * 300, which answers -1 as a time-out.
	 */
	public void tick() {
		if (this.timerRunning) {
			this.ticks++;
			// 10 ticks make one second
			if (this.ticks % 10 == 0) {
				this.timeLeft--;
			}
			if (this.timeLeft == 0) {
				answer(-1);
			}
		}
	}

	/**
	 * TickTimer.stop also clears the singleton, so the next getInstance builds a fresh timer.
	 */
	public void stopTimer() {
		if (this.ticker != null) {
			this.ticker.stop();
			this.ticker = null;
		}
	}

	public void pause() {
		// This only stops counting; the tick source keeps sending.
		this.timerRunning = false;
	}

	private void finishQuiz() {
		// Database failures, a missing question and a timer that could not start all end the game
		// here.
		this.activity.resultCode = 0;
		this.activity.finish();
	}

	/**
	 * Writes the keys the constructor reads back. The answer and question names are stored inside
	 * the serialized stats.
	 */
	public void saveState(final SharedPreferences.Editor editor) {
		editor.putInt("currQ", this.questionIndex);
		editor.putInt("currTime", this.timeLeft);
		editor.putInt("currScore", this.score);
		editor.putInt("corAid", this.correctIndex);
		editor.putInt("lat", this.latE6);
		editor.putInt("lon", this.lonE6);
		// During a running game restoreRng("") returns the live generator, so its current state is
		// saved rather than a new seed.
		editor.putString("MTF", serialize(restoreRng("")));
		editor.putBoolean("inzzo", answerLocked);
		editor.putInt("currTicks", this.ticks);
		editor.putInt("currId", this.kmlId);
		editor.putInt("onemissId", this.oneMissIndex);
		this.stats.answerNames = this.answerNames;
		this.stats.questionNames = this.askedNames;
		editor.putString("hofstats", serialize(this.stats));
	}

	private int nextRandom(final int max) {
		this.stats.rngCalls++;
		return this.rng.nextInt(max);
	}

	/**
	 * A running game keeps its generator. A new one is built only when there is none or
	 * questionIndex is 0: from the low 32 bits of the current time when seedData is empty,
	 * otherwise by deserializing seedData.
	 */
	private MersenneTwister restoreRng(final String seedData) {
		if (this.rng == null || this.questionIndex == 0) {
			if (seedData.equals("")) {
				final long s = System.currentTimeMillis();
				this.stats.seed = (int) (s & 0xffffffff);
				this.rng = new MersenneTwister(this.stats.seed);
			}
			else {
				this.rng = (MersenneTwister) deserialize(seedData);
			}
		}
		return this.rng;
	}

	/**
	 * On an IOException the stack trace is printed and null is returned.
	 */
	private static String serialize(final Serializable o) {
		String hash = null;
		try {
			hash = BinLoader.encode(o);
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return hash;
	}

	/**
	 * Any decoding exception is printed and null is returned.
	 */
	private static Object deserialize(final String hex) {
		Object o = null;
		try {
			o = BinLoader.decode(hex);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return o;
	}

}
