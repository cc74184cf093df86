/*
 * Holds one string constant whose value matches its own name.
 */
package com.pribefen.ybytv.jgserver;

public class Const {

    public final static String Action_Show_View="Action_Show_View";
}
