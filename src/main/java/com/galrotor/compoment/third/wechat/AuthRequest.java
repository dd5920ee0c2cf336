/*
 * Carries a sign-in request's state string across a Parcel. The Parcel constructor must read
 * fields in the order writeToParcel writes them, which matters once fields are added.
 * describeContents returns 0, as no file descriptors are held.
 */
package com.galrotor.compoment.third.wechat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A WeChat sign-in request; state comes back unchanged with the answer.
 */
public class AuthRequest implements Parcelable {
    public String state;

    public AuthRequest(String state) {
        this.state = state;
    }

    protected AuthRequest(Parcel in) {
        state = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AuthRequest> CREATOR = new Creator<AuthRequest>() {
        @Override
        public AuthRequest createFromParcel(Parcel in) {
            return new AuthRequest(in);
        }

        @Override
        public AuthRequest[] newArray(int size) {
            return new AuthRequest[size];
        }
    };
}
