/*
 * A serializable GPS fix: coordinates, time and optional readings such as provider, altitude,
 * speed, bearing and accuracy. All are boxed, so a missing reading stays null. Two fixes are equal
 * whenever their gps_time values match, whatever their coordinates. hashCode uses the same field,
 * so a set or map keeps only one fix per time.
 */
package com.cyrivel.muniu.entity;

import com.cyrivel.muniu.util.CommonUtil;

import java.io.Serializable;

/**
 * 自定义位置信息
 */
public class MyLocation implements Serializable {

	public Double std_lat;

	public Double std_lng;
	// 时间
	public Integer gps_time;

	// 获取到的位置信息提供者
	public String provider;
	// 高度，海拔
	public Double altitude;
	// 速度
	public Float speed;
	// 偏向
	public Float bearing;
	// 精度
	public Float accuracy;

	public MyLocation(Double std_lat, Double std_lng, String provider, Integer gps_time, Double altitude, Float speed, Float bearing, Float accuracy) {
		this.std_lat = std_lat;
		this.std_lng = std_lng;
		this.provider = provider;
		this.gps_time = gps_time;
		this.altitude = altitude;
		this.speed = speed;
		this.bearing = bearing;
		this.accuracy = accuracy;
	}

	/**
	 * Provider, altitude, speed, bearing and accuracy stay null with this constructor.
	 */
	public MyLocation(Double std_lat, Double std_lng, Integer gps_time) {
		this.std_lat = std_lat;
		this.std_lng = std_lng;
		this.gps_time = gps_time;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) { // 判断是否为一个空对象
			return false;
		}
		if (!(obj instanceof MyLocation)) { // 判断是否属于一个类或其子类
			return false;
		}
		MyLocation myLoc = (MyLocation) obj; // 此时已经判断该对象肯定属于MyLocation或其子类，故属性都存在，且可强制转换
		// 判断是否只是两个对象的GPS时间相同
		if (gps_time == null ? myLoc.gps_time == null : gps_time.equals(myLoc.gps_time)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// From gps_time alone, as equals compares, so equal locations hash alike.
		return gps_time == null ? 0 : gps_time.hashCode();
	}

	@Override
	public String toString() {
		// Coordinates are printed as they are, so a missing value shows as null. The time goes
		// through CommonUtil.getDatetime.
		return "lat=" + std_lat + ", lng=" + std_lng + ", gps_time=" + CommonUtil.getDatetime(gps_time);
	}

}
