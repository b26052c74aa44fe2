package com.hp.mvisor.adm.net;

/**
 * Network services; the REST layer only binds it.
 */
public interface NetService {
}
