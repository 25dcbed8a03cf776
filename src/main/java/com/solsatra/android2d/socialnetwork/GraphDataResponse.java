package com.solsatra.android2d.socialnetwork;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;

/**
 * GraphObject definition of a paged GraphData response.
 */
interface GraphDataResponse extends GraphObject {
    /**
     * Getter that holds the data associated with the page loaded.
     */
    GraphObjectList<GraphObject> getData();
}
