/*
 * Static helpers that turn protocol bytes into unsigned ints and two-digit hex strings, take a
 * six-byte MAC from bytes 9 to 14, convert MACs to and from colon-separated hex text, and decode a
 * name from a byte range.
 */
package com.alroRo;

import java.util.Arrays;

public class Util {


    public static int[] byte2Int(byte[] protocol){
        int[] protocolInt = new int[protocol.length];
        for (int i = 0; i <protocol.length ; i++) {
            // A negative byte gets 0x100 added so it reads as unsigned, e.g. (byte)0xF3 is -13 and
            // becomes 243.
            if (protocol[i]<0){
                protocolInt[i] = (int)protocol[i]+0x100;
            }else {
                protocolInt[i] = protocol[i];
            }
        }
        return protocolInt;
    }



    /**
     * byte array 2 hex string array
     * e.g. {0x03,0x06} => {"03","06"}
     */

    public static String[] byte2Hex(byte[] protocol){
        int[] protocolInt = byte2Int(protocol);
        String[] protocolStr = new String[protocol.length];
        for (int i = 0; i <protocol.length ; i++) {
            protocolStr[i] = Integer.toHexString(protocolInt[i]);
            if (protocolStr[i].length()==1){
                protocolStr[i] = "0"+protocolStr[i];
            }
        }
        return protocolStr;
    }


    /**
     * get Mac string from protocol bytes 9..14, in reverse order
     */
    public static String getMacString(byte[] protocol){
        String []protocolStr = Util.byte2Hex(protocol);
        String mac = protocolStr[14]+":"+protocolStr[13]+":"+protocolStr[12]+":"+protocolStr[11]+":"+protocolStr[10]+":"+protocolStr[9];
        return  mac;
    }

    /**
     * Needs at least 15 bytes; mac[0] is protocol[14], the same order getMacString prints.
     */
    public static byte []  getMac(byte[] protocol){
        byte [] mac = new byte[6];
        mac[0] = protocol[14];
        mac[1] = protocol[13];
        mac[2] = protocol[12];
        mac[3] = protocol[11];
        mac[4] = protocol[10];
        mac[5] = protocol[9];
        return mac;
    }

    public static String Mac2Str(byte[] mac){
        String []protocolStr = Util.byte2Hex(mac);
        // Prints index 5 first, so Mac2Str(getMac(p)) reads p[9] to p[14], the reverse of
        // getMacString(p).
        String macStr = protocolStr[5]+":"+protocolStr[4]+":"+protocolStr[3]+":"+protocolStr[2]+":"+protocolStr[1]+":"+protocolStr[0];
        return  macStr;
    }

    public static byte[] Str2Mac(String macStr){
        String [] macArr = macStr.split(":");
        byte [] mac = new byte[6];
        for (int i = 0; i <macArr.length ; i++) {
            // Parts keep their order, so Str2Mac(Mac2Str(m)) gives m reversed; more than six parts
            // overflow the array, fewer leave trailing zeros, and non-hex text throws
            // NumberFormatException.
            mac[i] = (byte)Integer.parseInt(macArr[i],16);
        }
        return mac;
    }

    public static String getName(byte [] protocol,int start ,int end){
        String s;
        if (start<end) {
            byte[] nameb = Arrays.copyOfRange(protocol, start, end);
            // end is exclusive and the bytes are decoded with the platform default charset.
            s = new String(nameb);
        }else {
            s = "unknown";
        }
        return s;
    }
}
