// Stand-in for the Tencent GDT ad SDK (an ad service, not rebuilt): the data an express ad was built from.
package com.qq.e.comm.pi;

public interface AdData {
    int getAdPatternType();

    String getTitle();

    String getDesc();

    int getVideoDuration();
}
