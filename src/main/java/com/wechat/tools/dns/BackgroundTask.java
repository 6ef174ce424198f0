package com.wechat.tools.dns;

/**
 * Seeds UdpDnsChannel.random off the caller's thread, then lets it bind random ports.
 */
class BackgroundTask implements Runnable {
    @Override
    public void run() {
        UdpDnsChannel.random.nextInt();
        UdpDnsChannel.seeding = false;
    }
}
