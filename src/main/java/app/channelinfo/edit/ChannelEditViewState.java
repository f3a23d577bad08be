/*
 * Implements the editor view contract by turning each call into a Moxy ViewCommand that reaches
 * the views attached now and is also kept for views that attach later. Every method follows one
 * order: build the command, pass it to viewCommands.beforeApply so its strategy can queue it,
 * return early if no view is attached, otherwise call the same method on each attached view and
 * finish with afterApply. Each command's apply replays the stored arguments onto one view. Every
 * command uses AddToEndStrategy except the delete error, which uses SkipStrategy.
 */
package app.channelinfo.edit;

import java.util.Calendar;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public class ChannelEditViewState extends MvpViewState<ChannelEditView> implements ChannelEditView {

    /**
     * Stores the field number and the second argument so apply can repeat setFieldSkin with the
     * same values on a view that attaches after the call.
     */
    public class SetFieldSkinCommand extends ViewCommand {
        public final int fieldId;
        public final int value;

        public SetFieldSkinCommand(int fieldId, int value) {
            // The tag matches the method name. AddToEndStrategy appends without merging by tag, so
            // two calls for the same field both stay queued and replay in call order.
            super("setFieldSkin", AddToEndStrategy.class);
            this.fieldId = fieldId;
            this.value = value;
        }

        /**
         * The cast holds because the state's type parameter limits its views to ChannelEditView.
         */
        @Override
        public void apply(MvpView mvpView) {
            ((ChannelEditView) mvpView).setFieldSkin(fieldId, value);
        }
    }

    @Override
    public void setFieldSkin(int fieldId, int value) {
        // The command is built before the view check so that it is recorded even while no view is
        // attached.
        SetFieldSkinCommand command = new SetFieldSkinCommand(fieldId, value);
        // For AddToEndStrategy this appends the command to the queue that a newly attached view
        // replays. It must come before the early return, or calls made while detached would be
        // lost.
        viewCommands.beforeApply(command);

        // With nothing attached the call ends here and afterApply is skipped; the queued command
        // delivers the skin once a view attaches.
        if (hasNotView()) return;

        // Each attached view gets the call directly, since replay from the queue only happens on
        // attach.
        for (ChannelEditView view : views) {
            view.setFieldSkin(fieldId, value);
        }

        // afterApply runs only after every view has received the call, so the strategy sees a
        // command that was delivered.
        viewCommands.afterApply(command);
    }

    /**
     * Holds the editable flag. Repeated calls queue separately: false then true replays as false
     * then true, so a reattached view ends with the id editable.
     */
    public class SetChannelIdEditableCommand extends ViewCommand {
        public final boolean editable;

        public SetChannelIdEditableCommand(boolean editable) {
            super("setChannelIdEditable", AddToEndStrategy.class);
            this.editable = editable;
        }

        @Override
        public void apply(MvpView mvpView) {
            ((ChannelEditView) mvpView).setChannelIdEditable(editable);
        }
    }

    /**
     * Follows the same record-then-deliver order as setFieldSkin.
     */
    @Override
    public void setChannelIdEditable(boolean editable) {
        SetChannelIdEditableCommand command = new SetChannelIdEditableCommand(editable);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChannelEditView view : views) {
            view.setChannelIdEditable(editable);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Keeps the field number and name together so a replay restores the name on the right field. A
     * null name is stored and replayed as given.
     */
    public class SetFieldNameCommand extends ViewCommand {
        public final int fieldId;
        public final String name;

        public SetFieldNameCommand(int fieldId, String name) {
            super("setFieldName", AddToEndStrategy.class);
            this.fieldId = fieldId;
            this.name = name;
        }

        @Override
        public void apply(MvpView mvpView) {
            ((ChannelEditView) mvpView).setFieldName(fieldId, name);
        }
    }

    @Override
    public void setFieldName(int fieldId, String name) {
        SetFieldNameCommand command = new SetFieldNameCommand(fieldId, name);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChannelEditView view : views) {
            view.setFieldName(fieldId, name);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Holds the field number and its type code, passed through unchanged to setFieldType.
     */
    public class SetFieldTypeCommand extends ViewCommand {
        public final int fieldId;
        public final int type;

        public SetFieldTypeCommand(int fieldId, int type) {
            super("setFieldType", AddToEndStrategy.class);
            this.fieldId = fieldId;
            this.type = type;
        }

        @Override
        public void apply(MvpView mvpView) {
            ((ChannelEditView) mvpView).setFieldType(fieldId, type);
        }
    }

    @Override
    public void setFieldType(int fieldId, int type) {
        SetFieldTypeCommand command = new SetFieldTypeCommand(fieldId, type);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChannelEditView view : views) {
            view.setFieldType(fieldId, type);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Carries no data. Under AddToEndStrategy this error stays queued, so it is shown again
     * whenever a view reattaches, unlike the delete error.
     */
    public class ShowErrorChannelIdDigitCommand extends ViewCommand {

        public ShowErrorChannelIdDigitCommand() {
            super("showErrorChannelIdCanHasOnlyDigit", AddToEndStrategy.class);
        }

        @Override
        public void apply(MvpView mvpView) {
            ((ChannelEditView) mvpView).showErrorChannelIdCanHasOnlyDigit();
        }
    }

    @Override
    public void showErrorChannelIdCanHasOnlyDigit() {
        ShowErrorChannelIdDigitCommand command = new ShowErrorChannelIdDigitCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChannelEditView view : views) {
            view.showErrorChannelIdCanHasOnlyDigit();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Progress on and off are separate queued commands. showProgress then hideProgress replays
     * both in order, so a reattached view ends with progress hidden.
     */
    public class ShowProgressCommand extends ViewCommand {

        public ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(MvpView mvpView) {
            ((ChannelEditView) mvpView).showProgress();
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChannelEditView view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(command);
    }

    /**
     * This is a separate command because the queue keeps the history of calls rather than one
     * current state.
     */
    public class HideProgressCommand extends ViewCommand {

        public HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(MvpView mvpView) {
            ((ChannelEditView) mvpView).hideProgress();
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChannelEditView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The enabled and editable fields carry the second and third arguments in the order
     * setFieldEnable receives them, and they are handed back in that order.
     */
    public class SetFieldEnableCommand extends ViewCommand {
        public final int fieldId;
        public final boolean enabled;
        public final boolean editable;

        public SetFieldEnableCommand(int fieldId, boolean enabled, boolean editable) {
            super("setFieldEnable", AddToEndStrategy.class);
            this.fieldId = fieldId;
            this.enabled = enabled;
            this.editable = editable;
        }

        @Override
        public void apply(MvpView mvpView) {
            ((ChannelEditView) mvpView).setFieldEnable(fieldId, enabled, editable);
        }
    }

    @Override
    public void setFieldEnable(int fieldId, boolean enabled, boolean editable) {
        SetFieldEnableCommand command = new SetFieldEnableCommand(fieldId, enabled, editable);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChannelEditView view : views) {
            view.setFieldEnable(fieldId, enabled, editable);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Takes no arguments, like the digit error, and is likewise replayed to every view that
     * attaches after the call.
     */
    public class ShowErrorEmptyChannelIdCommand extends ViewCommand {

        public ShowErrorEmptyChannelIdCommand() {
            super("showErrorEmptyChannelIdText", AddToEndStrategy.class);
        }

        @Override
        public void apply(MvpView mvpView) {
            ((ChannelEditView) mvpView).showErrorEmptyChannelIdText();
        }
    }

    @Override
    public void showErrorEmptyChannelIdText() {
        ShowErrorEmptyChannelIdCommand command = new ShowErrorEmptyChannelIdCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChannelEditView view : views) {
            view.showErrorEmptyChannelIdText();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Holds the visibility flag. As with the other flags, every call stays queued and the last one
     * wins on replay.
     */
    public class SetDeleteButtonVisibilityCommand extends ViewCommand {
        public final boolean visible;

        public SetDeleteButtonVisibilityCommand(boolean visible) {
            super("setDeleteButtonVisibility", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(MvpView mvpView) {
            ((ChannelEditView) mvpView).setDeleteButtonVisibility(visible);
        }
    }

    @Override
    public void setDeleteButtonVisibility(boolean visible) {
        SetDeleteButtonVisibilityCommand command = new SetDeleteButtonVisibilityCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChannelEditView view : views) {
            view.setDeleteButtonVisibility(visible);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Keeps the description string for replay into a view that attaches later.
     */
    public class SetDescriptionCommand extends ViewCommand {
        public final String description;

        public SetDescriptionCommand(String description) {
            super("setDescription", AddToEndStrategy.class);
            this.description = description;
        }

        @Override
        public void apply(MvpView mvpView) {
            ((ChannelEditView) mvpView).setDescription(description);
        }
    }

    @Override
    public void setDescription(String description) {
        SetDescriptionCommand command = new SetDescriptionCommand(description);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChannelEditView view : views) {
            view.setDescription(description);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Keeps the channel name for replay.
     */
    public class SetChannelNameCommand extends ViewCommand {
        public final String channelName;

        public SetChannelNameCommand(String channelName) {
            super("setChannelName", AddToEndStrategy.class);
            this.channelName = channelName;
        }

        @Override
        public void apply(MvpView mvpView) {
            ((ChannelEditView) mvpView).setChannelName(channelName);
        }
    }

    @Override
    public void setChannelName(String channelName) {
        SetChannelNameCommand command = new SetChannelNameCommand(channelName);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChannelEditView view : views) {
            view.setChannelName(channelName);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Keeps the Calendar reference itself, not a copy, so changes made to that object after the
     * call appear when the command is replayed.
     */
    public class SetDateOfCreationCommand extends ViewCommand {
        public final Calendar calendar;

        public SetDateOfCreationCommand(Calendar calendar) {
            super("setDateOfCreation", AddToEndStrategy.class);
            this.calendar = calendar;
        }

        @Override
        public void apply(MvpView mvpView) {
            ((ChannelEditView) mvpView).setDateOfCreation(calendar);
        }
    }

    @Override
    public void setDateOfCreation(Calendar calendar) {
        SetDateOfCreationCommand command = new SetDateOfCreationCommand(calendar);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChannelEditView view : views) {
            view.setDateOfCreation(calendar);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Keeps the channel id text for replay. The id errors are queued as commands of their own.
     */
    public class SetChannelIdCommand extends ViewCommand {
        public final String channelId;

        public SetChannelIdCommand(String channelId) {
            super("setChannelId", AddToEndStrategy.class);
            this.channelId = channelId;
        }

        @Override
        public void apply(MvpView mvpView) {
            ((ChannelEditView) mvpView).setChannelId(channelId);
        }
    }

    @Override
    public void setChannelId(String channelId) {
        SetChannelIdCommand command = new SetChannelIdCommand(channelId);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChannelEditView view : views) {
            view.setChannelId(channelId);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Holds the reference the same way as the creation date: the replay uses whatever the passed
     * Calendar holds at that time.
     */
    public class SetDateOfLastUpdateCommand extends ViewCommand {
        public final Calendar calendar;

        public SetDateOfLastUpdateCommand(Calendar calendar) {
            super("setDateOfLastUpdate", AddToEndStrategy.class);
            this.calendar = calendar;
        }

        @Override
        public void apply(MvpView mvpView) {
            ((ChannelEditView) mvpView).setDateOfLastUpdate(calendar);
        }
    }

    @Override
    public void setDateOfLastUpdate(Calendar calendar) {
        SetDateOfLastUpdateCommand command = new SetDateOfLastUpdateCommand(calendar);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChannelEditView view : views) {
            view.setDateOfLastUpdate(calendar);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Holds the field number and colour value. Each colour change adds another entry, so a replay
     * repaints a field once per recorded change and ends on the last colour.
     */
    public class SetFieldColorCommand extends ViewCommand {
        public final int fieldId;
        public final int color;

        public SetFieldColorCommand(int fieldId, int color) {
            super("setFieldColor", AddToEndStrategy.class);
            this.fieldId = fieldId;
            this.color = color;
        }

        @Override
        public void apply(MvpView mvpView) {
            ((ChannelEditView) mvpView).setFieldColor(fieldId, color);
        }
    }

    @Override
    public void setFieldColor(int fieldId, int color) {
        SetFieldColorCommand command = new SetFieldColorCommand(fieldId, color);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChannelEditView view : views) {
            view.setFieldColor(fieldId, color);
        }

        viewCommands.afterApply(command);
    }

    /**
     * SkipStrategy does not queue the command, so only views attached at the moment of the call
     * show this error.
     */
    public class ShowErrorDeleteMessageCommand extends ViewCommand {

        public ShowErrorDeleteMessageCommand() {
            super("showErrorDeleteMessage", SkipStrategy.class);
        }

        @Override
        public void apply(MvpView mvpView) {
            ((ChannelEditView) mvpView).showErrorDeleteMessage();
        }
    }

    @Override
    public void showErrorDeleteMessage() {
        ShowErrorDeleteMessageCommand command = new ShowErrorDeleteMessageCommand();
        viewCommands.beforeApply(command);

        // For this command an early return here loses the message, since nothing was queued for
        // later delivery.
        if (hasNotView()) return;

        for (ChannelEditView view : views) {
            view.showErrorDeleteMessage();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Unlike the delete error, the load error is queued and shown again to each view that attaches
     * later.
     */
    public class ShowErrorLoadChannelInfoCommand extends ViewCommand {

        public ShowErrorLoadChannelInfoCommand() {
            super("showErrorLoadChannelInfo", AddToEndStrategy.class);
        }

        @Override
        public void apply(MvpView mvpView) {
            ((ChannelEditView) mvpView).showErrorLoadChannelInfo();
        }
    }

    @Override
    public void showErrorLoadChannelInfo() {
        ShowErrorLoadChannelInfoCommand command = new ShowErrorLoadChannelInfoCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChannelEditView view : views) {
            view.showErrorLoadChannelInfo();
        }

        viewCommands.afterApply(command);
    }
}
