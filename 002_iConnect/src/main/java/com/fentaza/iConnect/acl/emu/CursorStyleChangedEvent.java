package com.fentaza.iConnect.acl.emu;

/**
 * <p>Title: CursorStyleChangedEvent </p>
 *
 * <p>Description: This event is triggered whenever cursor style has changed.</p>
 */
public final class CursorStyleChangedEvent
{
    /** Underline cursor style. */
    public static final int CURSORSTYLE_UNDERLINE = 0;
    /** Half cursor style. */
    public static final int CURSORSTYLE_HALF = 1;
    /** Block cursor style. */
    public static final int CURSORSTYLE_BLOCK = 2;
    
    /** The cursor style */
    private int style = CURSORSTYLE_UNDERLINE;

    /**
     * Creates a new instance of CursorStyleChangedEvent.
     * @param style the cursor style that has changed.
     */
    CursorStyleChangedEvent(int style)
    {
        // The value is stored as given and not checked, so a caller can pass a number other than
        // the three CURSORSTYLE constants.
        this.style = style;
    }
    
    /** @return the cursor style that has changed. */
    public int getCursorStyle()
    { return this.style; }
   
}
