/*
 * Plain mutable holder for one user's record: string id, phone, name, login name and photo, plus
 * integer values reg, report, complain, favorite and material. Each field has a matching getter
 * and setter that store and return the value unchanged with no checks, and toString lists every
 * field for logging.
 */
package com.belvaren.xmwb.common.entity;

public class UserInformation {

    /**
     * The int fields start at 0 and the String fields at null until a setter runs, so callers
     * cannot tell an unset count from a real zero.
     */
    private int complain;

    private String id;

    private String phone;

    private int reg;

    private String name;

    private int report;

    private int favorite;

    private String photo;
    
    private int material;

    private String loginName;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setReg(int reg) {
        this.reg = reg;
    }

    public int getReg() {
        return reg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setReport(int report) {
        this.report = report;
    }

    public int getReport() {
        return report;
    }

    public void setComplain(int complain) {
        this.complain = complain;
    }

    public int getComplain() {
        return complain;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhoto() {
        return photo;
    }

    public void setMaterial(int material) {
        this.material = material;
    }

    public int getMaterial() {
        return material;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginName() {
        return loginName;
    }

	/**
	 * String fields are wrapped in single quotes and an unset one prints as 'null', while int
	 * fields print bare, e.g. complain=0.
	 */
	@Override
	public String toString() {
		return "UserInformation{" +
				"complain=" + complain +
				", id='" + id + '\'' +
				", phone='" + phone + '\'' +
				", reg=" + reg +
				", name='" + name + '\'' +
				", report=" + report +
				", favorite=" + favorite +
				", photo='" + photo + '\'' +
				", material=" + material +
				", loginName='" + loginName + '\'' +
				'}';
	}
}
