package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.ACLField;
import com.fentaza.iConnect.acl.ACLFields;
import com.fentaza.iConnect.acl.ACLPS;
import com.fentaza.iConnect.acl.util.SessionOwner;

import java.awt.Dimension;
import java.util.Vector;

/**
 * VT view of the presentation space: a screen of characters with no fields. The text comes from
 * the emulator as Unicode (retrieveVTPSData), and each cell's attribute is already in the visual
 * form of retrieveVisual.
 */
public class DVTPresentationSpace extends PresentationSpace implements ACLPS {

    DVTPresentationSpace(SessionOwner so) {
        super();
        sessionOwner = so;
    }

    /** A VT screen has no fields: the collection is empty. */
    public ACLFields getFields() {
        return new Fields(new Vector());
    }

    /** A VT screen has no fields: always null. */
    public ACLField getField(int position) {
        return null;
    }

    private void checkRange(int pos, int length) {
        Dimension scrDim = emu.queryCurrentScreenSize();
        // pos and length count cells over the current screen. On 24x80 there are 1920 cells: pos
        // 1900 with length 20 passes, and pos 1901 with length 20 throws.
        if (pos < 0 || length < 0 || pos + length > scrDim.width * scrDim.height)
            throw new IndexOutOfBoundsException("Invalid Position Value");
    }

    public void retrieveText(char[] buffer, int bufferOffset, int pos, int length) {
        checkRange(pos, length);
        char[] text = emu.retrieveVTPSData(pos, length);
        // Copies as many chars as the emulator gave back. buffer must have room for them from
        // bufferOffset.
        System.arraycopy(text, 0, buffer, bufferOffset, text.length);
    }

    /**
     * Types the text at the cursor, an ENTER for each line end.
     * @return the cursor position after it
     */
    public int pasteRectangle(String rectContent) {
        int start = 0;
        // Each '\n' ends a line: its text is typed, then ENTER. The text after the last '\n' gets
        // no ENTER, so "A\nB" gives A, ENTER, B.
        for (int end; (end = rectContent.indexOf('\n', start)) >= 0; start = end + 1) {
            sendText(rectContent.substring(start, end));
            sendAction(ACL.KEY_ENTER);
        }
        sendText(rectContent.substring(start));
        return getCursor();
    }

    void retrieveVisualImp(Object visual, int bufferOffset, int iAreaOffset, int iAreaSize) {
        checkRange(iAreaOffset, iAreaSize);
        int[] attrs = emu.retrievePSAttributes(iAreaOffset, iAreaSize);
        for (int i = 0; i < attrs.length; i++) {
            // visual is either an int[] or a short[]. With a short[], each attribute keeps only
            // its low 16 bits.
            if (visual instanceof int[])
                ((int[]) visual)[bufferOffset + i] = attrs[i];
            else
                ((short[]) visual)[bufferOffset + i] = (short) attrs[i];
        }
    }

    /** No cell is protected or has any other field behaviour. */
    public void retrieveBehavior(short[] behavior, int bufferOffset, int iAreaOffset, int iAreaSize) {
        checkRange(iAreaOffset, iAreaSize);
        for (int i = 0; i < iAreaSize; i++)
            behavior[bufferOffset + i] = 0;
    }

    /** An unformatted screen: no field attributes. */
    public void retrieveHllapiFieldAttributes(byte[] data, int bufferOffset, int offset, int length) {
        for (int i = 0; i < length; i++)
            data[bufferOffset + i] = 0;
    }

    /**
     * Highlight in bits 6 and 7 (1 blink, 2 reverse, 3 underline) and the foreground colour in
     * bits 3 to 5.
     */
    public void retrieveHllapiExtendedAttributes(byte[] data, int bufferOffset, int position, int length) {
        int[] attrs = emu.retrievePSAttributes(position, length);
        for (int i = 0; i < attrs.length; i++) {
            int a = attrs[i];
            // 0x200 wins over 0x100000, which wins over 0x100. The colour is the low three bits of
            // a. For example, a = 0x305 gives h = 3 and colour 5, so (3 << 6) | (5 << 3) = 0xE8.
            int h = (a & 0x200) != 0 ? 3 : (a & 0x100000) != 0 ? 2 : (a & 0x100) != 0 ? 1 : 0;
            data[bufferOffset + i] = (byte) ((h << 6) & 0xC0 | (a << 3) & 0x38);
        }
    }
}
