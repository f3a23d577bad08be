/*
 * Finds the five setting rows and the toolbar in the given root view and assigns them to the
 * activity's fields. If an id is missing or the view has the wrong type,
 * Utils.findRequiredViewAsType throws instead of leaving a field null. No listeners are attached
 * here; the activity's onCreate sets those up.
 */
package lav.watermeter.widgets.ui.settings;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lav.watermeter.R;

public class WidgetSettingsActivity_ViewBinding implements Unbinder {
	public WidgetSettingsActivity_ViewBinding(WidgetSettingsActivity activity, View view) {
		activity.mItemChannel = Utils.findRequiredViewAsType(view, R.id.channel, "field 'mItemChannel'", ViewGroup.class);
		activity.mItemFields = Utils.findRequiredViewAsType(view, R.id.fields, "field 'mItemFields'", ViewGroup.class);
		activity.mItemTypeGroup = Utils.findRequiredViewAsType(view, R.id.typeGroup, "field 'mItemTypeGroup'", ViewGroup.class);
		activity.mItemTimeInterval = Utils.findRequiredViewAsType(view, R.id.timeInterval, "field 'mItemTimeInterval'", ViewGroup.class);
		activity.mItemUpdatePeriod = Utils.findRequiredViewAsType(view, R.id.updatePeriod, "field 'mItemUpdatePeriod'", ViewGroup.class);
		activity.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
	}

	/**
	 * Does nothing, so the activity's view fields keep their references after unbinding.
	 */
	@Override
	public void unbind() {
	}
}
