/*
 * One VPN server, as the API lists it and as the servers table stores it (ip is the key). types is
 * the comma-separated list of protocol keys the server was listed under ("openvpn", "ss", "wg");
 * position, positionSS and positionWG are its places in the list of each protocol.
 */
package com.valtavo.lib.data.pojo;

/**
 * A mutable holder filled field by field, through the no-arg constructor and the setters. In the
 * servers table, camel-case fields map to snake-case columns, for example flagUrl to flag_url and
 * positionSS to position_ss.
 */
public class Server {
    private String name;
    /**
     * Stored as the enum name in the status TEXT column. null stays null both ways.
     */
    private Status status;
    private Signal signal;
    private String flagUrl;
    /**
     * The servers table's primary key, declared NOT NULL there, so a Server with a null ip cannot
     * be stored.
     */
    private String ip;
    private String mapUrl;
    /**
     * Stored in ping REAL NOT NULL. It starts at 0 until set.
     */
    private float ping;
    private String country;
    private int type;
    /**
     * For example, joinTypes(["openvpn", "wg"]) gives "openvpn,wg". The column is nullable.
     */
    private String types;
    private int local;
    /**
     * Like positionSS and positionWG, this is an int in an INTEGER NOT NULL column, 0 until set.
     */
    private int position;
    private int positionSS;
    private int positionWG;
    private String services;

    public Server() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Signal getSignal() {
        return signal;
    }

    public void setSignal(Signal signal) {
        this.signal = signal;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public void setFlagUrl(String flagUrl) {
        this.flagUrl = flagUrl;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Changing ip changes which servers row this object maps to.
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public float getPing() {
        return ping;
    }

    public void setPing(float ping) {
        this.ping = ping;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public int getLocal() {
        return local;
    }

    public void setLocal(int local) {
        this.local = local;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPositionSS() {
        return positionSS;
    }

    public void setPositionSS(int positionSS) {
        this.positionSS = positionSS;
    }

    public int getPositionWG() {
        return positionWG;
    }

    public void setPositionWG(int positionWG) {
        this.positionWG = positionWG;
    }

    public String getServices() {
        return services;
    }

    public void setServices(String services) {
        this.services = services;
    }
}
