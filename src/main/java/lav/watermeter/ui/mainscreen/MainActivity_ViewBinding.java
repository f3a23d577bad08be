package lav.watermeter.ui.mainscreen;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;

import c.b.a;

import com.google.android.material.navigation.NavigationView;

import lav.watermeter.R;

/**
 * Assigns MainActivity's bound views from the layout; tvNotHaveChannel is kept as a plain View
 * because only its visibility is used.
 */
public class MainActivity_ViewBinding implements Unbinder {

    public MainActivity_ViewBinding(MainActivity target, View source) {
        // Field binding
        target.mNavigationView = a.b(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
        target.mDrawer = a.b(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
        target.toolbar = a.b(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvNotHaveChannel = a.a(source, R.id.tvNotHaveChannel, "field 'tvNotHaveChannel'");
    }
}
