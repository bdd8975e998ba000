/*
 * Stand-in for LitePal's ClusterQuery, returned by DataSupport.where: the conditions go straight
 * into an SQLite query on the entity's table.
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

	private String[] conditions;
	private String limit;
	private String offset;

	ClusterQuery(String[] conditions) {
		this.conditions = conditions;
	}

	public ClusterQuery limit(int value) {
		limit = String.valueOf(value);
		return this;
	}

	public ClusterQuery offset(int value) {
		offset = String.valueOf(value);
		return this;
	}

	public <T> List<T> find(Class<T> modelClass) {
		String range = limit == null ? null : offset == null ? limit : offset + "," + limit;
		return DataSupport.query(modelClass, DataSupport.condition(conditions), DataSupport.args(conditions), range);
	}
}
