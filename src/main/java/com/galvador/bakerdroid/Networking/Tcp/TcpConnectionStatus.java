/*
 * Result values for a TCP connection attempt; TcpConnector.connect returns only OK.
 */
package com.galvador.bakerdroid.Networking.Tcp;

public enum TcpConnectionStatus {
    OK,
    CONNECTION_REFUSED,
    NETWORK_UNAVAILABLE,
    UNKNOWN_ERROR
}
