/*
 * Holds the settings for a map screen: a title, address texts, a map center and zoom, a second
 * coordinate pair, a search-result coordinate pair, markers, a radius and an update time. Some
 * fields are public and also have accessors, so both routes change the same value. Defaults are
 * empty strings, zero coordinates, zoom 14, radius 0 and an empty marker list.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MapSetingEntity implements Serializable {
	public String location ="";//地址详情
    public String addressname ="";//用户信息地址
	private String centerAddress ="";
	private String title ="地图定位";
	/**
	 * Private; reached only through getfMapLng, setfMapLng, getfMapLat and setfMapLat.
	 */
	private double fMapLng = 0.0,fMapLat = 0.0;
	/**
	 * Public and also reachable through getcLng and setcLng, so a direct write and a setter call
	 * change the same field.
	 */
	public double cLng =0.0,cLat = 0.0;
	/**
	 * A boxed Float, so it can hold null if setfMapZoom(Float) is passed null, and getfMapZoom
	 * then returns null.
	 */
	private Float fMapZoom = 14f;
	private long updatetime;//用户信息修改时间
	/**
	 * Starts as a new empty list, so getMarkers returns a non-null list unless setMarkers(null) is
	 * called.
	 */
	public List<MapMarkEntity> markers = new ArrayList<>();
	public float radius = 0f;
	/**
	 * Public with no accessors; reached only by direct field access.
	 */
	public double serLng = 0.0,serLat = 0.0;//搜索过来的地址
	public MapSetingEntity(){

	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCenterAddress() {
		return centerAddress;
	}
	public void setCenterAddress(String centerAddress) {
		this.centerAddress = centerAddress;
	}
	public double getfMapLng() {
		return fMapLng;
	}
	public void setfMapLng(double fMapLng) {
		this.fMapLng = fMapLng;
	}
	public double getfMapLat() {
		return fMapLat;
	}
	public void setfMapLat(double fMapLat) {
		this.fMapLat = fMapLat;
	}
	public Float getfMapZoom() {
		return fMapZoom;
	}
	public void setfMapZoom(Float fMapZoom) {
		this.fMapZoom = fMapZoom;
	}
	/**
	 * Widens an int zoom to float; for example, setfMapZoom(16) stores 16.0f.
	 */
	public void setfMapZoom(int fMapZoom) {
		this.fMapZoom = (float) fMapZoom;
	}
	public List<MapMarkEntity> getMarkers() {
		return markers;
	}
	public void setMarkers(List<MapMarkEntity> markers) {
		this.markers = markers;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public double getcLng() {
		return cLng;
	}
	public void setcLng(double cLng) {
		this.cLng = cLng;
	}
	public double getcLat() {
		return cLat;
	}
	public void setcLat(double cLat) {
		this.cLat = cLat;
	}
	public float getRadius() {
		return radius;
	}
	public void setRadius(float radius) {
		this.radius = radius;
	}
	public long getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}
	public String getAddressname() {
		return addressname;
	}
	public void setAddressname(String addressname) {
		this.addressname = addressname;
	}
}
