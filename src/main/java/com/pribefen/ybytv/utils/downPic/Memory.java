/*
 * Declares an empty public class with no fields or methods.
 */
package com.pribefen.ybytv.utils.downPic;

public class Memory {
}
