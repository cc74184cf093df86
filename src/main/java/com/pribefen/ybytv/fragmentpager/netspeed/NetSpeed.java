package com.pribefen.ybytv.fragmentpager.netspeed;

/**
 * MainActivity3 declares a field of this type and never uses it.
 */
public class NetSpeed {
}
