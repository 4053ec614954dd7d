/*
 * Hosts a three-page pager: photo 1 at index 0, the timer page (MainFragment) at index 1 and photo
 * 2 at index 2, with the middle page selected on start. Photo titles and image URIs are kept in
 * MyLocalConfig; changeTitle edits a title and then opens the document picker, and the picker's
 * result is stored for whichever page is current when it arrives. The back key first returns to
 * the middle page, then stops the timer and closes the activity. Storage read permission is
 * requested on start, both photos are redrawn once it is granted, and an interstitial ad is shown
 * when the time-up or explanation screens return.
 */
package com.calvinex.android.drawindiettimer.classic;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.calvinex.android.drawindiettimer.classic.adapter.MainFragmentPagerAdapter;
import com.calvinex.android.drawindiettimer.classic.preference.MyContentProviderUtils;
import com.calvinex.android.drawindiettimer.classic.preference.MyLocalConfig;
import com.calvinex.android.drawindiettimer.classic.preference.MyRemoteConfig;
import com.calvinex.android.drawindiettimer.classic.preference.MyScreenBitmapUtils;
import com.calvinex.android.drawindiettimer.classic.utils.MyAdsUtils;
import com.calvinex.android.drawindiettimer.classic.utils.MyInterstitialAd;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainActivity extends AppCompatActivity
{
    public static final int ACTIVITY_ID = 1;

    /**
     * Differs from ACTIVITY_ID 1 and ExplaneActivity.ACTIVITY_ID 3, so picker results reach their
     * own branch in onActivityResult.
     */
    public static final int REQUEST_PICK_IMAGEFILE = 1001;

    /**
     * Used only with requestPermissions, whose answers arrive in onRequestPermissionsResult rather
     * than onActivityResult, so sharing the value 1 with ACTIVITY_ID causes no clash.
     */
    private static final int REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION = 1;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // From either photo page, back scrolls to the timer page; only on the timer page, holding
        // a MainFragment, does it stop the fragment, finish and return true. Every other path
        // returns false without calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // アダプターを参照取得
            MainFragmentPagerAdapter adapter =
                    (MainFragmentPagerAdapter) viewPager.getAdapter();

            // ポジションを取得
            int position = adapter.getCurrentPosition();

            if( 1 != position )
            {
                viewPager.setCurrentItem(1, true);
            }
            else
            {
                // アダプターからフラグメントを取得
                Fragment fragment = adapter.getItem(position);

                // トレーニングフラグメントの場合
                if( fragment  instanceof MainFragment )
                {
                    ((MainFragment) fragment).setStateStopping();

                    // アクティビティを終了させる
                    finish();
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Initialized before the layout and pager exist; callOpenDocumentActivity later goes
        // through this instance.
        MyContentProviderUtils.getInstance().initialize(this);

        setContentView(R.layout.activity_main);

        // findViews must come first because setAdapters needs viewPager and tabLayout, and
        // setInitDatas moves the pager.
        findViews();
        setAdapters();
        setInitDatas();

        MyScreenBitmapUtils.getInstance().initialize(this);

        MyRemoteConfig.getInstance().initialize(this);

        MyInterstitialAd.getInstance().initialize(this,getString(R.string.inter_ad_unit_id_main_resume));

        MyAdsUtils.loadBannerAd((AdView)findViewById(R.id.adView));

        // Checked on every creation. When permission is missing, the user is either shown an
        // explaining dialog first (when shouldShowRequestPermissionRationale reports an earlier
        // denial) or asked directly, and the answer arrives in onRequestPermissionsResult.
        int res = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if( res != PackageManager.PERMISSION_GRANTED )
        {
            // 許可・不許可の権限を要求済みの場合
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE))
            {
                // The only button is OK, and only it sends the request; closing the dialog any
                // other way sends none.
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.recheck_permission_title))
                        .setMessage(getString(R.string.recheck_permission_message))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int whichButton){
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION);
                            }
                        })
                        .show();
            }
            // 許可・不許可未選択の場合
            else
            {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION:
            {
                // 許可を得た場合
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    viewPager.getAdapter().notifyDataSetChanged();

                    // The pager keeps its pages, so both photos are drawn again now that their file
                    // paths can be read.
                    MainFragmentPagerAdapter adapter = (MainFragmentPagerAdapter) viewPager.getAdapter();
                    ((PhotoFragment) adapter.getItem(0)).drawPhoto();
                    ((PhotoFragment) adapter.getItem(2)).drawPhoto();
                }
                break;
            }
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    private void findViews()
    {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    private void setAdapters()
    {
        // Parallel lists: the title at index i labels the fragment at index i, and indexes 0, 1
        // and 2 are the page positions the rest of this class tests.
        List<String>   titles    = new CopyOnWriteArrayList<>();
        List<Fragment> fragments = new CopyOnWriteArrayList<>();

        titles.add(MyLocalConfig.getInstance().getPhoto1Title());
        // The stored string is parsed as it is, including the empty value onActivityResult saves
        // after a cancelled pick.
        fragments.add(PhotoFragment.newInstance(Uri.parse(MyLocalConfig.getInstance().getPhoto1Uri())));

        titles.add(getString(R.string.draw_in));
        fragments.add(MainFragment.newInstance());

        titles.add(MyLocalConfig.getInstance().getPhoto2Title());
        fragments.add(PhotoFragment.newInstance(Uri.parse(MyLocalConfig.getInstance().getPhoto2Uri())));

        FragmentManager fragmentManager = getSupportFragmentManager();

        MainFragmentPagerAdapter adapter = new MainFragmentPagerAdapter(fragmentManager,titles,fragments);

        viewPager.setAdapter(adapter);

        for(int loop=0;loop<viewPager.getAdapter().getCount();loop++)
        {
            tabLayout.addTab(tabLayout.newTab());
        }

        // Links the tabs to the pager, so selecting a tab changes the page and the tab labels
        // follow the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        setListeners();
    }

    private void setInitDatas()
    {
        viewPager.setCurrentItem(1, true);
    }

    private void setListeners()
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case TimeUpActivity.ACTIVITY_ID:
                {
                    // Returns the pager to the timer page when the time-up screen closes, then
                    // hands the remote interval setting to the interstitial helper.
                    viewPager.setCurrentItem(1, true);

                    MyInterstitialAd.getInstance().showAd(MyRemoteConfig.getInstance().getAdsIntervalExercise());
                    break;
                }
            case ExplaneActivity.ACTIVITY_ID:
                {
                    // The same interstitial call follows the explanation screen opened by
                    // callExplanation.
                    MyInterstitialAd.getInstance().showAd(MyRemoteConfig.getInstance().getAdsIntervalExercise());
                    break;
                }
            case REQUEST_PICK_IMAGEFILE:
            {
                // アダプターを参照取得
                MainFragmentPagerAdapter adapter =
                        (MainFragmentPagerAdapter) viewPager.getAdapter();

                // ポジションを取得
                int position = adapter.getCurrentPosition();
                Log.d("debug", "onActivityResult().pos:"+position+"********");

                // タイトル１の場合
                if( 0 == position )
                {
                    // The slot is chosen by the page current when the result arrives: position 0
                    // writes photo 1, position 2 writes photo 2 and position 1 changes nothing. A
                    // result other than RESULT_OK stores an empty string, clearing the slot
                    // instead of keeping the old image.
                    if (resultCode == Activity.RESULT_OK)
                    {
                        // 選択したフォトデータのUriを保持
                        Uri uri = data.getData();

                        MyLocalConfig.getInstance().setPhoto1Uri(uri.toString());
                    }
                    else
                    {
                        MyLocalConfig.getInstance().setPhoto1Uri("");
                    }

                    // フラグメントを取得
                    PhotoFragment fragment =
                            (PhotoFragment) adapter.getItem(position);

                    // Redrawn from the value just saved, so the page and the config stay in step.
                    fragment.setUriAndDrawPhoto(Uri.parse(MyLocalConfig.getInstance().getPhoto1Uri()));
                }

                // タイトル２の場合
                if( 2 == position )
                {
                    if (resultCode == Activity.RESULT_OK)
                    {
                        // 選択したフォトデータのUriを保持
                        Uri uri = data.getData();

                        MyLocalConfig.getInstance().setPhoto2Uri(uri.toString());
                    }
                    else
                    {
                        MyLocalConfig.getInstance().setPhoto2Uri("");
                    }

                    // フラグメントを取得
                    PhotoFragment fragment =
                            (PhotoFragment) adapter.getItem(position);

                    fragment.setUriAndDrawPhoto(Uri.parse(MyLocalConfig.getInstance().getPhoto2Uri()));
                }
            }
            default:
                break;
        }
    }

    /**
     * Renames the current photo page through a dialog; on OK the dialog closes and the image
     * picker opens. The initial text is photo 1's title at position 0 and photo 2's title at any
     * other position.
     */
    public void changeTitle()
    {
        // アダプターを参照取得
        MainFragmentPagerAdapter adapter =
                (MainFragmentPagerAdapter)viewPager.getAdapter();

        // 現在のポジションを取得
        int    position   = adapter.getCurrentPosition();

        // ダイアログフラグメントを作成
        final TextInputDialog dialog = TextInputDialog.newInstance();

        // 初期値を設定
        dialog.setInitialValue((0 == position) ? MyLocalConfig.getInstance().getPhoto1Title() : MyLocalConfig.getInstance().getPhoto2Title());

        // リスナーを登録
        dialog.setOnOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // アダプターを参照取得
                MainFragmentPagerAdapter adapter =
                        (MainFragmentPagerAdapter)viewPager.getAdapter();

                // 現在のポジションを取得
                int position   = adapter.getCurrentPosition();

                // Leading and trailing spaces are removed, so an entry of only spaces is saved as
                // an empty title.
                String title = dialog.getInputValue().trim();

                // ポジションが０の場合
                if( 0 == position )
                {
                    // テーマ１を上書き
                    MyLocalConfig.getInstance().setPhoto1Title(title);

                    // アダプターに変更を通知
                    adapter.setTitle(0,title);
                }
                else
                {
                    // テーマ２を上書き
                    MyLocalConfig.getInstance().setPhoto2Title(title);

                    // アダプターに変更を通知
                    adapter.setTitle(2,title);
                }

                // ダイアログを閉じる
                dialog.dismiss();

                // フォトファイルの選択
                callOpenDocumentActivity();
            }
        });

        // ダイアログを表示
        dialog.show(getFragmentManager(),"dialog_fragment");
    }

    /**
     * 画像ファイルの選択を起動
     */
    public void callOpenDocumentActivity()
    {
        // This request code routes the picker's result to the REQUEST_PICK_IMAGEFILE branch of
        // onActivityResult.
        MyContentProviderUtils.getInstance().callOpenDocumentActivity(REQUEST_PICK_IMAGEFILE);
    }

    /**
     * Started for a result so that onActivityResult can return to the timer page and show the
     * interstitial; a failed launch appears as a toast instead of being thrown.
     */
    public void callTimeUp()
    {
        try
        {
            startActivityForResult(
                    new Intent(this, TimeUpActivity.class),
                    TimeUpActivity.ACTIVITY_ID);
        }
        catch (Exception ex)
        {
            Toast.makeText(this,ex.getLocalizedMessage(),Toast.LENGTH_LONG).show();
        }
    }

    public void callExplanation()
    {
        try
        {
            Intent intent = new Intent(this, ExplaneActivity.class);

            // Any positive value puts ExplaneActivity in usage mode, where its button only closes
            // it instead of starting another MainActivity.
            intent.putExtra(ExplaneActivity.BNDL_KEY_ID_FROM_ID, 3);
            startActivityForResult(intent,ExplaneActivity.ACTIVITY_ID);
        }
        catch (Exception ex)
        {
            Toast.makeText(this,ex.getLocalizedMessage(),Toast.LENGTH_LONG).show();
        }
    }
}
