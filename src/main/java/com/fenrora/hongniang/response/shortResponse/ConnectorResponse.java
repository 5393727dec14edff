/*
 * Holds a host, a port and an error code; only error has a setter, so a caller can overwrite it
 * while host and port stay as filled.
 */
package com.fenrora.hongniang.response.shortResponse;

public class ConnectorResponse {
    private int error;
    private String host;
    private int port;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
