package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.ACLField;
import com.fentaza.iConnect.acl.ACLFields;

import java.util.Vector;

/**********************************************************************
 *  Class:         Fields
 *  Interface:     ACLFields
 *
 *  Description:   The fields of a presentation space, in screen order.
 *
 **********************************************************************/
final class Fields
        implements ACLFields {

    private Vector fields;

    /**
     * The vector is kept as given, so later changes to it show through. item throws
     * ArrayIndexOutOfBoundsException for a bad index.
     */
    Fields(Vector fields) {
        this.fields = fields;
    }

    public int getCount() {
        return fields.size();
    }

    public ACLField item(int index) {
        return (ACLField) fields.elementAt(index);
    }
}
