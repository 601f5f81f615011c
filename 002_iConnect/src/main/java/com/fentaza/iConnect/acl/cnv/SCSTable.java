package com.fentaza.iConnect.acl.cnv;

/**
 * Each entry of the table, indexed by SCS code, is a bit mask of the flags below; a code may carry
 * one validity/support flag and one size flag together.
 */
abstract class SCSTable {

    static final byte INVALIDCHAR = 0x01;
    static final byte SUPPORTED_SCS = 0x02;
    static final byte UNSUPPORTED_SCS = 0x04;
    static final byte ONEBYTESCS = 0x08;
    static final byte TWOBYTESCS = 0x10;
    static final byte THREEBYTESCS = 0x20;
    static final byte NBYTESCS = 0x40;

    private byte[] table;

    protected final void initTable(byte[] table) {
        this.table = table;
    }

    /**
     * Codes outside the table, negative ones included, count as unsupported; a code that has
     * neither support bit set is also unsupported.
     */
    final boolean isSupported(int code) {
        try {
            byte codeType = table[code];
            if ((codeType & SUPPORTED_SCS) > 0) {
                return true;
            }
            if ((codeType & UNSUPPORTED_SCS) > 0) {
                return false;
            }
            // if it is in a table but not in the supported/unsupported group
            // we will not use it
            return false;
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            // if it is out of bounds of the table it is not supported
            return false;
        }
    }

    /**
     * Only the INVALIDCHAR bit makes an in-range code invalid; any other mask, even zero, counts
     * as valid.
     */
    final boolean isValid(int code) {
        try {
            byte codeType = table[code];
            if ((codeType & INVALIDCHAR) > 0) {
                return false;
            }
            return true;
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            // if it is out of bounds of the table its an invalid char
            return false;
        }
    }

    /**
     * Unlike the other lookups, this one lets an out-of-range code throw
     * ArrayIndexOutOfBoundsException.
     */
    final byte getType(int code) {
        //code is assumed to be greater or equal to 0
        return table[code];
    }

    /**
     * Size bits are tested smallest first, so an entry with both ONEBYTESCS and TWOBYTESCS gives
     * 1; -1 means variable length and 0 means unknown or out of range.
     */
    final int getSize(int code) {
        //code is assumed to be greater or equal to 0
        try {
            byte codeType = table[code];
            if ((codeType & ONEBYTESCS) > 0) {
                return 1;
            }
            if ((codeType & TWOBYTESCS) > 0) {
                return 2;
            }
            if ((codeType & THREEBYTESCS) > 0) {
                return 3;
            }
            if ((codeType & NBYTESCS) > 0) {
                return -1;
            }
            // if it is in a table but not in any size group
            // it is invalid
            return 0;
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            // if it is out of bounds of the table it is not supported
            return 0;
        }
    }
}
