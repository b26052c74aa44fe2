package com.hp.mvisor.misc.admin;

import com.hp.mvisor.common.admin.Operator;
import com.hp.util.ip.IpAddress;

/**
 * The operator of a capture session and where the operator receives its capture.
 */
public class OperatorDTO implements Operator {

    private String name;
    private String sinkFile;
    private IpAddress sinkIp;

    private OperatorDTO() {
    }

    public OperatorDTO(String name, String sinkFile, IpAddress sinkIp) {
        this.name = name;
        this.sinkFile = sinkFile;
        this.sinkIp = sinkIp;
    }

    @Override
    public String name() {
        return name;
    }
}
