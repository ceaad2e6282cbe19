// Stand-in for the host application's org unit model.
package com.eweaver.base.orgunit.model;

public class Orgunit {

	private final String objname;

	public Orgunit(String objname) {
		this.objname = objname;
	}

	public String getObjname() {
		return objname;
	}
}
