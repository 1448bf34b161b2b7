/*
 * Hosts five bottom tabs in one container, each tab a fragment tied to a button and a tag by its
 * index. showTab is the single place tabs change: in one transaction it adds the chosen fragment
 * if none exists yet or shows it otherwise, hides the rest, recolours the buttons and records the
 * index in current. A static callback in GlobalParms lets other screens switch tabs, and
 * permission results that arrive at the activity are passed on to the tab in current.
 */
package com.torveto.pls.Main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.torveto.pls.Cart.CartFragment;
import com.torveto.pls.Category.CategoryFragment;
import com.torveto.pls.Home.HomeFragment;
import com.torveto.pls.R;
import com.torveto.pls.User.UserFragment;
import com.torveto.pls.Vip.VipFragment;

/**
 * Launcher and tab host: Home, Category, Vip (scan-and-go), Cart, User. Each tab's fragment is
 * added the first time it is chosen; after that tabs are switched by show/hide.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * TAGS, BUTTONS, fragments and buttons are parallel arrays indexed 0 to 4. newTab maps the
     * same index to a fragment class.
     */
    private static final String[] TAGS = {"home", "category", "vip", "cart", "user"};
    private static final int[] BUTTONS = {R.id.main_tab_home, R.id.main_tab_category, R.id.main_tab_vip,
            R.id.main_tab_cart, R.id.main_tab_user};

    private final Fragment[] fragments = new Fragment[5];
    private final Button[] buttons = new Button[5];
    /**
     * Is -1 until the first showTab, and onRequestPermissionsResult checks it before indexing
     * fragments.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < 5; i++) {
            // After the activity is recreated, the fragment manager still holds the tabs added
            // earlier. Looking them up by tag keeps showTab from adding a second copy of any of
            // them.
            fragments[i] = fm.findFragmentByTag(TAGS[i]);
            buttons[i] = (Button) findViewById(BUTTONS[i]);
            buttons[i].setOnClickListener(this);
        }
        // Replaces any callback left by an earlier MainActivity instance, so tab switches reach
        // the current one.
        GlobalParms.sChangeFragment = new GlobalParms.ChangeFragment() {
            @Override
            public void changge(int index) {
                showTab(index);
            }
        };
        // Every creation, including one after recreation, opens on the first tab.
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < 5; i++) {
            if (v.getId() == BUTTONS[i]) showTab(i);
        }
    }

    private void showTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < 5; i++) {
            if (i == index) {
                // A tab's fragment is created only on its first selection. The tag given here is
                // what findFragmentByTag finds after a recreation.
                if (fragments[i] == null) {
                    fragments[i] = newTab(i);
                    ft.add(R.id.main_container, fragments[i], TAGS[i]);
                } else {
                    ft.show(fragments[i]);
                }
            } else if (fragments[i] != null) {
                ft.hide(fragments[i]);
            }
            // The chosen tab's button gets the highlight colour and every other button the plain
            // one, so exactly one button stands out.
            buttons[i].setTextColor(ContextCompat.getColor(this,
                    i == index ? R.color.NavigationColor : R.color.black_russian));
        }
        // Allows the commit even after the activity's state has been saved, for example when a
        // switch arrives through the static callback while another screen is in front. In that
        // case the change may be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
        current = index;
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 1:
                return new CategoryFragment();
            case 2:
                return new VipFragment();
            case 3:
                return new CartFragment();
            case 4:
                return new UserFragment();
            default:
                return new HomeFragment();
        }
    }

    /** Fragment-made requests are delivered by super; those made through the activity go to the visible tab. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A code with nothing above its low 16 bits came from the activity itself, for example 100
        // >> 16 == 0. Any other code belongs to a fragment that super has already served.
        if ((requestCode >> 16) == 0 && current >= 0 && fragments[current] != null) {
            fragments[current].onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to super, which in the support library passes results of fragment-started
        // requests to those fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
