package mega.supers.app.funny.smart.pyra.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import mega.supers.app.funny.smart.pyra.activity.MainActivity;

public class MySplashView extends WebView {
    private Context context;
    SplashEvent splashEvent;
    public  MyWebChromeClient webChromeClient;
    private int mRedirectedCount = 0;

    public MySplashView(Context context) {
        super(context);
    }

    public MySplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MySplashView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MySplashView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    public interface SplashEvent {
        void startActivityForResult(Intent intent,int requestCode);
        void startActivityMail(Intent intent);
        void startActivityApp();
        void deposit();
        void loader(boolean visible);

    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canGoBack()) {
                if (mRedirectedCount > 0) {
                    while (mRedirectedCount > 0) {
                        goBack();
                        mRedirectedCount--;
                    }
                    mRedirectedCount = 0;
                } else {
                    goBack();
                }
            } else {
            if(context != null) {
                ((MainActivity) context).onBackPressed();
            }
            }
        }
        return true;
    }
    public void setContext(Context context){
        this.context = context;
    }
    public void setSplashEvent(SplashEvent splashEvent){
        this.splashEvent = splashEvent;
    }
    public  void init(){
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(getContext());
        }
        cookieManager.setAcceptCookie(true);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(true);
        this.setWebViewClient(new MyWebViewClient());
         webChromeClient =new MyWebChromeClient();
        this.setWebChromeClient( webChromeClient);
    }

    public String updateSplash(String url,ArrayList<String> names){
        if(names.size()>0){
            url = url.replace("sub_id_1",names.get(0));
            if(names.size()>1){
                url = url.replace("sub_id_2",names.get(1));
            }
            if(names.size()>2){
                url = url.replace("sub_id_3",names.get(2));
            }
        }
        return  url;
    }
    class MyWebViewClient extends WebViewClient {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if(splashEvent == null){return;}
            splashEvent.loader(true);
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
            if(splashEvent == null){return;}
            splashEvent.loader(false);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(splashEvent == null){return  true;}
            if (url.startsWith("mailto:")) {
                splashEvent.startActivityMail(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
            } else if (url.startsWith("funnysmart://")) {
                splashEvent.startActivityApp();
            } else {
            if(url.contains("payment/status-success")){
                splashEvent.deposit();
            }
                view.loadUrl(url);
            }
            return true;
        }
    }
    public  class MyWebChromeClient extends WebChromeClient {

        private ValueCallback<Uri> uriCallback;
        private ValueCallback<Uri[]> valueCallback;
        private  final static int FCR = 1;
        private String cameraPhotoPath;
        // Delivers the file chooser result to the pending callback
        public void results(int requestCode, int resultCode, Intent data){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Uri[] results = null;

                //double check that user successfully img or set img and request code has match
                if (resultCode == Activity.RESULT_OK && requestCode == FCR) {
                    if (valueCallback == null)
                        return;
                    if (data == null) {
                        //if there is not data, then we may take picture
                        if (cameraPhotoPath != null) {
                            results = new Uri[]{Uri.parse(cameraPhotoPath)};
                        }
                    } else {
                        String dataString = data.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                valueCallback.onReceiveValue(results);
                valueCallback = null;
            } else{
                if (requestCode == FCR) {
                    if (uriCallback == null)
                        return;
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    uriCallback.onReceiveValue(result);
                    uriCallback = null;
                }
            }
        }
        public void openFileChooser(ValueCallback<Uri> value) {
            uriCallback = value;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            if(splashEvent == null){return;}
            splashEvent.startActivityForResult(Intent.createChooser(i, "File Chooser"), FCR);
        }
        public void openFileChooser(ValueCallback value, String acceptType) {
            uriCallback = value;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            if(splashEvent == null){return;}
            splashEvent.startActivityForResult(Intent.createChooser(i, "File Browser"), FCR);
        }

        public void openFileChooser(ValueCallback<Uri> value, String acceptType, String capture) {
            uriCallback = value;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            if(splashEvent == null){return;}
            splashEvent.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FCR);
        }

        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            // Double check that we don't have any existing callbacks
            if (valueCallback != null) {
                valueCallback.onReceiveValue(null);
            }
            valueCallback = filePathCallback;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (context != null && takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
                } catch (IOException ex) {
                }
                if (photoFile != null) {
                    cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    takePictureIntent = null;
                }
            }
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("*/*");

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            if(splashEvent == null){return true;}
            splashEvent.startActivityForResult(chooserIntent, FCR);
            return true;

        }

        private File createImageFile() throws IOException {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date());
            String imageFileName = "img_"+timeStamp+"_";
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            return File.createTempFile(imageFileName, ".jpg", storageDir);
        }
    }
}
