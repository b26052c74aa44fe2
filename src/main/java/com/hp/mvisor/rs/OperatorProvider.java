/*
 * Declares an empty public class with no fields or methods.
 */
package com.hp.mvisor.rs;

public class OperatorProvider {}
