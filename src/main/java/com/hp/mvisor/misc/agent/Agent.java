/*
 * Describes a capture destination by name, address, managed flag, status and, as a nested type,
 * the limits it works within. Equality and hashing use only the name, so a set keeps one agent per
 * name even when address or thresholds differ. Status is the only field with a setter, so it is
 * the one value that changes after construction.
 */
package com.hp.mvisor.misc.agent;

import com.hp.util.ip.IpAddress;

import java.util.Objects;

/**
 * A capture destination: the agent that receives captured traffic. A managed agent ("Yes") is
 * run by the application within its thresholds.
 */
public class Agent {

    private String name;
    private IpAddress ip;
    private String managed;
    private String status;
    private Thresholds thresholds;

    private Agent() {
    }

    public Agent(String name, IpAddress ip, String managed, String status, Thresholds thresholds) {
        this.name = name;
        this.ip = ip;
        this.managed = managed;
        this.status = status;
        this.thresholds = thresholds;
    }

    public String name() {
        return name;
    }

    public IpAddress ip() {
        return ip;
    }

    public String managed() {
        return managed;
    }

    public String status() {
        return status;
    }

    /**
     * Changing status leaves equals and hashCode untouched, so an agent can be updated in place
     * while it sits in a hash set.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public Thresholds thresholds() {
        return thresholds;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Agent && Objects.equals(name, ((Agent) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    /**
     * The limits a managed agent works within; each must be above zero.
     */
    public static class Thresholds {

        private int maxFiles;
        private int maxFileSizePerTap;
        private int maxLiveTaps;
        private int maxOfflineTaps;
        private int fileRolloverLimit;
        private int trafficRateLimit;
        private int sessionInactiveTimeout;

        /**
         * The no-argument constructor leaves every limit at zero.
         */
        private Thresholds() {
        }

        /**
         * All seven arguments are ints, so a swapped pair still compiles; the order is files, size
         * per tap, live taps, offline taps, rollover, rate, then inactive timeout.
         */
        public Thresholds(int maxFiles, int maxFileSizePerTap, int maxLiveTaps, int maxOfflineTaps,
                          int fileRolloverLimit, int trafficRateLimit, int sessionInactiveTimeout) {
            this.maxFiles = maxFiles;
            this.maxFileSizePerTap = maxFileSizePerTap;
            this.maxLiveTaps = maxLiveTaps;
            this.maxOfflineTaps = maxOfflineTaps;
            this.fileRolloverLimit = fileRolloverLimit;
            this.trafficRateLimit = trafficRateLimit;
            this.sessionInactiveTimeout = sessionInactiveTimeout;
        }

        public int maxFiles() {
            return maxFiles;
        }

        public int maxFileSizePerTap() {
            return maxFileSizePerTap;
        }

        public int maxLiveTaps() {
            return maxLiveTaps;
        }

        public int maxOfflineTaps() {
            return maxOfflineTaps;
        }

        public int fileRolloverLimit() {
            return fileRolloverLimit;
        }

        public int trafficRateLimit() {
            return trafficRateLimit;
        }

        public int sessionInactiveTimeout() {
            return sessionInactiveTimeout;
        }
    }
}
