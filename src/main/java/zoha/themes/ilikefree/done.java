package zoha.themes.ilikefree;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown by CheckTheme once the .hwt is found: tells that the theme was made.
 */
public class done extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done);
    }
}
