package mega.supers.app.funny.smart.pyra.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appsflyer.AppsFlyerLib;
import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;
import java.util.Map;

import mega.supers.app.funny.smart.pyra.MainApplication;
import mega.supers.app.funny.smart.pyra.R;
import mega.supers.app.funny.smart.pyra.other.MStorage;
import mega.supers.app.funny.smart.pyra.other.MySplashView;
import mega.supers.app.funny.smart.pyra.threads.TreadExecutors;

public class MainActivity extends AppCompatActivity {
    String TAG = "MainActivity";
    MySplashView mySplashView;
    MStorage mStorage;
    ProgressBar progressBar;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        progressBar = findViewById(R.id.progressBar);
        mStorage = new MStorage(getResources().getString(R.string.main_url), getEvent(), new TreadExecutors());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(MainApplication.getInstance().isBlock()){
                    toLevel();
                }else{
                    if( MainApplication.getInstance().getUserID() == -1 ){
                        mStorage.loadUserID();
                    }else{
                        variableSplashLevel();
                    }
                }
            }
        }, 2076);


    }

    protected MStorage.Event getEvent(){
        return new MStorage.Event() {
            @Override
            public void toLevel() {
                MainActivity.this.toLevel();
            }

            @Override
            public void variableSplashLevel() {
                MainActivity.this.variableSplashLevel();
            }

            @Override
            public void initSplash() {
                MainActivity.this.initSplash();
            }
        };
    }

    protected void variableSplashLevel(){
        if(MainApplication.getInstance().getLink().contains("exit") ){
            if(MainApplication.getInstance().getAwait() !=1){
                mStorage.loadLinkData();
            }else{
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(MainApplication.getInstance().getApsData().size()>0){
                            mStorage.loadLinkData();
                        }else{
                            toLevel();
                        }
                    }
                }, 6076);
            }


        }else{
            initSplash();
            mStorage.sendStatistics();
        }
    }

    protected void toLevel(){
        startActivity(new Intent(this, LevelActivity.class));
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(mySplashView != null){
            mySplashView.setContext(this);
            mySplashView.setSplashEvent(getSplashEvent());
        }
        mStorage.setEvent(getEvent());
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mySplashView != null){
            mySplashView.setContext(null);
            mySplashView.setSplashEvent(null);
        }

        mStorage.setEvent(null);

    }

    MySplashView.SplashEvent getSplashEvent(){
        return new MySplashView.SplashEvent() {
            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
                MainActivity.this.startActivityForResult(intent,requestCode);
            }

            @Override
            public void startActivityMail(Intent intent) {
                MainActivity.this.startActivity(intent);
            }

            @Override
            public void startActivityApp() {

                MainApplication.getInstance().setBlock(true);
                mySplashView.setVisibility(View.GONE);
                mySplashView =null;
                toLevel();
            }

            @Override
            public void deposit() {
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_description", "yes");
                AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "depos", eventValue);
            }

            @Override
            public void loader(boolean visible) {
                if(visible){
                    progressBar.setVisibility(View.VISIBLE);
                }else{
                    progressBar.setVisibility(View.GONE);
                }
            }
        };
    }



    private void getPermission(){
        String[] PERMISSIONS = {Manifest.permission.CALL_PHONE };

        ActivityCompat.requestPermissions(this,
                PERMISSIONS,
                1);
    }
    private  boolean checkPermissionStorage(){
        int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (write== PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED ){
            return true;
        }else{
            return  false;
    }
}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(mySplashView != null){
            mySplashView.webChromeClient.results(requestCode,resultCode,data);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        loadSplash();
    }

    protected void initSplash(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(checkPermissionStorage()){
                getPermission();
            }else{
                loadSplash();
            }
        }else {
            loadSplash();
        }

    }

    protected void loadSplash(){
        findViewById(R.id.imageView2).setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        mySplashView = findViewById(R.id.splash_view);
        mySplashView.setVisibility(View.VISIBLE);
        mySplashView.init();
        mySplashView.setContext(this);
        mySplashView.setSplashEvent(getSplashEvent());
        mySplashView.loadUrl(mySplashView.updateSplash(MainApplication.getInstance().getLink(), MainApplication.getInstance().getApsData()));
    }



    @Override
    protected void onResume() {
        super.onResume();
        YandexMetrica.resumeSession(this);
    }

    @Override
    protected void onPause() {
        YandexMetrica.pauseSession(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
