/*
 * Empty fragment that inherits all of its behaviour from BaseFragment.
 */
package com.pribefen.ybytv.baojzx;

import com.pribefen.ybytv.popup.BaseFragment;

public class BaojzxFrag extends BaseFragment {
}
