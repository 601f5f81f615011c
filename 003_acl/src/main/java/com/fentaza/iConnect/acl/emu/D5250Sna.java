package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.diag.DeviceStatistics;
import com.fentaza.iConnect.acl.diag.Logger;
import com.fentaza.iConnect.acl.drv.DrvTerminal5250;
import com.fentaza.iConnect.acl.net.CommsRecord;
import com.fentaza.iConnect.acl.util.SessionOwner;

/**
 *  This class handles the TN5250 SNA layer which interprets the outbound pass
 *  through records and sends inbound records to the SNA Driver module.
 */
final class D5250Sna implements ACL {
	/**
	 * Used access the display service cell. Set in the constructor.
	 */
	private D5250Emu emu;
	/** used to access ps services.
	 * Set in the init.
	 */
	private D5250PS   ps;
	
	/** Used to access Outbound services. 
	 * Set in the init.
	 */
	private D5250Outbound outbound;
	/** Used to access Inbound services. 
	 * Set in the init.
	 */
	private D5250Inbound  inbound;
	/** Used to access Input services. 
	 * Set in the init.
	 */
	private D5250Input    input;
	/**
	 *  This is the pass through header of the received pass through record.
	 * 
	 */
	private PassThroughHeader ptHeader;
	/**
	 *  Used to access the OIA services. Set in the init.
	 */
	private D5250Oia oia;
	/**
	 * Use this to send data to the SNA layer.
	 * Set in the init.
	 */
	private DrvTerminal5250 drv;
	/**
	 * Logging for both the Emulator and Driver is done using the same Logger.
	 * Set in the init.
	 */
	private Logger logger;
	/**
	 * Use this to log device statistics. Set in the init.
	 */
	private DeviceStatistics deviceStatistics;
	/**
	 * Use this for ownership.
	 * Set in the init.
	 */
	private SessionOwner sessionOwner;
    /**
     * Indicates whether the TN5250 module has detected an active
     * data traffic channel with the iServer on the host. Initialise to RESET.
	 *
	 */
	private int dataTrafficState;
	private static final int   RESET         =0;
	private static final int   ACTIVE        =1;
	private static final int   SHUTDOWN      =2;
	
    /**
     * Constants used by the ACL.
     */
	   private static final int WARNING_NEGRSPSENT      =1;
	   private static final int WARNING_NEGRSPRECEIVED  =2;
    
    /**
     * Constants used by the ACL
     */
       private static final int INFO_OPENING     =1;
       private static final int INFO_OPENED      =2;
       private static final int INFO_CLOSING     =3;
       private static final int INFO_CLOSED      =4;
   	   private static final int INFO_POSRESP     =5;
   	
    /**
     * True when we have an open session with a host.
     */
    private boolean connected;
    /**
     * This is set to true when the user starts a conversation with
     * the host,ie by pressing a key which might send data.
     */
    private boolean userInput;
    /**
     * Buffer for the pass through header. 
     */
    private byte[] passThroughHdr;
    /**
     * Buffer for the current record.
     */
    private byte[] currentRecord;
    /**
     * The command to process the inbound response to.
     */
    private byte command;
    /**
     * Use this to store a command which must be processed after
     * the host has read the keyboard.
     */
    private byte delayedCmd;
    /**
     * Use this to delay command controls for a delayed read modified.
     * cc1 and cc2 represent the command controls for the 5250 read
     * operation which cannot be processed immediately due
     * to an error or an intervening transmission.
     */
    private byte delayedReadCC1;
    private byte delayedReadCC2;
    /**
     * The type of read which has been most recently been performed.
     */
    private byte readType;
    /**
     * Operation code saved from the first element of an outbound record.
     */
      private  byte saveOper;  
    /**
     * Values of the conversation chain state.
     */
      public static final int  CHAINSTATE_INSIDE =0;
      public static final int  CHAINSTATE_PURGE  =1;
      public static final int  CHAINSTATE_OUTSIDE=2;
      
      private int chainState;
      /**
       * The type of read which has been most recently been performed.
       */	
	   public static final byte READ_RDMOD  =1;
	   public static final byte READ_RDMODALT =2;
    /**
     * Constants defining RECEIVING (ie receiving data from host) 
     * and SENDING (ie sent data to host) states. 
     */
      public  static final int  RECEIVING=0;
      public  static final int SENDING  =1;
    
	/**
	 * The current conversation state (either sending or receiving data).
	 */
	private int conversationState;


  /** The length of the pass through header in bytes. 
    */
      private static final int  PTHEADER_SIZE=10;
  
    private static final int   MAXIMUM_SEND_LENGTH = 1536;
	
    boolean moreData;

    /**
     * See if this data contains the first element of an outbound
     */
    boolean outFirstElm;
    
    /**
     * See if this data changes direction.
     */
    boolean outChangeDir;
    
    /**
     * See if this is the last element of outbound data.
     */
    boolean outLastElm;
 	/**
	 * Constants for the different operation codes communicated in the Pass Through 
	 * Header.
	 */
	 private static final byte GET_OPERATION           = 0x01;
	 private static final byte PUT_OPERATION           = 0x02;
	 private static final byte PUTGET_OPERATION        = 0x03;
	 private static final byte SAVE_OPERATION          = 0x04;
	 private static final byte RESTORE_OPERATION       = 0x05;
	 private static final byte READ_IMM_OPERATION      = 0x06;
	 private static final byte READ_MDT_IMM_OPERATION  = 0x07;
	 private static final byte READ_SCREEN_OPERATION   = 0x08;
	 private static final byte CANCEL_OPERATION        = 0x0A;
	 private static final byte MESSAGE_ON_OPERATION    = 0x0B;
	 private static final byte MESSAGE_OFF_OPERATION   = 0x0C;	   
	 /**
	  * Constants for the different inbound Read types.
	  */

	   public  static final byte RD_MDT_IMMEDIATE = (byte) 0x83;
	   public  static final byte RD_IMMEDIATE     = (byte) 0x72;
	   public  static final byte RD_SCREEN        = (byte) 0x62;
	   public  static final byte RD_SCREEN_TO_PRINT =(byte) 0x66;

	   
	   /**
	    * Constants for the special commands in the transmission stream
	    * or for structured fields in the read commands
	    */
	   
	   public static final byte SAVE                 = (byte) 0x02; 
	   public static final byte SAVE_PARTIAL         = (byte) 0x03;  
	   public static final byte WSSF                 = (byte) 0xf4;
	   public static final byte WSF                  = (byte) 0xf3;
	   public static final byte WSF_CLASS            = (byte) 0xd9;
	   public static final byte WSF_QUERY            = (byte) 0x70;
	   public static final byte WSF_TRANSFERDATA     = (byte) 0x3f;
	   public static final byte COPY_TO_PRINTER      = (byte) 0x16; 	   
	   public static final int WSF_QUERY_LENGTH      = (int)  0x3a;
	   public static final byte RD_INP_FLDS          = (byte)0x42;
	   public static final byte RD_MDT_FLDS          = (byte)0x52;
	   public static final byte RD_MDT_ALT           = (byte)0x82;
	   public static final byte ESCAPE               = (byte)0x04;

	   /** Creates a <code>D5250Sna</code> instance for the given emulator.
     */
	D5250Sna( D5250Emu emu )
    {
        this.emu = emu;
    }
    
    /**
     *  Initialise this Cell
     * called from Emulator.
     */
    void init() {
        ps = emu.getPS();
        drv = emu.getDriver();
        outbound = emu.getOutbound();
        inbound = emu.getInbound();
        input = emu.getInput();
        logger = emu.getSessionOwner().accessLoggerService();
        oia = emu.getOIA();
        ptHeader = new PassThroughHeader(0);
        sessionOwner = emu.getSessionOwner();
        deviceStatistics = sessionOwner.accessDeviceStatisticsService();
        
        dataTrafficState=RESET;
                
        connected      = false;
        userInput      = false;
        delayedCmd     = 0;
        delayedReadCC1 = 0;
        delayedReadCC2 = 0;

        // The chain starts outside, so the first record received is never treated as a purge or a
        // continuation.
        chainState=this.CHAINSTATE_OUTSIDE;
        moreData = false;
        outFirstElm = false;
        outChangeDir = false;
        outLastElm = false;
    }
    
    /**
     * Cleans the Sna cell by resetting the chain state, delayed command and read controls.
     * called by Emulator
     */
    void clear() {
        // Clears only the chain and delayed read state. Connection flags, readType and the
        // more-data tracking are kept.
        chainState=this.CHAINSTATE_OUTSIDE;
        delayedCmd = 0;
        delayedReadCC1 = 0;
        delayedReadCC2 = 0;
    }
    
    /**
     * Length of the block written by save and read by restore. All three must stay at 4 bytes, in
     * the same order.
     */
    public int getSaveInfoLength() { return(4); }

    /**
     * The caller must leave room for 4 bytes from offset. The order of delayed command, CC1, CC2
     * and read type has to match restore.
     */
    public int save( int offset, byte[] snadata ) {
        snadata[offset + 0] = delayedCmd;
        snadata[offset + 1] = delayedReadCC1;
        snadata[offset + 2] = delayedReadCC2;
        snadata[offset + 3] = readType;
        return 4;
    }

    public int restore( int offset, byte[] snadata ) {
        delayedCmd = snadata[offset + 0];
        delayedReadCC1 = snadata[offset + 1];
        delayedReadCC2 = snadata[offset + 2];
        readType = snadata[offset + 3];
        return 4;
    }

    /**
     * Called with outbound data received from the host.
     */
    void dispatchedSnaOutboundData(CommsRecord data) {
        emu.updateDataTraffic(1);
        emu.hostUpdate(true);
        snaDataReceived(data);
    }

    /**
     * Called from emulator to update session state.
     */
    void sessionState(int value) {
        // Values 0 to 3 mean closed, opening, opened and closing. Any other value is ignored.
        switch(value)  {
            case 0:
                System.out.println(">>> ACL: session closed");
                logger.writeInfo("EMU CLOSED",INFO_CLOSED,"Session closed");
                sessionDisconnected();
            break;
        
            case 1:
                System.out.println(">>> ACL: session opening");
                logger.writeInfo("EMU OPENING",INFO_OPENING,"Session opening");
                sessionConnecting();
            break;
        
            case 2:
                System.out.println(">>> ACL: session opened");
                logger.writeInfo("EMU OPENED",INFO_OPENED,"Session opened");
                sessionConnected();
            break;
        
            case 3:
                System.out.println(">>> ACL: session closing");
                logger.writeInfo("EMU CLOSING",INFO_CLOSING,"Session closing");
                sessionDisconnecting();
            break;
        }
    }  

    /**
     * Determine if the TN5250 module has detected an active
     * data traffic channel with the iServer on the host.
     */
    boolean isDataTrafficActive() {
        return this.dataTrafficState== ACTIVE;
    }
    /**
     * returns the conversation state of the module. either sending or receiving data.
     */
    int  getConversationState() {
        return this.conversationState;
    }
    
    /**
     * Set the conversation state to either sending or receiving data.
     */
    void setConversationState(int state) {
        this.conversationState = state;
    }
	/** Called from other cells. Returns the chain state of the ACL.  chainState values can be:
	 * CHAINSTATE_INSIDE (0)
	 * CHAINSTATE_PURGE (1)
	 * CHAINSTATE_OUTSIDE (2)
	 */   
	 int getChainState() {
	     return this.chainState;
	 }
	 /**
	  * Set the chain state.
	  */
	  void setChainState(int state) {
	      this.chainState = state;
	  }
	 boolean isConnected() { return connected; }
    /**
     * Wraps the bytes in a record and passes them inbound. The more flag is stored as the
     * record-complete marker, and every caller here passes true, so each record is sent complete.
     */
    void sendSnaData( byte[] data,int length,boolean more ) {

        CommsRecord inboundData;
        inboundData = new CommsRecord( 0, length, 0 );
        inboundData.setSnaRecordComplete( more );
        inboundData.setData(data,0);
        snaInboundData( inboundData );
        inboundData = null;
    }
    int getInboundRuSize()
    {
        // Inbound data is capped at 1536 bytes per request unit.
        return MAXIMUM_SEND_LENGTH;
    }
    
    /**
     * Sends an attention pass through record to the host.
     */ 
    void attention2Host() {
           PassThroughHeader ptheader = new PassThroughHeader(0);
         byte[] buffer = ptheader.createPassthroughRecord(PTHEADER_SIZE,
                            0x4000,
                                (byte) 0x00);
        sendSnaData( buffer,PTHEADER_SIZE,true);
        deviceStatistics.addTransaction();

    }
    /**
     * Sends a test request pass through record to the host.
     */
      void testRequest2Host() {
           PassThroughHeader ptheader = new PassThroughHeader(0);
           byte[] buffer = ptheader.createPassthroughRecord( PTHEADER_SIZE, 0x0200,
                    (byte) 0x00);
           sendSnaData( buffer,PTHEADER_SIZE,true);
          deviceStatistics.addTransaction();
    }
     /**
     * Sends a system request record to the host carrying the given
     * range of the error line data.
     */
      void sysRequest2Host( int offset, int length) {
           PassThroughHeader ptheader = new PassThroughHeader(0);
           byte[] buffer = new byte[length+PTHEADER_SIZE];

           ptheader.setLU62Header(buffer, length+PTHEADER_SIZE);
           ptheader.setPstrHeader(buffer, 
			0x0400, (byte) 0x00);
			int i,j;
		//Append the error line data after the header.
		for(i=offset,j=0;i<offset+length;i++,j++){
			buffer[PTHEADER_SIZE+j]=ps.errorLine.getErrorData(i);
		}
 		 sendSnaData( buffer,length+PTHEADER_SIZE,true);
          deviceStatistics.addTransaction();

    }
     
      /**
       * Sends the given error code to the host.
       */
      void error2host( int errorCode )    {
           PassThroughHeader ptheader = new PassThroughHeader(0);
           byte[] buffer = new byte[ PTHEADER_SIZE + 2 ];

           ptheader.setLU62Header( buffer, PTHEADER_SIZE + 2 );
           ptheader.setPstrHeader( buffer, 
           0x0100,
                                   (byte) 0x00 );

           // The error code is sent big-endian in two bytes after the header. Bits above 16 are
           // dropped.
           buffer[ PTHEADER_SIZE ] = (byte) ((errorCode >> 8) & 0xff);
           buffer[ PTHEADER_SIZE+1 ] = (byte) (errorCode & 0xff);

          sendSnaData( buffer, PTHEADER_SIZE + 2, true );
           
          deviceStatistics.addTransaction();
   }
      /**
       * Set the user input flag.
       */
    void  keyEntered() {
        userInput = true;
    }

    private void snaInboundData(CommsRecord data) {
        emu.updateDataTraffic(0);
        drv.snaInboundData(data);
    }

    /**
     * Processes the pass through header and Outbound DataStream.
     */
    D5250DataStreamError processDisplayPassThroughOperation(
                                       byte[] data)   {
    	D5250DataStreamError dataStreamError=null;
        byte[] snadata = (byte[])null;    	
		// Only the first element starts with the PTHEADER_SIZE header, so only that element is
		// stripped. A first element shorter than 10 bytes makes the array size negative and
		// throws.
		if (outFirstElm)    {
		    input.setTempLock(true);
                    emu.updateDataReceived(0);
                    
                    outbound.setOutPendingState(0); 
                    setCommand((byte) 0x00);
                    
                    // Strip the pass through header from the first element
                    snadata = new byte[data.length-PTHEADER_SIZE]; 
                    System.arraycopy(data,PTHEADER_SIZE,
                    snadata,0,data.length-PTHEADER_SIZE);
					data = (byte[])null;
                                        }

	            else    {
		            // Create new sna data
	                snadata = new byte[data.length];
	                System.arraycopy(data,0,snadata,0,data.length);
					data=(byte[])null;
	                }
                   

             // The operation code comes from the header saved on the first element, so every
             // continuation element of a chain is handled as the same operation.
             switch (ptHeader.getOperationCode()) {
		case PUTGET_OPERATION:
                input.setDisplayLock(false);
                dataStreamError= outbound.processOutboundDataStream(snadata);
                if(outFirstElm)
                    saveOper=ptHeader.getOperationCode();

		        // The implied read is only armed once the whole chain has arrived without error.
		        // Setting delayedCmd lets the read be carried out later if it cannot run now.
		        if(dataStreamError==null && outLastElm){
                    switch(getReadType()) {
					case READ_RDMOD:
					case READ_RDMODALT:
  		                        command = (byte)RD_MDT_FLDS;
		                        delayedCmd = command;
	                    		outChangeDir=true;
						break;
					case 0:
                                      // Only execute cmd if not execute E/L
                                      if(getCommand() != (byte)WSF)   {
                                          command = (byte)RD_INP_FLDS;
			                  delayedCmd = command;
	                    		  outChangeDir=true;
                                      }
		      	       
					}	 
					}
                break;
            case RESTORE_OPERATION:
            case PUT_OPERATION:
		        input.setDisplayLock(true);
				if (outFirstElm)  {
				    saveOper=ptHeader.getOperationCode();
                                }	
                                dataStreamError= outbound.processOutboundDataStream(snadata);
				break;   
           case GET_OPERATION:
	            input.setDisplayLock(false);
                dataStreamError= outbound.processOutboundDataStream(snadata);
                                if(outFirstElm)
                                    saveOper=ptHeader.getOperationCode();
				if(dataStreamError==null && outLastElm){
					switch(getReadType())    {
					case READ_RDMOD:
					case READ_RDMODALT:
                                             command = (byte)RD_MDT_FLDS;
	                                     delayedCmd = command;
	                                     outChangeDir=true;
						break;
					case 0:
				           // Only execute cmd if not execute E/L
		                      if(getCommand() != (byte)WSF)     {
          	                              command = (byte)RD_INP_FLDS;
			                      delayedCmd = command;
	                                      outChangeDir=true;
		                       }
						break;
					}
				}
				break;

            // Save, read immediate and read screen must arrive as a single element. If a chained
            // request reaches here before its last element, it is rejected with category 2089,
            // detail 256.
            case SAVE_OPERATION:
                            	if (outFirstElm)  {
				    saveOper=ptHeader.getOperationCode();
                                }
                                outChangeDir=true;
                            			    
                                dataStreamError= outbound.processOutboundDataStream(snadata);
				// An error from the data stream returns at once. The last-element check and the
				// rest of this case are then skipped.
				if(dataStreamError!=null) return dataStreamError;
                                if(!outLastElm)    {
				    dataStreamError=new D5250DataStreamError
					(2089, 
					 256);
				    return dataStreamError;
				    }
				break;
			case READ_IMM_OPERATION:             	
				if (outFirstElm) {
				    saveOper=ptHeader.getOperationCode();
                                }
                                outChangeDir=true;

				dataStreamError= outbound.processOutboundDataStream(snadata);
				if(dataStreamError!=null) return dataStreamError;
                                if(!outLastElm)  {
				    dataStreamError=new D5250DataStreamError
					(2089, 
					 256);
				    return dataStreamError;
				    }
                    break;            	
                case READ_SCREEN_OPERATION:             	
                	if (outFirstElm){
	                	saveOper=ptHeader.getOperationCode();
                    }	
					outChangeDir=true;
                    if(!outLastElm) {
				        dataStreamError=new D5250DataStreamError
					        (2089, 
					         256);
				        return dataStreamError;
				        }
					// Read screen is answered by processDisplayResponse after this returns. It is
					// not sent through the data stream processor.
					command = (byte)RD_SCREEN;
            		break;
            // Cancel resets the chain, the conversation and all delayed read state before
            // acknowledging. The acknowledgement carries the operation saved from the chain's
            // first element, not the cancel code, unless the cancel was itself a first element.
            case CANCEL_OPERATION:
				if (outFirstElm){
	                saveOper=ptHeader.getOperationCode();
                }
			    chainState=this.CHAINSTATE_OUTSIDE;
			    conversationState=this.RECEIVING;
				delayedCmd = 0;
	            delayedReadCC1=0;
		        delayedReadCC2=0;
		         command=0;
                                positiveResponse(saveOper);
               break;
 
	       case MESSAGE_ON_OPERATION:       	
                emu.updateMessageWaiting(1);
                emu.sound(2);
           break;
                               
           case MESSAGE_OFF_OPERATION: 	
                emu.updateMessageWaiting(0);
              break;

        }

        return dataStreamError;
   }

      private void  snaDataReceived(CommsRecord data)   {
          D5250DataStreamError dataStreamError=null;
          byte[] snaData=null;
	
          // Reset the element flags
    	  outFirstElm    = false;
    	  outLastElm     = false;
          outChangeDir   = false;

		// Check to see if the element is the first, last etc
		if(data.isSnaRecordComplete()) {  // complete
			if (moreData) {
			  //This is the continuation of a chained segment.
			  moreData =false;
			}
			else {
			  //If we get here, then there must have been a complete record with
			  // no outstanding more_data expectation, so this is the first elm too.
			  outFirstElm = true;
			}
				outLastElm = true;
		}
		else {  // incomplete
			if (!moreData) {
		  	moreData = true;
                          // This rx represents the first element of an outbound
		  	outFirstElm = true;
		 	 }
		}
		// Save the header info
		if(outFirstElm) {
			ptHeader.SavePtHeader(data.getData(0, data.getDataLength()), data.getDataLength());
		} else {  // Increment the bytes received
			ptHeader.updateBytesReceived(data.getDataLength());
		}
		// Carry an inhibited keyboard state over to the error line
		if (input.getKeyboardState() == 4 ||
			input.getKeyboardState() == 5)
			ps.errorLine.setErrorState(input.getKeyboardState());
		// Determine the read type from the pass through header.
		if(data.getDataLength() > 0) {
			// Recomputed on every non-empty element, so a continuation element can reset a
			// READ_RDMOD set earlier from the same header. Empty elements keep the previous read
			// type.
			readType = (byte) (ptHeader.isReadModifiedRequest() ? READ_RDMOD : 0);
		}
		
		// Altered Read Modified indicator found.
		if(ptHeader.isReadModifiedAlternate() && readType==READ_RDMOD) {
			readType=READ_RDMODALT;
		}
            
            snaData = data.getData(0, data.getDataLength());
            dataStreamError=processDisplayPassThroughOperation(snaData);
            processDisplayResponse(dataStreamError);

            // Unlocking, clearing the error line and repainting the screen wait for the last
            // element of a chain that had no error, so partial chains never repaint.
            if(dataStreamError== null && outLastElm) {
              input.adjustTempLock();

	              // Error state 4 is left when the host finishes a record. Columns are reset and
	              // prehelp is exited before the state is cleared.
	              if(ps.errorLine.getErrorState()==4)   {
	           	   ps.errorLine.setStartEndCols(0,0);
			       input.exitPrehelp();
	               ps.errorLine.setErrorState(0);
			       }
	           			   
            emu.screenAltered(0, ps.getModelSize());
			ps.updateCursor();
		    emu.hostUpdate(false);
            }
       }

       private void processDisplayResponse(D5250DataStreamError dataStreamError) {
    	    if(dataStreamError==null) {
		// The direction only turns to SENDING after the last element of an operation that expects
		// a reply.
		if(outLastElm && outChangeDir)    {		
                        conversationState=this.SENDING;
                        }
		// The command set while processing the data stream selects the inbound reply. A command of
		// 0 sends nothing.
		switch(command)  {
                    case RD_IMMEDIATE:
		          inbound.readAllFields((byte)0,0); 
                        break;
                  case RD_INP_FLDS :
                        if(input.isOutstandingAid())    {
		 	    inbound.sendAid(input.getLastAid());	
		        }	
		        break;

		   case RD_MDT_FLDS :
		   case RD_MDT_ALT:        	
		        if(input.isOutstandingAid())  {
		 	  inbound.sendAid(input.getLastAid());	
                        }	
			break;

		   // When any modified data tag is set, the modified fields are read without an AID.
		   // Otherwise only the cursor position is reported.
		   case RD_MDT_IMMEDIATE :
		        if (ps.formatTable.getMasterMdt()>0) {
			  inbound.readMdt((byte)0,0);   // Don't send the AID immed. Just rd MDT fld info
			}
			else {
			  inbound.readCursor((byte)0);
			}
		        break;
		   case RD_SCREEN_TO_PRINT :
			inbound.readScreenToPrint();
            		break;
			
		   case RD_SCREEN:         
			inbound.readScreen();    	
			break;
			
		   case SAVE_PARTIAL:         
				inbound.save();	    	
			break;
			
		   case WSF:
			    inbound.queryReply();
                            break;
			
		   case SAVE:         
			inbound.save();      	
			break;
		}
	    }
	    else   {
		// On error, the remaining elements of an incomplete chain are purged. If the error came on
		// the last element, the chain is simply closed.
		chainState=(outLastElm)?this.CHAINSTATE_OUTSIDE:this.CHAINSTATE_PURGE;
                negativeResponse(dataStreamError.category,dataStreamError.detail);
                //1 for Request
		emu.updateNegRsp(1,(dataStreamError.category<<16)|dataStreamError.detail);   	     

   	    }
 }	    
	private static String senseHex(int sense) {
		// Widens the low 16 bits of the sense value into the top half of an 8-digit hex string, so
		// category 0x1003 logs as "10030000". Bits above 16 are dropped by the mask.
		String hex = Long.toHexString((sense << 16) & (long) 0xffff0000);
		// Pads with leading zeros to exactly eight digits, because toHexString drops them and a
		// small value such as 0x0005 would otherwise log as "50000".
		while ( hex.length() < 8 )
            hex = new StringBuffer( "0" ).append( hex ).toString();
		return( hex);
	}
       
    private void positiveResponse( byte operation ) {
        new PassThroughHeader(0);

           int length = PTHEADER_SIZE;
        byte[] buffer = new byte[length];

           // The saved header object is used only to write fields into the new buffer. The
           // PassThroughHeader created just above it is never used.
           ptHeader.setLU62Header(buffer, length);

            ptHeader.setPstrHeader(buffer, 
            0,
            operation);


        logger.writeInfo( "EMU SENT +RSP", INFO_POSRESP,
        		"Positive response sent: " + operation); 

         sendSnaData( buffer,  length,  true );

    }

    public void negativeResponse( int category, int detail )     {
        new PassThroughHeader(0);

           int length = PTHEADER_SIZE + 4;
        byte[] buffer = new byte[length];

           ptHeader.setLU62Header( buffer, PTHEADER_SIZE + 4 );

            // -32768 fills the 16-bit header field as 0x8000.
            ptHeader.setPstrHeader( buffer,
                                   -32768,
                                   (byte) 0x00 );

		String CatHex =  senseHex(category);
		String detHex =  senseHex(detail);

        logger.writeWarning( "EMU SENT -RSP", WARNING_NEGRSPSENT, 
        	"Negative response sent:" + CatHex + " " + detHex); 

           // The sense data is written big-endian right after the header as two 16-bit values.
           // Only the low 16 bits of category and detail are sent.
           buffer[ PTHEADER_SIZE ] = (byte) ((category >> 8) & 0xff);
           buffer[ PTHEADER_SIZE+1 ] = (byte) (category & 0xff);
           buffer[ PTHEADER_SIZE+2 ] = (byte) ((detail >> 8) & 0xff);
           buffer[ PTHEADER_SIZE+3 ] = (byte) (detail & 0xff);

         sendSnaData( buffer,  length,  true );

    }
    
    
    /**
     * Set the command for the inbound response.
     */
	public  void setCommand(byte newCommand) { this.command= newCommand; }

    /**
     * Return the command for the inbound response.
     */   
      public  byte getCommand() {
          return command;
      }
    
    /**
      * The type of read which has been most recently been performed.
     */	
    public void setReadType(byte value) { this.readType=value; }
	  
    /**
     * The type of read which has been most recently been performed.
     */	
	  public byte getReadType() { return readType; }
   	
    public byte getSavedOperation() { return saveOper; }
    
    public boolean getLastElement() { return outLastElm; }
    
    public boolean getChangeDir() { return outChangeDir; }
    
    /**
     * Store this command to be processed following the host reading
     * the keyboard.
     */
    public  void setDelayedCommand(byte  newDelayedCommand)  {
        this.delayedCmd=newDelayedCommand;
    }
	
    /**
     *  Return the command to be processed following the host reading
     *  the keyboard.
     */
    public  byte getDelayedCommand() { 
	return delayedCmd; 
    }
    /**
     * Delay the command controls for a delayed read modified operation.
     * cc1 and cc2 represent the command controls for the 5250 read
     * operation which cannot be processed immediately due
     * to an error or an intervening transmission.
     */
    public void setDelayedReadCC1(byte cc1)	{ 
	delayedReadCC1=cc1;  
    }
    /**
     * Delay the command controls for a delayed read modified operation.
     * cc1 and cc2 represent the command controls for the 5250 read
     * operation which cannot be processed immediately due
     * to an error or an intervening transmission.
     */
    public void setDelayedReadCC2(byte cc2)	{ delayedReadCC2=cc2; }
	
    /**
     *  Retrieve the delayed read command control CC1 byte.
     *  cc1 and cc2 represent the command controls for the 5250 read
     *  operation which cannot be processed immediately due
     *  to an error or an intervening transmission.
     */
    public byte getDelayedReadCC1() { return delayedReadCC1; }
	
    /**
     *  Retrieve the delayed read command control CC2 byte.
     *  cc1 and cc2 represent the command controls for the 5250 read
     *  operation which cannot be processed immediately due
     *  to an error or an intervening transmission.
     */
    public byte getDelayedReadCC2() { return delayedReadCC2; }
    
    
        private boolean isOwnershipValid() {
		return true;
    }      

    /**
     * init() runs again on every session open, so all chain, delay and flag state starts fresh for
     * each connection.
     */
    private void sessionConnecting() {
        init();
	input.sessionOpen();

        emu.hostUpdate( true );
        emu.hostUpdate( false );
    }

    /**
     * The data traffic state becomes ACTIVE here and is only reset by init(), so it stays ACTIVE
     * after a disconnect until the next open.
     */
    private void sessionConnected() {
        connected = true;

            emu.hostUpdate( true );
            emu.updateSystemAvailable(1);
	    emu.updateOwnership(3);
	    dataTrafficState=ACTIVE;

            ps.connected();
            emu.hostUpdate( false );

    }

    private void sessionDisconnecting() {
        emu.hostUpdate( true );
        emu.updateOwnership(0);
        emu.hostUpdate( false );
    }

    private void  sessionDisconnected() {
        connected = false;
        
        emu.hostUpdate( true );

        emu.updateSystemAvailable( 0 );
	emu.updateInputInhibit(0);

        emu.hostUpdate( false );
    }
}
