/*
 * Stand-in for Alibaba SecurityGuard's AVMP sign component interface (outside code).
 */
package com.alibaba.wireless.security.jaq.avmp;

import com.alibaba.wireless.security.jaq.JAQException;

public interface IJAQAVMPSignComponent {
    boolean initialize() throws JAQException;

    byte[] avmpSign(int signType, byte[] input) throws JAQException;
}
