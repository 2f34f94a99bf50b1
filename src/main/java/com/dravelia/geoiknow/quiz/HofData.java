/*
 * Rows are written through the public constructor and read back by ORMLite through the empty one;
 * DatabaseHelper.getHof selects them by difficulty, duration and maxq and orders them by score,
 * then id.
 */
package com.dravelia.geoiknow.quiz;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One hall-of-fame row: a named score for a difficulty, duration and question count, with the
 * game's encoded GameStats in bin. Sorts higher scores first.
 */
@DatabaseTable(tableName = "hof")
public final class HofData implements Comparable<HofData> {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String name;
	/**
	 * Indexed because getHof filters on it.
	 */
	@DatabaseField(index = true)
	private int difficulty;
	@DatabaseField
	private int score;
	@DatabaseField
	private int duration;
	@DatabaseField
	private int maxq;
	@DatabaseField
	private int rngCalls;
	@DatabaseField
	private int seed;
	@DatabaseField
	private int poolSize;
	/**
	 * Hex text from BinLoader, two characters per serialized byte, hence LONG_STRING.
	 */
	@DatabaseField(dataType = DataType.LONG_STRING)
	private String bin;

	HofData() {
	}

	public HofData(final String name, final int difficulty, final int score, final int duration, final int maxq,
			final int rngCalls, final int seed, final int poolSize, final String bin) {
		this.name = name;
		this.difficulty = difficulty;
		this.score = score;
		this.duration = duration;
		this.maxq = maxq;
		this.rngCalls = rngCalls;
		this.seed = seed;
		this.poolSize = poolSize;
		this.bin = bin;
	}

	public int getId() {
		return id;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public int getScore() {
		return score;
	}

	public String getBin() {
		return bin;
	}

	@Override
	public int compareTo(final HofData other) {
		// The arguments are swapped so that a higher score sorts first: with this score 90 and the
		// other 70, compare(70, 90) gives -1, placing 90 ahead; equal scores give 0.
		return Integer.compare(other.score, score);
	}

	@Override
	public String toString() {
		return id + " " + name + " " + score;
	}
}
