/*
 * Shows the configuration screen for one home-screen widget and carries out the presenter's
 * commands through the WidgetSettingsView methods. onCreate inflates the layout and binds the
 * views. It gives each of the five setting rows its title and keeps that row's summary TextView,
 * then sends every row click to the presenter. The presenter answers by setting subtitles,
 * visibility and enabled state, or by asking for a dialog. All dialogs share the single
 * DialogHolder.current slot: each dialog method dismisses whatever is there before storing its
 * own, and onDestroy dismisses it as well. When the settings are applied, the activity returns
 * RESULT_OK with the widget id and schedules that widget's update.
 */
package lav.watermeter.widgets.ui.settings;

import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.widget.WidgetUpdater;
import app.dialog.ClearDialogRefOnClose;
import app.dialog.ClearDialogRefOnDismiss;
import app.dialog.ClearDialogRefOnHide;
import app.dialog.DialogCancelClickListener;
import app.dialog.DialogDismissClickListener;
import app.dialog.DialogHolder;
import app.widget.settings.WidgetSettingsView;

import lav.watermeter.R;

import moxy.MvpAppCompatActivity;
import moxy.presenter.InjectPresenter;

public class WidgetSettingsActivity extends MvpAppCompatActivity implements WidgetSettingsView {
	/**
	 * Moxy injects the presenter; WidgetSettingsActivity$$PresentersBinder assigns this field
	 * directly, so it has to stay reachable from that class.
	 */
	@InjectPresenter
	public WidgetSettingsPresenter mPresenter;

	/**
	 * Each row is a ViewGroup containing tvTitle and tvSummary children; ButterKnife.bind fills
	 * these fields.
	 */
	@BindView(R.id.channel)
	public ViewGroup mItemChannel;
	@BindView(R.id.fields)
	public ViewGroup mItemFields;
	@BindView(R.id.updatePeriod)
	public ViewGroup mItemUpdatePeriod;
	@BindView(R.id.timeInterval)
	public ViewGroup mItemTimeInterval;
	@BindView(R.id.toolbar)
	public Toolbar mToolbar;
	@BindView(R.id.typeGroup)
	public ViewGroup mItemTypeGroup;

	/**
	 * Summary views taken from the rows in onCreate; the set*Subtitle methods write to them, so
	 * those methods need onCreate to have run first.
	 */
	public TextView channelSummary;
	public TextView fieldsSummary;
	public TextView updatePeriodSummary;
	public TextView timeIntervalSummary;
	public TextView typeGroupSummary;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_widget_settings);
		// Binding has to follow setContentView because it searches the inflated layout; before
		// this step, every row field is null.
		ButterKnife.bind(this);
		setSupportActionBar(mToolbar);
		((TextView) mItemChannel.findViewById(R.id.tvTitle))
		  .setText(R.string.widget_settings_activity_channel_title);

		((TextView) mItemFields.findViewById(R.id.tvTitle))
		  .setText(R.string.widget_settings_activity_feeds_meter_title);

		((TextView) mItemTypeGroup.findViewById(R.id.tvTitle))
		  .setText(R.string.widget_settings_activity_type_group_title);

		((TextView) mItemTimeInterval.findViewById(R.id.tvTitle))
		  .setText(R.string.widget_settings_activity_time_interval_title);

		((TextView) mItemUpdatePeriod.findViewById(R.id.tvTitle))
		  .setText(R.string.widget_settings_activity_update_period_title);


		// Every row uses the same child id, so each summary must be looked up inside its own row
		// rather than in the whole activity.
		channelSummary = mItemChannel.findViewById(R.id.tvSummary);
		fieldsSummary = mItemFields.findViewById(R.id.tvSummary);
		typeGroupSummary = mItemTypeGroup.findViewById(R.id.tvSummary);
		timeIntervalSummary = mItemTimeInterval.findViewById(R.id.tvSummary);
		updatePeriodSummary = mItemUpdatePeriod.findViewById(R.id.tvSummary);


		// The rows only forward clicks; the presenter decides whether a dialog opens, for example
		// none when the fields row has no matching fields.
		mItemChannel.setOnClickListener(v -> mPresenter.onChannelClick());
		mItemFields.setOnClickListener(v -> mPresenter.onFieldsClick());
		mItemTimeInterval.setOnClickListener(v -> mPresenter.onTimeIntervalClick());
		mItemTypeGroup.setOnClickListener(v -> mPresenter.onTypeGroupClick());
		mItemUpdatePeriod.setOnClickListener(v -> mPresenter.onUpdatePeriodClick());
	}

	@Override
	public void close() {
		// Finishes without setting a result; the presenter calls this when there is no widget
		// type.
		finish();
	}

	@Override
	public void onDestroy() {
		// Clears the shared dialog slot so that no dialog built on this activity stays in it after
		// the activity is destroyed.
		DialogHolder.dismissCurrent();
		super.onDestroy();
	}

	@Override
	public void applySettingsAndFinish(int widgetId) {
		// The host reads the widget id from this result to learn that configuration succeeded for
		// that widget.
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		setResult(RESULT_OK, resultValue);
		finish();
		// finish() only marks the activity as finishing, so this call still runs; it uses the
		// application context because the activity is going away.
		WidgetUpdater.getInstance(getApplicationContext())
		  .scheduleWidgetUpdate(widgetId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_widget_settings_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the apply item is handled here; every item, including apply, still goes on to the
		// superclass.
		switch (item.getItemId()) {
			case R.id.miApplyWidgetSettings:
				mPresenter.applySettings();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void showMessageDialog(String message) {
		// A plain message box; its OK button has no listener, so it only closes the dialog.
		DialogHolder.dismissCurrent();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setPositiveButton(android.R.string.ok, null);
		DialogHolder.current = builder.create();
		DialogHolder.current.show();
	}

	@Override
	public void selectItem(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
		DialogHolder.dismissCurrent();
		// No buttons are added. The presenter's listeners dismiss the dialog only when the choice
		// changes, so tapping the entry that is already checked leaves the dialog open.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.PreferenceChoiceDialog);
		builder.setSingleChoiceItems(items, checkedItem, listener)
		  .setOnDismissListener(ClearDialogRefOnHide.instance);
		DialogHolder.current = builder.create();
		DialogHolder.current.show();
	}

	@Override
	public void selectTimeInterval(int interval, int timeUnit, DialogHolder.ValueSelectionListener listener) {
		DialogHolder.dismissCurrent();
		View view = View.inflate(this, R.layout.dialog_edit_time_interval, null);
		Spinner timeIntervalUnits = view.findViewById(R.id.spTimeIntervalUnits);
		EditText timeIntervalEditText = view.findViewById(R.id.edtTimeInterval);
		timeIntervalEditText.setText(String.valueOf(interval));
		timeIntervalEditText.selectAll();

		// A negative unit falls back to spinner position 0.
		timeIntervalUnits.setSelection(timeUnit < 0 ? 0 : timeUnit);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// On OK, the text field, the unit spinner and the listener go to
		// DialogHolder.confirmValueInput, which reports a (value, timeUnit) pair to the
		// presenter's listener.
		builder.setView(view).setPositiveButton(android.R.string.ok,
		  (dialogInterface, which) ->
			DialogHolder.confirmValueInput(timeIntervalEditText,
			  listener,
			  timeIntervalUnits,
			  dialogInterface,
			  which
			))
		  .setNegativeButton(android.R.string.cancel, DialogCancelClickListener.instance)
		  .setOnDismissListener(ClearDialogRefOnDismiss.instance);
		DialogHolder.current = builder.create();

		// The window exists once create() has run, so the soft-input mode can be set before
		// show(); the keyboard then opens on the number field, whose text is preselected so that
		// typing replaces it.
		DialogHolder.current.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		DialogHolder.current.show();
	}

	@Override
	public void selectItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
		DialogHolder.dismissCurrent();
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.PreferenceChoiceDialog);
		// In a multi-choice dialog, each check or uncheck reaches the listener at once; OK only
		// closes the dialog.
		builder.setMultiChoiceItems(items, checkedItems, listener)
		  .setPositiveButton(android.R.string.ok, DialogDismissClickListener.instance)
		  .setOnDismissListener(ClearDialogRefOnClose.instance);
		DialogHolder.current = builder.create();
		DialogHolder.current.show();
	}

	@Override
	public void setChannelSubtitle(String subtitle) {
		channelSummary.setText(subtitle);
	}

	@Override
	public void setFieldsSubtitle(String subtitle) {
		fieldsSummary.setText(subtitle);
	}

	@Override
	public void setUpdatePeriodSubtitle(String subtitle) {
		updatePeriodSummary.setText(subtitle);
	}

	@Override
	public void setTimeIntervalSubtitle(String subtitle) {
		timeIntervalSummary.setText(subtitle);
	}

	@Override
	public void disableFieldItem() {
		// A disabled row stays visible but no longer delivers clicks; onFieldsClick also returns
		// early when there are no fields.
		mItemFields.setEnabled(false);
	}

	@Override
	public void enableFieldItem() {
		mItemFields.setEnabled(true);
	}

	@Override
	public void hideAllViews() {
		// Used when the widget type is empty, leaving only the toolbar on screen.
		mItemChannel.setVisibility(View.GONE);
		mItemFields.setVisibility(View.GONE);
		mItemTypeGroup.setVisibility(View.GONE);
		mItemTimeInterval.setVisibility(View.GONE);
		mItemUpdatePeriod.setVisibility(View.GONE);
	}

	@Override
	public void setTypeGroupVisibility(boolean visibility) {
		// The presenter shows this row only for ChartWidget that is not single-select.
		mItemTypeGroup.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setTypeGroupSubtitle(String subtitle) {
		typeGroupSummary.setText(subtitle);
	}

	@Override
	public void setTimeIntervalVisibility(boolean visibility) {
		// The presenter hides this row for single-select widgets.
		mItemTimeInterval.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}
}
