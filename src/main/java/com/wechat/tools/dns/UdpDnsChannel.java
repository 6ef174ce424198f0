/*
 * Does one UDP request and reply on a DatagramChannel held through the ChannelBase key. exchange
 * runs bind, connect, send, receive in that order and calls cleanup at the end. A null or port-0
 * local address gets a random source port, and receive waits on the key until the endTime given to
 * the constructor.
 */
package com.wechat.tools.dns;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.security.SecureRandom;

final class UdpDnsChannel extends ChannelBase {
    static SecureRandom random = new SecureRandom();
    /**
     * bindRandomPort reads this flag and skips random ports while it is true; volatile makes a
     * change from another thread visible.
     */
    static volatile boolean seeding = true;

    static {
        (new Thread(new BackgroundTask())).start();
    }

    /**
     * Set after a successful bind; connect binds first when it is still false.
     */
    private boolean bound = false;

    public UdpDnsChannel(long endTime) throws IOException {
        super(DatagramChannel.open(), endTime);
    }

    private void bindRandomPort(InetSocketAddress local) {
        // While seeding is set, this waits 2 ms once; if the flag is still set, it returns without
        // binding, so bound stays false.
        if (seeding) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                // Ignore
            }
            if (seeding) {
                return;
            }
        }

        DatagramChannel s = (DatagramChannel) key.channel();
        for (int i = 0; i < 1024; i++) {
            try {
                // nextInt(64511) gives 0..64510, so ports run from 1024 to 65534; a port that
                // fails to bind moves on to a new draw, up to 1024 tries.
                int port = random.nextInt(64511) + 1024;
                InetSocketAddress address = null;
                if (local != null) {
                    address = new InetSocketAddress(local.getAddress(), port);
                } else {
                    address = new InetSocketAddress(port);
                }
                s.socket().bind(address);
                bound = true;

                return;
            } catch (SocketException e) {
            }
        }
    }

    void bind(SocketAddress addr) throws SocketException {
        // If the random port fails, a non-null address is bound as given; with null nothing is
        // bound here.
        if (addr == null ||
                (addr instanceof InetSocketAddress &&
                        ((InetSocketAddress) addr).getPort() == 0)) {
            bindRandomPort((InetSocketAddress) addr);
            if (bound) {
                return;
            }
        }

        if (addr != null) {
            ((DatagramChannel) key.channel()).socket().bind(addr);
            bound = true;
        }
    }
    void connect(SocketAddress addr) throws IOException {
        if (!bound) {
            bind(null);
        }
        ((DatagramChannel) key.channel()).connect(addr);
    }

    void send(byte[] data) throws IOException {
        ((DatagramChannel) key.channel()).write(ByteBuffer.wrap(data));
    }

    byte[] receive(int max) throws IOException {
        DatagramChannel channel = (DatagramChannel) key.channel();
        byte [] buffer = new byte[max];
        // Read interest is on only during the wait and is reset in finally while the key is valid.
        key.interestOps(SelectionKey.OP_READ);
        try {
            while (!key.isReadable()) {
                blockUntil(key, endTime);
            }
        } finally {
            if (key.isValid()) {
                key.interestOps(0);
            }
        }

        // A result of 0 or less is treated as end of stream; otherwise exactly n bytes are copied,
        // e.g. 60 bytes read into a 512-byte buffer give a 60-byte array.
        long n = channel.read(ByteBuffer.wrap(buffer));
        if (n <= 0) {
            throw new EOFException();
        }
        byte[] data = new byte[(int) n];
        System.arraycopy(buffer, 0, data, 0, (int) n);
        return data;
    }
    static byte[] exchange(SocketAddress local, SocketAddress remote, byte[] data, int max, long endTime)	throws IOException {
        UdpDnsChannel channel = new UdpDnsChannel(endTime);
        try {
            channel.bind(local);
            channel.connect(remote);
            channel.send(data);
            return channel.receive(max);
        } finally {
            channel.cleanup();
        }
    }

}
