/*
 * Runs a four-tab home screen whose tabs (block, gift bag, customer feedback, account) each put a
 * fragment into the content_layout container. onCreate reads an optional start tab from the
 * launching intent, and initView shows that tab's fragment with a replace. Later clicks in onClick
 * hide the other fragments and add or show the chosen one, so each created fragment keeps its
 * state while hidden. The selectedFragmentNo code written by both paths drives onKeyUp, which
 * hands the back key to the visible fragment. Tab clicks are logged through EventTracker, and
 * resume and pause are passed to AppLog.
 */
package com.dorvolin.sdk.app.home_page;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.common.applog.AppLog;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.KeyboardResizer;
import com.dorvolin.sdk.util.ResourceUtil;

/**
 * 主页
 */
public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Each activity keeps its own fragments, so none outlives it. initView resets them to null
     * before it builds the first tab.
     */
    private CustomerFeedbackFragment mCustomerFeedbackFragment;
    private BlockFragment mBlockFragment;
    private AccountFragment mAccountFragment;
    private GiftBagFragment mGiftBagFragment;

    /**
     * Clickable tab containers; initView registers this activity as their listener, so every tap
     * on one of them reaches onClick.
     */
    private RelativeLayout mGiftBagLayout;
    private RelativeLayout mAccountLayout;
    private RelativeLayout mBlockLayout;
    private RelativeLayout mCustomerFeedLayout;

    /**
     * Tab icons whose background drawable is swapped between a plain and a "_selected" variant to
     * mark the current tab.
     */
    private TextView mGiftBagView;
    private TextView mAccountView;
    private TextView mBlockView;
    private TextView mCustomerFeedView;

    /**
     * Tab labels: the selected one is colored 0xFFFF8437 and the other three 0xFFA6A6A6.
     */
    private TextView mGiftBagTv;
    private TextView mAccountTv;
    private TextView mBlockTv;
    private TextView mCustomerFeedTv;

    private LinearLayout linearLayout;

    /**
     * Assigned only inside the initView branches, where the first tab's transaction is begun.
     * onClick begins its own from this activity's manager.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    /**
     * Code of the visible tab: "1" block, "2" gift bag, "3" customer feedback, "4" account. It
     * stays null when startFragmentNo matches none of initView's branches, and onKeyUp reads it.
     */
    private String selectedFragmentNo;
    /**
     * Default start tab is block; onCreate overwrites it only when the intent carries a non-null
     * "startFragmentNo" extra.
     */
    private String startFragmentNo = "1";

    //隐藏fragment
    private static void hideFragment(Fragment fragment, FragmentTransaction fragmentTransaction) {
        // Fragments never created are still null and are skipped, so callers may pass every other
        // tab's field without checking.
        if (fragment != null) {
            fragmentTransaction.hide(fragment);
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        // Each view ID is looked up at run time by its resource name through ResourceUtil.
        mGiftBagLayout = (RelativeLayout)this.findViewById(ResourceUtil.getIdIdentifier(this, "gift_bag_layout_view"));
        mGiftBagLayout.setOnClickListener(this);
        mAccountLayout = (RelativeLayout)this.findViewById(ResourceUtil.getIdIdentifier(this, "account_layout_view"));
        mAccountLayout.setOnClickListener(this);
        mBlockLayout = (RelativeLayout)this.findViewById(ResourceUtil.getIdIdentifier(this, "block_layout_view"));
        mBlockLayout.setOnClickListener(this);
        mCustomerFeedLayout = (RelativeLayout)this.findViewById(ResourceUtil.getIdIdentifier(this, "customer_feed_layout_view"));
        mCustomerFeedLayout.setOnClickListener(this);

        mGiftBagView = (TextView)this.findViewById(ResourceUtil.getIdIdentifier(this, "gift_bag_image_view"));
        mAccountView = (TextView)this.findViewById(ResourceUtil.getIdIdentifier(this, "account_image_view"));
        mBlockView = (TextView)this.findViewById(ResourceUtil.getIdIdentifier(this, "block_image_view"));
        mCustomerFeedView = (TextView)this.findViewById(ResourceUtil.getIdIdentifier(this, "customer_feed_image_view"));

        mGiftBagTv = (TextView)this.findViewById(ResourceUtil.getIdIdentifier(this, "gift_bag_image_tv"));
        mAccountTv = (TextView)this.findViewById(ResourceUtil.getIdIdentifier(this, "account_image_tv"));
        mBlockTv = (TextView)this.findViewById(ResourceUtil.getIdIdentifier(this, "block_image_tv"));
        mCustomerFeedTv = (TextView)this.findViewById(ResourceUtil.getIdIdentifier(this, "customer_feed_image_tv"));

        mGiftBagFragment = null;
        mAccountFragment = null;
        mBlockFragment = null;
        mCustomerFeedbackFragment = null;

        // Worked case: an intent extra of "2" takes the second branch, builds a GiftBagFragment,
        // sets selectedFragmentNo to "2" and colors the gift bag label. An unknown value such as
        // "5" matches no branch, leaving the container empty and selectedFragmentNo null.
        if(startFragmentNo.equals("1")) {
            selectedFragmentNo = "1";
            mBlockFragment = new BlockFragment();
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            // replace drops whatever already sits in content_layout, so this first fragment starts
            // alone; later tab clicks add their fragments beside it and toggle them with hide and
            // show.
            fragmentTransaction.replace(ResourceUtil.getIdIdentifier(this, "content_layout"), mBlockFragment);
            fragmentTransaction.commit();

            // Only the selected tab's icon is set here; the other three icons keep the backgrounds
            // the layout gives them until the first click.
            mBlockView.setBackgroundResource(ResourceUtil.getDrawableIdentifer(this, "min77_comui_tab_block_selected"));
            mGiftBagTv.setTextColor(0xFFA6A6A6);
            mAccountTv.setTextColor(0xFFA6A6A6);
            mBlockTv.setTextColor(0xFFFF8437);
            mCustomerFeedTv.setTextColor(0xFFA6A6A6);
        } else if(startFragmentNo.equals("2")) {
            selectedFragmentNo = "2";
            mGiftBagFragment = new GiftBagFragment();
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(ResourceUtil.getIdIdentifier(this, "content_layout"), mGiftBagFragment);
            fragmentTransaction.commit();

            mGiftBagView.setBackgroundResource(ResourceUtil.getDrawableIdentifer(this, "min77_comui_tab_gift_bag_selected"));
            mGiftBagTv.setTextColor(0xFFFF8437);
            mAccountTv.setTextColor(0xFFA6A6A6);
            mBlockTv.setTextColor(0xFFA6A6A6);
            mCustomerFeedTv.setTextColor(0xFFA6A6A6);
        } else if(startFragmentNo.equals("3")) {
            selectedFragmentNo = "3";
            mCustomerFeedbackFragment = new CustomerFeedbackFragment();
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(ResourceUtil.getIdIdentifier(this, "content_layout"), mCustomerFeedbackFragment);
            fragmentTransaction.commit();

            mCustomerFeedView.setBackgroundResource(ResourceUtil.getDrawableIdentifer(this, "min77_comui_tab_customer_feed_selected"));
            mGiftBagTv.setTextColor(0xFFA6A6A6);
            mAccountTv.setTextColor(0xFFA6A6A6);
            mBlockTv.setTextColor(0xFFA6A6A6);
            mCustomerFeedTv.setTextColor(0xFFFF8437);
        } else if(startFragmentNo.equals("changeBoundPhone")){
            selectedFragmentNo = "4";
            // This entry passes "1" to AccountFragment, "boundPhone" passes "2" and a tab click
            // passes "0"; how the fragment reads these is up to AccountFragment.
            mAccountFragment = new AccountFragment("1");
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(ResourceUtil.getIdIdentifier(this, "content_layout"), mAccountFragment);
            fragmentTransaction.commit();

            mAccountView.setBackgroundResource(ResourceUtil.getDrawableIdentifer(this, "min77_comui_tab_account_selected"));
            mGiftBagTv.setTextColor(0xFFA6A6A6);
            mAccountTv.setTextColor(0xFFFF8437);
            mBlockTv.setTextColor(0xFFA6A6A6);
            mCustomerFeedTv.setTextColor(0xFFA6A6A6);

            hideFragment(mGiftBagFragment, fragmentTransaction);
            hideFragment(mCustomerFeedbackFragment, fragmentTransaction);
            hideFragment(mBlockFragment, fragmentTransaction);
            hideFragment(mAccountFragment, fragmentTransaction);
            if(mAccountFragment == null) {
                mAccountFragment = new AccountFragment("0");
                fragmentTransaction.add(ResourceUtil.getIdIdentifier(this, "content_layout"), mAccountFragment);
            } else {
                fragmentTransaction.show(mAccountFragment);
            }
        } else if(startFragmentNo.equals("boundPhone")){
            selectedFragmentNo = "4";
            // Hides linearLayout for this start only; the other entries leave it as the layout
            // sets it.
            linearLayout.setVisibility(View.GONE);
            mAccountFragment = new AccountFragment("2");
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(ResourceUtil.getIdIdentifier(this, "content_layout"), mAccountFragment);
            fragmentTransaction.commit();

            mAccountView.setBackgroundResource(ResourceUtil.getDrawableIdentifer(this, "min77_comui_tab_account_selected"));
            mGiftBagTv.setTextColor(0xFFA6A6A6);
            mAccountTv.setTextColor(0xFFFF8437);
            mBlockTv.setTextColor(0xFFA6A6A6);
            mCustomerFeedTv.setTextColor(0xFFA6A6A6);

            hideFragment(mGiftBagFragment, fragmentTransaction);
            hideFragment(mCustomerFeedbackFragment, fragmentTransaction);
            hideFragment(mBlockFragment, fragmentTransaction);
            if(mAccountFragment == null) {
                mAccountFragment = new AccountFragment("0");
                fragmentTransaction.add(ResourceUtil.getIdIdentifier(this, "content_layout"), mAccountFragment);
            } else {
                fragmentTransaction.show(mAccountFragment);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One transaction per tap holds every hide, add and show, so the whole swap goes out in
        // the single commit at the end.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // The tapped view's ID is matched against each container's ID, resolved again by name on
        // every click.
        if(ResourceUtil.getIdIdentifier(this, "gift_bag_layout_view") == v.getId()) {
            selectedFragmentNo = "2";
            mGiftBagView.setBackgroundResource(ResourceUtil.getDrawableIdentifer(this, "min77_comui_tab_gift_bag_selected"));
            mAccountView.setBackgroundResource(ResourceUtil.getDrawableIdentifer(this, "min77_comui_tab_account"));
            mBlockView.setBackgroundResource(ResourceUtil.getDrawableIdentifer(this, "min77_comui_tab_block"));
            mCustomerFeedView.setBackgroundResource(ResourceUtil.getDrawableIdentifer(this, "min77_comui_tab_customer_feed"));

            hideFragment(mCustomerFeedbackFragment, transaction);
            hideFragment(mBlockFragment, transaction);
            hideFragment(mAccountFragment, transaction);

            // A tab's fragment is created and added on its first visit only; later visits show the
            // same instance, so its state survives tab switches.
            if(mGiftBagFragment == null) {
                mGiftBagFragment = new GiftBagFragment();
                transaction.add(ResourceUtil.getIdIdentifier(this, "content_layout"), mGiftBagFragment);
            } else {
                transaction.show(mGiftBagFragment);
            }

            mGiftBagTv.setTextColor(0xFFFF8437);
            mAccountTv.setTextColor(0xFFA6A6A6);
            mBlockTv.setTextColor(0xFFA6A6A6);
            mCustomerFeedTv.setTextColor(0xFFA6A6A6);

            // Logged on every tap, including a tap on the tab already shown.
            EventTracker.onEvent(this, "主菜单栏_礼包");
        } else if(ResourceUtil.getIdIdentifier(this, "account_layout_view") == v.getId()) {
            selectedFragmentNo = "4";
            mAccountView.setBackgroundResource(ResourceUtil.getDrawableIdentifer(this, "min77_comui_tab_account_selected"));
            mGiftBagView.setBackgroundResource(ResourceUtil.getDrawableIdentifer(this, "min77_comui_tab_gift_bag"));
            mBlockView.setBackgroundResource(ResourceUtil.getDrawableIdentifer(this, "min77_comui_tab_block"));
            mCustomerFeedView.setBackgroundResource(ResourceUtil.getDrawableIdentifer(this, "min77_comui_tab_customer_feed"));

            hideFragment(mGiftBagFragment, transaction);
            hideFragment(mCustomerFeedbackFragment, transaction);
            hideFragment(mBlockFragment, transaction);


            if(mAccountFragment == null) {
                mAccountFragment = new AccountFragment("0");
                transaction.add(ResourceUtil.getIdIdentifier(this, "content_layout"), mAccountFragment);
            } else {
                transaction.show(mAccountFragment);
            }

            mGiftBagTv.setTextColor(0xFFA6A6A6);
            mAccountTv.setTextColor(0xFFFF8437);
            mBlockTv.setTextColor(0xFFA6A6A6);
            mCustomerFeedTv.setTextColor(0xFFA6A6A6);

            EventTracker.onEvent(this, "主菜单栏_账号");
        } else if(ResourceUtil.getIdIdentifier(this, "block_layout_view") == v.getId()) {
            selectedFragmentNo = "1";
            mBlockView.setBackgroundResource(ResourceUtil.getDrawableIdentifer(this, "min77_comui_tab_block_selected"));
            mAccountView.setBackgroundResource(ResourceUtil.getDrawableIdentifer(this, "min77_comui_tab_account"));
            mCustomerFeedView.setBackgroundResource(ResourceUtil.getDrawableIdentifer(this, "min77_comui_tab_customer_feed"));
            mGiftBagView.setBackgroundResource(ResourceUtil.getDrawableIdentifer(this, "min77_comui_tab_gift_bag"));

            hideFragment(mGiftBagFragment, transaction);
            hideFragment(mCustomerFeedbackFragment, transaction);
            hideFragment(mAccountFragment, transaction);


            // If initView started on block, mBlockFragment already exists from the replace, so
            // this shows it instead of adding a second copy.
            if(mBlockFragment == null) {
                mBlockFragment = new BlockFragment();
                transaction.add(ResourceUtil.getIdIdentifier(this, "content_layout"), mBlockFragment);
            } else {
                transaction.show(mBlockFragment);
            }

            mGiftBagTv.setTextColor(0xFFA6A6A6);
            mAccountTv.setTextColor(0xFFA6A6A6);
            mBlockTv.setTextColor(0xFFFF8437);
            mCustomerFeedTv.setTextColor(0xFFA6A6A6);

            EventTracker.onEvent(this, "主菜单栏_社区");
        } else if(ResourceUtil.getIdIdentifier(this, "customer_feed_layout_view") == v.getId()) {
            selectedFragmentNo = "3";
            mCustomerFeedView.setBackgroundResource(ResourceUtil.getDrawableIdentifer(this, "min77_comui_tab_customer_feed_selected"));
            mBlockView.setBackgroundResource(ResourceUtil.getDrawableIdentifer(this, "min77_comui_tab_block"));
            mAccountView.setBackgroundResource(ResourceUtil.getDrawableIdentifer(this, "min77_comui_tab_account"));
            mGiftBagView.setBackgroundResource(ResourceUtil.getDrawableIdentifer(this, "min77_comui_tab_gift_bag"));

            hideFragment(mGiftBagFragment, transaction);
            hideFragment(mAccountFragment, transaction);
            hideFragment(mBlockFragment, transaction);

            if(mCustomerFeedbackFragment == null) {
                mCustomerFeedbackFragment = new CustomerFeedbackFragment();
                transaction.add(ResourceUtil.getIdIdentifier(this, "content_layout"), mCustomerFeedbackFragment);
            } else {
                transaction.show(mCustomerFeedbackFragment);
            }

            mGiftBagTv.setTextColor(0xFFA6A6A6);
            mAccountTv.setTextColor(0xFFA6A6A6);
            mBlockTv.setTextColor(0xFFA6A6A6);
            mCustomerFeedTv.setTextColor(0xFFFF8437);

            EventTracker.onEvent(this, "主菜单栏_客服反馈");
        }
        // Commits even when the tapped view matched no tab, in which case the transaction holds no
        // operations.
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call stays
        // above it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutIdentifier(this, "min77_app_activity_main"));
        KeyboardResizer.assistActivity(this);

        // Must be found before initView runs, because its "boundPhone" branch hides this view.
        linearLayout = (LinearLayout) this.findViewById(ResourceUtil.getIdIdentifier(this, "linearLayout"));
        Intent intent = getIntent();
        if(intent != null) {
            // keep the default tab when no start tab is passed
            String requestedFragmentNo = intent.getStringExtra("startFragmentNo");
            if (requestedFragmentNo != null) {
                startFragmentNo = requestedFragmentNo;
            }
        }
        // Runs after the start tab is known, since its branch choice reads startFragmentNo.
        initView();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed for every tab code, so it never closes this activity while a
        // tab is selected. Tab "1" does nothing, and the other tabs hand the key to their own
        // fragment's backListenForH5. With no tab selected the key goes to Activity.onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
            if("1".equals(selectedFragmentNo)) {
                return true;
            } else if("2".equals(selectedFragmentNo)) {
                // The fragment is non-null here: code "2" is set only where a GiftBagFragment is
                // created or already exists, and the same holds for "3" and "4" below.
                mGiftBagFragment.backListenForH5();
                return true;
            } else if("3".equals(selectedFragmentNo)) {
                mCustomerFeedbackFragment.backListenForH5();
                return true;
            } else if("4".equals(selectedFragmentNo)) {
                mAccountFragment.backListenForH5();
                return true;
            }

        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause is passed to AppLog after the framework's own handling, matching the onResume
        // call below.
        AppLog.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Mirrors onPause: AppLog is told of each resume once super.onResume has run.
        AppLog.onResume(this);
    }
}
