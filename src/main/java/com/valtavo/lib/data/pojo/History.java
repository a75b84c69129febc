/*
 * One connection, a row of the history table: the server connected to, the server type
 * ("openvpn", "ss", "wg") and the time of the connection in milliseconds. id is given by the table.
 */
package com.valtavo.lib.data.pojo;

public class History {
    private long id;
    private final String name;
    private final String country;
    private final String ip;
    private final String type;
    private final long time;

    public History(String name, String country, String ip, String type, long time) {
        this.name = name;
        this.country = country;
        this.ip = ip;
        this.type = type;
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    public String getIp() {
        return ip;
    }

    public String getType() {
        return type;
    }

    public long getTime() {
        return time;
    }
}
