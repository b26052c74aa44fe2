package com.hp.mvisor.common.admin;

/**
 * An application, known by the port and protocols its traffic uses.
 */
public interface L7App {

    String name();

    Integer port();

    String networkProtocol();

    String transportProtocol();
}
