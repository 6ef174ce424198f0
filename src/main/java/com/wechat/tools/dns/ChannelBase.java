/*
 * Base for non-blocking DNS channels. The constructor gives the channel its own selector and a
 * key, and closes both if setup fails. blockUntil waits on that selector until endTime, and
 * cleanup closes the selector and then the channel.
 */
package com.wechat.tools.dns;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

/**
 * A non-blocking channel registered with its own selector, with the deadline of its exchange.
 */
class ChannelBase {
    protected SelectionKey key;
    protected long endTime;

    protected ChannelBase(SelectableChannel channel, long endTime) throws IOException {
        this.endTime = endTime;
        Selector selector = null;
        try {
            selector = Selector.open();
            channel.configureBlocking(false);
            // Registered with no interest ops, so select reports nothing until interestOps is set
            // on the key.
            key = channel.register(selector, 0);
        } catch (IOException e) {
            if (selector != null) {
                selector.close();
            }
            channel.close();
            throw e;
        }
    }

    /** Waits for the key's interest; SocketTimeoutException when nothing comes by endTime. */
    protected static void blockUntil(SelectionKey key, long endTime) throws IOException {
        long timeout = endTime - System.currentTimeMillis();
        // A deadline already reached still polls once with selectNow, so a key that is ready is
        // not missed. Zero ready keys means a timeout.
        int n = timeout > 0 ? key.selector().select(timeout) : key.selector().selectNow();
        if (n == 0) {
            throw new SocketTimeoutException();
        }
    }

    void cleanup() throws IOException {
        key.selector().close();
        key.channel().close();
    }
}
