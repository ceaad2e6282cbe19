// Stand-in for the host application's BaseJdbcDao: runs SQL on the JDBC connection it is given.
package com.eweaver.base;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseJdbcDao {

	private final Connection connection;

	public BaseJdbcDao(Connection connection) {
		this.connection = connection;
	}

	/** 每行一个 Map（列名小写） */
	public List<Map<String, Object>> executeSqlForList(String sql, Object... params) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData meta = rs.getMetaData();
				while (rs.next()) {
					Map<String, Object> row = new HashMap<String, Object>();
					for (int c = 1; c <= meta.getColumnCount(); c++) {
						row.put(meta.getColumnLabel(c).toLowerCase(), rs.getObject(c));
					}
					rows.add(row);
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return rows;
	}
}
