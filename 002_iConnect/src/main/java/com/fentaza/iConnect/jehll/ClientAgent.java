/*
 * Serves one client socket on its own thread. It reads little-endian, length-prefixed request
 * frames, runs each one through a JHll instance and writes a reply frame in the same format. A
 * request holds a total length, a function number, a data length, a position and an optional
 * payload. The reply holds a total length, the function number, the data length, the return code
 * and whatever payload is left in Data. The same Data, DataLength and ReturnCode holders are
 * reused for every request on the connection.
 */
package com.fentaza.iConnect.jehll;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

class ClientAgent extends Thread
{
  /**
   * The request header after the length prefix is three shorts, and the reply header including its
   * prefix is four.
   */
  private static final int ONE_SHORT_LEN = 2; /*byte*/
  private static final int THREE_SHORT_LEN = 6; /*byte*/
  private static final int FOUR_SHORT_LEN = 8; /*byte*/

  private Socket socketToClient = null;
  private JHll jClientHll = null;
  /**
   * Two-byte scratch buffer shared by readShort and writeShort, both called only from run on this
   * thread.
   */
  private byte[] baShort = new byte[ONE_SHORT_LEN];
  private DataInputStream in;
  private DataOutputStream out;
  ClientAgent (Socket socketToClient)
  {
    this.socketToClient = socketToClient;
    jClientHll = new JHll ();
  }

  public void run()
  {
    try
    {
      in = new DataInputStream(new BufferedInputStream (socketToClient.getInputStream()));
      out = new DataOutputStream(new BufferedOutputStream (socketToClient.getOutputStream()));
    }
    catch (IOException e)
    {
      try
      {
        socketToClient.close ();
      }
      catch (IOException e1)
      {
      }
      return;
    }

    Data data = new Data ();
    DataLength dataLength = new DataLength ();
    ReturnCode returnCode = new ReturnCode ();
    try
    {
      while (true)
      {
        int len = readShort ();
        // The length prefix counts itself, so a prefix of 8 leaves 6, exactly the three header
        // shorts with no payload; anything under 6 ends the session.
        len -= ONE_SHORT_LEN;
        if (len < THREE_SHORT_LEN)
        {
          break;
        }
        short functionNo = readShort ();
        dataLength.setDataLength (readShort ());
        returnCode.setPsPosition (readShort ());
        // The payload is the remainder: a prefix of 12 leaves 10 - 6 = 4 bytes. Without a payload,
        // data is reset to null so the previous request's bytes are not passed on.
        if (len > THREE_SHORT_LEN)
        {
          byte[] baData = new byte[len - THREE_SHORT_LEN];
          in.readFully (baData);
          data.setData (baData);
        }
        else
        {
          data.setData (null);
        }
        jClientHll.hllapi (functionNo , data, dataLength, returnCode);
        try
        {
          // A null payload throws here, and the reply is then just the 8-byte header.
          len = data.getData ().length + FOUR_SHORT_LEN;
        }
        catch (Throwable e)
        {
          len = FOUR_SHORT_LEN;
        }
        writeShort ((short)len);
        writeShort (functionNo);
        writeShort (dataLength.getDataLength ());
        writeShort (returnCode.getReturnCode ());
        // A zero-length array also writes no payload, since len is then 8.
        if (len > FOUR_SHORT_LEN)
        {
          out.write (data.getData (), 0, data.getData ().length);
        }
        out.flush ();
      }
    }
    catch (EOFException eof)
    {
    }
    catch (IOException ioe)
    {
    }
    // Reached after a short frame, end of stream or an I/O error, so the client's state is reset
    // before the streams close.
    jClientHll.hllapi (HLL.RESETSYSTEM, data, dataLength, returnCode); //disconnect
    try
    {
      in.close ();
    }
    catch (IOException e)
    {
    }
    try
    {
      out.close ();
    }
    catch (IOException e)
    {
    }
    try
    {
      socketToClient.close ();
    }
    catch (IOException e)
    {
    }

  }
  private short readShort () throws IOException
  {
    in.readFully (baShort);
    // Low byte first: bytes 0x0A, 0x00 give 10.
    return (short)((baShort[1] << 8 ) | (baShort[0] & 0xFF));
  }

  private void writeShort (short s) throws IOException
  {
    // Low byte first, matching readShort.
    baShort[0] = (byte)(s & 0xFF);
    baShort[1] = (byte)((s >> 8) & 0xFF);
    out.write (baShort, 0, baShort.length);
  }
}
