// Stand-in for the host application's OrgunitService: reads org units from the host's orgunit table.
package com.eweaver.base.orgunit.service;

import com.eweaver.base.BaseJdbcDao;
import com.eweaver.base.orgunit.model.Orgunit;

import java.util.List;
import java.util.Map;

public class OrgunitService {

	private final BaseJdbcDao baseJdbcDao;

	public OrgunitService(BaseJdbcDao baseJdbcDao) {
		this.baseJdbcDao = baseJdbcDao;
	}

	public Orgunit getOrgunit(String id) {
		List<Map<String, Object>> rows = baseJdbcDao.executeSqlForList("select objname from orgunit where id = ?", id);
		return rows.isEmpty() ? null : new Orgunit((String) rows.get(0).get("objname"));
	}
}
