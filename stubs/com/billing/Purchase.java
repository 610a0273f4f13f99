package com.billing;

/**
 * Stand-in for a store purchase (billing service, not rebuilt here); the stand-in never makes one.
 */
public class Purchase {
}
