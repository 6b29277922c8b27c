/*
 * Hosts the app's main screen: a bottom tab bar and a navigation drawer that both switch among
 * five fragments held in one array, plus a background version check. initViews runs setup in a
 * fixed order: restore saved user fields, build the fragments, lock the drawer, wire the drawer
 * header and listener, build the tabs, register an alarm, then request version info. Tab and
 * drawer selections set the index field and call switchFragment, which hides the fragment at
 * currentTabIndex and shows the one at index. The version response fills the update fields that
 * updateDialog later reads.
 */
package com.qualatro.moequest.module.commonality;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;

import com.hdll.xiaomishu.R;
import com.qualatro.moequest.base.RxBaseActivity;
import com.qualatro.moequest.module.douban.DoubanMeiziFragment;
import com.qualatro.moequest.module.essay.EssayFragment;
import com.qualatro.moequest.module.gank.GankMeiziFragment;
import com.qualatro.moequest.module.huaban.HuaBanMeiziFragment;
import com.qualatro.moequest.module.media.MeidaFragment;
import com.qualatro.moequest.module.meizitu.EchelonFragment;
import com.qualatro.moequest.module.meizitu.MeiziTuFragment;
import com.qualatro.moequest.module.pictorial.PictorialFragment;
import com.qualatro.moequest.module.user.UserFragment;
import com.qualatro.moequest.module.video.VideoFragment;
import com.qualatro.moequest.network.RetrofitHelper;
import com.qualatro.moequest.utils.AlarmManagerUtils;
import com.qualatro.moequest.utils.ConstantUtil;
import com.qualatro.moequest.utils.SPUtil;
import com.qualatro.moequest.utils.ShareUtil;
import com.qualatro.moequest.utils.SnackbarUtil;
import com.qualatro.moequest.utils.VersionDialog;
import com.qualatro.moequest.versionUpdate.DownloadAppUtils;
import com.qualatro.moequest.widget.CircleImageView;

import java.io.IOException;
import java.util.Random;

import me.majiajie.pagerbottomtabstrip.PagerBottomTabLayout;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MainActivity extends RxBaseActivity implements NavigationView.OnNavigationItemSelectedListener
{
    private long              exitTime;                               //退出程序的时间
    @Bind(R.id.toolbar)
    Toolbar                   mToolbar;
    @Bind(R.id.drawer_layout)
    DrawerLayout              mDrawerLayout;
    @Bind(R.id.nav_view)
    NavigationView            mNavigationView;
    @Bind(R.id.bottom_tab)
    PagerBottomTabLayout      mBottomTab;
    /**
     * Order matches both the bottom tab positions and the fragments array, so tab position n shows
     * fragments[n].
     */
    public static final String[]   TITLES      = {"壁纸", "美篇", "音乐", "独白", "我"};
    /**
     * Target position in fragments; switchFragment reads this field, so it must be set before each
     * switch.
     */
    private int                    index;
    /**
     * Position of the fragment now shown; starts at 0, which matches the pictorial fragment placed
     * by initFragment.
     */
    private int                    currentTabIndex;
    private Fragment[]             fragments;
    private Random                 random      = new Random();
    /**
     * Eleven drawables; one is picked at random for the drawer header each time the activity is
     * created.
     */
    private int[]                  avatars     = new int[] { R.drawable.ic_avatar1, R.drawable.ic_avatar2, R
            .drawable.ic_avatar3, R.drawable.ic_avatar4, R.drawable.ic_avatar5, R.drawable.ic_avatar6, R.drawable
            .ic_avatar7, R.drawable.ic_avatar8, R.drawable.ic_avatar9, R.drawable.ic_avatar10, R.drawable.ic_avatar11 };

    /**
     * --------------自动版本更新变量---------
     */
    private int    currentVersionCode;
    private String projctName   = "gaokao";
    /**
     * Stays -1 until a response with result 1 arrives; it is compared with the installed version
     * code to decide on the update dialog.
     */
    private int    latestVersion = -1;

    /**
     * First semicolon-separated segment of the server's update info, shown as the dialog message.
     */
    private String updateString = "";
    private String appDownUrl = "http://203.0.113.1/gaokao.apk";
    private String downloadtype = "1";       //1表示应用内下载，其他值跳转网页下载

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_main;
    }

    @Override
    public void initToolBar()
    {
    }

    @Override
    public void initViews(Bundle savedInstanceState)
    {
        try
        {
            // The whole block shares one catch, so if a stored value is not a String, the cast
            // fails and the fields after it are left unset.
            RetrofitHelper.userid = (String)SPUtil.get(MainActivity.this, "sp_user_id", "");
            RetrofitHelper.username = (String)SPUtil.get(MainActivity.this, "sp_user_name", "");
            RetrofitHelper.headimage = (String)SPUtil.get(MainActivity.this, "sp_head_image", "");
            RetrofitHelper.persionalSign = (String)SPUtil.get(MainActivity.this, "sp_user_persional_sign", "");
        }
        catch (Exception e)
        {
        }
        // Must run before initBottomTab, because the tab listener indexes into the fragments array
        // built here.
        initFragment();
        // Locked closed, so the drawer cannot be opened by swiping.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setNavigationView();
        initBottomTab();
        AlarmManagerUtils.register(this);
        // Runs last and is asynchronous; any update dialog appears later, after the response
        // arrives.
        checkVersion();
    }

    private void initBottomTab()
    {
        mBottomTab.setBackgroundResource(R.color.color_bottom_bg);
        // Tabs are added in TITLES order, so their positions 0–4 line up with the fragments array.
        mBottomTab.builder()
                .addTabItem(R.mipmap.icon_navi_read, TITLES[0], getResources().getColor(R.color.color_bottom_tab))
                .addTabItem(R.mipmap.icon_navi_ana, TITLES[1], getResources().getColor(R.color.color_bottom_tab))
                .addTabItem(R.mipmap.icon_navi_media, TITLES[2], getResources().getColor(R.color.color_bottom_tab))
                .addTabItem(R.mipmap.icon_navi_psychic, TITLES[3], getResources().getColor(R.color.color_bottom_tab))
                .addTabItem(R.mipmap.icon_navi_my, TITLES[4], getResources().getColor(R.color.color_bottom_tab))
                .setDefaultColor(getResources().getColor(R.color.color_bottom_tab2)).build().addTabItemClickListener(new OnTabItemSelectListener()
        {
            @Override
            public void onSelected(int index, Object tag)
            {
                // Written to the field rather than passed on, because switchFragment uses
                // this.index, not its argument.
                MainActivity.this.index = index;
                switchFragment(fragments[index]);
            }


            @Override
            public void onRepeatClick(int index, Object tag)
            {

            }
        });
    }

    private void initFragment()
    {


        GankMeiziFragment.newInstance();
        MeiziTuFragment.newInstance();
        DoubanMeiziFragment.newInstance();
        HuaBanMeiziFragment.newInstance();

        Fragment essayFragment = EssayFragment.newInstance();

        Fragment userFragment = UserFragment.newInstance();
        Fragment echelonFragment = EchelonFragment.newInstance();
        VideoFragment.newInstance();
        Fragment mediaFragment = MeidaFragment.newInstance();

        EchelonFragment.newInstance();

        Fragment pictorialFragment = PictorialFragment.newInstance();


        // Array order defines the position mapping used by tabs and drawer. Only the pictorial
        // fragment is placed now via replace; the others are added lazily by switchFragment on
        // first selection.
        fragments = new Fragment[] { pictorialFragment, essayFragment, mediaFragment, echelonFragment, userFragment };
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, pictorialFragment).commit();
    }

    private void setNavigationView()
    {
        mNavigationView.setNavigationItemSelectedListener(this);
        View headerView = mNavigationView.inflateHeaderView(R.layout.nav_header_main);
        CircleImageView avatar = headerView.findViewById(R.id.nav_head_avatar);
        // nextInt(11) yields 0–10, always a valid index into avatars.
        int avatarIndex = random.nextInt(avatars.length);
        avatar.setImageResource(avatars[avatarIndex]);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Drawer items map to fragment positions 0–4; share and about leave the current fragment
        // as is, and nav_jiandan does nothing. Returning true in every case marks the tapped item
        // as selected.
        switch (item.getItemId())
        {
            case R.id.nav_home:
                changIndex(0, getResources().getString(R.string.gank_meizi), item);
                break;
            case R.id.nav_meizitu:
                changIndex(1, getResources().getString(R.string.meizitu), item);
                break;
            case R.id.nav_tao:
                changIndex(2, getResources().getString(R.string.tao_female), item);
                break;
            case R.id.nav_douban:
                changIndex(3, getResources().getString(R.string.douban_meizi), item);
                break;
            case R.id.nav_huaban:
                changIndex(4, getResources().getString(R.string.huaban_meizi), item);
                break;
            case R.id.nav_jiandan:
                break;
            case R.id.nav_share:
                ShareUtil.shareLink(getString(R.string.project_link),
                        ",每日更新美女福利", MainActivity.this);
                break;
            case R.id.nav_about:
                startActivity(new Intent(MainActivity.this, AppAboutActivity.class));
                break;
        }
        return true;
    }

    /**
     * Updates the index, switches the fragment, checks the menu item, sets the toolbar title and
     * closes the drawer, in that order.
     */
    public void changIndex(int index, String title, MenuItem item)
    {
        this.index = index;
        switchFragment(fragments[index]);
        item.setChecked(true);
        mToolbar.setTitle(title);
        mDrawerLayout.closeDrawers();
    }

    /**
     * Hides the fragment at currentTabIndex, adds the one at index if it is not yet attached,
     * shows it, then records index as current. Selecting the tab already shown hides and then
     * shows the same fragment in one transaction.
     */
    public void switchFragment(Fragment fragment)
    {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(fragments[currentTabIndex]);
        // Checked so that each fragment is added to the container only once; later switches only
        // hide and show.
        if (!fragments[index].isAdded())
        {
            transaction.add(R.id.content, fragments[index]);
        }
        transaction.show(fragments[index]).commit();
        currentTabIndex = index;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is always consumed here, so the default back handling never runs; exiting
        // goes through logoutApp.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            logoutApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void logoutApp()
    {
        // Double-press to exit: a press more than 2000 ms after the last recorded one shows a
        // message and records the time. For example, presses at t=0 and t=1500 ms finish the
        // activity, while presses at t=0 and t=2500 ms just show the message again.
        if ((System.currentTimeMillis() - exitTime) > 2000)
        {
            SnackbarUtil.showMessage(mDrawerLayout, getString(R.string.back_message));
            exitTime = System.currentTimeMillis();
        }
        else
        {
            finish();
        }
    }

    private void checkVersion()
    {
        // Requests version info for this project name on an IO thread and handles the result on
        // the main thread; request errors go to the empty error handler, so a failed check shows
        // nothing.
        RetrofitHelper.getEssayApi().checkVersionApi("1", projctName).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseBody>()
                        {
                            int resultCode = -1;
                            String resultDec = "";
                            @Override
                            public void call(ResponseBody responseBody)
                            {
                                try
                                {
                                    // Reading the body can throw IOException, which is only
                                    // printed; JSON and parsing errors are swallowed by the inner
                                    // catch.
                                    String str = responseBody.string();
                                    try
                                    {
                                        JSONObject jsonObject = new JSONObject(str);
                                        resultCode = jsonObject.getInt("result");
                                        if(resultCode == 1)
                                        {
                                            latestVersion = jsonObject.getInt("versionNum");
                                            // updateInfo is split on ";" into message, download
                                            // URL and an optional download type.
                                            updateString = jsonObject.getString("updateInfo").split(";")[0];
                                            if(updateString.equals("修复部分图片显示问题"))
                                            {
                                                ConstantUtil.xiaomiflag = 0;
                                            }
                                            // With fewer than two segments this throws and the
                                            // outer catch skips the dialog, even though
                                            // latestVersion has already been updated.
                                            appDownUrl = jsonObject.getString("updateInfo").split(";")[1];
                                            try
                                            {
                                                // The third segment is optional; if it is absent,
                                                // the exception is ignored and downloadtype keeps
                                                // its previous value, initially "1".
                                                downloadtype = jsonObject.getString("updateInfo").split(";")[2];
                                            }
                                            catch (Exception e)
                                            {

                                            }
                                            // For example, versionNum 12 against installed code 11
                                            // shows the dialog; 11 against 11 does not. The dialog
                                            // is also skipped if the activity is finishing.
                                            if(latestVersion>getAPPVersionCodeFromAPP() && !isFinishing())
                                            {
                                                updateDialog();
                                            }
                                        }
                                    }
                                    catch (Exception e)
                                    {

                                    }

                                }
                                catch (IOException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Action1<Throwable>()
                        {
                            @Override
                            public void call(Throwable throwable)
                            {
                            }
                        });
    }

    /**
     * On lookup failure it returns whatever currentVersionCode last held, which is 0 if it was
     * never set.
     */
    public int getAPPVersionCodeFromAPP()
    {
        PackageManager manager = this.getPackageManager();
        try
        {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            currentVersionCode = info.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return currentVersionCode;
    }

    public void updateDialog()
    {
        VersionDialog.Builder builder = new VersionDialog.Builder(MainActivity.this);
        builder.setMessage(updateString);
        builder.setPositiveButton("稍后再说", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("立即更新", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // "1" means an in-app download that installs automatically; any other value opens
                // the URL in an external viewer.
                if(downloadtype.equals("1"))
                {
                    DownloadAppUtils.downloadForAutoInstall(MainActivity.this,appDownUrl,"zaoan.apk","正在下载更新高考倒计时画报");
                }
                else
                {
                    try
                    {
                        // Parsing or finding no activity for the URL is caught and printed, so a
                        // bad URL only dismisses the dialog.
                        Uri uri = Uri.parse(appDownUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
        builder.create().show();
    }

}
