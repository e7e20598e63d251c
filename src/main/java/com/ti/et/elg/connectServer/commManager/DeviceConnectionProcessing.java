package com.ti.et.elg.connectServer.commManager;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIDeviceConnectionListener;
import com.ti.et.elg.connectServer.exports.TINode;
import com.ti.et.elg.connectServer.exports.TINodeDetectionListener;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.utils.log.Logger2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns the nodes the auto detection reports into connected devices: a device is made for a new node, its
 * information is read, and the device connection listeners are told, on the thread that reported the node.
 */
public class DeviceConnectionProcessing implements TINodeDetectionListener {

    private static final String logTag = DeviceConnectionProcessing.class.getSimpleName();

    private CommManager commManager;
    private final List<TIDevice> connectedDevices = new CopyOnWriteArrayList<>();
    private final List<TIDeviceConnectionListener> listeners = new CopyOnWriteArrayList<>();

    public void init(CommManager manager) {
        commManager = manager;
        ConnectServerFactory.getAutoDetect().addNodeConnectionListener(this);
    }

    public void shutDown() {
        ConnectServerFactory.getAutoDetect().removeNodeConnectionListener(this);
        connectedDevices.clear();
    }

    public Collection<TIDevice> getConnectedDevices() {
        return new ArrayList<>(connectedDevices);
    }

    public TIDevice getTIDeviceForConnectionID(String connectionID) {
        for (TIDevice device : connectedDevices) {
            if (connectionID != null && connectionID.equals(device.getConnectionID())) {
                return device;
            }
        }
        return null;
    }

    public void addDeviceConnectionListener(TIDeviceConnectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDeviceConnectionListener(TIDeviceConnectionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void nodeConnected(TINode node) {
        TIDevice device = commManager.createTIDevice(node);
        TIStatus status = commManager.getDeviceInfo(device);
        if (status.isFailure()) {
            Logger2.error(logTag, "Unable to read the information of <" + device + ">: " + status);
        }
        connectedDevices.add(device);
        Logger2.debug(logTag, "Device connected <" + device + ">");
        for (TIDeviceConnectionListener listener : listeners) {
            listener.deviceConnected(device);
        }
    }

    @Override
    public void nodeDisconnected(TINode node) {
        for (TIDevice device : connectedDevices) {
            if (device.getNode() == node) {
                connectedDevices.remove(device);
                Logger2.debug(logTag, "Device disconnected <" + device + ">");
                for (TIDeviceConnectionListener listener : listeners) {
                    listener.deviceDisconnected(device);
                }
            }
        }
    }
}
