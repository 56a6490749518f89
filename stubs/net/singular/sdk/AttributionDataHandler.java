// Stand-in for the Singular attribution SDK's attribution callback (an attribution service, not rebuilt).
package net.singular.sdk;

import org.json.JSONObject;

public interface AttributionDataHandler {
    void handle(JSONObject attributionData);
}
