/*
 * Runs DnsResolver against a one-shot UDP server on a random loopback address, chosen through the
 * "dns.server" system property. The server thread answers only the first query: it echoes the
 * query, marks it as a response and appends one answer. A second query then gets no reply, and the
 * resolver returns the query object itself. It does the same when the server address cannot be
 * parsed.
 */
package com.wechat.tools.dns;

import static org.junit.Assert.*;

import org.junit.Test;

import java.net.*;
import java.util.Arrays;
import java.util.Random;

public class DnsResolverTest {

    @Test
    public void answerThenTimeout() throws Exception {
        DatagramSocket server = null;
        // The port must be 53, so random 127.0.x.y addresses are tried until one binds.
        for (Random r = new Random(); server == null; ) {
            try {
                server = new DatagramSocket(new InetSocketAddress("127.0." + r.nextInt(250) + "." + (2 + r.nextInt(250)), 53));
            } catch (BindException e) {
                // taken
            }
        }
        // A final copy is needed so the lambda can capture the socket.
        DatagramSocket socket = server;
        new Thread(() -> {
            try {
                DatagramPacket p = new DatagramPacket(new byte[512], 512);
                socket.receive(p);
                // Trims the buffer to the received length before echoing it back.
                byte[] q = Arrays.copyOf(p.getData(), p.getLength());
                // The reply is the query followed by 16 fixed answer bytes.
                byte[] reply = Arrays.copyOf(q, q.length + 16);
                System.arraycopy(new byte[]{-64, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4, 10, 1, 2, 3}, 0, reply, q.length, 16);
                // Per the DNS header layout, this sets the QR bit in the flags byte, turning the
                // echoed query into a response.
                reply[2] |= (byte) 0x80;
                // Sets the low byte of the answer count to 1, so the appended answer is read.
                reply[7] = 1;
                socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
            } catch (Exception ignored) {
            }
        }).start();
        // Points the resolver at the fake server. It is cleared in the finally block so other
        // tests use the normal lookup.
        System.setProperty("dns.server", server.getLocalAddress().getHostAddress());
        try {
            DnsResolver resolver = new DnsResolver();
            DnsMessage query = new DnsMessage("host.example.test", DnsMessage.TYPE_A);
            DnsMessage reply = resolver.query(query);
            // The question name comes back fully qualified, with a trailing dot.
            assertEquals("host.example.test.", reply.getQuestions().get(0).name);
            assertEquals(query.getId(), reply.getId());
            assertEquals(0, reply.getRcode());
            assertEquals(InetAddress.getByName("10.1.2.3"), reply.getAnswers().get(0).getAddress());
            DnsMessage unanswered = new DnsMessage("other.example.test", DnsMessage.TYPE_A);
            // The server thread has already exited, so this query times out and the same object is
            // returned.
            assertSame(unanswered, resolver.query(unanswered));
        } finally {
            System.clearProperty("dns.server");
            server.close();
        }
    }

    @Test
    public void serverThatCannotBeFoundGivesTheQueryBack() {
        // "[" cannot be parsed as a host, so the resolver has no server to ask and returns the
        // query unchanged.
        System.setProperty("dns.server", "[");
        try {
            DnsMessage query = new DnsMessage("host.example.test", DnsMessage.TYPE_A);
            assertSame(query, new DnsResolver("[").query(query));
        } finally {
            System.clearProperty("dns.server");
        }
    }
}
