package com.ti.et.elg.connectServer.commManager;

import com.ti.et.elg.connectServer.exports.CommManagerInterface;
import com.ti.et.elg.connectServer.exports.IOStreamInterface;
import com.ti.et.elg.connectServer.exports.QueryResultInterface;
import com.ti.et.elg.connectServer.exports.TICertificate;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIDeviceConnectionListener;
import com.ti.et.elg.connectServer.exports.TIDirectory;
import com.ti.et.elg.connectServer.exports.TIImage;
import com.ti.et.elg.connectServer.exports.TINode;
import com.ti.et.elg.connectServer.exports.TIProgressListener;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.utils.log.Logger2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements the {@link CommManagerInterface} - the generally exposed interface into Connect Server.  The
 * <code>CommManager</code> relies on delegation to separate "request" classes.
 * <p>
 * The <code>CommManager</code> implementation is mostly an orchestration one: it takes the device lock and delegates
 * the actual work to its request/command processing classes.
 *
 */
public class CommManager
    implements CommManagerInterface {
    private int deviceBusyAttribute = 0x0038;
    private int lastErrorAttribute = 0x004A;

    /*
     * Processing strategies.
     */
    private SendVarProcessing sendVarProcessing = new SendVarProcessing();
    private SendKeyProcessing sendKeyProcessing = new SendKeyProcessing();
    private GetVarProcessing getVarProcessing = new GetVarProcessing();
    private RetrieveMemoryProcessing retrieveMemoryProcessing = new RetrieveMemoryProcessing();
    private RetrieveScreenProcessing retrieveScreenProcessing = new RetrieveScreenProcessing();
    private DeviceConnectionProcessing deviceConnectionProcessing = new DeviceConnectionProcessing();
    private DirectoryProcessing directoryProcessing = new DirectoryProcessing();
    private DeleteVarProcessing deleteVarProcessing = new DeleteVarProcessing();
    private GetDeviceInfoProcessing getDeviceInfoProcessing = new GetDeviceInfoProcessing();
    private SingleQueryProcessing singleQueryProcessing = new SingleQueryProcessing();
    private SetOverwriteTimeout setOverwriteTimeoutProcessing = new SetOverwriteTimeout();
    private SendOSUpdateProcessing sendOSUpdateProcessing = new SendOSUpdateProcessing();
    private ExecuteVarProcessing executeVarProcessing = new ExecuteVarProcessing();
    private GetANSVarProcessing getANSVarProcessing = new GetANSVarProcessing();
    private SetDeviceInfoProcessing setDeviceInfoProcessing = new SetDeviceInfoProcessing();

    private OneOrMultipleVarsInHostfileProcessing oneOrMultipleVarsInHostfileProcessing = new OneOrMultipleVarsInHostfileProcessing();
    private SingleSetProcessing singleSetProcessing = new SingleSetProcessing();

    @Override
    public TIDevice addEmulatedDevice(IOStreamInterface iosi) {
        return new TIDeviceImpl(iosi);
    }

    @Override
    public void removeEmulatedDevice(TIDevice device) {

    }

    @Override
    public TIDevice getTIDeviceForConnectionID(String connectionID) {
        return deviceConnectionProcessing.getTIDeviceForConnectionID(connectionID);
    }

    @Override
    public Collection<TIDevice> getConnectedDevices() {
        return deviceConnectionProcessing.getConnectedDevices();
    }

    @Override
    public TIDevice createTIDevice(TINode device) {
        return new TIDeviceImpl(device);
    }

    @Override
    public TIVar createTIVar(String hostFile, String deviceFileName, byte[] rawToken, int varSize, int varVersion,
                             int varFlags, int varType, boolean archived, int maxNameLength, int ownerCalculatorID,
                             boolean flashObject, int appVarId) {
        return new TIVarImpl(hostFile, deviceFileName, rawToken, varSize, varVersion, varFlags, varType, archived,
                maxNameLength, ownerCalculatorID, flashObject, appVarId);
    }

    @Override
    public List<TIVar> createTIVar(String fileName) {
        return oneOrMultipleVarsInHostfileProcessing.createTIVarsFromFile(fileName);
    }

    @Override
    public List<TIVar> createTIVar(String fileName, boolean archived) {
        return oneOrMultipleVarsInHostfileProcessing.createTIVarsFromFile(fileName, archived);
    }

    @Override
    public TIDirectory createTIDirectory() {
        return new TIDirectoryImpl();
    }

    @Override
    public TIImage createTIImage(TIDevice device) {
        TIImageImpl result = new TIImageImpl(device.getDeviceWidth(), device.getDeviceHeight());
        result.setDeviceProductID(device.getProductID());
        result.setDeviceHardwareVersion(device.getHardwareVersion());

        return result;
    }

    @Override
    public void init() {
        deviceConnectionProcessing.init(this);
    }

    @Override
    public void shutDown() {
        deviceConnectionProcessing.shutDown();
    }

    @Override
    public void getAppMemBlockData(TIDevice device, byte[] blockData, TIProgressListener progListener) {
        ReentrantLock devLock = device.getLock();
        devLock.lock();
        try {
            retrieveMemoryProcessing.transfer(device, blockData, progListener);
        }
        finally {
            devLock.unlock();
        }
    }

    @Override
    public void getScreenCapture(TIDevice device, TIImage screenImage, TIProgressListener progListener) {
        ReentrantLock devLock = device.getLock();
        devLock.lock();
        try {
            retrieveScreenProcessing.transfer(device, screenImage, progListener);
        }
        finally {
            devLock.unlock();
        }
    }

    @Override
    public void getVar(TIDevice device, List<TIVar> dataHolder, TIProgressListener progressListener) {
        ReentrantLock devLock = device.getLock();
        devLock.lock();
        try {
            getVarProcessing.process(device, dataHolder, progressListener);
        }
        finally {
            devLock.unlock();
        }
    }

    @Override
    public void getANSVar(TIDevice device, TIVar var, TIProgressListener progressListener) {
        ReentrantLock devLock = device.getLock();
        devLock.lock();
        try {
            List<TIVar> dataHolder = new ArrayList<>(1);
            dataHolder.add(var);
            getANSVarProcessing.process(device, dataHolder, progressListener);
        }
        finally {
            devLock.unlock();
        }
    }

    @Override
    public void sendVar(TIDevice device, List<TIVar> dataHolder, TIProgressListener progressListener) {
        ReentrantLock devLock = device.getLock();
        devLock.lock();
        try {
            if (device.getHardwareVersion() <= 6) {

                TIDirectory basicVerCheck = createTIDirectory();
                getDirectory(device, basicVerCheck, new SilentProgressListener());
            }

            sendVarProcessing.process(device, dataHolder, progressListener);
        }
        finally {
            devLock.unlock();
        }
    }

    @Override
    public void executeVar(TIDevice device, TIVar var, TIProgressListener progListener) {
        ReentrantLock devLock = device.getLock();
        devLock.lock();
        try {
            executeVarProcessing.executeVar(device, var, progListener);
        }
        finally {
            devLock.unlock();
        }
    }

    @Override
    public void deleteVar(TIDevice device, List<TIVar> dataHolder, TIProgressListener progListener) {
        ReentrantLock devLock = device.getLock();
        devLock.lock();
        try {
            deleteVarProcessing.delete(device, dataHolder, progListener);
        }
        finally {
            devLock.unlock();
        }
    }

    @Override
    public TIStatus getDeviceInfo(TIDevice device) {
        ReentrantLock devLock = device.getLock();
        devLock.lock();
        try {
            return getDeviceInfoProcessing.getStaticDeviceInfo(device);
        }
        finally {
            devLock.unlock();
        }
    }

    @Override
    public TIStatus getDeviceDynamicInfo(TIDevice device) {
        ReentrantLock devLock = device.getLock();
        devLock.lock();
        try {
            return getDeviceInfoProcessing.getDynamicDeviceInfo(device);
        }
        finally {
            devLock.unlock();
        }
    }

    @Override
    public TIStatus getIDDeviceInfo(TIDevice device) {
        // Skip the identifying query for a device that is already connected or under an OS update.
        if ((device.getConnectionID() != null && !device.getConnectionID().equals(""))
                || (device.isUnderOSUpdate())) {
            return new TIStatus(0);
        }

        ReentrantLock devLock = device.getLock();
        devLock.lock();
        try {
            return getDeviceInfoProcessing.getIDDeviceInfo(device);
        }
        finally {
            devLock.unlock();
        }
    }

    @Override
    public void sendOSUpdate(TIDevice device, TIVar var, TIProgressListener progListener) {
        ReentrantLock devLock = device.getLock();
        devLock.lock();
        try {
            List<TIVar> dataHolder = new ArrayList<>(1);
            dataHolder.add(var);
            sendOSUpdateProcessing.process(device, dataHolder, progListener);
        }
        finally {
            devLock.unlock();
        }
    }

    @Override
    public void sendTICertificate(TIDevice device, TICertificate cert, TIProgressListener progListener) {

    }

    @Override
    public void getDirectory(TIDevice device, TIDirectory dataHolder, TIProgressListener progressListener) {
        ReentrantLock devLock = device.getLock();
        devLock.lock();
        try {
            directoryProcessing.populate(device, dataHolder, progressListener);
        }
        finally {
            devLock.unlock();
        }
    }

    @Override
    public void sendKey(TIDevice device, int keyVal, TIProgressListener progListener) {
        ReentrantLock devLock = device.getLock();
        devLock.lock();
        try {
            sendKeyProcessing.send(device, keyVal, progListener);
        }
        finally {
            devLock.unlock();
        }
    }

    @Override
    public void sendScanCode(TIDevice device, byte scancode, TIProgressListener progListener) {
        ReentrantLock devLock = device.getLock();
        devLock.lock();
        try {
            sendKeyProcessing.sendScanCode(device, scancode, progListener);
        }
        finally {
            devLock.unlock();
        }
    }

    @Override
    public void addDeviceConnectionListener(TIDeviceConnectionListener connectionListener) {
        deviceConnectionProcessing.addDeviceConnectionListener(connectionListener);
    }

    @Override
    public void removeDeviceConnectionListener(TIDeviceConnectionListener connectionListener) {
        deviceConnectionProcessing.removeDeviceConnectionListener(connectionListener);
    }

    @Override
    public TIStatus isDeviceBusy(TIDevice device) {
        ReentrantLock devLock = device.getLock();
        devLock.lock();
        try {
            return singleQueryProcessing.singleQuery(device, deviceBusyAttribute, null);
        }
        finally {
            devLock.unlock();
        }
    }

    @Override
    public TIStatus queryLastError(TIDevice device, QueryResultInterface qri) {
        ReentrantLock devLock = device.getLock();
        devLock.lock();
        try {
            return singleQueryProcessing.singleQuery(device, lastErrorAttribute, qri);
        }
        finally {
            devLock.unlock();
        }
    }

    @Override
    public TIStatus querySingleDeviceAttribute(TIDevice device, short attribute, QueryResultInterface qri) {
        ReentrantLock devLock = device.getLock();
        devLock.lock();
        try {
            return singleQueryProcessing.singleQuery(device, attribute, qri);
        }
        finally {
            devLock.unlock();
        }
    }

    @Override
    public TIStatus setSingleDeviceAttribute(TIDevice device, short attribute, byte[] data) {
        ReentrantLock devLock = device.getLock();
        devLock.lock();
        try {
            return singleSetProcessing.singleSet(device, attribute, data);
        }
        finally {
            devLock.unlock();
        }
    }

    @Override
    public TIStatus setOverwriteTimeout(TIDevice device, int timeout) {
        ReentrantLock devLock = device.getLock();
        devLock.lock();
        try {
            return setOverwriteTimeoutProcessing.setOverwriteTimeout(device, timeout);
        }
        finally {
            devLock.unlock();
        }
    }

    @Override
    public TIStatus setIDListValue(TIDevice device, byte[] idListData) {
        ReentrantLock devLock = device.getLock();
        devLock.lock();
        try {
            return setDeviceInfoProcessing.setIDListValue(device, idListData);
        }
        finally {
            devLock.unlock();
        }
    }

    @Override
    public TIStatus getDeviceOutOfExamMode(TIDevice device, TIProgressListener progListner) {
        TIStatus resultStatus = new TIStatus(1);
        long startTime = System.currentTimeMillis();
        if (device != null
                && (device.getProductID() == 19 || device.getProductID() == 21)) {
            QueryResultHolder qResult = new QueryResultHolder();
            // attribute 84: exam mode state of the device
            TIStatus devqueryRectStatus = querySingleDeviceAttribute(device,
                                                                     (short) 84,
                                                                     qResult);
            if (!devqueryRectStatus.isFailure() && qResult.getQueryResult() == 1) { //device is in exam mode
                TIDirectory varCEDir = new TIDirectoryImpl();
                getDirectory(device, varCEDir, progListner);
                Optional<TIVar> foundVar = varCEDir.getTIVars().stream().filter(tiVar -> {
                    if (tiVar.getVarType() == 16) {
                        return true;
                    }
                    return false;
                }).findAny();
                if (foundVar.isPresent()) {
                    TIVar rclWindowProg = foundVar.get();
                    ConnectServerFactory.getDeviceComm().getVar(device, rclWindowProg, progListner);
                    // The received program is sent back with the overwrite flag set.
                    resultStatus = ConnectServerFactory.getDeviceComm().sendVar(device, rclWindowProg, true, progListner);
                } else {
                    Logger2.error(CommManager.class.getName(), "RclWindow variable not present on device!",new Exception("RclWindow variable not present on device!"));
                    resultStatus = new TIStatus(27);
                }
            } else {
                //device is not in exam mode
                resultStatus = new TIStatus(10);
            }
        }
        Logger2.debug(CommManager.class.getName(),
                      "getDeviceOutOfExamMode() took: " + (System.currentTimeMillis() - startTime) + "ms for " + device);
        return resultStatus;
    }
}
