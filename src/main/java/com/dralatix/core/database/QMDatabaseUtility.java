/*
 * Helpers that form database keys and derive an object name from a column name.
 */
package com.dralatix.core.database;

import com.dralatix.core.data.QMDBContext;

public class QMDatabaseUtility
{
	public static String getDatabaseKey(QMDBContext qpDBContext, String databaseKey)
	{				
		// The "SnapAppDB" key is returned as it is; other keys get the app id and locale as a
		// prefix, both empty when the context is null.
		if(databaseKey.equals("SnapAppDB")){
			return databaseKey;
		}else{
			String appId = "";
			String locale = "";

			if(qpDBContext != null){
				appId = qpDBContext.getAppId();
				locale = qpDBContext.getLocale();
			}
			return appId + locale + databaseKey;	
		}
	}

	public static String getObjectNameFrom(String column)
	{
		int length = column.length();
		if (length == 0)
		{
			return column;
		}

		// Other endings are handled below: a final 's' is dropped, so "items" becomes "item", and
		// other words stay unchanged.
		if(column.endsWith("ies")){
			column = column.substring(0,length-3)+"y"; // e.g. categories -> category
		}
		else{
			char lastLetterChar=column.charAt(length-1);
			if (lastLetterChar == 's')
			{
				column = column.substring(0, length-1);
			}
		}

		return column;
	}
}
