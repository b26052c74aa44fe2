package com.hp.mvisor.common.admin;

/**
 * The operator a capture session belongs to.
 */
public interface Operator {

    String name();
}
