package com.fentaza.iConnect.acl.emu;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * The structured field processors of a 3270 emulator. The outbound data stream hands each
 * structured field whose id (first byte of its type) a processor registered for to that
 * processor's input stream; the processor's reply, once asked for with sendSF, goes to the
 * host after the host's chain (sendPreparedSF). A processor registered with a query code also
 * answers that code in the query reply.
 */
final class SFRegistryImpl {

  private D3270Emu emu;
  /**
   * Registration order decides which processor matches first, and the order in which prepared
   * replies are sent.
   */
  private Vector registrations = new Vector();
  /**
   * Set from beginCapture until endCapture; null while no structured field is being captured.
   */
  private Registration capturing;

  /** One processor and its streams. */
  private static final class Registration {
    SFProcessor processor;
    short sfType;
    short queryCode;
    ByteArrayOutputStream dataOut;
    ByteArrayOutputStream dataIn;
    boolean pending;
  }

  SFRegistryImpl( D3270Emu emu ) {
    this.emu = emu;
  }

  /**
   * Drops an open capture and any reply not yet sent; the registrations themselves stay.
   */
  void init() {
    capturing = null;
    for( int i = 0; i < registrations.size(); i++ ) {
      ((Registration)registrations.elementAt( i )).pending = false;
    }
  }

  Object addSFProcessor( SFProcessor sfp, short sfType, short queryCode,
                         ByteArrayOutputStream dataOut, ByteArrayOutputStream dataIn ) {
    Registration r = new Registration();
    r.processor = sfp;
    r.sfType = sfType;
    r.queryCode = queryCode;
    r.dataOut = dataOut;
    r.dataIn = dataIn;
    registrations.addElement( r );
    return r;
  }

  void removeSFProcessor( Object handle ) {
    // A handle removed while its field is still being captured still gets its receivedSF call from
    // endCapture.
    registrations.removeElement( handle );
  }

  /** The processor's output is to be sent. */
  void sendSF( Object handle ) {
    ((Registration)handle).pending = true;
  }

  void sendPreparedSF() {
    for( int i = 0; i < registrations.size(); i++ ) {
      Registration r = (Registration)registrations.elementAt( i );
      if( r.pending ) {
        r.pending = false;
        byte[] data = r.dataOut.toByteArray();
        // Emptied once copied, so each reply is sent only once; an empty output sends nothing but
        // still clears pending.
        r.dataOut.reset();
        if( data.length > 0 ) {
          emu.getInbound().structFldSend( data );
        }
      }
    }
  }

  /**
   * The input stream for a structured field of this type, emptied; null when no processor
   * takes it.
   */
  ByteArrayOutputStream beginCapture( short sfType ) {
    for( int i = 0; i < registrations.size(); i++ ) {
      Registration r = (Registration)registrations.elementAt( i );
      // Only the high byte, the id, is compared: 0x0F21 matches a processor registered for 0x0F00.
      if( (r.sfType & 0xff00) == (sfType & 0xff00) ) {
        capturing = r;
        r.dataIn.reset();
        return r.dataIn;
      }
    }
    return null;
  }

  /**
   * The captured field is complete: the processor takes it. A processor that cannot makes
   * the field a data stream error.
   */
  DataStreamError endCapture() {
    Registration r = capturing;
    capturing = null;
    // Ending with no capture open counts as success, just as a processor returning 0 does.
    if( r == null || r.processor.receivedSF() == 0 ) {
      return null;
    }
    return new DataStreamError( 4099, 403 );
  }

  /** The query codes the processors answer. */
  byte[] querySupported() {
    Vector codes = new Vector();
    for( int i = 0; i < registrations.size(); i++ ) {
      Registration r = (Registration)registrations.elementAt( i );
      // A query code of 0 means no query reply; only its low byte is listed, so 0x0181 appears as
      // 0x81.
      if( r.queryCode != 0 ) {
        codes.addElement( r );
      }
    }
    byte[] supported = new byte[codes.size()];
    for( int i = 0; i < supported.length; i++ ) {
      supported[i] = (byte)((Registration)codes.elementAt( i )).queryCode;
    }
    return supported;
  }

  /**
   * Writes the query reply of the processor answering this code at pos; the position after
   * it, or pos when no processor answers the code.
   */
  int queryListProcess( byte code, byte[] buf, int pos ) {
    for( int i = 0; i < registrations.size(); i++ ) {
      Registration r = (Registration)registrations.elementAt( i );
      if( r.queryCode != 0 && (byte)r.queryCode == code ) {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        r.processor.getQueryReply( reply );
        byte[] bytes = reply.toByteArray();
        // buf must have room for the whole reply past pos, or arraycopy throws.
        System.arraycopy( bytes, 0, buf, pos, bytes.length );
        return pos + bytes.length;
      }
    }
    return pos;
  }
}
