/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.pribefen.ybytv.fragmentpager.mode;

public class HospitalDetailsModel {
}
