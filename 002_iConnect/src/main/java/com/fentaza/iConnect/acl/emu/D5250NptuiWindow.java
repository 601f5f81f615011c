package com.fentaza.iConnect.acl.emu;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The D5250NptuiWindow class implements a bordered NPTUI window with an optional
 * header and footer text.
 * The D5250NptuiWindow class extends the D5250NptuiComponent class.
 */
public final class D5250NptuiWindow extends D5250NptuiComponent
{
    public static final int TITLE_POS_CENTER    = 0x0000;
    public static final int TITLE_POS_RIGHT     = 0x0001;
    public static final int TITLE_POS_LEFT      = 0x0002;

    private boolean restrictCursor  = false;
    private boolean pullDown        = false;
    private int     height;
    private int     width;
    private byte    borderAttr          = (byte)0x3A;
    private byte    borderUpperChar     = 0x00;
    private byte    borderUpperLeftChar = 0x00;
    private byte    borderUpperRightChar= 0x00;
    private byte    borderLeftChar      = 0x00;
    private byte    borderRightChar     = 0x00;
    private byte    borderLowerChar     = 0x00;
    private byte    borderLowerLeftChar = 0x00;
    private byte    borderLowerRightChar= 0x00;

    private int     headerPos;
    private byte    headerAttr;
    private byte[]  headerText;

    private int     footerPos;
    private byte    footerAttr;
    private byte[]  footerText;

    private Vector components = new Vector();

    /**
     * Constructs an D5250NptuiWindow given its container emulator object
     * and position in that emulator.
     * @param emu the emulator object containing the window
     * @param offset position of the window within the emulator
     */
    D5250NptuiWindow( D5250Emu emu, int offset )
    {
        super( emu, offset );
    }

    /**
     * Set the new restrict cursor attribute of the window.
     * @param newRestrictCursor the new restrict cursor attribute of the window
     * @return boolean indicating whether the restrict cursor attribute of the window has been set
     */
    boolean setRestrictCursor( boolean newRestrictCursor )
    {
        restrictCursor = newRestrictCursor;
        return( true );
    }

    /**
     * Set the new pull down attribute of the window.
     * @param newPullDown the new pull down attribute of the window
     * @return boolean indicating whether the pull down attribute of the window has been set
     */
    boolean setPullDown( boolean newPullDown )
    {
        pullDown = newPullDown;
        return( true );
    }

    /**
     * Set the new height of the window.
     * @param newHeight the new height of the window
     * @return boolean indicating whether the height of the window has been set
     */
    boolean setHeight( int newHeight )
    {
        // Limits height to 1 to 25 rows. With the two border rows, a window takes height+2 screen
        // rows.
        if( newHeight < 1 || newHeight > 25 )
            return( false );
        height = newHeight;
        return( true );
    }

    /**
     * Set the new width of the window.
     * @param newWidth the new width of the window
     * @return boolean indicating whether the width of the window has been set
     */
    boolean setWidth( int newWidth )
    {
        // Limits width to 1 to 126 content columns; the window then spans width+6 columns.
        if( newWidth < 1 || newWidth > 126 )
            return( false );
        width = newWidth;
        return( true );
    }

    /**
     * Set the new border attribute of the window.
     * @param newBorderAttr the new border attribute of the window
     * @return boolean indicating whether the border attribute of the window has been set
     */
    boolean setBorderAttr( byte newBorderAttr )
    {
        // A value that InternalFldAttr does not accept is ignored and the old attribute kept, yet
        // true is still returned.
        if( InternalFldAttr.isAttr( newBorderAttr ) == true )
            borderAttr = newBorderAttr;
        return( true );
    }

    /**
     * Set the new upper left character of the window's border.
     * @param newBorderUpperLeftChar the new upper left character of the window's border
     * @return boolean indicating whether the upper left character of the window's border has been set
     */
    boolean setBorderUpperLeftChar( byte newBorderUpperLeftChar )
    {
        borderUpperLeftChar = newBorderUpperLeftChar;
        return( true );
    }

    /**
     * Set the new upper character of the window's border.
     * @param newBorderUpperChar the new upper character of the window's border
     * @return boolean indicating whether the upper character of the window's border has been set
     */
    boolean setBorderUpperChar( byte newBorderUpperChar )
    {
        borderUpperChar = newBorderUpperChar;
        return( true );
    }

    /**
     * Set the new upper right character of the window's border.
     * @param newBorderUpperRightChar the new upper right character of the window's border
     * @return boolean indicating whether the upper right character of the window's border has been set
     */
    boolean setBorderUpperRightChar( byte newBorderUpperRightChar )
    {
        borderUpperRightChar = newBorderUpperRightChar;
        return( true );
    }

    /**
     * Set the new left character of the window's border.
     * @param newBorderLeftChar the new left character of the window's border
     * @return boolean indicating whether the left character of the window's border has been set
     */
    boolean setBorderLeftChar( byte newBorderLeftChar )
    {
        borderLeftChar = newBorderLeftChar;
        return( true );
    }

    /**
     * Set the new right character of the window's border.
     * @param newBorderRightChar the new right character of the window's border
     * @return boolean indicating whether the right character of the window's border has been set
     */
    boolean setBorderRightChar( byte newBorderRightChar )
    {
        borderRightChar = newBorderRightChar;
        return( true );
    }

    /**
     * Set the new lower left character of the window's border.
     * @param newBorderLowerLeftChar the new lower left character of the window's border
     * @return boolean indicating whether the lower left character of the window's border has been set
     */
    boolean setBorderLowerLeftChar( byte newBorderLowerLeftChar )
    {
        borderLowerLeftChar = newBorderLowerLeftChar;
        return( true );
    }

    /**
     * Set the new lower character of the window's border.
     * @param newBorderLowerChar the new lower character of the window's border
     * @return boolean indicating whether the lower character of the window's border has been set
     */
    boolean setBorderLowerChar( byte newBorderLowerChar )
    {
        borderLowerChar = newBorderLowerChar;
        return( true );
    }

    /**
     * Set the new lower right character of the window's border.
     * @param newBorderLowerRightChar the new lower right character of the window's border
     * @return boolean indicating whether the lower right character of the window's border has been set
     */
    boolean setBorderLowerRightChar( byte newBorderLowerRightChar )
    {
        borderLowerRightChar = newBorderLowerRightChar;
        return( true );
    }

    /**
     * Set the new header position within the window's border.
     * @param newHeaderPos the new header position within the window's border
     * @return boolean indicating whether the header position has been set
     */
    boolean setHeaderPos( int newHeaderPos )
    {
        headerPos = newHeaderPos;
        return( true );
    }

    /**
     * Set the new header's attribute of the window.
     * @param newHeaderAttr the new header's attribute of the window
     * @return boolean indicating whether the header's attribute has been set
     */
    boolean setHeaderAttr( byte newHeaderAttr )
    {
        if( InternalFldAttr.isAttr( newHeaderAttr ) == true )
            headerAttr = newHeaderAttr;
        return( true );
    }

    /**
     * Set the new header text of the window.
     * @param newHeaderText the new header's text of the window
     * @return boolean indicating whether the header's text has been set
     */
    boolean setHeaderText( byte[] newHeaderText )
    {
        headerText = newHeaderText;
        return( true );
    }

    /**
     * Gets the header position.
     * @return the header position
     */
    public int getHeaderPos() {
        return headerPos;
    }

    /**
     * Gets the header text.
     * @return the header text
     */
    public byte[] getHeaderText() {
        return headerText;
    }

    /**
     * Set the new footer's position of the window.
     * @param newFooterPos the new footer's position of the window
     * @return boolean indicating whether the footer's position has been set
     */
    boolean setFooterPos( int newFooterPos )
    {
        footerPos = newFooterPos;
        return( true );
    }

    /**
     * Set the new footer's attribute of the window.
     * @param newFooterAttr the new footer's attribute of the window
     * @return boolean indicating whether the footer's attribute has been set
     */
    boolean setFooterAttr( byte newFooterAttr )
    {
        if( InternalFldAttr.isAttr( newFooterAttr ) == true )
            footerAttr = newFooterAttr;
        return( true );
    }

    /**
     * Set the new footer's text of the window.
     * @param newFooterText the new footer's text of the window
     * @return boolean indicating whether the footer's text has been set
     */
    boolean setFooterText( byte[] newFooterText )
    {
        footerText = newFooterText;
        return( true );
    }

    /**
     * Test the cursor restriction of the window.
     * @return boolean indicating whether the cursor is restricted within this window
     */
    boolean isRestrictCursor()
    {
        return( restrictCursor );
    }

    /**
     * Test the pull down feature of the window.
     * @return boolean indicating whether the window is drawn as a pull down
     */
    public boolean isPullDown()
    {
        return( pullDown );
    }

    /**
     * Gets the height of the window.
     * @return the height of the window
     */
    public int getHeight() {
        return height;
    }

    /**
     * Gets the width of the window.
     * @return the width of the window
     */
    public int getWidth() {
        return width;
    }

    /**
     * Get the footer's position of the window.
     * @return the footer's position of the window
     */
    public int getFooterPos() {
        return footerPos;
    }

    /**
     * Get the footer's text of the window.
     * @return the text of the footer
     */
    public byte[] getFooterText() {
        return footerText;
    }

    // Draw the window and erase its contents
    boolean apply()
    {
        try
        {
            // Positions are not range-checked while drawing, so a window that extends off the
            // model ends in an index exception, which is turned into a false result.
            return( apply( true ) );
        }
        catch( ArrayIndexOutOfBoundsException e )
        {}
        return( false );
    }

    private boolean apply( boolean clear ) 
    {
        // With no presentation space there is nothing to draw, and the call counts as successful.
        if( ps == null ) return( true );
        int cols = ps.getModelWidth();
        int offset1 = offset / cols;
        int offset2 = offset % cols;
        byte upperLeft      = 0;
        byte upper          = 0;
        byte upperRight     = 0;
        byte left           = 0;
        byte right          = 0;
        byte lowerLeft      = 0;
        byte lower          = 0;
        byte lowerRight     = 0;
        if( pullDown == true )
        {
            // Pull-down windows use the 0x5x default codes and never set upper, so the top edge
            // keeps a zero byte between the corners. Any nonzero configured character overrides
            // its default in both styles.
            upperLeft   = (borderUpperLeftChar  == 0? (byte)0x54: borderUpperLeftChar);
            upperRight  = (borderUpperRightChar == 0? (byte)0x55: borderUpperRightChar);
            left        = (borderLeftChar       == 0? (byte)0x52: borderLeftChar);
            right       = (borderRightChar      == 0? (byte)0x53: borderRightChar);
            lowerLeft   = (borderLowerLeftChar  == 0? (byte)0x56: borderLowerLeftChar);
            lower       = (borderLowerChar      == 0? (byte)0x51: borderLowerChar);
            lowerRight  = (borderLowerRightChar == 0? (byte)0x57: borderLowerRightChar);
        }
        else
        {
            upperLeft   = (borderUpperLeftChar  == 0? (byte)0x64: borderUpperLeftChar);
            upper       = (borderUpperChar      == 0? (byte)0x60: borderUpperChar);
            upperRight  = (borderUpperRightChar == 0? (byte)0x65: borderUpperRightChar);
            left        = (borderLeftChar       == 0? (byte)0x62: borderLeftChar);
            right       = (borderRightChar      == 0? (byte)0x63: borderRightChar);
            lowerLeft   = (borderLowerLeftChar  == 0? (byte)0x66: borderLowerLeftChar);
            lower       = (borderLowerChar      == 0? (byte)0x61: borderLowerChar);
            lowerRight  = (borderLowerRightChar == 0? (byte)0x67: borderLowerRightChar);
        }

        int scrSize = ps.getModelSize();
        // Remember the field attribute in effect right of the window on each row
        byte attrs[] = new byte[height+2];
        int pos;
        for( int i = 0; i < (height+2); i++ )
        {
            // Samples the cell at column offset2+width+6 on each of the height+2 rows the window
            // covers, one past the cell restored at width+5. The modulo by scrSize wraps a window
            // whose last rows would run past the screen back to the top.
            pos = (((cols*(offset1+i))+(offset2+width+6))%scrSize);
            // fldPosGet is given a cell position and its result is read as the position of a field
            // attribute; -1 means none applies, so 0x20 is stored instead.
            pos = ps.fldPosGet( pos );

            if( pos == -1 )
                attrs[i] = (byte)0x20;
            else
                attrs[i] = ps.getData( pos );
        }

        // Every border cell shares this internal attribute. When no left border character was
        // supplied, character set 1 is selected so the default line-drawing codes render.
        int attr = D5250InternalAttr.fromDataStreamValues(borderAttr);
        if( borderLeftChar == 0 )
        {
            attr = D5250InternalAttr.setCharacterSet( attr, 1 );
        }

       // Border attribute followed by the upper left corner
       if( !pullDown )
        {
            // The border attribute byte occupies column 0 and the visible border starts at column
            // 1, so a window spans width+6 columns: attribute, corner, attribute, width content
            // cells, attribute, corner, then the restored attribute.
            ps.setData( offset+0, (byte)borderAttr ); ps.setAttribute( offset+0, attr );
        }
        ps.setData( offset+1, (byte)upperLeft ); ps.setAttribute( offset+1, attr );
        // Upper border line
       if( !pullDown )
        {
            // Fills columns 2 to width+3, the span between the two upper corners, which the header
            // text is then written over.
            for( int i = offset+2; i < offset+width+4; i++ )
            {
                ps.setData( i, (byte)upper );
                ps.setAttribute( i, attr );
            }

            // Draw header text
            if( headerText != null )
            {
                int p;

                switch( headerPos )
                    {
                    case TITLE_POS_RIGHT:
                        // Right-aligns the text to end at content column width-1. Text longer than
                        // width gives p before the window, and with an attribute p-1 can fall on
                        // the corner or further left.
                        p = offset+3+width-headerText.length;
                        break;

                    case TITLE_POS_LEFT:
                        p = offset+3;
                        break;

                    case TITLE_POS_CENTER:
                    default:
                        // Centres within width cells. For example, width 20 and 6 bytes of text
                        // gives p = offset+3+7, leaving 7 cells on the left and 7 on the right.
                        p = offset+3+(width-headerText.length)/2;
                        break;
                    }

                // A zero header attribute means the text inherits the border attribute. Otherwise
                // the attribute is placed just before the text and the border attribute is written
                // again just after it, so the rest of the top line keeps the border look.
                if( headerAttr != 0 )
                {
                    int hattr = D5250InternalAttr.fromDataStreamValues(headerAttr);
                    ps.setData( p-1, (byte)headerAttr ); ps.setAttribute( p-1, hattr );

                    for( int i = 0; i < headerText.length; i++ )
                    { ps.setData( p+i, headerText[i] ); ps.setAttribute( p+i, hattr ); }

                    ps.setData( p+headerText.length, (byte)borderAttr ); ps.setAttribute( p+headerText.length, attr );
                }
                else
                {
                    for( int i = 0; i < headerText.length; i++ )
                    { ps.setData( p+i, headerText[i] ); }
                }
            }
        }

        // Restore the attribute that followed the window on this row
       if( !pullDown )
        {
           // Restores the field attribute taken from the cell to the right so that screen content
           // beyond the window's right edge keeps its look.
           ps.setData         ( offset+width+5, (byte)attrs[0] );
            ps.setAttribute    ( offset+width+5, D5250InternalAttr.fromDataStreamValues(attrs[0]) );
        }

        // Written after the header, so a header that runs too far right is overwritten at this
        // corner.
        ps.setData( offset+width+4, (byte)upperRight ); ps.setAttribute( offset+width+4, attr );

        for( int i = offset1+1; i < offset1+1+height; i++ )
        {
            // Content rows start one row below offset; every absolute position is built as
            // row*cols+column, which assumes the window stays on the screen.
            pos = (i*cols)+offset2;

            // Border attribute
            ps.setData( pos+0, (byte)borderAttr ); ps.setAttribute( pos+0, attr );

            // Left border
            ps.setData( pos+1, (byte)left ); ps.setAttribute( pos+1, attr );

            // Start field attribute
            ps.setData( pos+2, (byte)0x20 ); ps.setAttribute( pos+2, internalDefaultAttr );

            // Only apply() clears; applyAll() passes false so that components redrawn afterwards
            // still find their contents.
            if( clear == true )
            {
                // Clear the window contents
                for( int j = pos+3; j < pos+width+3; j++ )
                { ps.setData( j, (byte)0x00 ); ps.setAttribute( j, internalDefaultAttr ); }
            }

            // End field attribute
            ps.setData( pos+width+3, (byte)borderAttr ); ps.setAttribute( pos+width+3, attr );

            ps.setData( pos+width+4, (byte)right ); ps.setAttribute( pos+width+4, attr );

            // Restore the attribute that followed the window on this row
           ps.setData         ( pos+width+5, (byte)attrs[i-offset1] );
            ps.setAttribute    ( pos+width+5, D5250InternalAttr.fromDataStreamValues(attrs[i-offset1]) );
        }

        // Bottom border row, height+1 rows below the top; unlike the top, its border attribute is
        // written for pull-down windows too.
        pos = offset+(cols*(1+height));

        // Border attribute followed by the lower left corner
        ps.setData( pos+0, (byte)borderAttr ); ps.setAttribute( pos+0, attr );

        ps.setData( pos+1, (byte)lowerLeft ); ps.setAttribute( pos+1, attr );

        for( int i = pos+2; i < pos+width+4; i++ )
        {
            ps.setData( i, (byte)lower );
            ps.setAttribute( i, attr );
        }

        // Draw footer text
        if( footerText != null )
        {
            int p;

            switch( footerPos )
            {
                case TITLE_POS_RIGHT:
                    p = pos+3+width-footerText.length;
                    break;

                case TITLE_POS_LEFT:
                    p = pos+3;
                    break;

                case TITLE_POS_CENTER:
                default:
                    p = pos+3+(width-footerText.length)/2;
                    break;
            }

            if( footerAttr != 0 )
            {
                int hattr = D5250InternalAttr.fromDataStreamValues(footerAttr);
                ps.setData( p-1, (byte)footerAttr ); ps.setAttribute( p-1, hattr );
                for( int i = 0; i < footerText.length; i++ )
                { ps.setData( p+i, footerText[i] ); ps.setAttribute( p+i, hattr ); }
                ps.setData( p+footerText.length, (byte)borderAttr ); ps.setAttribute( p+footerText.length, attr );
            }
            else
            {
                for( int i = 0; i < footerText.length; i++ )
                { ps.setData( p+i, footerText[i] ); }
            }
        }

        // The lower right corner is written after the footer, so it takes priority over footer
        // text at that cell.
        ps.setData( pos+width+4, (byte)lowerRight ); ps.setAttribute( pos+width+4, attr );

        // Restore the attribute that followed the window on this row
        ps.setData         ( pos+width+5, (byte)attrs[height+1] );
        ps.setAttribute    ( pos+width+5, D5250InternalAttr.fromDataStreamValues(attrs[height+1]) );

        return( true );
    }

    // Add a component to the window
    void add( D5250NptuiComponent comp )
    {
        components.addElement( comp );
    }

    // Remove a component from the window
    void remove( D5250NptuiComponent comp )
    {
        components.removeElement( comp );
    }

    void cancel()
    {
    }

    // Apply changes to the window and all its components
    void applyAll()
    {
        // The frame is drawn before the components without clearing, so the window is refreshed
        // around content that is already there.
        apply( false );

        Enumeration componentsEnum = components.elements();
        while( componentsEnum.hasMoreElements() )
        {
            D5250NptuiComponent comp = (D5250NptuiComponent)componentsEnum.nextElement();
            // Shadow components are skipped and never drawn by applyAll().
            if( comp.isShadow() == true ) continue;
            comp.apply();
        }
    }

    // Check if the position lies in the window's writable area
    boolean overwritable( int newPos )
    {
        int cols = ps.getModelWidth();

        int row = newPos/cols;
        int col = newPos%cols;

        int oldTop      = (offset/cols)+1;
        // The writable area begins at column 2, the start field attribute, and spans width+1
        // columns, one column wider than contains().
        int oldLeft     = (offset%cols)+2;
        int oldBottom   = oldTop+height;
        int oldRight    = oldLeft+1+width;

        if( (row >= oldTop) &&
            (row <  oldBottom) &&
            (col >= oldLeft) &&
            (col <  oldRight) )
            return( true );
        else
            return( false );
    }

    // Check if the position is contained in this window
    boolean contains( int newPos )
    {
        int cols = ps.getModelWidth();

        int row = newPos/cols;
        int col = newPos%cols;

        int oldTop      = (offset/cols)+1;
        // Content starts three columns past offset, after the border attribute, left border and
        // start field attribute.
        int oldLeft     = (offset%cols)+3;
        int oldBottom   = oldTop+height;
        int oldRight    = oldLeft+width;

        if( (row >= oldTop) &&
            (row <  oldBottom) &&
            (col >= oldLeft) &&
            (col <  oldRight) )
            return( true );
        else
            return( false );
    }

    // Keep the cursor inside the window when the cursor is restricted
    int setCursorPosition( int newPos, int key, int legend )
    {
        if( restrictCursor == false )
           return( newPos );

        int oldPos = ps.getCursorPosition();
        // Only steps that leave the window from inside are redirected; a cursor already outside
        // moves freely.
        if( (contains( oldPos ) == true) &&
            (contains( newPos ) == false) )
        {
            int row;
            int col;
            int cols = ps.getModelWidth();

            switch( key )
            {
            case 0:
                // Moving forward past the last content row wraps to the first row, at its first
                // content column.
                row = (newPos/cols)+1;
                if( row > ((offset/cols)+height) )
                    row = (offset/cols)+1;
                col = (offset%cols)+3;
                newPos = (row*cols)+col;
                break;

            case 1:
                switch( legend )
                {
                case 65:
                    row = (newPos/cols)+1;
                    if( row > ((offset/cols)+height) )
                        row = (offset/cols)+1;
                    col = (offset%cols)+3;
                    newPos = (row*cols)+col;
                    break;

                // Moving back is handled the other way: past the first row it wraps to the last
                // row, at its last content column, width+2.
                case 66:
                    row = (newPos/cols)-1;
                    if( row < ((offset/cols)+1) )
                        row = (offset/cols)+height;
                    col = (offset%cols)+width+2;
                    newPos = (row*cols)+col;
                    break;

                case 67:
                    // Legends 67 and 68 keep the column and jump to the top or bottom content row.
                    // Other keys and legends pass newPos through unchanged.
                    row = (offset/cols)+1;
                    col = (newPos%cols);
                    newPos = (row*cols)+col;
                    break;

                case 68:
                    row = (offset/cols)+height;
                    col = (newPos%cols);
                    newPos = (row*cols)+col;
                    break;
                }
                break;
            }
        }

        return( newPos );
    }
}
