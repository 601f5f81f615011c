/*
 * Same shape as SCS3187, with its own 64 values handed to the inherited initTable from the
 * constructor.
 */
package com.fentaza.iConnect.acl.cnv;

final class SCS3812
        extends SCSTable {

    SCS3812() {
        initTable(table);
    }

    /**
     * Static, so every instance shares this single array.
     */
    static byte table[] = {
            10, 1, 1, 66, 20, 10, 10, 1, 20, 10,
            10, 10, 10, 10, 12, 12, 1, 12, 12, 12,
            12, 10, 10, 36, 1, 1, 10, 12, 12, 12,
            10, 12, 1, 1, 1, 10, 12, 10, 1, 1,
            36, 1, 10, 66, 1, 1, 1, 10, 1, 1,
            1, 10, 34, 66, 10, 1, 10, 10, 10, 12,
            12, 1, 1, 10
    };
}
