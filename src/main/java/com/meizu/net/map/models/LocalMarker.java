/*
 * Extends ARBaseMarker with place details such as address, phone, links, type, category and city,
 * and acts as its own Parcelable.Creator. writeToParcel lets the base class write first and then
 * appends seven fields. The protected parcel constructor reads them back in that order after the
 * base reads its part. Category, description and the fields from poiId down are not parcelled, so
 * after unparcelling they are null or 0.
 */
package com.meizu.net.map.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.net.map.marker.ARBaseMarker;

/**
 * 本地数据结构
 */
public class LocalMarker extends ARBaseMarker  implements Parcelable.Creator {

    private int status;

    private String detail;

    private String webUrl;

    private String imgUrl;

    private String address;

    private String phone;

    private String type;

    private String category;

    private String description;

    
    /**
     * A plain LocalMarker instance used as the factory; createFromParcel builds a fresh marker
     * rather than filling this one.
     */
    public static final Parcelable.Creator<LocalMarker> CREATOR = new LocalMarker();

	@Override
	public LocalMarker createFromParcel(Parcel parcel) {		
			return new LocalMarker(parcel);
	}

	@Override
	public LocalMarker[] newArray(int size) {		
		return new LocalMarker[size];
	}
	
	public LocalMarker() {
		
	}
	
	/**
	 * Must read in exactly the order writeToParcel writes: base part, status, detail, webUrl,
	 * imgUrl, address, phone, type.
	 */
	protected LocalMarker(Parcel parcel){
		super(parcel);
		status = parcel.readInt();
		detail = parcel.readString();
		webUrl = parcel.readString();
		imgUrl = parcel.readString();
		address = parcel.readString();
		phone = parcel.readString();
		type = parcel.readString();
	}
	

	/**
	 * Omits status, detail, phone, category and the unparcelled fields.
	 */
	@Override
	public String toString(){
		return "name="+title+",mLati="+latitude+",mLong="+longitude+",mDistance="+distance+", type=" + type + ", imgUrl=" + imgUrl
				+ "address=" + address+", webUrl=" + webUrl;
	}


	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Base fields go first because the parcel constructor calls super(parcel) before reading
		// the fields below.
		super.writeToParcel(out, flags);
		
		out.writeInt(status);
		out.writeString(detail);
		out.writeString(webUrl);
		out.writeString(imgUrl);
		out.writeString(address);
		out.writeString(phone);
		out.writeString(type);
		
	}

	public void setStatus(int code){
		this.status = code;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The search POI this marker was made from. Not parcelled, like the fields below.
	 */
	private String poiId;

	private int hash;

	private String cityName;

	private String cityCode;

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}

	/**
	 * The hash code of the source item, kept to tell markers of the same search apart.
	 */
	public void setHash(int hash) {
		this.hash = hash;
	}

	public int getHash() {
		return hash;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * Returns the value given to setCityName.
	 */
	public String getCityAreaName() {
		return cityName;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	/**
	 * Returns the value given to setCityCode.
	 */
	public String getCityAdCode() {
		return cityCode;
	}
}
