// Stand-in for the OpenX ad SDK's OxTransaction (an ad service, not rebuilt): one ad load.
package com.elrilor.view.plugplay.loading;

public class OxTransaction {
    public String getTransactionState() {
        return "loaded";
    }
}
