/*
 * Serves as the base for components that write cells into the presentation space taken from the
 * emulator and that register fields in its format table. setEmu caches ps and input from the
 * emulator. Those references are transient, so after deserialization setEmu must run again before
 * any method that uses them. Subclasses supply apply, cancel and contains. They may override the
 * key, cursor and inbound-data hooks, whose defaults return false, 0 or the position unchanged.
 */
package com.fentaza.iConnect.acl.emu;

import java.io.Serializable;

public abstract class D5250NptuiComponent implements Serializable
{
    /**
     * Decodes 0x20, green on black, which packs to 0x84; a cell being cleared gets this attribute.
     */
    static protected final int internalDefaultAttr = D5250InternalAttr.fromDataStreamValues((byte)0x20);
    protected transient D5250Emu emu;
    protected transient D5250PS ps;
    protected transient D5250Input input;
    protected int offset;
    protected D5250NptuiWindow owner;
    protected boolean mdt;
    protected boolean shadow;


    /**
     * emu must be non-null, because setEmu calls its getters straight away.
     */
    D5250NptuiComponent(D5250Emu emu, int offset)
    {
        setEmu(emu);
        this.offset = offset;
    }

    final void setEmu(D5250Emu emu)
    {
        this.emu = emu;
        this.ps = emu.getPS();
        this.input = emu.getInput();
    }

    final public int getOffset()
    {
        return offset;
    }

    final void setOwner(D5250NptuiWindow win)
    {
        this.owner = win;
    }

    final public D5250NptuiWindow getOwner()
    {
        return owner;
    }

    final boolean setMdt(boolean enable)
    {
        this.mdt = enable;
        return true;
    }

    final boolean isMdt()
    {
        return mdt;
    }

    protected final void setDataAndInternalAttr(int offset, byte data, int internalAttr, boolean paint)
    {
        // Cells that the owning window reports as not overwritable are left untouched; a component
        // without an owner may write anywhere.
        if (owner != null && !owner.overwritable(offset))
        {
            return;
        }

        if (paint == true)
        {
            ps.setData(offset, data);
            ps.setAttribute(offset, internalAttr);
        }
        else
        {
            // Clear the cell back to the default attribute
            ps.setData(offset, (byte)0x00);
            ps.setAttribute(offset, internalDefaultAttr);
        }
    }

    abstract boolean apply();

    abstract void cancel();

    int getInboundDataLength()
    {
        return 0;
    }

    int getInboundData(byte[] buffer, int offset)
    {
        return 0;
    }

    abstract boolean contains(int position);

    boolean preProcessKey(int type, int value)
    {
        return false;
    }

    boolean postProcessKey(int type, int value)
    {
        return false;
    }

    void unlock()
    {
    }

    int setCursorPosition(int newPos, int keyType, int keyValue)
    {
        return newPos;
    }

    /**
     * The field starts at bufferAddress + 1. A new entry is appended when newField is set and the
     * found field does not cover that address or has length 0; at 255 entries the method returns
     * -1. Otherwise the found entry is reused. The entry's MDT copies this component's flag, and
     * the master count goes up only when that flag is set.
     */
    protected int insertInFormatTable(boolean newField)
    {
        int fieldNo;
        int bufferAddress = ps.getBufferAddress();
        
        fieldNo = ps.formatTable.getFieldNumber(bufferAddress + 1);
        if (newField && (!ps.formatTable.isInField(fieldNo, bufferAddress + 1) || ps.formatTable.getLength(fieldNo) == 0))
        {
            // No field at this location, create new
            fieldNo = ps.formatTable.getNoOfInFields();
            if (fieldNo == 255)   // Too many FieldTableEntries
            {
                return -1;
            }
            ps.formatTable.insertNewField(fieldNo);
        }
        else
        {
            ps.formatTable.replaceNewField(fieldNo);
        }

        ps.formatTable.setStart(fieldNo, bufferAddress + 1);
        ps.formatTable.setLength(fieldNo, 0);

        if (mdt == true)
        {
            ps.formatTable.setMdt(fieldNo, true);
            ps.formatTable.incrementMasterMdt();
        }
        else
        {
            ps.formatTable.setMdt(fieldNo, false);
        }
        
        ps.formatTable.setResequence((byte)0);
        
        return fieldNo;
    }

    /**
     * The master count is incremented only if the field at offset + 1 is not yet modified, so
     * repeated calls count once.
     */
    final void setModified()
    {
        mdt = true;
        int fieldNo = ps.formatTable.getFieldNumber(offset + 1);
        if (!ps.formatTable.isModified(fieldNo))
        {
            ps.formatTable.setMdt(fieldNo, true);
            ps.formatTable.incrementMasterMdt();
        }
    }

    /**
     * Nothing here clears the flag again.
     */
    void setShadow()
    {
        this.shadow = true;
    }

    public boolean isShadow()
    {
        return shadow;
    }
}
