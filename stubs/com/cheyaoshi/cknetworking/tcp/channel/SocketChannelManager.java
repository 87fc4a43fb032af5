// Stand-in for the TCP channel of the maker's internal networking library, which can't be had: no TCP server is reached here; the channel is open once connect() is called, and each registration posted on it is counted.
package com.cheyaoshi.cknetworking.tcp.channel;

import java.util.concurrent.atomic.AtomicInteger;

public class SocketChannelManager {

    private volatile boolean open;
    private final ChannelRegister channelRegister = new ChannelRegister();

    public void connect() {
        open = true;
    }

    public boolean isOpen() {
        return open;
    }

    public ChannelRegister getChannelRegister() {
        return channelRegister;
    }

    /**
     * Sends the client's registration (who is on the channel) over the channel.
     */
    public static class ChannelRegister {

        private final AtomicInteger posted = new AtomicInteger();

        public void postRegister(long delayMillis) {
            posted.incrementAndGet();
        }

        public int getPostedCount() {
            return posted.get();
        }
    }
}
