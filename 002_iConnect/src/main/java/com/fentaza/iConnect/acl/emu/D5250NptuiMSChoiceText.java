/*
 * Describes one selectable choice: availability, default and mnemonic flags, an aid byte, roll
 * directions, select characters and the choice text bytes. Setters are package-private and return
 * true, except for the two that range-check their input. Screen position, lengths and cursor
 * selection are written only by same-package code and are exposed read-only publicly.
 */
package com.fentaza.iConnect.acl.emu;

import java.io.Serializable;

public final class D5250NptuiMSChoiceText
	implements Serializable
{
	private boolean available;
	private boolean isDefault;
	private boolean newMenuRow;
	private boolean mnemonic;
	private boolean aid;
	private int numSelectCharCount;
	private boolean denyCursor;
	private boolean rollDown;
	private boolean rollUp;
	private boolean rollLeft;
	private boolean rollRight;
	private int mnemonicOffset;
	private byte aidValue;
	private byte numSelectChars[];
	private byte choiceText[];
// READ ONLY.
	private int screenPos = -1;
	private int indicatorLen;
	private int totalLen;
	private boolean cursorSelected = false;
// constructors.
	D5250NptuiMSChoiceText() { }
// setters.
	boolean setAvailable(boolean available) { this.available = available; return true; }
	boolean setDefault(boolean deflt) { this.isDefault = deflt; return true; } 
	boolean setNewMenuRow(boolean newRow) { this.newMenuRow = newRow; return true; } 
	boolean setMnemonic(boolean mnemo) { this.mnemonic = mnemo; return true; } 
	boolean setAid(boolean aid) { this.aid = aid; return true; } 
	/**
	 * Accepts 0 to 2 only; on any other value it returns false and keeps the previous count.
	 */
	boolean setNumSelectCharCount(int num) { if (num < 0 || num > 2)	return false;
		this.numSelectCharCount = num; return true; }
	boolean setDenyCursor(boolean deny) { this.denyCursor = deny; return true; } 
	boolean setRollDown(boolean roll) { this.rollDown = roll; return true; } 
	boolean setRollUp(boolean roll) { this.rollUp = roll; return true; } 
	boolean setRollLeft(boolean roll) { this.rollLeft = roll; return true; } 
	boolean setRollRight(boolean roll) { this.rollRight = roll; return true; } 
	/**
	 * A negative offset is rejected and the old offset is kept.
	 */
	boolean setMnemonicOffset(int offset) { if (offset < 0) return false;
		this.mnemonicOffset = offset; return true; } 
	boolean setAidValue(byte value) { this.aidValue = value; return true; }
	/**
	 * Stores the caller's array reference, so later changes to that array show through here and in
	 * the getters.
	 */
	boolean setNumSelectChars(byte[] ba) { this.numSelectChars = ba; return true; }
	boolean setChoiceText(byte[] ba) { this.choiceText = ba; return true; }
// getters.
	public boolean isAvailable() { return this.available; }
	public boolean isDefault() { return this.isDefault; }
	boolean isNewMenuRow() { return this.newMenuRow; }
	public boolean hasMnemonic() { return this.mnemonic; }
	boolean hasAid() { return this.aid; }
	public int getMnemonicOffset() { return this.mnemonicOffset; }
	int getNumSelectCharCount() { return this.numSelectCharCount; }
	public boolean isDenyCursor() { return this.denyCursor; }
	/**
	 * Returns the stored array itself, so a caller's changes alter this choice.
	 */
	public byte[] getChoiceText() { return this.choiceText; }
	byte getAidValue() { return this.aidValue; }
	boolean isRollUp() { return this.rollUp; }
	boolean isRollDown() { return this.rollDown; }
	boolean isRollLeft() { return this.rollLeft; }
	boolean isRollRight() { return this.rollRight; }
// read only APIs.
	void setScreenPos(int pos) { this.screenPos = pos; }
	void setIndicatorLen(int len) { this.indicatorLen = len; }
	void setTotalLen(int len) { this.totalLen = len; }
	public int getScreenPos() { return this.screenPos; }
	int getIndicatorLen() { return this.indicatorLen; }
	public int getTotalLen() { return this.totalLen; }

	void setCursorSelected(boolean selected) { this.cursorSelected = selected; }
	public boolean isCursorSelected() { return this.cursorSelected; }
}
