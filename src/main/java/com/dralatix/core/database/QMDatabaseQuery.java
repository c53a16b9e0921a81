/*
 * Builds a SQLite SELECT statement from pieces gathered through chained setters, each returning
 * this, and runs it on a QMDatabase to get a Cursor. The setters only record state: a select list,
 * WHERE conditions joined with AND, raw join text or JoinClause objects, ORDER BY text or
 * OrderByClause objects, and group and limit strings. buildQueryString assembles these in SQL
 * clause order. Most table prefixes come from lower-casing the FROM name, and setOrderBy reads
 * that name when it is called, so setFrom must come first for it. Static helpers return reusable
 * SQL fragments, and an inner Iterator turns Cursor rows into objects.
 */
package com.dralatix.core.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;

import io.reactivex.functions.Function;

import java.util.ArrayList;

public class QMDatabaseQuery{
	/**
	 * Supplies the database handle; among the shown code, only the first constructor uses it.
	 */
	protected final QMDatabaseManager databseManager;
	/**
	 * Comma-separated select list built up by setSelect; when it is empty, buildQueryString
	 * returns null.
	 */
	private String mSelect = "";
	/**
	 * Either empty or " DISTINCT ", placed right after SELECT.
	 */
	private String mDistinct = "";
	/**
	 * Each entry is one condition; buildQueryString joins them with AND in the order they were
	 * added.
	 */
	protected ArrayList<String> mWhereClauses = new ArrayList<String>();
	/**
	 * Structured joins, used only when mJoin is blank.
	 */
	private ArrayList<JoinClause> mJoinClauses = new ArrayList<JoinClause>();
	private ArrayList<OrderByClause> mOrderByClauses = new ArrayList<OrderByClause>();
	/**
	 * Raw join text; when it is not blank, it replaces every entry of mJoinClauses.
	 */
	private String mJoin = "";
	/**
	 * Table name or subquery text. Lower-cased, it forms the default alias; if it contains
	 * "select" in any case, it is treated as a subquery and gets no alias.
	 */
	private String mFrom = "";
	/**
	 * ORDER BY text from setOrderBy and setOrderByExact; when it is not blank, mOrderByClauses is
	 * ignored.
	 */
	private String mOrderBy = "";
	/**
	 * Raw text placed after LIMIT, such as "100" or "0, 100".
	 */
	private String mLimit = "";
	private String mGroupBy = "";
	/**
	 * Target of execute; it stays null after the single-argument constructor until setDatabase is
	 * called.
	 */
	private QMDatabase mDatabase;
	QMDBContext qmDBContext;

	public QMDatabaseQuery(QMDBContext qmDBContext, String dbName, QMDatabaseManager databseManager) {
		this.databseManager = databseManager;
		// Resolves the database to query through the manager, from the context and the database
		// name.
		mDatabase = this.databseManager.getQPDatabaseWithAttachedDB(qmDBContext, dbName);
		this.qmDBContext = qmDBContext;
	}
	
	public QMDatabaseQuery(QMDatabaseManager databseManager) {
		this.databseManager = databseManager;
	}

	public QMDatabaseQuery setDatabase(QMDatabase db) {
		mDatabase = db;
		return this;
	}

	/* Example:
	 *setSelect("Table1.CAC_id", "Table1.CAC_Name")
	 *or 
	 *setSelect("Table1.CAC_id, Table1.CAC_Name");
	 *or
	 *setSelect("Table1.CAC_id", "Table1.CAC_Name");
	 *etc...*/
	public QMDatabaseQuery setSelect(String... select) {
		// Each item is appended after a comma, so one string holding several columns gives the
		// same list as several strings; calls accumulate, so setSelect("a") then setSelect("b, c")
		// yields "a, b, c".
		for (String string : select) {
			if (!TextUtils.isEmpty(mSelect)) {
				mSelect += ", ";
			}
			mSelect += string;
		}
		return this;
	}

	/* Example:
	 *setWhere("Table1.CAC_id = 'someid'", "Table1.CAC_Name = 'some name'", "Table2.CAC_id = 'some id OR Table2.CAC_id = 'someotherid'")
	 *etc...*/
	public QMDatabaseQuery setWhere(String... whereClauses) {
		int clauseLenght = whereClauses.length;
		for (int i = 0; i < clauseLenght; i++) {
			// Parentheses keep an OR inside one condition from binding across the AND that
			// buildQueryString puts between conditions, because AND binds tighter than OR in SQL.
			mWhereClauses.add("(" + whereClauses[i] + ")");
		}
		return this;
	}

	// setWhereOr("Table1.CAC_id = 'someid'", "Table1.CAC_Name = 'some name'",
	// "Table2.CAC_id = 'some id OR Table2.CAC_id = 'someotherid'") etc...
	public QMDatabaseQuery setWhereOr(String... whereClauses) {
		int clauseLenght = whereClauses.length;
		String clause = "";
		// Joins the conditions into one OR group; for example, ("x=1", "y=2") adds "(x=1 OR y=2)".
		for (int i = 0; i < clauseLenght; i++) {
			if (!TextUtils.isEmpty(clause)) {
				clause += " OR ";
			}
			clause += whereClauses[i];
		}
		// Nothing is added when there are no conditions or all are empty, so an empty call leaves
		// the WHERE clause unchanged.
		if(!TextUtils.isEmpty(clause.trim())) {
			mWhereClauses.add("(" + clause + ")");
		}
		return this;
	}
	
	/* Example:
	 *setFrom("Table1")*/
	public QMDatabaseQuery setFrom(String from){
		mFrom = from;
		return this;
	}
	
	public QMDatabaseQuery setFromUnion(String selectOne, String selectTwo, String alias) {
		// The caller supplies the alias because buildQueryString adds none when mFrom contains
		// "select", as a union of SELECTs does.
		mFrom = "(" + selectOne + " UNION " + selectTwo + ") as " + alias;
		return this;
	}

	/* Example:
	 *setIsNull("Table1", "CAC_id")*/
	public QMDatabaseQuery setIsNull(String tableName, String columnName) {
		// Added bare, without the parentheses that setWhere uses, for example "Table1.CAC_id IS
		// NULL ".
		mWhereClauses.add(tableName + "." + columnName + " IS NULL ");
		return this;
	}

	/* Example:
	 *setWhereClause("Table1.CAC_id", "someid")
	 *setWhereClause("Table1.CAC_Name", "some name")*/
	public QMDatabaseQuery setWhereClause(String columnName, String whereClause) {
		// sqlEscapeString wraps the value in single quotes and doubles any embedded quotes, so
		// O'Neil becomes the literal 'O''Neil'.
		whereClause = DatabaseUtils.sqlEscapeString(whereClause);
		mWhereClauses.add(columnName + "=" + whereClause);
		return this;
	}
	
	public QMDatabaseQuery setNotWhereClause(String columnName, String whereClause) {
		whereClause = DatabaseUtils.sqlEscapeString(whereClause);
		mWhereClauses.add(columnName + "!=" + whereClause);
		return this;
	}
	
	public QMDatabaseQuery setWhereClause(String table, String columnName, String whereClause) {
		whereClause = DatabaseUtils.sqlEscapeString(whereClause);
		mWhereClauses.add(table + "." + columnName + "=" + whereClause);
		return this;
	}
	
	public QMDatabaseQuery setNotWhereClause(String table, String columnName, String whereClause) {
		whereClause = DatabaseUtils.sqlEscapeString(whereClause);
		mWhereClauses.add(table + "." + columnName + "!=" + whereClause);
		return this;
	}
	
	public QMDatabaseQuery setWhereLowerClause(String whereKey, String whereClause) {
		whereClause = DatabaseUtils.sqlEscapeString(whereClause);
		// LOWER is applied to both the column and the quoted literal, as in
		// LOWER(Table1.Name)=LOWER('Bob'), which makes the match case-insensitive.
		mWhereClauses.add(lowerFunction(whereKey) + "=" + lowerFunction(whereClause));
		return this;
	}
	
	public static final String lowerFunction(String attribute) {
		return "LOWER(" + attribute + ")";
	}
	
	public static final String upperFunction(String attribute) {
		return "UPPER(" + attribute + ")";
	}

	/**
	 * Appends SQLite's NOCASE collation to any expression, for use in comparison or ordering.
	 */
	public static final String noCase(String attribute) {
		return attribute + " COLLATE NOCASE";
	}

	public QMDatabaseQuery setWhereNoCaseClause(String columnName, String whereClause) {
		whereClause = DatabaseUtils.sqlEscapeString(whereClause);
		// The collation follows the literal, so the equality ignores ASCII letter case.
		mWhereClauses.add(columnName + "=" + whereClause + " COLLATE NOCASE");
		return this;
	}
	
	public QMDatabaseQuery setWhereNoCaseClause(String table, String columnName, String whereClause) {
		whereClause = DatabaseUtils.sqlEscapeString(whereClause);
		mWhereClauses.add(table + "." + columnName + "=" + whereClause + " COLLATE NOCASE");
		return this;
	}

	public QMDatabaseQuery addDistinct() {
		// Repeated calls still leave a single DISTINCT.
		mDistinct = " DISTINCT ";
		return this;
	}

	/* Example:
	 *setJoin("left outer join Table2 on Table2.CAC_id = Table1.CAC_id")
	 *etc...*/
	public QMDatabaseQuery setJoin(String join) {
		// Replaces any earlier raw join; when set, it is used at build time instead of all join
		// clauses.
		mJoin = join;
		return this;
	}
	
	/* Example:
	 *setJoinClause(JOIN_TYPE.LEFT_OUTER_JOIN, "Table2", "CAC_id")
	 *etc...*/
	public QMDatabaseQuery setJoinClause(JOIN_TYPE joinType, String tableToJoin, String onParameter){
		// The ON column has the same name on both sides; at build time, the FROM side is qualified
		// with the lower-cased FROM name.
		JoinClause joinClause = new JoinClause(joinType, tableToJoin, onParameter);
		mJoinClauses.add(joinClause);
		return this;
	}
	
	/*Example:
	 * setJoinClause(JOIN_TYPE.LEFT_OUTER_JOIN, "Table2", "CAC_id", "Table1_id");
	 * This creates the following: left outer join Table2 as table2 on table2.CAC_id = <from table>.Table1_id
	 * */
	public QMDatabaseQuery setJoinClause(JOIN_TYPE joinType, String tableToJoin, String onParameter, String onParameterOverwrite) {
		JoinClause joinClause = new JoinClause(joinType, tableToJoin, null, onParameter, onParameterOverwrite);
		mJoinClauses.add(joinClause);
		return this;
	}
	
	/*Example:
	 * setJoinClause(JOIN_TYPE.LEFT_OUTER_JOIN, "Table2", "CAC_id", "TableToOverWrite", "CAC_id")
	 *this creates the following: left outer join Table2 as table2 on table2.CAC_id = TableToOverWrite.CAC_id
	 * */
	public QMDatabaseQuery setJoinClause(JOIN_TYPE joinType, String tableToJoin, String onParameter, String onParameterOverwriteTable, String onParameterOverwriteColumn) {
		// Joining table and column with a dot makes buildQueryString use this side as given,
		// instead of prefixing the FROM alias.
		JoinClause joinClause = new JoinClause(joinType, tableToJoin, null, onParameter, onParameterOverwriteTable + "." + onParameterOverwriteColumn);
		mJoinClauses.add(joinClause);
		return this;
	}
	
	/*Example:
	 * setJoinClause(JOIN_TYPE.LEFT_OUTER_JOIN, "Table2", "TableToJoinOverwriteName", "CAC_id", "TableToOverWrite", "CAC_id")
	 *this creates the following: left outer join Table2 as tabletojoinoverwritename on tabletojoinoverwritename.CAC_id = TableToOverWrite.CAC_id
	 * */
	public QMDatabaseQuery setJoinClause(JOIN_TYPE joinType, String tableToJoin, String tableToJoinOverwriteName, String onParameter, String onParameterOverwriteTable, String onParameterOverwriteColumn) {
		JoinClause joinClause = new JoinClause(joinType, tableToJoin, tableToJoinOverwriteName, onParameter, onParameterOverwriteTable + "." +  onParameterOverwriteColumn);
		mJoinClauses.add(joinClause);
		return this;
	}
	
	public QMDatabaseQuery setJoinClause(JOIN_TYPE joinType, String joinStatement, String onParameters, boolean hasCompleteJoinStatement){
		// The ON text goes into the clause verbatim, after the alias.
		JoinClause joinClause = new JoinClause(joinType, joinStatement, onParameters, hasCompleteJoinStatement);
		mJoinClauses.add(joinClause);
		return this;
	}
	
	/* Example:
	 *setOrderBy("Table1.CAC_id", "Table2.CAC_Name")
	 *or
	 *setOrderBy("Table1.CAC_id", "Table2.CAC_Room")
	 *or
	 *setOrderBy("Table1.CAC_id, Table2.CAC_name")*/
	public QMDatabaseQuery setOrderBy(String... orderByClauses) {
		// Each item is split into direction, function, table and column, rebuilt with a table
		// prefix, and appended to mOrderBy; the caller's array entries are rewritten in place.
		// With FROM "Table1", "Name ASC" becomes "Table1.Name ASC". "LOWER(Table2.Name) DESC"
		// yields direction " DESC", function "LOWER", table "Table2" and column "Name", and is
		// rebuilt as "LOWER(Table2.Name) DESC".
		String clause = "";
		for (int i=0; i < orderByClauses.length; i++) {
			if (!TextUtils.isEmpty(clause)) {
				clause += ",";
			}
			String function = "";
			String tableName = "";
			String orderDirection = "";
			
			//check to see if the order by is direction is at the end
			if(!orderByClauses[i].contains(")")) {
				// Without parentheses, everything from the first space on is the direction, such
				// as " DESC".
				int indexOfSpace = orderByClauses[i].indexOf(" ");
				if(indexOfSpace > -1) {
					orderDirection = orderByClauses[i].substring(indexOfSpace);
					orderByClauses[i] = orderByClauses[i].substring(0, indexOfSpace);
				}
			}
			else {
				// With parentheses, only a space after the last closing parenthesis marks a
				// direction, so spaces inside a function call are not mistaken for one.
				int indexOfClosingParentotheses = orderByClauses[i].lastIndexOf(")");
				String orderDirectionTemp = orderByClauses[i].substring(indexOfClosingParentotheses);
				
				int indexOfSpace = orderDirectionTemp.indexOf(" ");
				if(indexOfSpace > -1) {
					orderDirection = orderDirectionTemp.substring(indexOfSpace);
					orderByClauses[i] = orderByClauses[i].substring(0, indexOfClosingParentotheses + 1);
				}
			}
			
			
			
			// A function call is unwrapped to its argument so the table prefix can go inside it;
			// it is wrapped again further down.
			int indexOfParOpen = orderByClauses[i].indexOf("(");
			int indexOfParenClose = orderByClauses[i].indexOf(")");
			
			if(indexOfParOpen > -1 && indexOfParenClose > -1) {
				function = orderByClauses[i].substring(0, indexOfParOpen);
				orderByClauses[i] = orderByClauses[i].substring(indexOfParOpen + 1, indexOfParenClose);
			}
			
			int indexOfTable = orderByClauses[i].indexOf(".");
			if (indexOfTable > -1) {
				tableName = orderByClauses[i].substring(0, indexOfTable);
				orderByClauses[i] = orderByClauses[i].substring(indexOfTable + 1);
			}
			
			if (TextUtils.isEmpty(tableName)) {
				// Uses mFrom as stored, not lower-cased, and as it stands at the time of this
				// call.
				tableName = mFrom;
			}
			// Items containing " as " get no table prefix.
			if (!orderByClauses[i].contains(" as ")){
				orderByClauses[i] = tableName + "." + orderByClauses[i];
			}
			if(!TextUtils.isEmpty(function)){
				orderByClauses[i] = function + "(" + orderByClauses[i] + ")";
				
			}
			orderByClauses[i] += orderDirection;
			clause += orderByClauses[i];
		}
		
		// Later calls append after a comma, so ordering keys accumulate across calls.
		if (!TextUtils.isEmpty(clause)) {
			if(TextUtils.isEmpty(mOrderBy)) {
				mOrderBy = clause;
			}else {
				mOrderBy += ", " + clause;
			}
		}
		return this;
	}
	
	/**
	 * Appends the items verbatim, without the parsing that setOrderBy does, to the same mOrderBy
	 * text.
	 */
	public QMDatabaseQuery setOrderByExact(String... clause) {
		String newClause = "";
		for (int i=0; i < clause.length; i++) {
			if (!TextUtils.isEmpty(newClause)) {
				newClause += ",";
			}
			newClause += clause[i];
		}
		if (!TextUtils.isEmpty(newClause)) {
			if(TextUtils.isEmpty(mOrderBy)) {
				mOrderBy = newClause;
			}else {
				mOrderBy += ", " + newClause;
			}
		}
		return this;
	}
	
	/*Example:
	 * setOrderByWithOverride("CAC_id", "TableToOverride");
	 * */
	public QMDatabaseQuery setOrderByWithOverride(String orderBy, String tableToOverWrite) {
		// Parsed now, but resolved against mFrom only at build time, and only when mOrderBy is
		// blank.
		OrderByClause orderByClause = new OrderByClause(orderBy, tableToOverWrite);
		mOrderByClauses.add(orderByClause);
		return this;
	}
	
	/* Example:
	 *setLimit("100")
	 *etc...*/
	public QMDatabaseQuery setLimit(String limit) {
		mLimit = limit;
		return this;
	}
	
	/* Example:
	 *setLimit(0,100)
	 *etc...*/
	public QMDatabaseQuery setLimit(int fromIndex, int numberOfObjects) {
		// SQLite reads "LIMIT a, b" as an offset of a and a count of b, so setLimit(20, 10)
		// returns rows 21 to 30.
		mLimit = fromIndex + ", " + numberOfObjects ;
		return this;
	}
	
	/**
	 * Raw text placed after GROUP BY; it replaces any earlier value.
	 */
	public QMDatabaseQuery setGroupBy(String groupBy) {
		mGroupBy = groupBy;
		return this;
	}
	
	/**
	 * One recorded join; buildQueryString turns it into "<type> <table> as <alias> on
	 * <condition>".
	 */
	private class JoinClause {
		public String tableToJoin = "";
		/**
		 * Null means the alias is derived from tableToJoin at build time, as the part after its
		 * last dot, lower-cased.
		 */
		public String tableOverride = "";
		public JOIN_TYPE type = JOIN_TYPE.LEFT_OUTER_JOIN;
		public String onParameter = "";
		/**
		 * Right-hand side of the ON equality; without a dot, it gets the lower-cased FROM name as
		 * a prefix.
		 */
		public String onParameterOverwrite = "";
		/**
		 * When not empty, it replaces the whole generated ON condition.
		 */
		public String joinStatement = "";
		/*
		 * Example String to create:
		 * SELECT * FROM Q_TABLE_A
		 * LEFT OUTER JOIN Q_TABLE_B as Q_TABLE_B on Q_TABLE_B.Q_Column1 = Q_TABLE_A.Q_Column1*/
		public JoinClause(JOIN_TYPE joinType, String tableToJoin, String onParameter) {
			type = joinType;
			this.tableToJoin = tableToJoin;
			tableOverride = null;
			this.onParameter = onParameter;
			// The same column is used on both sides of the ON equality.
			this.onParameterOverwrite = onParameter;
		}
		
		/*example of a clause
		 * SELECT * FROM Q_TABLE_A
		 * LEFT OUTER JOIN Q_TABLE_B as Q_TABLE_B2 on Q_TABLE_B2.Q_COLUMN1 = Q_TABLE_B.Q_COLUMN1*/
		public JoinClause(JOIN_TYPE joinType, String tableToJoin, String tableToJoinOverwriteName, String onParameter, String onParameterOverwriteTable) {
			type = joinType;
			this.tableToJoin = tableToJoin;
			this.tableOverride = tableToJoinOverwriteName;
			this.onParameter = onParameter;
			this.onParameterOverwrite = onParameterOverwriteTable;
		}
		/* Example String to create:
		 * SELECT * FROM Q_TABLE_A
		 * LEFT OUTER JOIN Q_TABLE_B as Q_TABLE_B on <complete join statement>
		 */
		public JoinClause(JOIN_TYPE joinType, String joinStatement, String onParameters,boolean hasCompleteJoinStatement) {
			type = joinType;
			this.tableToJoin = joinStatement;
			this.tableOverride = null;
			// onParameter stays empty because the ON text is taken from joinStatement.
			this.joinStatement = onParameters;
		}
		
		public String getJoinType() {
			String joinType = "";
			switch(type) {
			case LEFT_OUTER_JOIN:
				joinType = "left outer join";
				break;
			case INNER_JOIN:
				joinType = "inner join";
				break;
			}
			return joinType;
		}
	}
	
	public enum JOIN_TYPE {
		LEFT_OUTER_JOIN,
		INNER_JOIN
		
	}
	
	/**
	 * One ORDER BY key whose table prefix is chosen at build time.
	 */
	private class OrderByClause {
		public String orderBy = "";
		public String tableOverWrite = "";
		public String function = "";
		public String orderDirection = "";
		
		public OrderByClause(String orderBy, String tableOverWrite) {
			this.orderBy = orderBy;
			this.tableOverWrite = tableOverWrite;
			
			// The direction is everything from the first space of the raw text, such as " DESC".
			int indexOfSpace = orderBy.indexOf(" "); 
			if(indexOfSpace > -1) {
				orderDirection = orderBy.substring(indexOfSpace);
				this.orderBy = orderBy.substring(0, indexOfSpace);
			}
			
			// The function and its argument are taken from the raw text; an opening parenthesis at
			// index 0 is not treated as a function call.
			int indexOfParOpen = orderBy.indexOf("(");
			int indexOfParenClose = orderBy.indexOf(")");
			
			if(indexOfParOpen > 0 && indexOfParenClose > 0) {
				function = orderBy.substring(0, indexOfParOpen);
				this.orderBy = orderBy.substring(indexOfParOpen + 1, indexOfParenClose);
			}
		}
		
		public String getOrderBy(String tableName) {
			String orderBy = "";
			// A CASE expression is used as it is, with no table prefix.
			if(this.orderBy.toLowerCase().trim().startsWith("case")) {
				orderBy = this.orderBy;
			}
			else if(TextUtils.isEmpty(tableOverWrite)){
				// The prefix is the lower-cased FROM name, matching the alias that
				// buildQueryString gives the FROM table.
				orderBy = " " + tableName.toLowerCase() + "." + this.orderBy;
			}else {
				orderBy = " " + tableOverWrite.toLowerCase() + "." + this.orderBy;
			}
			if(!TextUtils.isEmpty(function)){
				// The qualified column is wrapped back in its function, as in LOWER(table1.Name).
				orderBy = " " + function + "(" + orderBy.trim() + ")";
			}
			
			return orderBy + orderDirection;
		}
	}
	
	public Cursor execute(String query){
		// Runs the given SQL on mDatabase, which must have been set by the first constructor or by
		// setDatabase.
		return mDatabase.runQuery(query);
	}
	
	public Cursor execute() {
		// Building does not reset any state, so the same query can be built and run again.
		return execute(buildQueryString());
	}
	
	public String buildQueryString() {

		// Returns null when FROM or the select list is empty, since no statement can be formed.
		if (TextUtils.isEmpty(mFrom)) {
			return null;
		}
		if (TextUtils.isEmpty(mSelect)) {
			return null;
		}
		String query;
		// A select list with no dot and no parenthesis gets the lower-cased FROM name prefixed
		// when FROM is not a subquery, but only before its first item. For example, "a, b"
		// becomes "table1.a, b".
		if(mSelect.contains(".")){
			query = "SELECT " + mDistinct + mSelect;
		}else if(!mSelect.contains("(") && !mFrom.toLowerCase().contains("select")){
			query = "SELECT " + mDistinct + mFrom.toLowerCase() + "." + mSelect;
		}else{
			query = "SELECT " + mDistinct + mSelect;
		}
		
		// FROM text containing "select" in any case is taken as a subquery and left without an
		// alias; otherwise "Table1" becomes "Table1 as table1", the alias every derived prefix
		// refers to.
		if (mFrom.toLowerCase().contains("select"))
		{
			query = query + " FROM " + mFrom;
		} else {
			query = query + " FROM " + mFrom + " as " + mFrom.toLowerCase();
		}

		// A non-blank raw join takes precedence, and all join clauses are then left out.
		if (!TextUtils.isEmpty(mJoin.trim())) {
			
			query += " " + mJoin;

		} else if (mJoinClauses.size() > 0){
			for (int i = 0; i < mJoinClauses.size(); i++) {
				String tableOverride = "";
				JoinClause tempClause = mJoinClauses.get(i);
				// Without an override, a tableToJoin of "x.Table2" gets the alias "table2".
				if(tempClause.tableOverride == null) {
					int indexOfTable = tempClause.tableToJoin.lastIndexOf(".");
					tableOverride = tempClause.tableToJoin;
					if(indexOfTable > -1) {
						tableOverride = tableOverride.substring(indexOfTable + 1);
					}
				}else {
					tableOverride = tempClause.tableOverride;
				}
				String joinClause = "";
				if(TextUtils.isEmpty(tempClause.joinStatement)){
					// With FROM "Table1" and clause (LEFT_OUTER_JOIN, "Table2", "CAC_id"), this
					// yields "left outer join Table2 as table2 on table2.CAC_id = table1.CAC_id ".
					String onParameterOverwrite = mFrom.toLowerCase() + "." + tempClause.onParameterOverwrite; 
					if(tempClause.onParameterOverwrite.contains("."))
					{
						onParameterOverwrite = tempClause.onParameterOverwrite;
					}
					joinClause = tempClause.getJoinType() + " " + tempClause.tableToJoin + " as " + tableOverride.toLowerCase() + " on " +tableOverride.toLowerCase() + "." + tempClause.onParameter + " = " + onParameterOverwrite + " ";
				}else{
					joinClause = tempClause.getJoinType() + " " + tempClause.tableToJoin + " as " + tableOverride.toLowerCase() + " on " +tempClause.joinStatement;
				}
				
				query += " " + joinClause;
			}
		}

		// Conditions are joined with AND in the order they were added, for example " WHERE (a=1)
		// AND x='y'".
		if (mWhereClauses.size() > 0) {
			String where = " WHERE ";
			for (int i = 0; i < mWhereClauses.size(); i++) {
				if (i > 0) {
					where += " AND ";
				}
				where += mWhereClauses.get(i);
			}

			query += where;
		}
		
		if (!TextUtils.isEmpty(mGroupBy.trim())) {
			query += " GROUP BY " + mGroupBy ;
		}
		
		// Text from setOrderBy or setOrderByExact wins; OrderByClause entries are used only when
		// that text is blank.
		if (!TextUtils.isEmpty(mOrderBy.trim())) {
			query += " ORDER BY " + mOrderBy;
		}else if(mOrderByClauses.size() > 0){
			String clause = "";
			for (int i=0; i < mOrderByClauses.size(); i++) {
				if (!TextUtils.isEmpty(clause)) {
					clause += ",";
				}
				// Each key is prefixed using mFrom as it is now, not as it was when the key was
				// added.
				clause += mOrderByClauses.get(i).getOrderBy(mFrom);
			}
			query += " ORDER BY " + clause;
		}
		
		// LIMIT comes last, after ORDER BY, as SQL requires.
		if (!TextUtils.isEmpty(mLimit.trim())) {
			query += " LIMIT " + mLimit;
		}

		return query;
	}
	
	public static String createParameter(String tableName, String columnName, String value) {
		value = DatabaseUtils.sqlEscapeString(value);
		// Unlike setWhereClause, this lower-cases the table name to match the alias that
		// buildQueryString gives, and escapes the value into a quoted literal; the result can be
		// passed to setWhere.
		return tableName.toLowerCase() + "." + columnName + "=" + value;
	}
	
	public static String createParameter(String tableName, String columnName, String otherTableName, String otherColumnName) {
		// Compares two columns with both table names lower-cased; nothing is quoted, so both sides
		// stay column references.
		return tableName.toLowerCase() + "." + columnName + "=" + otherTableName.toLowerCase() + "." + otherColumnName;
	}

	public static final String createParameter(String table, String column)
	{
		// Table and column are joined as given, without lower-casing.
		return table + "." + column;
	}
	
	public static final String ifNull(String col1Table, String col1, String col2Table, String col2)
	{
		return ifNull(col1Table+"."+col1,col2Table+"."+col2);
	}
	
	public static final String ifNull(String col1, String col2)
	{
		// SQLite's IFNULL yields col1 unless it is NULL, and col2 otherwise.
		return "IFNULL(" + col1 + "," + col2 + ")"; 
	}

	public static final String indexLetter(String indexCol)
	{
		// Builds a CASE expression over the first character of indexCol, taken with
		// SUBSTR(col,1,1). Each listed set of characters maps to the letter named in the comment
		// above it, and the ELSE branch returns any other character unchanged.
		return 
				"CASE "+
				// A, a
				" WHEN SUBSTR("+indexCol+",1,1) IN ('\u00C0', '\u00C1', '\u00C2', '\u00C3', '\u00C4', '\u00C5', '\u00C6') THEN 'A' "+ 
				" WHEN SUBSTR("+indexCol+",1,1) IN ('\u00E0', '\u00E1', '\u00E2', '\u00E3', '\u00E4', '\u00E5', '\u00E6') THEN 'a' "+

				// C, c
				" WHEN SUBSTR("+indexCol+",1,1) IN ('\u00C7') THEN 'C' "+
				" WHEN SUBSTR("+indexCol+",1,1) IN ('\u00E7') THEN 'c' "+

				// D, d
				" WHEN SUBSTR("+indexCol+",1,1) IN ('\u00D0') THEN 'D' "+
				" WHEN SUBSTR("+indexCol+",1,1) IN ('\u00F0') THEN 'd' "+

				// E, e
				" WHEN SUBSTR("+indexCol+",1,1) IN ('\u00C8', '\u00C9', '\u00CA', '\u00CB') THEN 'E' "+
				" WHEN SUBSTR("+indexCol+",1,1) IN ('\u00E8', '\u00E9', '\u00EA', '\u00EB') THEN 'e' "+

				// I, i
				" WHEN SUBSTR("+indexCol+",1,1) IN ('\u00CC', '\u00CD', '\u00CE', '\u00CF') THEN 'I' "+
				" WHEN SUBSTR("+indexCol+",1,1) IN ('\u00EC', '\u00ED', '\u00EE', '\u00EF') THEN 'i' "+

				// N, n
				" WHEN SUBSTR("+indexCol+",1,1) IN ('\u00D1') THEN 'N' "+
				" WHEN SUBSTR("+indexCol+",1,1) IN ('\u00F1') THEN 'n' "+

				// O, o
				" WHEN SUBSTR("+indexCol+",1,1) IN ('\u00D2', '\u00D3', '\u00D4', '\u00D5', '\u00D6', '\u00d8', '\u0152') THEN 'O' "+
				" WHEN SUBSTR("+indexCol+",1,1) IN ('\u00F2', '\u00F3', '\u00F4', '\u00F5', '\u00F6', '\u00f8', '\u0153') THEN 'o' "+

				// S, s
				" WHEN SUBSTR("+indexCol+",1,1) IN ('\u0160', '\u00DF') THEN 'S' "+
				" WHEN SUBSTR("+indexCol+",1,1) IN ('\u0161') THEN 's' "+

				// U, u
				" WHEN SUBSTR("+indexCol+",1,1) IN ('\u00D9', '\u00DA', '\u00DB', '\u00DC') THEN 'U' "+
				" WHEN SUBSTR("+indexCol+",1,1) IN ('\u00F9', '\u00FA', '\u00FB', '\u00FC') THEN 'u' "+

				// Y, y
				" WHEN SUBSTR("+indexCol+",1,1) IN ('\u00DD', '\u0178') THEN 'Y' "+
				" WHEN SUBSTR("+indexCol+",1,1) IN ('\u00FD', '\u00FF') THEN 'y' "+

				// Z, z
				" WHEN SUBSTR("+indexCol+",1,1) IN ('\u017D') THEN 'Z' "+
				" WHEN SUBSTR("+indexCol+",1,1) IN ('\u017E') THEN 'z'  ELSE SUBSTR("+indexCol+",1,1) END";
	}

	/**
	 * Adapts a Cursor to java.util.Iterator; the converter reads the cursor's current row into a
	 * T.
	 */
	public class Iterator<T> implements java.util.Iterator<T> {
		private Cursor cursor;
		private Function<Cursor,T> converter;
		public Iterator(Cursor cursor, Function<Cursor,T> converter) {
			this.cursor = cursor;
			this.converter = converter;
		}
		@Override
		public boolean hasNext() {
			// Iteration ends once the cursor is past its last row.
			return !cursor.isAfterLast();
		}
		@Override
		public T next() {
			try {
				// Any exception from the converter yields null instead of being thrown.
				return converter.apply(cursor);
			} catch(Exception exception) {
				return null;
			}
		}
	}

}
