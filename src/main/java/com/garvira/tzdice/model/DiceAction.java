/*
 * Holds the settings of one dice roll and turns them into the short text shown in lists and
 * titles. Fields start at the defaults from Constants; the full constructor sets all but id, and
 * copy takes every field, id included, so the copy stands for the same stored action. getStatus
 * builds on getFormattedOffset, and toString puts the name before it when there is one.
 */
package com.garvira.tzdice.model;

import com.garvira.common.utils.StringUtils;
import com.garvira.tzdice.Constants;

/**
 * A stored dice roll: which dice, how many times, the offset added to the sum and an optional
 * threshold. Id 0 means the action is not stored yet.
 */
public class DiceAction {

	private long id;
	private String name = "";
	private String description = "";
	private int pictureId = Constants.DEF_PIC_ID;
	private int dice = Constants.OPT_DICE_DEF;
	private int times = Constants.DEFAULT_TIMES;
	private int offset = Constants.DEFAULT_OFFSET;
	/**
	 * getStatus shows threshold only while this is true.
	 */
	private boolean hasThreshold;
	private int threshold;

	public DiceAction() {
	}

	public DiceAction(String name, String description, int pictureId, int dice, int times, int offset,
			boolean hasThreshold, int threshold) {
		this.name = name;
		this.description = description;
		this.pictureId = pictureId;
		this.dice = dice;
		this.times = times;
		this.offset = offset;
		this.hasThreshold = hasThreshold;
		this.threshold = threshold;
	}

	/**
	 * Strings are shared as references, which keeps the two objects independent because strings
	 * can't change.
	 */
	public void copy(DiceAction other) {
		this.id = other.id;
		this.name = other.name;
		this.description = other.description;
		this.pictureId = other.pictureId;
		this.dice = other.dice;
		this.times = other.times;
		this.offset = other.offset;
		this.hasThreshold = other.hasThreshold;
		this.threshold = other.threshold;
	}

	public Constants.DiceType getDiceType() {
		return Constants.DiceType.getDiceType(dice);
	}

	/**
	 * The offset with its sign, e.g. "+3" or "-2". With omitZero an offset of 0 gives "".
	 */
	public String getFormattedOffset(boolean omitZero) {
		if (offset == 0 && omitZero) {
			return "";
		}
		// A negative offset brings its own minus sign, so only zero and positives get a plus: 3
		// gives "+3", -2 gives "-2", and 0 without omitZero gives "+0".
		return (offset < 0 ? "" : "+") + offset;
	}

	/**
	 * Short summary such as "2D6+3", with the threshold when the action has one: "1D20 >=15".
	 */
	public String getStatus() {
		String status = times + "D" + dice + getFormattedOffset(true);
		return hasThreshold ? status + " >=" + threshold : status;
	}

	@Override
	public String toString() {
		// StringUtils.isEmpty treats a null name as empty, so an action with no name prints only
		// its status, e.g. "1D6"; with a name it prints "Punch 1D6".
		return StringUtils.isEmpty(name) ? getStatus() : name + " " + getStatus();
	}

	public long getId() { return id; }

	public void setId(long id) { this.id = id; }

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public String getDescription() { return description; }

	public void setDescription(String description) { this.description = description; }

	public int getPictureId() { return pictureId; }

	public void setPictureId(int pictureId) { this.pictureId = pictureId; }

	public int getDice() { return dice; }

	public void setDice(int dice) { this.dice = dice; }

	public int getTimes() { return times; }

	public void setTimes(int times) { this.times = times; }

	public int getOffset() { return offset; }

	public void setOffset(int offset) { this.offset = offset; }

	public boolean isHasThreshold() { return hasThreshold; }

	public void setHasThreshold(boolean hasThreshold) { this.hasThreshold = hasThreshold; }

	public int getThreshold() { return threshold; }

	public void setThreshold(int threshold) { this.threshold = threshold; }
}
