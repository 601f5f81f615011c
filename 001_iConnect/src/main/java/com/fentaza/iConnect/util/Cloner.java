package com.fentaza.iConnect.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Equivalent of an object.clone().  This class can replace
    Object.clone() by making a deep copy through serialization.
    <P> Type castings will have to be made =>
    <P> enableCfg = (EnableConfiguration)Cloner.duplicate(config);
  */

public final class Cloner {

    /** Not to be instantiated */
    private Cloner() {
    }

    /** Clones obj and returns the result.
        Strings usually need not be cloned (immutable objects). */
    public static synchronized Object duplicate(Object obj) {
        // Stays null, and is returned as null, only if Debug.myAssert returns; it always throws a
        // RuntimeException instead.
        Object objDup=null;
        try
        {
            // Clone will be accomplished by writing obj to output stream
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            ObjectOutputStream oout = new ObjectOutputStream(bout);
            // Every object reachable from obj must be Serializable, otherwise writeObject throws
            // and the copy fails.
            oout.writeObject(obj);

            // Synthesize the copy from the input stream
            ByteArrayInputStream bin = new ByteArrayInputStream(bout.toByteArray());
            ObjectInputStream oin = new ObjectInputStream(bin);
            // Reading the bytes back builds a fresh object graph, so the copy shares no mutable
            // state with obj.
            objDup = oin.readObject();
        }
        catch (Exception e)
        {
            Debug.myAssert(e);
        }
        return objDup;
    }
}
