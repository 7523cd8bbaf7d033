/*
 * Carries one bus station's name, location point and two further text fields between Android
 * components as a Parcelable. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and CREATOR sends all unparcelling through that constructor.
 */
package com.meizu.net.map.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

public class BusStationInfo implements Parcelable
{
	private LatLonPoint latLonPoint;
	
	private String stationName;
	
	private String remine;
	
	private String index;

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public BusStationInfo createFromParcel(Parcel parcel)
		{
			return new BusStationInfo(parcel);
		}

		@Override
		public BusStationInfo[] newArray(int size)
		{
			return new BusStationInfo[size];
		}
	};

	public BusStationInfo()
	{
	}

	/**
	 * Reads stationName, remine, index, then latLonPoint; changing the order here or in
	 * writeToParcel alone would shift every later field into the wrong slot.
	 */
	public BusStationInfo(Parcel parcel)
	{
		stationName = parcel.readString();
		remine = parcel.readString();
		index = parcel.readString();
		latLonPoint = parcel.readParcelable(LatLonPoint.class.getClassLoader());
	}
	
	/**
	 * Zero, because no file descriptors are written.
	 */
	public int describeContents()
	{
		return 0;
	}
	
	public void writeToParcel(Parcel out, int flags) 
	{
		out.writeString(stationName);
		out.writeString(remine);
		out.writeString(index);
		out.writeParcelable(latLonPoint,flags);
	}
	
	@Override
	public String toString() 
	{
		return 
		"BusStationInfo{" +
		"latLonPoint=" + latLonPoint +
		", stationName='" + stationName + '\'' +
		", remine='" + remine + '\'' +
		", index='" + index + '\'' +
		'}';
	}
}
