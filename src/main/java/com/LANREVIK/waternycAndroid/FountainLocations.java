/*
 * Holds one fountain's id, name, cross street, latitude, longitude and opening time, and
 * implements Parcelable so it can be passed between Android components. writeToParcel writes the
 * fields and the Parcel constructor reads them back through CREATOR. The two must handle the same
 * fields in the same order.
 */
package com.LANREVIK.waternycAndroid;

import android.os.Parcel;
import android.os.Parcelable;

public class FountainLocations implements Parcelable{

	private int fountainID;
	private String fountainName;
	private String crossStreet;
	/**
	 * Coordinates are kept as strings and used without parsing, for example when they are joined
	 * into direction URLs.
	 */
	private String latitude;
	private String longitude;
	private String timeOpen;
	
	
	
	
	
	/**
	 * Android calls CREATOR to rebuild single instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<FountainLocations> CREATOR = 
            new Parcelable.Creator<FountainLocations>(){
				@Override
				public FountainLocations createFromParcel(Parcel source) {

					return new FountainLocations(source);
				}
				@Override
				public FountainLocations[] newArray(int size) {
					return new FountainLocations[size];
				}	
};

		public FountainLocations(){

		}
		@Override
		public int describeContents() {
			// Zero means the parcel holds no file descriptors.
			return 0;
		}
		/**
		 * Reads one int and then five strings, in exactly the order writeToParcel writes them.
		 * Adding or reordering a field means changing both methods the same way, or every later
		 * value shifts into the wrong field.
		 */
		public FountainLocations(Parcel source){
		      this.fountainID = source.readInt();
		      this.fountainName = source.readString();
		      this.crossStreet = source.readString();
		      this.latitude = source.readString();
		      this.longitude = source.readString();
		      this.timeOpen = source.readString();

		  };
		  
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Write order: id, name, cross street, latitude, longitude, opening time.
			dest.writeInt(this.getFountainID());
			dest.writeString(this.getFountainName());
			dest.writeString(this.getCrossStreet());
			dest.writeString(this.getLatitude());
			dest.writeString(this.getLongitude());
			dest.writeString(this.getTimeOpen());
		
			
		}

		
	
	public void setFountainID(int newValue) {
		fountainID = newValue;
	}
	
	public int getFountainID() { 
		return fountainID;  
		}
	    

	
	public void setFountainName(String newValue) {
		fountainName = newValue;
	}
	
	public String getFountainName() { 
		return fountainName;  
		}
	    

	
	public void setCrossStreet(String newValue) {
		crossStreet = newValue;
	}
	
	public String getCrossStreet() { 
		return crossStreet;  
		}
	    
	
	
    public void setLatitude(String newValue) {
		latitude = newValue;
	}   
    
	public String getLatitude() { 
		return latitude;  
		}

    public void setLongitude(String newValue) {
		longitude = newValue;
	}   
    
	public String getLongitude() { 
		return longitude;  
		}
	
	
	
	public void setTimeOpen(String newValue) {
		timeOpen = newValue;
	}   
    
	public String getTimeOpen() { 
		return timeOpen;  
		}
}
