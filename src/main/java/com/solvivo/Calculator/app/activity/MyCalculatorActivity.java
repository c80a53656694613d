/*
 * Hosts two calculator fragments in fl_container and toggles between them on each header event,
 * swapping the two header titles so the name of the page being shown comes first. replaceFragment
 * detaches the fragment shown before and attaches the requested one. The first time a tab is
 * requested, it creates the fragment with getFragment and tags it with getTag, so each fragment is
 * built once and reused afterwards. mLastTab and mCurrentTab together track which fragment is
 * showing.
 */
package com.solvivo.Calculator.app.activity;

import android.app.TabActivity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.solvivo.Calculator.R;
import com.solvivo.Calculator.app.FragmentBaseActivity;
import com.solvivo.Calculator.app.fragments.LoanComputeFragment;
import com.solvivo.Calculator.app.fragments.TaxFragment;

public class MyCalculatorActivity extends FragmentBaseActivity {

    /**
     * Tab shown before the latest replaceFragment call; it starts at 0, which is TAB_LOAN.
     */
    private int mLastTab;
    public int mCurrentTab;
    private boolean isWap;
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.my_calculator, LAYOUT_TYPE_HEADER);
        setHeaderBar("房贷计算器", "税费计算器");
        baseLayout.btn_back.setVisibility(View.GONE);
        initView();
    }

    private void initView() {
        mCurrentTab = TAB.TAB_LOAN;
        replaceFragment(mCurrentTab);
    }

    private void replaceFragment(int tab) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        // Looked up before mLastTab is overwritten; on the first call nothing carries that tag
        // yet, so this is null and nothing is detached.
        Fragment lastFragment = fm.findFragmentByTag(getTag(mLastTab));
        mLastTab = tab;
        String currentTag = getTag(tab);
        Fragment currentFragment = fm.findFragmentByTag(currentTag);

        if (lastFragment != null) {
            // Detaching rather than removing keeps the fragment in the manager under its tag, so a
            // later switch back can attach it again instead of building a new one.
            t.detach(lastFragment);
        }

        if (currentFragment == null) {
            currentFragment = getFragment(tab);
            t.replace(R.id.fl_container, currentFragment, currentTag);
        } else {
            t.attach(currentFragment);
        }
        t.commit();
    }

    @Override
    protected void handleHeaderEvent() {
        super.handleHeaderEvent();
        // Any tab other than loan switches to loan, and loan switches to tax, so each header event
        // flips between the two.
        if (mCurrentTab != TAB.TAB_LOAN) {
            mCurrentTab = TAB.TAB_LOAN;
            replaceFragment(mCurrentTab);
            setHeaderBar("房贷计算器", "税费计算器");
        } else {
            mCurrentTab = TAB.TAB_TAX;
            replaceFragment(mCurrentTab);
            setHeaderBar("税费计算器", "房贷计算器");
        }
    }

    /**
     * Returns null for a tab value other than the two constants, as getTag does.
     */
    private Fragment getFragment(int tab) {
        Fragment f = null;
        switch (tab) {
            case TAB.TAB_LOAN:
                f = LoanComputeFragment.newInstance();
                break;
            case TAB.TAB_TAX:
                f = TaxFragment.newInstance();
                break;
            default:
                break;
        }
        return f;
    }

    public String getTag(int tab) {
        String tag = null;
        switch (tab) {
            case TAB.TAB_LOAN:
                tag = LoanComputeFragment.TAG;
                break;
            case TAB.TAB_TAX:
                tag = TaxFragment.TAG;
                break;
            default:
                break;
        }
        return tag;
    }

    public static class TAB {
        public static final int TAB_LOAN = 0;
        public static final int TAB_TAX = 1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to an enclosing TabActivity; otherwise this returns false without calling super,
        // so the activity does not handle the key itself.
        if (getParent() != null && getParent() instanceof TabActivity) {
            return getParent().onKeyDown(keyCode, event);
        }
        return false;
    }

}
