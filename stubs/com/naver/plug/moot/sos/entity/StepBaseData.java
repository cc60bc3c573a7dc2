// Stand-in for the Naver Cafe SDK's base of a posting's data (com.naver.plug.moot.sos.entity.StepBaseData), written
// from its callers (the step workers): the step it is in, and which posting of the task service it is.
package com.naver.plug.moot.sos.entity;

public class StepBaseData {

    public Step phase;
    private final int stepIndex;

    public StepBaseData(int stepIndex) {
        this.stepIndex = stepIndex;
    }

    public int getStepIndex() {
        return stepIndex;
    }
}
