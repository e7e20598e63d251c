/*
 * Searches a byte array of tagged fields for one field id and returns a copy of its data. Each
 * field starts with a two-byte big-endian header whose upper twelve bits are the id and whose low
 * nibble is the length or selects an extended length. Fields are read one after another until the
 * sought id matches or a field with id 0x0000 ends the walk. An OS or applet certificate header
 * that is not the one sought is entered rather than skipped, so fields nested inside it are also
 * searched.
 */
package com.ti.et.elg.connectServer.commManager;

import com.ti.et.utils.log.Logger2;
import java.util.Arrays;

public class OSorAppCertParser
{
	private static final String 	logTag = OSorAppCertParser.class.getSimpleName();
	
	/**
	 * Each id has a zero low nibble because it is compared against a header masked with 0xFFF0.
	 */
	public final static int CERT_OS_CERT_HEADER			= 0x00008000;
	public final static int CERT_OS_REV_NUM				= 0x000080D0;
	public final static int CERT_APPLET_CERT_HEADER		= 0x00008100;
	public final static int CERT_APPLET_REV_NUM			= 0x00008120;
	public final static int CERT_APPLET_SV_COMPAT_LEVEL	= 0x000081D0;
	public final static int NULL_CERT_FIELD 			= 0x00000000;	// Field used to tell when it hits the end of the header
	
	public static byte[] getCertRecordFromAppCertHeader(byte[] data, int soughtCert) 
	{
		int certHeader = NULL_CERT_FIELD;
		int currentCert = NULL_CERT_FIELD;
		byte[] certData = null;
		int indx = 0;
		
		if (data == null)
		{
			Logger2.debug(logTag, "Null App Cert Header DataBlob to parse!");
			return null;
		}
				
		Logger2.info2(logTag, "Starting to parse the App Cert Header");
		
		try
		{
			do
			{
				certData = null;
				
				// Two bytes 0x81 0x2D give certHeader 0x812D, so currentCert is 0x8120
				// (CERT_APPLET_REV_NUM) and the nibble 0xD means one length byte follows.
				certHeader = ((data[indx++] & 0xFF) << 8) | (data[indx++] & 0xFF);
				currentCert = (certHeader & 0xFFF0);
								
				// the low nibble is the length; 0xD, 0xE and 0xF mean it follows in 1, 2 or 4 bytes
				int certLength = certHeader & 0xF;
				
				if (certLength == 0xD)
				{
					certLength =  (0x0000FFFF & ((data[indx++] & 0xFF))) ;		
				}
				else if (certLength == 0xE)
				{
					// Two length bytes 0x01 0x00 give a length of 256.
					certLength = ((data[indx++] & 0xFF) << 8) | (data[indx++] & 0xFF);
				}
				else if (certLength == 0xF)
				{
					certLength = ((data[indx++] & 0xFF) << 24) 
							| ((data[indx++] & 0xFF) << 16)
							| ((data[indx++] & 0xFF) << 8)
							| (data[indx++] & 0xFF);
				}
				
				// copy no further than the end of the data actually supplied
				int certEnd = (certLength > data.length - indx) ? data.length : indx + certLength;
				// With 10 bytes left after the length and a declared length of 20, only those 10
				// bytes are copied; indx is still advanced by the full 20 below.
				certData = Arrays.copyOfRange(data, indx, certEnd);
				
				// step only into a certificate header that is not the one sought
				if (   ((0xFFF0 & currentCert) == CERT_APPLET_CERT_HEADER && soughtCert != CERT_APPLET_CERT_HEADER) 
					|| ((0xFFF0 & currentCert) == CERT_OS_CERT_HEADER && soughtCert != CERT_OS_CERT_HEADER)  )
				{
					// Moving only four bytes into the body makes the next pass read a header
					// inside this certificate.
					indx += 4;
				}
				else
				{
					indx += certLength;
				}
				
				if (certData != null)
				{
                    /////////////////////////////
                    //ONLY DEBUG SECTION
                    /////////////////////////////
                    
                    StringBuilder stringBuilder = new StringBuilder(2 * (2 + certData.length));
                    stringBuilder.append("record_found: ").append(String.format("%04x [%x]", 0x0000FFFF & certHeader, certLength));
                    int outputIndex = 0;
                    for (byte b: certData)
                    {
                        stringBuilder.append(String.format(" %02x", b));
                        outputIndex++;
                        if (outputIndex % 16 == 0) stringBuilder.append("\n                                                           ");
                        if (outputIndex == 16*3) { stringBuilder.append(" ..."); break; } // at most three lines
                    }
                    Logger2.debug(logTag, stringBuilder.toString());
                    
                    
				}
				
				// Matching happens after the copy, so the returned array holds exactly this
				// field's data, clipped at the end of the array.
				if ( (certHeader & 0xFFF0) == soughtCert)
				{
					Logger2.info2(logTag, String.format("record: %04x found!", soughtCert));
					return certData;
				}
			} while (  ( (certHeader & 0xFFF0) != 0x0000 ) ) ;
			
			Logger2.info2(logTag, String.format("record: %04x NOT found, reached the end of the header!", soughtCert));
		}
		catch (Exception e)
		{
			Logger2.error(logTag, "Invalid Format Application Data Blob to parse!!");
		}
		// When the id is not found, this is the data copied for the terminating field; after an
		// exception it is null if the failure came before the copy.
		return certData;
	}
}
