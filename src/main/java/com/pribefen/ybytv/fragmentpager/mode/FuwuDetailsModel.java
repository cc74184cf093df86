/*
 * Serializable holder of one package-private service name, without any accessors.
 */
package com.pribefen.ybytv.fragmentpager.mode;

import java.io.Serializable;

public class FuwuDetailsModel implements Serializable {
    String sevName;
}
