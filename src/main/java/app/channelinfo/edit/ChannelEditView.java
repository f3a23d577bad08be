/*
 * Lists the calls a presenter makes on the channel editor screen. The interface-level
 * AddToEndStrategy makes Moxy keep every call in a queue and replay it, in order, to a view that
 * attaches later.
 */
package app.channelinfo.edit;

import java.util.Calendar;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Интерфейс редактора параметров канала.
 */
@StateStrategyType(AddToEndStrategy.class)
public interface ChannelEditView extends MvpView {

    void setFieldSkin(int fieldId, int viewId);
    void setChannelIdEditable(boolean editable);
    void setFieldName(int fieldId, String name);
    void setFieldType(int fieldId, int type);
    void showErrorChannelIdCanHasOnlyDigit();
    void showProgress();
    void hideProgress();
    void setFieldEnable(int fieldId, boolean showInGraph, boolean saveValue);
    void showErrorEmptyChannelIdText();
    void setDeleteButtonVisibility(boolean visibility);
    void setDescription(String description);
    void setChannelName(String channelName);
    void setDateOfCreation(Calendar dateOfCreation);
    void setChannelId(String channelId);
    void setDateOfLastUpdate(Calendar dateOfLastUpdate);
    void setFieldColor(int fieldId, int color);
    /**
     * Overrides the default: the delete error reaches only views attached at the time of the call
     * and is never replayed.
     */
    @StateStrategyType(SkipStrategy.class)
    void showErrorDeleteMessage();
    void showErrorLoadChannelInfo();
}
