package com.cytavel.push.model;

import java.util.List;

/**
 * The notification channels of one phone maker's push channel ("OP" for OPPO, ...).
 */
public class PushChannelPair {

    private final String romType;
    private final List<PushChannelInfo> channels;

    public PushChannelPair(String romType, List<PushChannelInfo> channels) {
        this.romType = romType;
        this.channels = channels;
    }

    public String getRomType() {
        return romType;
    }

    public List<PushChannelInfo> getChannels() {
        return channels;
    }
}
