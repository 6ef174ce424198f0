/*
 * Builds DNS queries and parses replies in the standard wire format. The name-and-type constructor
 * makes one question with a random id from UdpDnsChannel.random and the recursion-desired flag,
 * and toBytes writes only the header and the questions. The byte-array constructor reads the
 * header, the questions and the answer records, and does not read the authority or additional
 * sections. Names are read through readName, which follows compression pointers.
 */
package com.wechat.tools.dns;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A DNS message: a query made from a name and a type, or a reply parsed from its wire form.
 */
public class DnsMessage {
    /**
     * Record type codes and the Internet class as numbered in the DNS standard.
     */
    public static final int TYPE_A = 1;
    public static final int TYPE_AAAA = 28;
    public static final int CLASS_IN = 1;

    private final int id;
    private final int flags;
    private final List<Record> questions = new ArrayList<>();
    private final List<Record> answers = new ArrayList<>();

    /** A question (no data) or a resource record. */
    public static class Record {
        public final String name;
        public final int type;
        public final int dclass;
        /**
         * An unsigned 32-bit number of seconds held in a long, and 0 for questions.
         */
        public final long ttl;
        public final byte[] data;

        Record(String name, int type, int dclass, long ttl, byte[] data) {
            this.name = name;
            this.type = type;
            this.dclass = dclass;
            this.ttl = ttl;
            this.data = data;
        }

        /** The address of an A or AAAA record, else null. */
        public InetAddress getAddress() {
            try {
                // getByAddress throws UnknownHostException, an IOException, when data is not 4 or
                // 16 bytes long, which gives null here.
                return (type == TYPE_A || type == TYPE_AAAA) ? InetAddress.getByAddress(name, data) : null;
            } catch (IOException e) {
                return null;
            }
        }
    }

    /** A recursive query for name and type. */
    public DnsMessage(String name, int type) {
        // nextInt(0x10000) gives 0 to 65535, the range of the 16-bit header id.
        id = UdpDnsChannel.random.nextInt(0x10000);
        // 0x0100 sets only the recursion-desired bit. The response bit is 0, which marks a
        // standard query.
        flags = 0x0100;
        questions.add(new Record(name, type, CLASS_IN, 0, null));
    }

    public DnsMessage(byte[] b) throws IOException {
        try {
            ByteBuffer in = ByteBuffer.wrap(b);
            // Each 16-bit field is masked with 0xffff so that values above 32767 stay positive.
            // For example, the bytes 0x80 0x01 read as 32769 rather than -32767.
            id = in.getShort() & 0xffff;
            flags = in.getShort() & 0xffff;
            int qd = in.getShort() & 0xffff;
            int an = in.getShort() & 0xffff;
            // Skips the authority and additional counts, which are not parsed.
            in.getInt();
            for (int i = 0; i < qd; i++) {
                questions.add(new Record(readName(in), in.getShort() & 0xffff, in.getShort() & 0xffff, 0, null));
            }
            for (int i = 0; i < an; i++) {
                String name = readName(in);
                int type = in.getShort() & 0xffff;
                int dclass = in.getShort() & 0xffff;
                // The mask keeps TTLs of 2^31 seconds or more positive.
                long ttl = in.getInt() & 0xffffffffL;
                // A data length longer than the bytes left makes get throw
                // BufferUnderflowException, which is reported as a truncated message.
                byte[] data = new byte[in.getShort() & 0xffff];
                in.get(data);
                answers.add(new Record(name, type, dclass, ttl, data));
            }
        } catch (BufferUnderflowException | IllegalArgumentException e) {
            // IllegalArgumentException comes from position() in readName when a pointer goes past
            // the buffer's limit.
            throw new IOException("truncated DNS message");
        }
    }

    /** A name at the buffer's position, following compression pointers. */
    private static String readName(ByteBuffer in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int end = -1;
        for (int jumps = 0; ; ) {
            int len = in.get() & 0xff;
            // When the top two bits are set, the byte starts a compression pointer: its low 6 bits
            // and the next byte form a 14-bit offset from the start of the message. For example,
            // 0xC0 0x0C points to offset 12, where the first question's name begins.
            if ((len & 0xc0) == 0xc0) {
                int target = ((len & 0x3f) << 8) | (in.get() & 0xff);
                // Only the position after the first pointer is kept, because that is where the
                // name ends in the stream; later jumps must not change it.
                if (end < 0) {
                    end = in.position();
                }
                // More than 64 pointers is treated as a loop, since a pointer can lead back to
                // itself.
                if (++jumps > 64) {
                    throw new IOException("DNS name pointer loop");
                }
                in.position(target);
            } else if (len == 0) {
                break;
            } else {
                byte[] label = new byte[len];
                in.get(label);
                sb.append(new String(label, StandardCharsets.US_ASCII)).append('.');
            }
        }
        if (end >= 0) {
            in.position(end);
        }
        // The root name, a single zero byte, gives a lone dot.
        return sb.length() == 0 ? "." : sb.toString();
    }

    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeShort(out, id);
        writeShort(out, flags);
        writeShort(out, questions.size());
        // Six zero bytes stand for the answer, authority and additional counts.
        for (int i = 0; i < 6; i++) {
            out.write(0);
        }
        for (Record q : questions) {
            // Empty labels from a trailing or doubled dot are skipped, so example.com with or
            // without a final dot encodes the same.
            for (String label : q.name.split("\\.")) {
                if (!label.isEmpty()) {
                    out.write(label.length());
                    // US_ASCII maps each char to one byte, so the byte count equals
                    // label.length(), and any non-ASCII char becomes a question mark.
                    out.write(label.getBytes(StandardCharsets.US_ASCII), 0, label.length());
                }
            }
            out.write(0);
            writeShort(out, q.type);
            writeShort(out, q.dclass);
        }
        return out.toByteArray();
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        // ByteArrayOutputStream.write keeps only the low 8 bits, so these two writes give the high
        // and then the low byte (big-endian).
        out.write(v >> 8);
        out.write(v);
    }

    public int getId() {
        return id;
    }

    public int getRcode() {
        // The low four bits of the flags: 0 means no error and 3 means the name does not exist.
        return flags & 0xf;
    }

    public List<Record> getQuestions() {
        return questions;
    }

    public List<Record> getAnswers() {
        return answers;
    }
}
