/*
 * Holds one sub-account's state as plain public mutable fields that SubAccountManager and its
 * tasks read and change directly; toString prints most of them for logging, leaving out status,
 * startTime and userImg.
 */
package com.telderex.micro.account;

import android.graphics.Bitmap;

public class SubAccount {
    public int id;
    public int status = 0;
    public String uuid;
    public String label;
    public String flowId;
    public long startTime;
    /**
     * Seconds, not milliseconds; TimeoutHandler multiplies by 1000 before comparing with the
     * startTime difference.
     */
    public int timeoutSeconds;
    public String snapshotPath;
    public boolean active;
    public Bitmap userImg;

    public SubAccount(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "SubAccount{" +
                "id=" + id +
                ", label='" + label + '\'' +
                ", mUuid='" + uuid + '\'' +
                ", mFlowId='" + flowId + '\'' +
                ", mIsActive=" + active +
                ", mSetSessionTimeout=" + timeoutSeconds +
                ", mSnapshotPath='" + snapshotPath + '\'' +
                '}';
    }
}
