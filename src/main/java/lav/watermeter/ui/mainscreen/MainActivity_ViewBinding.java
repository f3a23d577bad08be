/*
 * Looks up MainActivity's four bound views inside the given source view and assigns them to its
 * fields. Each lookup uses a required-view helper, which throws if its id is missing, with the
 * field name in the message.
 */
package lav.watermeter.ui.mainscreen;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import lav.watermeter.R;

public class MainActivity_ViewBinding implements Unbinder {

    public MainActivity_ViewBinding(MainActivity target, View source) {
        // Field binding
        target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
        target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // This field is a plain View, so it needs no type cast, unlike the other three.
        target.tvNotHaveChannel = Utils.findRequiredView(source, R.id.tvNotHaveChannel, "field 'tvNotHaveChannel'");
    }

    @Override
    public void unbind() {
    }
}
