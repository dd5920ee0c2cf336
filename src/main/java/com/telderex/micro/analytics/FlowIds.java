/*
 * Stores the cloud session's flow id and uuid as common analytics string properties under the keys
 * flow_id and uuid.
 */
package com.telderex.micro.analytics;

import com.telderex.micro.track.Analytics;

/**
 * Ids of the current cloud session (area flow id and uuid), kept as common analytics properties.
 */
public class FlowIds {

    public static void setFlowId(String flowId) {
        Analytics.putString("flow_id", flowId);
    }

    public static void setUuid(String uuid) {
        Analytics.putString("uuid", uuid);
    }
}
