/*
 * Holds one field's start, length and attribute flags, fixed at construction. The flags come
 * either from a 3270 attribute byte, decoded through InternalFldAttr, or are passed in directly.
 * The two continuous positions link a field to the fields it continues, with -1 meaning no link.
 */
package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.ACLField;
import com.fentaza.iConnect.acl.emu.InternalFldAttr;

/**********************************************************************
 *  Class:         Field
 *  Interface:     ACLField
 *
 *  Description:   One field of a presentation space: where its data
 *                 starts, its length and its attributes.
 *
 **********************************************************************/
final class Field
        implements ACLField {

    /**
     * Position of the field's first data cell on the presentation space.
     */
    private int start;
    private int length;
    private boolean invisible;
    private boolean prot;
    private boolean numeric;
    private boolean lightPen;
    /**
     * Position of the continuous field before this one, or -1 when there is none; nextContinuous
     * follows the same rule.
     */
    private int previousContinuous;
    private int nextContinuous;

    /**
     * A 3270 field, from the attribute as a presentation space cell holds it; 3270 fields are
     * never continuous.
     */
    Field(byte attr, int start, int length) {
        // The attribute byte is decoded flag by flag, and both continuous links are set to -1.
        this(start, length, InternalFldAttr.isInvisible(attr), InternalFldAttr.isProt(attr),
             InternalFldAttr.isNum(attr), InternalFldAttr.isDetect(attr),
             InternalFldAttr.isMod(attr), -1, -1);
    }

    /**
     * Only the flags this class stores are kept; previousContinuous and nextContinuous are stored
     * as they are given.
     */
    Field(int start, int length, boolean invisible, boolean prot, boolean numeric,
          boolean lightPen, boolean modified, int previousContinuous, int nextContinuous) {
        this.start = start;
        this.length = length;
        this.invisible = invisible;
        this.prot = prot;
        this.numeric = numeric;
        this.lightPen = lightPen;
        this.previousContinuous = previousContinuous;
        this.nextContinuous = nextContinuous;
    }

    public int getStartPosition() {
        return start;
    }

    public int getLength() {
        return length;
    }

    public boolean isProtected() {
        return prot;
    }

    public boolean isNumeric() {
        return numeric;
    }

    public boolean isLightPenSelectable() {
        return lightPen;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public int getPreviousContinuousFieldPosition() {
        return previousContinuous;
    }

    public int getNextContinuousFieldPosition() {
        return nextContinuous;
    }
}
