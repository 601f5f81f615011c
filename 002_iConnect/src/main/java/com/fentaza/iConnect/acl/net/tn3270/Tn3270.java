/*
 * Constants for TN3270E negotiation and framing: subnegotiation option codes, function numbers,
 * data-type codes, header byte offsets, response flag values and the header size. The offsets
 * describe a header laid out as data type, request flag, response flag, then a two-byte sequence
 * number starting at offset 3.
 */
package com.fentaza.iConnect.acl.net.tn3270;

public class Tn3270
{
	public static final byte TNEXTSUBOPT_SEND = 0x08;		/* TN3270E option */
	public static final byte TNEXTSUBOPT_DEVTYPE = 0x02;	/* TN3270E option */
	public static final byte TNEXTSUBOPT_IS = 0x04;			/* TN3270E option */
	public static final byte TNEXTSUBOPT_CONNECT = 0x01;	/* TN3270E option */
	public static final byte TNEXTSUBOPT_ASSOCIATE = 0x00;	/* TN3270E option */
	public static final byte TNEXTSUBOPT_REJECT = 0x06;		/* TN3270E option */
	public static final byte TNEXTSUBOPT_REASON = 0x05;		/* TN3270E option */
	public static final byte TNEXTSUBOPT_FUNCS = 0x03;		/* TN3270E option */
	public static final byte TNEXTSUBOPT_REQ = 0x07;		/* TN3270E option */
	/**
	 * Function numbers are ordinals 0 to 4, not bit masks, and TNE_NUM_OF_FUNCTIONS counts them.
	 */
	public static final int TNEFUNC_BIND_IMAGE = 0x00000000;
	public static final int TNEFUNC_DATA_STREAM_CTL = 0x00000001;
	public static final int TNEFUNC_RESPONSES = 0x00000002;
	public static final int TNEFUNC_SCS_CTL_CODES = 0x00000003;
	public static final int TNEFUNC_SYSREQ = 0x00000004;
	public static final int TNE_NUM_OF_FUNCTIONS = 5;
	public static final byte TNETYPE_3270_DATA = 0x00;   
	public static final byte TNETYPE_SCS_DATA = 0x01;    
	public static final byte TNETYPE_RESPONSE = 0x02;    
	public static final byte TNETYPE_BIND_IMAGE = 0x03;  
	public static final byte TNETYPE_UNBIND = 0x04;      
	public static final byte TNETYPE_NVT_DATA = 0x05;    
	public static final byte TNETYPE_REQUEST = 0x06;     
	public static final byte TNETYPE_SSCP_LU_DATA = 0x07;
	public static final byte TNETYPE_EOJ = 0x08;         
	public static final int TNEHEADER_DATA_TYPE = 0;
	public static final int TNEHEADER_REQUEST_FLAG = 1;
	public static final int TNEHEADER_RESPONSE_FLAG = 2;
	public static final int TNEHEADER_SEQ_NUMBER = 3;
	public static final byte TNERESP_NO_RESPONSE = 0x00;
	public static final byte TNERESP_ERROR_RESPONSE = 0x01;
	public static final byte TNERESP_ALWAYS_RESPONSE = 0x02;
	/**
	 * These flags belong to RESPONSE records. POS_RESPONSE shares 0x00 with NO_RESPONSE, so the
	 * header's data type decides which meaning applies.
	 */
	public static final byte TNERESP_POS_RESPONSE = 0x00;
	public static final byte TNERESP_NEG_RESPONSE = 0x01;
	/**
	 * Five bytes in total: the sequence number fills offsets 3 and 4.
	 */
	public static final int TNE_HEADER_SIZE = 5;

}
