/*
 * Supplies tab titles and icons to a TabAdapterBase from a list of home tabs. Through updateTabs
 * it tells the caller whether the tab names changed.
 */
package tv.fun.orange.ui.home;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.fun.orange.base.bean.HomeTabDataObject;
import tv.fun.orange.commonres.widget.TabAdapterBase;

public class HomeTabAdapter extends TabAdapterBase {
	private List<HomeTabDataObject.TabData> tabs;

	/**
	 * Copies newTabs into its own list. Returns true on the first call, on a size change, or when
	 * any name differs at the same index. Old A,B and new A,C give true; identical names give
	 * false even if icons changed.
	 */
	public boolean updateTabs(List<HomeTabDataObject.TabData> newTabs) {
		boolean refresh;
		int size = newTabs.size();

		if (tabs == null) {
			tabs = new ArrayList<>(size);
			refresh = true;
		}else {
			if (tabs.size() == size) {
				refresh = false;
				for (int i = 0; i < size; i++) {
					if (!TextUtils.equals(tabs.get(i).getName(), newTabs.get(i).getName())) {
						refresh = true;
						break;
					}
				}
			} else {
				refresh = true;
			}
			tabs.clear();
		}
		for (int i = 0; i < size; i++) {
			tabs.add(newTabs.get(i));
		}
		return refresh;
	}

	@Override
	public int getCount() {
		return tabs != null ? tabs.size() : 0;
	}

	@Override
	public String getTitle(int position){
		String title = null;
		if (tabs != null) {
			// English locales prefer eng_name and fall back to name when it is empty; before the
			// first updateTabs the title is null.
			String language = Locale.getDefault().getLanguage();
			Log.i("HomeTabAdapter", "getTitle, language:" + language);
			if ("en".equalsIgnoreCase(language)) {
				title = !TextUtils.isEmpty(tabs.get(position).getEng_name()) ? tabs.get(position).getEng_name() : tabs.get(position).getName();
			} else {
				title = tabs.get(position).getName();
			}
		}

		return title;
	}

	@Override
	public String getIconUrl(int position) {
		return tabs != null ? tabs.get(position).getIcon() : super.getIconUrl(position);
	}

	@Override
	public String getFocusIconUrl(int position) {
		return tabs != null ? tabs.get(position).getIcon_focus() : super.getFocusIconUrl(position);
	}
}
