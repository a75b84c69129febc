/*
 * Pings every server of a list, one after another on the calling thread (so not the main thread),
 * stores each result in the server and reports it, then reports the whole list.
 */
package com.valtavo.lib.util;

import com.valtavo.lib.data.pojo.Server;

import java.util.ArrayList;

public class PingHelper {

    public interface PingListener {
        void onPing(Server server, float ping);

        void onPingFinished(ArrayList<Server> servers);
    }

    public static void pingAll(ArrayList<Server> servers, PingListener listener) {
        for (Server server : servers) {
            float ping = PingUtils.ping(server.getIp());
            server.setPing(ping);
            listener.onPing(server, ping);
        }
        listener.onPingFinished(servers);
    }
}
