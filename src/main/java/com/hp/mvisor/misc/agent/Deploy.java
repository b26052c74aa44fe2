package com.hp.mvisor.misc.agent;

import com.hp.util.ip.IpAddress;

/**
 * A request to install an agent: the application's own address and, for another host, the
 * credentials to sign in to it.
 */
public class Deploy {

    private IpAddress mvAppIp;
    private String userName;
    private String password;

    private Deploy() {
    }

    public IpAddress mvAppIp() {
        return mvAppIp;
    }

    public String userName() {
        return userName;
    }

    public String password() {
        return password;
    }
}
