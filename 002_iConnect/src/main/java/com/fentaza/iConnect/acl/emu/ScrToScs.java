package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.util.SessionOwner;

import java.io.ByteArrayOutputStream;

/**
 * Turns the buffer of a 3270 printer in LU3 mode into SCS print data. The WCC gives the line
 * length: 40, 64 or 80 characters a line (bits 0x30 = 01, 10, 11), each line ended by a new
 * line; or, with 00, the buffer is printed as it flows, where New Line, Carriage Return and Form
 * Feed act as in SCS and End of Message ends the printing. Field attributes print as blanks and
 * so does the text of a nondisplay field; nulls print as blanks inside a line of fixed length
 * and not at all in the flow.
 */
final class ScrToScs
{
    private static final byte NULL = 0x00;
    private static final byte FF = 0x0c;
    private static final byte CR = 0x0d;
    private static final byte NL = 0x15;
    private static final byte EM = 0x19;
    private static final byte BLANK = 0x40;

    /** The owner is what P3270Outbound hands on; the conversion needs nothing of it. */
    ScrToScs(SessionOwner owner)
    {
    }

    /** Writes the SCS of len cells of buf to out; true if End of Message was found. */
    boolean convert(byte wcc, byte[] buf, int len, ByteArrayOutputStream out)
    {
        int lineLength;
        // Bits 0x30 of the WCC choose the line length: 0x10 gives 40, 0x20 gives 64, 0x30 gives
        // 80.
        switch (wcc & 0x30)
        {
        case 0x10:
            lineLength = 40;
            break;
        case 0x20:
            lineLength = 64;
            break;
        case 0x30:
            lineLength = 80;
            break;
        default:
            return unformatted(buf, len, out);
        }

        // Carried across lines: a nondisplay field goes on printing blanks until the next
        // attribute.
        boolean invisible = false;
        // Lines since the last printed text. Text, empty, empty, text gives text NL NL NL text NL;
        // empty lines at the end print nothing.
        int pendingLines = 0;
        // The last line is short when len is not a multiple of the line length.
        for (int start = 0; start < len; start += lineLength)
        {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int blanks = 0;
            for (int pos = start; pos < start + lineLength && pos < len; pos++)
            {
                byte c = buf[pos];
                if (InternalFldAttr.isAttr(c))
                {
                    invisible = InternalFldAttr.isInvisible(c);
                    blanks++;
                }
                else if (invisible || c == BLANK || c == NULL)
                {
                    blanks++;
                }
                else
                {
                    // blanks before text are kept, trailing blanks are not
                    for (; blanks > 0; blanks--)
                        line.write(BLANK);
                    line.write(c);
                }
            }
            pendingLines++;
            if (line.size() > 0)
            {
                // a line with nothing to print still moves the paper, but only before text
                for (; pendingLines > 1; pendingLines--)
                    out.write(NL);
                byte[] text = line.toByteArray();
                out.write(text, 0, text.length);
                out.write(NL);
                pendingLines = 0;
            }
        }
        // In this mode, End of Message is never reported.
        return false;
    }

    private boolean unformatted(byte[] buf, int len, ByteArrayOutputStream out)
    {
        boolean invisible = false;
        for (int pos = 0; pos < len; pos++)
        {
            byte c = buf[pos];
            if (InternalFldAttr.isAttr(c))
            {
                invisible = InternalFldAttr.isInvisible(c);
                // An attribute prints as a blank even here, where a null prints nothing.
                out.write(BLANK);
            }
            else if (c == EM)
            {
                // Everything after End of Message is left unprinted.
                return true;
            }
            else if (c == NL || c == CR || c == FF)
            {
                // Control characters pass through even inside a nondisplay field.
                out.write(c);
            }
            else if (c != NULL)
            {
                out.write(invisible ? BLANK : c);
            }
        }
        return false;
    }
}
