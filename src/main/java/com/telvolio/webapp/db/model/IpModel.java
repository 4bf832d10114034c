/*
 * Holds one filter-table row, a nullable Long id and the host or address text, with plain getters
 * and setters that check nothing.
 */
package com.telvolio.webapp.db.model;

/**
 * 广告过滤表的一项：被拦截的主机或地址片段（greenDAO 实体）
 */
public class IpModel {
    private Long id;
    private String ip;

    public IpModel() {
    }

    public IpModel(Long id, String ip) {
        this.id = id;
        this.ip = ip;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
