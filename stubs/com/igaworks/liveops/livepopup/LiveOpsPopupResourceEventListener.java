// Stand-in for the IGAWorks LiveOps SDK's LiveOpsPopupResourceEventListener: told whether popup
// resources were received.
package com.igaworks.liveops.livepopup;

public interface LiveOpsPopupResourceEventListener {
    void onReceiveResource(boolean isReceivePopupResource);
}
