package com.wechat.tools.dns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Sends one DNS query over UDP to a single server address on port 53 and waits up to timeout
 * milliseconds for the reply.
 */
public class DnsResolver {

    private long timeout = 10 * 1000;
    private static String defaultHost = "localhost";

    private static int counter = 0;


    /** Address of the server */
    private InetSocketAddress serverAddress;

    /** Address of the local host to bind to */
    private InetSocketAddress localAddress;

    /**
     * Creates a resolver;  the server will be taken from
     * ResolverConfig. If there are no servers configured there, "localhost"
     * will be used.
     */
    public DnsResolver() {
        this(null);
    }

    /**
     * Creates a resolver that will query the specified host
     *
     * @param hostname The host to query.  If this is "0", the local host is
     *                 used.  If this is null, defaults to the server listed in ResolverConfig
     *                 or "localhost".
     */
    public DnsResolver(String hostname) {
        // A null hostname is replaced by the configured server, then by "localhost" if none is
        // configured.
        if (hostname == null) {
            hostname = ResolverConfig.getInstance().getServer();
            if (hostname == null) {
                hostname = defaultHost;
            }
        }
        try {
            InetAddress addr;
            // "0" selects this host's own address instead of a name lookup.
            if (hostname.equals("0")) {
                addr = InetAddress.getLocalHost();
            } else {
                addr = InetAddress.getByName(hostname);
            }
            serverAddress = new InetSocketAddress(addr, 53);
        } catch (Exception e) {
            // fall back to the configured server
            try {
                // If the first lookup throws, the configured server is tried. A null configured
                // server also ends in the inner catch, and then serverAddress stays unset.
                hostname = ResolverConfig.getInstance().getServer();
                InetAddress addr;
                if (hostname.equals("0")) {
                    addr = InetAddress.getLocalHost();
                } else {
                    addr = InetAddress.getByName(hostname);
                }
                serverAddress = new InetSocketAddress(addr, 53);
            } catch (Exception e2) {

                // ignore
            }
        }
    }

    private DnsMessage parseMessage(byte[] b) throws IOException {
        return (new DnsMessage(b));
    }

    /** Gets the size of the UDP message payload */
    private int udpPayloadSize(DnsMessage m) {
        // Always 512, whatever the message. The receive buffer gets this size, and a datagram that
        // does not fit has its excess bytes silently discarded by DatagramChannel.read.
        return 512;
    }

    /**
     * Sends a packet and waits for a response (or for the timeout to expire).
     * If no local address has been set, a random local port will be bound.
     * @param query The query to send.
     * @return The response, or the query itself if no server is known or sending or receiving failed.
     */
    public DnsMessage query(DnsMessage query) {
        if (serverAddress == null) {
            return query;
        }
        System.err.println("Sending to " +
                serverAddress.getAddress().getHostAddress() + ":" + serverAddress.getPort());

        byte[] out = query.toBytes();

        int udpSize = udpPayloadSize(query);
        // Absolute deadline shared by the whole exchange, e.g. now + 10000 ms.
        long endTime = System.currentTimeMillis() + timeout;

        try {
            byte[] in = UdpDnsChannel.exchange(localAddress, serverAddress, out, udpSize, endTime);

            // A DNS header is a fixed 12 bytes, so anything shorter cannot be parsed.
            if (in.length < 12) {
                throw new IOException("invalid DNS header - too short");
            }
            return parseMessage(in);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // On an I/O error the argument itself is returned, so callers can detect failure by
        // comparing the result with the query they passed in.
        return query;
    }

}
