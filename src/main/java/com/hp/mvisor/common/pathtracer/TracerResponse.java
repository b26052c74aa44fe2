package com.hp.mvisor.common.pathtracer;

/**
 * The traced path of a request.
 */
public class TracerResponse {
}
