package com.cytavel.push.channel;

import com.cytavel.push.model.PushChannelPair;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The notification channels the phone makers' push channels post in, by maker.
 */
public class PushChannelManager {

    private static final PushChannelManager INSTANCE = new PushChannelManager();

    private final Map<String, PushChannelPair> pairs = new ConcurrentHashMap<>();

    public static PushChannelManager getInstance() {
        return INSTANCE;
    }

    /**
     * A later pair of the same maker replaces the earlier one.
     */
    public void addChannelPair(PushChannelPair pair) {
        pairs.put(pair.getRomType(), pair);
    }

    public PushChannelPair getChannelPair(String romType) {
        return pairs.get(romType);
    }
}
