/*
 * Holds one vehicle plate record, with the plate number and vehicle type as strings plus a numeric
 * plate id. The no-argument constructor leaves both strings null and the id at 0, so 0 is also
 * what an unset object reports.
 */
package com.welrobex.renrenpark.bean;

public class MyCarBundObject {
	private String plate_num;// 车牌号码
	private String plate_type; // 车辆类型
	private int plate_id;//车牌id
	
	
	public MyCarBundObject() {
		super();
	}


	public MyCarBundObject(String plate_num, String plate_type, int plate_id) {
		super();
		this.plate_num = plate_num;
		this.plate_type = plate_type;
		this.plate_id = plate_id;
	}


	public int getPlate_id() {
		return plate_id;
	}


	public void setPlate_id(int plate_id) {
		this.plate_id = plate_id;
	}


	public String getPlate_num() {
		return plate_num;
	}


	public void setPlate_num(String plate_num) {
		this.plate_num = plate_num;
	}


	public String getPlate_type() {
		return plate_type;
	}


	public void setPlate_type(String plate_type) {
		this.plate_type = plate_type;
	}

	
	
	
}
