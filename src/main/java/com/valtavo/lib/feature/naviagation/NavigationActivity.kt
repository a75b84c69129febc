/*
 * Hosts the app's main screen: a drawer shell that swaps fragments into main_container and carries
 * out the NavigationView callbacks of the injected presenter. onCreate sizes the system-bar
 * spacers by orientation and theme, wires the drawer items and toggle, attaches the presenter and
 * acts on intent extras, then either hands startup to the app-open ad manager or shows the start
 * fragment. A drawer tap goes onNavItemSelected, then presenter, then a showX method, then
 * replaceFragment, which also reconfigures the toolbar search. App.currentScreen records the
 * visible screen so showStartFragment can bring it back after a restart. Ad loading and display
 * are gated on repository.getProState() and on the ad settings kept in SettingPreferences.
 */
package com.valtavo.lib.feature.naviagation

import android.Manifest
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.valtavo.lib.App
import com.valtavo.lib.Preferences
import com.valtavo.lib.R
import com.valtavo.lib.ServiceStarter
import com.valtavo.lib.SettingPreferences
import com.valtavo.lib.data.pojo.CodeActivationResponse
import com.valtavo.lib.data.pojo.ErrorResponse
import com.valtavo.lib.data.pojo.Server
import com.valtavo.lib.data.repo.Repository
import com.valtavo.lib.dialog.CloseAppDialog
import com.valtavo.lib.dialog.CodeActivationDialog
import com.valtavo.lib.dialog.DialogLoading
import com.valtavo.lib.dialog.FeedbackDialog
import com.valtavo.lib.dialog.ProgressDialog
import com.valtavo.lib.dialog.RateUsDialog
import com.valtavo.lib.dialog.RateUsResultDialog
import com.valtavo.lib.feature.base.BaseFragment
import com.valtavo.lib.feature.dashboard.DashboardFragment
import com.valtavo.lib.feature.faq.FaqFragment
import com.valtavo.lib.feature.filter.FilterFragment
import com.valtavo.lib.feature.historylist.HistoryListFragment
import com.valtavo.lib.feature.removead.RemoveAdFragment
import com.valtavo.lib.feature.serverlist.SearchQueryTask
import com.valtavo.lib.feature.serverlist.ServerListFragment
import com.valtavo.lib.feature.settings.SettingFragment
import com.valtavo.lib.status.VpnStatusService
import com.valtavo.lib.util.DateUtils
import com.valtavo.lib.util.ErrorHelper
import com.valtavo.lib.util.LocaleHelper
import com.valtavo.lib.util.MultiCallback
import com.valtavo.lib.util.ViewUtils
import com.valtavo.lib.view.ProSelectedDialog

import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector

import de.blinkt.openvpn.core.OpenVPNService

import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject

import retrofit2.HttpException

/**
 * Implements View.OnClickListener for views given this activity itself as listener, which here is
 * only the TV nav header, and HasSupportFragmentInjector so fragments hosted here can get their
 * dependencies from androidInjector.
 */
class NavigationActivity : AppCompatActivity(), HasSupportFragmentInjector, NavigationView,
    DashboardFragment.OnFragmentInteractionListener, View.OnClickListener {

    /**
     * Returned by supportFragmentInjector, so fragments attached to this activity are injected
     * from it.
     */
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Fragment>

    /**
     * Attached in onCreate and detached in onDestroy; navigation, connect, invite and feedback
     * requests all go through it and come back as NavigationView calls.
     */
    @Inject
    lateinit var presenter: NavigationPresenter

    /**
     * getProState() is read throughout: 1 hides the server indicator and skips interstitials, 0
     * allows the native and app-open ads.
     */
    @Inject
    lateinit var repository: Repository

    lateinit var drawerLayout: DrawerLayout
    lateinit var toolbar: Toolbar
    lateinit var serverInfoText: TextView
    lateinit var titleText: TextView
    lateinit var homeItem: TextView
    lateinit var removeAdItem: TextView
    lateinit var serverItem: TextView
    lateinit var historyItem: TextView
    lateinit var filterItem: TextView
    lateinit var settingsItem: TextView
    lateinit var faqItem: TextView
    var drawerFlag = false
    /**
     * The drawer item currently highlighted; selectNavItem compares by identity against it to
     * ignore a second tap on the same item.
     */
    var selectedNavView: View? = null
    lateinit var inviteItem: TextView
    lateinit var feedbackItem: TextView
    /**
     * Nullable because the lookup may find nothing; onCreate hides both pro views and later code
     * checks for null.
     */
    var proItem: TextView? = null
    var proIcon: ImageView? = null

    private var searchFlag = AtomicBoolean(false)

    var focusView: View? = null

    var homeIndicator: View? = null
    var serverIndicator: View? = null

    var drawerOverlay: View? = null
    var navHeader: View? = null

    lateinit var settingPreferences: SettingPreferences
    /**
     * Pro state as the dashboard's ad runnables read it; set in onCreate.
     */
    lateinit var preferences: Preferences
    var adFlag = false

    var progressDialog: ProgressDialog? = null
    /**
     * The last activation dialog shown; setActivationAttempts, onCodeActivated and
     * onCodeActivationError write into it and do nothing while it is null.
     */
    var codeDialog: CodeActivationDialog? = null

    var searchContainer: View? = null
    /**
     * True only during an onCreate that follows the restart done by onConfigurationChanged; it
     * skips the app-open ad and is reset at the end of onCreate.
     */
    var isOrientationChange = false

    /**
     * Double-back-to-exit flag on the dashboard: the first press sets it and shows a toast, and a
     * press while it is still true calls finishAffinity.
     */
    var backPressedOnce = false
    /**
     * Built with the no-argument constructor while the activity is being created, so it posts to
     * the main thread; used for the two-second exit window.
     */
    val exitHandler = Handler()
    var loadingDialog: DialogLoading? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate because super restores saved fragments, which ask
        // this activity's androidInjector for their dependencies during that call.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        // onConfigurationChanged sets this action on the intent before restarting, so the string
        // marks a rotation restart rather than a launch.
        isOrientationChange = "orientation" == intent.action

        setContentView(R.layout.activity_navigation)
        settingPreferences = SettingPreferences(this, Gson())
        preferences = Preferences(this)


        val orientation = resources.configuration.orientation

        val navBar = findViewById<View>(R.id.nav_background)
        val adContainer = findViewById<View>(R.id.nav_ad_container)
        val mainRoot = findViewById<View>(R.id.activity_root)
        val toolbarView = findViewById<View>(R.id.toolbar)
        val dashboardRoot = findViewById<View>(R.id.dashboard_rooot)
        searchContainer = findViewById<View>(R.id.main_seach_container)


        // Only true when the fragment manager has restored a server list from saved state; the
        // delayed task then runs half a second later.
        if (supportFragmentManager.findFragmentById(R.id.main_container) is ServerListFragment) {
            Handler().postDelayed(DelayedTask(this, 2), 500)
        }

        // In landscape the window is not made full-bleed; both spacers and the toolbar's top
        // padding take the status bar height, and the dashboard and search container get their own
        // click handlers.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyWindowInsets(false)
            navBar?.layoutParams?.height = ViewUtils.getStatusBarHeight(this)
            mainRoot?.layoutParams?.height = ViewUtils.getStatusBarHeight(this)
            if (toolbarView != null) toolbarView.setPadding(0, ViewUtils.getStatusBarHeight(this), 0, 0)
            dashboardRoot?.setOnClickListener(ClickHandler(this, 2))
            searchContainer?.setOnClickListener(ClickHandler(this, 3))
        }
        else {
            if (navBar != null) {
                // key_theme 1 always requests dark status-bar icons; key_theme 0 follows the
                // system, requesting dark status and navigation icons unless night mode is on; any
                // other case clears both light flags. Example: key_theme 0 with UI_MODE_NIGHT_YES
                // falls to the last branch.
                if (App.edgeToEdge) {
                    if (settingPreferences.prefs.getInt("key_theme", 0) == 1) {
                        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    } else if (settingPreferences.prefs.getInt("key_theme", 0) == 0 && (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
                        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    } else {
                        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                    }
                    applyWindowInsets(true)
                } else {
                    // Without edge-to-edge the translucent and no-limits flags are cleared so
                    // content sits between the system bars, and both spacers end at zero height.
                    navBar.layoutParams.height = ViewUtils.getStatusBarHeight(this)
                    navBar.setBackgroundColor(resources.getColor(R.color.colorPrimary))

                    window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

                    navBar.layoutParams.height = 0
                    adContainer.layoutParams.height = 0
                    applyWindowInsets(false)
                }
            }
        }

        drawerLayout = findViewById(R.id.drawer_layout)
        toolbar = findViewById(R.id.toolbar)
        serverInfoText = findViewById(R.id.server_info)
        titleText = findViewById(R.id.toolbar_title)

        homeItem = findViewById(R.id.home_item)
        removeAdItem = findViewById(R.id.remove_add_item)
        serverItem = findViewById(R.id.server_item)
        historyItem = findViewById(R.id.history_item)
        settingsItem = findViewById(R.id.setting_item)
        inviteItem = findViewById(R.id.invite_item)
        feedbackItem = findViewById(R.id.feedback_item)
        filterItem = findViewById(R.id.filter_item)
        faqItem = findViewById(R.id.faq_item)
        // findViewById returns null when the id is absent from the inflated layout, so the !! can
        // throw; the catch lets onCreate continue with proItem or proIcon left null.
        try {
            proItem = findViewById(R.id.pro_item)
            proIcon = findViewById(R.id.pro_icon)
            proItem!!.visibility = View.GONE
            proIcon!!.visibility = View.GONE
        } catch (e: Exception) { e.printStackTrace() }

        homeIndicator = findViewById(R.id.home_indicator)
        serverIndicator = findViewById(R.id.server_indicator)
        if (serverIndicator != null) {
            serverIndicator!!.setOnClickListener(ClickHandler(this, 1))
        }
        drawerOverlay = findViewById(R.id.drawer_overlay)
        if (drawerOverlay != null) {
            drawerOverlay!!.setOnClickListener(ClickHandler(this, 5))
        }

        focusView = findViewById(R.id.ad_view_focus)
        // On TV focus starts on this view so D-pad navigation has a defined starting point.
        if (App.isTv() && focusView != null) {
            focusView!!.requestFocus()
        }

        navHeader = findViewById(R.id.header)

        // Every drawer item shares the same handler kind; onNavItemSelected later tells them apart
        // by view id.
        serverItem.setOnClickListener(ClickHandler(this, 4))
        historyItem.setOnClickListener(ClickHandler(this, 4))
        removeAdItem.setOnClickListener(ClickHandler(this, 4))
        settingsItem.setOnClickListener(ClickHandler(this, 4))
        homeItem.setOnClickListener(ClickHandler(this, 4))
        inviteItem.setOnClickListener(ClickHandler(this, 4))
        feedbackItem.setOnClickListener(ClickHandler(this, 4))
        filterItem.setOnClickListener(ClickHandler(this, 4))
        faqItem.setOnClickListener(ClickHandler(this, 4))

        if (proItem != null) {
            proItem!!.setOnClickListener(ClickHandler(this, 4))
        }

        // On TV, opening and closing the drawer schedule the drawer ad; elsewhere the dashboard
        // banner is hidden while the drawer is open, which only changes once the dashboard reports
        // its ad as loaded.
        val toggle: ActionBarDrawerToggle = if (App.isTv()) object : ActionBarDrawerToggle(
            this@NavigationActivity, drawerLayout, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        ) {
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                scheduleDrawerAd(false)
            }

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                scheduleDrawerAd(true)
            }
        } else object : ActionBarDrawerToggle(this@NavigationActivity, drawerLayout, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                setDashboardVisibility(this@NavigationActivity, true)
            }

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                setDashboardVisibility(this@NavigationActivity, false)
            }
        }

        drawerLayout.addDrawerListener(toggle)
        // Brings the toggle's indicator in line with the drawer's current open or closed state.
        toggle.syncState()

        try {
            val preferences = Preferences(this)
            val parts = preferences.getServerUrl().split("\\.".toRegex())
                .toTypedArray()
            val country = if (parts.size > 0) preferences.getServerUrl().split("\\.".toRegex())
                .toTypedArray()[0] else ""
            var server: String = country.split(":").toTypedArray()[1]
            if (preferences.getServerUrl().contains("tap2free")) {
                server = if (parts.size > 0) preferences.getServerUrl().split("\\.".toRegex())
                    .toTypedArray()[1] else ""
            }
            serverInfoText.append(App.appVersion + " " + server.replace("/", ""))
        } catch (ignored: Exception) {

        }

        // Only non-TV devices get the search menu; replaceFragment later shows its item only for
        // the server list.
        if (!App.isTv()) {
            toolbar.inflateMenu(R.menu.menu_server_list)
            toolbar.setOnMenuItemClickListener(ActivityCallbacks(this))
        }

        // The view must be attached before the intent extras are read, because the "action" extra
        // calls presenter.connect straight away.
        presenter.attachView(this)

        if (intent != null) {
            val action = intent.getStringExtra("action")
            if (action != null) {
                presenter.connect(action)
                intent.removeExtra("action")
            }

            // A "code" extra opens the activation dialog even when empty; only a non-empty code is
            // typed into its input.
            val code = intent.getStringExtra("code")
            if (code != null) {
                showCodeActivationDialog()
                val activateDialog = codeDialog
                if (!code.isEmpty()) {
                    activateDialog!!.codeInput.setText(code)
                }
            }
        }

        // Cleared again in onStop and onUserLeaveHint, and set again in onResume.
        App.isInForeground = true

        // On TV the drawer ad is scheduled as if the drawer were open, and focus and click
        // listeners go on the focus anchor, the banner and the nav header.
        if (App.isTv() && focusView != null) {
            scheduleDrawerAd(true)

            focusView!!.setOnFocusChangeListener(FocusHandler(this, 0))
            focusView!!.setOnClickListener(ClickHandler(this, 0))
            val bannerAd = findViewById<View>(R.id.flBanner)
            bannerAd.setOnFocusChangeListener(FocusHandler(this, 1))
        }

        if (App.isTv() && navHeader != null) {
            navHeader!!.setOnClickListener(this)
            navHeader!!.setOnFocusChangeListener(FocusHandler(this, 2))
        }
        Handler().postDelayed(DelayedTask(this, 1), 500)

        // A native ad is preloaded only for non-premium users, when the exit or disconnect ad is
        // enabled, off TV, and when App.nativeAd holds none yet; the back-press close dialog
        // receives App.nativeAd. Video in the ad starts muted.
        if (repository.getProState() == 0) {
            val settings = settingPreferences.getAdSettings()
            if (settings != null) {
                if ((settings.getExitAd() == 1 || settings.getDiscAd() == 1) && !App.isTv() && App.nativeAd == null) {
                    val adUnitId = getString(R.string.native_advanced_ad_unit_id)
                    val nativeAdsManager = MultiCallback(2)
                    val builder: AdLoader.Builder = AdLoader.Builder(this, adUnitId)
                    builder.forNativeAd(nativeAdsManager)
                    val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
                    val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
                    builder.withNativeAdOptions(adOptions)
                    val adLoader = builder.build()
                    adLoader.loadAd(AdRequest.Builder().build())
                }
            }
        }

        // The conditions short-circuit left to right, so shouldShowAppOpenAd, which bumps the
        // launch counter, only runs for a real launch, off TV, with key_skip_app_open unset. In
        // the ad branch onCreate itself shows no fragment; onResume still shows the start fragment
        // if the container is empty.
        if (!isOrientationChange && !App.isTv() && !settingPreferences.context.getSharedPreferences("preference_setting", Context.MODE_MULTI_PROCESS).getBoolean("key_skip_app_open", false) && shouldShowAppOpenAd()) {
            val task = AppOpenAdTask(2, this, savedInstanceState)
            (application as App).appOpenManager.showAd(task)
        } else {
            // After a rotation restart any pending app-open ad is cancelled and the action
            // cleared, so a later recreation is not taken for another rotation.
            if (isOrientationChange) {
                (application as App).appOpenManager.cancel()
                intent.action = ""
            }
            // With saved state the fragment manager restores the previous fragment, so nothing new
            // is added.
            if (savedInstanceState == null) {
                showStartFragment()
            }
        }

        Handler(Looper.getMainLooper()).postDelayed(DelayedTask(this, 6), 1000)

        // From Android 13 notifications need a runtime grant; the request uses code 101.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 101)
            }
        }
        // Reset here so later code in this activity instance sees a normal state.
        isOrientationChange = false
    }

    /**
     * Sizes the two spacer views, nav_background on top and nav_ad_container at the bottom, to the
     * system bars, or collapses them to zero height.
     */
    fun applyWindowInsets(isFullBleed: Boolean) {
        // From API 35 the window never fits system windows and an insets listener on the content
        // view takes over the spacers; isFullBleed is ignored on this path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val content = findViewById<View>(android.R.id.content)
            val navBar = findViewById<View>(R.id.nav_background)
            val adContainer = findViewById<View>(R.id.nav_ad_container)
            ViewCompat.setOnApplyWindowInsetsListener(
                content,
                SystemBarsInsetsListener(this, navBar, adContainer, 4)
            )
            return
        }
        val navBar = findViewById<View>(R.id.nav_background)
        val adContainer = findViewById<View>(R.id.nav_ad_container)
        // Without App.edgeToEdge the argument is also ignored and both spacers collapse to zero
        // height.
        if (!App.edgeToEdge) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            navBar.layoutParams.height = 0
            adContainer.layoutParams.height = 0
            return
        }

        // Full-bleed lets content draw under a translucent status bar, so the top spacer takes the
        // status bar height and the bottom one the navigation bar height.
        if (isFullBleed) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            navBar.layoutParams.height = ViewUtils.getStatusBarHeight(this)

            // A D-pad device has no on-screen navigation bar, so the spacer keeps a 1px height.
            val isDpad = resources.configuration.navigation == Configuration.NAVIGATION_DPAD
            val resId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            var navBarHeight = if (isDpad || resId <= 0) 0 else resources.getDimensionPixelSize(resId)
            // Example: a D-pad device or a missing dimen gives 0, which becomes 1, so the bottom
            // spacer keeps a nonzero height.
            if (navBarHeight == 0) navBarHeight = 1
            adContainer.layoutParams.height = navBarHeight
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            navBar.layoutParams.height = 0
            adContainer.layoutParams.height = 0
        }
    }

    /**
     * Runs before onCreate, so preferences are read from newBase; key_eng true wraps the context
     * with the English locale and any read failure keeps the system locale.
     */
    override fun attachBaseContext(newBase: Context) {
        var english = false
        try {
            english = SettingPreferences(newBase, Gson()).prefs.getBoolean("key_eng", false)
        } catch (ignored: Exception) {
        }
        if (english) {
            super.attachBaseContext(LocaleHelper.applyEnglishLocale(newBase))
        } else {
            super.attachBaseContext(newBase)
        }
    }


    /**
     * Maps App.currentScreen, set by each showX method, back to its screen. Null or an unknown
     * value is treated as a fresh start, which also sets the freshStart, wasStopped and
     * startAdPending flags before the dashboard is shown.
     */
    fun showStartFragment() {
        Log.w("NavigationActivity", "showStartFragment: " + App.currentScreen)
        when (App.currentScreen) {
            "CONNECTION" -> {
                showDashboard()
            }
            "REMOVE_AD" -> {
                showRemoveAd()
            }
            "SERVER_LIST" -> {
                showServerList()
            }
            "HISTORY" -> {
                showHistory()
            }
            "FILTER" -> {
                showFilter()
            }
            "FAQ" -> {
                showFaq()
            }
            "SETTINGS" -> {
                showSettings()
            }
            else -> {
                App.freshStart = true
                App.wasStopped = true
                App.startAdPending = true
                showDashboard()
            }
        }
    }

    /**
     * Records the restore in preferences and runs a delayed task one second later on the main
     * looper.
     */
    fun resumeAfterRestore() {
        settingPreferences.setRestored(true)
        try {
            Handler(Looper.getMainLooper()).postDelayed(DelayedTask(this, 0), 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dashboard transactions are the only ones named HOME, so finding one means the dashboard is
     * somewhere in the back stack. Every entry above the topmost HOME is popped: with HOME, HOME2,
     * HOME2 on the stack both HOME2 replaces are undone and the dashboard returns. With no HOME
     * entry a new dashboard is pushed.
     */
    fun showHome() {
        val fragmentManager = supportFragmentManager
        for (entry in 0 until fragmentManager.backStackEntryCount) {
            if (HOME_BACK_STACK == fragmentManager.getBackStackEntryAt(entry).name) {
                fragmentManager.popBackStack(HOME_BACK_STACK, 0)
                selectNavItem(homeItem)
                titleText.setText(R.string.app_name)
                App.currentScreen = "CONNECTION"
                return
            }
        }
        showDashboard()
    }

    /**
     * Each showX follows the same order: replace the fragment, set the toolbar title, highlight
     * the drawer item, then record the screen name that showStartFragment maps back.
     */
    override fun showDashboard() {
        replaceFragment(DashboardFragment())
        titleText.setText(R.string.app_name)
        selectNavItem(homeItem)
        App.currentScreen = "CONNECTION"
    }

    override fun showServerList() {
        replaceFragment(ServerListFragment())
        titleText.setText(R.string.server_list_title)
        selectNavItem(serverItem)
        App.currentScreen = "SERVER_LIST"
    }

    override fun showHistory() {
        replaceFragment(HistoryListFragment())
        titleText.setText(R.string.history_list_title)
        selectNavItem(historyItem)
        App.currentScreen = "HISTORY"
    }

    override fun showFilter() {
        replaceFragment(FilterFragment())
        titleText.setText(R.string.filter_title)
        selectNavItem(filterItem)
        App.currentScreen = "FILTER"
    }

    override fun showRemoveAd() {
        replaceFragment(RemoveAdFragment())
        titleText.setText(R.string.remove_ad_title)
        selectNavItem(removeAdItem)
        App.currentScreen = "REMOVE_AD"
    }

    override fun showFaq() {
        replaceFragment(FaqFragment())
        titleText.setText(R.string.faq_title)
        selectNavItem(faqItem)
        App.currentScreen = "FAQ"
    }

    override fun showSettings() {
        replaceFragment(SettingFragment())
        titleText.setText(R.string.setting_title)
        selectNavItem(settingsItem)
        App.currentScreen = "SETTINGS"
    }

    /**
     * Detaching and reattaching the same instance tears down and rebuilds its view, so the
     * fragment redraws without being replaced or touching the back stack.
     */
    override fun reloadCurrentFragment() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.main_container)
        if (currentFragment != null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.detach(currentFragment)
            transaction.attach(currentFragment)
            transaction.commit()
        }
    }

    /**
     * Runs a delayed task one second later on the main looper.
     */
    override fun showDelayedInterstitial() {
        Handler(Looper.getMainLooper()).postDelayed(DelayedTask(this, 4), 1000)
    }

    /**
     * Fills the activation_counter format with the count, lowercased in the default locale;
     * ignored when no activation dialog has been created.
     */
    override fun setActivationAttempts(attempts: Int) {
        if (codeDialog != null) {
            codeDialog!!.serversCountView.setText(String.format(codeDialog!!.context.getString(R.string.activation_counter), attempts).lowercase(Locale.getDefault()))
        }
    }

    /**
     * Only a visible server list reloads; any other fragment ignores the request.
     */
    override fun refreshServerList() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.main_container)
        if (currentFragment != null && currentFragment is ServerListFragment) {
            currentFragment.refreshList()
        }
    }

    /**
     * Showing always replaces any current dialog with a new one; hiding dismisses it but keeps the
     * reference.
     */
    override fun showProgress(show: Boolean) {
        if (show) {
            if (progressDialog != null) {
                progressDialog!!.dismiss()
            }
            progressDialog = ProgressDialog(this)
            progressDialog!!.show()
        }
        if (!show && progressDialog != null) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * Any previous loading dialog is dismissed first, and a delayed task is posted ten seconds
     * later; failures while showing are only logged.
     */
    fun showLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog!!.dismiss()
            }
            loadingDialog = DialogLoading()
            val args = Bundle()
            args.putInt("text", R.string.loading_title)
            loadingDialog!!.arguments = args
            loadingDialog!!.show(supportFragmentManager.beginTransaction(), "Dialog")

            Handler(Looper.getMainLooper()).postDelayed(DelayedTask(this, 5), 10000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Also called from onPause; exceptions from dismiss are swallowed.
     */
    override fun dismissLoadingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog!!.dismiss()
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * The shared text is the share_content string followed directly by the package name; having no
     * app to handle the send is ignored.
     */
    override fun shareApp() {
        try {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content) + packageName)
            sendIntent.type = "text/plain"
            startActivity(sendIntent)
        } catch (ignored: Exception) {
        }
    }

    /**
     * The mailto selector limits the chooser to email apps while the ACTION_SEND intent keeps the
     * recipient and subject extras.
     */
    override fun sendFeedbackEmail() {
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.email)))
        emailIntent.putExtra(
            Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name) + " " + App.appVersion
        )
        val selectorIntent = Intent(Intent.ACTION_SENDTO)
        selectorIntent.data = Uri.parse("mailto:")
        emailIntent.selector = selectorIntent
        startActivity(Intent.createChooser(emailIntent, "Send email..."))
    }

    /**
     * Listeners for the two navigation callbacks are set after show; the attempts request answers
     * through setActivationAttempts on this dialog.
     */
    override fun showCodeActivationDialog() {
        codeDialog =
            CodeActivationDialog(this, R.style.DialogStyle)
        codeDialog!!.setOnShowListener(ShowHandler())
        codeDialog!!.setOnDismissListener(DismissHandler(this, 1))
        codeDialog!!.show()
        codeDialog!!.navigationListener = ActivityCallbacks(this)
        codeDialog!!.secondNavigationListener = ActivityCallbacks(this)
        presenter.requestActivationAttempts()
    }

    override fun showSupportUs() {
        SupportUsDialog(this).show()
    }

    /**
     * With an interstitial cached and a non-premium user it is shown only when isAdDue, and the
     * time is then recorded; with none cached, non-premium users start a load for next time.
     */
    fun showInterstitialAd() {
        if (App.interstitialAd != null && 1 != repository.getProState()) {
            val now = System.currentTimeMillis()
            try {
                if (isAdDue()) {
                    App.interstitialAd.show(this)
                    App.lastInterstitialTime = now
                }
            } catch (ignored: Exception) {
            }
        } else {
            if (1 != repository.getProState()) {
                App.loadInterstitialAd(application)
            }
        }
    }

    /**
     * Example: getAdsP() of 60 gives a 60000 ms gap, so an ad last shown 30 s ago is not due.
     * Missing ad settings always count as due, and settingPreferences is created here if this runs
     * before onCreate set it.
     */
    fun isAdDue(): Boolean {
        val now = System.currentTimeMillis()

        if (!::settingPreferences.isInitialized) {
            settingPreferences = SettingPreferences(this, Gson())
        }

        return if (settingPreferences.getAdSettings() != null) {
            ((now - App.lastInterstitialTime) > settingPreferences.getAdSettings().getAdsP() * 1000L)
        } else {
            true
        }
    }

    /**
     * Reads key_lunch_count before increasing it, so with getStartAds() of 3 the calls seeing
     * counts 0, 1 and 2 return false and the one seeing 3 may return true. Both the elapsed gap
     * and a non-premium user are also required. Without ad settings it returns false and the count
     * stays put.
     */
    fun shouldShowAppOpenAd(): Boolean {
        val localPreferences = SettingPreferences(this, Gson())
        val settings = localPreferences.getAdSettings() ?: return false
        val now = System.currentTimeMillis()
        val lunchCount = localPreferences.prefs.getInt("key_lunch_count", 0)
        val elapsedOk = (now - App.lastAppOpenTime) > settings.getAdsP() * 1000L
        val nonProOk = (repository.getProState() == 0) && (lunchCount >= settings.getStartAds())
        // commit writes synchronously, so the new count is stored before the result is used.
        localPreferences.prefs.edit().putInt("key_lunch_count", lunchCount + 1).commit()
        return elapsedOk && nonProOk
    }

    // Starts or stops the status notification service; stopping also clears its notification.
    fun toggleStatusService(start: Boolean) {
        // The service is looked for among running services by class name, so start does nothing
        // when it already runs.
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var running = false
        for (info in activityManager.getRunningServices(Int.MAX_VALUE)) {
            if (VpnStatusService::class.java.name == info.service.className) {
                running = true
                break
            }
        }
        if (!running && start) {
            val serviceIntent = Intent(this, VpnStatusService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ServiceStarter.startForeground(this, serviceIntent)
            } else {
                startService(serviceIntent)
            }
        }
        // Stopping always cancels the status notification, whether or not the service was running.
        if (!start) {
            stopService(Intent(this, VpnStatusService::class.java))
            try {
                (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(VpnStatusService.NOTIFICATION_ID)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Marks a visible dashboard to refresh its timer, with the in-app or notification flavour,
     * then sends "clear_notification" to OpenVPNService.
     */
    fun refreshDashboardTimer(refreshInApp: Boolean) {
        val fragment = supportFragmentManager.findFragmentById(R.id.main_container)
        if (fragment is DashboardFragment) {
            fragment.refreshTimer = true
            fragment.refreshTimerInApp = refreshInApp
        }
        val serviceIntent = Intent(this, OpenVPNService::class.java)
        serviceIntent.action = "clear_notification"
        startService(serviceIntent)
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)



        restartScreen()
    }

    /** Restarts this activity, which then shows App.currentScreen again (a rotation, a setting change). */
    fun restartScreen() {
        // The same intent is reused with action "orientation", so onCreate of the new instance
        // skips the app-open ad and does not count as a launch.
        intent.action = "orientation"
        finish()
        startActivity(intent)
    }

    override fun supportFragmentInjector(): AndroidInjector<Fragment> = androidInjector

    override fun onPause() {
        super.onPause()
        // App.navigationActivity points at this activity only between onResume and onPause.
        App.navigationActivity = null
        dismissLoadingDialog()
    }

    override fun onResume() {
        super.onResume()
        // The current intent is handled on every resume; handleIntentAction clears the action
        // afterwards, so it runs once.
        presenter.onViewResumed(this)
        App.isInForeground = true
        handleIntentAction(intent)
        settingPreferences = SettingPreferences(this, Gson())
        // Covers the case where onCreate left the container empty, such as the app-open ad branch.
        if (supportFragmentManager.findFragmentById(R.id.main_container) == null) {
            showStartFragment()
        }
        App.navigationActivity = this
    }

    /**
     * setIntent is not called, so getIntent keeps the launch intent and the new intent's action is
     * handled here only.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntentAction(intent)
    }

    public override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * About 800 ms later a runnable built from the dialog and the response runs; nothing happens
     * when no activation dialog has been shown.
     */
    override fun onCodeActivated(response: CodeActivationResponse?) {
        val dialog = codeDialog
        if (dialog != null) {
            Handler().postDelayed(
                CodeActivatedRunnable(13, dialog, response), 800
            )
        }
    }

    /**
     * Search is collapsed and hidden first. Then, in order: an open drawer closes; the server list
     * goes home unless it allows a normal back press; the dashboard runs the exit flow; any other
     * screen goes home.
     */
    override fun onBackPressed() {
        try {
            val searchItem = toolbar.menu.findItem(R.id.server_list_search)
            if (searchItem != null) {
                searchItem.collapseActionView()
                searchItem.isVisible = false
            }
        } catch (ignored: Exception) {
        }

        val fragment = supportFragmentManager.findFragmentById(R.id.main_container)
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers()
        } else {
            if (fragment is ServerListFragment) {
                if (!fragment.allowBackPress) {
                    showHome()
                } else {
                    super.onBackPressed()
                }
            } else if (fragment is DashboardFragment) {
                // The double-press toast is used when exit ads are off in settings, or when the
                // user has confirmed exit before and is premium; missing ad settings make the
                // first test false. Everyone else gets the close dialog.
                if ((settingPreferences.getAdSettings() != null && settingPreferences.getAdSettings().getExitAd() == 0) || (settingPreferences.prefs.getBoolean("key_exit_dialog", false) && repository.getProState() == 1)) {
                    if (backPressedOnce) {
                        finishAffinity()
                    } else {
                        backPressedOnce = true
                        Toast.makeText(this, R.string.alert_back_button, Toast.LENGTH_SHORT).show()
                        // The delayed task fires after two seconds, ending the double-press
                        // window.
                        exitHandler.postDelayed(DelayedTask(this, 7), 2000)
                    }
                } else {
                    try {
                        // On TV the dashboard back press simply finishes.
                        if (App.isTv()) {
                            finish()
                            return
                        }
                        // When App.countBackClicks is on, each press that reaches the close dialog
                        // adds one to key_back_clicked.
                        if (App.countBackClicks) {
                            var backKeyCount = settingPreferences.prefs.getInt(
                                "key_back_clicked", 0
                            )
                            backKeyCount += 1
                            settingPreferences.prefs.edit()
                                .putInt("key_back_clicked", backKeyCount).apply()
                        }
                        CloseAppDialog(
                            this, repository.getProState() == 1, true, App.nativeAd,
                            object : CloseAppDialog.OnCloseAppDialogListener {
                                override fun onCancel() {
                                    finish()
                                }

                                // Storing key_exit_dialog only changes later presses for premium
                                // users, by the condition above.
                                override fun onExit() {
                                    settingPreferences.prefs.edit().putBoolean("key_exit_dialog", true)
                                        .apply()
                                }
                            }
                        ).show()
                    } catch (e: Exception) {
                        // If the dialog cannot be built or shown, the default back behaviour runs
                        // instead.
                        e.printStackTrace()
                        super.onBackPressed()
                    }
                }
            } else {
                showHome()
            }
        }
    }


    override fun onStop() {
        // wasStopped is also set true by showStartFragment's fresh-start branch.
        App.isInForeground = false
        App.wasStopped = true
        super.onStop()
    }

    override fun onUserLeaveHint() {
        App.isInForeground = false
        super.onUserLeaveHint()
    }


    /**
     * Routed through onNavItemSelected so the drawer highlight and the presenter flow match a
     * drawer tap.
     */
    override fun onRemoveAdClicked() {
        onNavItemSelected(removeAdItem)
    }

    override fun openServerList() {
        onNavItemSelected(serverItem)
    }

    /**
     * Called by RemoveAdFragment once it is shown, however it was opened, so the toolbar title and
     * the drawer highlight match it.
     */
    fun onRemoveAdOpened() {
        titleText.setText(R.string.remove_ad_title)
        selectNavItem(removeAdItem)
    }

    fun isInForeground(): Boolean = App.isInForeground

    /**
     * The message only shows when the throwable is an HttpException whose error body yields an
     * ErrorResponse and ErrorHelper turns its error into non-empty text; every other error leaves
     * the dialog unchanged.
     */
    override fun onCodeActivationError(throwable: Throwable) {
        if (codeDialog == null) return
        try {
            val context = codeDialog!!.context
            var errorResponse: ErrorResponse? = null
            if (throwable is HttpException) {
                try {
                    val gson = Gson()
                    errorResponse = gson.fromJson(
                        throwable.response()?.errorBody()!!
                            .string(), ErrorResponse::class.java
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val error: String? = if (errorResponse != null) {
                ErrorHelper.getErrorDescription(context, errorResponse.error)
            } else null
            if (error != null && !error.isEmpty()) {
                codeDialog!!.errorText.visibility = View.VISIBLE
                codeDialog!!.errorText.text = error
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 123 with any result other than RESULT_OK shows a toast.
        if (requestCode == 123 && resultCode != RESULT_OK) {
            Toast.makeText(
                this, "There were problems installing some updates but we'll try again later",
                Toast.LENGTH_LONG
            ).show()
        }
        try {
            // The result is also passed to the first fragment in the manager's list; an empty list
            // throws and is only logged.
            supportFragmentManager.fragments[0].onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Drawer entries go through onNavItemSelected, while invite and feedback only call the
     * presenter and close the drawer.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.server_item || id == R.id.remove_add_item || id == R.id.setting_item
            || id == R.id.filter_item || id == R.id.faq_item || id == R.id.home_item
            || id == R.id.history_item || id == R.id.pro_item
        ) {
            onNavItemSelected(v as TextView)
        } else if (id == R.id.invite_item) {
            presenter.onInviteClicked()
            drawerLayout.closeDrawers()
        } else if (id == R.id.feedback_item) {
            presenter.onFeedbackClicked()
            drawerLayout.closeDrawers()
        }
    }


    /**
     * Returns false when the item is already selected, so callers can skip reopening the same
     * screen. The home indicator shows only for home, and the server indicator only for home and
     * only for non-premium users.
     */
    fun selectNavItem(view: View): Boolean {
        if (selectedNavView === view) {
            return false
        }

        homeIndicator?.setVisibility(if (view === homeItem) View.VISIBLE else View.GONE)

        if (serverIndicator != null) {
            if (repository.getProState() == 1) {
                serverIndicator!!.visibility = View.GONE
            } else {
                serverIndicator!!.visibility = if (view === homeItem) View.VISIBLE else View.GONE
            }
        }

        // TV marks the current item with isSelected and keeps every item enabled; elsewhere the
        // current item is disabled and the previous one re-enabled.
        if (App.isTv()) {
            selectedNavView?.isSelected = false
            selectedNavView = view
            view.isSelected = true
        } else {
            selectedNavView?.isEnabled = true
            selectedNavView = view
            view.isEnabled = false
        }

        return true
    }

    /**
     * pro_item skips selectNavItem, so it is never highlighted and always reaches the presenter;
     * tapping the current item only closes the drawer. The presenter answers through the matching
     * showX method.
     */
    fun onNavItemSelected(view: TextView) {
        val id = view.id
        if (id != R.id.pro_item && !selectNavItem(view)) {
            drawerLayout.closeDrawers()
            return
        }
        if (id == R.id.server_item) {
            presenter.openServerList()
        } else if (id == R.id.history_item) {
            presenter.openHistory()
        } else if (id == R.id.remove_add_item) {
            presenter.openRemoveAd()
        } else if (id == R.id.setting_item) {
            presenter.openSettings()
        } else if (id == R.id.home_item) {
            presenter.openDashboard()
        } else if (id == R.id.filter_item) {
            presenter.openFilter()
        } else if (id == R.id.faq_item) {
            presenter.openFaq()
        } else if (id == R.id.pro_item) {
            presenter.openPro()
        }
        drawerLayout.closeDrawers()
    }

    /**
     * TV only: the drawer ad task runs 300 ms later with the open state.
     */
    fun scheduleDrawerAd(open: Boolean) {
        try {
            if (App.isTv()) {
                Handler().postDelayed(DelayedDrawerTask(this, open), 300)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The daily reward counter key_revard_this_day resets to 0 when key_reward_day_milis is from
     * an earlier day; the dialog gets true while fewer than 5 rewards have been counted today.
     * Example: a count of 5 gives false.
     */
    fun showProSelectedDialog(server: Server?) {
        val sp = settingPreferences.prefs
        val lastDay = sp.getLong("key_reward_day_milis", 0)
        if (DateUtils.isNewDay(lastDay)) {
            sp.edit().putLong("key_revard_this_day", 0).apply()
        }
        val countThisDay = sp.getLong("key_revard_this_day", 0)
        val hasFollowed = countThisDay < 5

        val proSelectedDialog: ProSelectedDialog = object : ProSelectedDialog(
            this@NavigationActivity,
            App.proDialogText,
            hasFollowed
        ) {

            // Only acts when a rewarded ad is cached; the confirm button's listener gets the
            // server.
            override fun onUpgradeRequested() {
                if (App.rewardedAd != null) {
                    val builder = AlertDialog.Builder(this@NavigationActivity)
                    builder.setTitle(R.string.app_name)
                    builder.setMessage(R.string.alert_reward_connect)
                    builder.setPositiveButton(
                        R.string.connect_button,
                        ConfirmClickListener(this, server)
                    )
                    builder.setNegativeButton(R.string.cancel_button, CancelClickListener())
                    builder.create().show()
                }
            }

            // Replaces the fragment directly, not through the presenter, so App.currentScreen is
            // not updated here; the fragment task runs 400 ms later.
            override fun onRemoveAdRequested() {
                val fragment = RemoveAdFragment()
                replaceFragment(fragment)
                titleText.setText(R.string.remove_ad_title)
                selectNavItem(removeAdItem)
                Handler().postDelayed(PlanHighlightTask(fragment, 1), 400)
                dismiss()
            }

            // Clears the pending server and reward state so no queued connection goes ahead, then
            // returns to the dashboard.
            override fun onProDialogSkipped() {
                App.pendingServer = null
                App.waitingForAd = false
                App.skipProDialog = true
                App.adRewarded = false
                showDashboard()
            }
        }
        proSelectedDialog.show()

        // A reward-capable dialog is told at once when an ad is cached; otherwise a load starts
        // and RewardLoadedTask gets the dialog.
        if (proSelectedDialog.rewardAvailable) {
            if (App.rewardedAd != null) {
                proSelectedDialog.setRewardLoaded(true)
            } else {
                App.loadRewardedAd(this, RewardLoadedTask(proSelectedDialog))
            }
        }
    }

    /**
     * Passes the stored key_counter plus one as the connection count; the counter is not written
     * back here.
     */
    fun showRateUsDialog() {
        var counter = settingPreferences.prefs.getInt("key_counter", 0)
        counter += 1
        val isPro = repository.getProState() == 1
        val rateUsDialog = RateUsDialog()
        val args = Bundle()
        args.putInt("arg_connections", counter)
        args.putBoolean("arg_is_pro", isPro)
        rateUsDialog.arguments = args
        rateUsDialog.listener = object : RateUsDialog.Listener {
            override fun onRated(stars: Int) {
                // Below 4 stars is negative: the rate-us screen is switched off and, off TV, a
                // feedback dialog comes first. Example: 3 stars gives the feedback dialog, then a
                // negative result dialog once feedback is submitted.
                if (stars < 4) {
                    settingPreferences.prefs.edit()
                        .putBoolean("key_show_rate_us_screen", false)
                        .apply()
                    if (!App.isTv()) {
                        val emails = arrayOf(getString(R.string.email))
                        val subject: String =
                            "Feedback: " + getString(R.string.app_name) + " " + App.appVersion
                        val dialog = FeedbackDialog()
                        val feedbackArgs = Bundle()
                        feedbackArgs.putStringArray("arg_emails", emails)
                        feedbackArgs.putString("arg_subject", subject)
                        feedbackArgs.putString("arg_prefill", null)
                        dialog.arguments = feedbackArgs
                        dialog.listener = object : FeedbackDialog.Listener {
                            override fun onFeedbackSubmit() {
                                showRateResultDialog(this@NavigationActivity, false)
                            }
                        }
                        dialog.show(supportFragmentManager, "FeedbackEmailDialog")
                    } else {
                        showRateResultDialog(this@NavigationActivity, false)
                    }
                    try {
                        FirebaseAnalytics.getInstance(this@NavigationActivity).logEvent("rate_us_negative", null)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                } else {
                    try {
                        FirebaseAnalytics.getInstance(this@NavigationActivity).logEvent("rate_us_positive", null)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    showRateResultDialog(this@NavigationActivity, true)
                }
            }

            override fun onRateLater() {
                try {
                    FirebaseAnalytics.getInstance(this@NavigationActivity).logEvent("rate_us_later", null)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            // Asking for feedback also switches the rate-us screen off.
            override fun onFeedbackRequested() {
                settingPreferences.prefs.edit()
                    .putBoolean("key_show_rate_us_screen", false).apply()
                try {
                    FirebaseAnalytics.getInstance(this@NavigationActivity).logEvent("rate_us_block", null)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
        rateUsDialog.show(supportFragmentManager, "RateUsDialog")
        try {
            FirebaseAnalytics.getInstance(this).logEvent("rate_us_show", null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Each recognised action runs once and is then blanked, so resuming with the same intent does
     * not repeat it. The three notification connect actions map to the presenter arguments
     * "country", "last" and "default".
     */
    fun handleIntentAction(intent: Intent?) {
        if (intent != null) {
            val action = intent.action
            if (action != null) {
                if (action == "action_refresh_timer") {
                    refreshDashboardTimer(true)
                    intent.action = ""
                }
                if (action == "action_refresh_timer_notification") {
                    refreshDashboardTimer(false)
                    intent.action = ""
                }
                if (action == "action_connect_country_notification") {
                    presenter.connect("country")
                    intent.action = ""
                }
                if (action == "action_connect_last_notification") {
                    presenter.connect("last")
                    intent.action = ""
                }
                if (action == "action_connect_default_notification") {
                    presenter.connect("default")
                    intent.action = ""
                }
            }
        }
    }

    /**
     * Every replacement first reconfigures the toolbar search, then swaps the fragment.
     */
    fun replaceFragment(fragment: BaseFragment) {
        try {
            val menu = toolbar.menu
            val searchItem = menu.findItem(R.id.server_list_search)
            if (searchItem != null) {
                searchItem.collapseActionView()
                // The search item and the search container are visible only for the server list.
                searchItem.isVisible = fragment is ServerListFragment
                if (searchContainer != null) {
                    searchContainer!!.visibility = if (fragment is ServerListFragment) View.VISIBLE else View.GONE
                }
            }
            // On TV no menu is inflated, so searchItem is null here and the exception skips the
            // rest of the search setup; the transaction below is in its own try block and still
            // runs.
            val searchView = searchItem.actionView as SearchView
            searchView.queryHint = getString(R.string.search_hint)
            searchView.setIconifiedByDefault(true)
            searchView.isIconified = false
            val searchText = searchView.findViewById<EditText>(R.id.search_src_text)
            searchText.setTextColor(resources.getColor(R.color.searchTextColor))
            searchText.setHintTextColor(resources.getColor(R.color.searchHintTextColor))
            searchText.typeface = ResourcesCompat.getFont(this, R.font.mr)
            try {
                val searchPlate = searchView.findViewById<View>(R.id.search_plate)
                searchPlate.background = ColorDrawable(Color.TRANSPARENT)
            } catch (e: Exception) {
                e.printStackTrace()
            }


            searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {

                // In portrait an expanded search takes the title's place; landscape keeps the
                // title.
                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    val orientation = resources.configuration.orientation
                    if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        titleText.visibility = View.GONE
                    }
                    return true
                }

                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    val orientation = resources.configuration.orientation
                    if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        titleText.visibility = View.VISIBLE
                    }
                    return true
                }
            })
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

                override fun onQueryTextSubmit(query: String): Boolean {
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(searchView.windowToken, 0)
                    }
                    searchView.clearFocus()
                    return true
                }

                // Debounces typing: each change cancels pending search tasks and posts a new one
                // 300 ms later. Example: typing "d" then "de" within 300 ms only runs the search
                // for "de".
                override fun onQueryTextChange(newText: String): Boolean {
                    if (fragment is ServerListFragment) {
                        fragment.searchHandler.removeCallbacksAndMessages(null)
                        val searchTask = SearchQueryTask(
                            fragment,
                            newText
                        )
                        fragment.searchHandler.postDelayed(searchTask, 300)
                    }
                    return true
                }
            })
        } catch (ignored: Exception) {
        }

        // Every replacement is added to the back stack. Dashboard transactions are named "HOME" and
        // tagged "HomeTAG", the rest are named "HOME2", and showHome searches for "HOME".
        // Commit failures, such as after state is saved, are swallowed.
        try {
            if (fragment is DashboardFragment) {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.main_container, fragment, "HomeTAG")
                transaction.addToBackStack(HOME_BACK_STACK)
                transaction.commit()
            } else {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.main_container, fragment, null)
                transaction.addToBackStack(SCREEN_BACK_STACK)
                transaction.commit()
            }
        } catch (ignored: Exception) {
        }
    }


    companion object {
        private const val HOME_BACK_STACK = "HOME"
        private const val SCREEN_BACK_STACK = "HOME2"

        // Parsed once at class load; the value is not kept.
        init {
            Color.parseColor("#3E9AACB9")
        }

        @JvmStatic
        fun setDashboardVisibility(activity: NavigationActivity, visible: Boolean) {
            try {
                val currentFragment = activity.supportFragmentManager.findFragmentById(R.id.main_container)
                if (currentFragment != null && currentFragment is DashboardFragment) {
                    if (currentFragment.adLoaded) {
                        currentFragment.bannerAd.setVisibility(
                            if (visible) View.VISIBLE else View.INVISIBLE
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun showRateResultDialog(activity: NavigationActivity, isPositive: Boolean) {
            val dialog = RateUsResultDialog()
            val args = Bundle()
            args.putBoolean("arg_is_positive", isPositive)
            dialog.arguments = args
            dialog.listener = object : RateUsResultDialog.Listener {
                override fun onResultDismissed() {
                    activity.settingPreferences.prefs.edit()
                        .putBoolean("key_show_rate_us_screen", false).apply()
                }
            }
            dialog.show(activity.supportFragmentManager, "RateResultDialog")
        }
    }

}
