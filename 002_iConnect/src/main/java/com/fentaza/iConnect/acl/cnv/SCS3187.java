/*
 * Gives SCSTable its 64-entry byte table by passing it to the inherited initTable on construction;
 * that table is all this class adds.
 */
package com.fentaza.iConnect.acl.cnv;

final class SCS3187
        extends SCSTable {

    SCS3187() {
        initTable(table);
    }

    /**
     * Static, so every instance shares this single array.
     */
    static byte table[] = {
            12, 1, 1, 1, 18, 10, 12, 1, 18, 12,
            12, 10, 10, 10, 10, 10, 1, 12, 12, 12,
            10, 10, 10, 36, 1, 1, 12, 12, 12, 12,
            10, 12, 1, 1, 1, 12, 10, 10, 1, 1,
            34, 1, 12, 66, 1, 1, 1, 10, 1, 1,
            1, 12, 36, 66, 12, 1, 12, 12, 12, 12,
            12, 1, 1, 12
    };
}
