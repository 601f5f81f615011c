package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.drv.DVTDrv;
import com.fentaza.iConnect.acl.drv.DrvTerminalListener;
import com.fentaza.iConnect.acl.net.CommsRecord;
import com.fentaza.iConnect.acl.property.PropertyChangeIF;
import com.fentaza.iConnect.acl.property.ScreenModelPropertyIF;
import com.fentaza.iConnect.acl.property.VTPropertyIF;
import com.fentaza.iConnect.acl.util.SessionEvent;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.acl.util.Translator;
import com.fentaza.iConnect.acl.util.VTTranslator;
import com.fentaza.iConnect.util.Notifier;

import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * DVTEmu is the VT emulator (VT220, VT100 and VT52). It implements the EmuTerminal interface for
 * its clients and the DrvTerminalListener interface for the driver. The host's characters write
 * a screen of characters (controls, ESC, CSI and DCS sequences, text in the VT code page); the
 * keys become the bytes a VT terminal sends. The screen is changed under this emulator's lock
 * and the events are fired after it is let go, since their listeners take the device's lock.
 */
public final class DVTEmu implements EmuTerminal, DrvTerminalListener, PropertyChangeListener, ACL
{
   // Cell attributes, in the visual form of PresentationSpace.retrieveVisual: foreground in
   // bits 0-3, background in bits 4-7.
   static final int BLINK = 0x100, UNDERLINE = 0x200, BOLD = 0x8000, ANSI_COLOR = 0x80000, REVERSE = 0x100000;

   // Parser states
   private static final int NORMAL = 0, ESCAPE = 1, CSI = 2, SKIP = 3, VT52_ROW = 4, VT52_COL = 5,
      DCS = 6, G0 = 7, G1 = 8;

   /** ACL.KEY_ESC to ACL.KEY_SUB as the control characters they send. */
   private static final byte[] CONTROLS = { 27, 24, 3, 22, 2, 14, 13, 0, 30, 31, 9, 17, 18, 19,
      20, 23, 5, 25, 21, 15, 16, 29, 28, 1, 4, 6, 7, 8, 10, 11, 12, 26 };
   /** ACL.KEY_CSI to ACL.KEY_SS3 as C1 controls. */
   private static final int[] C1 = { 0x9b, 0x90, 0x9c, 0x84, 0x85, 0x88, 0x8d, 0x8e, 0x8f };
   /** The key numbers of DECUDK for ACL.KEY_UDK6 to ACL.KEY_UDK20. */
   private static final int[] UDK_NUMBERS = { 17, 18, 19, 20, 21, 23, 24, 25, 26, 28, 29, 31, 32, 33, 34 };

   private SessionOwner sessionOwner;
   private Notifier notifier;
   private DVTDrv drv;
   private VTPropertyIF properties;
   private Translator xlt;
   private VTTranslator vtxlt;

   private int rows, cols;
   private char[] text;
   private int[] attrs;
   private int row, col;
   private boolean wrapPending;
   private int top, bottom;
   private int attr;
   private int savedRow, savedCol, savedAttr;
   // G0 and G1 hold the line-drawing set (true) or the code page's; shift is the one in use.
   private boolean[] graphics = new boolean[2];
   private int shift;

   private int state = NORMAL;
   private StringBuffer params = new StringBuffer();
   private int vt52Row;

   // The settings read before the lock is taken, for the data being handled.
   private String type, tabStops, answerBack;
   private boolean autoWrapSetting, cursorNormalSetting, keypadNumericSetting, ansiColors, featuresLocked, keysLocked;

   // The features the host may change unless VTLockUserFeatureEnable: the session's modes, from
   // the properties at connect, on ESC c and when the user changes one.
   private boolean autoWrap, cursorNormal, keypadNumeric;
   private BitSet tabs = new BitSet();
   /** What the host programmed (DECUDK) for the user-defined keys, by key number. */
   private Hashtable udk = new Hashtable();

   // What the data changed: the events to fire and the bytes to answer, once the lock is let go.
   private Vector events = new Vector();
   private ByteArrayOutputStream answer = new ByteArrayOutputStream();
   private int changedFrom = -1, changedTo;

   private static final HostUpdateEvent hostUpdateStartEvent = new HostUpdateEvent(true);
   private static final HostUpdateEvent hostUpdateStopEvent = new HostUpdateEvent(false);
   private static final LocalUpdateEvent localUpdateStartEvent = new LocalUpdateEvent(true);
   private static final LocalUpdateEvent localUpdateStopEvent = new LocalUpdateEvent(false);
   private static final DataReceivedEvent dataReceivedStableEvent = new DataReceivedEvent(1);

   public DVTEmu(SessionOwner so)
   {
      sessionOwner = so;
      properties = (VTPropertyIF) so;
      notifier = so.accessNotifierService();
      xlt = so.accessTranslatorService();
      vtxlt = so.accessVTTranslatorService();
      readSettings();
      setSize();
      drv = new DVTDrv(so, this);
      notifier.register(SessionEvent.class, this);
      ((PropertyChangeIF) so).addPropertyChangeListener(this);
   }

   protected void finalize() throws Throwable
   {
      super.finalize();
      notifier.deregister(SessionEvent.class, this);
   }

   /** 24 x 132 for ScreenModel 6, else 24 x 80; a clear screen, the cursor at home. */
   private boolean setSize()
   {
      int width = "6".equals(((ScreenModelPropertyIF) sessionOwner).getScreenModel()) ? 132 : 80;
      synchronized (this)
      {
         boolean changed = width != cols;
         rows = 24;
         cols = width;
         text = new char[rows * cols];
         attrs = new int[rows * cols];
         reset();
         return changed;
      }
   }

   private void reset()
   {
      java.util.Arrays.fill(text, ' ');
      java.util.Arrays.fill(attrs, 0);
      row = col = savedRow = savedCol = 0;
      attr = savedAttr = 0;
      wrapPending = false;
      top = 0;
      bottom = rows - 1;
      state = NORMAL;
      graphics[0] = graphics[1] = false;
      shift = 0;
      autoWrap = autoWrapSetting;
      cursorNormal = cursorNormalSetting;
      keypadNumeric = keypadNumericSetting;
      setTabs(tabStops);
      changed(0, rows * cols);
   }

   /** A feature the user changes is the session's mode from then on. */
   public synchronized void propertyChange(PropertyChangeEvent event)
   {
      String name = event.getPropertyName();
      if (name.equals("VTAutoWrapEnable"))
         autoWrap = properties.isVTAutoWrapEnable();
      else if (name.equals("VTCursorNormal"))
         cursorNormal = properties.isVTCursorNormal();
      else if (name.equals("VTKeypadNumeric"))
         keypadNumeric = properties.isVTKeypadNumeric();
      else if (name.equals("VTTabStops"))
         setTabs(properties.getVTTabStops());
   }

   //----------------------------------------------------------------------
   // Host data (DrvTerminalListener)
   //----------------------------------------------------------------------

   /** The host's characters, on the driver's thread. */
   public void nvtData(CommsRecord data)
   {
      readSettings();
      byte[] reply;
      Vector fire;
      synchronized (this)
      {
         int oldRow = row, oldCol = col;
         for (int i = 0; i < data.getDataLength(); i++)
            receive(data.getByte(i) & 0xff);
         fire = takeEvents(oldRow, oldCol);
         reply = answer.toByteArray();
         answer.reset();
      }
      fire.addElement(dataReceivedStableEvent);
      fire(hostUpdateStartEvent, fire, hostUpdateStopEvent);
      send(reply);
   }

   private void readSettings()
   {
      type = properties.getVTCommunicationTerminalType();
      autoWrapSetting = properties.isVTAutoWrapEnable();
      cursorNormalSetting = properties.isVTCursorNormal();
      keypadNumericSetting = properties.isVTKeypadNumeric();
      ansiColors = properties.isVTAnsiColorsEnable();
      tabStops = properties.getVTTabStops();
      featuresLocked = properties.isVTLockUserFeatureEnable();
      keysLocked = properties.isVTLockUserDefinedKeyEnable();
      answerBack = properties.isVTAutoAnswerBackEnable() ? properties.getVTAutoAnswerBackMessage() : null;
   }

   private void receive(int b)
   {
      switch (state)
      {
         case ESCAPE:
            state = NORMAL;
            if (type.equals("VT52"))
               vt52(b);
            else
               escape(b);
            return;
         case CSI:
            if (b >= 0x30 && b <= 0x3f)
               params.append((char) b);
            else if (b < 0x20)
               control(b);
            else if (b >= 0x40)
            {
               state = NORMAL;
               csi((char) b);
            }
            return;
         case SKIP:
            state = NORMAL;
            return;
         case VT52_ROW:
            vt52Row = b - 32;
            state = VT52_COL;
            return;
         case VT52_COL:
            state = NORMAL;
            moveTo(vt52Row, b - 32);
            return;
         case DCS:
            // a device control string runs to ST (ESC \ or 0x9C) and is never shown
            if (b == 0x1b || b == 0x9c)
            {
               state = b == 0x1b ? ESCAPE : NORMAL;
               deviceControl(params.toString());
            }
            else
               params.append((char) b);
            return;
         case G0:
         case G1:
            graphics[state - G0] = b == '0';
            state = NORMAL;
            return;
      }
      if (b == 0x1b)
         state = ESCAPE;
      else if (b < 0x20 || b == 0x7f)
         control(b);
      else if (b >= 0x80 && b < 0xa0)
         c1(b);
      else
         put(graphics[shift] ? vtxlt.graphicToUnicode((byte) b) : vtxlt.asciiToUnicode((byte) b));
   }

   private void control(int b)
   {
      switch (b)
      {
         case 0x07:
            events.addElement(new SoundEvent(2));
            break;
         case 0x08:
            if (col > 0)
               col--;
            wrapPending = false;
            break;
         case 0x09:
            col = nextTab(col);
            wrapPending = false;
            break;
         case 0x0a:
         case 0x0b:
         case 0x0c:
            newLine();
            break;
         case 0x0d:
            col = 0;
            wrapPending = false;
            break;
         case 0x0e:
         case 0x0f:
            // SO: G1 in use, SI: G0
            shift = 0x0f - b;
            break;
         case 0x05:
            // ENQ: the answerback message
            if (answerBack != null)
               answer(answerBack);
            break;
         default:
            break;
      }
   }

   /** The C1 controls of the host's 8-bit stream (not in VT52 mode). */
   private void c1(int b)
   {
      if (type.equals("VT52"))
         return;
      switch (b)
      {
         case 0x9b:
         case 0x90:
            params.setLength(0);
            state = b == 0x9b ? CSI : DCS;
            break;
         case 0x84:
            index();
            break;
         case 0x85:
            col = 0;
            newLine();
            break;
         case 0x8d:
            reverseIndex();
            break;
         default:
            break;
      }
   }

   private void escape(int b)
   {
      switch (b)
      {
         case '[':
         case 'P':
            params.setLength(0);
            state = b == '[' ? CSI : DCS;
            break;
         case '7':
            savedRow = row;
            savedCol = col;
            savedAttr = attr;
            break;
         case '8':
            moveTo(savedRow, savedCol);
            attr = savedAttr;
            break;
         case 'D':
            index();
            break;
         case 'E':
            col = 0;
            newLine();
            break;
         case 'M':
            reverseIndex();
            break;
         case 'c':
            reset();
            break;
         case '=':
         case '>':
            if (!featuresLocked)
               keypadNumeric = b == '>';
            break;
         case 'H':
            if (!featuresLocked)
               tabs.set(col);
            break;
         case '(':
         case ')':
            // G0 or G1: the line-drawing set (0) or the code page's (any other)
            state = b == '(' ? G0 : G1;
            break;
         case '*':
         case '+':
         case '#':
            // G2, G3 or a line size: its one byte is skipped
            state = SKIP;
            break;
         default:
            break;
      }
   }

   /** The VT52 mode's escape sequences. */
   private void vt52(int b)
   {
      switch (b)
      {
         case 'A':
            moveTo(row - 1, col);
            break;
         case 'B':
            moveTo(row + 1, col);
            break;
         case 'C':
            moveTo(row, col + 1);
            break;
         case 'D':
            moveTo(row, col - 1);
            break;
         case 'H':
            moveTo(0, 0);
            break;
         case 'Y':
            state = VT52_ROW;
            break;
         case 'I':
            reverseIndex();
            break;
         case 'J':
            erase(row * cols + col, rows * cols);
            break;
         case 'K':
            erase(row * cols + col, (row + 1) * cols);
            break;
         case 'Z':
            answer("\033/Z");
            break;
         default:
            break;
      }
   }

   private void csi(char command)
   {
      String p = params.toString();
      boolean dec = p.startsWith("?") || p.startsWith(">");
      int[] n = numbers(dec ? p.substring(1) : p);
      int n1 = Math.max(1, n[0]), second = n.length > 1 ? n[1] : 0;
      switch (command)
      {
         case 'A':
            moveTo(Math.max(row - n1, row >= top ? top : 0), col);
            break;
         case 'B':
            moveTo(Math.min(row + n1, row <= bottom ? bottom : rows - 1), col);
            break;
         case 'C':
            moveTo(row, col + n1);
            break;
         case 'D':
            moveTo(row, col - n1);
            break;
         case 'H':
         case 'f':
            moveTo(n[0] - 1, second - 1);
            break;
         case 'K':
            int line = row * cols;
            erase(n[0] == 0 ? line + col : line, n[0] == 1 ? line + col + 1 : line + cols);
            break;
         case 'J':
            int at = row * cols + col;
            erase(n[0] == 0 ? at : 0, n[0] == 1 ? at + 1 : rows * cols);
            break;
         case 'm':
            for (int i = 0; i < n.length; i++)
               sgr(n[i]);
            break;
         case 'r':
            int t = n1 - 1, b = (second == 0 ? rows : Math.min(rows, second)) - 1;
            if (t < b)
            {
               top = t;
               bottom = b;
               moveTo(0, 0);
            }
            break;
         case 'n':
            if (n[0] == 5)
               answer(csiIntroducer() + "0n");
            else if (n[0] == 6)
               answer(csiIntroducer() + (row + 1) + ";" + (col + 1) + "R");
            break;
         case 'c':
            if (n[0] == 0 && !p.startsWith(">"))
               answer(csiIntroducer() + (type.startsWith("VT220") ? "?62;1;2;6;7;8;9c" : "?1;2c"));
            break;
         case 'L':
         case 'M':
            // lines inserted or deleted at the cursor's, within the scroll region
            if (row >= top && row <= bottom)
               for (int i = Math.min(n1, bottom - row + 1); i > 0; i--)
                  scroll(row, bottom, command == 'M');
            moveTo(row, 0);
            break;
         case '@':
         case 'P':
         case 'X':
            editLine(command, Math.min(n1, cols - col));
            break;
         case 'h':
         case 'l':
            // the cursor keys (1) and autowrap (7)
            for (int i = 0; p.startsWith("?") && !featuresLocked && i < n.length; i++)
            {
               if (n[i] == 1)
                  cursorNormal = command == 'l';
               else if (n[i] == 7)
                  autoWrap = command == 'h';
            }
            break;
         case 'g':
            if (featuresLocked)
               break;
            if (n[0] == 0)
               tabs.clear(col);
            else if (n[0] == 3)
               tabs.clear();
            break;
         default:
            // the other modes and the rest are accepted and have no effect here
            break;
      }
   }

   /** The numbers of a parameter string, at least one; a missing one is 0. */
   private static int[] numbers(String p)
   {
      String[] s = p.split(";", -1);
      int[] n = new int[s.length];
      for (int i = 0; i < s.length; i++)
      {
         try
         {
            n[i] = Integer.parseInt(s[i]);
         }
         catch (NumberFormatException e)
         {
            n[i] = 0;
         }
      }
      return n;
   }

   /** Select Graphic Rendition; colours are kept only when VTAnsiColorsEnable is on. */
   private void sgr(int n)
   {
      if (n == 0)
         attr = 0;
      else if (n == 1)
         attr |= BOLD;
      else if (n == 4)
         attr |= UNDERLINE;
      else if (n == 5)
         attr |= BLINK;
      else if (n == 7)
         attr |= REVERSE;
      else if (n == 22)
         attr &= ~BOLD;
      else if (n == 24)
         attr &= ~UNDERLINE;
      else if (n == 25)
         attr &= ~BLINK;
      else if (n == 27)
         attr &= ~REVERSE;
      else if (ansiColors && n >= 30 && n <= 37)
         attr = attr & ~0x0f | (n - 30) | ANSI_COLOR;
      else if (ansiColors && n >= 40 && n <= 47)
         attr = attr & ~0xf0 | (n - 40) << 4 | ANSI_COLOR;
      else if (n == 39)
         attr &= ~0x0f;
      else if (n == 49)
         attr &= ~0xf0;
   }

   private void put(char c)
   {
      if (wrapPending)
      {
         wrapPending = false;
         col = 0;
         newLine();
      }
      int at = row * cols + col;
      text[at] = c;
      attrs[at] = attr;
      changed(at, at + 1);
      if (col < cols - 1)
         col++;
      else
         wrapPending = autoWrap;
   }

   /** Line feed: the line the cursor leaves is complete. */
   private void newLine()
   {
      char[] line = new char[cols];
      int[] lineAttrs = new int[cols];
      System.arraycopy(text, row * cols, line, 0, cols);
      System.arraycopy(attrs, row * cols, lineAttrs, 0, cols);
      events.addElement(new VTNewLineEvent(line, lineAttrs));
      index();
   }

   /** Down a line, scrolling the region up at its bottom. */
   private void index()
   {
      wrapPending = false;
      if (row == bottom)
         scroll(top, bottom, true);
      else if (row < rows - 1)
         row++;
   }

   /** Up a line, scrolling the region down at its top. */
   private void reverseIndex()
   {
      wrapPending = false;
      if (row == top)
         scroll(top, bottom, false);
      else if (row > 0)
         row--;
   }

   private void scroll(int from, int to, boolean up)
   {
      int length = (to - from) * cols;
      if (up)
      {
         System.arraycopy(text, (from + 1) * cols, text, from * cols, length);
         System.arraycopy(attrs, (from + 1) * cols, attrs, from * cols, length);
         erase(to * cols, (to + 1) * cols);
      }
      else
      {
         System.arraycopy(text, from * cols, text, (from + 1) * cols, length);
         System.arraycopy(attrs, from * cols, attrs, (from + 1) * cols, length);
         erase(from * cols, (from + 1) * cols);
      }
      changed(from * cols, (to + 1) * cols);
   }

   /** Characters inserted (@), deleted (P) or erased (X) at the cursor, within its line. */
   private void editLine(char command, int n)
   {
      int at = row * cols + col, end = (row + 1) * cols;
      changed(at, end);
      if (command == '@')
      {
         System.arraycopy(text, at, text, at + n, end - at - n);
         System.arraycopy(attrs, at, attrs, at + n, end - at - n);
      }
      else if (command == 'P')
      {
         System.arraycopy(text, at + n, text, at, end - at - n);
         System.arraycopy(attrs, at + n, attrs, at, end - at - n);
         at = end - n;
      }
      erase(at, at + n);
   }

   /**
    * A device control string. DECUDK (Pc;Pl|Kn/hex;...) programs the user-defined keys, unless
    * VTLockUserDefinedKeyEnable locks them; Pc 1 keeps the keys it does not name, Pl is not
    * taken (the lock is the property's).
    */
   private void deviceControl(String s)
   {
      int bar = s.indexOf('|');
      if (bar < 0 || !s.substring(0, bar).matches("[0-9;]*") || keysLocked)
         return;
      if (!s.startsWith("1"))
         udk.clear();
      StringTokenizer t = new StringTokenizer(s.substring(bar + 1), ";");
      while (t.hasMoreTokens())
      {
         String key = t.nextToken();
         try
         {
            int slash = key.indexOf('/');
            StringBuffer value = new StringBuffer();
            for (int i = slash + 1; i + 1 < key.length(); i += 2)
               value.append((char) Integer.parseInt(key.substring(i, i + 2), 16));
            udk.put(new Integer(key.substring(0, slash)), value.toString());
         }
         catch (RuntimeException e)
         {
            // a key that is not Kn/hex is left as it was
         }
      }
   }

   private void erase(int from, int to)
   {
      for (int i = from; i < to; i++)
      {
         text[i] = ' ';
         attrs[i] = 0;
      }
      changed(from, to);
   }

   private void moveTo(int r, int c)
   {
      row = Math.max(0, Math.min(rows - 1, r));
      col = Math.max(0, Math.min(cols - 1, c));
      wrapPending = false;
   }

   /** The tab stops of VTTabStops (columns from 1), or every 8 columns when it is empty. */
   private void setTabs(String stops)
   {
      tabs.clear();
      if (stops.trim().length() == 0)
         for (int c = 8; c < 132; c += 8)
            tabs.set(c);
      StringTokenizer t = new StringTokenizer(stops, ", ");
      while (t.hasMoreTokens())
      {
         try
         {
            int stop = Integer.parseInt(t.nextToken()) - 1;
            if (stop >= 0)
               tabs.set(stop);
         }
         catch (NumberFormatException e)
         {
         }
      }
   }

   /** The next tab stop after a column, else the last column. */
   private int nextTab(int c)
   {
      int next = tabs.nextSetBit(c + 1);
      return next < 0 || next >= cols ? cols - 1 : next;
   }

   private String csiIntroducer()
   {
      return type.equals("VT220_8") ? "\u009b" : "\033[";
   }

   private void answer(String s)
   {
      for (int i = 0; i < s.length(); i++)
         answer.write(s.charAt(i));
   }

   private void changed(int from, int to)
   {
      if (changedFrom < 0 || to > changedTo)
         changedTo = to;
      if (changedFrom < 0 || from < changedFrom)
         changedFrom = from;
   }

   /** The events of the changes so far, the screen's and the cursor's first. */
   private Vector takeEvents(int oldRow, int oldCol)
   {
      Vector fire = new Vector();
      if (changedFrom >= 0)
         fire.addElement(new ScreenAlteredEvent(changedFrom, changedTo - changedFrom));
      if (row != oldRow || col != oldCol)
         fire.addElement(new CursorMovedEvent(row, col));
      fire.addAll(events);
      events.removeAllElements();
      changedFrom = -1;
      return fire;
   }

   private void fire(Object start, Vector fire, Object stop)
   {
      notifier.event(start);
      for (int i = 0; i < fire.size(); i++)
         notifier.event(fire.elementAt(i));
      notifier.event(stop);
   }

   private void send(byte[] bytes)
   {
      for (int i = 0; i < bytes.length; i++)
         drv.nvtDataEntered(bytes[i]);
   }

   public void nvtEnable(boolean cr)
   {
   }

   public void nvtEcho(boolean nvtEcho)
   {
   }

   public void nvtDisable()
   {
   }

   public void sysReqDisable()
   {
   }

   /** A VT session carries no SNA data. */
   public void snaOutboundData(CommsRecord snaData)
   {
   }

   public void suspendSend()
   {
   }

   public void resumeSend()
   {
   }

   /**
    * Connected: the screen is new and the session is the terminal's (NVT); disconnected: the
    * system is no longer available.
    */
   public void SessionEventListener(SessionEvent event)
   {
      if (event.getValue() == 2)
      {
         readSettings();
         boolean resized = setSize();
         synchronized (this)
         {
            changedFrom = -1;
         }
         if (resized)
            notifier.event(new ScreenSizeChangedEvent(rows, cols));
         fire(hostUpdateStartEvent, new Vector(), hostUpdateStopEvent);
         notifier.event(new SysAvailableEvent(1));
         notifier.event(new InputInhibitEvent(0));
         notifier.event(dataReceivedStableEvent);
         notifier.event(new OwnershipEvent(OWNERSHIP_NVT));
      }
      else if (event.getValue() == 0)
      {
         notifier.event(new OwnershipEvent(OWNERSHIP_NONE));
         notifier.event(new SysAvailableEvent(0));
      }
   }

   //----------------------------------------------------------------------
   // Keys (EmuTerminal)
   //----------------------------------------------------------------------

   /**
    * A character (EBCDIC, as the presentation space gives it) goes to the host as its byte in
    * the VT code page; an action as the bytes of its VT key. ENTER sends CR, or CR LF with
    * VTNewLineCR; BREAK sends Telnet's BRK. With VTLocalEchoEnable the characters, ENTER and
    * BACKSPACE show on the screen.
    */
   public void inputKeyboard(Key key, Object id)
   {
      String keys;
      boolean enter = key.type == 1 && (key.value == KEY_ENTER
         || key.value == KEY_NKENTER && keypadNumeric);
      if (key.type == 1 && key.value == KEY_BREAK)
      {
         drv.breakEntered();
         return;
      }
      if (key.type == 0)
         keys = String.valueOf((char) (vtxlt.unicodeToAscii(xlt.ebcdicToUnicode((byte) key.value)) & 0xff));
      else if (enter)
         keys = properties.isVTNewLineCR() ? "\r\n" : "\r";
      else
         keys = action(key.value);
      if (keys == null)
         return;
      if (keys.equals("\r"))
         drv.nvtCrEntered();
      else
         send(latin1(keys));
      if (properties.isVTLocalEchoEnable() && (key.type == 0 || enter || key.value == KEY_BACKSP))
      {
         readSettings();
         Vector fire;
         synchronized (this)
         {
            int oldRow = row, oldCol = col;
            for (int i = 0; i < keys.length(); i++)
               receive(keys.charAt(i));
            if (enter && !keys.endsWith("\n"))
               receive('\n');
            fire = takeEvents(oldRow, oldCol);
         }
         fire(localUpdateStartEvent, fire, localUpdateStopEvent);
      }
   }

   private static byte[] latin1(String s)
   {
      byte[] b = new byte[s.length()];
      for (int i = 0; i < b.length; i++)
         b[i] = (byte) s.charAt(i);
      return b;
   }

   /** The bytes of an action key, or null when the key sends nothing. */
   private String action(int key)
   {
      String type = properties.getVTCommunicationTerminalType();
      boolean vt52 = type.equals("VT52");
      boolean vt220 = type.startsWith("VT220");
      String csi = type.equals("VT220_8") ? "\u009b" : "\033[";
      String ss3 = vt52 ? "\033" : type.equals("VT220_8") ? "\u008f" : "\033O";
      String keypad = vt52 ? "\033?" : ss3;
      if (key >= KEY_ESC && key <= KEY_SUB)
         return String.valueOf((char) CONTROLS[key - KEY_ESC]);
      if (key >= KEY_CSI && key <= KEY_SS3)
         return type.equals("VT220_8") ? String.valueOf((char) C1[key - KEY_CSI]) : "\033" + (char) (C1[key - KEY_CSI] - 0x40);
      if (key >= KEY_UDK6 && key <= KEY_UDK20)
         return (String) udk.get(new Integer(UDK_NUMBERS[key - KEY_UDK6]));
      if (key >= KEY_NUMKEY0 && key <= KEY_NUMKEY9)
         return keypadNumeric ? String.valueOf((char) ('0' + key - KEY_NUMKEY0)) : keypad + (char) ('p' + key - KEY_NUMKEY0);
      if (key >= KEY_PF1 && key <= KEY_PF4)
         return ss3 + (char) ('P' + key - KEY_PF1);
      switch (key)
      {
         case KEY_CURUP:
         case KEY_CURDOWN:
         case KEY_CURRIGHT:
         case KEY_CURLEFT:
            char c = "ABCD".charAt(key == KEY_CURUP ? 0 : key == KEY_CURDOWN ? 1 : key == KEY_CURRIGHT ? 2 : 3);
            return (vt52 ? "\033" : cursorNormal ? csi : ss3) + c;
         case KEY_BACKSP:
            return properties.isVTBackspaceNormal() ? "\b" : "\u007f";
         case KEY_TAB:
            return "\t";
         case KEY_NKMINUS:
            return keypadNumeric ? "-" : keypad + "m";
         case KEY_NKCOMMA:
            return keypadNumeric ? "," : keypad + "l";
         case KEY_NKPERIOD:
            return keypadNumeric ? "." : keypad + "n";
         case KEY_NKENTER:
            return keypad + "M";
         case KEY_SENDANSWERBACK:
            return properties.getVTAutoAnswerBackMessage();
         default:
            break;
      }
      // the VT220's editing and function keys
      int[] keys = { KEY_FIND, 1, KEY_INSHERE, 2, KEY_REMOVE, 3, KEY_SELECT, 4, KEY_PREVSCR, 5,
         KEY_NEXTSCR, 6, KEY_F6, 17, KEY_F7, 18, KEY_F8, 19, KEY_F9, 20, KEY_F10, 21, KEY_F11, 23,
         KEY_F12, 24, KEY_F13, 25, KEY_F14, 26, KEY_HELP, 28, KEY_DO, 29, KEY_F17, 31, KEY_F18, 32,
         KEY_F19, 33, KEY_F20, 34 };
      for (int i = 0; vt220 && i < keys.length; i += 2)
         if (keys[i] == key)
            return csi + keys[i + 1] + "~";
      return null;
   }

   /** The cursor moves on this screen only; a VT host is not told. */
   public void inputCursorMove(int curRow, int curCol, Object source)
   {
      Vector fire;
      synchronized (this)
      {
         int oldRow = row, oldCol = col;
         moveTo(curRow, curCol);
         fire = takeEvents(oldRow, oldCol);
      }
      fire(localUpdateStartEvent, fire, localUpdateStopEvent);
   }

   public void inputSelLightPen(int curRow, int curCol, Object source)
   {
   }

   //----------------------------------------------------------------------
   // Queries (EmuTerminal)
   //----------------------------------------------------------------------

   public synchronized Dimension queryCurrentScreenSize()
   {
      return new Dimension(cols, rows);
   }

   public synchronized Point queryCursorPos()
   {
      return new Point(row, col);
   }

   public int queryCursorStyle()
   {
      return 0;
   }

   /** A VT screen has no fields. */
   public int queryFldAttrPos(int pos) throws UnformattedException
   {
      throw new UnformattedException();
   }

   /** The screen's characters in EBCDIC. */
   public synchronized byte[] retrievePSData(int offset, int length)
   {
      byte[] data = new byte[length];
      for (int i = 0; i < length; i++)
         data[i] = xlt.unicodeToEbcdic(text[offset + i]);
      return data;
   }

   public byte retrieveOutOfScrAttr()
   {
      return 0;
   }

   public synchronized char[] retrieveVTPSData(int offset, int length)
   {
      char[] data = new char[length];
      System.arraycopy(text, offset, data, 0, length);
      return data;
   }

   public synchronized int[] retrievePSAttributes(int offset, int length)
   {
      int[] data = new int[length];
      System.arraycopy(attrs, offset, data, 0, length);
      return data;
   }

   /** The VT operator information area shows no indicators: blanks. */
   public byte[] retrieveOIAData(int offset, int length)
   {
      return new byte[length];
   }

   public int[] retrieveOIAAttributes(int offset, int length)
   {
      return new int[length];
   }

   public void screenPrintResponse(boolean flag)
   {
   }

   /** EBCDIC bytes written on the screen, as copyStringToVTPS does. */
   public int copyStringToPS(int offset, byte[] data, int length, boolean updateToo)
   {
      char[] chars = new char[length];
      for (int i = 0; i < length; i++)
         chars[i] = xlt.ebcdicToUnicode(data[i]);
      return copyStringToVTPS(offset, chars, length, updateToo);
   }

   /**
    * Characters written on this screen only (the host is not told).
    * @return the position after the last one written
    */
   public int copyStringToVTPS(int offset, char[] data, int length, boolean updateToo)
   {
      Vector fire;
      int end;
      synchronized (this)
      {
         end = Math.min(offset + length, rows * cols);
         System.arraycopy(data, 0, text, offset, end - offset);
         changed(offset, end);
         fire = takeEvents(row, col);
      }
      fire(localUpdateStartEvent, fire, localUpdateStopEvent);
      return Math.min(end, rows * cols - 1);
   }

   public boolean isProtected(int pos)
   {
      return false;
   }

   public boolean isNumeric(int pos)
   {
      return false;
   }

   public boolean isAutoTab(int pos)
   {
      return false;
   }

   public boolean isLightPenSelectable(int pos)
   {
      return false;
   }

   public boolean isModified(int pos)
   {
      return false;
   }

   public int getPrevContinuousFieldPos(int pos)
   {
      return -1;
   }

   public int getNextContinuousFieldPos(int pos)
   {
      return -1;
   }
}
