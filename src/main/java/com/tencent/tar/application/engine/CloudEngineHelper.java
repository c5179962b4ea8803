/*
 * Forwards cloud recognition start, stop and result-listener registration directly to the engine's
 * cloud extension, holding only the engine it was built with.
 */
package com.tencent.tar.application.engine;

public class CloudEngineHelper {

    private TAREngine mEngine;

    CloudEngineHelper(TAREngine engine) {
        mEngine = engine;
    }

    public void stopCloud(){
        mEngine.cloudExtension.stopCloud();
    }

    public void startCloud(){
        mEngine.cloudExtension.startCloud();
    }

    public void addCloudRegoResultListener(CloudResultListener listener){
        mEngine.cloudExtension.addCloudRegoResultListener(listener);
    }
}
