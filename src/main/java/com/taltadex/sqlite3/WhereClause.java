/*
 * Builds the text of a SQL WHERE condition piece by piece. It joins fragments with AND or OR and
 * collects the arguments for their ? placeholders in the same order. toString gives the bare
 * condition, which is the form UpdateBuilder uses, and buildSql adds the WHERE prefix.
 */
package com.taltadex.sqlite3;

import java.util.ArrayList;
import java.util.List;

public class WhereClause {

	private StringBuilder clause;
	private List<Object> args;

	public WhereClause() {
		this(null);
	}
	/**
	 * Copies both the condition text and the arguments of clause, so the new instance can be
	 * extended without changing the source.
	 */
	public WhereClause(WhereClause clause) {
		this.clause = new StringBuilder();
		this.args = new ArrayList<>();
		if(clause != null) {
			this.clause.append(clause.toString());
			this.args.addAll(clause.getArgs());
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<Object> getArgs() {
		return this.args;
	}

	public int getLength() {
		return this.clause.length();
	}

	@Override
	public String toString() {
		return this.clause.toString();
	}


	/**
	 * Example: a clause of age > ? gives "WHERE age > ? ", and an empty clause gives an empty
	 * string.
	 */
	public String buildSql() {
		StringBuilder sb = new StringBuilder();
		if (this.clause.length() > 0) {
			sb.append("WHERE ");
			sb.append(this.clause);
			sb.append(" ");
		}
		return sb.toString();
	}

	private void addArgs(Object[] args) {
		for(Object arg : args) {
			// Booleans become 1 or 0 to match how TableMapper stores them.
			if(arg != null && (arg.getClass() == boolean.class || arg.getClass() == Boolean.class)){
				arg = arg.equals(true) ? 1 : 0;
			}
			this.args.add(arg);
		}
	}

	/**
	 * A null or empty fragment is skipped. No parentheses are added, so SQL precedence applies
	 * when and and or are mixed: a OR b AND c means a OR (b AND c).
	 */
	public WhereClause and(final String where) {
		if(where != null && where.length() > 0) {
			if (this.clause.length() > 0) {
				this.clause.append(" AND ");
			}
			this.clause.append(where);
		}
		return this;
	}

	public WhereClause and(final String where, Object... args) {
		and(where).addArgs(args);
		return this;
	}

	public WhereClause add(final String where, Object... args) {
		return and(where, args);
	}

	public WhereClause andCondition(final String where) {
		return and(where);
	}

	public WhereClause andCondition(final String where, Object... args) {
		return and(where, args);
	}

	public WhereClause or(final String where) {
		if(where != null && where.length() > 0) {
			if (this.clause.length() > 0) {
				this.clause.append(" OR ");
			}
			this.clause.append(where);
		}
		return this;
	}

	public WhereClause or(final String where, Object... args) {
		or(where).addArgs(args);
		return this;
	}
}
