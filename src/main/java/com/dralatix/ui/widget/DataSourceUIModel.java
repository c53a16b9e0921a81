/*
 * Holds one data source entry for a multi-select spinner: name, title, icon resource id, selected
 * flag and filter flag. It also persists a list of entries in shared preferences. toString joins
 * the five fields with ",.,". The persist method joins those strings with ":;" and stores the
 * result under a key built from the current event id and the user id. Retrieval reverses both
 * splits and rebuilds each model through the string constructor. The nested comparator orders
 * entries by title.
 */
package com.dralatix.ui.widget;

import android.content.Context;

import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DataSourceUIModel implements MultiSpinnerUIModel {

	private String name;
	private String title;
	private int icon;
	private boolean selected;
	private boolean displayInFilter;
	
	/**
	 * Parses a model from the string produced by {@link #toString()}.
	 */
	public DataSourceUIModel(String dataSourceString) {
		// Fields are read by position, and any missing trailing field keeps its default: null, 0
		// or false. For example, "news,.,News,.,0,.,true,.,false" gives name "news", title "News",
		// icon 0, selected true and filter false. A non-numeric third field makes parseInt throw
		// NumberFormatException.
		String[] vars = dataSourceString.split(PERSISTANCE_DELIMETER);
		if (vars.length>0) {
			this.name = vars[0];
		}
		if (vars.length>1) {
			this.title = vars[1];
		}
		if (vars.length>2) {
			this.icon = Integer.parseInt(vars[2]);
		}
		if (vars.length>3) {
			this.selected = Boolean.parseBoolean(vars[3]);
		}
		
		if(vars.length > 4) {
			this.displayInFilter = Boolean.parseBoolean(vars[4]);
		}
		
	}
	
	public DataSourceUIModel(String name, String title, int icon, boolean displayInFIlter) {
		this.name  = name;
		this.title = title;
		this.icon  = icon;
		// A newly built entry always starts selected.
		this.selected = true;
		this.displayInFilter = displayInFIlter;
	}
	
	/**
	 * @param icon the icon to set
	 */
	public void setIcon(int icon) {
		this.icon = icon;
	}

	/**
	 * @return the icon
	 */
	public int getIconResourceId() {
		return icon;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/* (non-Javadoc)
	 * @see com.dralatix.ui.widget.MultiSpinnerUIModel#isSelected()
	 */
	@Override
	public boolean isSelected() {
		return selected;
	}

	/* (non-Javadoc)
	 * @see com.dralatix.ui.widget.MultiSpinnerUIModel#setSelected(boolean)
	 */
	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * @return the displayInFilter
	 */
	public boolean getDisplayInFilter() {
		return displayInFilter;
	}
	
	private static String PERSISTANCE_DELIMETER = ",.,";
	private static final String DELIMETER_FOR_SETS = ":;";
	
	@Override
	public String toString() {
		// The field order here must match the indices read by the string constructor. A null name
		// or title is appended as the text "null" and comes back as that string.
		return new StringBuilder()
			.append(name)
			.append(PERSISTANCE_DELIMETER)
			.append(title)
			.append(PERSISTANCE_DELIMETER)
			.append(icon)
			.append(PERSISTANCE_DELIMETER)
			.append(selected)
			.append(PERSISTANCE_DELIMETER)
			.append(displayInFilter)
			.toString();
	}
	
	public static void persistDataSourceEnabledState(Context context, ArrayList<DataSourceUIModel> list, QMMultiEventManager multiEventManager, String userId){
		// Entries go through a HashSet, so identical strings are stored once and the list order is
		// not kept.
		Set<String> dataSources = new HashSet<>();
		for (DataSourceUIModel item : list) {
			dataSources.add(item.toString());
		}
		String key = getDataSourceEnabledStateKey(multiEventManager, userId);
		QMSPManagerImpl spManager = new QMSPManagerImpl(context);
		String sourcesString = convertSetToString(dataSources);
		spManager.putStringSharedPreferences(key, sourcesString);
	}
	
	public static ArrayList<DataSourceUIModel> retrieveDataSourceEnabledState(Context context, QMMultiEventManager multiEventManager, String userId){
		String key = getDataSourceEnabledStateKey(multiEventManager, userId);
		QMSPManagerImpl spManager = new QMSPManagerImpl(context);
		// Returns null rather than an empty list when nothing, or an empty string, is stored under
		// the key.
		String sourcesString = spManager.getStringSharedPreferences(key, "");
		if(TextUtility.isEmpty(sourcesString)) {
			return null;
		}
		Set<String> sourcesSet = parseSetFromString(sourcesString);
		ArrayList<DataSourceUIModel> sourcesModelList = new ArrayList<DataSourceUIModel>();
		for (String string : sourcesSet) {
			sourcesModelList.add(new DataSourceUIModel(string));
		}
		return sourcesModelList;
	}
	
	private static final String ACTIVITY_FEED_DATA_SOURCE_ENABLED_STATE = "activity_feed_data_source_enabled_state";
	private static String getDataSourceEnabledStateKey(QMMultiEventManager multiEventManager, String userId) {
		// The parts are concatenated without a separator. For example, event id "12" and user "3"
		// give "activity_feed_data_source_enabled_state123".
		return ACTIVITY_FEED_DATA_SOURCE_ENABLED_STATE + multiEventManager.getCurrentQuickEventId() + userId;		
	}
	
	private static String convertSetToString(Set<String> dataSources) {
		String retValue = "";
		Iterator<String> itr = dataSources.iterator();
		// Every entry is followed by ":;", including the last one. For example, {"a","b"} becomes
		// "a:;b:;" in set iteration order.
		while (itr.hasNext()) {
			retValue += itr.next() + DELIMETER_FOR_SETS;
		}
		return retValue;
	}

	private static Set<String> parseSetFromString(String stringValues) {
		// split drops trailing empty strings, so the final ":;" does not produce an empty entry.
		String[] values = stringValues.split(DELIMETER_FOR_SETS);
		Set<String> retSet = new HashSet<String>();
		for (int i = 0; i < values.length; i++) {
			String insertValue = values[i];
			retSet.add(insertValue);
		}
		return retSet;
	}

	public static class DataSourceUIModelComparator implements Comparator<DataSourceUIModel> {

		@Override
		public int compare(DataSourceUIModel lhs, DataSourceUIModel rhs) {
			String lhsTitle = lhs.getTitle();
			String rhsTitle = rhs.getTitle();
			lhsTitle = lhsTitle == null ? "" : lhsTitle;
			rhsTitle = rhsTitle == null ? "" : rhsTitle;
			// Titles are compared with case-sensitive String.compareTo, so uppercase letters sort
			// before lowercase ones. A null title counts as an empty string and sorts first.
			return lhsTitle.compareTo(rhsTitle);
		}
	}
}
