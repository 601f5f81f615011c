package com.fentaza.iConnect.acl.net.telnet;

import com.fentaza.iConnect.acl.diag.DeviceStatistics;
import com.fentaza.iConnect.acl.diag.Tracer;
import com.fentaza.iConnect.acl.property.DeviceNamePropertyIF;
import com.fentaza.iConnect.acl.property.SessionTypePropertyIF;
import com.fentaza.iConnect.acl.util.SessionOwner;

/**
 * Manages the production of comms data trace for inbound and 
 * outbound telnet data.
 */
   /* package */ final class TelnetTracer
   {
   private static final String TNVT = "TNVT";
   private static final String TN3270 = "TN3270";
   private static final String TN5250 = "TN5250";
   private static final String SEND = "SEND";
   private static final String RECV = "RECV";
   private static final String END_OF_RECORD = "END_OF_RECORD";
   private static final String RECORD = "RECORD";
   private static final String NVT_DATA = "NVT_DATA";


   private DeviceStatistics deviceStatistics;
   private Tracer           tracer;
   protected String         deviceName       = "";
   private SessionOwner     sessionOwner;
   private String           connectionType;


   /**
    * Creates a TelnetTracer.
    * 
    * @param  owner session owner providing the statistics and trace services
    */
   TelnetTracer(SessionOwner owner)
      {
      this.sessionOwner = owner;
      this.deviceStatistics = sessionOwner.accessDeviceStatisticsService();
      this.tracer = sessionOwner.accessTracerService();

      // Session types 2 and 3 are labelled TN5250 and type 4 TNVT; every other value is labelled
      // TN3270.
      switch( ((SessionTypePropertyIF)sessionOwner).getSessionType())
         {
         case 2:
         case 3:
            {
            connectionType = TN5250;
            break;
            }

         case 4:
            {
            connectionType = TNVT;
            break;
            }

         default:
            {
            // A default applies on the principle that the protocol defined by the
            // session type is a Telnet protocol. This is the only option open to
            // us at this point. If it is not a valid TelnetProtocol, protocol
            // selection must have failed. Crude as this estimate might be, it is
            // better than killing this object on the spot:
            connectionType = TN3270;
            }
         }

      }


   /**
    * Clears all telnet byte counters.
    */
   void clearByteCounters()
      {
      this.deviceStatistics.clearTelnetByteCounters();
      }


   /**
    * Traces an inbound NVT data buffer.
    * 
    * @param nvtData inbound data
    */
   void inboundNvtData(byte[] nvtData)
      {
      // The device name is read again on each trace, so a renamed device shows up at once.
      this.deviceName = ( (DeviceNamePropertyIF)this.sessionOwner).getDeviceName();
      this.deviceStatistics.addTelnetBytesSent(nvtData.length);
      tracer.writeTelnet(deviceName, 21,
       connectionType, 11,
       SEND,
       6,
       (nvtData[0] == (byte)-1 ?
 "" :
       NVT_DATA),
       18, nvtData);
      return;
      }


   /**
    * Traces an outbound NVT data buffer.
    * 
    * @param nvtData outbound data
    */
   void outboundNvtData(byte[] nvtData)
      {
      this.deviceName = ( (DeviceNamePropertyIF)this.sessionOwner).getDeviceName();
      // Data the reader received from the server is counted as bytes received, even though the
      // method is named outbound.
      this.deviceStatistics.addTelnetBytesReceived(nvtData.length);
      tracer.writeTelnet(deviceName, 21,
       connectionType, 11,
       RECV,
       6,
       (nvtData[0] == ( -1) ?
 "" :
       NVT_DATA),
       18, nvtData);
      return;
      }


   /**
    * Traces an inbound EBCDIC data buffer.
    * 
    * @param binData inbound data
    * @param endOfRecord terminating EOR?
    */
   void inboundBinaryData(byte[] binData, boolean endOfRecord)
      {
      this.deviceName = ( (DeviceNamePropertyIF)this.sessionOwner).getDeviceName();
      this.deviceStatistics.addTelnetBytesSent(binData.length);
      tracer.writeTNEbcdic(deviceName, 21,
       connectionType, 11, 
       SEND,
       6,
       (endOfRecord ?
       END_OF_RECORD :
       RECORD),
       18, binData);
      return;
      }


   /**
    * Traces an outbound EBCDIC data buffer.
    * 
    * @param binData outbound data
    * @param endOfRecord terminating EOR?
    */
   void outboundBinaryData(byte[] binData, boolean endOfRecord)
      {
      this.deviceName = ( (DeviceNamePropertyIF)this.sessionOwner).getDeviceName();
      this.deviceStatistics.addTelnetBytesReceived(binData.length);
      tracer.writeTNEbcdic(deviceName, 21,
       connectionType, 11,
       RECV,
       6,
       (endOfRecord ?
       END_OF_RECORD :
       RECORD),
       18, binData);
      return;
      }
   }
