package com.wechat.tools.dns;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The DNS server to ask: the system property dns.server, else the first nameserver of
 * /etc/resolv.conf, else null.
 */
public class ResolverConfig {
    private static final ResolverConfig INSTANCE = new ResolverConfig();

    public static ResolverConfig getInstance() {
        return INSTANCE;
    }

    public String getServer() {
        String server = System.getProperty("dns.server");
        if (server != null && !server.isEmpty()) {
            return server;
        }
        try {
            for (String line : Files.readAllLines(Paths.get("/etc/resolv.conf"))) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length > 1 && parts[0].equals("nameserver")) {
                    return parts[1];
                }
            }
        } catch (Exception e) {
            // no resolv.conf
        }
        return null;
    }
}
