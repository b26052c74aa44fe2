package com.hp.mvisor.misc.admin;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A named profile for connecting to an Active Directory server. The password is read, never
 * written back.
 */
public class ADConnectSettingDTO {

    private String name;
    private String server;
    private Integer port;
    private String user;
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String password;

    private ADConnectSettingDTO() {
    }

    public String name() {
        return name;
    }

    public String server() {
        return server;
    }
}
