package com.pribefen.ybytv.fragmentpager.mode;

import java.io.Serializable;

/**
 * 交易记录
 */
public class TransactionMode implements Serializable {
}
