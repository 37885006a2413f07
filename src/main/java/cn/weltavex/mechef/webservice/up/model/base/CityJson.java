/*
 * Holds a city's id, name and coordinates, with toString for logging; coordinates start at 0 until
 * set.
 */
package cn.weltavex.mechef.webservice.up.model.base;

import java.io.Serializable;

public class CityJson implements Serializable{
	private static final long serialVersionUID = 1L;
	private int city_id;
	private String city_name;
	/**
	 * The explicit 0 matches the default for a double field, so an unset city reports 0,0 rather
	 * than failing.
	 */
	private double city_loc_ns=0;//城市所应的纬度
	private double city_loc_we=0;//城市所应的经度
	
	
	public int getCity_id() {
		return city_id;
	}
	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public double getCity_loc_ns() {
		return city_loc_ns;
	}
	public void setCity_loc_ns(double city_loc_ns) {
		this.city_loc_ns = city_loc_ns;
	}
	public double getCity_loc_we() {
		return city_loc_we;
	}
	public void setCity_loc_we(double city_loc_we) {
		this.city_loc_we = city_loc_we;
	}
	
	/**
	 * Doubles print through Double.toString, so an unset coordinate shows as 0.0.
	 */
	@Override
	public String toString() {
		return "CityJson [city_id=" + city_id + ", city_name=" + city_name
				+ ", city_loc_ns=" + city_loc_ns + ", city_loc_we="
				+ city_loc_we + "]";
	}
	
	
}
