// A stand-in for the vivo union SDK's response parser, written for this project (called members only).
package com.vivo.unionsdk.net;

import org.json.JSONObject;

public abstract class DataParser {
    protected abstract ParsedEntity parseData(JSONObject result);
}
