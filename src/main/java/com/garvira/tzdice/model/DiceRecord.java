/*
 * Holds one log entry as a plain bean: the constructor sets only its type, and every other field
 * stays null or 0 until its setter runs.
 */
package com.garvira.tzdice.model;

import com.garvira.tzdice.Constants;

/**
 * One row of the main screen's log: who rolled or spoke, the text and the result.
 */
public class DiceRecord {

	private Constants.RecordType type;
	private long id;
	private String username;
	private int userProfileId;
	private String content;
	private String result;

	public DiceRecord(Constants.RecordType type) {
		this.type = type;
	}

	/**
	 * Takes every field from other, id included, so this then stands for the same record; the
	 * strings are shared as references, which is harmless because strings can't change.
	 */
	public void copy(DiceRecord other) {
		this.type = other.type;
		this.id = other.id;
		this.username = other.username;
		this.userProfileId = other.userProfileId;
		this.content = other.content;
		this.result = other.result;
	}

	public Constants.RecordType getType() { return type; }

	public void setType(Constants.RecordType type) { this.type = type; }

	public long getId() { return id; }

	public void setId(long id) { this.id = id; }

	public String getUsername() { return username; }

	public void setUsername(String username) { this.username = username; }

	public int getUserProfileId() { return userProfileId; }

	public void setUserProfileId(int userProfileId) { this.userProfileId = userProfileId; }

	public String getContent() { return content; }

	public void setContent(String content) { this.content = content; }

	public String getResult() { return result; }

	public void setResult(String result) { this.result = result; }
}
