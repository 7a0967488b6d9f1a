// Stand-in for the OAID library's IGetter (Android_CN_OAID), written for this project.
package com.github.gzuliyujiang.oaid;

/**
 * Receives the result of one OAID lookup.
 */
public interface IGetter {

    void onOAIDGetComplete(String result);

    void onOAIDGetError(Throwable error);
}
