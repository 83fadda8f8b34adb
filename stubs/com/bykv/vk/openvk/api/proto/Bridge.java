// Stand-in for the Pangle (CSJ) ad SDK (an ad service, not rebuilt): the bridge type of its inner objects, which
// the adapters look for by reflection; the stand-in's plain ads hold none.
package com.bykv.vk.openvk.api.proto;

public interface Bridge {
}
