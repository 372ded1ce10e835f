/*
 * Sends a buffer search around one routing-layer feature as soon as it is constructed, and passes
 * the successful JSON reply to NavigationData.addBufferFeaturePoint. GetNavigationDetail creates
 * it after a route parses, using the first feature's id.
 */
package com.obvedor.navigator.navigation.response;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.map.utils.Response;
import com.obvedor.map.utils.ServerResponseListener;
import com.obvedor.map.utils.Serverconnector;
import com.obvedor.navigator.navigation.NavigationManager;
import com.obvedor.navigator.navigation.data.NavigationData;

import java.util.Hashtable;

public class GetBufferNFeatureAG implements ServerResponseListener {

    @Override
    public void serverResponse(Response response) {
        // Failed responses are ignored entirely.
        if(response.getStatus())
        {
            // A reply that arrives while a recalculation is in progress is dropped, so it cannot
            // add buffer points to a route being replaced.
            if (NavigationManager.getInstance().isRecalculateCalled())
                return;

            // The boolean result of addBufferFeaturePoint is not used here.
            if (NavigationData.getInstance().addBufferFeaturePoint(
                    (String) response.getData(), 4005)) {

            }
        }
    }

    private ServerResponseListener responseListener;

    public final int BUFFERED_REQUEST_REQUEST = 101;
    private int featureID;
    public GetBufferNFeatureAG(ServerResponseListener listener,
                               String featureIDPart1, double bufferDistance) {
        responseListener = listener;
        Hashtable<String, String> requestParameters = new Hashtable<String, String>();
        requestParameters.put("REQUEST", "GetBufferAG");

        // Builds the search term as FEATUREID,<routingLayer>^<featureIDPart1>, which picks one
        // feature of the routing layer.
        requestParameters.put("FEATURESEARCH","FEATUREID,"+ CommonSettings.getInstance().getRoutingLayer()+"^"+featureIDPart1);
        // Searches both the navigation POI layer and the routing layer inside the buffer.
        requestParameters.put("SEARCHLAYER", String.valueOf(CommonSettings.getInstance().getNavPOILayer()) + ","+
                CommonSettings.getInstance().getRoutingLayer());

        requestParameters.put("REFERENCELAYER", CommonSettings.getInstance().getRoutingLayer());

        // Sent as the plain string form of the double, e.g. 0.2 becomes "0.2".
        requestParameters.put("BUFFERDISTANCE", bufferDistance+"");
        requestParameters.put("VERSION", "1.1.6");
        requestParameters.put("SEARCHTYPE", "SearchByFeatureSelection");

        requestParameters.put("OUTPUTFORMAT", "JSON-GZIP");
        Serverconnector sc = new Serverconnector(this, null, CommonSettings.getInstance().getMapServerURL(),
                requestParameters, BUFFERED_REQUEST_REQUEST, 0);
        // GZip handling matches the JSON-GZIP output format requested above.
        sc.setGZipValue(true);
        // The request starts inside the constructor, so creating an instance is enough to send it.
        sc.start();
    }


}
