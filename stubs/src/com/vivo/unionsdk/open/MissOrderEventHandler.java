// A stand-in for the vivo union SDK's missed-order handler, written for this project (called members only).
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    void process(List<OrderResultInfo> orderResultInfos);
}
