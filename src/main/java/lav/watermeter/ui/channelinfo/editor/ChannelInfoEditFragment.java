/*
 * Edit screen for one channel: the presenter fills the ButterKnife-bound views through the
 * ChannelEditView methods, and user input flows back to it. The load button sends the typed id.
 * Each of the eight field rows writes its checkbox, chart type and skin into the presenter's
 * channelInfo, and its color swatch opens a picker. The apply menu item saves channelInfo on an IO
 * thread. Rows are addressed by a 1-based index mapped to vField1..vField8, and each row's widgets
 * carry that index as their view tag. The navigation drawer is off from onResume until onDetach.
 */
package lav.watermeter.ui.channelinfo.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;

import app.channelinfo.edit.ChannelEditBinding;
import app.channelinfo.edit.ChannelEditView;
import app.channelinfo.edit.EmptyRunnable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import lav.watermeter.AppUtils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import yuku.ambilwarna.AmbilWarnaDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import lav.watermeter.R;
import lav.watermeter.database.entry.ChannelInfo;
import lav.watermeter.ui.mainscreen.MainActivity;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import moxy.MvpAppCompatFragment;
import moxy.presenter.InjectPresenter;

public class ChannelInfoEditFragment extends MvpAppCompatFragment implements ChannelEditView {
    @InjectPresenter
    public ChannelInfoEditPresenter mPresenter;

    /**
     * Reassigned on each pass of the row loop in onCreateView, so after setup it holds the last
     * one built. That works for every row because the listener finds its row from the spinner's
     * tag, not from the loop.
     */
    public AdapterView.OnItemSelectedListener skinItemListener;

    @BindView(R.id.etChannelID)
    public TextInputEditText etChannelID;
    @BindView(R.id.imbLoadInfo)
    public ImageButton imbLoadInfo;
    @BindView(R.id.pbLoading)
    public MaterialProgressBar pbLoading;
    @BindView(R.id.etChannelName)
    public TextInputEditText etChannelName;
    @BindView(R.id.etChannelDescription)
    public TextInputEditText etChannelDescription;
    @BindView(R.id.etChannelCreated)
    public TextInputEditText etChannelCreated;
    @BindView(R.id.etChannelLastUpdated)
    public TextInputEditText etChannelLastUpdated;
    /**
     * Containers for field rows 1 to 8, each holding a checkbox, name box, color swatch and two
     * spinners that are looked up by id.
     */
    @BindView(R.id.field1)
    public View vField1;
    @BindView(R.id.field2)
    public View vField2;
    @BindView(R.id.field3)
    public View vField3;
    @BindView(R.id.field4)
    public View vField4;
    @BindView(R.id.field5)
    public View vField5;
    @BindView(R.id.field6)
    public View vField6;
    @BindView(R.id.field7)
    public View vField7;
    @BindView(R.id.field8)
    public View vField8;
    @BindView(R.id.btnDelete)
    public Button btnDelete;

    /**
     * The pattern gives day.month.year and an unpadded 24-hour hour, so nine in the morning shows
     * as 9:05:00, not 09:05:00. SimpleDateFormat keeps mutable state, so this shared static
     * instance is used from one thread, the UI thread.
     */
    public static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("dd.MM.yyyy H:mm:ss", Locale.getDefault());

    @Override
    public void showErrorEmptyChannelIdText() {
        etChannelID.setError(getString(R.string.fragment_channel_info_edit_error_empty_channel_id));
    }

    @Override
    public void showErrorChannelIdCanHasOnlyDigit() {
        etChannelID.setError(getString(R.string.fragment_channel_info_edit_error_channel_id_only_digits));
    }

    @Override
    public void setChannelIdEditable(boolean canEdit) {
        etChannelID.setEnabled(canEdit);
    }

    @Override
    public void showErrorLoadChannelInfo() {
        etChannelID.setError(getString(R.string.fragment_channel_info_edit_error_load_channel_info));
    }

    @Override
    public void setChannelId(String channelID) {
        etChannelID.setText(channelID);
    }

    @Override
    public void setChannelName(String name) {
        etChannelName.setText(name);
    }

    @Override
    public void showProgress() {
        // INVISIBLE rather than GONE keeps both views' layout space, so swapping them does not
        // move the rest of the form.
        imbLoadInfo.setVisibility(View.INVISIBLE);
        pbLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        pbLoading.setVisibility(View.INVISIBLE);
        imbLoadInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void setDescription(String desc) {
        etChannelDescription.setText(desc);
    }

    @Override
    public void setDateOfCreation(Calendar created) {
        // A null Calendar blanks the box, and clearView sends null this way.
        if (created == null) etChannelCreated.setText("");
        else etChannelCreated.setText(dateFormat.format(created.getTime()));
    }

    @SuppressLint("SwitchIntDef")
    public final View getFieldView(int index)
    {
        switch (index) {
            case 1: return vField1;
            case 2: return vField2;
            case 3: return vField3;
            case 4: return vField4;
            case 5: return vField5;
            case 6: return vField6;
            case 7: return vField7;
            case 8: return vField8;
            default: return null;
        }
    }

    public static View viewOfField(ChannelInfoEditFragment fragment, int index) {
        return fragment.getFieldView(index);
    }

    /**
     * Recurses depth-first over the descendants of viewGroup, not viewGroup itself. The child
     * whose id equals exclusionChildId is always enabled, and its own children are left alone.
     * Passing 0 excludes nothing, since resource ids are never 0.
     */
    public static void setChildrenEnabled(ViewGroup viewGroup, boolean enabled, int exclusionChildId) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View child = viewGroup.getChildAt(i);
            if (child.getId() != exclusionChildId) {
                child.setEnabled(enabled);
                if (child instanceof ViewGroup) {
                    setChildrenEnabled((ViewGroup) child, enabled, exclusionChildId);
                }
            } else {
                child.setEnabled(true);
            }
        }
    }

    @Override
    public void setFieldEnable(int index, boolean used, boolean used2) {
        ViewGroup fieldItem = (ViewGroup) getFieldView(index);
        if (fieldItem != null) {
            ((CheckBox) fieldItem.findViewById(R.id.cbUseField)).setChecked(used);
            setChildrenEnabled(fieldItem, used, used2 ? 0 : R.id.cbUseField);
        }
    }

    @Override
    public void setDateOfLastUpdate(Calendar lastUpdated) {
        if (lastUpdated == null) etChannelLastUpdated.setText("");
        else etChannelLastUpdated.setText(dateFormat.format(lastUpdated.getTime()));
    }

    @Override
    public void setFieldColor(int index, int color) {
        final View fieldItem = getFieldView(index);
        if (fieldItem != null) {
            fieldItem.findViewById(R.id.cpvChartColor).setBackgroundColor(color);
        }
    }

    @Override
    public void setFieldName(int index, String name) {
        final View fieldItem = getFieldView(index);
        if (fieldItem != null) {
            ((EditText) fieldItem.findViewById(R.id.etFieldName)).setText(name);
        }
    }

    @Override
    public void setFieldType(int index, int typeChartInView) {
        final View fieldItem = getFieldView(index);
        if (fieldItem != null) {
            ((Spinner) fieldItem.findViewById(R.id.spTypeField)).setSelection(typeChartInView);
        }
    }

    @Override
    public void setFieldSkin(int index, int selectedIndex) {
        final View field = getFieldView(index);
        if (field != null) {
            ((Spinner) field.findViewById(R.id.spTypeSkin)).setSelection(selectedIndex);
        }
    }

    @Override
    public void showErrorDeleteMessage() {
        // btnDelete is only the anchor Snackbar uses to find a parent layout to show in.
        Snackbar.make(btnDelete,
                R.string.fragment_channel_info_edit_error_delete_channel, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void setDeleteButtonVisibility(boolean vis) {
        btnDelete.setVisibility(vis? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the menu callbacks below are never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.edit_channel_menu, menu);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's own layout params are not built for the
        // container.
        final View view = inflater.inflate(R.layout.frag_channel_info, null);
        // The @BindView fields stay null until this bind, so all listener setup must come after
        // it.
        ButterKnife.bind(this, view);

        imbLoadInfo.setOnClickListener(v -> {
            // The raw text goes to the presenter, which rejects empty or non-digit input before
            // loading.
            mPresenter.onChannelIdEntered(etChannelID.getText().toString());
            AppUtils.hideKeyboard(view.getContext(), view.getWindowToken());
        });

        btnDelete.setOnClickListener(v -> mPresenter.requestDelete());

        // Same 1..8 range as getFieldView; each pass wires one row's widgets and tags them with
        // the row number.
        for (int fieldNumber = 1; fieldNumber <= 8; fieldNumber++) {
            final View field = getFieldView(fieldNumber);
            if (field != null) {
                ((TextInputLayout) field.findViewById(R.id.tilFieldName)).setHint(getString(R.string.fragment_channel_info_edit_hint_field, fieldNumber));
                final CheckBox cbUseField = field.findViewById(R.id.cbUseField);
                cbUseField.setTag(fieldNumber);
                // The row number is read back from the tag, and isChecked already holds the state
                // after the click.
                cbUseField.setOnClickListener(v -> mPresenter.setFieldUsed((Integer) v.getTag(), ((CheckBox)v).isChecked()));
                final View colorPickerView = field.findViewById(R.id.cpvChartColor);
                colorPickerView.setTag(fieldNumber);
                colorPickerView.setOnClickListener(ChannelInfoEditFragment.this::onChartColorClick);
                ((AppCompatSpinner) field.findViewById(R.id.spTypeSkin)).setTag(fieldNumber);
                skinItemListener = new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        ChannelInfo channelInfo = mPresenter.channelInfo;
                        // channelInfo is null before a load finishes or after a failed one.
                        if (channelInfo == null)
                            return;
                        // The tag set on the skin spinner above gives the row, and position is
                        // stored as that row's skin.
                        switch ((Integer) parent.getTag()) {
                            case 1:
                                channelInfo.skinField1 = position;
                                break;
                            case 2:
                                channelInfo.skinField2 = position;
                                break;
                            case 3:
                                channelInfo.skinField3 = position;
                                break;
                            case 4:
                                channelInfo.skinField4 = position;
                                break;
                            case 5:
                                channelInfo.skinField5 = position;
                                break;
                            case 6:
                                channelInfo.skinField6 = position;
                                break;
                            case 7:
                                channelInfo.skinField7 = position;
                                break;
                            case 8:
                                channelInfo.skinField8 = position;
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                };
                final Spinner spTypeField = field.findViewById(R.id.spTypeField);
                spTypeField.setTag(fieldNumber);
                spTypeField.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        View field = ChannelInfoEditFragment.this.getFieldView((Integer) parent.getTag());
                        if (field != null) {
                            final Spinner spSkin = ((AppCompatSpinner) field.findViewById(R.id.spTypeSkin));
                            // Only type position 1 shows the skin spinner with its listener and
                            // hides the color swatch. Any other position hides the spinner and
                            // detaches the listener, so skin changes stop reaching channelInfo,
                            // and it shows the swatch.
                            if (pos == 1) {
                                spSkin.setVisibility(View.VISIBLE);
                                // Uses whatever skinItemListener holds when the event fires, which
                                // is the instance from the last loop pass.
                                spSkin.setOnItemSelectedListener(skinItemListener);
                            } else {
                                spSkin.setVisibility(View.INVISIBLE);
                                spSkin.setOnItemSelectedListener(null);
                            }
                            field.findViewById(R.id.cpvChartColor).setVisibility(pos == 1? View.INVISIBLE : View.VISIBLE);
                        }
                        int index = (Integer) parent.getTag();
                        ChannelInfo channelInfo = mPresenter.channelInfo;
                        // Writes only when the position differs from the stored type, so the
                        // selection setFieldType makes from loaded data does not rewrite it.
                        if (channelInfo != null && channelInfo.getTypeChartField(index) != pos) {
                            mPresenter.channelInfo.setTypeChartField(index, pos);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }
        return view;
    }

    @Override
    public void onDetach() {
        ((MainActivity) getActivity()).setNavigationDrawerEnabled(true);
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.apply) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(etChannelID.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            ChannelInfoEditPresenter presenter = mPresenter;
            ChannelInfo channelInfo = presenter.channelInfo;
            // Nothing is saved when there is no channelInfo or its channelID is -1, the value this
            // screen uses for no channel. The save runs on an IO thread: success does nothing more
            // here, and failure goes to logSaveError.
            if (channelInfo != null && channelInfo.channelID != -1) {
                Callable<Object> callable = presenter::saveChannelInfo;
                // Passed to the presenter's disposables, the same container that onDestroy ends.
                presenter.disposables.add(Completable.fromCallable(callable)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(EmptyRunnable.instance,
                                ChannelInfoEditPresenter::logSaveError));
            }
        }
        // Returning false leaves the event unconsumed, so other handlers of the menu item still
        // see it.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setNavigationDrawerEnabled(false);
    }

    public void onChartColorClick(View view) {
        // The dialog starts from the swatch's current color. The cast needs a ColorDrawable
        // background, which setBackgroundColor in setFieldColor installs. The picked color goes to
        // ChannelEditBinding along with this fragment and the swatch.
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(getActivity(),
                ((ColorDrawable) view.getBackground()).getColor(), new ChannelEditBinding(this, view));
        dialog.show();
    }
}
