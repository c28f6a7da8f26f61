/* Stand-in for the NetEase NIM SDK (not served; native code and NetEase's servers): called members only, backed by LocalImServer. */
package com.netease.nimlib.sdk.robot.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** The attachment of a robot message: a question to the robot, or its answer (robot-sent). */
public class RobotAttachment implements MsgAttachment {
    private final boolean robotSend;
    private final String robotAccount;

    public RobotAttachment(String robotAccount, boolean robotSend) {
        this.robotAccount = robotAccount;
        this.robotSend = robotSend;
    }

    public boolean isRobotSend() {
        return robotSend;
    }

    @Override
    public String toJson(boolean send) {
        return "{\"robotAccid\":\"" + robotAccount + "\",\"robotSend\":" + robotSend + "}";
    }
}
