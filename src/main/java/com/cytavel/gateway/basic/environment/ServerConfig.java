package com.cytavel.gateway.basic.environment;

/**
 * Where a business is served in one environment: its API host, its TCP host and port, its log URL.
 */
public final class ServerConfig {

    private final String apiHost;
    private final String tcpHost;
    private final int tcpPort;
    private final String logUrl;

    private ServerConfig(String apiHost, String tcpHost, int tcpPort, String logUrl) {
        this.apiHost = apiHost;
        this.tcpHost = tcpHost;
        this.tcpPort = tcpPort;
        this.logUrl = logUrl;
    }

    public static ServerConfig create(String apiHost, String tcpHost, int tcpPort, String logUrl) {
        return new ServerConfig(apiHost, tcpHost, tcpPort, logUrl);
    }

    public String getApiHost() {
        return apiHost;
    }

    public String getTcpHost() {
        return tcpHost;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public String getLogUrl() {
        return logUrl;
    }
}
