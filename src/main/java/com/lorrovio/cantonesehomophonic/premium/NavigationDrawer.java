/*
 * Builds a left-hand sliding menu behind the main activity's content and routes every menu tap
 * through one listener to onMenuItemSelected. That method starts a purchase, the store page, help,
 * settings or a share. The constructor must run first, since the other methods use the drawer and
 * views it stores. Share entries appear only when AppUtils.isAppEnabled finds their app, so hidden
 * items never get a listener. The activity is kept for the drawer's life and used by every action.
 */
package com.lorrovio.cantonesehomophonic.premium;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lorrovio.cantonesehomophonic.MainActivity;
import com.lorrovio.cantonesehomophonic.R;
import com.lorrovio.cantonesehomophonic.setting.SettingActivity2;
import com.lorrovio.cantonesehomophonic.share.FacebookShare;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class NavigationDrawer {
    private MenuDrawer drawer;
    private MainActivity activity;
    /**
     * Kept so setPurchaseVisible can toggle the purchase item without looking it up again.
     */
    private TextView purchaseMenuItem;

    public NavigationDrawer(MainActivity activity, int contentViewLayoutId) {
        // Any exception ends the setup silently, so items after the failing step get no listener
        // and keep their default visibility.
        try {
            this.activity = activity;
            drawer = MenuDrawer.attach(activity, MenuDrawer.Type.BEHIND, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);
            drawer.setContentView(contentViewLayoutId);
            drawer.setMenuView(R.layout.drawer_main_activity);
            // These lookups follow setContentView and setMenuView because the menu ids are
            // searched in the activity's hierarchy, which holds them only once the menu layout is
            // set.
            purchaseMenuItem = activity.findViewById(R.id.menu_purchase);
            activity.findViewById(R.id.menu_purchase).setOnClickListener(menuClickListener);
            activity.findViewById(R.id.menu_playstore).setOnClickListener(menuClickListener);
            activity.findViewById(R.id.menu_setting).setOnClickListener(menuClickListener);
            activity.findViewById(R.id.menu_help).setOnClickListener(menuClickListener);

            //Handling Share Facebook
            View facebookMenu = activity.findViewById(R.id.menu_share_facebook);
            // A disabled or absent app has its item set to GONE, so no space is left for it and it
            // takes no clicks; the three blocks below repeat this for their own packages.
            if (AppUtils.isAppEnabled(activity, AppUtils.facebookPackage)) {
                facebookMenu.setOnClickListener(menuClickListener);
            }
            else {
                facebookMenu.setVisibility(View.GONE);
            }

            //Handling Share WhatsApp
            View whatsappMenu = activity.findViewById(R.id.menu_share_whatsapp);
            if (AppUtils.isAppEnabled(activity, AppUtils.whatsappPackage)) {
                whatsappMenu.setOnClickListener(menuClickListener);
            }
            else {
                whatsappMenu.setVisibility(View.GONE);
            }

            //Handling Share Line
            View lineMenu = activity.findViewById(R.id.menu_share_line);
            if (AppUtils.isAppEnabled(activity, AppUtils.linePackage)) {
                lineMenu.setOnClickListener(menuClickListener);
            }
            else {
                lineMenu.setVisibility(View.GONE);
            }

            //Handling Share Signal
            View signalMenu = activity.findViewById(R.id.menu_share_signal);
            if (AppUtils.isAppEnabled(activity, AppUtils.signalPackage)) {
                signalMenu.setOnClickListener(menuClickListener);
            }
            else {
                signalMenu.setVisibility(View.GONE);
            }
        }
        catch (Exception ex) {
        }
    }

    private void shareFacebook() {
        // Sends the same name-plus-store-link text as the other shares, but through FacebookShare.
        new FacebookShare().share(activity, AppUtils.getShareText(activity));
    }

    public void closeMenu() {
        drawer.closeMenu();
    }

    public void setPurchaseVisible(boolean visible) {
        if (visible) {
            // GONE rather than INVISIBLE, so the hidden item also gives up its layout space.
            purchaseMenuItem.setVisibility(View.VISIBLE);
        }
        else {
            purchaseMenuItem.setVisibility(View.GONE);
        }
    }
    public int getDrawerState() {
        return drawer.getDrawerState();
    }

    public void showHelpDialog(Activity activity) {
        // A fresh HelpDialog is built and shown on each call.
        new HelpDialog().createHelpDialog(this.activity).show();
    }

    public void setDrawerEnabled(boolean isEnabled) {
        drawer.setDrawerIndicatorEnabled(isEnabled);
    }

    public void setDragEnabled(boolean isEnabled) {
        drawer.setOffsetMenuEnabled(isEnabled);
    }

    /**
     * One listener serves every menu item. It runs drawer.closeMenu(false) before dispatching on
     * the clicked view's id.
     */
    private final View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            drawer.closeMenu(false);
            onMenuItemSelected(view.getId());
        }
    };

    /**
     * Returns true for each id handled here and false for any other. Purchase is passed to the
     * activity's startPurchase. The store entry opens the listing and logs the visit. The share
     * ids reuse the pinned-package shares in AppUtils, which fall back to the chooser.
     */
    public boolean onMenuItemSelected(int itemId) {
        switch (itemId) {
            case R.id.menu_purchase:
                activity.startPurchase();
                return true;
            case R.id.menu_playstore:
                AppUtils.openPlayStore(activity);
                return true;
            case R.id.menu_help:
                showHelpDialog(activity);
                return true;
            case R.id.menu_setting:
                SettingActivity2.start(activity);
                return true;
            case R.id.menu_share_facebook:
                shareFacebook();
                return true;
            case R.id.menu_share_whatsapp:
                AppUtils.shareToWhatsapp(activity);
                return true;
            case R.id.menu_share_line:
                AppUtils.shareToLine(activity);
                return true;
            case R.id.menu_share_signal:
                AppUtils.shareToSignal(activity);
                return true;

            default:
                return false;
        }
    }
}
