/*
 * An immutable pair of channel and device id that can cross between screens as a Parcelable. It
 * keeps Object's identity equality, which DeviceListDialog's remove relies on.
 */
package com.mobile.myeye.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** One window to play: a device and its channel. */
public class PlayInfo implements Parcelable {
    private final int channel;
    private final String devId;

    public PlayInfo(int channel, String devId) {
        this.channel = channel;
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

    public int getChannel() {
        return channel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, int then string, must match the read order in createFromParcel.
        dest.writeInt(channel);
        dest.writeString(devId);
    }

    public static final Creator<PlayInfo> CREATOR = new Creator<PlayInfo>() {
        @Override
        public PlayInfo createFromParcel(Parcel in) {
            // Reads channel then devId, the same order writeToParcel wrote them.
            return new PlayInfo(in.readInt(), in.readString());
        }

        @Override
        public PlayInfo[] newArray(int size) {
            return new PlayInfo[size];
        }
    };
}
