// Stand-in for the Tencent GDT ad SDK (an ad service, not rebuilt): a loaded ad's price and validity.
package com.qq.e.comm.pi;

public interface LADI {
    int getECPM();

    boolean isValid();
}
