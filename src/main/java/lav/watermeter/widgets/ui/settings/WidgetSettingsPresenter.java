/*
 * Holds the settings and the logic for configuring one app widget. The constructor loads the saved
 * values into a SettingsState, sets which rows are visible from the widget type, and subscribes to
 * the channel stream. Each channel arrives on the main thread in onChannelLoaded, which records
 * the channel and the field numbers that suit this widget type. When the stream completes,
 * updateState fills every subtitle. The click handlers open dialogs through the view and change
 * SettingsState only in memory; nothing is saved until applySettings validates the values and
 * writes them to the widget's preferences. isSingleSelect decides whether fieldId or the fieldIds
 * list is the selection that counts.
 */
package lav.watermeter.widgets.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.SparseArray;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import lav.watermeter.AppUtils;

import app.widget.prefs.WidgetPrefs;
import app.widget.settings.WidgetSettingsResources;
import app.widget.settings.WidgetSettingsView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lav.watermeter.R;
import lav.watermeter.database.entry.ChannelInfo;
import lav.watermeter.widgets.ChartWidget;
import lav.watermeter.widgets.ColdWaterWidget;
import lav.watermeter.widgets.HotWaterWidget;
import lav.watermeter.widgets.LineChartWidget;
import lav.watermeter.widgets.PowerWidget;

import moxy.InjectViewState;
import moxy.MvpPresenter;

@InjectViewState
public class WidgetSettingsPresenter extends MvpPresenter<WidgetSettingsView> {

	/**
	 * Keyed by channel id. SparseArray keeps its keys in ascending order, so keyAt(0) is the
	 * lowest id, and dialog positions in onChannelClick follow that order.
	 */
	public final SparseArray<ChannelInfo> channelInfos = new SparseArray<>();
	/**
	 * For each channel, the field numbers (1 to 8) that onChannelLoaded found suitable for this
	 * widget type.
	 */
	public final SparseArray<List<Integer>> fieldIdsByChannel = new SparseArray<>();
	public final int appWidgetId;
	public final String widgetType;
	/**
	 * True for the types AppUtils.isMeterWidget accepts. Such widgets pick one field and hide the
	 * time interval and type group rows.
	 */
	public final boolean isSingleSelect;
	/**
	 * Editable copy of the saved values; only applySettings writes it back.
	 */
	public final SettingsState settings;
	public final WidgetPrefs widgetPrefs;
	public final WidgetSettingsResources resources;

	public WidgetSettingsPresenter(Context context,
				      WidgetSettingsResources resources,
				      int widgetId,
				      String widgetType) {
		this.appWidgetId = widgetId;
		this.widgetType = widgetType;
		this.widgetPrefs = new WidgetPrefs(context, appWidgetId);

		isSingleSelect = AppUtils.isMeterWidget(widgetType);
		this.resources = resources;
		this.settings = new SettingsState(widgetPrefs);

		// An empty type hides every row; applySettings then closes the screen without a result.
		if (TextUtils.isEmpty(this.widgetType)) {
			getViewState().hideAllViews();
		} else {
			getViewState().setTimeIntervalVisibility(!isSingleSelect);
			// Only a non-single-select ChartWidget gets the type group row.
			getViewState().setTypeGroupVisibility(!isSingleSelect &&
							widgetType.equals(ChartWidget.class.getName()));
		}

		// Channels load on the io scheduler and arrive on the main thread. Errors are only
		// printed. updateState runs only when the stream completes, so the subtitles wait for the
		// full channel list.
		AppUtils
		  .getChannels()
		  .subscribeOn(Schedulers.io())
		  .observeOn(AndroidSchedulers.mainThread())
		  .subscribe(this::onChannelLoaded, Throwable::printStackTrace, this::updateState);
	}

	/**
	 * Rebuilds every subtitle from settings and the loaded channels. It may also change settings:
	 * it picks a channel when none was saved and sets typeGroup to 0 when it is unset.
	 */
	public final void updateState() {
		String notSelected = resources.getNotSelectedText();

		// A channel id of -1 means none was saved, so the lowest loaded id is taken; for example,
		// saved -1 with channels 5 and 9 loaded gives 5.
		if (settings.channelId == -1 && channelInfos.size() > 0) {
			settings.channelId = channelInfos.keyAt(0);
		}

		// Null when the saved channel was not among those loaded.
		ChannelInfo channelInfo = channelInfos.get(settings.channelId);
		getViewState().setChannelSubtitle(channelInfo == null ? notSelected : channelInfo.getLabel());

		List<Integer> fieldIds = fieldIdsByChannel.get(settings.channelId);

		String fields = "";
		// A channel with no suitable fields gets the no-matching-fields text. Otherwise, in
		// multi-select, an empty list turns into the not-selected text inside formatFieldNames.
		if (fieldIds == null || fieldIds.size() == 0) {
			fields = resources.resources.getString(R.string.widget_settings_activity_no_matching_fields);
		} else {
			if (isSingleSelect) {
				fields = formatFieldNames(settings.fieldId);
			} else {
				fields = formatFieldNames(settings.fieldIds.toArray(new Integer[settings.fieldIds.size()]));
			}
		}
		// formatFieldNames returns an empty string when the channel is unknown, and that case also
		// shows as not selected.
		getViewState().setFieldsSubtitle(TextUtils.isEmpty(fields) ? notSelected : fields);

		if (fieldIds == null || fieldIds.size() == 0) {
			getViewState().disableFieldItem();

		} else {
			getViewState().enableFieldItem();
		}

		// typeGroup is an index into the chart type group labels. The -1 default becomes 0 here,
		// and applySettings saves that 0.
		if (!widgetType.equals(LineChartWidget.class.getName())) {

			if (settings.typeGroup == -1) {
				settings.typeGroup = 0;
			}
			getViewState()
			  .setTypeGroupSubtitle(resources.getChartTypeGroups()[settings.typeGroup]);
		}

		updateTimeIntervalSummary(settings.timeInterval, settings.timeIntervalUnit);
		// binarySearch needs the interval values sorted ascending. The found index picks the
		// matching entry label; a period that is not one of them is shown as not selected.
		int pos = Arrays.binarySearch(resources.getUpdateIntervalValues(),
		  (int) settings.updatePeriod);
		getViewState().setUpdatePeriodSubtitle(pos < 0 ? notSelected : resources.getUpdateIntervalEntries()[pos]);
	}

	/**
	 * Joins the labels of the given field numbers with ", ", for example fields 2 and 5 give
	 * "label2, label5". It returns an empty string when the current channel is not loaded and the
	 * not-selected text when no ids are passed. A single int argument is boxed into a one-element
	 * array.
	 */
	public final String formatFieldNames(Integer... fieldIds) {
		ChannelInfo currentChannelInfo = channelInfos.get(settings.channelId);
		if (currentChannelInfo == null) {
			return "";
		}

		if (fieldIds.length == 0) {
			return resources.getNotSelectedText();
		}

		StringBuilder fieldNames = new StringBuilder("");
		for (int fieldId : fieldIds) {
			if (fieldNames.length() > 0) {
				fieldNames.append(", ");
			}
			fieldNames.append(currentChannelInfo.getField(fieldId));
		}
		return fieldNames.toString();
	}

	/**
	 * Runs once per channel the stream emits. It stores the channel and the list of its enabled
	 * field numbers whose chart type, plus the skin for single-select widgets, fits widgetType.
	 * Example: field 3 with chart type 1 and skin 1 is kept only for HotWaterWidget; chart type 0
	 * is kept only for ChartWidget and chart type 2 only for LineChartWidget.
	 */
	public void onChannelLoaded(ChannelInfo channelInfo) throws Exception {
		channelInfos.put(channelInfo.channelID, channelInfo);
		ArrayList<Integer> filteredIds = new ArrayList<>();
		// Field numbers run from 1 to 8 inclusive; disabled fields are skipped before any type
		// check.
		for (int i = 1; i <= 8; i++) {
			if (!channelInfo.isEnableField(i)) {
				continue;
			}
			final int typeField = channelInfo.getTypeChartField(i);
			boolean isMatchingField;
			if (isSingleSelect) {
				// The skin of a counter field decides which single-value widget may show it
				final int skinField = channelInfo.getSkinField(i);
				isMatchingField = (typeField == 1) &&
				    ((skinField == 0 &&
				      widgetType.equals(ColdWaterWidget.class.getName())) ||
				     (skinField == 1 &&
				      widgetType.equals(HotWaterWidget.class.getName())) ||
				     (skinField == 2 &&
				      widgetType.equals(PowerWidget.class.getName())));
			} else {
				isMatchingField = (typeField == 0 && widgetType.equals(ChartWidget.class.getName())) ||
				    (typeField == 2 &&
				     widgetType.equals(LineChartWidget.class.getName()));
			}
			if (isMatchingField) {
				filteredIds.add(i);
			}

		}
		// Replaces any list stored earlier under the same channel id.
		fieldIdsByChannel.put(channelInfo.channelID, filteredIds);
	}

	/**
	 * Titles follow the SparseArray's ascending id order. checkedItem stays -1, so nothing is
	 * checked, when the saved channel was not loaded.
	 */
	public void onChannelClick() {
		int checkedItem = -1;
		CharSequence[] titles = new CharSequence[channelInfos.size()];
		for (int i = 0; i < channelInfos.size(); i++) {
			titles[i] = channelInfos.valueAt(i).getLabel();
			if (channelInfos.valueAt(i).channelID == settings.channelId) {
				checkedItem = i;
			}
		}
		getViewState().selectItem(titles, checkedItem, this::onChannelSelected);
	}

	/**
	 * which is a position in channelInfos, valid because onChannelClick built the titles in the
	 * same order. Picking the channel already selected returns without dismissing, so the dialog
	 * stays open.
	 */
	public void onChannelSelected(DialogInterface dialog, int which) {
		ChannelInfo selectedChanelInfo = channelInfos.valueAt(which);
		if (selectedChanelInfo.channelID == settings.channelId) {
			return;
		}
		dialog.dismiss();
		// Field numbers belong to a channel, so switching channel clears both the single and the
		// multiple field choice.
		settings.channelId = selectedChanelInfo.channelID;
		settings.fieldId = -1;
		settings.fieldIds.clear();

		// The steps from here repeat updateState for the new channel, so any change to how
		// subtitles are built has to be made in both places.
		String notSelected = resources.getNotSelectedText();

		if (settings.channelId == -1 && channelInfos.size() > 0) {
			settings.channelId = channelInfos.keyAt(0);
		}

		ChannelInfo channelInfo = channelInfos.get(settings.channelId);
		getViewState().setChannelSubtitle(channelInfo == null ? notSelected : channelInfo.getLabel());

		List<Integer> fieldIds = fieldIdsByChannel.get(settings.channelId);

		String fields = "";
		if (fieldIds == null || fieldIds.size() == 0) {
			fields = resources.resources.getString(R.string.widget_settings_activity_no_matching_fields);
		} else {
			if (isSingleSelect) {
				fields = formatFieldNames(settings.fieldId);
			} else {
				fields = formatFieldNames(settings.fieldIds.toArray(new Integer[settings.fieldIds.size()]));
			}
		}
		getViewState().setFieldsSubtitle(TextUtils.isEmpty(fields) ? notSelected : fields);

		if (fieldIds == null || fieldIds.size() == 0) {
			getViewState().disableFieldItem();

		} else {
			getViewState().enableFieldItem();
		}

		if (!widgetType.equals(LineChartWidget.class.getName())) {

			if (settings.typeGroup == -1) {
				settings.typeGroup = 0;
			}
			getViewState()
			  .setTypeGroupSubtitle(resources.getChartTypeGroups()[settings.typeGroup]);
		}

		updateTimeIntervalSummary(settings.timeInterval, settings.timeIntervalUnit);
		int pos = Arrays.binarySearch(resources.getUpdateIntervalValues(),
		  (int) settings.updatePeriod);
		getViewState().setUpdatePeriodSubtitle(pos < 0 ? notSelected : resources.getUpdateIntervalEntries()[pos]);
	}

	/**
	 * Opens nothing when the channel has no suitable fields or is not loaded. Dialog positions map
	 * to fieldIds, so which picks the matching field number.
	 */
	public void onFieldsClick() {
		List<Integer> fieldIds = fieldIdsByChannel.get(settings.channelId);
		if (fieldIds == null || fieldIds.size() == 0) {
			return;
		}
		ChannelInfo channelInfo = channelInfos.get(settings.channelId);
		if (channelInfo == null)
			return;

		CharSequence[] items = new CharSequence[fieldIds.size()];
		if (isSingleSelect) {
			int checkedPos = -1;
			int selectedField = settings.fieldId;
			for (int i = 0; i < fieldIds.size(); i++) {
				// Despite its name, this holds a field number, which getField turns into a label.
				int labelResId = fieldIds.get(i);
				items[i] = channelInfo.getField(labelResId);
				if (selectedField == fieldIds.get(i))
					checkedPos = i;
			}
			getViewState()
			  .selectItem(items, checkedPos, (dialog, which) -> {
				// The boxed list entry is unboxed for this comparison. Picking the current field
				// keeps the dialog open.
				if (fieldIds.get(which) == settings.fieldId) {
					return;
				}
				dialog.dismiss();
				settings.fieldId = fieldIds.get(which);
				getViewState()
				  .setFieldsSubtitle(formatFieldNames(fieldIds.get(which)));
			});
		} else {
			// checkedFieldIds is the same list object as settings.fieldIds, so the marks show the
			// saved choice.
			List<Integer> checkedFieldIds = settings.fieldIds;
			boolean[] checkedItems = new boolean[fieldIds.size()];
			for (int i = 0; i < fieldIds.size(); i++) {
				int labelResId = fieldIds.get(i);
				items[i] = channelInfo.getField(labelResId);
				checkedItems[i] = checkedFieldIds.indexOf(
				  fieldIds.get(i)) >= 0;
			}

			getViewState()
			  .selectItems(items, checkedItems, (dialog, which, isChecked) -> {
				int fieldId = fieldIds.get(which);
				// tmp is settings.fieldIds itself, so add and remove change the settings in place.
				// The indexOf checks keep entries unique; for example, [2,5] with 5 unchecked
				// becomes [2].
				List<Integer> tmp = settings.fieldIds;
				if (isChecked) {
					if (tmp.indexOf(fieldId) < 0) {
						tmp.add(fieldId);
						settings.fieldIds = tmp;
					}
				} else {
					if (tmp.indexOf(fieldId) >= 0) {
						// The Integer cast selects remove(Object); passing a plain int would
						// remove by index instead.
						tmp.remove((Integer) fieldId);
						settings.fieldIds = tmp;
					}
				}
				getViewState()
				  .setFieldsSubtitle(formatFieldNames(
				    tmp.toArray(new Integer[tmp.size()])));
			});
		}

	}

	public void onUpdatePeriodClick() {
		// Periods of 0 or below check nothing. Otherwise the binary search index of the saved
		// period in the values array becomes the checked entry, since entries and values share
		// positions.
		int checkedItem = settings.updatePeriod <= 0 ? -1 : Arrays
		  .binarySearch(resources.getUpdateIntervalValues(),
		    (int) settings.updatePeriod);
		getViewState().selectItem(resources.getUpdateIntervalEntries(), checkedItem,
		  (dialog, which) -> {
			  // The value at the tapped position; an unchanged period keeps the dialog open.
			  long updatePeriod = resources.getUpdateIntervalValues()[which];
			  if (updatePeriod == settings.updatePeriod) {
				  return;
			  }
			  dialog.dismiss();
			  settings.updatePeriod = updatePeriod;
			  getViewState().setUpdatePeriodSubtitle(
			    resources.getUpdateIntervalEntries()[which]);
		  });
	}

	public void onTypeGroupClick() {
		// An unset typeGroup of -1 shows no checked entry; which indexes the same label array that
		// the subtitle reads.
		getViewState().selectItem(resources.getChartTypeGroups(), settings.typeGroup,
		  (dialog, which) -> {
			  if (which == settings.typeGroup) {
				  return;
			  }
			  dialog.dismiss();
			  settings.typeGroup = which;
			  getViewState().setTypeGroupSubtitle(
			    resources.getChartTypeGroups()[which]);
		  });
	}

	public void onTimeIntervalClick() {
		// Negative saved values open the dialog showing 0 and the first unit. The listener stores
		// whatever the dialog returns; for multi-select widgets, applySettings later rejects an
		// interval of 0 or below.
		getViewState().selectTimeInterval(settings.timeInterval < 0 ? 0 : settings.timeInterval,
		  settings.timeIntervalUnit < 0 ?
		    0 :
		    settings.timeIntervalUnit, (value, timeUnit) -> {
			  settings.timeInterval = value;
			  settings.timeIntervalUnit = timeUnit;
			  updateTimeIntervalSummary(settings.timeInterval, settings.timeIntervalUnit);
		  });
	}

	/**
	 * Shows not selected when the unit is negative or the value is 0 or less. Otherwise the value
	 * and the unit label go into the subtitle format; for example, the defaults 12 and 1 use the
	 * label at index 1 of the units array.
	 */
	public final void updateTimeIntervalSummary(int value, int timeUnit) {
		if (timeUnit < 0 || value <= 0) {
			getViewState().setTimeIntervalSubtitle(resources.getNotSelectedText());
			return;
		}
		String timeUnitLabel =
		  resources.resources.getStringArray(R.array.activity_widget_settings_time_interval_units)[timeUnit];
		String subtitle = String.format(
		  resources.resources.getString(R.string.activity_widget_settings_time_interval_subtitle),
		  value, timeUnitLabel);
		getViewState().setTimeIntervalSubtitle(subtitle);
	}

	/**
	 * An empty type closes the screen. Single-select widgets need a field other than -1.
	 * Multi-select widgets need at least one field and then an interval above 0. Each failure
	 * shows one message and saves nothing.
	 */
	public void applySettings() {
		if (TextUtils.isEmpty(widgetType)) {
			getViewState().close();
			return;
		}
		boolean validSettings = true;
		if (isSingleSelect) {
			validSettings = settings.fieldId != -1;
			if (!validSettings) {
				getViewState().showMessageDialog(
				  resources.resources.getString(R.string.dialog_select_field));
			}

		} else {
			validSettings = settings.fieldIds.size() != 0;
			if (!validSettings) {
				getViewState().showMessageDialog(
				  resources.resources.getString(R.string.dialog_select_field));
			} else {
				validSettings = settings.timeInterval > 0;
				if (!validSettings) {
					getViewState().showMessageDialog(resources.resources
					  .getString(R.string.dialog_not_correct_time_interval));
				}
			}
		}
		if (!validSettings) {
			return;
		}

		// Every key is written for every widget type, each in its own edit and apply, before the
		// activity returns its result.
		widgetPrefs.preferences.edit().putInt("channel_id", settings.channelId).apply();
		widgetPrefs.preferences.edit().putInt("field_id", settings.fieldId).apply();
		// Stored as comma-joined numbers, for example [2,5] becomes "2,5"; an empty list becomes
		// an empty string.
		widgetPrefs.preferences.edit().putString("field_ids", TextUtils.join(",", settings.fieldIds)).apply();
		widgetPrefs.preferences.edit().putLong("update_period", settings.updatePeriod).apply();
		widgetPrefs.preferences.edit().putInt("time_interval", settings.timeInterval).apply();
		widgetPrefs.preferences.edit().putInt("type_group", settings.typeGroup).apply();
		widgetPrefs.preferences.edit().putInt("time_interval_unit", settings.timeIntervalUnit).apply();

		getViewState().applySettingsAndFinish(appWidgetId);
	}

	/**
	 * Mutable copy of one widget's saved settings. fieldId matters for single-select widgets and
	 * fieldIds for the others; both are saved either way.
	 */
	public static class SettingsState {
		public int channelId;
		public int fieldId;
		public long updatePeriod;
		public int timeInterval;
		public int timeIntervalUnit;
		public int typeGroup;
		public List<Integer> fieldIds;

		public SettingsState(WidgetPrefs widgetPrefs) {
			channelId = widgetPrefs.getChannelId();
			fieldId = widgetPrefs.getFieldId();
			fieldIds = widgetPrefs.getFieldIds();
			updatePeriod = widgetPrefs.getUpdatePeriod();
			// Defaults when nothing is saved: an interval of 12 with unit index 1, and typeGroup
			// -1, meaning unset until updateState makes it 0.
			timeInterval = widgetPrefs.preferences.getInt("time_interval", 12);
			timeIntervalUnit = widgetPrefs.preferences.getInt("time_interval_unit", 1);
			typeGroup = widgetPrefs.preferences.getInt("type_group", -1);
		}
	}

}
