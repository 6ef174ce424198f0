package com.wechat.tools.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Random;

public class DnsResolverTest {

    @Test
    public void queryReturnsTheParsedAnswerThenTheQueryWhenTheServerIsSilent() throws Exception {
        Random r = new Random();
        DatagramSocket server = null;
        while (server == null) {
            try {
                String ip = "127." + (1 + r.nextInt(250)) + "." + r.nextInt(250) + "." + (1 + r.nextInt(250));
                server = new DatagramSocket(new InetSocketAddress(ip, 53));
            } catch (java.net.BindException e) {
                // address taken: try another
            }
        }
        DatagramSocket socket = server;
        String[] asked = new String[1];
        Thread responder = new Thread(() -> {
            try {
                DatagramPacket p = new DatagramPacket(new byte[512], 512);
                socket.receive(p);
                byte[] q = Arrays.copyOf(p.getData(), p.getLength());
                asked[0] = new DnsMessage(q).getQuestions().get(0).name;
                byte[] answer = {(byte) 0xc0, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4, 10, 1, 2, 3};
                byte[] reply = Arrays.copyOf(q, q.length + answer.length);
                System.arraycopy(answer, 0, reply, q.length, answer.length);
                reply[2] |= (byte) 0x80;
                reply[7] = 1;
                socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
            } catch (Exception ignored) {
            }
        });
        responder.start();
        System.setProperty("dns.server", server.getLocalAddress().getHostAddress());
        try {
            DnsResolver resolver = new DnsResolver();
            DnsMessage query = new DnsMessage("host.example.test", DnsMessage.TYPE_A);
            DnsMessage reply = resolver.query(query);
            responder.join(5000);
            assertEquals("host.example.test.", asked[0]);
            assertEquals(query.getId(), reply.getId());
            assertEquals(0, reply.getRcode());
            assertEquals(InetAddress.getByName("10.1.2.3"), reply.getAnswers().get(0).getAddress());
            DnsMessage unanswered = new DnsMessage("other.example.test", DnsMessage.TYPE_A);
            assertSame(unanswered, resolver.query(unanswered));
        } finally {
            System.clearProperty("dns.server");
            server.close();
        }
    }
}
