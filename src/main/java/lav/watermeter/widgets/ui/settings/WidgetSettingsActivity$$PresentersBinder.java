/*
 * Tells Moxy how to create the settings screen's presenter and where to put it. getPresenterFields
 * reports one field. Its providePresenter reads the app widget id from the intent that started the
 * activity, looks up that widget's type through AppUtils, and builds a WidgetSettingsPresenter
 * from the application context, the activity's resources, the id and the type. bind then stores
 * the presenter in the activity's public mPresenter. When the intent has no extras, the id stays 0
 * and the type stays empty, and the presenter hides every settings row.
 */
package lav.watermeter.widgets.ui.settings;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;

import lav.watermeter.AppUtils;

import app.widget.settings.WidgetSettingsResources;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

// Generated code from Moxy. Do not modify!
public class WidgetSettingsActivity$$PresentersBinder extends PresenterBinder<WidgetSettingsActivity> {
  @Override
  public List<PresenterField<? super WidgetSettingsActivity>> getPresenterFields() {
    // Capacity 1 matches the single presenter field this activity declares.
    ArrayList<PresenterField<? super WidgetSettingsActivity>> presenters = new ArrayList<>(1);
    presenters.add(new PresenterFieldBinder());
    return presenters;
  }

  public class PresenterFieldBinder extends PresenterField {
    public PresenterFieldBinder() {
      // The first argument names the activity field that bind writes to.
      super("mPresenter", null, WidgetSettingsPresenter.class);
    }

    @Override
    public void bind(Object target, MvpPresenter presenter) {
      ((WidgetSettingsActivity) target).mPresenter = (WidgetSettingsPresenter) presenter;
    }

    @Override
    public MvpPresenter providePresenter(Object delegated) {
       WidgetSettingsActivity realTarget = (WidgetSettingsActivity) delegated;
        Bundle intentExtras = realTarget.getIntent().getExtras();
        // Defaults used when the intent carries no extras at all.
        int widgetID = 0;
        String widgetType = "";
        if (intentExtras != null) {
          // An intent with extras but no widget id yields INVALID_APPWIDGET_ID, which is still
          // passed on to the type lookup.
          widgetID = intentExtras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
          widgetType = AppUtils.getWidgetType(realTarget, widgetID);
        }
        return new WidgetSettingsPresenter(
          realTarget.getApplicationContext(),
          new WidgetSettingsResources(realTarget.getResources()),
          widgetID,
          widgetType);
    }
  }
}
