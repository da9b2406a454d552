// Stand-in for xUtils' db.sqlite.Selector: names the entity class to read and an optional
// "column op value" condition; DbUtils turns it into a parameterised query.
package com.lidroid.xutils.db.sqlite;

import java.util.Arrays;
import java.util.List;

public class Selector {
	private static final List<String> OPS = Arrays.asList("=", "!=", "<>", "<", ">", "<=", ">=", "LIKE");

	private final Class<?> entityType;
	private String whereClause;
	private Object whereValue;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** The column must be a plain name and op one of the SQL comparisons; the value is bound as a parameter. */
	public Selector where(String column, String op, Object value) {
		if (column == null || !column.matches("[A-Za-z_][A-Za-z0-9_]*"))
			throw new IllegalArgumentException("bad column: " + column);
		String o = op == null ? "" : op.trim().toUpperCase();
		if (!OPS.contains(o))
			throw new IllegalArgumentException("bad operator: " + op);
		if (value == null) {
			if (!o.equals("=") && !o.equals("!=") && !o.equals("<>"))
				throw new IllegalArgumentException("null needs = or !=");
			whereClause = "\"" + column + "\"" + (o.equals("=") ? " IS NULL" : " IS NOT NULL");
		} else {
			whereClause = "\"" + column + "\" " + o + " ?";
		}
		whereValue = value;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The WHERE text without the keyword, or null for all rows. */
	public String getWhereClause() {
		return whereClause;
	}

	public Object getWhereValue() {
		return whereValue;
	}
}
