/*
 * Runs the ad-removal purchase screen, which offers monthly, six-month, yearly and lifetime
 * products. onAttach requires the host to implement the dashboard interaction listener.
 * onCreateView inflates and wires the views, and onViewCreated attaches the presenter and reads
 * the four product IDs. onViewCreated then builds a BillingClientHelper whose SKU listener merges
 * store prices into productPrices and productAmounts and calls updatePrices to fill the price,
 * per-month and discount labels. Plan clicks go through purchase to the helper's purchase flow,
 * and onActivityResult hands results back to the same helper, so the helper must exist before
 * either runs.
 */
package com.valtavo.lib.feature.removead;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.colormoon.readmoretextview.ReadMoreTextView;
import com.google.gson.Gson;
import com.services.BillingClientHelper;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BaseFragment;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.pem.PemGenerationException;
import com.valtavo.lib.util.PriceParserHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.support.toast.ToastCompat;

public class RemoveAdFragment extends BaseFragment implements RemoveAdView, View.OnClickListener {

    public Context context;
    public DashboardFragment.OnFragmentInteractionListener listener;

    public BillingClientHelper billingHelper;
    public RemoveAdPresenter presenter;

    public TextView serversCountText;
    public View buttonFirst, buttonSecond, buttonThird, buttonFourth;

    public Repository repository;

    /**
     * Product ID to the store's display price string, merged from each SKU callback; updatePrices
     * reads it with a cast to String and skips null keys or values.
     */
    public Map productPrices = new HashMap();
    /**
     * Product ID to a Long price amount, used only for the discount percentages; a missing entry
     * makes the cast or unboxing throw, and that discount label is left unchanged.
     */
    public Map productAmounts = new HashMap();

    public String monthlyProductId;
    public String lifetimeProductId;
    public String yearProductId;
    public String sixMonthProductId;

    public TextView monthlyPriceText;
    public ReadMoreTextView descriptionText;
    public TextView lifetimePriceText;
    public TextView sixMonthPriceText;
    public TextView sixMonthEquivalentText;
    public TextView monthlyDiscountLabel;
    public TextView yearPriceText;
    public TextView yearPriceEquivalentText;
    public TextView yearlyDiscountLabel;
    public TextView titleText;
    public TextView subtitleText;
    public TextView trialBadgeText;

    /**
     * Monthly price parsed from the display string, with three states: 0 means never parsed, -0.01
     * means a delayed retry of updatePrices has already been posted, and a positive value is the
     * parsed price.
     */
    public double parsedMonthlyPrice;

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaching the presenter starts its server load; detachView in onDestroyView is the
        // matching call.
        presenter.attachView(this);
        try {
            // If a resource lookup throws, the remaining IDs stay null; the equals calls in
            // updatePrices and purchase(null) then depend on which ones were set.
            monthlyProductId = getString(R.string.product_id);
            lifetimeProductId = getString(R.string.product_id_3);
            sixMonthProductId = getString(R.string.product_id_1);
            yearProductId = getString(R.string.product_id_2);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        // The same four IDs are requested from the billing helper, lifetime first; a failed lookup
        // leaves the list shorter instead of aborting the screen.
        List<String> inApps = new ArrayList<>();
        try {
            inApps.add(getResources().getString(R.string.product_id_3));
            inApps.add(getResources().getString(R.string.product_id));
            inApps.add(getResources().getString(R.string.product_id_1));
            inApps.add(getResources().getString(R.string.product_id_2));
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        // Both billing callbacks only log the result's debug message, so connection or purchase
        // failures show nothing on screen.
        billingHelper = new BillingClientHelper(getActivity(),
                billingResult -> {
                    Log.w("TAG111", billingResult.getDebugMessage());
                },
                billingResult -> {
                    Log.w("TAG111", billingResult.getDebugMessage());
                },
                inApps);
        // Set after construction; prices that arrive before this assignment are not routed here.
        // The isAdded check drops updates once the fragment is detached, because updatePrices
        // calls getString and getActivity.
        billingHelper.skuDetailsListener = (prices, amounts) -> {
            if (isAdded()) {
                productPrices.putAll(prices);
                productAmounts.putAll(amounts);
                updatePrices();
            }
        };
        // The cast fails when the host is not a NavigationActivity, and that exception is
        // swallowed, so other hosts simply skip the notification.
        try {
            ((NavigationActivity) getActivity()).onRemoveAdOpened();
        } catch (Exception ignored) {
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the activity is passed on; requestCode, resultCode and data are not used here.
        billingHelper.handleActivityResult(getActivity());
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // A host that does not implement the listener fails at attach time, before any view is
        // created.
        if (context instanceof DashboardFragment.OnFragmentInteractionListener) {
            listener = (DashboardFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(getString(R.string.error_must_implement_interaction_listener));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remove_ad, container, false);
        LinearLayout removeAdLayout = view.findViewById(R.id.removeAdLayout);
        monthlyPriceText = view.findViewById(R.id.text_amount);
        descriptionText = view.findViewById(R.id.text_description);

        lifetimePriceText = view.findViewById(R.id.text_lifetime_price);

        sixMonthPriceText = view.findViewById(R.id.text_six_month_price);
        sixMonthEquivalentText = view.findViewById(R.id.text_six_monthly_price);
        monthlyDiscountLabel = view.findViewById(R.id.monthlyDiscountLabel);

        yearPriceText = view.findViewById(R.id.text_year_price);
        yearPriceEquivalentText = view.findViewById(R.id.text_year_monthly_price);
        yearlyDiscountLabel = view.findViewById(R.id.yearlyDiscountLabel);

        serversCountText = view.findViewById(R.id.text_servers_count);

        TextView fakeButtonTV = view.findViewById(R.id.fakeButton);
        // LinkMovementMethod lets link spans in the text receive taps, while the click listener
        // below handles a tap on the view itself.
        fakeButtonTV.setMovementMethod(LinkMovementMethod.getInstance());
        fakeButtonTV.setOnClickListener(this);

        buttonFirst = view.findViewById(R.id.button_first);
        buttonSecond = view.findViewById(R.id.button_second);
        buttonThird = view.findViewById(R.id.button_thrid);
        buttonFourth = view.findViewById(R.id.button_fourth);
        // On TV the monthly plan button gets initial focus, so D-pad navigation starts on a plan.
        if (App.isTv()){
            buttonFirst.requestFocus();
        }
        descriptionText.setMovementMethod(new ScrollingMovementMethod());

        buttonFirst.setOnClickListener(this);
        buttonSecond.setOnClickListener(this);
        buttonThird.setOnClickListener(this);

        // buttonFourth is null when the inflated layout has no button_fourth view, and then the
        // year plan cannot be chosen from this screen.
        if (buttonFourth != null) {
            buttonFourth.setOnClickListener(this);
        }

        // The extra title formatting, server count and plan scroller setup run only for layouts
        // that contain button_fourth.
        if (buttonFourth != null) {
            TextView title1 = view.findViewById(R.id.btn_title_one);
            TextView title2 = view.findViewById(R.id.title_two);
            if (title1 != null) {
                // Every occurrence of "PRO" in the title is wrapped in a coloured font tag and
                // parsed as HTML, so the rest of the text is also read as HTML.
                Spanned proText = Html.fromHtml(
                        title1.getText().toString().replace("PRO", "<font color='#FFD529'>PRO</font>"));
                title1.setText(proText);
            }
            if (title2 != null) {
                String title2String = title2.getText().toString();
                title2String = capitalize(title2String);
                title2.setText(title2String);
            }
            titleText = view.findViewById(R.id.rm_details);
            subtitleText = view.findViewById(R.id.rm_details_1);
            trialBadgeText = view.findViewById(R.id.text_trial);
            // The server count comes from shared preferences under "key_servers_count" and
            // defaults to 0 when nothing has been saved.
            SettingPreferences preferences = new SettingPreferences(getContext(), new Gson());
            serversCountText.setText(
                    capitalize(String.format(getContext().getString(R.string.servers_count),
                            preferences.sharedPreferences.getInt("key_servers_count", 0))));
            // capitalize lowercases everything after the first character, so these two
            // replacements turn "pro" and the Cyrillic "про" back into "PRO".
            serversCountText.setText(serversCountText.getText().toString().replace("pro", "PRO"));
            serversCountText.setText(serversCountText.getText().toString().replace("про", "PRO"));

            if (subtitleText != null){
                String subtitle = subtitleText.getText().toString();
                subtitle = capitalize(subtitle);
                subtitleText.setText(subtitle);
            }
            if (titleText != null){
                String title = titleText.getText().toString();
                title = capitalize(title);
                titleText.setText(title);
            }
            if (trialBadgeText != null){
                String badge = trialBadgeText.getText().toString();
                badge = capitalize(badge);
                trialBadgeText.setText(badge);
            }

            HorizontalScrollView hsv = view.findViewById(R.id.plans_scroll);
            if (hsv != null) {
                hsv.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    // The room the content can scroll, for example 1500 px of content in a 1000 px
                    // viewport gives 500.
                    int maxScroll = hsv.getChildAt(0).getMeasuredWidth() - v.getMeasuredWidth();

                    // With nothing to scroll the highlight is cleared; otherwise the scrolled share
                    // picks the plan.
                    if (maxScroll <= 0) {
                        highlightSelectedPlan(view, -1);
                    } else {
                        int selectedItem = -1;
                        // Fraction of the scroll range used: scrollX 150 of 500 gives 0.3, which
                        // picks plan 2; anything above 0.6 leaves selectedItem at -1, so all three
                        // circles go grey.
                        float scrollPercentage = (float) scrollX / maxScroll;

                        if (scrollPercentage <= 0.2) {
                            selectedItem = 1;
                        } else if (scrollPercentage <= 0.4) {
                            selectedItem = 2;
                        } else if (scrollPercentage <= 0.6) {
                            selectedItem = 3;
                        }
                        highlightSelectedPlan(view, selectedItem);
                    }

                });
            }
        }
        if (getActivity() != null) {
            getActivity();
            // Reading the static field loads and initializes the class
            int errorCode = PemGenerationException.errorCode;
        }
        descriptionText.setTrimLines(3);
        descriptionText.setExpandedTextColor(R.color.black);
        descriptionText.setCollapsedTextColor(R.color.black);
        descriptionText.setCollapsedText(getString(R.string.more));
        descriptionText.setExpandedText(getString(R.string.show_less));
        // The description shows this fixed price until updatePrices receives the lifetime price
        // and rewrites the text.
        descriptionText.setText(String.format(getString(R.string.desc), "$3.69"+getString(R.string.usd)));
        return view;
    }

    /**
     * Precondition: str is non-empty, because substring(0, 1) throws on an empty string. For
     * example "hELLO wORLD" becomes "Hello world".
     */
    public static String capitalize(String str) {
        return str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
    }

    /**
     * Paints all three plan circles grey, then paints the chosen one blue; values other than 1 to
     * 3 leave them all grey. If any circle view is missing, nothing changes.
     */
    public static void highlightSelectedPlan(View view, int selectedItem) {
        View firstButton = view.findViewById(R.id.view_circle_first);
        View secondButton = view.findViewById(R.id.view_circle_second);
        View thirdButton = view.findViewById(R.id.view_circle_third);
        if (firstButton == null || secondButton == null || thirdButton == null) {
            return;
        }
        firstButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#D3D3D3")));
        secondButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#D3D3D3")));
        thirdButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#D3D3D3")));

        switch (selectedItem) {
            case 1:
                firstButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#4FBBFF")));
                break;
            case 2:
                secondButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#4FBBFF")));

                break;
            case 3:
                thirdButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#4FBBFF")));
                break;
            default:
                break;
        }
    }

    public final void purchase(String id) {
        // When the repository reports build type 1, only a toast is shown and no purchase flow
        // starts; ToastCompat is used on API level 25 and the platform Toast elsewhere.
        if (repository.getBuildType() == 1) {
            if (Build.VERSION.SDK_INT == 25) {
                ToastCompat.makeText(context, getString(R.string.shared_build), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, getString(R.string.shared_build), Toast.LENGTH_LONG).show();
            }
        } else {
            if (getActivity() != null) {
                // Without an attached activity the click is ignored, because the billing flow
                // needs one to launch.
                billingHelper.launchPurchaseFlow(getActivity(), id);
            }
        }
    }

    @SuppressLint({"StringFormatInvalid", "SetTextI18n"})
    public final void updatePrices() {
        // Each product ID is checked against the four known IDs and fills only its own labels;
        // keys that match none are ignored.
        for (Object id : productPrices.keySet()) {
            String price = (String) productPrices.get(id);
            if (id == null || price == null) {
                continue;
            }

            // Lifetime is matched only while descriptionText exists; with it null, the ID falls
            // through to the other comparisons.
            if (descriptionText != null && lifetimeProductId.equals(id)) {

                if (getActivity() != null) {
                    descriptionText.setText(
                            String.format(getString(R.string.desc),
                                    price.concat(getString(R.string.usd))));
                    if (lifetimePriceText != null) {
                        lifetimePriceText.setText(
                                String.format(getString(R.string.pay_lifetime),
                                        price.concat(getString(R.string.usd))));
                    }
                }
            } else if (monthlyProductId.equals(id)) {
                // Stays 0 when neither token parses; 0 never overwrites parsedMonthlyPrice.
                double keyPrice = 0;

                // The price can have the amount first or second: "4,99 €" parses token 0 as 4.99,
                // and "€ 4,99" fails on token 0 and then parses token 1 as 4.99. A comma decimal
                // separator is turned into a dot first.
                String[] prices = price.split("\\s+");
                try {
                    keyPrice = Double.parseDouble(prices[0].replaceAll(",", "."));
                } catch (Exception e) {
                    try {
                        keyPrice = Double.parseDouble(prices[1].replaceAll(",", "."));
                    } catch (Exception e1) {
                    }
                }
                if (keyPrice != 0.0) {
                    this.parsedMonthlyPrice = keyPrice;
                }

                // The label always gets the raw price string plus the currency suffix, whether or
                // not parsing worked.
                monthlyPriceText.setText(price.concat(" ").concat(getString(R.string.usd)));
            } else if (sixMonthProductId.equals(id)) {
                // The per-month equivalent is derived by PriceParserHelper for 6 months;
                // getActivity() is dereferenced here without a null check.
                String sixMonthKeyPrice = PriceParserHelper.getMonthlyPrice(6, price, getActivity().getString(R.string.usd));
                if (sixMonthPriceText != null) {
                    sixMonthPriceText.setText(price.concat(" /").concat(getString(R.string.mo)));
                }
                if (sixMonthEquivalentText != null) {
                    sixMonthEquivalentText.setText("~ "
                            .concat(sixMonthKeyPrice));
                }
                try {
                    float monthlyPrice = ((Long) productAmounts.get(monthlyProductId)).longValue();
                    float perMonthPrice = ((Long) productAmounts.get(sixMonthProductId)).longValue() / 6.0f;
                    // Savings against paying monthly: monthly 999 and six-month 4794 give 799 per
                    // month, 100 − 79 900 / 999 ≈ 20.02, and the cast truncates this to 20.
                    int discount = (int) (100.0f - ((perMonthPrice * 100.0f) / monthlyPrice));
                    if (!(monthlyDiscountLabel == null || getActivity() == null)) {
                        monthlyDiscountLabel.setText(Html.fromHtml(String.format("%s <b>%d%%</b>", getActivity().getString(R.string.save), discount)));
                    }


                } catch (Exception e2) {
                }
                // Monthly price is not known yet: try again shortly
                if (this.parsedMonthlyPrice == 0.0d) {
                    this.parsedMonthlyPrice = -0.01d;
                    // The handler uses the calling thread's looper. Because the sentinel is set
                    // before posting, only one retry is queued even if both the six-month and year
                    // branches run in one pass.
                    new Handler().postDelayed(this::updatePrices, 500);
                }
            } else if (yearProductId.equals(id)) {

                // The same derivation as the six-month branch, spread over 12 months.
                String oneYearKeyPrice = PriceParserHelper.getMonthlyPrice(12, price, getActivity().getString(R.string.usd));
                if (yearPriceText != null) {
                    yearPriceText.setText(price.concat(" /").concat(getString(R.string.year)));
                }
                if (yearPriceEquivalentText != null) {
                    yearPriceEquivalentText.setText("~".concat(oneYearKeyPrice));
                }
                Log.w("RemoveAdFragment", "processOneYearPrice: " + parsedMonthlyPrice);
                try {
                    float monthlyPrice = ((Long) productAmounts.get(monthlyProductId)).longValue();
                    float perMonthPrice = ((Long) productAmounts.get(yearProductId)).longValue() / 12.0f;
                    // A yearly amount of 9588 against 999 monthly gives 799 per month and 20%
                    // saved, after the same truncation.
                    int discount = (int) (100.0f - ((perMonthPrice * 100.0f) / monthlyPrice));
                    if (!(yearlyDiscountLabel == null || getActivity() == null)) {
                        yearlyDiscountLabel.setText(Html.fromHtml(String.format("%s <b>%d%%</b>", getActivity().getString(R.string.save), discount)));
                    }
                } catch (Exception e3) {
                }
                // This check shares its sentinel with the six-month branch, so a retry posted
                // there suppresses this one.
                if (this.parsedMonthlyPrice == 0.0d) {
                    this.parsedMonthlyPrice  = -0.01d;
                    new Handler().postDelayed(this::updatePrices, 500);
                }
            }
        }
    }

    // Prices fill in as the billing helper reports them, so the screen has no loading, empty or
    // error state of its own.
    @Override
    public void showLoading() {
    }

    @Override
    public void showEmptyState() {
    }

    @Override
    public void showError() {
    }

    @Override
    public final void onClick(View v) {
        // Button to product mapping: first is monthly, second is six-month, button_thrid is
        // lifetime and fourth is yearly.
        if (v.getId() == R.id.button_first) {
            purchase(monthlyProductId);
        } else if (v.getId() == R.id.button_fourth) {
            purchase(yearProductId);
        } else if (v.getId() == R.id.button_second) {
            purchase(sixMonthProductId);
        } else if (v.getId() == R.id.button_thrid) {
            purchase(lifetimeProductId);
        } else if (v.getId() == R.id.fakeButton) {
            // If no app can handle the link, startActivity throws, and the exception is logged
            // instead of crashing the screen.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_play_link)));
            try {
                startActivity(browserIntent);
            } catch (Exception e) {
                Log.d("RemoveAdFragment", e.toString());
            }
        }
    }
}
