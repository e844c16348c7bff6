/*
 * Shows profit-wallet income and expenses as two tab pages, each a fragment in the same container.
 * Only one fragment is visible at a time. The tab buttons show one fragment and hide the other
 * instead of replacing them, so each page keeps its state.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.fragment.ProfitInFragment;
import com.albeza.albeza_shop.fragment.ProfitOutFragment;
import com.albeza.shop_library.view.TitleBar;

/**
 * 分润账单（分润钱包页"账单"）：收入 / 支出两页，分别为 ProfitInFragment、ProfitOutFragment。
 */
public class RecordProfitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both fields point to fragments held by the fragment manager and are set once in initView;
     * onClick relies on both being non-null.
     */
    private Fragment inFragment;
    private Fragment outFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.screen_tabs;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = getViewById(R.id.screen_title_bar);
        titleBar.setTitleText(getString(R.string.screen_record_profit_title));
        Button tabIn = getViewById(R.id.screen_tab_1);
        tabIn.setText(R.string.screen_profit_in);
        Button tabOut = getViewById(R.id.screen_tab_2);
        tabOut.setText(R.string.screen_profit_out);
        // After the activity is recreated, the manager restores the tagged fragments and their
        // hidden state, so looking them up by tag avoids adding a second copy.
        inFragment = getSupportFragmentManager().findFragmentByTag("profit_in");
        outFragment = getSupportFragmentManager().findFragmentByTag("profit_out");
        // The pair is created only when a tag lookup finds nothing; on a first launch both lookups
        // return null.
        if (inFragment == null || outFragment == null) {
            inFragment = new ProfitInFragment();
            outFragment = new ProfitOutFragment();
            // The income page starts visible and the expense page starts hidden, matching tab 1 as
            // the default.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.screen_tab_container, inFragment, "profit_in")
                    .add(R.id.screen_tab_container, outFragment, "profit_out")
                    .hide(outFragment)
                    .commit();
        }
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.screen_tab_1, this);
        setViewOnclickListener(R.id.screen_tab_2, this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than tab 1 counts as the expense tab; only the two tab buttons are
        // registered with this listener.
        boolean showIn = v.getId() == R.id.screen_tab_1;
        getSupportFragmentManager().beginTransaction()
                .show(showIn ? inFragment : outFragment)
                .hide(showIn ? outFragment : inFragment)
                .commit();
    }
}
