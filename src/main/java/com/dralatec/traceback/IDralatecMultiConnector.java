/*
 * A connector that also collects further connectors, added one at a time.
 */
package com.dralatec.traceback;

public interface IDralatecMultiConnector extends IConnector {

    void addConnector(DralatecConnector connector);
}
