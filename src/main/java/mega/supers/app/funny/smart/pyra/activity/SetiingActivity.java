package mega.supers.app.funny.smart.pyra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.yandex.metrica.YandexMetrica;

import mega.supers.app.funny.smart.pyra.MainApplication;
import mega.supers.app.funny.smart.pyra.R;

public class SetiingActivity extends AppCompatActivity {
    ImageView ivMusic,ivNot,ivSound;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setiing);
        ivMusic = findViewById(R.id.imageView141_s);
        ivNot = findViewById(R.id.imageView11);
        ivSound = findViewById(R.id.imageView11_s);
        init();
    }

    void init(){
        if(MainApplication.getInstance().isSound()){
            ivSound.setImageResource(R.drawable.sw_on);
        }else{
            ivSound.setImageResource(R.drawable.sw_of);
        }
        if(MainApplication.getInstance().isNotify()){
            ivNot.setImageResource(R.drawable.sw_on);
        }else{
            ivNot.setImageResource(R.drawable.sw_of);
        }
        if(MainApplication.getInstance().isMusic()){
            ivMusic.setImageResource(R.drawable.sw_on);
        }else{
            ivMusic.setImageResource(R.drawable.sw_of);
        }
    }


    public void clickMusic(View view) {
        MainApplication.getInstance().setMusic();
        if(MainApplication.getInstance().isMusic()){
            ivMusic.setImageResource(R.drawable.sw_on);
        }else{
            ivMusic.setImageResource(R.drawable.sw_of);
        }
    }

    public void clickNotify(View view) {
        MainApplication.getInstance().setNotify();
        if(MainApplication.getInstance().isNotify()){
            ivNot.setImageResource(R.drawable.sw_on);
        }else{
            ivNot.setImageResource(R.drawable.sw_of);
        }
    }

    public void clickSound(View view) {
        MainApplication.getInstance().setSound();
        if(MainApplication.getInstance().isSound()){
            ivSound.setImageResource(R.drawable.sw_on);
        }else{
            ivSound.setImageResource(R.drawable.sw_of);
        }
    }

    public void close(View view) {
        onBackPressed();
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
}
