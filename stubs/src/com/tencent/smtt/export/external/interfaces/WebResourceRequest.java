// A stand-in for the Tencent X5 kernel's WebResourceRequest, written for this project.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    /**
     * Only getUrl is declared here. The X5 interface also offers getMethod and getRequestHeaders.
     */
    Uri getUrl();
}
