package com.mivorio.dev614544.app718302;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable that carries no fields: writeToParcel writes nothing and CREATOR builds a new empty
 * instance without reading, so a parcel round trip yields a fresh equivalent object. The private
 * constructor leaves CREATOR as the only way to create one.
 */
public final class AudioItem implements Parcelable
{
    private AudioItem()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
    }

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>()
    {
        @Override
        public AudioItem createFromParcel(Parcel in)
        {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size)
        {
            return new AudioItem[size];
        }
    };
}
