/*
 * Holds a node id and device name that setNodeParams sets together and the getters return
 * unchanged, and always reports the mock node type; both values stay null until setNodeParams is
 * called.
 */
package com.ti.et.elg.connectServer.autoDetect.mock;

import com.ti.et.elg.connectServer.exports.TINode;

/**
 * Mock implementation of the TINode interface.
 */
public class TINodeMock implements TINode {

    private String deviceName;

    private String nodeId;

    @Override
    public String getNodeId() {
        return nodeId;
    }

    @Override
    public void setNodeParams(String nodeId, String deviceName) {
        this.nodeId = nodeId;
        this.deviceName = deviceName;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public int getNodeType() {
        return NODE_TYPE_MOCK;
    }
}
