package com.fentaza.iConnect.acl.drv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/**
 * <p>Description: Triggers resource bundle for P3270Drv class for Spanish language.</p>
 */
public class P3270Drv_es extends SunflareResourceBundle
{
    /** Constructor. */
    public P3270Drv_es() { super(); }

    /**{@inheritDoc}} **/
    public Object [][] getContents()
    {
        // The status text ends with " :", so callers are expected to append the server's message
        // after it.
        return contents;
    }

    /** ES's contents. */
    final static Object [][] contents = {
        { "NEGOTIATIONINCERR"   ,"Datos recibidos durante la negociación"},
        { "PRTSTATUSMSGFROMSRV" ,"Mensaje de estado de impresora del servidor :"},
        
    };
}
