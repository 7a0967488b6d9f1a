// A stand-in for the vivo union SDK's request listener, written for this project (called members only).
package com.vivo.unionsdk.net;

public interface DataLoadListener {
    void onDataLoadFailed(LoadError error);

    void onDataLoadSucceeded(ParsedEntity entity);
}
