/*
 * Bridges the connect server's device operations to a DBUS link for one device family. Most
 * operations check the running flag and confirm the device's node is a TINodeDBUS. They then take
 * its DBUSController, do the transfer, and pass any caught exception with the current code to
 * DBUSException.mapToTIErrorCode for the final status. A small per-device directory cache is
 * shared across calls: getDirectory and checkVarExists fill it, sendVar reads it through
 * checkVarExists when not overwriting, and successful sends and deletes evict the device. Several
 * interface methods return a fixed status without touching the device.
 */
package com.ti.et.elg.connectServer.deviceComm.dbusfam84;

import com.ti.eps.calc.TiCalc;
import com.ti.eps.calc.dbus.DBUSController;
import com.ti.eps.calc.dbus.DBUSDataType;
import com.ti.eps.calc.dbus.DBUSDeviceCode;
import com.ti.eps.calc.dbus.DBUSException;
import com.ti.eps.calc.dbus.DBUSProgressEvent;
import com.ti.eps.calc.dbus.DBUSProgressListener;
import com.ti.eps.calc.dbus.DeviceConfiguration;
import com.ti.eps.calc.dbus.DeviceDirectory;
import com.ti.eps.calc.dbus.DeviceFile;
import com.ti.eps.calc.dbus.DeviceFileDescriptor;
import com.ti.eps.calc.dbus.DeviceInformation;
import com.ti.eps.calc.dbus.DeviceString;
import com.ti.eps.calc.dbus.FlashFile;
import com.ti.eps.calc.dbus.FlashFileSlot;
import com.ti.eps.calc.dbus.TokenString;
import com.ti.eps.calc.dbus.exceptions.InputFlashFileFormatException;
import com.ti.eps.calc.dbus.exceptions.RtsOrSendTooBigException;
import com.ti.eps.calc.dbus.exceptions.TimeoutException;
import com.ti.eps.calc.ti83Plus.Ti83PlusDeviceFile;
import com.ti.eps.calc.ti83Plus.Ti83PlusFontString;
import com.ti.eps.calc.ti83Plus.Ti83PlusTokenString;
import com.ti.et.elg.connectServer.autoDetect.emuConnectMgr.TINodeDBUS;
import com.ti.et.elg.connectServer.commManager.TIVarImpl;
import com.ti.et.elg.connectServer.exports.DeviceCommInterface;
import com.ti.et.elg.connectServer.exports.QueryResultInterface;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIDirectory;
import com.ti.et.elg.connectServer.exports.TIImage;
import com.ti.et.elg.connectServer.exports.TIProgressListener;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.utils.log.Logger2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.SimpleBooleanProperty;

public class DeviceCommDBUSFam84 implements DeviceCommInterface {

	private HashSet pendingRequests = new HashSet();
	
	/**
	 * Simple class name; it is the tag for log output and for every mapToTIErrorCode call here.
	 */
	private final static String LOG_TAG =
        DeviceCommDBUSFam84.class.getSimpleName();

    private final Logger logger = Logger.getLogger(LOG_TAG);
    /**
     * Holds the last directory read from each device so sendVar's collision check can skip a
     * device round trip; a device's entry is removed once a send or delete changes its contents.
     */
    private final Map<TIDevice, DeviceDirectory> directoryCache;
	{
		// The synchronized wrapper makes each get, put and remove atomic, since transfers for
		// different devices may use the same instance.
		directoryCache = Collections.synchronizedMap(new LinkedHashMap<TIDevice, DeviceDirectory>() {
 		   private static final long serialVersionUID = 1L;

			// Runs after each put: when an 11th device is added, the entry inserted earliest is
			// dropped, keeping at most 10. The map uses insertion order, so putting an existing
			// device again does not move it, and eviction follows first insertion rather than most
			// recent use.
			@Override
		   protected final boolean removeEldestEntry(final Map.Entry<TIDevice, DeviceDirectory> eldest) {
		       return size() > 10;
		   }
	   });
	}
    /**
     * Starts true; stopTransactions and continueTransactions flip it, and checkVarExists, sendVar,
     * getVar and getDirectory do no device work while it is false.
     */
    private volatile SimpleBooleanProperty running = new SimpleBooleanProperty(true);

	/**
	 * Ignores all three flags and keeps no setup state.
	 */
	@Override
	public void init(final boolean checkVars, final boolean checkIDS, final boolean systemVars) {		
	}

	/**
	 * @param device target device
	 * @param dbus DBUS controller to use
	 * @param requestedVarName name of the variable to look for in the cached directory
	 * @return status with error code or 0
	 */
	private TIStatus checkVarExists(final TIDevice device, final DBUSController dbus, final Ti83PlusTokenString requestedVarName) {
		// Stays 0 unless a directory entry matches, in which case it becomes 107.
		int returnStatusCode = 0;
		
		// With transactions stopped the check is skipped and 0 is returned, so sendVar sees no
		// collision.
		if (running.get()) {
			Exception saveException = null;
			
			// On a cache miss the directory is read from the device without a progress listener
			// and stored, so later checks for the same device reuse it until a send or delete
			// evicts it.
			DeviceDirectory directory = directoryCache.get(device);
			
		    try {
		    	if (directory == null) {
		    		directory = dbus.getDirectory();
		    		directoryCache.put(device, directory);
		    	}
		    	if (directory != null) {

		    		// List of DeviceFileDescriptors
		    		DeviceFileDescriptor[] descriptors = directory.getFileDescriptors();

		    		for (DeviceFileDescriptor descriptor : descriptors) {
		    			DeviceString tokenString  = descriptor.getName();

		    			// Names are compared as toStringSC strings rather than raw bytes, so a
		    			// token name and a directory name that render alike count as the same
		    			// variable.
		    			if (requestedVarName.toStringSC().equals(tokenString.toStringSC())) {
		    				returnStatusCode = 107;
		    				break;
		    			}
		    		}
		    	}

		    } catch (RtsOrSendTooBigException re) {
		        saveException = re;

		    } catch (IOException ioe) {
		        saveException = ioe;
			
		    } catch (DBUSException dbe) {
				saveException = dbe;
		    }
		    
		    // The saved exception is null when the read succeeded; whatever the mapping returns
		    // replaces the 0 or 107 found above.
		    returnStatusCode = DBUSException.mapToTIErrorCode(
					7, saveException,
					returnStatusCode, false, LOG_TAG, "failed to get cached dir");
		    
		}
		
		return new TIStatus(returnStatusCode);
	}
	

	/**
	 * @param device The device to which the variable will be sent.
	 * @param var The var to send to device.
	 * @param checkVar True to overwrite a variable of the same name, false to check for
	 *                 collisions first (status 107).
	 * @param progressListener Progress listener (optional)
	 * 
	 * @return status (with status code) for the operation.
	 */
	@Override
	public TIStatus sendVar(TIDevice device, TIVar var, boolean checkVar,
				TIProgressListener progressListener) {

	    // Builds the device-side name from the var's type, optionally checks for a name collision,
	    // then sends either a flash app or a data object.
	    logger.log(Level.INFO, "sendVar[" + var.getDeviceFileName() + "]");

	    int returnStatusCode = 0;
		
		if (running.get()) {

			if (device.getNode() instanceof TINodeDBUS) {

				DBUSController dbus = ((TINodeDBUS)device.getNode()).getDBUS();
				Ti83PlusTokenString fileName = null;
				
				// The type byte is looked up in the UNIT_83PLUS table; a null result means no
				// known type and ends the send with status 102.
				DBUSDataType type = DBUSDataType.find(DBUSDeviceCode.UNIT_83PLUS,
							(byte) var.getVarType());

				// Without a caller listener, null is passed to the DBUS calls and no progress is
				// forwarded.
				ProgressForwarder dbusProgressListener = null;
				if (progressListener != null) {
					dbusProgressListener = new ProgressForwarder(progressListener);
				}
				
				if (type == null) {
					returnStatusCode = 102;
					
				} else {
				
					// Application variables are named by their object name, not the device file
					// name used by the other branches.
					if (type.getName().equals("Application Variable")) {
						fileName = new Ti83PlusTokenString(var.getObjectName());
						
					// List names are L\u2081 - L\u2086 or a custom name written after a 0x5D prefix byte
					} else if (type.getName().equals("Real List")) {
							String varName = var.getDeviceFileName();
							// A name such as "L₃" (L followed by a subscript digit one to six) is
							// sent unchanged.
							if ((varName.length() > 1) && (varName.charAt(0) == 'L') && (varName.charAt(1) >= '\u2081') && (varName.charAt(1) <= '\u2086')) {
								fileName = new Ti83PlusTokenString(var.getDeviceFileName());
							} else {
								// A custom name becomes an 8-byte array: the prefix byte, then the
								// UTF-8 name with θ replaced by '['; for "ABC" that is
								// 0x5D,'A','B','C',0,0,0,0.
								byte[] lst = new byte[8];
								final String theta = new String("\u03b8");
								String lstName = var.getDeviceFileName().replace(theta, "[");
								byte[] lstNameArray = null;
								try {
									lstNameArray =lstName.getBytes("UTF-8");
								} catch (UnsupportedEncodingException e) {
									Logger2.logException(DeviceCommDBUSFam84.class.getSimpleName(), "sendVar", e);								
								}
								lst[0] = (byte) '\u005D'; // close bracket
								// The encoded name must be at most 7 bytes so it fits after the
								// prefix byte.
								System.arraycopy(lstNameArray, 0, lst, 1, lstNameArray.length);	
								fileName = new Ti83PlusTokenString(lst);
							}
					
					// A one-letter equation name that is one of a,b,c,d,e,n,p,r,s,t,u,v,w
					// is wrapped in underscores (i.e., _a_)
					} else if (type.getName().equals("Equation")) {
						// The letter test ignores case but the name keeps its case: "u" becomes
						// "_u_", "U" becomes "_U_", and "x" or any longer name is used unchanged.
						if ((var.getDeviceFileName() != null) && (var.getDeviceFileName().length() == 1)) {
							switch (var.getDeviceFileName().toLowerCase().charAt(0)) {
							case 'a':
							case 'b':
							case 'c':
							case 'd':
							case 'e':
							case 'n':
							case 'p':
							case 'r':
							case 's':
							case 't':
							case 'u':
							case 'v':
							case 'w':
								String varName = var.getDeviceFileName();
								fileName = new Ti83PlusTokenString("_" + varName + "_");
								break;
							default:
								fileName = new Ti83PlusTokenString(var.getDeviceFileName());
								break;
							}
						} else {
							fileName = new Ti83PlusTokenString(var.getDeviceFileName());
						}
					} else if (type.getName().equals("Graph Database")) {
						// Graph Database names are always wrapped in underscores, whatever their
						// length.
						String varName = var.getDeviceFileName();
						fileName = new Ti83PlusTokenString("_" + varName + "_");
			    	} else {
						fileName = new Ti83PlusTokenString(var.getDeviceFileName());
					}
				}
				
				// Only when the caller did not ask to overwrite and the type was resolved; a 107
				// from the check stops the send.
				if ((returnStatusCode == 0)
						&& !checkVar) {
					returnStatusCode = checkVarExists(device, dbus, fileName)
							.getStatusCode();
				}

				// Tells mapToTIErrorCode whether the failure happened during an app transfer.
				boolean isTransferingApp = false;
				if (returnStatusCode == 0) {
					Exception saveException = null;

					try {
						// Flash apps are read from the var's host file and sent whole; fileName,
						// though computed, is not used on this path.
						if (type.getName().equals("Flash Application")) {
							isTransferingApp = true;
							dbus.sendFlashApp(new FlashFile(var.getHostFile()),
									dbusProgressListener);

						} else {
							// Data objects carry the var's archive flag, data block, resolved name
							// and version byte.
							Ti83PlusDeviceFile f = new Ti83PlusDeviceFile(type);
							f.setArchived(var.isVarFlagArchive());
							f.setDatablock(var.getData());
							f.setName(fileName);
							f.setVersion((byte) var.getVarVersion());
							dbus.sendDataObject(f, dbusProgressListener);
							returnStatusCode = 0;
						}
						// the cached directory no longer lists what the device holds
						directoryCache.remove(device);

					} catch (IOException ioe) {
						saveException = ioe;

					} catch (InputFlashFileFormatException iffe) {
						saveException = iffe;
						
					} catch (RtsOrSendTooBigException re) {
        				saveException = re;

					} catch (DBUSException dbe) {
						saveException = dbe;
					}

					// Combines the saved exception, or null on success, with the current code to
					// give the final status.
					returnStatusCode = DBUSException.mapToTIErrorCode(
							7,
							saveException, returnStatusCode, isTransferingApp,
							LOG_TAG, "Unable to send var to device");
				}
			} else {
				// Status 13 means the device's node is not a DBUS node, so no transfer was
				// attempted.
				returnStatusCode = 13;
			}
		}
		
		return new TIStatus(returnStatusCode);
	}

	/**
	 * Sends nothing and reports status 0.
	 */
	@Override
	public TIStatus sendOSUpdate(TIDevice device, TIVar osFile,
			TIProgressListener progressListener) {  
		return new TIStatus(0);
	}

	/**
	 * Runs nothing and reports status 0.
	 */
	@Override
	public TIStatus executeVar(TIDevice device, TIVar varToRun,
			TIProgressListener progressListener) {
		return new TIStatus(0);
	}

	@Override
	public TIStatus getVar(TIDevice device, TIVar varToGet,
			TIProgressListener progressListener) {
		
		// Reads one variable or flash app from the device and stores its data, and for data
		// objects its archive flag, into varToGet.
		logger.log(Level.INFO, "getVar[" + varToGet.getDeviceFileName() + "]");
		
		int returnStatusCode = 0;
		
		if (running.get()) {
			
			if (device.getNode() instanceof TINodeDBUS) {

				Exception saveException = null;
				
				DBUSController dbus = ((TINodeDBUS)device.getNode()).getDBUS();

				boolean isGettingApp = false;
				
				try {
					ProgressForwarder dbusProgressListener = null;
					if (progressListener != null) {
						dbusProgressListener = new ProgressForwarder(progressListener);
					}
					
					// Unlike deleteVar, the type table is the fixed UNIT_83PLUS one rather than
					// the controller's device code.
					DBUSDataType type = DBUSDataType
							.find(DBUSDeviceCode.UNIT_83PLUS, (byte) varToGet
									.getVarType());
					if (type == null) {
						returnStatusCode = 102;

					} else {

						if (type.getName().equals(
								"Flash Application")) {
							isGettingApp = true;
							// App names are built as a font string from the object name, while
							// data objects use a token string below.
							Ti83PlusFontString appName = new Ti83PlusFontString(
									varToGet.getObjectName());
							FlashFile flashFile = dbus.getFlashApp(appName,
									dbusProgressListener);

							// combine the data of all slots into one array
							Iterator slotIter = flashFile.getSlotIterator();
							int capacity = 0;
							while (slotIter.hasNext()) {
								ByteBuffer buffer = ((FlashFileSlot) slotIter
										.next()).getData();
								capacity += buffer.remaining();
							}

							// With slots holding 3 and 5 bytes, data is 8 bytes long: the first
							// slot fills indexes 0 to 2 and the second fills 3 to 7.
							byte[] data = new byte[capacity];
							ByteBuffer bb = ByteBuffer.wrap(data);
							slotIter = flashFile.getSlotIterator();
							while (slotIter.hasNext()) {
								ByteBuffer buffer = ((FlashFileSlot) slotIter
										.next()).getData();
								bb.put(buffer);
							}

							varToGet.setData(data);
							returnStatusCode = 0;

						} else {
							// Data objects are requested by type and object name, and the
							// datablock and archive flag are copied into the caller's var.
							DeviceFile file = dbus.getDataObject(type,
									new Ti83PlusTokenString(varToGet
											.getObjectName()),
									dbusProgressListener);
							varToGet.setData(file.getDatablock());
							varToGet.setVarFlagArchive(file.isArchived());
							returnStatusCode = 0;
						}
					}
			        
			    } catch (RtsOrSendTooBigException re) {
			        saveException = re;
				
			    	} catch (IOException ioe) {
						saveException = ioe;
					
			    } catch (DBUSException dbe) {
					saveException = dbe;
			    }
			    
			    // isGettingApp lets the mapping tell app transfer failures apart from variable
			    // ones.
			    returnStatusCode = DBUSException.mapToTIErrorCode(
                        7,
                        saveException,
                        returnStatusCode,
                        isGettingApp,
                        LOG_TAG,
                        "Unable to get var from device");
    
			} else {
				returnStatusCode = 13;
			}
		}
		
		return new TIStatus(returnStatusCode);
	}

	@Override
	public TIStatus getANSVariable(TIDevice device, TIVar varToGet,
			TIProgressListener progressListener) {
		// Only logs; varToGet is left unchanged and status 0 returned.
		logger.log(Level.INFO, "getANSVariable" + varToGet.getDeviceFileName());  
		return new TIStatus(0);
	}

  	@Override
	public TIStatus getAppMemBlock(TIDevice device, byte[] dataBlockToReturn,
			TIProgressListener progressListener) {		
		// Only logs; the buffer is not filled and status 1 is returned.
		logger.log(Level.INFO, "getAppMemBlock");  
		return new TIStatus(1);
	}

	@Override
	public TIStatus getScreen(TIDevice device, TIImage image,
			TIProgressListener progressListener) {
		// Only logs; the image is not filled and status 0 is returned.
		logger.log(Level.INFO, "getScreen");  
		return new TIStatus(0);
	}

	@Override
	public TIStatus getDirectory(TIDevice device, TIDirectory directory,
			TIProgressListener progressListener) {		
		// Reads the full directory, refreshes the cache and the device's free RAM, adds one TIVar
		// per entry, then tries to add three special setup variables.
		logger.log(Level.INFO, "getDirectory");  
		int returnStatusCode = 0;

		if (running.get()) {
			if (device.getNode() instanceof TINodeDBUS) {
				Exception saveException = null;

				DBUSController dbus = ((TINodeDBUS) device.getNode()).getDBUS();

				try {
					ProgressForwarder dbusProgressListener = null;
					if (progressListener != null) {
						dbusProgressListener = new ProgressForwarder(
								progressListener);
					}

					// This read uses the caller's progress listener, unlike the cached read in
					// checkVarExists.
					DeviceDirectory deviceDirectory = dbus
							.getDirectory(dbusProgressListener);

					// Replaces any cached directory for this device, so a following collision
					// check sees this listing.
					directoryCache.put(device, deviceDirectory);

					// Only free RAM comes from the directory; language, total RAM and flash values
					// are passed back from the device unchanged.
					logger.log(Level.INFO, "setDeviceDynamicInformation freeRAM: " + deviceDirectory.getFreeRAM());
					device.setDeviceDynamicInformation(device.getPrimaryLanguage(),
							deviceDirectory.getFreeRAM(),
							device.getTotalRAM(),
							device.getFreeFLASH(),
                            device.getTotalFLASH());	  
					
					DeviceFileDescriptor directoryEntry[] = deviceDirectory.getFileDescriptors();
					String fileName;
					byte[] rawToken;

					for (DeviceFileDescriptor deviceFileDes : directoryEntry) {
						DeviceString rec = deviceFileDes
								.getName();
						fileName = rec.toString();
						rawToken = rec.toBytes();
						
						// For a custom list name, drop the leading prefix character
						if (rawToken[0] == (byte) '\u005D') {
							// The byte comparison is signed: a second byte of 0 to 5, or 0x80 and
							// above, keeps the full string.
							if (rawToken[1] > 5) {
								fileName = (String) fileName.subSequence(1, fileName.length());
							}
						}
						
						// Version 0 entries get 15 only on hardware version 6, version 10 entries
						// always get 15, and every other version gets 10.
						int maxFileNameSize;
						if (deviceFileDes.getVersion() == 0) {
							if (device.getHardwareVersion() == 6)
								maxFileNameSize = 15;
							else
								maxFileNameSize = 10;
						} else if (deviceFileDes.getVersion() == 10) {
							maxFileNameSize = 15;
						} else {
							maxFileNameSize = 10;
						}
						
						// fixed high bytes, version byte (0xFF if none) and type byte
						int var_flags = 0xFF730000
								| ((deviceFileDes.getVersion() > 0) ? deviceFileDes.getVersion() : 0xFF) << 8 & 0xFF00
								| (deviceFileDes.getType() & 0xFF);
						// var_flags above evaluates as 0xFF730000 | ((version << 8) & 0xFF00) |
						// type byte, since shift binds tighter than & and & tighter than |:
						// version 6 with type 0x15 gives 0xFF730615, version 0 gives 0xFF73FF15.
						// varMaskFlag keeps the low six bits, so type 0x55 becomes 0x15.
						int varMaskFlag = deviceFileDes.getType() & 0x3F;
						boolean isVarAFlashObject = TIVarImpl.isVarAFlashObject(deviceFileDes.getType());
						// Flash objects and archived entries are both marked non-archivable.
						boolean nonArchivableFlag = isVarAFlashObject || deviceFileDes.isArchived();
						
                        // The size is narrowed to int and 115 is the operation device id, the same
                        // value readSpecialVar uses.
                        TIVar varToAdd = ConnectServerFactory.getCommManager().createTIVar(
                                    null,                       /* DevID */
                                    fileName,                   /* conv_name */
                                    rawToken,                   /* raw_token */
                                    (int) deviceFileDes.getSize(),                /* varSize */
                                    deviceFileDes.getVersion(), /* OS Version/MultiApp Version */
                                    var_flags,                  /* variable flags */
                                    varMaskFlag,                /* masked type byte */
                                    nonArchivableFlag,          /* is non-archivable */
                                    maxFileNameSize,            /* Maximum length of file name (default for device type) */
                                    115,                               /* device id for operation */  
					                isVarAFlashObject,          /* Non-addressable flag */
                                    TIVar.APPVAR_ID.NONE.intValue()   /* multi-purpose tag for app's */
                                );    					
						directory.addVar(varToAdd);
					}

					// Add special calculator variables

		TIVar specVariable = null;
		// Each special variable is read in its own try, so one that fails to read is logged and
		// skipped while the rest of the directory is still returned.
		try {
			specVariable = readSpecialVar(dbus, "TblSet",
					DBUSDataType.find(DBUSDeviceCode.UNIT_83PLUS,
							"Table Setup"));
		} catch (RtsOrSendTooBigException re) {
			logAddRangeFailure(re, "Table Setup");
		} catch (IOException ioe) {
			logAddRangeFailure(ioe, "Table Setup");
		} catch (DBUSException dbe) {
			logAddRangeFailure(dbe, "Table Setup");
		}

		if (specVariable != null) {
			directory.addVar(specVariable);
		}

		// Reset before each read so a failed read cannot add the previous variable a second time.
		specVariable = null;
		try {
			specVariable = readSpecialVar(dbus, "Window", DBUSDataType
					.find(DBUSDeviceCode.UNIT_83PLUS, "Window Range"));
		} catch (RtsOrSendTooBigException re) {
			logAddRangeFailure(re, "Window Range");
		} catch (IOException ioe) {
			logAddRangeFailure(ioe, "Window Range");
		} catch (DBUSException dbe) {
			logAddRangeFailure(dbe, "Window Range");
		}

		if (specVariable != null) {
			directory.addVar(specVariable);
		}

		specVariable = null;
		try {
			specVariable = readSpecialVar(dbus, "RclWindw", DBUSDataType
					.find(DBUSDeviceCode.UNIT_83PLUS, "User Zoom Window"));
		} catch (RtsOrSendTooBigException re) {
			logAddRangeFailure(re, "User Zoom Window");
		} catch (IOException ioe) {
			logAddRangeFailure(ioe, "User Zoom Window");
		} catch (DBUSException dbe) {
			logAddRangeFailure(dbe, "User Zoom Window");
		}

		if (specVariable != null) {
			directory.addVar(specVariable);
		}

	} catch (TimeoutException te) {
			// Only failures before the special variables, in the main read or entry loop, reach
			// these handlers and the mapped status.
			saveException = te;
			
        	} catch (RtsOrSendTooBigException re) {
			saveException = re;
			
        	} catch (IOException ioe) {
			saveException = ioe;
			
    } catch (DBUSException dbe) {
		saveException = dbe;
    }
    
				// Uses base code 0, so a successful read always starts from 0 before mapping.
				returnStatusCode = DBUSException.mapToTIErrorCode(
                        62,
                        saveException,
						0, false, LOG_TAG,
                        "Unable to get directory from device");

			} else {
				// The directory is left untouched for a non-DBUS node.
				returnStatusCode = 13;
			}
		}

		return new TIStatus(returnStatusCode);
	}

	/**
	 * Logs the failure with the variable's label and the exception message only; the caller goes
	 * on.
	 */
	private static void logAddRangeFailure(Exception e, String varName) {
		Logger2.logMessage(LOG_TAG, String.format(
				"Failed to addRangeVar '%s' %s", varName,
				e.getMessage()));
	}

	/**
	 * Reads one named setup variable by type and wraps it as a TIVar with size, version and flags
	 * of 0, the type value as masked type, and a maximum name length of 10.
	 */
	private static TIVar readSpecialVar(DBUSController dbus, String varName,
			DBUSDataType type) throws RtsOrSendTooBigException, IOException,
			DBUSException {
		// Name bytes come from String.getBytes with the platform default charset.
		Ti83PlusTokenString fileNameTokens = new Ti83PlusTokenString(varName
				.getBytes());
		// No progress listener is given, so these reads report no progress.
		DeviceFile file = dbus.getDataObject(type, fileNameTokens);

		byte[] rawToken = fileNameTokens.toBytes();
		TIVar specVariable = ConnectServerFactory.getCommManager().createTIVar( null, varName, rawToken,
				0, 0, 0, type.getValue(), file.isArchived(),
				10, 115, false, TIVar.APPVAR_ID.NONE.intValue());
		// The archive flag is set on the var here and also passed as the non-archivable argument
		// above.
		specVariable.setData(file.getDatablock());
		specVariable.setVarFlagArchive(file.isArchived());

		return specVariable;
	}

	@Override
	public TIStatus deleteVar(TIDevice device, TIVar varToDelete,
			TIProgressListener progressListener) {		
		// Unlike sendVar and getVar, this runs whether or not transactions are stopped.
		logger.log(Level.INFO, "deleteVar[" + varToDelete.getDeviceFileName() + "]");
		
		ProgressForwarder dbusProgressListener = null;
		if (progressListener != null) {
			dbusProgressListener = new ProgressForwarder(progressListener);
		}
		
		int returnStatusCode = 0;

		if (device.getNode() instanceof TINodeDBUS) {
			Exception saveException = null;

			DBUSController dbus = ((TINodeDBUS) device.getNode()).getDBUS();

			try {
				// Name tokens and the type lookup both follow the controller's own device code
				// rather than the fixed UNIT_83PLUS table.
				TokenString tokens = TiCalc.newTokenString(dbus.getDeviceCode(),
						varToDelete.getObjectName());

				DBUSDataType dataType = DBUSDataType.find(dbus.getDeviceCode(),
				                            (byte) varToDelete.getVarType());
				if (dataType == null) {
					returnStatusCode = 102;

				} else if (dataType.getName().equals("Table Setup")
						|| dataType.getName().equals("Window Range")
						|| dataType.getName().equals("User Zoom Window")) {
					// The three types getDirectory adds as special variables are refused with
					// status 7 and no device call is made.
					returnStatusCode = 7;

				} else {
					// Flash apps are removed by name only; other variables by type and name.
					if (dataType.getName().equals("Flash Application")) {
						dbus.deleteFlashApp(tokens, dbusProgressListener);
					} else {
						dbus.deleteVariable(dataType, tokens,
								dbusProgressListener);
					}
					// the cached directory no longer lists what the device holds
					directoryCache.remove(device);

					returnStatusCode = 0;
				}

			} catch (RtsOrSendTooBigException re) {
			    saveException = re;

			} catch (DBUSException dbe) {
				saveException = dbe;
				
			} catch (IOException ioe) {
			    saveException = ioe;
			}

			// Deletion errors map with base code 47.
			returnStatusCode = DBUSException.mapToTIErrorCode(
						47,
						saveException, returnStatusCode,
						false, LOG_TAG, "Unable to delete var");

		} else {
			returnStatusCode = 13;
		}

		return new TIStatus(returnStatusCode);
	}

  
   @Override
   public TIStatus getStaticDeviceInfo(TIDevice device) {
      // Reads fixed device facts once: refreshes the device name, then derives memory limits from
      // the hardware revision.
      logger.log(Level.INFO, "getStaticDeviceInfo");
      int returnStatusCode = 0;
		// Changed after the name step so that a failure is logged with the step that failed.
		String errorMsg = "Unable to update device's name";

		// Returns 13 at once for a null device or a non-DBUS node.
		if ((device == null)
				|| !(device.getNode() instanceof TINodeDBUS)) {
			
			return new TIStatus(13);
		}
      DBUSController dbus = ((TINodeDBUS)device.getNode()).getDBUS();
      
   	   Exception saveException = null;

      try {
         DeviceConfiguration fc;

			logger.log(Level.INFO, "getStaticDeviceInfo - updateDBUSDeviceName" );  

			DeviceInformation di = dbus.requestDeviceInformation();
			device.updateDBUSDeviceName(di.getHardwareRevision().toString());			
			errorMsg = "Unable to get static device info";
         fc = dbus.requestDeviceConfiguration();
      
         int hardwareRevision;
         int flashMemSize, maxFlashFileSize, maxRAMFileSize, maxRAMpageNumber, maxVarnameLength;
         
         // Device information is requested a second time to fill the fields below.
         DeviceInformation deviceInfo = dbus.requestDeviceInformation();

         // The reported value is offset by one: a value of 5 becomes revision 6.
         hardwareRevision = deviceInfo.getHardwareRevisionValue() + 1;
         
         // Revision 6 gets 0x400000 bytes (4 MB) of flash, 240/320 file limits, 16 RAM pages and
         // 15-character names; revision 3 gets 0x100000 (1 MB) with 64/96, 1 page and 10; all
         // others get 0x200000 (2 MB) with the revision 3 limits.
         switch (hardwareRevision) {
            case 6:
               flashMemSize = 0x400000;
               maxFlashFileSize = 240;
               maxRAMFileSize = 320;
               maxRAMpageNumber = 16;
               maxVarnameLength = 15;
               break;
            case 3:
               flashMemSize = 0x100000;
               maxFlashFileSize = 64;
               maxRAMFileSize = 96;
               maxRAMpageNumber = 1;
               maxVarnameLength = 10;
               break;
            default:
               // All other devices 
            flashMemSize  = 0x200000;
               maxFlashFileSize = 64;
               maxRAMFileSize = 96;
               maxRAMpageNumber = 1;
               maxVarnameLength = 10;
               break;
         }

         logger.log(Level.INFO, "getStaticDeviceInfo - setDeviceInformation");
         // Base and boot code revisions are each passed as low byte then high byte: 0x0205 gives 5
         // then 2.
         returnStatusCode = device.setDeviceInformation(
        	        deviceInfo.getBaseCodeRevision() & 0xFF,
        	        (deviceInfo.getBaseCodeRevision()>> 8) & 0xFF,
        	        deviceInfo.getBootCodeRevision() & 0xFF,
        	        (deviceInfo.getBootCodeRevision()>> 8) & 0xFF,
					hardwareRevision,
					deviceInfo.getLanguageCode(),
					device.getFreeFLASH(),
                    fc.isBaseCodePresent(),
                    maxFlashFileSize,
                    maxRAMFileSize,
                    maxRAMpageNumber,
                    131072,
                    flashMemSize,
                    0,
                    0,
                    0,
                    0,
                    maxVarnameLength,
                    false,
                    false
                    );
      
      } catch (RtsOrSendTooBigException re) {
            saveException = re;
            
      } catch (IOException ioe) {
            saveException = ioe;
         
   } catch (DBUSException dbe) {
            saveException = dbe;
      }
    
      // The status returned by setDeviceInformation is the base code fed to the mapping.
      returnStatusCode = DBUSException.mapToTIErrorCode(
                                 -6,
                                 saveException,
            returnStatusCode,
                                 false,
                                 LOG_TAG,
            errorMsg);
        
      return new TIStatus(returnStatusCode);
   }
   

   @Override
   public TIStatus getDynamicDeviceInfo(TIDevice device) {
      // Refreshes only the language code; the RAM and flash figures are passed back from the
      // device unchanged.
      logger.log(Level.INFO, "getDynamicDeviceInfo");
      int returnStatusCode = 0;
      String saveErrMsg = "Unable to set the dynamic device information";
      Exception saveException = null;

		if ((device == null)
				|| (!(device.getNode() instanceof TINodeDBUS))) {
			
			returnStatusCode = 13;

		} else {
         DeviceInformation deviceInfo;
         DBUSController dbus = ((TINodeDBUS)device.getNode()).getDBUS();
         // A DBUS node without a controller returns 18 before any request.
         if (dbus == null) {
         	return new TIStatus(18);
         }
         
         try {
            deviceInfo = dbus.requestDeviceInformation();
            
            logger.log(Level.INFO, "getDynamicDeviceInfo - setDeviceInformation");
            returnStatusCode = device.setDeviceDynamicInformation(deviceInfo.getLanguageCode(),
                  device.getFreeRAM(), 
                  device.getTotalRAM(), 
               device.getFreeFLASH(),
                  device.getTotalFLASH());
            
         } catch (IOException ioe) {
            saveException = ioe;
                  
         } catch (RtsOrSendTooBigException re) {
            saveException = re;
                  
       } catch (DBUSException dbe) {
            saveException = dbe;
       }
    
         returnStatusCode = DBUSException.mapToTIErrorCode(
				-6,
				saveException, returnStatusCode, false, LOG_TAG, saveErrMsg);

					// Any non-zero result is logged with the saved exception, which is null when
					// the status came from setDeviceDynamicInformation.
					if (returnStatusCode != 0) {
						Logger2.logException(DeviceCommDBUSFam84.class.getName(), saveErrMsg
								+ " - statusCode=" + returnStatusCode,
								saveException);
					}

		}

		return new TIStatus(returnStatusCode);
   }
   
	@Override
	public TIStatus sendKey(TIDevice device, int scancode,
			TIProgressListener progressListener) {

		Exception saveException = null;
		logger.log(Level.INFO, "sendKey: 0x" + Integer.toHexString(scancode));

		// The single scancode is wrapped in a one-element array because sendKeys takes a list of
		// keys.
		int[] keyCodes = new int[1];
		keyCodes[0] = scancode;

		int statusCode;
		if (device.getNode() instanceof TINodeDBUS) {
			DBUSController dbus = ((TINodeDBUS) device.getNode()).getDBUS();

			try {
				ProgressForwarder dbusProgressListener = null;
				if (progressListener != null) {
					dbusProgressListener = new ProgressForwarder(
							progressListener);
				}

				dbus.sendKeys(keyCodes, dbusProgressListener);

			} catch (RtsOrSendTooBigException re) {
				saveException = re;

			} catch (IOException ioe) {
				saveException = ioe;

			} catch (DBUSException dbe) {
				saveException = dbe;
			}

			// Key errors map with base code 18, and start from 0 on success.
			statusCode = DBUSException.mapToTIErrorCode(
					18,
					saveException, 0, false,
					LOG_TAG, "Unable to send file to send key");

		} else {
			statusCode = 13;
		}
        
		return new TIStatus(statusCode);
	}

	/**
	 * Only logs and returns status 1; no key is sent.
	 */
	@Override
	public TIStatus sendScanCode(TIDevice device, byte scancode,
			TIProgressListener progressListener) {
		logger.log(Level.INFO, "sendScanCode");
		return new TIStatus(1);
	}

	@Override
	public TIStatus setOverwriteTimeout(TIDevice device, int seconds) {
		// Only logs; no timeout is stored.
		logger.log(Level.INFO, "setOverwriteTimeout");
		return new TIStatus(0);
	}

	@Override
	public TIStatus setIDListValue(TIDevice device, byte[] bytes) {
		// Only logs; the bytes are not sent.
		logger.log(Level.INFO, "setIDListValue");
		return new TIStatus(0);
	}
	
	/**
	 * Does nothing; the cache and running flag are left as they are.
	 */
	@Override
	public void shutDown() {
	}

	@Override
	public TIStatus singleQuery(TIDevice device, int command, QueryResultInterface resultPack) {
    	// Only logs; resultPack is not filled.
    	logger.log(Level.INFO, "singleQuery");
		return new TIStatus(0);
	}

	@Override
	public TIStatus getIDDeviceInfo(TIDevice device) {
		// Does nothing and reports status 0.
		return new TIStatus(0);
	}
	
	
	/**
	 * Stops further transactions.
	 */
	@Override
	public void stopTransactions() {
	    // Once false, checkVarExists, sendVar, getVar and getDirectory return status 0 without
	    // device calls; other operations still run.
	    running.set(false);
	}
	
	/**
	 * Allows transactions again.
	 */
	@Override
	public void continueTransactions() {
	   running.set(true);
	}

	/**
	 * Returns whether transactions are allowed.
	 */
	@Override
	public boolean isAlive() {
	   return running.get();
	}
		
	@Override
	public TIStatus singleSet(TIDevice device, int varType, byte[] byteSequence) {
		// Sends nothing and reports status 0.
		return new TIStatus(0);
	}

	@Override
	public TIStatus deleteMultiAppTIVars(TIDevice device,
										List<TIVar> varsToDelete,
										TIProgressListener progressListener) {			
		// Performs no deletion and returns null instead of a TIStatus.
		return null;
	}

	/**
	 * Adapts DBUS progress events to the connect server's listener; it is created only when a
	 * caller listener exists, so listener is never null.
	 */
	private static final class ProgressForwarder implements DBUSProgressListener {

		private TIProgressListener listener;

		private ProgressForwarder(TIProgressListener listener) {
			this.listener = listener;
		}

		@Override
		public final void dbusProgressChanged(DBUSProgressEvent event) {
			Logger2.debug(LOG_TAG, "progress: " + event.getValue() + " in "
					+ event.getMin() + " of " + event.getMax() + " desc="
					+ event.getDescription());

			// The event value is multiplied by 100 and truncated to an int: 0.425 becomes 42. Min
			// and max are only logged.
			listener.setPercentage((int) (event.getValue() * 100.0F));
		}
	}
}
