/*
 * Assigns the fragment's @BindView fields from the inflated layout; ButterKnife.bind in
 * onCreateView runs this constructor. Each lookup is required: a missing id, or for typed lookups
 * a view of another class, makes it throw with the quoted field description in the message.
 */
package lav.watermeter.ui.channelinfo.editor;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

import lav.watermeter.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class ChannelInfoEditFragment_ViewBinding implements Unbinder {
    /**
     * sourceFactory is the inflated layout root. The fields are assigned directly, so they must
     * stay visible to this class.
     */
    public ChannelInfoEditFragment_ViewBinding(ChannelInfoEditFragment fragment, View sourceFactory) {
        fragment.etChannelID = Utils.findRequiredViewAsType(sourceFactory, R.id.etChannelID, "field 'etChannelID'", TextInputEditText.class);
        fragment.imbLoadInfo = Utils.findRequiredViewAsType(sourceFactory, R.id.imbLoadInfo, "field 'imbLoadInfo'", ImageButton.class);
        fragment.pbLoading = Utils.findRequiredViewAsType(sourceFactory, R.id.pbLoading, "field 'pbLoading'", MaterialProgressBar.class);
        fragment.etChannelName = Utils.findRequiredViewAsType(sourceFactory, R.id.etChannelName, "field 'etChannelName'", TextInputEditText.class);
        fragment.etChannelDescription = Utils.findRequiredViewAsType(sourceFactory, R.id.etChannelDescription, "field 'etChannelDescription'", TextInputEditText.class);
        fragment.etChannelCreated = Utils.findRequiredViewAsType(sourceFactory, R.id.etChannelCreated, "field 'etChannelCreated'", TextInputEditText.class);
        fragment.etChannelLastUpdated = Utils.findRequiredViewAsType(sourceFactory, R.id.etChannelLastUpdated, "field 'etChannelLastUpdated'", TextInputEditText.class);
        // Rows are bound as plain View with no type check. The fragment casts them to ViewGroup in
        // setFieldEnable, so each row layout must be a ViewGroup.
        fragment.vField1 = Utils.findRequiredView(sourceFactory, R.id.field1, "field 'vField1'");
        fragment.vField2 = Utils.findRequiredView(sourceFactory, R.id.field2, "field 'vField2'");
        fragment.vField3 = Utils.findRequiredView(sourceFactory, R.id.field3, "field 'vField3'");
        fragment.vField4 = Utils.findRequiredView(sourceFactory, R.id.field4, "field 'vField4'");
        fragment.vField5 = Utils.findRequiredView(sourceFactory, R.id.field5, "field 'vField5'");
        fragment.vField6 = Utils.findRequiredView(sourceFactory, R.id.field6, "field 'vField6'");
        fragment.vField7 = Utils.findRequiredView(sourceFactory, R.id.field7, "field 'vField7'");
        fragment.vField8 = Utils.findRequiredView(sourceFactory, R.id.field8, "field 'vField8'");
        fragment.btnDelete = Utils.findRequiredViewAsType(sourceFactory, R.id.btnDelete, "field 'btnDelete'", Button.class);
    }

    @Override
    public void unbind() {
        // Bound views are left in place.
    }
}
