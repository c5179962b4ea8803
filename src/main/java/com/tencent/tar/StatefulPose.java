/*
 * Holds a pose together with a tracking state and combines states when poses are composed. lesser
 * keeps the state with the lower ordinal, so composing a VALID pose with an INVALID one yields
 * INVALID.
 */
package com.tencent.tar;

public class StatefulPose {
    public Pose pose;
    public State state;

    private static final String TAG = "StatefulPose";

    /**
     * Order matters: lesser compares ordinals, with UNKNOWN lowest and VALID highest.
     */
    enum State {
        UNKNOWN,
        INVALID,
        INITIALIZING,
        VALID,
    };

    StatefulPose(Pose pose, State state) {
        this.pose = pose;
        this.state = state;
    }

    StatefulPose(Pose pose, int id) {
        this(pose, fromNativeState(id));
    }

    StatefulPose(Pose pose) {
        this(pose, State.VALID);
    }

    StatefulPose compose(Pose pose) {
        return new StatefulPose(this.pose.compose(pose), this.state);
    }

    StatefulPose compose(StatefulPose statepose) {
        return new StatefulPose(this.pose.compose(statepose.pose), lesser(this.state, statepose.state));
    }

    static StatefulPose compose(Pose pose, StatefulPose statepose) {
        return new StatefulPose(pose.compose(statepose.pose), statepose.state);
    }

    boolean isValid() {
        return state == State.VALID;
    }

    static State lesser(State a, State b) {
        return a.ordinal() < b.ordinal() ? a : b;
    }

    /**
     * Native code 0 maps to VALID and every other value to INVALID; UNKNOWN and INITIALIZING never
     * come from here.
     */
    static State fromNativeState(int id) {
        switch(id) {
            case 0:
                return State.VALID;
        }
        return State.INVALID;
    }

}
