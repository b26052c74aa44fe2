/*
 * Declares an empty provider class with no fields or methods.
 */
package com.hp.mvisor.rs;

public class SnmpProfileProvider {
}
