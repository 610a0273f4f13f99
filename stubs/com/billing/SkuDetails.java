package com.billing;

/**
 * Stand-in for a store product's details (billing service, not rebuilt here); the stand-in finds
 * none.
 */
public class SkuDetails {
}
